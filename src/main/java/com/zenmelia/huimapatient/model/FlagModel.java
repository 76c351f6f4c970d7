/*
 * Wraps a single flag from a server reply as a string, so it is tested by comparing text rather
 * than as a boolean.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 标志位的返回
 */
public class FlagModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flag;// 1 是

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
