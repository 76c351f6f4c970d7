/*
 * Wraps a single customer service phone number; tel stays null until it is set.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 客服电话
 */
public class ServicePhone implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tel;// 电话号码

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
