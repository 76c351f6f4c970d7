/*
 * Serializable record of an insurance order, holding order, policy, price, time and contact fields
 * as plain Strings. Three display methods switch on the same set of orderStatus codes, 1 to 5 and
 * 9, to produce a status label, an action label and a labelled price. A fourth method hands
 * displayTime to DateUtil for reformatting. orderStatus has to be set before any of the three
 * switch methods is called, because a switch on a null String throws NullPointerException.
 */
package com.mivarix.library.model;

import com.mivarix.library.utils.DateUtil;

import java.io.Serializable;

public class MyOrderModel implements Serializable {

    /**
     * Fixed version id keeps serialized orders readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String insuredPeriod;
    private String orderID;
    /**
     * payPrice, fullPrice and amount are Strings, and getPayPriceString inserts payPrice into text
     * without any number formatting.
     */
    private String payPrice;
    private String bookingTime;
    private String ordernum;
    private String insuredName;
    private String overPayTime;
    private String beginTime;
    private String endTime;
    private String payTime;
    private String productID;
    private String orderStatus;
    private String policyTime;
    private String amount;
    private String displayTime;
    private String policyID;
    private String HolderName;
    private String fullPrice;
    private String mobileNumber;
    private String productName;
    /**
     * title is the only field that ADModel's order-based constructor copies, storing it as that
     * model's name.
     */
    private String title;
    private String imgurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setInsuredPeriod(String insuredPeriod) {
        this.insuredPeriod = insuredPeriod;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public void setOverPayTime(String overPayTime) {
        this.overPayTime = overPayTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPolicyTime(String policyTime) {
        this.policyTime = policyTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public void setPolicyID(String policyID) {
        this.policyID = policyID;
    }

    /**
     * The parameter differs from the field HolderName only in letter case, so the bare assignment
     * sets the field.
     */
    public void setHolderName(String holderName) {
        HolderName = holderName;
    }

    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getInsuredPeriod() {
        return insuredPeriod;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public String getOverPayTime() {
        return overPayTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getProductID() {
        return productID;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Maps the status code to its label; for example "3" gives 已出单. An unlisted code such as "6",
     * or an empty string, falls to default and returns an empty string. A new status code needs a
     * case here and in the two methods below, or all three fall back to their defaults.
     */
    public String getOrderStatusString() {
        String status = "";
        switch (orderStatus) {
            case "1":
                status = "未支付";
                break;
            case "2":
                status = "出单中";
                break;
            case "3":
                status = "已出单";
                break;
            case "4":
                status = "已过期";
                break;
            case "5":
                status = "出单失败";
                break;
            case "9":
                status = "定单异常";
                break;
            default:
                status = "";
                break;
        }
        return status;
    }

    public String getPayStatusString() {
        String status = "";
        // Several codes share a label: "2" and "3" both give 查看详情, while "4", "5" and "9" give
        // 重新下单; only "1" gives 去支付.
        switch (orderStatus) {
            case "1":
                status = "去支付";
                break;
            case "2":
                status = "查看详情";
                break;
            case "3":
                status = "查看详情";
                break;
            case "4":
                status = "重新下单";
                break;
            case "5":
                status = "重新下单";
                break;
            case "9":
                status = "重新下单";
                break;
            default:
                status = "";
                break;
        }
        return status;
    }

    public String getPayPriceString() {
        String priceString = "";
        // Picks the price label first: "1", "4", "5" and "9" give 应付款, while "2" and "3" give 实付款.
        switch (orderStatus) {
            case "1":
                priceString = "应付款";
                break;
            case "2":
                priceString = "实付款";
                break;
            case "3":
                priceString = "实付款";
                break;
            case "4":
                priceString = "应付款";
                break;
            case "5":
                priceString = "应付款";
                break;
            case "9":
                priceString = "应付款";
                break;
            default:
                priceString = "";
                break;
        }
        // With a matched code, the label, a colon and ￥ go before the price; for example, status
        // "1" and payPrice "99" give 应付款:￥99. With no match, the raw payPrice is returned, which
        // may be null. A null payPrice in the labelled case is appended as the text null.
        if (priceString != "") {
            priceString = priceString + ":￥" + getPayPrice();
        } else {
            priceString = getPayPrice();
        }
        return priceString;
    }

    public String getPolicyTime() {
        return policyTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public String getDisplayTimeString() {
        // The stored displayTime is passed unchanged; its expected format and the result on null
        // or malformed input are set by DateUtil.dateLongToShort.
        String displayTimeString = DateUtil.dateLongToShort(displayTime);
        return displayTimeString;
    }

    public String getPolicyID() {
        return policyID;
    }

    public String getHolderName() {
        return HolderName;
    }

    public String getFullPrice() {
        return fullPrice;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getProductName() {
        return productName;
    }

}
