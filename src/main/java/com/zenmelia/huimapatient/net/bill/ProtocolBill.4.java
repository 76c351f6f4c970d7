package com.zenmelia.huimapatient.net.bill;

import android.app.Activity;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.AdviseTimeModel;
import com.zenmelia.huimapatient.model.DateModel;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.model.HospitalModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.OrderModel;
import com.zenmelia.huimapatient.model.PlaceModel;
import com.zenmelia.huimapatient.model.ReportModel;
import com.zenmelia.huimapatient.model.SymptomModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务流程清单 集合在这里面
 */
public class ProtocolBill implements AppConfig, RequestCodeSet {

    /**
     * 获取糖尿病类型
     */
    public void getDiabetesTypeList(ProcotolCallBack back, BaseProtocolActivity activity) {
        // Each call builds a fresh task, parameter map and config, and no state is kept on the
        // bill between calls.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDiabetesTypeList";
        Map<String, String> map = getBaseData(activity, "hmyldrughttpservice", methodName);
        // Every call here that sends a usertype uses the same fixed value "2".
        map.put("usertype", "2");
        RequestConfig config = getBaseConfig("rq_get_type");
        // The result is an ArrayList of SymptomModel, and the onset and current symptom lists use
        // the same element type.
        config.setCls(ArrayList.class);
        config.setElement(SymptomModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取病历检查报告
     */
    public void getReportList(ProcotolCallBack back, BaseProtocolActivity activity, String patientid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getReportList";
        // Report calls use hmylrecordhttpservice, the same service as the drug record calls, not
        // the drug service used for the symptom lists.
        Map<String, String> map = getBaseData(activity, "hmylrecordhttpservice", methodName);
        map.put("patientid", patientid);
        RequestConfig config = getBaseConfig("rq_get_report");
        config.setCls(ArrayList.class);
        config.setElement(ReportModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 添加病历检查报告
     */
    public void recordReport(ProcotolCallBack back, BaseProtocolActivity activity, String id,
                             ArrayList<String> imgs, String placeId) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在上传...");
        String methodName = "recordReport";
        Map<String, String> map = getBaseData(activity, "hmylrecordhttpservice", methodName);
        map.put("patientid", id);
        map.put("indicatorsid", "M0000000000018");
        // reportids stays empty here, while delReport fills it with the report id. Both methods
        // must keep sending this key.
        map.put("reportids", "");
        Map<String, String> files = new HashMap<>();
        // Each image path becomes its own file part, keyed imgs0, imgs1 and so on, so three paths
        // give imgs0, imgs1 and imgs2. An empty list sends no file parts, and a null list throws
        // NullPointerException at imgs.size().
        for (int i = 0; i < imgs.size(); i++) {
            files.put("imgs" + i, imgs.get(i));
        }
        RequestConfig config = getBaseConfig("rq_record_report");
        config.setFiles(files);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 删除病历检查报告
     */
    public void delReport(ProcotolCallBack back, BaseProtocolActivity activity, String id, ArrayList<String> imgs, String reportId) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在上传...");
        // Sends the same service method as recordReport, with the same fixed indicatorsid. Only
        // reportids and the request code differ, so the server tells a delete apart by reportids
        // and the caller by "rq_del_record_report".
        String methodName = "recordReport";
        Map<String, String> map = getBaseData(activity, "hmylrecordhttpservice", methodName);
        map.put("patientid", id);
        map.put("indicatorsid", "M0000000000018");
        map.put("reportids", reportId);
        Map<String, String> files = new HashMap<>();
        // Keys follow recordReport: the i-th path goes under "imgs" + i, so two paths yield imgs0
        // and imgs1.
        for (int i = 0; i < imgs.size(); i++) {
            files.put("imgs" + i, imgs.get(i));
        }
        RequestConfig config = getBaseConfig("rq_del_record_report");
        config.setFiles(files);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取发病症状列表
     */
    public void getOnsetSymptomsList(ProcotolCallBack back, BaseProtocolActivity activity) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getOnsetSymptomsList";
        Map<String, String> map = getBaseData(activity, "hmyldrughttpservice", methodName);
        map.put("usertype", "2");
        RequestConfig config = getBaseConfig("rq_get_onsetsymptoms");
        config.setCls(ArrayList.class);
        config.setElement(SymptomModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取当前症状列表
     */
    public void getCurSymptomsList(ProcotolCallBack back, BaseProtocolActivity activity) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getCurSymptomsList";
        Map<String, String> map = getBaseData(activity, "hmyldrughttpservice", methodName);
        map.put("usertype", "2");
        RequestConfig config = getBaseConfig("rq_get_cursymptoms");
        config.setCls(ArrayList.class);
        config.setElement(SymptomModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 根据病历记录获取用药列表
     */
    public void getDrugInfoByRecord(ProcotolCallBack back, BaseProtocolActivity activity, String recordId) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDrugInfoByRecord";
        Map<String, String> map = getBaseData(activity, "hmylrecordhttpservice", methodName);
        map.put("recordid", recordId);
        RequestConfig config = getBaseConfig("rq_get_drug_by_record");
        config.setCls(ArrayList.class);
        config.setElement(DrugModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 病历记录 用药
     */
    public void recordDrugInfo(ProcotolCallBack back, BaseProtocolActivity activity, String recordId,
                               String drugType, String drugIds, String drugnames, String drugcount, String patientId) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在上传...");
        String methodName = "recordDrugInfo";
        Map<String, String> map = getBaseData(activity, "hmylrecordhttpservice", methodName);
        map.put("recordid", recordId);
        map.put("drugtype", drugType);
        map.put("drugids", drugIds);
        map.put("drugnames", drugnames);
        map.put("drugcount", drugcount);
        map.put("indicatorsid", "M0000000000001");
        map.put("patientid", patientId);
        RequestConfig config = getBaseConfig("rq_record_drug");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 病历记录 用药
     */
    public void recordDrugInfo(ProcotolCallBack back, BaseProtocolActivity activity, String recordId,
                               String drugType, String drugIds, String drugnames, String drugcount, String patientId, String adddate,
                               String remark) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在上传...");
        String methodName = "recordDrugInfo";
        Map<String, String> map = getBaseData(activity, "hmylrecordhttpservice", methodName);
        map.put("recordid", recordId);
        map.put("drugtype", drugType);
        map.put("drugids", drugIds);
        map.put("drugnames", drugnames);
        map.put("drugcount", drugcount);
        map.put("indicatorsid", "M0000000000001");
        map.put("patientid", patientId);
        // remark and adddate are the only keys this overload adds to the shorter one.
        map.put("remark", remark);
        map.put("adddate", adddate);
        // Both recordDrugInfo overloads pass "rq_record_drug", so the callback gets the same code
        // whether or not remark and adddate were sent.
        RequestConfig config = getBaseConfig("rq_record_drug");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取省列表
     */
    public void getProviceList(ProcotolCallBack back, BaseProtocolActivity activity) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getProviceList";
        // Province, city and area lists all come back as PlaceModel lists. The province list takes
        // no filter, while city and area take the parent areaid.
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        RequestConfig config = getBaseConfig("rq_select_province");
        config.setCls(ArrayList.class);
        config.setElement(PlaceModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取市级列表
     */
    public void getCityList(ProcotolCallBack back, BaseProtocolActivity activity, String areaid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getCityList";
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        map.put("areaid", areaid);
        RequestConfig config = getBaseConfig("rq_select_city");
        config.setCls(ArrayList.class);
        config.setElement(PlaceModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取区县列表
     */
    public void getAreaList(ProcotolCallBack back, BaseProtocolActivity activity, String areaid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getAreaList";
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        map.put("areaid", areaid);
        RequestConfig config = getBaseConfig("rq_select_area");
        config.setCls(ArrayList.class);
        config.setElement(PlaceModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取医院列表
     */
    public void getHospitalList(ProcotolCallBack back, BaseProtocolActivity activity,
                                String areaid, String searchdata, String page) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getHospitalList";
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        // areaid, searchdata and page go out unchanged, so any paging or filter value must already
        // be a string the service accepts.
        map.put("areaid", areaid);
        map.put("searchdata", searchdata);
        map.put("page", page);
        // Every paged call in this class fixes pagesize at "20", so callers only advance page. For
        // example, page "2" asks for the second block of 20.
        map.put("pagesize", "20");
        RequestConfig config = getBaseConfig("rq_search_hopsital");
        config.setCls(ArrayList.class);
        config.setElement(HospitalModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取医生列表
     */
    public void getDoctorList(ProcotolCallBack back, BaseProtocolActivity activity,
                              String searchdata, String hospitalid, String page) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDoctorList";
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        map.put("searchdata", searchdata);
        map.put("hospitalid", hospitalid);
        map.put("page", page);
        map.put("pagesize", "20");
        RequestConfig config = getBaseConfig("rq_search_doctor");
        config.setCls(ArrayList.class);
        config.setElement(MyDoctorModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取我的医生列表
     */
    public void getMyDoctorList(ProcotolCallBack back, BaseProtocolActivity activity, String patientid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "");
        String methodName = "getMyDoctorList";
        Map<String, String> map = getBaseData(activity, "hmylpatientttpservice", methodName);
        map.put("patientid", patientid);
        RequestConfig config = getBaseConfig("rq_get_my_doctor");
        config.setCls(ArrayList.class);
        config.setElement(MyDoctorModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取我的医生信息
     */
    public void getDoctorInfo(ProcotolCallBack back, BaseProtocolActivity activity, String patientid, String doctorid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDoctorInfo";
        Map<String, String> map = getBaseData(activity, "hmylpatientttpservice", methodName);
        map.put("patientid", patientid);
        map.put("doctorid", doctorid);
        RequestConfig config = getBaseConfig("rq_get_doctor_info");
        // The result type is a single MyDoctorModel, not an ArrayList as in the doctor list calls.
        config.setCls(MyDoctorModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取我的医生信息
     */
    public void getDoctorInfo2(ProcotolCallBack back, BaseProtocolActivity activity, String patientid, String doctorid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDoctorInfo";
        Map<String, String> map = getBaseData(activity, "hmylpatientttpservice", methodName);
        map.put("patientid", patientid);
        map.put("doctorid", doctorid);
        // Apart from the request code, this matches getDoctorInfo, so the request code is the only
        // thing that tells the two responses apart.
        RequestConfig config = getBaseConfig("rq_get_doctor_info2");
        config.setCls(MyDoctorModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取医生可预约时间列表
     */
    public void getDoctorWorkingTime(Activity activity, ProcotolCallBack back, String doctorid) {
        // This call takes a plain Activity, placed before the callback, and uses the constructor
        // without a loading message. It is the only call in this class that does not require a
        // BaseProtocolActivity.
        BaseAsyncTask task = new BaseAsyncTask(activity, back);
        String methodName = "getDoctorWorkingTime";
        Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", methodName);
        map.put("doctorid", doctorid);
        RequestConfig config = getBaseConfig("rq_get_visit_time");
        // Only the element type is set here, and no container class is given.
        config.setElement(DateModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取医生列表
     */
    public void getDoctorList(ProcotolCallBack back, BaseProtocolActivity activity, String page,
                              String searchsort, String searchdata, String proviceid, String cityid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        // Uses the same service method as the three-argument getDoctorList, but with its own
        // request code. It sends sort and province and city filters in place of hospitalid.
        String methodName = "getDoctorList";
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        map.put("page", page);
        map.put("pagesize", "20");
        map.put("searchsort", searchsort);
        map.put("searchdata", searchdata);
        map.put("proviceid", proviceid);
        map.put("cityid", cityid);
        RequestConfig config = getBaseConfig("rq_get_doctor_list_info");
        config.setCls(ArrayList.class);
        config.setElement(MyDoctorModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 添加点赞
     */
    public void savePraiseDoctor(ProcotolCallBack back, BaseProtocolActivity activity,
                                 String patientid, String doctorid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在点赞...");
        String methodName = "savePraiseDoctor";
        Map<String, String> map = getBaseData(activity, "hmylpatientttpservice", methodName);
        map.put("patientid", patientid);
        map.put("doctorid", doctorid);
        RequestConfig config = getBaseConfig("rq_save_praise_doctor");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 添加点赞
     */
    public void savePraiseDoctor2(ProcotolCallBack back, BaseProtocolActivity activity,
                                  String patientid, String doctorid, String praisedoctor, String status) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在点赞...");
        // Uses the same service method as savePraiseDoctor, but also sends praisedoctor and status
        // and answers under its own request code.
        String methodName = "savePraiseDoctor";
        Map<String, String> map = getBaseData(activity, "hmylpatientttpservice", methodName);
        map.put("patientid", patientid);
        map.put("doctorid", doctorid);
        map.put("praisedoctor", praisedoctor);
        map.put("status", status);
        RequestConfig config = getBaseConfig("rq_save_praise_doctor2");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 删除医生
     */
    public void removeDoctor(ProcotolCallBack back, BaseProtocolActivity activity,
                             String patientid, String patientname, String doctorid, String doctortype, String remark) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在删除...");
        String methodName = "removeDoctor";
        Map<String, String> map = getBaseData(activity, "hmylpatientttpservice", methodName);
        map.put("patientid", patientid);
        map.put("patientname", patientname);
        map.put("doctorid", doctorid);
        map.put("remark", remark);
        map.put("doctortype", doctortype);
        RequestConfig config = getBaseConfig("rq_remove_doctor");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 取消申请
     */
    public void cancelApply(ProcotolCallBack back, BaseProtocolActivity activity,
                            String patientid, String patientname, String doctorid, String applyid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在删除...");
        // This call and addDoctor go to hmylhospitalhttpservice, while removeDoctor goes to
        // hmylpatientttpservice. Keep each method on the service it names.
        String methodName = "cancelApply";
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        map.put("patientid", patientid);
        map.put("patientname", patientname);
        map.put("doctorid", doctorid);
        map.put("applyid", applyid);
        RequestConfig config = getBaseConfig("rq_cancelApply");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 添加医生
     */
    public void addDoctor(ProcotolCallBack back, BaseProtocolActivity activity,
                          String patientid, String doctorid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在添加...");
        String methodName = "addDoctor";
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        map.put("patientid", patientid);
        map.put("doctorid", doctorid);
        RequestConfig config = getBaseConfig("rq_add_doctor");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取代诊列表
     */
    public void getPatientAdviseList(ProcotolCallBack back,
                                     BaseProtocolActivity activity, String patientid, String page) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "");
        String methodName = "getPatientAdviseList";
        Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", methodName);
        map.put("page", page);
        map.put("pagesize", "20");
        map.put("patientid", patientid);
        map.put("usertype", "2");
        RequestConfig config = getBaseConfig("rq_get_advise");
        config.setCls(ArrayList.class);
        config.setElement(OrderModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 取消代诊
     */
    public void cancelAdvise(ProcotolCallBack back,
                             BaseProtocolActivity activity, String patientid, String orderid, String operflag) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "cancelAdvise";
        Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", methodName);
        map.put("orderid", orderid);
        // operflag is passed through unchanged, and this class gives it no meaning of its own.
        map.put("operflag", operflag);
        map.put("patientid", patientid);
        RequestConfig config = getBaseConfig("rq_cancelAdvise");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取医生可代诊时间列表
     */
    public void getDoctorAdviseTimeList(ProcotolCallBack back,
                                        BaseProtocolActivity activity, String doctorid, String orderdate) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDoctorAdviseTimeList";
        Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", methodName);
        map.put("doctorid", doctorid);
        // The date string is sent exactly as given, with no parsing or formatting here.
        map.put("orderdate", orderdate);
        RequestConfig config = getBaseConfig("rq_get_advise_time");
        config.setCls(ArrayList.class);
        config.setElement(AdviseTimeModel.class);
        config.setData(map);
        task.execute(config);
    }

}
