/*
 * Represents one message record kept locally as a Sugar ORM row and mapped from JSON through Gson,
 * with avatar data for both parties on every record. Every field carries @Expose, so a Gson set to
 * require that annotation maps exactly these fields and skips inherited SugarRecord state. acskey
 * is a unique column, which makes it the value that tells stored messages apart. The copy
 * constructor duplicates all declared fields, and isCompelete starts true unless the data or a
 * caller sets it false.
 */
package com.zenmelia.huimapatient.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;

public class TalkModel extends SugarRecord implements Serializable {
    //bpicsize	String	图片尺寸
//    remark	String	备注
//    acskey	String	数据库映射主键
//    adddate	String	添加时间
//    bpicname	String	图片名称
//    bpicsite	String	图片位置
//    bpicurl	String	图片地址
//    content	String	内容
//    fromuser	String	来自表的remark
//    fromusername	String	来至表的用户名
//    headimga	String	a的头像
//    headimgb	String	b的头像
//    headnamea	String	a头像名字
//    headnameb	String	b头像名字
//    headsitea	String	a头像位置
//    headsiteb	String	B头像位置
//    messageid	String	
//    messagetype	String	消息类型
//    messdirection	String	消息方向 1 下    2上
//    tousername	String	接收人(看fromuser)
//    usertype	String	用户类型 1 医生2患者
//    doctorid	String	医生acskey
    @Expose
    private String bpicsize;
    @Expose
    private String remark;
    /**
     * Sugar ORM creates this column with a UNIQUE constraint, so two stored rows can't share the
     * same acskey value.
     */
    @Expose
    @Unique
    private String acskey;
    @Expose
    private String adddate;
    @Expose
    private String bpicname;
    @Expose
    private String bpicsite;
    @Expose
    private String bpicurl;
    @Expose
    private String content;
    @Expose
    private String fromuser;
    @Expose
    private String fromusername;
    /**
     * Side a and side b each get their own image, name and position fields; this class doesn't fix
     * which side is the sender.
     */
    @Expose
    private String headimga;
    @Expose
    private String headimgb;
    @Expose
    private String headnamea;
    @Expose
    private String headnameb;
    @Expose
    private String headsitea;
    @Expose
    private String headsiteb;
    @Expose
    private String messageid;
    @Expose
    private String messagetype;
    /**
     * Direction is text, so compare it with equals against "1" or "2"; any other value, null
     * included, matches neither.
     */
    @Expose
    private String messdirection;
    @Expose
    private String tousername;
    @Expose
    private String usertype;
    @Expose
    private String doctorid;
    /**
     * Defaults to true, so objects from the empty constructor, and JSON without this key when Gson
     * uses that constructor, count as complete until setCompelete(false) is called.
     */
    @Expose
    private boolean isCompelete=true;

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public boolean isCompelete() {
        return isCompelete;
    }

    /**
     * Under bean naming for a boolean field called isCompelete, the setter drops the prefix; Gson
     * and Sugar ORM work from the field itself, not from this method name.
     */
    public void setCompelete(boolean isCompelete) {
        this.isCompelete = isCompelete;
    }

    /**
     * Needed so Sugar ORM and Gson can create instances reflectively when loading rows or parsing
     * JSON.
     */
    public TalkModel() {
    }

    /**
     * Copies all 23 declared fields through the source's getters; strings are immutable, so
     * sharing them is enough. Inherited Sugar ORM record state isn't set here. A field added later
     * must also be copied here or copies will drop it; a null argument throws
     * NullPointerException.
     */
    public TalkModel(TalkModel talkModel) {
        this.acskey=talkModel.getAcskey();
        this.adddate=talkModel.getAdddate();
        this.bpicname=talkModel.getBpicname();
        this.bpicsite=talkModel.getBpicsite();
        this.bpicsize=talkModel.getBpicsize();
        this.bpicurl=talkModel.getBpicurl();
        this.content=talkModel.getContent();
        this.fromuser=talkModel.getFromuser();
        this.fromusername=talkModel.getFromusername();
        this.headimga=talkModel.getHeadimga();
        this.headimgb=talkModel.getHeadimgb();
        this.headnamea=talkModel.getHeadnamea();
        this.headnameb=talkModel.getHeadnameb();
        this.headsitea=talkModel.getHeadsitea();
        this.headsiteb=talkModel.getHeadsiteb();
        this.messageid=talkModel.getMessageid();
        this.messagetype=talkModel.getMessagetype();
        this.messdirection=talkModel.getMessdirection();
        this.tousername=talkModel.getTousername();
        this.remark=talkModel.getRemark();
        this.usertype=talkModel.getUsertype();
        // The flag is copied too, so a copy of an incomplete message stays incomplete instead of
        // reverting to the default true.
        this.isCompelete=talkModel.isCompelete();
        this.doctorid=talkModel.getDoctorid();

    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getBpicsize() {
        return bpicsize;
    }

    public void setBpicsize(String bpicsize) {
        this.bpicsize = bpicsize;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getBpicname() {
        return bpicname;
    }

    public void setBpicname(String bpicname) {
        this.bpicname = bpicname;
    }

    public String getBpicsite() {
        return bpicsite;
    }

    public void setBpicsite(String bpicsite) {
        this.bpicsite = bpicsite;
    }

    public String getBpicurl() {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromuser() {
        return fromuser;
    }

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public String getFromusername() {
        return fromusername;
    }

    public void setFromusername(String fromusername) {
        this.fromusername = fromusername;
    }

    public String getHeadimga() {
        return headimga;
    }

    public void setHeadimga(String headimga) {
        this.headimga = headimga;
    }

    public String getHeadimgb() {
        return headimgb;
    }

    public void setHeadimgb(String headimgb) {
        this.headimgb = headimgb;
    }

    public String getHeadnamea() {
        return headnamea;
    }

    public void setHeadnamea(String headnamea) {
        this.headnamea = headnamea;
    }

    public String getHeadnameb() {
        return headnameb;
    }

    public void setHeadnameb(String headnameb) {
        this.headnameb = headnameb;
    }

    public String getHeadsitea() {
        return headsitea;
    }

    public void setHeadsitea(String headsitea) {
        this.headsitea = headsitea;
    }

    public String getHeadsiteb() {
        return headsiteb;
    }

    public void setHeadsiteb(String headsiteb) {
        this.headsiteb = headsiteb;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public String getMessdirection() {
        return messdirection;
    }

    public void setMessdirection(String messdirection) {
        this.messdirection = messdirection;
    }

    /**
     * Returned exactly as stored; no accessor in this class trims, defaults or validates, so null
     * comes back when the field was never set or was absent from the JSON.
     */
    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }
}
