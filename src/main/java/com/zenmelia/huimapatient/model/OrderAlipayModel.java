/*
 * Carries the order data the server returns for starting an Alipay payment: order number, subject,
 * body, notify address, seller and partner ids, and pk. All values are strings kept as received.
 * notify_url and seller_id keep their underscores, and their accessors follow the same names, as
 * getNotify_url and getSeller_id.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 支付宝下单信息
 */
public class OrderAlipayModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pk;// 私钥
    private String orderid;// 订单号
    private String subject;// 商品名
    private String body;// 商品描述
    /**
     * The notify address is stored as received and is not joined to any base address here.
     */
    private String notify_url;// 回调地址
    private String seller_id;// 卖家账号
    private String partner;// 合作者id

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }
}
