/*
 * Carries one doctor's profile, service prices and selection flag between JSON, the local database
 * and other code. Fields marked @Expose are the ones Gson maps when it is built to honour that
 * annotation. Extending SugarRecord lets Sugar ORM save each instance as a table row, with acskey
 * kept unique. Serializable lets a whole instance be passed as one object. The copy constructor
 * rebuilds an instance through the getters, so it inherits their behaviour: the doctor id comes
 * from userid, and a null real name becomes an empty string.
 */
package com.zenmelia.huimapatient.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;

public class MyDoctorModel extends SugarRecord implements Serializable {
    /**
     * Sugar ORM gives this column a unique constraint in the table it creates, so two saved
     * records cannot share one acskey. Copies made by the copy constructor keep the source's
     * value.
     */
    @Expose
    @Unique
    private String acskey;

    @Expose
    private String areaname;//医院所在地区（县）

    @Expose
    private String cityname;//医院所在地区（市）

    @Expose
    private String departmentname;//科室

    @Expose
    private String descr;//简介

    @Expose
    private String doctorid;

    @Expose
    private String doctorlicense;//执业许可证

    @Expose
    private String doctornum;//执业资格证

    @Expose
    private String doctortype;//医生类型

    @Expose
    private String headimg;

    @Expose
    private String headname;

    @Expose
    private String headsite;

    @Expose
    private String hospitalname;

    /**
     * issq and iszs are stored and copied as plain strings, and no code here interprets their
     * values.
     */
    @Expose
    private String issq;

    @Expose
    private String iszs;

    @Expose
    private String mobile;

    @Expose
    private String positionname;

    /**
     * Counts such as this one and unreadcount are held as text. Any arithmetic or comparison needs
     * the caller to parse them, and they stay null until something sets them.
     */
    @Expose
    private String praisecount;

    @Expose
    private String provicename;

    @Expose
    private String remark;

    @Expose
    private String userid;

    @Expose
    private String userrealname;

    @Expose
    private String adviseprice;

    @Expose
    private String unreadcount;

    @Expose
    private String searchsort;

    @Expose
    private String advisedisabled;

    @Expose
    private String byprice;//按月服务包价格

    /**
     * ktbprice and twprice, like byprice, hold prices as raw text. Nothing here parses or
     * validates them, so formatting and arithmetic are left to callers.
     */
    @Expose
    private String ktbprice;

    @Expose
    private String twprice;

    @Expose
    private String byid;//按月服务包id

    @Expose
    private String twid;//服务包id

    @Expose
    private String ktbid;//服务包id

    @Expose
    private String lasttime;

    @Expose
    private boolean isSelect = false;//是否被选中

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getTwid() {
        return twid;
    }

    public void setTwid(String twid) {
        this.twid = twid;
    }

    public String getKtbid() {
        return ktbid;
    }

    public void setKtbid(String ktbid) {
        this.ktbid = ktbid;
    }

    public String getByid() {
        return byid;
    }

    public void setByid(String byid) {
        this.byid = byid;
    }

    public String getTwprice() {
        return twprice;
    }

    public void setTwprice(String twprice) {
        this.twprice = twprice;
    }

    public String getKtbprice() {
        return ktbprice;
    }

    public void setKtbprice(String ktbprice) {
        this.ktbprice = ktbprice;
    }

    public String getByprice() {
        return byprice;
    }

    public void setByprice(String byprice) {
        this.byprice = byprice;
    }

    public String getAdvisedisabled() {
        return advisedisabled;
    }

    public void setAdvisedisabled(String advisedisabled) {
        this.advisedisabled = advisedisabled;
    }

    public String getSearchsort() {
        return searchsort;
    }

    public void setSearchsort(String searchsort) {
        this.searchsort = searchsort;
    }

    public String getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(String unreadcount) {
        this.unreadcount = unreadcount;
    }

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    /**
     * Returns userid, not the doctorid field, so a value stored by setDoctorid is never read back
     * through here. For example, after setUserid("7") and setDoctorid("9") this returns "7".
     */
    public String getDoctorid() {
        return getUserid();
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctorlicense() {
        return doctorlicense;
    }

    public void setDoctorlicense(String doctorlicense) {
        this.doctorlicense = doctorlicense;
    }

    public String getDoctornum() {
        return doctornum;
    }

    public void setDoctornum(String doctornum) {
        this.doctornum = doctornum;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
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

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getIssq() {
        return issq;
    }

    public void setIssq(String issq) {
        this.issq = issq;
    }

    public String getIszs() {
        return iszs;
    }

    public void setIszs(String iszs) {
        this.iszs = iszs;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPositionname() {
        return positionname;
    }

    public void setPositionname(String positionname) {
        this.positionname = positionname;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public String getProvicename() {
        return provicename;
    }

    public void setProvicename(String provicename) {
        this.provicename = provicename;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Maps a null name to an empty string so callers can display or concatenate it without a null
     * check. The stored field itself stays null.
     */
    public String getUserrealname() {
        return userrealname == null ? "" : userrealname;
    }

    public void setUserrealname(String userrealname) {
        this.userrealname = userrealname;
    }

    /**
     * Sugar ORM builds records through a no-argument constructor when it loads rows, so this must
     * stay even though it does nothing.
     */
    public MyDoctorModel() {
    }

    /**
     * Copies every declared field from another instance through its getters, so the copy's
     * doctorid holds the source's userid and a null userrealname becomes "". The database id
     * inherited from SugarRecord is not copied, so the new object is not tied to the source's row.
     * A null model throws NullPointerException at the first getter call.
     */
    public MyDoctorModel(MyDoctorModel model) {
        this.acskey = model.getAcskey();
        this.areaname = model.getAreaname();
        this.cityname = model.getCityname();
        this.departmentname = model.getDepartmentname();
        this.descr = model.getDescr();
        this.doctorid = model.getDoctorid();
        this.doctorlicense = model.getDoctorlicense();
        this.doctornum = model.getDoctornum();
        this.doctortype = model.getDoctortype();
        this.headimg = model.getHeadimg();
        this.headname = model.getHeadname();
        this.headsite = model.getHeadsite();
        this.hospitalname = model.getHospitalname();
        this.issq = model.getIssq();
        this.iszs = model.getIszs();
        this.mobile = model.getMobile();
        this.positionname = model.getPositionname();
        this.praisecount = model.getPraisecount();
        this.provicename = model.getProvicename();
        this.remark = model.getRemark();
        this.userid = model.getUserid();
        this.adviseprice = model.getAdviseprice();
        this.userrealname = model.getUserrealname();
        this.unreadcount = model.getUnreadcount();
        this.searchsort = model.getSearchsort();
        this.isSelect = model.isSelect();
        this.advisedisabled = model.getAdvisedisabled();
        this.byprice = model.getByprice();
        this.ktbprice = model.getKtbprice();
        this.twprice = model.getTwprice();
        this.byid = model.getByid();
        this.twid = model.getTwid();
        this.ktbid = model.getKtbid();
        this.lasttime = model.getLasttime();
    }


    public String getDoctortype() {
        return doctortype;
    }

    public void setDoctortype(String doctortype) {
        this.doctortype = doctortype;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getAdviseprice() {
        return adviseprice;
    }

    public void setAdviseprice(String adviseprice) {
        this.adviseprice = adviseprice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Named setSelect rather than setIsSelect, so anything that binds by JavaBean naming sees a
     * property called select.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
