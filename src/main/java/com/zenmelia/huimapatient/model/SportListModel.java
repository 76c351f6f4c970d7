/*
 * Holds one user's row in an exercise list: profile strings, exercise time text, a like count and
 * a like flag, each with a plain getter and setter and no validation.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class SportListModel implements Serializable {
    //    sex	String	性别 0:男 1:女
    //hide	String	是否隐藏 0:不隐藏 1:隐藏
    //headname	String	头像
//    headsite	String	头像位置
//    userid	String	用户id
//    userrealname	String	用户真实姓名
//    exercisetime	String	运动时间字符串
//    praise	String	点赞数
//    praisestatus	String	点赞状态 0:未点赞 1:已点赞

    private String sex;
    /**
     * Flags such as sex, hide and praisestatus are text, so compare them with string equals; ==
     * compares references and can fail on equal text.
     */
    private String hide;
    private String headname;
    private String headsite;
    private String userid;
    private String userrealname;
    private String exercisetime;
    /**
     * The count and the like flag are set separately, so code that toggles a like must change
     * both, e.g. praise "4" with status "0" becomes praise "5" with status "1".
     */
    private String praise;
    private String praisestatus;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public String getHeadname() {
        return headname;
    }

    public void setHeadname(String headname) {
        this.headname = headname;
    }

    public String getHeadsite() {
        return headsite;
    }

    public void setHeadsite(String headsite) {
        this.headsite = headsite;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserrealname() {
        return userrealname;
    }

    public void setUserrealname(String userrealname) {
        this.userrealname = userrealname;
    }

    public String getExercisetime() {
        return exercisetime;
    }

    public void setExercisetime(String exercisetime) {
        this.exercisetime = exercisetime;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getPraisestatus() {
        return praisestatus;
    }

    public void setPraisestatus(String praisestatus) {
        this.praisestatus = praisestatus;
    }
}
