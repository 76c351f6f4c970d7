/*
 * Holds a user's pending-item summary: a point total and several read and unread message counts,
 * all as strings with plain accessors.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class TodoInfoModel implements Serializable {

    /**
     * Every count is text, so code that sums or compares them must parse each one and handle null
     * or non-numeric values, on which Integer.parseInt throws.
     */
    private String point;// 用户总积分
    private String unreadeducation;// 糖尿病小知识数
    private String unreadreply;// 用户文章回复或用户动态回复
    private String unreadreward;// 用户打赏数
    private String unreadcouponcount;//未读优惠券类型的系统消息数
    /**
     * Nothing here keeps allsysmsgcount equal to readsysmsgcount plus the two unread system
     * counts; each is set on its own, so a total of "10" with "6" read and "3" and "1" unread adds
     * up only if the source sent it that way.
     */
    private String unreadsysmsgcount;//未读非优惠券类型的系统消息数
    private String readsysmsgcount;//已读系统消息数
    private String allsysmsgcount;//所有系统消息数
    private String unreadmsgcount;//未读消息

    public String getUnreadmsgcount() {
        return unreadmsgcount;
    }

    public void setUnreadmsgcount(String unreadmsgcount) {
        this.unreadmsgcount = unreadmsgcount;
    }

    public String getAllsysmsgcount() {
        return allsysmsgcount;
    }

    public void setAllsysmsgcount(String allsysmsgcount) {
        this.allsysmsgcount = allsysmsgcount;
    }

    public String getReadsysmsgcount() {
        return readsysmsgcount;
    }

    public void setReadsysmsgcount(String readsysmsgcount) {
        this.readsysmsgcount = readsysmsgcount;
    }

    public String getUnreadsysmsgcount() {
        return unreadsysmsgcount;
    }

    public void setUnreadsysmsgcount(String unreadsysmsgcount) {
        this.unreadsysmsgcount = unreadsysmsgcount;
    }

    public String getUnreadcouponcount() {
        return unreadcouponcount;
    }

    public void setUnreadcouponcount(String unreadcouponcount) {
        this.unreadcouponcount = unreadcouponcount;
    }

    public String getUnreadeducation() {
        return unreadeducation;
    }

    public void setUnreadeducation(String unreadeducation) {
        this.unreadeducation = unreadeducation;
    }

    public String getUnreadreply() {
        return unreadreply;
    }

    public void setUnreadreply(String unreadreply) {
        this.unreadreply = unreadreply;
    }

    public String getUnreadreward() {
        return unreadreward;
    }

    public void setUnreadreward(String unreadreward) {
        this.unreadreward = unreadreward;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
