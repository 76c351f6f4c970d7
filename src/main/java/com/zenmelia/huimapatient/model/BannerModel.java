/*
 * Describes one home banner: its image address, its link or target page, and viewname, which names
 * where it shows. adtype, messageid and pagename are public fields with no accessors, so they are
 * read and written directly. The other three fields go through getters and setters.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 首页横幅（商城、积分兑换等）
 */
public class BannerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String adtype;// 类型
    public String messageid;
    public String pagename;// 页面名

    private String adpage;// 链接/页面
    private String bpicurl;// 图片地址
    /**
     * viewname is plain text, so matching it against the noted values is an exact string
     * comparison.
     */
    private String viewname;// 位置 mall / exchangepoint / wemart

    public String getAdpage() {
        return adpage;
    }

    public void setAdpage(String adpage) {
        this.adpage = adpage;
    }

    public String getBpicurl() {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }

    public String getViewname() {
        return viewname;
    }

    public void setViewname(String viewname) {
        this.viewname = viewname;
    }
}
