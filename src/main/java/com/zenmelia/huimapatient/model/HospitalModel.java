/*
 * Holds one hospital for a list: id, name, doctor count and picture path, all as strings. The
 * picture path is relative, and the doctor count is text that must be parsed before any
 * arithmetic.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 医院
 */
public class HospitalModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hospitalid;// 医院id
    private String name;// 医院名
    private String doctornum;// 医生数
    /**
     * Like headimg in the doctor list, this path needs a base address in front of it before it can
     * be loaded.
     */
    private String spicurl;// 图片相对路径

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDoctornum() {
        return doctornum;
    }

    public void setDoctornum(String doctornum) {
        this.doctornum = doctornum;
    }

    public String getSpicurl() {
        return spicurl;
    }

    public void setSpicurl(String spicurl) {
        this.spicurl = spicurl;
    }
}
