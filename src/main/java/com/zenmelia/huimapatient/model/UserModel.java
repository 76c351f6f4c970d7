/*
 * Holds the user's account and profile data as returned by the server. This covers identity and
 * token, personal details, location as province and city id/name pairs, points, counters and
 * several flag codes. Every field is a String, including numbers such as totalpoint and flags such
 * as needverify and evaluate. Readers therefore parse or compare text and must allow for null in
 * any field the reply did not fill. The class only stores values and derives nothing, so no field
 * is updated when another one changes.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 用户信息（登录、注册、获取用户信息等接口返回），保存在 SPUtil "key_userinfo" 中
 */
public class UserModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;// 用户id
    private String token;
    private String username;// 登录名（手机号）
    private String userrealname;// 姓名
    /**
     * A text code; null or any value other than "1" and "0" is neither.
     */
    private String usersex;// 性别 1男 0女
    private String usertype;// 用户类型
    private String birthday;// 生日
    private String nl;// 年龄
    private String mobile;// 手机号
    private String headimg;// 头像相对路径（拼 IMAGE_URL）
    /**
     * Province and city are stored as separate id and name pairs; when changing the location, set
     * all four together, because nothing here keeps an id and its name in step.
     */
    private String proviceid;// 省id
    private String provicename;// 省名
    private String cityid;// 市id
    private String cityname;// 市名
    private String address;// 地址
    /**
     * This and the other counters, ordernotifynum and recordcount, are text, so arithmetic or
     * comparison needs parsing, and empty text fails it.
     */
    private String totalpoint;// 总积分
    private String ordernotifynum;// 订单提醒数
    private String rankstatus;// 排行显示状态
    /**
     * Compare with equals on "0" or "1"; a Boolean parse would turn "1" into false.
     */
    private String needverify;// 是否需要验证码 0否 1是
    private String evaluate;// 是否提示评价 1是
    private String recordcount;// 记录条数

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserrealname() {
        return userrealname;
    }

    public void setUserrealname(String userrealname) {
        this.userrealname = userrealname;
    }

    public String getUsersex() {
        return usersex;
    }

    public void setUsersex(String usersex) {
        this.usersex = usersex;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNl() {
        return nl;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getProviceid() {
        return proviceid;
    }

    public void setProviceid(String proviceid) {
        this.proviceid = proviceid;
    }

    public String getProvicename() {
        return provicename;
    }

    public void setProvicename(String provicename) {
        this.provicename = provicename;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTotalpoint() {
        return totalpoint;
    }

    public void setTotalpoint(String totalpoint) {
        this.totalpoint = totalpoint;
    }

    public String getOrdernotifynum() {
        return ordernotifynum;
    }

    public void setOrdernotifynum(String ordernotifynum) {
        this.ordernotifynum = ordernotifynum;
    }

    public String getRankstatus() {
        return rankstatus;
    }

    public void setRankstatus(String rankstatus) {
        this.rankstatus = rankstatus;
    }

    public String getNeedverify() {
        return needverify;
    }

    public void setNeedverify(String needverify) {
        this.needverify = needverify;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getRecordcount() {
        return recordcount;
    }

    public void setRecordcount(String recordcount) {
        this.recordcount = recordcount;
    }
}
