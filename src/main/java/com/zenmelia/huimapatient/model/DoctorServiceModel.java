package com.zenmelia.huimapatient.model;

/**
 * 患者在某医生处的服务（getPatientServiceList 的列表项）。结构与 DoctorAllServiceModel 相同：
 * active 加 servicelist（DoctorServiceModel.ServicelistBean 即继承来的 ServicelistBean）。
 */
public class DoctorServiceModel extends DoctorAllServiceModel {

    private static final long serialVersionUID = 1L;
}
