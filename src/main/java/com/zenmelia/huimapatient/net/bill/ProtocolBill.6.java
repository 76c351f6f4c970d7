package com.zenmelia.huimapatient.net.bill;

import android.app.Activity;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.AdviseTimeModel;
import com.zenmelia.huimapatient.model.BSrecordModel;
import com.zenmelia.huimapatient.model.BloodIndicatorsModel;
import com.zenmelia.huimapatient.model.RecordHistoryModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.RecorderBloodTipModel;
import com.zenmelia.huimapatient.model.RemindModel;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.TalkModel;
import com.zenmelia.huimapatient.model.TalkTangModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method sends one request. It fills a string map of parameters, builds a RequestConfig
 * carrying a request code, and runs a BaseAsyncTask that reports to the given callback. Callers
 * tell responses apart by the request code, so two methods that share a code look the same to the
 * callback.
 */
public class ProtocolBill implements AppConfig, RequestCodeSet {

	public void getBloodIndicators(ProcotolCallBack callback, BaseProtocolActivity pa, String userid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		// This is the newer request style. Module and method names go to getNewBaseConfig, and the
		// map holds only the base data plus the fields added below.
		Map<String, String> map = getNewBaseData(pa);
		map.put("userid", userid);

		RequestConfig config = getNewBaseConfig("rq_get_blood_suger", "bloodreport", "gettargetindicators");
		config.setCls(BloodIndicatorsModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void setBloodIndicators(ProcotolCallBack callback, BaseProtocolActivity pa, String userid, String emptymin,
			String emptymax, String noemptymin, String noemptymax, String hba1c) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在修改...");

		Map<String, String> map = getNewBaseData(pa);
		map.put("userid", userid);
		map.put("emptymin", emptymin);
		map.put("emptymax", emptymax);
		map.put("noemptymin", noemptymin);
		map.put("noemptymax", noemptymax);
		map.put("hba1c", hba1c);

		// No result class is set here, unlike getBloodIndicators, which sets BloodIndicatorsModel.
		RequestConfig config = getNewBaseConfig("rq_set_blood_suger", "bloodreport", "settargetindicators");

		config.setData(map);
		task.execute(config);
	}

	public void setDefaultBloodIndicators(ProcotolCallBack callback, BaseProtocolActivity pa, String userid, String hba1c) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在修改...");

		// resets the targets to the defaults; the passed hba1c is not used
		Map<String, String> map = getNewBaseData(pa);
		map.put("userid", userid);
		// The four range bounds are sent as empty strings and hba1c as "7.0". This goes to the
		// same settargetindicators method as setBloodIndicators.
		map.put("emptymin", "");
		map.put("emptymax", "");
		map.put("noemptymin", "");
		map.put("noemptymax", "");
		map.put("hba1c", "7.0");

		// This request code differs from setBloodIndicators, so the callback can tell a reset from
		// a user edit even though the server method is the same.
		RequestConfig config = getNewBaseConfig("rq_set_default_blood_suger", "bloodreport", "settargetindicators");

		config.setData(map);
		task.execute(config);
	}

	public void getHistoryRecordList(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid,
									 String startdate, String enddate, String recordtype, int page) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		// This is the older request style. The service and method names go into the data map
		// through getBaseData, and getBaseConfig receives only the request code.
		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "getHistoryRecordList");
		map.put("patientid", patientid);
		map.put("startdate", startdate);
		map.put("enddate", enddate);
		map.put("recordtype", recordtype);
		// All values in the map are strings, so ints are turned into text. For example, page 3 is
		// sent as "3" next to a fixed pagesize of "20".
		map.put("page", page + "");
		map.put("pagesize", 20 + "");

		RequestConfig config = getBaseConfig("rq_getHistoryRecordList");
		// The result is asked for as an ArrayList whose elements are RecordHistoryModel. The other
		// list calls follow the same pattern with their own element class.
		config.setCls(ArrayList.class);
		config.setElement(RecordHistoryModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void getHistoryRecordListNew(ProcotolCallBack callback, BaseProtocolActivity pa, String userid,
			String startdate, String enddate, String querytype, int page) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "");
		Map<String, String> map = getNewBaseData(pa);
		// The config is built before the map is filled, but setData is only called after all
		// fields are in place.
		RequestConfig config = getNewBaseConfig("rq_getHistoryRecordListNew", "record", "getrecordlistfromapp");
		map.put("userid", userid);
		map.put("startdate", startdate);
		map.put("enddate", enddate);
		map.put("querytype", querytype);
		map.put("page", page + "");
		map.put("pagesize", 20 + "");
		config.setCls(ArrayList.class);
		config.setElement(RecordHistoryNewModel.class);
		config.setData(map);
		task.execute(config);
	}

	public void getBloodInfo(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String recordid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "getBloodInfo");
		map.put("patientid", patientid);
		map.put("recordid", recordid);

		RequestConfig config = getBaseConfig("rq_getBloodInfo");
		// This returns a single BSrecordModel for recordid, while getBloodType returns a list of
		// the same class.
		config.setCls(BSrecordModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void updateBlood(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String recordid, String bsvalue,
							String period, String islowblood, String isdrug, String adddate, String remark) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在上传...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "updateBlood");
		map.put("patientid", patientid);
		map.put("recordid", recordid);
		map.put("bsvalue", bsvalue);
		map.put("period", period);
		map.put("islowblood", islowblood);
		map.put("isdrug", isdrug);
		map.put("adddate", adddate);
		map.put("remark", remark);

		RequestConfig config = getBaseConfig("rq_updateBlood");
		config.setCls(RecorderBloodTipModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void addExamreport(ProcotolCallBack callback, BaseProtocolActivity pa, String reportname, String adddate, String imgageList) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在上传...");
		Map<String, String> map = getNewBaseData(pa);
		RequestConfig config = getNewBaseConfig("rq_addexamreport", "examreport", "addexamreport");

		map.put("reportname", reportname);
		map.put("adddate", adddate);
		// The parameter imgageList is sent under the key "imagelist".
		map.put("imagelist", imgageList);

		config.setData(map);
		task.execute(config);
	}

	public void editExamreport(ProcotolCallBack callback, BaseProtocolActivity pa, String reportname, String adddate, String imgageList, String recordid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在保存...");
		Map<String, String> map = getNewBaseData(pa);
		RequestConfig config = getNewBaseConfig("rq_editexamreport", "examreport", "editexamreport");

		map.put("reportname", reportname);
		map.put("adddate", adddate);
		// recordid picks the existing report to overwrite. Otherwise the fields match
		// addExamreport.
		map.put("recordid", recordid);
		map.put("imagelist", imgageList);

		config.setData(map);
		task.execute(config);
	}

	public void editHistoryRecord(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String recordid, String indicatorsdata) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在上传...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "editHistoryRecord");
		map.put("patientid", patientid);
		map.put("recordid", recordid);
		map.put("indicatorsdata", indicatorsdata);

		// No result class is set for this request.
		RequestConfig config = getBaseConfig("rq_editHistoryRecordList");

		config.setData(map);
		task.execute(config);
	}

	/**
	 * This hits the same server method and uses the same request code as editHistoryRecord, adding
	 * adddate and three remark fields. The callback gets "rq_editHistoryRecordList" from both and
	 * cannot tell which one ran.
	 */
	public void editHistoryRecord2(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String recordid, String indicatorsdata, String addDate, String remark, String remark1, String remark2) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在上传...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "editHistoryRecord");
		map.put("patientid", patientid);
		map.put("recordid", recordid);
		map.put("indicatorsdata", indicatorsdata);
		map.put("adddate", addDate);
		map.put("remark", remark);
		map.put("remark1", remark1);
		map.put("remark2", remark2);

		RequestConfig config = getBaseConfig("rq_editHistoryRecordList");

		config.setData(map);
		task.execute(config);
	}

	public void deleteHistoryRecord(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String recordtype,
									String recordid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在删除...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "deleteHistoryRecord");
		map.put("patientid", patientid);
		map.put("recordtype", recordtype);
		map.put("recordid", recordid);

		// No result class is set for this request. The record is chosen by both recordtype and
		// recordid.
		RequestConfig config = getBaseConfig("rq_deleteHistoryRecord");

		config.setData(map);
		task.execute(config);
	}

	public void getBloodType(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String adddate) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "getBloodType");
		map.put("patientid", patientid);
		map.put("adddate", adddate);

		RequestConfig config = getBaseConfig("rq_getBloodType");
		config.setCls(ArrayList.class);
		// The blood readings for the given adddate come back as a list of BSrecordModel.
		config.setElement(BSrecordModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void getPatientLetterList(ProcotolCallBack callback, BaseProtocolActivity pa, String fromuser, String touser, String lastid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "");

		Map<String, String> map = getBaseData(pa, "hmylletterhttpservice", "getPatientLetterList");
		map.put("fromuser", fromuser);
		map.put("touser", touser);
		// lastid is passed through as given.
		map.put("lastid", lastid);

		RequestConfig config = getBaseConfig("rq_getPatientLetterList");
		config.setCls(ArrayList.class);
		config.setElement(TalkModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void getPatientRemindList(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylremindhttpservice", "getPatientRemindList");
		map.put("patientid", patientid);

		RequestConfig config = getBaseConfig("rq_getPatientRemindList");
		config.setCls(ArrayList.class);
		config.setElement(RemindModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void removePatientRemind(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String remindid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylremindhttpservice", "removePatientRemind");
		map.put("patientid", patientid);
		map.put("remindid", remindid);

		RequestConfig config = getBaseConfig("rq_removePatientRemind");
		config.setCls(RemindModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void modifyPatientRemind(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String remindid, String remindname,
									String remindtime, String flag1, String flag2, String flag3, String flag4, String flag5, String flag6, String flag7,
									String flag8, String status) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylremindhttpservice", "modifyPatientRemind");
		map.put("patientid", patientid);
		// remindid picks the reminder to change. setPatientRemind sends the same name, time, flag1
		// to flag8 and status fields without an id.
		map.put("remindid", remindid);
		map.put("remindname", remindname);
		map.put("remindtime", remindtime);
		map.put("flag1", flag1);
		map.put("flag2", flag2);
		map.put("flag3", flag3);
		map.put("flag4", flag4);
		map.put("flag5", flag5);
		map.put("flag6", flag6);
		map.put("flag7", flag7);
		map.put("flag8", flag8);
		map.put("status", status);

		RequestConfig config = getBaseConfig("rq_modifyPatientRemind");
		config.setCls(RemindModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void setPatientRemind(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String remindname, String remindtime,
								 String flag1, String flag2, String flag3, String flag4, String flag5, String flag6, String flag7, String flag8, String status) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在修改...");

		Map<String, String> map = getBaseData(pa, "hmylremindhttpservice", "setPatientRemind");
		map.put("patientid", patientid);
		map.put("remindname", remindname);
		map.put("remindtime", remindtime);
		map.put("flag1", flag1);
		map.put("flag2", flag2);
		map.put("flag3", flag3);
		map.put("flag4", flag4);
		map.put("flag5", flag5);
		map.put("flag6", flag6);
		map.put("flag7", flag7);
		map.put("flag8", flag8);
		map.put("status", status);

		RequestConfig config = getBaseConfig("rq_setPatientRemind");
		config.setCls(RemindModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void getLatestCustomerServiceList(ProcotolCallBack callback, BaseProtocolActivity pa, String userid, String adddate) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylcustomerhttpservice", "getLatestCustomerServiceList");
		map.put("userid", userid);
		map.put("adddate", adddate);

		RequestConfig config = getBaseConfig("rq_getHisCustomerServiceList");
		config.setCls(ArrayList.class);
		config.setElement(TalkTangModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void getLatestCustomerServiceMessage(ProcotolCallBack callback, BaseProtocolActivity pa, String userid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylcustomerhttpservice", "getLatestCustomerServiceMessage");
		map.put("userid", userid);
		// The adddate key is always present in this request and is left empty here.
		map.put("adddate", "");

		// This code differs from getLatestCustomerServiceList's "rq_getHisCustomerServiceList".
		// Both return TalkTangModel lists, so only the code tells the two results apart.
		RequestConfig config = getBaseConfig("rq_getHisCustomerServiceList_NUM");
		config.setCls(ArrayList.class);
		config.setElement(TalkTangModel.class);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * This method takes a plain Activity rather than a BaseProtocolActivity, and the activity
	 * comes before the callback in the argument order.
	 */
	public void sendLetter(Activity pa, ProcotolCallBack callback, String fromuser, String headimg, String touser, String content, String messagetype,
						   String bpicsize, boolean isNeedProgress) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "");

		Map<String, String> map = getBaseData(pa, "hmylletterhttpservice", "sendLetter");
		map.put("fromuser", fromuser);
		map.put("touser", touser);
		map.put("content", content);
		map.put("messagetype", messagetype);
		map.put("bpicsize", bpicsize);

		RequestConfig config = getBaseConfig("rq_sendMsg");
		// The image goes in a separate files map under "headimg", not in the form data.
		// commitCustomerService uses the same file key.
		Map<String, String> files = new HashMap<String, String>();
		files.put("headimg", headimg);
		config.setFiles(files);
		config.setCls(TalkModel.class);

		config.setData(map);
		task.execute(config);
	}

	public void commitCustomerService(ProcotolCallBack callback, BaseProtocolActivity pa, String userid, String img, String content,
									  String msgtype, String bpicsize) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在发送..");
		Map<String, String> map = getBaseData(pa, "hmylcustomerhttpservice", "commitCustomerService");
		map.put("userid", userid);
		map.put("content", content);
		map.put("msgtype", msgtype);
		map.put("bpicsize", bpicsize);
		RequestConfig config = getBaseConfig("rq_commitCustomerService");
		Map<String, String> files = new HashMap<>();
		// The img argument is sent under the file key "headimg", the same key sendLetter uses.
		files.put("headimg", img);
		config.setFiles(files);
		config.setCls(TalkModel.class);
		config.setData(map);
		task.execute(config);
	}

	public void getCustomerMobile(Activity activity, ProcotolCallBack callback) {
		// This uses the two-argument constructor, which takes no progress message, unlike every
		// other call in this class.
		BaseAsyncTask task = new BaseAsyncTask(activity, callback);
		Map<String, String> map = getBaseData(activity, "hmylcustomerhttpservice", "getCustomerMobile");
		RequestConfig config = getBaseConfig("rq_getCustomerMobile");
		config.setCls(ServicePhone.class);
		config.setData(map);
		task.execute(config);
	}


	public void collectLetter(Activity activity, ProcotolCallBack callback, String userid, String messageid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, activity, "正在加载...");
		Map<String, String> map = getBaseData(activity, "hmylletterhttpservice", "collectLetter");
		map.put("userid", userid);
		map.put("messageid", messageid);
		RequestConfig config = getBaseConfig("rq_collectLetter");
		config.setCls(ServicePhone.class);
		config.setData(map);
		task.execute(config);
	}

	public void cancelCollectLetter(Activity activity, ProcotolCallBack callback, String userid, String messageid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, activity, "正在加载...");
		Map<String, String> map = getBaseData(activity, "hmylletterhttpservice", "cancelCollectLetter");
		map.put("userid", userid);
		map.put("messageid", messageid);
		RequestConfig config = getBaseConfig("rq_cancelCollectLetter");
		config.setCls(ServicePhone.class);
		config.setData(map);
		task.execute(config);
	}

	public void getDoctorAdvisePrice(Activity activity, ProcotolCallBack callback, String doctorid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, activity, "正在加载...");
		Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", "getDoctorAdvisePrice");
		map.put("doctorid", doctorid);
		RequestConfig config = getBaseConfig("rq_getDoctorAdvisePrice");
		config.setCls(AdviseTimeModel.class);
		config.setData(map);
		task.execute(config);
	}
}
