/*
 * Holds an exercise type's target, duration and per-minute calorie values as strings; unlike most
 * sibling models it does not implement Serializable, so it can't go through Java serialization as
 * is.
 */
package com.zenmelia.huimapatient.model;

public class SportTypeModel {

    //    exercisetypeid	String	方式id
//    goal	String	目标
//    calorie	String	每分钟消耗卡路里
//    minute	String	运动时间
    private String exercisetypeid;
    private String goal;
    private String minute;
    /**
     * Stored as text, so any calculation must parse it first.
     */
    private String calorie;

    public String getExercisetypeid() {
        return exercisetypeid;
    }

    public void setExercisetypeid(String exercisetypeid) {
        this.exercisetypeid = exercisetypeid;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }
}
