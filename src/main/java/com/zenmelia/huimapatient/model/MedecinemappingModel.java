/*
 * Pairs a codename with a codevalue, both plain Strings set and read through accessors with no
 * checks, so either may be null or empty.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class MedecinemappingModel implements Serializable {
    private String codename;
    private String codevalue;

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setCodevalue(String codevalue) {
        this.codevalue = codevalue;
    }

    public String getCodename() {
        return codename;
    }

    public String getCodevalue() {
        return codevalue;
    }
}
