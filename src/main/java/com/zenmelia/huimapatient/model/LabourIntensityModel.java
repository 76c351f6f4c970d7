/*
 * Holds one labour intensity option with its name and description, plus a local selected flag.
 * selected is serialized with the rest of the object, so a list passed between screens keeps its
 * choice.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 劳动强度
 */
public class LabourIntensityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String acskey;
    private String strengthname;// 名称
    private String remark;// 说明
    /**
     * Nothing in this model limits how many options are selected; single choice has to be kept by
     * whatever code sets this flag.
     */
    private boolean selected;// 是否选中（本地）

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getStrengthname() {
        return strengthname;
    }

    public void setStrengthname(String strengthname) {
        this.strengthname = strengthname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
