package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * One feed item shared by articles, circle posts and ads. posttype decides which fields carry
 * data, and for ads name and status are empty.
 */
public class SocialInfoModel implements Serializable {

//pagename	String	页面名称
//messagepage	String	消息跳转页面
//adtype	String	广告位何种类型：1科普，2图片，3糖友圈
//adurl	String	广告链接
//adtitle	String	广告标题
//adimg	String	广告图片
//adpage	String	广告页面名称
//adddate	String	广告时间
//adknowledgeid	String	糖果推荐
//spicurl1	String	显示1科普小图片
//spicurl2	String	显示2科普小图片
//spicurl3	String	显示3科普小图片
//posturl	String	推荐圈内文字
//bloodtype	String	守卫图
//bpicurl1	String	轮播图1地址
//bpicsite1	String	轮播图1官网
//bpicname1	String	轮播图1名称
//bpicurl2	String	轮播图2地址
//bpicsite2	String	轮播图2官网
//bpicname2	String	轮播图2名称
//bpicurl3	String	轮播图3地址
//bpicsite3	String	轮播图3官网
//bpicname3	String	轮播图3名称
//knowledgeid	String	知识库表的remark

    public String pagename;
    public String messagepage;
    public String adtype;
    public String adurl;
    public String adtitle;
    public String adimg;
    public String adpage;
    public String adddate;
    public String adknowledgeid;
    public String spicurl1;
    public String spicurl2;
    public String spicurl3;
    public String posturl;
    public String bloodtype;
    public String bpicurl1;
    public String bpicsite1;
    public String bpicname1;
    public String bpicurl2;
    public String bpicsite2;
    public String bpicname2;
    public String bpicurl3;
    public String bpicsite3;
    public String bpicname3;
    public String knowledgeid;

//    username	String	用户昵称,当类型是广告时,显示广告的页面名字
//    postreplyid	String	评论表的acskey/知识库的主键
//    usertype	String	用户类型
//    posttype	String	类型,1文章,2糖友圈,3广告
//    replycount	int	回复数量
//    rewardcount	int	打赏数量
//    praisecount	int	赞数量
//    headimg	String	发布人头像
//    headsite	String	头像位置
//    name	String	名字,当类型是广告时,这个字段无数据
//    postlevel	String	圈主等级
//    status	String	状态,当类型是广告时,这个字段无数据

    public String username;
    public String postreplyid;
    public String usertype;
    public String posttype;
    /**
     * These are int rather than String, so they read 0 when unset instead of null.
     */
    public int replycount;
    public int rewardcount;
    public int praisecount;
    public String headimg;
    public String headsite;
    public String name;
    public String postlevel;
    public String status;
    public String content;
    /**
     * Client-side display flag, false until set.
     */
    public boolean isShow;//是否显示
    //根据点赞表的表的looker,乐观更新点赞列表时用
    public String praisestatus;

    //    ordertype	int	跳转方式:1圈子,2圈子,3外部网页,
//    4知识库文本,5文章,6文本
//    knowledgeid	String	跳转表的id
//    orderurl	String	跳转web网址
    public int ordertype;
    public String orderurl;

    public String acskey;
    public String userid;
    public String address;
    public String bpicurl;
    public String descurl;

}
