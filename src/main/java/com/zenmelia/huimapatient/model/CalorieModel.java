/*
 * Wraps the exercise calorie figure from the server as a string, so it must be parsed before any
 * arithmetic and may be null.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 运动消耗热量
 */
public class CalorieModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calorie;// 千卡

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }
}
