/*
 * Holds one system message as MessageListAdapter shows it: title, content, add date and read flag,
 * plus the message id and a detail page address. In that list, only the exact string "1" in isread
 * counts as read, and null or any other value shows the unread dot.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MessageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageid;// 消息id
    private String title;// 标题
    private String content;// 内容（HTML）
    private String adddate;// 时间
    /**
     * Used as a full address; no base is prepended in this model.
     */
    private String htmlurl;// 详情页地址
    private String isread;// 是否已读 1已读

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public void setHtmlurl(String htmlurl) {
        this.htmlurl = htmlurl;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
