package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * Field names match the keys in the table above. Every value is kept as a string, including the
 * numeric posttype and replystatus codes, so compare with equals rather than as numbers.
 */
public class ReplyInfoModel implements Serializable {
//    postid	    String	帖子id
//    content	    String	评论内容
//    headname	    String	发布人头像
//    headimg	    String	发布人头像
//    headsite	    String	头像位置
//    posturl	    String	图片路径
//    adddate	    String	添加日期
//    username	    String	用户昵称
//    postreplyid	String	评论表的acskey
//    usertype	    String	用户类型
//    posttype	    String	评论类型,是这个评论的属性:
//    1：文章评论，2糖友圈评论，3：文章回复，4：糖友圈回复
//    replystatus	String	状态 0：评论 1：回复
//    replycontent	String	回复内容
    public String postid;
    public String content;
    public String headname;
    public String headimg;
    public String headsite;
    public String posturl;

    public String adddate;
    public String username;
    public String postreplyid;
    public String usertype;
    /**
     * Holds "1" to "4" as in the table. Nothing here checks that range.
     */
    public String posttype;
    public String replystatus;
    public String replycontent;
}
