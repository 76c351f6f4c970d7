package com.zenmelia.huimapatient.net.bill;

import android.app.Activity;

import com.mivarix.library.model.ADModel;
import com.mivarix.library.model.AssessModel;
import com.mivarix.library.model.BloodSugarModel;
import com.mivarix.library.model.MyOrderModel;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DoctorAllPhoneeduModel;
import com.zenmelia.huimapatient.model.DoctorAllServiceModel;
import com.zenmelia.huimapatient.model.DoctorIdModel;
import com.zenmelia.huimapatient.model.DoctorServiceModel;
import com.zenmelia.huimapatient.model.DrugSignInfoModel;
import com.zenmelia.huimapatient.model.DrugTemplateInfoModel;
import com.zenmelia.huimapatient.model.DrugTemplateModel;
import com.zenmelia.huimapatient.model.MedecinemappingModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.PhoneTeachModel;
import com.zenmelia.huimapatient.model.ServiceStatusModel;
import com.zenmelia.huimapatient.model.TangDoctorIdModel;
import com.zenmelia.huimapatient.model.WeiceDeviceModel;
import com.zenmelia.huimapatient.model.WeiceUploadModel;
import com.zenmelia.huimapatient.model.XtyDeviceModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;
import java.util.Map;

/**
 * Builds and runs network requests: patient services, devices, login, ads,
 * drug records and templates.
 */
public class ProtocolBill implements AppConfig, RequestCodeSet {
    // 有没有完成基础信息的填写
    public void getBasicinfoFinishIsOK(ProcotolCallBack callBack, BaseProtocolActivity activity, String userId) {
        BaseAsyncTask bTast = new BaseAsyncTask(activity, callBack);
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_getBasicinfoFinishIsOK", "user", "basicinfo_finish");
        config.setData(dataMap);
        bTast.execute(config);
    }

    // 获取验证码, userid:用户ID,mobile:手机号
    public void getLoginVerificationcode(Activity activity, ProcotolCallBack callBack, String userid, String mobile) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在获取验证码...");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_getLoginVerificationcode", "user", "get_login_verify_code");
        dataMap.put("userid", userid);
        dataMap.put("mobile", mobile);
        // Every field is put into dataMap before setData, so the request carries them whether
        // setData keeps the map itself or a copy. Keep new puts above setData in every method
        // here.
        config.setData(dataMap);
        bTast.execute(config);
    }

    // 短信验证码验证登录接口, userid:用户ID,mobile:手机号,code:验证码
    public void loginVerificationcode(Activity activity, ProcotolCallBack callBack, String userid, String mobile, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在登录...");
        Map<String, String> dataMap = getNewBaseData(activity);
        // This pairs with getLoginVerificationcode: it sends the same userid and mobile keys, plus
        // the code the user received.
        RequestConfig config = getNewBaseConfig("rq_getVerifyLoginVerificationcode", "user", "verify_login_code");
        dataMap.put("userid", userid);
        dataMap.put("mobile", mobile);
        dataMap.put("code", code);
        config.setData(dataMap);
        bTast.execute(config);
    }

    //获取广告
    public void getAdAdlist(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_get_ad_adlist", "ad", "adlist");
        // The ad list reply is parsed as ADModel elements. No fields are added beyond the base
        // data.
        config.setElement(ADModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getCodeMapping(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        // The only field added to the base data is the fixed code "MEDECINEMAPPING". The reply is
        // parsed element by element as MedecinemappingModel.
        dataMap.put("code", "MEDECINEMAPPING");
        RequestConfig config = getNewBaseConfig("rq_get_code_mapping", "system", "codemapping");
        config.setElement(MedecinemappingModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getOrderList(ProcotolCallBack callBack, BaseProtocolActivity activity, String orderNum) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", orderNum);
        RequestConfig config = getNewBaseConfig("rq_getMyOrderList", "datebao", "orderlist");
        config.setElement(MyOrderModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getAssessList(ProcotolCallBack callBack, BaseProtocolActivity activity, String num) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", num);
        RequestConfig config = getNewBaseConfig("rq_getAssesList", "assess", "getAssessList");
        config.setElement(AssessModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getListWithClassnameMethodname(ProcotolCallBack callBack, BaseProtocolActivity activity, String orderNum,
                                               String className, String methodName) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", orderNum);
        // The caller chooses the server class and method, but the request tag is always
        // "rq_getListWithClassnameMethodname" and the reply is always parsed as BloodSugarModel.
        // Only endpoints that answer in that shape fit here.
        RequestConfig config = getNewBaseConfig("rq_getListWithClassnameMethodname", className, methodName);
        config.setElement(BloodSugarModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getCustomerNum(Activity activity, ProcotolCallBack callBack, String userid) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        // This request is built differently from most in this class. getBaseData takes the service
        // "hmylpatientttpservice" and the method name, so they travel in the data map, and
        // getBaseConfig gets only the tag.
        Map<String, String> dataMap = getBaseData(activity, "hmylpatientttpservice", "getCustomerNum");
        dataMap.put("patientid", userid);
        RequestConfig config = getBaseConfig("rq_getCustomerNum");
        config.setCls(MyDoctorModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void bindWeicedevice(ProcotolCallBack callBack, BaseProtocolActivity activity, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        // Weice devices are keyed by "devicesn", while the Xty methods send the same code argument
        // as "deviceimei". Swapping the keys between device families would send the value under a
        // field the endpoint does not read.
        dataMap.put("devicesn", code);
        RequestConfig config = getNewBaseConfig("rq_set_weice_binding", "weicegprs", "bindweicegprsdevice");
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void unbindWeicedevice(ProcotolCallBack callBack, BaseProtocolActivity activity, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("devicesn", code);
        RequestConfig config = getNewBaseConfig("rq_set_weice_unbind", "weicegprs", "unbindweicegprsdevice");
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getWeiceUserdeviceinfo(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_get_weice_userdeviceinfo", "weicegprs", "getuserweicegprsdevice");
        config.setCls(WeiceDeviceModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void setWeiceRecords(ProcotolCallBack callBack, BaseProtocolActivity activity, String sn, String records, String replace) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        // sn, records and replace are passed through as given, so any formatting of the record
        // list is done by the caller.
        dataMap.put("sn", sn);
        dataMap.put("records", records);
        dataMap.put("replace", replace);
        // Record uploads and unit changes go to class "weice", while binding, unbinding and device
        // lookup use "weicegprs". Both uploads and unit changes parse their reply as
        // WeiceUploadModel.
        RequestConfig config = getNewBaseConfig("rq_set_weice_records", "weice", "uploaduserdevicerecords");
        config.setCls(WeiceUploadModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void setWeiceUnit(ProcotolCallBack callBack, BaseProtocolActivity activity, String unit) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("unit", unit);
        RequestConfig config = getNewBaseConfig("rq_set_weice_unit", "weice", "updateunit");
        config.setCls(WeiceUploadModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void bindXtydevice(ProcotolCallBack callBack, BaseProtocolActivity activity, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("deviceimei", code);
        // Binding goes through "binduserdevicebyapp", while unbinding uses "unbinduserdevice" with
        // the same "deviceimei" key.
        RequestConfig config = getNewBaseConfig("rq_xiaotangyi_binding", "xty", "binduserdevicebyapp");
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getXtyUserdeviceinfo(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_get_xiaotangyi_userdeviceinfo", "xty", "getuserdevicebyapp");
        config.setCls(XtyDeviceModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void unbindXtydevice(ProcotolCallBack callBack, BaseProtocolActivity activity, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("deviceimei", code);
        RequestConfig config = getNewBaseConfig("rq_xiaotangyi_unbind", "xty", "unbinduserdevice");
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void sendVoiceCode(ProcotolCallBack callBack, BaseProtocolActivity activity, String mobile) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("mobile", mobile);
        RequestConfig config = getNewBaseConfig("rq_sendVoiceCode", "user", "send_voice_code");
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getUserPhoneEducationList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_get_phone_education_list", "education", "getUserPhoneEducationList");
        config.setElement(PhoneTeachModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getPatientServiceList(ProcotolCallBack callBack, BaseProtocolActivity activity, String doctorId, String patientId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        // Service list and service status are both scoped to one doctor and one patient. The "all"
        // variants below send only patientid.
        dataMap.put("doctorid", doctorId);
        dataMap.put("patientid", patientId);
        RequestConfig config = getNewBaseConfig("rq_get_patient_service_list", "doctorservice", "getpatientservicelist");
        config.setElement(DoctorServiceModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getPatientAllServiceList(ProcotolCallBack callBack, BaseProtocolActivity activity, String patientId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("patientid", patientId);
        RequestConfig config = getNewBaseConfig("rq_get_patient_all_service_list", "doctorservice", "getpatientallproductlist");
        config.setElement(DoctorAllServiceModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getPatientAllPhoneeduList(ProcotolCallBack callBack, BaseProtocolActivity activity, String patientId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("patientid", patientId);
        RequestConfig config = getNewBaseConfig("rq_get_patient_all_phoneedu_list", "doctorservice", "getpatientallphoneedulist");
        config.setElement(DoctorAllPhoneeduModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getPatientServiceStatus(ProcotolCallBack callBack, BaseProtocolActivity activity, String doctorId, String patientId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("doctorid", doctorId);
        dataMap.put("patientid", patientId);
        RequestConfig config = getNewBaseConfig("rq_get_patient_service_status", "doctorservice", "getpatientservicestatus");
        config.setCls(ServiceStatusModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void setLogIn(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        // Log in and log out send identical fields, userid from getUserId and usetype "2", and
        // differ only in the method name "in" or "out".
        dataMap.put("userid", getUserId());
        dataMap.put("usetype", "2");
        RequestConfig config = getNewBaseConfig("rq_setLogIN", "log", "in");
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void setLogOut(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", getUserId());
        dataMap.put("usetype", "2");
        RequestConfig config = getNewBaseConfig("rq_setLogOUT", "log", "out");
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getDoctorIdList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_getDoctorIdList", "user", "doctoridlist");
        config.setCls(DoctorIdModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getMyDoctorIdList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        // This follows the same getBaseData/getBaseConfig path as getCustomerNum. The patient id
        // comes from getUserId, not from a parameter, so it always refers to the current user.
        Map<String, String> dataMap = getBaseData(activity, "hmylpatientttpservice", "getMyDoctorIdList");
        dataMap.put("patientid", getUserId());
        RequestConfig config = getBaseConfig("rq_getMyDoctorIdList");
        config.setCls(TangDoctorIdModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void addRecordDrugTemplate(ProcotolCallBack callBack, BaseProtocolActivity activity, String drugid, String drugname, String drugdetail, String beforeDrugid, String beforeDrugname) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("drugid", drugid);
        dataMap.put("drugname", drugname);
        dataMap.put("drugdetail", drugdetail);
        // The previous drug's id and name go in the same call as the new drug's id, name and
        // detail, so the server receives the replacement as one request.
        dataMap.put("beforedrugid", beforeDrugid);
        dataMap.put("beforedrugname", beforeDrugname);
        RequestConfig config = getNewBaseConfig("rq_addRecordDrugTemplate", "userdrug", "record_drug_template");
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getDrugSignInfo(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_drugSignInfo", "userdrug", "drug_sign_info");
        config.setCls(DrugSignInfoModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getDrugSign(ProcotolCallBack callBack, BaseProtocolActivity activity, String signTime, String drugTemplateId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("drugtemplateid", drugTemplateId);
        dataMap.put("signtime", signTime);
        RequestConfig config = getNewBaseConfig("rq_drugSign", "userdrug", "drug_sign");
        // Signing replies parse into DrugSignInfoModel, the same type getDrugSignInfo uses, so
        // both can feed the same display.
        config.setCls(DrugSignInfoModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getTemplateList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_templateList", "userdrug", "template_list");
        config.setElement(DrugTemplateModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    public void getTemplateInfo(ProcotolCallBack callBack, BaseProtocolActivity activity, String drugid) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("drugname", drugid);
        RequestConfig config = getNewBaseConfig("rq_templateInfo", "userdrug", "template_info");
        config.setElement(DrugTemplateInfoModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

}
