/*
 * Serializable holder of a single doctorid string, reached through one getter and one setter.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class DoctorIdModel implements Serializable {
    String doctorid;

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }
}
