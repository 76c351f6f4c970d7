/*
 * Describes one selectable symptom with four strings from the data source plus a local selected
 * flag, which defaults to false.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class SymptomModel implements Serializable{

    /**
     * Fixed at 1 so serialized copies stay readable when compatible fields are added.
     */
    private static final long serialVersionUID = 1l;

    private String acskey;
    private String infodiff;
    private String infoname;
    private String infotype;
    private boolean selected; // 是否选中

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getInfodiff() {
        return infodiff;
    }

    public void setInfodiff(String infodiff) {
        this.infodiff = infodiff;
    }

    public String getInfoname() {
        return infoname;
    }

    public void setInfoname(String infoname) {
        this.infoname = infoname;
    }

    public String getInfotype() {
        return infotype;
    }

    public void setInfotype(String infotype) {
        this.infotype = infotype;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this object; any rule across a whole list, such as single choice, is left to
     * callers.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
