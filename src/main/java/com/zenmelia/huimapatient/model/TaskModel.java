/*
 * Holds a home page task that is cached in a local table through SugarRecord. It describes the
 * task (name, icon, description), the points it is worth, how often it has been done against its
 * total, and what to open, either a page name or an article id. Progress is two Strings; for
 * example, finishedTimes "2" with times "3" reads as two of three done, and comparing them needs
 * parsing.
 */
package com.zenmelia.huimapatient.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 首页任务（缓存在本地 Sugar 表）
 */
public class TaskModel extends SugarRecord implements Serializable {

    /**
     * Unlike the other fields, it is public and has no accessors, so callers read and write it
     * directly.
     */
    public String pagename;// 打开的页面

    private String acskey;
    private String knowledgeid;// 文章id
    private String taskimgurl;// 图标
    private String taskname;// 任务名
    private String content;// 描述
    private String points;// 积分
    private String finishedTimes;// 已完成次数
    private String times;// 总次数

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getKnowledgeid() {
        return knowledgeid;
    }

    public void setKnowledgeid(String knowledgeid) {
        this.knowledgeid = knowledgeid;
    }

    public String getTaskimgurl() {
        return taskimgurl;
    }

    public void setTaskimgurl(String taskimgurl) {
        this.taskimgurl = taskimgurl;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getFinishedTimes() {
        return finishedTimes;
    }

    public void setFinishedTimes(String finishedTimes) {
        this.finishedTimes = finishedTimes;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
