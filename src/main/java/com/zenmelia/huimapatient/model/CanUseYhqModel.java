package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 下单时可用的优惠券和积分（也作为 "data" 传给 UseZxqActivity）
 */
public class CanUseYhqModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int count;// 可用优惠券张数
    public String pointrate;// 多少积分抵一元
    public int totalpoint;// 用户总积分
    public ArrayList<CouponlistModel> couponlist;// 可用优惠券
}
