/*
 * Groups coupon counts by state with the coupon list; unset counts stay 0, the list null.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.List;

public class UserCouponModel implements Serializable {
    public int usedcount;//已使用优惠券数量
    public int expiredcount;//已过期优惠券数量
    public int unusedcount;//未使用优惠券数量
    public List<UserCouponlistModel> couponlist;//优惠券列表
}
