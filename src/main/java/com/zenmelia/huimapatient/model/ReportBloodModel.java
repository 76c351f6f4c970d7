/*
 * Holds one measurement from a day of a blood glucose report: the value, a type code that picks
 * the display colour, and a suggestion flag. All three are Strings.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 血糖报告中一天的某次测量
 */
public class ReportBloodModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;// 血糖值
    private String type;// 血糖高低类型，决定显示颜色
    /**
     * A text flag rather than a boolean; a field never set stays null.
     */
    private String suggestion;// 1 有建议

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
