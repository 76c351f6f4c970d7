/*
 * Describes one knowledge record that is both a Sugar ORM row, through SugarRecord, and a
 * Gson-mapped, Java-serializable bean with 29 private text fields plus a public url field. The
 * empty constructor leaves every field null. The 29-argument constructor fills each private field
 * in declaration order, and the copy constructor reads another instance's getters into a new
 * object. The @Unique acskey ties a stored row to one key, and @Expose marks the fields that a
 * Gson requiring that annotation reads and writes; url has no such mark. Getters and setters pass
 * values through unchecked.
 */
package com.zenmelia.huimapatient.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes whenever a field is added, removed
 * or retyped. Data serialized before such a change no longer deserializes.
 */
@SuppressWarnings("serial")
public class KnowledgeModel extends SugarRecord implements Serializable {
	@Expose
	@Unique
	private String acskey;           //记录系统主键
	@Expose
	private String adddate;          //添加时间
	/**
	 * The bpic and spic groups each hold eight attributes of one picture. Even height, width and
	 * size are Strings, so callers parse them and must handle null or non-numeric text.
	 */
	@Expose
	private String bpicext;          //bpic后缀（如jpg,png等等）
	@Expose
	private String bpicheight;       //大图片高度
	@Expose
	private String bpicname;         //大图片文件名
	@Expose
	private String bpicsite;         //大图片存放路径
	@Expose
	private String bpicsize;         //大图片文件大小
	@Expose
	private String bpictitle;        //大图片文件注释说明
	@Expose
	private String bpicurl;          //大图片在线访问地址
	@Expose
	private String bpicwidth;        //大图片宽度
	@Expose
	private String content;          //知识内容
	@Expose
	private String descr;            //图片描叙
	/**
	 * Flags such as istop and iscollect are text, not booleans, and no allowed values are enforced
	 * here.
	 */
	@Expose
	private String istop;            //是否置顶
	@Expose
	private String knowledgeid;      //知识ID
	@Expose
	private String source;           //信息来源
	@Expose
	private String spicext;          //Spic后缀（如jpg,png等等）
	@Expose
	private String spicheight;       //小图片高度
	@Expose
	private String spicname;         //小图片文件名
	@Expose
	private String spicsite;         //小图片存放路径
	@Expose
	private String spicsize;         //小图片文件大小
	@Expose
	private String spictitle;        //小图片文件注释说明
	@Expose
	private String spicurl;          //小图片在线访问地址
	@Expose
	private String spicwidth;        //小图片宽度
	@Expose
	private String title;            //知识标题
	@Expose
	private String iscollect;            //是否收藏
	@Expose
	private String type;            //类别  1分享界面；2消息中心界面
	@Expose
	private String shareurl;           //分享地址

	@Expose
	private String remark;        //备注

	/**
	 * Shares its name and comment with KnowledgeTypeModel's typecode; like every other field it is
	 * unchecked text.
	 */
	@Expose
	private String typecode;//类别编码

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Arguments map one-to-one onto the private fields in declaration order, with remark and
	 * typecode last. Because all 29 are Strings, a swapped pair still compiles and silently lands
	 * in the wrong fields.
	 */
	public KnowledgeModel(String acskey, String adddate, String bpicext, String bpicheight, String bpicname, String bpicsite, String bpicsize, String bpictitle, String bpicurl, String bpicwidth, String content, String descr, String istop, String knowledgeid, String source, String spicext, String spicheight, String spicname, String spicsite, String spicsize, String spictitle, String spicurl, String spicwidth, String title, String iscollect,String type,String shareurl,String remark,String typecode) {
		super();
		this.acskey = acskey;
		this.adddate = adddate;
		this.bpicext = bpicext;
		this.bpicheight = bpicheight;
		this.bpicname = bpicname;
		this.bpicsite = bpicsite;
		this.bpicsize = bpicsize;
		this.bpictitle = bpictitle;
		this.bpicurl = bpicurl;
		this.bpicwidth = bpicwidth;
		this.content = content;
		this.descr = descr;
		this.istop = istop;
		this.knowledgeid = knowledgeid;
		this.source = source;
		this.spicext = spicext;
		this.spicheight = spicheight;
		this.spicname = spicname;
		this.spicsite = spicsite;
		this.spicsize = spicsize;
		this.spictitle = spictitle;
		this.spicurl = spicurl;
		this.spicwidth = spicwidth;
		this.title = title;
		this.iscollect = iscollect;
		this.type = type;
		this.shareurl = shareurl;
		this.remark = remark;
		this.typecode = typecode;
	}

	/**
	 * Leaves every field null; Gson and Sugar ORM can build instances through this no-argument
	 * constructor before they fill the fields.
	 */
	public KnowledgeModel() {
	}
	
	/**
	 * Copies the 29 private fields through the source's getters, and since Strings are immutable,
	 * sharing the references is harmless. The public url field and the state inherited from
	 * SugarRecord are not copied, so the copy starts with url null and its own record state. A
	 * null model throws NullPointerException at the first getter.
	 */
	public KnowledgeModel(KnowledgeModel model){
		this.acskey = model.getAcskey();
		this.adddate = model.getAdddate();
		this.bpicext = model.getBpicext();
		this.bpicheight = model.getBpicheight();
		this.bpicname = model.getBpicname();
		this.bpicsite = model.getBpicsite();
		this.bpicsize = model.getBpicsize();
		this.bpictitle = model.getBpictitle();
		this.bpicurl = model.getBpicurl();
		this.bpicwidth = model.getBpicwidth();
		this.content = model.getContent();
		this.descr = model.getDescr();
		this.istop = model.getIstop();
		this.knowledgeid = model.getKnowledgeid();
		this.source = model.getSource();
		this.spicext = model.getSpicext();
		this.spicheight = model.getSpicheight();
		this.spicname = model.getSpicname();
		this.spicsite = model.getSpicsite();
		this.spicsize = model.getSpicsize();
		this.spictitle = model.getSpictitle();
		this.spicurl = model.getSpicurl();
		this.spicwidth = model.getSpicwidth();
		this.title = model.getTitle();
		this.iscollect = model.getIscollect();
		this.type = model.getType();
		this.shareurl = model.getShareurl();
		this.remark = model.getRemark();
		this.typecode = model.getTypecode();
	}

	public String url;//用于存入分资讯和知识传过来的独立访问地址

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
	/**
	 * A new acskey on a record that is later saved becomes the value the unique constraint checks.
	 */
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
