/*
 * Wraps the single purchase link returned for the body fat scale as a plain string, without
 * checking it or joining it to a base address.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 体脂秤购买链接
 */
public class BodyfatBuyurlModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String buyurl;// 购买链接

    public String getBuyurl() {
        return buyurl;
    }

    public void setBuyurl(String buyurl) {
        this.buyurl = buyurl;
    }
}
