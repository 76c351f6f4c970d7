/*
 * Holds one relative's phone number bound to the patient, alongside acskey. The number is a plain
 * string and is not validated here.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 患者绑定的亲友手机号
 */
public class PatientRelativeListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String acskey;
    private String mobile;// 亲友手机号

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
