/*
 * Holds one points-exchange record: the gift title, description and picture, the points spent, the
 * exchange time, the shipping status and the courier details. Every field is a String with a
 * getter and setter and no logic. The points field is spelled porint, and its accessors use that
 * same spelling.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 积分兑换记录（礼品）
 */
public class CommodityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;// 标题
    private String descr;// 描述
    private String bpicurl;// 图片地址
    /**
     * The points are text, so summing or comparing them needs parsing first.
     */
    private String porint;// 所需积分
    private String updatetime;// 兑换时间
    /**
     * Kept as the raw value sent by the server; this model does not turn it into display text.
     */
    private String status;// 发货状态
    private String deliverytype;// 快递公司
    /**
     * The courier name and tracking number are separate strings and are not checked against each
     * other.
     */
    private String deliverynumber;// 快递单号

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getBpicurl() {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }

    public String getPorint() {
        return porint;
    }

    public void setPorint(String porint) {
        this.porint = porint;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliverytype() {
        return deliverytype;
    }

    public void setDeliverytype(String deliverytype) {
        this.deliverytype = deliverytype;
    }

    public String getDeliverynumber() {
        return deliverynumber;
    }

    public void setDeliverynumber(String deliverynumber) {
        this.deliverynumber = deliverynumber;
    }
}
