/*
 * Holds one exercise record as eight strings with plain accessors, so distance, duration, calories
 * and times are text that callers must parse before any arithmetic.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class SportHistoryModel implements Serializable {

    private String acskey;//运动类型（数据字典）
    private String goal;//目标（数据字典）
    /**
     * No field has a default, so each getter returns null until its setter has run.
     */
    private String meter;//公里数
    private String starttime;//开始时间
    private String exercisetime;//运动消耗时间
    private String calorie;//消耗卡路里
    /**
     * exercisetypeid is kept apart from acskey; the two are set independently and nothing here
     * ties one to the other.
     */
    private String exercisetypeid;

    //    remark	是	String	备注
    private String remark;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }


    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getMeter() {
        return meter;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getExercisetime() {
        return exercisetime;
    }

    public void setExercisetime(String exercisetime) {
        this.exercisetime = exercisetime;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getExercisetypeid() {
        return exercisetypeid;
    }

    public void setExercisetypeid(String exercisetypeid) {
        this.exercisetypeid = exercisetypeid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
