/*
 * Holds a template record as a Sugar ORM row whose fields Gson can map through @Expose, and
 * formats its title and link into a delimited message prefix.
 */
package com.zenmelia.huimapatient.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;

public class TeachTemplateModel extends SugarRecord implements Serializable {
//    acskey	String	
//    adddate	String	
//    contenttype	String	内容类型  1 文本  2 科普文章
//    deletestatus	String	删除状态  0 未删除  1 已删除
//    doctorid	String	用户id
//    title	String	模板标题
//    updatetime	String	
//    content	String	内容
// url

    @Expose
    @Unique
    String acskey;
    /**
     * Fields have package access, so classes in this package can read or write them directly as
     * well as through the accessors.
     */
    @Expose
    String adddate;
    @Expose
    String contenttype;
    @Expose
    String deletestatus;
    @Expose
    String doctorid;
    @Expose
    String title;
    @Expose
    String updatetime;
    @Expose
    String content;

    //科普地址
    @Expose
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getDeletestatus() {
        return deletestatus;
    }

    public void setDeletestatus(String deletestatus) {
        this.deletestatus = deletestatus;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Joins fixed labels with "|||" separators: with title "Diet" and url null it returns
     * "{type:8|||title:Diet|||url:null|||content:", because string concatenation turns null into
     * "null". The text stops right after "content:" with no closing brace and without this
     * object's content field, so anything after that label has to be appended by the caller.
     */
    public String getTeachTemplateModeString() {
        return "{type:8|||title:" + getTitle() + "|||url:" + getUrl() + "|||content:";
    }
}
