/*
 * Holds one food list entry as six String fields behind getters and setters, none of which
 * validate or convert; every field is null until set. No serialVersionUID is declared, so the
 * serialization ID follows the class layout.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 食物列表模型
 */
public class FoodListModel implements Serializable{

    private String acskey;
    private String foodname;
    private String foodimgurl;
    /**
     * Calories, gi and foodindex are text, so sorting or arithmetic needs parsing by the caller,
     * who must also handle null or non-numeric values.
     */
    private String calories;
    private String gi;
    private String foodindex;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public String getFoodimgurl() {
        return foodimgurl;
    }

    public void setFoodimgurl(String foodimgurl) {
        this.foodimgurl = foodimgurl;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getGi() {
        return gi;
    }

    public void setGi(String gi) {
        this.gi = gi;
    }

    public String getFoodindex() {
        return foodindex;
    }

    public void setFoodindex(String foodindex) {
        this.foodindex = foodindex;
    }
}
