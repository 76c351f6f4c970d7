/*
 * Carries the path of the newly uploaded avatar. The path is relative, so the image base address
 * must be prepended before loading, as the doctor list does with IMAGE_URL.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 上传头像的返回
 */
public class HeadimgModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String headimg;// 头像相对路径

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
