/*
 * Bundles the four parts of a web page's share content: title, link, description and image
 * address, all Strings. Any part never set stays null, so a share built from a partly filled
 * instance carries nulls.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 有赞页面的分享内容
 */
public class YouzanModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;// 标题
    private String link;// 链接
    private String desc;// 描述
    private String imgUrl;// 图片地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
