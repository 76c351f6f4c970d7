/*
 * Holds version-check data as five package-access strings with accessors, declared in mixed order
 * among the methods; that order has no effect on behavior.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and editing
 * members can break reading older serialized copies.
 */
public class VersionModel implements Serializable {

    /*descr	String	更新内容
    isNeedUpdate	String	是否需要更新 0：否 1：是
    qzupdate	String	是否强制更新
    updateurl	String	更新地址
    versioncode	String	版本号*/

    String versioncode;//版本号
    /**
     * String flag, so check it with equals rather than ==.
     */
    String isNeedUpdate;//是否需要更新
    String qzupdate;//是否强制更新

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    String descr;
    public String getQzupdate() {
        return qzupdate;
    }

    public void setQzupdate(String qzupdate) {
        this.qzupdate = qzupdate;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    String updateurl;//更新地址

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }
}
