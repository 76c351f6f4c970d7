/*
 * Keeps the order id and the separate payment serial number returned when an order is placed.
 * These are two different keys, held as strings without checks, so one cannot stand in for the
 * other.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 下单/支付流水号
 */
public class PayModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderid;// 订单id
    private String orderno;// 银联交易流水号

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
}
