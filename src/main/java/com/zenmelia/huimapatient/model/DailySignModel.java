/*
 * Carries the bonus points from a daily check-in as a string. A bonus check compares against "0"
 * as text, so null has to be handled separately from "0".
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 每日签到的返回
 */
public class DailySignModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String extrapoints;// 额外奖励积分，"0" 表示没有

    public String getExtrapoints() {
        return extrapoints;
    }

    public void setExtrapoints(String extrapoints) {
        this.extrapoints = extrapoints;
    }
}
