/*
 * Serializable holder for a recommended dish's name, description, image address, calorie value and
 * acskey, all kept as strings with pass-through accessors. It has no SugarRecord base, so unlike
 * MyDoctorModel and OrderModel it is not stored through Sugar ORM.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class RecommendFoodModel implements Serializable {
    private String menuname;
    private String menudescribe;
    private String imgurl;
    /**
     * Calories are held as text, so callers must parse the value before summing or comparing it.
     */
    private String calorie;
    private String acskey;

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getMenudescribe() {
        return menudescribe;
    }

    public void setMenudescribe(String menudescribe) {
        this.menudescribe = menudescribe;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }
}
