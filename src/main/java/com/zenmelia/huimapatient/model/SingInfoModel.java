/*
 * Holds the sign-in summary as six strings with plain accessors; nothing here parses or checks
 * them, so counts and the can-sign flag stay text, and any arithmetic or comparison happens in the
 * caller.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class SingInfoModel implements Serializable {
//    totalSignDays         String      总签到天数
//    consistentSginDays    String      连续签到天数
//    canSignToday          String      今天是否可以签到(0,1)
//    points                String      积分
//    extrapoints1          String      签到额外积分1
//    extrapoints2          String      签到额外积分2

    private String totalSignDays;
    /**
     * Day counts are kept as text, so adding or comparing them needs parsing first, and
     * Integer.parseInt throws on a null or non-numeric value.
     */
    private String consistentSginDays;
    /**
     * Compare with string equals, for example "1".equals(getCanSignToday()), which gives false on
     * null instead of throwing.
     */
    private String canSignToday;
    private String points;
    private String extrapoints1;
    private String extrapoints2;

    public String getTotalSignDays() {
        return totalSignDays;
    }

    public void setTotalSignDays(String totalSignDays) {
        this.totalSignDays = totalSignDays;
    }

    public String getConsistentSginDays() {
        return consistentSginDays;
    }

    public void setConsistentSginDays(String consistentSginDays) {
        this.consistentSginDays = consistentSginDays;
    }

    public String getCanSignToday() {
        return canSignToday;
    }

    public void setCanSignToday(String canSignToday) {
        this.canSignToday = canSignToday;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getExtrapoints1() {
        return extrapoints1;
    }

    public void setExtrapoints1(String extrapoints1) {
        this.extrapoints1 = extrapoints1;
    }

    public String getExtrapoints2() {
        return extrapoints2;
    }

    public void setExtrapoints2(String extrapoints2) {
        this.extrapoints2 = extrapoints2;
    }
}
