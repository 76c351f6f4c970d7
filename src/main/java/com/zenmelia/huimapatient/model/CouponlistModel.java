/*
 * Plain serializable record of one coupon as public fields; facevalue is an int, isChecked starts
 * false and the rest are strings.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class CouponlistModel implements Serializable {
    public String couponid;
    public String couponname;
    public int facevalue;
    public String starttime;
    public String endtime;
    public String color;
    public String productid;
    public String timerange;
    public boolean isChecked = false;
}
