/*
 * Holds one chat message: its time, a type code, its content, and the sender's avatar, name and
 * user type. Some fields apply only to certain types. bpicurl is used for image or voice files,
 * bpicsize for voice length, and knowledgeid with remark for link messages. All values are
 * Strings, so the type code and durations are compared or parsed as text.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 小糖/客服消息
 */
public class TalkTangModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adddate;// 时间
    private String msgtype;// 1 文字 2 语音 3 图片 4 链接 5 表情
    private String content;// 内容
    /**
     * The path is relative, so it has to be joined to a base address before the image or voice
     * file can be fetched.
     */
    private String bpicurl;// 图片/语音相对路径
    /**
     * For voice messages this carries a length such as "5" for a five-second clip, as text.
     */
    private String bpicsize;// 语音秒数
    private String headimg;// 头像
    private String userrealname;// 姓名
    /**
     * A text code, so telling the patient's own messages from the other party's means comparing
     * against "1".
     */
    private String usertype;// 1 患者
    private String knowledgeid;// 文章id
    private String remark;// 链接消息的文字

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBpicurl() {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }

    public String getBpicsize() {
        return bpicsize;
    }

    public void setBpicsize(String bpicsize) {
        this.bpicsize = bpicsize;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getUserrealname() {
        return userrealname;
    }

    public void setUserrealname(String userrealname) {
        this.userrealname = userrealname;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getKnowledgeid() {
        return knowledgeid;
    }

    public void setKnowledgeid(String knowledgeid) {
        this.knowledgeid = knowledgeid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
