/*
 * Holds the patient's blood sugar targets: lower and upper limits for fasting and non-fasting
 * readings, an HbA1c goal, and the address of an explanatory page. All values are strings. Nothing
 * here checks that a value is numeric or that a lower limit does not exceed its upper one, so any
 * comparison must parse and check them first.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 血糖控制目标
 */
public class BloodIndicatorsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The empty* pair bounds fasting readings and the noempty* pair bounds non-fasting ones;
     * mixing getters across the pairs would judge a reading against the wrong range.
     */
    private String emptymin;// 空腹下限
    private String emptymax;// 空腹上限
    private String noemptymin;// 非空腹下限
    private String noemptymax;// 非空腹上限
    private String hba1c;// 糖化血红蛋白目标
    /**
     * Used as received; this model does not join it to any base address.
     */
    private String defaultbloodrateurl;// 血糖控制说明页地址

    public String getEmptymin() {
        return emptymin;
    }

    public void setEmptymin(String emptymin) {
        this.emptymin = emptymin;
    }

    public String getEmptymax() {
        return emptymax;
    }

    public void setEmptymax(String emptymax) {
        this.emptymax = emptymax;
    }

    public String getNoemptymin() {
        return noemptymin;
    }

    public void setNoemptymin(String noemptymin) {
        this.noemptymin = noemptymin;
    }

    public String getNoemptymax() {
        return noemptymax;
    }

    public void setNoemptymax(String noemptymax) {
        this.noemptymax = noemptymax;
    }

    public String getHba1c() {
        return hba1c;
    }

    public void setHba1c(String hba1c) {
        this.hba1c = hba1c;
    }

    public String getDefaultbloodrateurl() {
        return defaultbloodrateurl;
    }

    public void setDefaultbloodrateurl(String defaultbloodrateurl) {
        this.defaultbloodrateurl = defaultbloodrateurl;
    }
}
