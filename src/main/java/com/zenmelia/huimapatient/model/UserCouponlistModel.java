package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class UserCouponlistModel implements Serializable{
//    couponname	String	优惠券名称
//    couponid	String	优惠券ID
//    facevalue	int	优惠券面值
//    endtime	String	优惠券结束时间
//    timerange	String	优惠券使用时间范围(描述)
//    color	String	优惠券颜色

    public int facevalue;
    public String couponname;
    public String couponid;
    public String endtime;
    public String timerange;
    public String color;
    public String starttime;
}
