package com.zenmelia.huimapatient.model;

/**
 * getMyDoctorIdList 的返回，与 DoctorIdModel 相同（doctorid）。
 */
public class TangDoctorIdModel extends DoctorIdModel {

    private static final long serialVersionUID = 1L;
}
