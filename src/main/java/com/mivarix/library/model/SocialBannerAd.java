/*
 * Serializable holder for one banner advertisement: key, type, name, page flags, knowledge id,
 * picture and two further URLs, and a pagename that marks which page to open. Fields start null,
 * unlike ADModel's empty-string defaults. They only move through plain setters and getters, with
 * no checks.
 */
package com.mivarix.library.model;

import java.io.Serializable;

public class SocialBannerAd implements Serializable {

    /**
     * acskey : 1
     * adtype : 1
     * name : 广告
     * adpage : 1
     * knowledgeid : 2
     * messagepage : 2
     * bpicurl : http://slide/resource/bpicurl
     */

    private String acskey;
    private String adtype;
    private String name;
    /**
     * adpage, messagepage and pagename are separate fields, and nothing here chooses between them,
     * so which one decides the target page is left to whoever reads this object.
     */
    private String adpage;
    private String knowledgeid;
    private String messagepage;
    private String bpicurl;
    /**
     * descurl and orderurl match the same-named fields of ADModel, but this class offers no
     * conversion between the two types.
     */
    private String descurl;
    private String orderurl;
    private String pagename;//跳转到相关页面的类名，目前只用于"1"微功能商店  "2"服务会议页面

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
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

    public String getMessagepage() {
        return messagepage;
    }

    public void setMessagepage(String messagepage) {
        this.messagepage = messagepage;
    }

    public String getBpicurl() {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }

    public String getDescurl() {
        return descurl;
    }

    public void setDescurl(String descurl) {
        this.descurl = descurl;
    }

    public String getOrderurl() {
        return orderurl;
    }

    public void setOrderurl(String orderurl) {
        this.orderurl = orderurl;
    }

}
