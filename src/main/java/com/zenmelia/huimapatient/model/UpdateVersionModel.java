/*
 * Holds update information: version code and name, download address, two flags and a description,
 * all as strings with plain accessors.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class UpdateVersionModel implements Serializable {

    /**
     * Fixed at 1 so serialized copies survive compatible field changes.
     */
    private static final long serialVersionUID = 1l;
    //versioncode	String	最新版本编码
    //versionname	String	最新版本名称
    //updateurl	    String	地址
    //qzupdate	    String	是否强制更新 0否,1是
    //isupdate	    String	是否更新 0否,1是
    private String versioncode;
    private String versionname;
    private String updateurl;
    /**
     * Flags are "0" or "1" text; "1".equals(flag) returns false on null, so an absent flag reads
     * as not set.
     */
    private String qzupdate;
    private String isupdate;
    /**
     * Free-text description with no default, null until set.
     */
    private String descr;

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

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

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
