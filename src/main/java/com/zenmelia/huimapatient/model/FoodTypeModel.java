/*
 * Pairs a food category's name with its type id; both are Strings passed through getters and
 * setters unchanged and are null until set.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 食物类别模型
 */
public class FoodTypeModel implements Serializable {

    private String foodtype;
    private String typeid;//食物类别id

    public String getFoodtype() {
        return foodtype;
    }

    public void setFoodtype(String foodtype) {
        this.foodtype = foodtype;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
