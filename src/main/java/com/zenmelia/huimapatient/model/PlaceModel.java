/*
 * Holds one province or city entry; entries form a hierarchy because pid names the areaid of the
 * entry one level up.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 省/市
 */
public class PlaceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaid;// 地区id
    private String areaname;// 地区名
    private String pid;// 上级id
    /**
     * Starts false as a Java default, so a newly built entry is unselected until client code sets
     * it.
     */
    private boolean select;// 列表中是否选中（本地）

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
