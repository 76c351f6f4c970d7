package com.zenmelia.huimapatient.net.bill;

import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.CalorieModel;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.model.GlucometerModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.SportHistoryModel;
import com.zenmelia.huimapatient.model.SportModel;
import com.zenmelia.huimapatient.model.SportTypeModel;
import com.zenmelia.huimapatient.model.SymptomModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;

import java.util.ArrayList;
import java.util.Map;

// Builds and runs network requests for the exercise, knowledge, record and drug services.
public class ProtocolBill implements AppConfig, RequestCodeSet {

    /**
     * 停止运动
     *
     * @param userid 用户id
     * @param step   步数
     */
    public void stopExercise(ProcotolCallBack call,
                             BaseProtocolActivity activity, String userid, String step) {
        // Unlike most methods in this class, this one builds the task with (activity, call) and no
        // message argument.
        BaseAsyncTask task = new BaseAsyncTask(activity, call);
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("step", step);
        // Exercise requests hand the service name and the method name to the config builder. The
        // knowledge, record and drug calls below put them into the data map through getBaseData
        // instead.
        RequestConfig reqConfig = getNewBaseConfig("rq_get_suport_exercise_stop",
                "exercise",
                "exercise");
        // setCls maps the response to a single SportModel, while the list requests below use
        // setElement.
        reqConfig.setCls(SportModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 初始化
     *
     * @param userid 用户id
     * @param step   步数
     */
    public void getexerciseInit(ProcotolCallBack call,
                                BaseProtocolActivity activity, String userid, String step) {
        // The empty third argument is the message text. The knowledge, drug and record calls pass
        // "正在加载..." or "正在提交..." instead.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("step", step);
        RequestConfig reqConfig = getNewBaseConfig("rq_get_suport_exercise_init",
                "exercise",
                "exercise");
        reqConfig.setCls(SportModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 点赞排名列表（排行榜）
     *
     * @param userid 用户id
     */
    public void getexerciseRank(ProcotolCallBack call,
                                BaseProtocolActivity activity, String userid) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        // Neither setCls nor setElement is called here, unlike getexerciseInit.
        RequestConfig reqConfig = getNewBaseConfig("rq_get_suport_exercise_rank",
                "exercise", "exerciseRank");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 点赞
     *
     * @param userid       用户id
     * @param praiseuserid 被点赞用户id
     */
    public void parise(ProcotolCallBack call,
                       BaseProtocolActivity activity, String userid,
                       String praiseuserid) {
        // This is built with (activity, call), like stopExercise, rather than the three-argument
        // form.
        BaseAsyncTask task = new BaseAsyncTask(activity, call);
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("praiseuserid", praiseuserid);
        RequestConfig reqConfig = getNewBaseConfig("rq_get_suport_exercise_parise",
                "exercise",
                "parise");
        // Neither setCls nor setElement is called for this request.
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 根据运动类型和运动时长取得运动消耗卡路里
     */
    public void getCalorie(ProcotolCallBack call,
                           BaseProtocolActivity activity, String exercisetypeid,
                           String exercisetime) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("exercisetypeid", exercisetypeid);
        data.put("exercisetime", exercisetime);
        // Both inputs are sent as the given strings, and exercisetime is not parsed or checked
        // here. The response is mapped to one CalorieModel.
        RequestConfig reqConfig = getNewBaseConfig("rq_get_calorie",
                "exercise",
                "getCalorie");
        reqConfig.setCls(CalorieModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 根据日期范围取得运动历史记录，每页20条
     */
    public void getRecord(ProcotolCallBack call,
                          BaseProtocolActivity activity, String userid,
                          String startdate, String enddate, int page) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("startdate", startdate);
        data.put("enddate", enddate);
        // The int page is turned into its decimal text, so page 3 becomes "3". The page size is
        // fixed at 20 and cannot be chosen by the caller.
        data.put("page", "" + page);
        data.put("pagesize", "20");
        RequestConfig reqConfig = getNewBaseConfig("rq_get_record_sport",
                "exercise", "getRecord");
        // Only the element type is set, with no cls, whereas getLatestRecordInfo sets both
        // ArrayList and its element.
        reqConfig.setElement(SportHistoryModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 添加运动记录
     *
     * @param userid 用户id
     * @param exercisetypeid 运动类型id
     * @param startTime 开始运动时间
     * @param exercisetime 运动时长
     * @param calorie 消耗卡路里
     * @param remark 备注
     */
    public void addExercis(ProcotolCallBack call,
                           BaseProtocolActivity activity, String userid,
                           String exercisetypeid, String startTime, String exercisetime,
                           String calorie, String remark) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("exercisetypeid", exercisetypeid);
        data.put("exercisetime", exercisetime);
        data.put("calorie", calorie);
        // The parameter startTime is sent under the lower-case key starttime, which is the same
        // key updateExerciseRecord uses.
        data.put("starttime", startTime);
        data.put("remark", remark);
        RequestConfig reqConfig = getNewBaseConfig("rq_add_exercis",
                "exercise", "addExercis");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 修改运动记录
     *
     * @param acskey 需要修改运动记录的id
     * @param userid 用户id
     * @param exercisetypeid 运动类型id
     * @param starttime 开始运动时间
     * @param exercisetime 运动时长
     * @param calorie 消耗卡路里
     * @param remark 备注
     */
    public void updateExerciseRecord(ProcotolCallBack call,
                                     BaseProtocolActivity activity, String acskey, String userid,
                                     String exercisetypeid, String starttime, String exercisetime,
                                     String calorie, String remark) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        // acskey identifies the record to change, and all other fields are sent again along with
        // it.
        data.put("acskey", acskey);
        data.put("userid", userid);
        data.put("exercisetypeid", exercisetypeid);
        data.put("exercisetime", exercisetime);
        data.put("calorie", calorie);
        data.put("starttime", starttime);
        data.put("remark", remark);
        RequestConfig reqConfig = getNewBaseConfig("rq_update_exercis",
                "exercise", "updateExerciseRecord");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 删除运动记录
     *
     * @param acskey 需要删除运动记录的id
     */
    public void delectExerciseRecord(ProcotolCallBack call,
                                     BaseProtocolActivity activity, String acskey) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        // Only the record id is sent, with no userid going with the delete.
        data.put("acskey", acskey);
        RequestConfig reqConfig = getNewBaseConfig("rq_delete_sport",
                "exercise", "delectExerciseRecord");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 搜索运动类型
     *
     * @param searchterm      搜索关键字
     */
    public void getSeekExercise(ProcotolCallBack call,
                                BaseProtocolActivity activity, String searchterm) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("searchterm", searchterm);
        RequestConfig reqConfig = getNewBaseConfig("rq_get_seek_exercise",
                "exercise", "getSeekExercise");
        reqConfig.setElement(SportTypeModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 搜索运动相关知识
     *
     * @param searchterm      搜索关键字
     */
    public void getMovementKnowledge(ProcotolCallBack call,
                                     BaseProtocolActivity activity, String searchterm) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("searchterm", searchterm);
        RequestConfig reqConfig = getNewBaseConfig("rq_get_move_ment_knowledge",
                "exercise", "getMovementKnowledge");
        reqConfig.setElement(KnowledgeModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 获取运动类型
     */
    public void getexerciseType(ProcotolCallBack call,
                                BaseProtocolActivity activity) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        // Apart from the base data, nothing is sent with this request, whose request code is
        // rq_suport_target.
        RequestConfig reqConfig = getNewBaseConfig("rq_suport_target",
                "exercise", "exerciseType");
        reqConfig.setElement(SportTypeModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 健康科普获取知识信息
     *
     * @param knowledgeid     知识id
     * @param userid          用户id
     */
    public void getKnowledgeInfo(ProcotolCallBack call,
                                 BaseProtocolActivity activity, String knowledgeid, String userid) {
        // Unlike the other knowledge calls, this one passes an empty message argument.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getBaseData(activity, "hmylknowledgettpservice",
                "getKnowledgeInfo");
        data.put("knowledgeid", knowledgeid);
        data.put("userid", userid);
        // Only the request code goes to the config here, because the service and method name were
        // already put into the data map above.
        RequestConfig reqConfig = getBaseConfig("rq_getKnowledgeInfo");
        reqConfig.setCls(KnowledgeModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 搜索科普，每页20条
     *
     * @param searchdata    标题关键词
     * @param userid        用户id
     * @param page          页码
     */
    public void searchKnowledge(ProcotolCallBack call,
                                BaseProtocolActivity activity, String searchdata, String userid,
                                String page) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity,
                "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylknowledgettpservice",
                "searchKnowledge");
        data.put("searchdata", searchdata);
        data.put("userid", userid);
        // page is passed through as text without any check, unlike getRecord, which takes an int.
        data.put("page", page);
        data.put("pagesize", "20");
        RequestConfig reqConfig = getBaseConfig("rq_searchknowledge");
        reqConfig.setElement(KnowledgeModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 获取收藏知识列表，每页20条
     *
     * @param userid          用户id
     * @param page            页码
     */
    public void getCollectKnowledge(ProcotolCallBack call,
                                    BaseProtocolActivity activity, String userid, String page) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylknowledgettpservice",
                "getCollectKnowledge");
        data.put("userid", userid);
        data.put("page", page);
        data.put("pagesize", "20");
        RequestConfig reqConfig = getBaseConfig("rq_getcollectknowledge");
        reqConfig.setElement(KnowledgeModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 收藏知识
     *
     * @param userid          用户id
     * @param knowledgeid     知识id
     */
    public void collectKnowledge(ProcotolCallBack call,
                                 BaseProtocolActivity activity, String userid, String knowledgeid) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylknowledgettpservice",
                "collectKnowledge");
        data.put("userid", userid);
        data.put("knowledgeid", knowledgeid);
        RequestConfig reqConfig = getBaseConfig("rq_collectKnowledge");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 取消收藏知识
     *
     * @param userid          用户id
     * @param knowledgeid     知识id
     * @param type            类型
     */
    public void cancelCollectKnowledge(ProcotolCallBack call,
                                       BaseProtocolActivity activity, String userid, String knowledgeid, String type) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylknowledgettpservice",
                "cancelCollectKnowledge");
        data.put("userid", userid);
        data.put("knowledgeid", knowledgeid);
        // type is sent unchanged, and this class does not check its value.
        data.put("type", type);
        RequestConfig reqConfig = getBaseConfig("rq_cancelCollectKnowledge");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }


    /**
     * 提交体温/血压/血糖/心跳等数据信息
     *
     * @param indicatorsid     当前指标id
     * @param indicatorsdata  录入记录数据
     * @param indicatorsvalue 当前指标数值类型
     * @param remark1         附加信息1
     * @param remark2         附加信息2
     * @param remark          备注
     */
    public void submitRecordInfo(ProcotolCallBack call,
                                 BaseProtocolActivity activity, String patientid, String indicatorsid,
                                 String indicatorsdata, String indicatorsvalue,
                                 String remark1, String remark2, String remark) {
        // This is the only submit variant that sends remark together with indicatorsvalue.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "submitRecordInfo");
        data.put("patientid", patientid);
        data.put("indicatorsdata", indicatorsdata);
        data.put("indicatorsvalue", indicatorsvalue);
        data.put("indicatorsid", indicatorsid);
        data.put("remark1", remark1);
        data.put("remark2", remark2);
        data.put("remark", remark);
        RequestConfig reqConfig = getBaseConfig("rq_submit_record");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 提交体温/血压/血糖/心跳等数据信息（带录入时间）
     *
     * @param indicatorsid     当前指标id
     * @param indicatorsdata  录入记录数据
     * @param adddate         录入记录时间
     * @param remark          备注
     * @param remark1         附加信息1
     * @param remark2         附加信息2
     */
    public void submitRecordInfo4(ProcotolCallBack call,
                                 BaseProtocolActivity activity, String patientid, String indicatorsid,
                                 String indicatorsdata, String adddate,
                                 String remark, String remark1, String remark2) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "submitRecordInfo");
        data.put("patientid", patientid);
        data.put("indicatorsdata", indicatorsdata);
        // This variant sends adddate in place of indicatorsvalue, so no value type goes with this
        // call.
        data.put("adddate", adddate);
        data.put("indicatorsid", indicatorsid);
        data.put("remark", remark);
        data.put("remark1", remark1);
        data.put("remark2", remark2);
        // All four submit variants use the request code rq_submit_record. A callback therefore
        // cannot tell from the code alone which variant produced the response.
        RequestConfig reqConfig = getBaseConfig("rq_submit_record");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 提交体温/血压/血糖/心跳等数据信息
     *
     * @param indicatorsid     当前指标id
     * @param indicatorsdata  录入记录数据
     * @param indicatorsvalue 当前指标数值类型
     * @param remark1         附加信息1
     * @param remark2         附加信息2
     */
    public void submitRecordInfo(ProcotolCallBack call,
                                 BaseProtocolActivity activity, String patientid, String indicatorsid,
                                 String indicatorsdata, String indicatorsvalue,
                                 String remark1, String remark2) {
        // This matches the nine-argument overload, except that no remark key is put into the data.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "submitRecordInfo");
        data.put("patientid", patientid);
        data.put("indicatorsdata", indicatorsdata);
        data.put("indicatorsvalue", indicatorsvalue);
        data.put("indicatorsid", indicatorsid);
        data.put("remark1", remark1);
        data.put("remark2", remark2);
        RequestConfig reqConfig = getBaseConfig("rq_submit_record");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 提交体温/血压/血糖/心跳等数据信息，eidttype 固定为 2
     *
     * @param indicatorsid     当前指标id
     * @param indicatorsdata  录入记录数据
     * @param indicatorsvalue 当前指标数值类型
     * @param remark1         附加信息1
     * @param remark2         附加信息2
     */
    public void submitRecordInfo3(ProcotolCallBack call,
                                  BaseProtocolActivity activity, String patientid, String indicatorsid,
                                  String indicatorsdata, String indicatorsvalue,
                                  String remark1, String remark2) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "submitRecordInfo");
        data.put("patientid", patientid);
        data.put("indicatorsdata", indicatorsdata);
        data.put("indicatorsvalue", indicatorsvalue);
        data.put("indicatorsid", indicatorsid);
        data.put("remark1", remark1);
        data.put("remark2", remark2);
        // The key is spelled eidttype and its value is always "2" for this variant. No other
        // submit variant puts this key.
        data.put("eidttype", "2");
        RequestConfig reqConfig = getBaseConfig("rq_submit_record");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 提交体温/血压/心跳数据信息
     *
     * @param indicatorsid     当前指标id
     * @param indicatorsdata  录入记录数据
     */
    public void submitRecordInfo2(ProcotolCallBack call,
                                  BaseProtocolActivity activity, String patientid, String indicatorsid,
                                  String indicatorsdata) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "submitRecordInfo2");
        data.put("patientid", patientid);
        data.put("indicatorsdata", indicatorsdata);
        data.put("indicatorsid", indicatorsid);
        // This shares the request code rq_submit_record with the other submit variants, but it
        // calls the service method submitRecordInfo2 rather than submitRecordInfo. It also sends
        // no indicatorsvalue and no remarks.
        RequestConfig reqConfig = getBaseConfig("rq_submit_record");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 获取最新记录
     *
     * @param patientid       用户ID
     */
    public void getLatestRecordInfo(ProcotolCallBack call,
                                    BaseProtocolActivity activity, String patientid) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "getLatestRecordInfo");
        data.put("patientid", patientid);
        RequestConfig reqConfig = getBaseConfig("rq_get_record");
        // Both cls and element are set, so the response is described as an ArrayList of
        // RecordCompleteModel.
        reqConfig.setCls(ArrayList.class);
        reqConfig.setElement(RecordCompleteModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 获取常用症状
     */
    public void getConSymptomsList(ProcotolCallBack call,
                                   BaseProtocolActivity activity) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getConSymptomsList");
        // usertype is always "2" in every drug service call in this class.
        data.put("usertype", "2");
        RequestConfig reqConfig = getBaseConfig("rq_get_consymptoms");
        reqConfig.setCls(ArrayList.class);
        reqConfig.setElement(SymptomModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 获取常用疾病
     */
    public void getConDiseaseList(ProcotolCallBack call,
                                  BaseProtocolActivity activity) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getConDiseaseList");
        data.put("usertype", "2");
        RequestConfig reqConfig = getBaseConfig("rq_get_condisease");
        reqConfig.setCls(ArrayList.class);
        // Diseases use the same SymptomModel element type as symptoms. Only the method name and
        // the request code differ.
        reqConfig.setElement(SymptomModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 获取药品列表
     *
     * @param searchdata    需要搜索的数据
     */
    public void getDrugInfoList(ProcotolCallBack call,
                                BaseProtocolActivity activity, String searchdata) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getDrugInfoList");
        data.put("usertype", "2");
        // Page 1 with a page size of 1000 means one call returns at most the first 1000 drugs.
        // Nothing in this class asks for later pages.
        data.put("page", "1");
        data.put("pagesize", "1000");
        data.put("searchdata", searchdata);
        RequestConfig reqConfig = getBaseConfig("rq_get_drug");
        reqConfig.setCls(ArrayList.class);
        reqConfig.setElement(DrugModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 获取药品列表
     *
     * @param searchdata    需要搜索的数据
     * @param recordid      记录id
     */
    public void getDrugInfoListWithRecordid(ProcotolCallBack call,
                                            BaseProtocolActivity activity, String searchdata, String recordid) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getDrugInfoList");
        data.put("usertype", "2");
        data.put("page", "1");
        data.put("pagesize", "1000");
        data.put("searchdata", searchdata);
        data.put("recordid", recordid);
        // This shares the request code rq_get_drug with getDrugInfoList, so both responses reach
        // the callback under the same code. The only difference in the request is the extra
        // recordid key.
        RequestConfig reqConfig = getBaseConfig("rq_get_drug");
        reqConfig.setCls(ArrayList.class);
        reqConfig.setElement(DrugModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 获取血糖仪列表
     */
    public void getClucometerList(ProcotolCallBack call,
                                  BaseProtocolActivity activity) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity,
                "hmyldrughttpservice", "getClucometerList");
        // This uses the same fixed usertype, page and page size as the drug list, so at most 1000
        // glucometers come back from one call.
        data.put("usertype", "2");
        data.put("page", "1");
        data.put("pagesize", "1000");
        RequestConfig reqConfig = getBaseConfig("rq_GlucometerList");
        reqConfig.setCls(ArrayList.class);
        reqConfig.setElement(GlucometerModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 现在治疗方案
     */
    public void getPresenttreatmentList(ProcotolCallBack call,
                                        BaseProtocolActivity activity) {
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getPresenttreatmentList");
        data.put("usertype", "2");
        data.put("page", "1");
        data.put("pagesize", "1000");
        RequestConfig reqConfig = getBaseConfig("rq_get_treatmentlist");
        reqConfig.setCls(ArrayList.class);
        // Treatment entries are also read as SymptomModel.
        reqConfig.setElement(SymptomModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }
}
