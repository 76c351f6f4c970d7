/*
 * Carries the server's blood sugar reminder flag as a string, so it is tested by comparing text
 * rather than as a number or boolean.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 测血糖提醒
 */
public class BloodRemindModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bloodsugarremind;// 1 需要提醒

    public String getBloodsugarremind() {
        return bloodsugarremind;
    }

    public void setBloodsugarremind(String bloodsugarremind) {
        this.bloodsugarremind = bloodsugarremind;
    }
}
