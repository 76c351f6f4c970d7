/*
 * Holds the height, weight and labour intensity used for a diet goal. Height and weight are stored
 * as strings in remark1 and remark2, so any arithmetic on them needs parsing first. Every field is
 * a nullable String with no validation.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 饮食目标的身高体重和劳动强度
 */
public class BMIModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String acskey;
    /**
     * remark1 and remark2 have generic names, so their units are known only from the notes beside
     * them and are not enforced.
     */
    private String remark1;// 身高 cm
    private String remark2;// 体重 kg
    private String strengthname;// 劳动强度名称

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getStrengthname() {
        return strengthname;
    }

    public void setStrengthname(String strengthname) {
        this.strengthname = strengthname;
    }
}
