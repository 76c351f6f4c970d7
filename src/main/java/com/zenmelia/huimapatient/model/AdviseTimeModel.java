/*
 * Holds one bookable phone-consult slot from the server, with its time, time type and price kept
 * as strings. It also holds a local selected flag that screens toggle when the user picks a slot.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 电话咨询可预约的时间/价格
 */
public class AdviseTimeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String timeinfo;// 时间 HH:mm
    private String timetype;// 时间类型
    private String price;// 价格
    /**
     * Defaults to false until set; it is not transient, so it is serialized with the other fields
     * and a passed object keeps its selection.
     */
    private boolean selected;// 是否选中（本地）

    public String getTimeinfo() {
        return timeinfo;
    }

    public void setTimeinfo(String timeinfo) {
        this.timeinfo = timeinfo;
    }

    public String getTimetype() {
        return timetype;
    }

    public void setTimetype(String timetype) {
        this.timetype = timetype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
