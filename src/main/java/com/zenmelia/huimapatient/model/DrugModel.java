/*
 * Holds one medicine from a list or record. The server fields are strings, and there are three
 * local fields: selected and delete flags for list editing, and letter, an initial used for
 * sorting. None of the local fields is transient, so all three travel with the object when it is
 * serialized. letter is the char value zero until set, which sorts before every letter.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 药品
 */
public class DrugModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String drugid;// 药品id
    private String drugname;// 药品名
    private String drugcount;// 用量
    /**
     * The dose and its unit are separate strings, so any display has to join drugcount and drugdw
     * itself.
     */
    private String drugdw;// 单位
    private String adddate;// 时间
    private String remark;// 备注
    private boolean selected;// 是否选中（本地）
    /**
     * Setting delete changes only this flag; nothing in this class removes the entry from a list.
     */
    private boolean delete;// 是否删除（本地）
    private char letter;// 首字母（本地，用于排序）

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

    public String getDrugcount() {
        return drugcount;
    }

    public void setDrugcount(String drugcount) {
        this.drugcount = drugcount;
    }

    public String getDrugdw() {
        return drugdw;
    }

    public void setDrugdw(String drugdw) {
        this.drugdw = drugdw;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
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

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public char getLetter() {
        return letter;
    }

    public void setLetter(char letter) {
        this.letter = letter;
    }
}
