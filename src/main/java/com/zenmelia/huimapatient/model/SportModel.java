/*
 * Holds today's activity summary: step count, target steps, calories burned and the day. All four
 * are Strings, so any arithmetic on step or target, such as a progress ratio, requires parsing
 * first and fails on empty text.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 今日运动（步数、目标、消耗）
 */
public class SportModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String step;// 步数
    private String target;// 目标步数
    private String calorie;// 消耗热量
    private String day;// 日期

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
