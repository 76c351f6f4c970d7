/*
 * Carries the reply shown after a blood glucose entry is saved: points earned, the glucose status,
 * whether a relative's phone is bound, and a sharing text. The first three come from the server,
 * while the sharing text is filled in on the client. All four are Strings.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 记录血糖后的提示
 */
public class RecorderBloodTipModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String score;// 获得积分
    private String status;// 血糖状态
    /**
     * A text flag, so checks compare strings; a Boolean parse would read "1" as false.
     */
    private String isBindRelativePhoneNum;// 是否绑定亲友手机 1是
    /**
     * Stays null until client code fills it.
     */
    private String showMessageOnAnnounce;// 分享到圈子的文字（本地）

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsBindRelativePhoneNum() {
        return isBindRelativePhoneNum;
    }

    public void setIsBindRelativePhoneNum(String isBindRelativePhoneNum) {
        this.isBindRelativePhoneNum = isBindRelativePhoneNum;
    }

    public String getShowMessageOnAnnounce() {
        return showMessageOnAnnounce;
    }

    public void setShowMessageOnAnnounce(String showMessageOnAnnounce) {
        this.showMessageOnAnnounce = showMessageOnAnnounce;
    }
}
