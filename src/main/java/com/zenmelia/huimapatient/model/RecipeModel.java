/*
 * Plain Serializable holder of three strings, each with a getter and setter that store and return
 * the value unchanged. Nothing here checks that bigimgurl is a valid address or that menuid is
 * set.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class RecipeModel implements Serializable {
    private String agreest;
    private String bigimgurl;
    private String menuid;

    public String getAgreest() {
        return agreest;
    }

    public void setAgreest(String agreest) {
        this.agreest = agreest;
    }

    public String getBigimgurl() {
        return bigimgurl;
    }

    public void setBigimgurl(String bigimgurl) {
        this.bigimgurl = bigimgurl;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

}
