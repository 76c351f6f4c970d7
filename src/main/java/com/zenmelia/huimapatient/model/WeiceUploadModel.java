package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 微策血糖仪上传的返回
 */
public class WeiceUploadModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;// 上传条数

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
