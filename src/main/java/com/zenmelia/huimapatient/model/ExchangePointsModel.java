/*
 * Holds one record of 27 text fields as a plain Serializable bean. Each private field has a getter
 * and setter that store or return the reference without checks, conversion or defaults. The field
 * set matches the first 27 fields of KnowledgeModel, so values can be carried between the two
 * classes by pairing each getter with the setter of the same name. There is only the implicit
 * constructor, no shared state and no required call order, and every field stays null until its
 * setter runs.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes that ID, and bytes written with the old shape then fail to
 * read back with InvalidClassException.
 */
@SuppressWarnings("serial")
public class ExchangePointsModel implements Serializable {
    private String acskey;
    private String adddate;
    /**
     * The bpic fields and the spic fields form two parallel groups of eight: ext, height, name,
     * site, size, title, url and width. KnowledgeModel's comments describe the same-named groups
     * as a large and a small picture.
     */
    private String bpicext;
    /**
     * Height, width and size are kept as Strings, so a caller doing layout math must parse them
     * and cope with null or non-numeric text itself.
     */
    private String bpicheight;
    private String bpicname;
    private String bpicsite;
    private String bpicsize;
    private String bpictitle;
    private String bpicurl;
    private String bpicwidth;
    private String content;
    private String descr;
    /**
     * KnowledgeModel's comment marks its istop as a whether-pinned flag; here, as with iscollect,
     * it is free text with no enforced values, so checks must compare the exact string.
     */
    private String istop;
    private String knowledgeid;
    private String source;
    private String spicext;
    private String spicheight;
    private String spicname;
    private String spicsite;
    private String spicsize;
    private String spictitle;
    private String spicurl;
    private String spicwidth;
    private String title;
    private String iscollect;
    /**
     * Free text with no restriction; KnowledgeModel documents 1 and 2 as the values of its field
     * of the same name.
     */
    private String type;
    private String shareurl;

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
    public String getBpicext() {
        return bpicext;
    }
    public void setBpicext(String bpicext) {
        this.bpicext = bpicext;
    }
    public String getBpicheight() {
        return bpicheight;
    }
    public void setBpicheight(String bpicheight) {
        this.bpicheight = bpicheight;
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
    public String getBpicsize() {
        return bpicsize;
    }
    public void setBpicsize(String bpicsize) {
        this.bpicsize = bpicsize;
    }
    public String getBpictitle() {
        return bpictitle;
    }
    public void setBpictitle(String bpictitle) {
        this.bpictitle = bpictitle;
    }
    public String getBpicurl() {
        return bpicurl;
    }
    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }
    public String getBpicwidth() {
        return bpicwidth;
    }
    public void setBpicwidth(String bpicwidth) {
        this.bpicwidth = bpicwidth;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getDescr() {
        return descr;
    }
    public void setDescr(String descr) {
        this.descr = descr;
    }
    public String getIstop() {
        return istop;
    }
    public void setIstop(String istop) {
        this.istop = istop;
    }
    public String getKnowledgeid() {
        return knowledgeid;
    }
    public void setKnowledgeid(String knowledgeid) {
        this.knowledgeid = knowledgeid;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getSpicext() {
        return spicext;
    }
    public void setSpicext(String spicext) {
        this.spicext = spicext;
    }
    public String getSpicheight() {
        return spicheight;
    }
    public void setSpicheight(String spicheight) {
        this.spicheight = spicheight;
    }
    public String getSpicname() {
        return spicname;
    }
    public void setSpicname(String spicname) {
        this.spicname = spicname;
    }
    public String getSpicsite() {
        return spicsite;
    }
    public void setSpicsite(String spicsite) {
        this.spicsite = spicsite;
    }
    public String getSpicsize() {
        return spicsize;
    }
    public void setSpicsize(String spicsize) {
        this.spicsize = spicsize;
    }
    public String getSpictitle() {
        return spictitle;
    }
    public void setSpictitle(String spictitle) {
        this.spictitle = spictitle;
    }
    public String getSpicurl() {
        return spicurl;
    }
    public void setSpicurl(String spicurl) {
        this.spicurl = spicurl;
    }
    public String getSpicwidth() {
        return spicwidth;
    }
    public void setSpicwidth(String spicwidth) {
        this.spicwidth = spicwidth;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getIscollect() {
        return iscollect;
    }
    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

}
