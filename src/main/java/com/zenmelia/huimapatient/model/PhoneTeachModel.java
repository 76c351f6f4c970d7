/*
 * Holds one phone education session: title, time, detail page address, month tag and sign-up
 * status from the server, plus a local isShowAddTimeTag flag. That flag is a string meant to hold
 * YES or NO rather than a boolean, so it is compared as text. While it is still null it matches
 * neither value. signupstatus is also a string, and any value other than the two noted matches
 * neither status.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 电话宣教
 */
public class PhoneTeachModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;// 标题
    private String educationtime;// 宣教时间
    private String educationurl;// 详情页地址
    private String monthtag;// 月份
    private String signupstatus;// 报名状态 0未报名 1已报名
    /**
     * The field is not transient, so this local flag is serialized along with the server fields
     * when the object is passed between screens.
     */
    private String isShowAddTimeTag;// 是否显示月份标签 YES/NO（本地）

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEducationtime() {
        return educationtime;
    }

    public void setEducationtime(String educationtime) {
        this.educationtime = educationtime;
    }

    public String getEducationurl() {
        return educationurl;
    }

    public void setEducationurl(String educationurl) {
        this.educationurl = educationurl;
    }

    public String getMonthtag() {
        return monthtag;
    }

    public void setMonthtag(String monthtag) {
        this.monthtag = monthtag;
    }

    public String getSignupstatus() {
        return signupstatus;
    }

    public void setSignupstatus(String signupstatus) {
        this.signupstatus = signupstatus;
    }

    public String getIsShowAddTimeTag() {
        return isShowAddTimeTag;
    }

    public void setIsShowAddTimeTag(String isShowAddTimeTag) {
        this.isShowAddTimeTag = isShowAddTimeTag;
    }
}
