/*
 * Serializable holder for a notice or advertisement entry: its key and type, names, page flags,
 * knowledge id and picture URL. It also carries display text such as remark, title, description,
 * button text and background colour, plus pagename and classname used to pick a native page. Every
 * field starts null and moves only through plain setters and getters. Nothing here checks a value
 * or derives one field from another.
 */
package com.mivarix.library.model;

import java.io.Serializable;

public class NoticeModel implements Serializable {

    /**
     * Fixed version id keeps serialized notices readable while the field layout stays compatible;
     * it is also returned by the static getter at the end.
     */
    private static final long serialVersionUID = 1L;

    /**
     * acskey : 73
     * buttontext :
     * adtype : 2
     * backgroundcolor :
     * name : 电视广告捐赠1
     * description :
     * adpage : 1
     * knowledgeid : 75
     * messagepage : 2
     * bpicurl :
     */

    private String acskey;
    private String adtype;
    private String name;
    private String adpage;
    private String knowledgeid;
    private String messagepage;
    private String bpicurl;
    private String remark;                //广告语
    private String title;                 //标题
    private String description;           //描述
    private String buttontext;            //底部按钮文案
    /**
     * Kept as the raw string received, with no colour parsing here, so an empty value, as in the
     * sample, stays empty.
     */
    private String backgroundcolor;       //背景色
    private String pagename;              //跳转页面相关，classname通知消息传递到原生通用跳转的判断标记，1：原生会议，2：原生资讯  ,salepage
    /**
     * pagename and classname are independent; setting one never fills the other, so callers that
     * read both must set both.
     */
    private String classname;             //跳转页面相关，跳转到相关页面的类名，暂时用于1：原生会议，2：原生资讯 等salepage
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtontext() {
        return buttontext;
    }

    public void setButtontext(String buttontext) {
        this.buttontext = buttontext;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    /**
     * Static, so it can be read without an instance; it returns the same constant 1L for every
     * caller.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
