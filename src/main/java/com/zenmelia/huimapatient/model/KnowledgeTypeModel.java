/*
 * Describes one knowledge category as a Sugar ORM row and a Serializable bean with ten private
 * text fields, each marked @Expose and reached through a plain getter and setter. The empty
 * constructor leaves all fields null, and the copy constructor fills all ten from another
 * instance. Per the field comments, parentcode holds the category code of the level above, and
 * childcount says whether a node has children.
 */
package com.zenmelia.huimapatient.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;

@SuppressWarnings("serial")
public class KnowledgeTypeModel extends SugarRecord implements Serializable {
	/**
	 * The unique constraint on acskey limits the stored table to one row per non-null key.
	 */
	@Expose
	@Unique
	private String acskey;//记录系统主键
	/**
	 * Kept as text, so the 0 versus greater-than-0 test needs parsing, and the caller has to
	 * handle a null or non-numeric value.
	 */
	@Expose
	private String childcount;//是否有子节点，0：无子节点；大于0：有子节点
	@Expose
	private String parentcode;//上级类别编码
	@Expose
	private String spicname;//小图片文件名
	@Expose
	private String spicsite;//小图片存放路径
	@Expose
	private String spicurl;//小图片在线访问路径
	@Expose
	private String topstatus;//置顶状态0：否 1：是
	@Expose
	private String typecode;//类别编码
	@Expose
	private String typelevel;//类别级别 级别
	@Expose
	private String typename;//类别名称
	
	public KnowledgeTypeModel() { 
	}
	
	/**
	 * Copies all ten fields but not SugarRecord's inherited state; a null model throws
	 * NullPointerException.
	 */
	public KnowledgeTypeModel(KnowledgeTypeModel model) {
		this.typename = model.getTypename();
		this.acskey = model.getAcskey();
		this.childcount = model.getChildcount();
		this.parentcode = model.getParentcode();
		this.spicname = model.getSpicname();
		this.spicsite = model.getSpicsite();
		this.spicurl = model.getSpicurl();
		this.topstatus = model.getTopstatus();
		this.typecode = model.getTypecode();
		this.typelevel = model.getTypelevel();
	}
	public String getAcskey() {
		return acskey;
	}
	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}
	public String getChildcount() {
		return childcount;
	}
	public void setChildcount(String childcount) {
		this.childcount = childcount;
	}
	public String getParentcode() {
		return parentcode;
	}
	public void setParentcode(String parentcode) {
		this.parentcode = parentcode;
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
	public String getSpicurl() {
		return spicurl;
	}
	public void setSpicurl(String spicurl) {
		this.spicurl = spicurl;
	}
	public String getTopstatus() {
		return topstatus;
	}
	public void setTopstatus(String topstatus) {
		this.topstatus = topstatus;
	}
	public String getTypecode() {
		return typecode;
	}
	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}
	public String getTypelevel() {
		return typelevel;
	}
	public void setTypelevel(String typelevel) {
		this.typelevel = typelevel;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
