/*
 * Holds one order and lets Sugar ORM keep it as a table row, with acskey unique. @Expose marks
 * each field for Gson mapping, and Serializable lets the whole object be passed along. Every
 * field, including price, time and status, is plain text that is set and returned unchanged. The
 * copy constructor duplicates all fifteen fields.
 */
package com.zenmelia.huimapatient.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;

public class OrderModel extends SugarRecord implements Serializable {
    /**
     * Sugar ORM adds a unique constraint for this column, so at most one stored order can have a
     * given acskey.
     */
    @Expose
    @Unique
    private String acskey;

    @Expose
    private String datetype;

    @Expose
    private String doctorid;

    @Expose
    private String headimg;

    @Expose
    private String headname;

    @Expose
    private String headsite;

    @Expose
    private String orderid;

    @Expose
    private String ordermobile;

    /**
     * Price, time and status are kept as strings. Parsing, formatting and comparing them is left
     * to whoever reads them, and each stays null until something sets it.
     */
    @Expose
    private String orderprice;

    @Expose
    private String ordertime;

    @Expose
    private String ordertype;

    @Expose
    private String patientid;

    @Expose
    private String status;

    @Expose
    private String timetype;

    @Expose
    private String userrealname;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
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

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdermobile() {
        return ordermobile;
    }

    public void setOrdermobile(String ordermobile) {
        this.ordermobile = ordermobile;
    }

    public String getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(String orderprice) {
        this.orderprice = orderprice;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimetype() {
        return timetype;
    }

    public void setTimetype(String timetype) {
        this.timetype = timetype;
    }

    public String getUserrealname() {
        return userrealname;
    }

    public void setUserrealname(String userrealname) {
        this.userrealname = userrealname;
    }

    /**
     * Kept for Sugar ORM, which needs a no-argument constructor to rebuild rows.
     */
    public OrderModel() {
    }

    /**
     * Copies each of the fifteen fields through its getter with no conversion, so nulls stay null.
     * The SugarRecord id is not copied, which leaves the copy unlinked from the source's row. A
     * null argument fails with NullPointerException.
     */
    public OrderModel(OrderModel model) {
        this.acskey = model.getAcskey();
        this.datetype = model.getDatetype();
        this.doctorid = model.getDoctorid();
        this.headimg = model.getHeadimg();
        this.headname = model.getHeadname();
        this.headsite = model.getHeadsite();
        this.orderid = model.getOrderid();
        this.ordermobile = model.getOrdermobile();
        this.orderprice = model.getOrderprice();
        this.ordertime = model.getOrdertime();
        this.ordertype = model.getOrdertype();
        this.patientid = model.getPatientid();
        this.status = model.getStatus();
        this.timetype = model.getTimetype();
        this.userrealname = model.getUserrealname();
    }
}
