/*
 * Holds one entry of a medication plan template: the medicine id and name plus a free-text usage
 * description. Unlike DrugModel it has no count, unit or local flags, so the dosage exists only
 * inside the desc text.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 用药方案模板
 */
public class DrugTemplateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String drugid;// 药品id
    private String drugname;// 药品名
    private String desc;// 用法描述

    public String getDrugid() {
        return drugid;
    }

    public void setDrugid(String drugid) {
        this.drugid = drugid;
    }

    public String getDrugname() {
        return drugname;
    }

    public void setDrugname(String drugname) {
        this.drugname = drugname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
