/*
 * Holds the reply to a glucose meter upload; count is a primitive int, so a new instance starts at
 * 0, meaning no readings await a decision.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 微策血糖仪上传的返回
 */
public class WeiceUploadModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;// 与手动输入的血糖数据冲突、待用户决定的条数

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
