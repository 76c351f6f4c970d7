/*
 * Serializable data holder for an advertising or message entry, read and written through plain
 * getters and setters. Unlike the sibling models, it starts most string fields as empty strings
 * rather than null. It can also be built from a MyOrderModel, taking only that order's title as
 * its name.
 */
package com.mivarix.library.model;

import java.io.Serializable;

public class ADModel implements Serializable {
    /**
     * Fixed version id, so serialized instances stay readable while the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String messagepage;//消息推送跳转页面
    private int show;
    /**
     * acskey and adtype get their defaults from these initializers, which run in both constructors
     * before the constructor bodies.
     */
    private String acskey = "";
    private String adtype = "1";
    private String name;
    private String adpage;
    private String knowledgeid;
    private String bpicurl;
    private String descurl;
    private String orderurl;
    private String imgurl;

    public String getMessagepage() {
        return messagepage;
    }

    public void setMessagepage(String messagepage) {
        this.messagepage = messagepage;
    }

    /**
     * Leaves messagepage null and show at 0, since neither is assigned here or by an initializer.
     */
    public ADModel() {
        this.name = "";
        this.adpage = "";
        this.knowledgeid = "";
        this.bpicurl = "";
        this.descurl = "";
        this.orderurl = "";
        this.imgurl = "";
    }

    /**
     * Only the order's title is copied, and the remaining URL fields start empty. info must be
     * non-null, or calling getTitle on it throws NullPointerException.
     */
    public ADModel(MyOrderModel info, String adpage) {
        this.name = info.getTitle();
        this.adpage = adpage;
        this.knowledgeid = "";
        this.bpicurl = "";
        this.descurl = "";
        this.orderurl = "";
        this.imgurl = "";
    }

    public String getOrderurl() {
        return orderurl;
    }

    public void setOrderurl(String orderurl) {
        this.orderurl = orderurl;
    }

    public String getDescurl() {
        return descurl;
    }

    public void setDescurl(String descurl) {
        this.descurl = descurl;
    }

    public String getBpicurl() {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdpage() {
        return adpage;
    }

    public void setAdpage(String adpage) {
        this.adpage = adpage;
    }

    public String getKnowledgeid() {
        return knowledgeid;
    }

    public void setKnowledgeid(String knowledgeid) {
        this.knowledgeid = knowledgeid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
