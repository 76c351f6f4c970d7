package com.zenmelia.huimapatient.net.bill;

import android.app.Activity;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.FlagModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.LatestReplyStatusModel;
import com.zenmelia.huimapatient.model.OrderAlipayModel;
import com.zenmelia.huimapatient.model.OrderWeixinModel;
import com.zenmelia.huimapatient.model.PayModel;
import com.zenmelia.huimapatient.model.RecordCountModel;
import com.zenmelia.huimapatient.model.RecorderBloodTipModel;
import com.zenmelia.huimapatient.model.ReportDayModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;

import java.util.ArrayList;
import java.util.Map;

/*
 * Request methods that build payload maps for order, user profile and
 * blood-record calls, then hand them to a BaseAsyncTask.
 */
public class ProtocolBill implements AppConfig, RequestCodeSet {

    /**
     * The caller chooses ordertype. Request code rq_order_advise and the PayModel response are
     * shared with orderUnionPay.
     */
    public void orderAdvise(
            ProcotolCallBack procotolCallBack,
            BaseProtocolActivity activity, String doctorid, String patientid,
            String ordertime, String timetype, String ordertype,
            String ordermobile, String orderprice, String couponId,
            String points, String exchangecash) {
        // Each call builds its own task, payload and config. The config is filled completely
        // before execute hands it off, so the order of these steps matters.
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在上传...");
        Map<String, String> data = getBaseData(activity,
                "hmyladvisehttpservice", "orderAdvise");
        data.put("doctorid", doctorid);
        data.put("patientid", patientid);
        data.put("ordertime", ordertime);
        data.put("timetype", timetype);
        data.put("ordertype", ordertype);
        data.put("ordermobile", ordermobile);
        data.put("orderprice", orderprice);
        // "coupon" is set to the same fixed value in every order method; the caller's coupon is
        // sent separately as couponid.
        data.put("coupon", "X");
        data.put("couponid", couponId);
        data.put("points", points);
        data.put("exchangecash", exchangecash);

        RequestConfig config = getBaseConfig("rq_order_advise");
        config.setCls(PayModel.class);
        config.setData(data);
        task.execute(config);
    }

    public void orderUnionPay(
            ProcotolCallBack procotolCallBack,
            BaseProtocolActivity activity, String doctorid, String patientid,
            String ordertime, String timetype,
            String ordermobile, String orderprice, String productId, String productcount, String couponId,
            String points, String exchangecash) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在上传...");
        Map<String, String> data = getBaseData(activity,
                "hmyladvisehttpservice", "orderProduct");
        data.put("doctorid", doctorid);
        data.put("patientid", patientid);
        data.put("ordertime", ordertime);
        data.put("timetype", timetype);
        // ordertype is fixed in this method. It sends "2", orderAliPay and orderAlipay send "1",
        // and getPreWxpay sends "3". Only orderAdvise and orderAdvise0 take it from the caller.
        data.put("ordertype", "2");
        data.put("ordermobile", ordermobile);
        data.put("orderprice", orderprice);
        data.put("coupon", "X");
        data.put("productid", productId);
        data.put("productcount", productcount);
        data.put("couponid", couponId);
        data.put("points", points);
        data.put("exchangecash", exchangecash);


        // This shares request code rq_order_advise and PayModel with orderAdvise even though it
        // calls orderProduct, so the callback cannot tell the two responses apart by request code
        // alone.
        RequestConfig config = getBaseConfig("rq_order_advise");
        config.setCls(PayModel.class);
        config.setData(data);
        task.execute(config);
    }

    public void orderAliPay(
            ProcotolCallBack procotolCallBack,
            BaseProtocolActivity activity, String doctorid, String patientid,
            String ordertime, String timetype,
            String ordermobile, String orderprice, String productId, String productcount, String couponId,
            String points, String exchangecash) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在上传...");
        Map<String, String> data = getBaseData(activity,
                "hmyladvisehttpservice", "orderProduct");
        data.put("doctorid", doctorid);
        data.put("patientid", patientid);
        data.put("ordertime", ordertime);
        data.put("timetype", timetype);
        data.put("ordertype", "1");
        data.put("ordermobile", ordermobile);
        data.put("orderprice", orderprice);
        data.put("coupon", "X");
        data.put("productid", productId);
        data.put("productcount", productcount);
        data.put("couponid", couponId);
        data.put("points", points);
        data.put("exchangecash", exchangecash);

        RequestConfig config = getBaseConfig("rq_order_alipay");
        config.setCls(OrderAlipayModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * This sends the same order fields as orderAliPay, with ordertype "3". It builds the request
     * through the new base data and config path and shows "正在提交..." as loading text.
     */
    public void getPreWxpay(ProcotolCallBack procotolCallBack,
                            BaseProtocolActivity activity, String doctorid, String patientid,
                            String ordertime, String timetype,
                            String ordermobile, String orderprice, String productId, String productcount, String couponId,
                            String points, String exchangecash) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在提交...");
        // getNewBaseData takes no service or method name. Here they go to getNewBaseConfig
        // ("wxpayapi", "getprepayid") instead, unlike the getBaseData calls, which receive them
        // together with the activity.
        Map<String, String> data = getNewBaseData(activity);
        data.put("doctorid", doctorid);
        data.put("patientid", patientid);
        data.put("ordertime", ordertime);
        data.put("timetype", timetype);
        data.put("ordertype", "3");
        data.put("ordermobile", ordermobile);
        data.put("orderprice", orderprice);
        data.put("coupon", "X");
        data.put("productid", productId);
        data.put("productcount", productcount);
        data.put("couponid", couponId);
        data.put("points", points);
        data.put("exchangecash", exchangecash);

        // The request code is upper case here, so a callback matching on it must use this exact
        // spelling.
        RequestConfig config = getNewBaseConfig("RQ_GET_WX_PREPAYID", "wxpayapi", "getprepayid");
        config.setCls(OrderWeixinModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * This differs from orderAliPay (capital P) by calling orderAdvise instead of orderProduct and
     * by sending no productid or productcount. Both methods share request code rq_order_alipay and
     * OrderAlipayModel, so their results arrive the same way.
     */
    public void orderAlipay(
            ProcotolCallBack procotolCallBack,
            BaseProtocolActivity activity, String doctorid, String patientid,
            String ordertime, String timetype,
            String ordermobile, String orderprice, String couponId,
            String points, String exchangecash) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在上传...");
        Map<String, String> data = getBaseData(activity,
                "hmyladvisehttpservice", "orderAdvise");
        data.put("doctorid", doctorid);
        data.put("patientid", patientid);
        data.put("ordertime", ordertime);
        data.put("timetype", timetype);
        data.put("ordertype", "1");
        data.put("ordermobile", ordermobile);
        data.put("orderprice", orderprice);
        data.put("coupon", "X");
        data.put("couponid", couponId);
        data.put("points", points);
        data.put("exchangecash", exchangecash);

        RequestConfig config = getBaseConfig("rq_order_alipay");
        config.setCls(OrderAlipayModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Only the basic order fields are sent here: there is no couponid, points or exchangecash,
     * though "coupon" is still set. The result comes back under rq_order_exchange rather than
     * rq_order_advise.
     */
    public void orderAdvise0(ProcotolCallBack procotolCallBack,
                             BaseProtocolActivity activity, String doctorid, String patientid,
                             String ordertime, String timetype, String ordertype,
                             String ordermobile, String orderprice) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在上传...");
        Map<String, String> data = getBaseData(activity,
                "hmyladvisehttpservice", "orderAdvise");
        data.put("doctorid", doctorid);
        data.put("patientid", patientid);
        data.put("ordertime", ordertime);
        data.put("timetype", timetype);
        data.put("ordertype", ordertype);
        data.put("coupon", "X");
        data.put("ordermobile", ordermobile);
        data.put("orderprice", orderprice);
        RequestConfig config = getBaseConfig("rq_order_exchange");
        config.setCls(PayModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获得咨询兑换信息
    public void getAdviseExchange(ProcotolCallBack procotolCallBack,
                                  BaseProtocolActivity activity, String doctorid) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在上传...");
        Map<String, String> data = getBaseData(activity,
                "hmyladvisehttpservice", "getAdviseExchange");
        data.put("doctorid", doctorid);
        RequestConfig config = getBaseConfig("rq_get_advise_exchange");
        config.setCls(KnowledgeModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取支付流水号
    public void getPayNumber(ProcotolCallBack procotolCallBack,
                             BaseProtocolActivity activity, String patientid, String orderid) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在加载...");
        Map<String, String> data = getBaseData(activity,
                "hmyladvisehttpservice", "getPayNumber");
        data.put("patientid", patientid);
        data.put("orderid", orderid);
        RequestConfig config = getBaseConfig("rq_getPayNumber");
        config.setCls(PayModel.class);
        config.setData(data);
        task.execute(config);
    }

    public void forgetPSWD(ProcotolCallBack procotolCallBack,
                           BaseProtocolActivity activity, String mobile, String verificationcode, String userpswd, String userpswd1) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在设置...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "forgetPSWD");
        data.put("mobile", mobile);
        data.put("verificationcode", verificationcode);
        // requesttype is fixed at "2" here, while checkVerificationCode takes it from the caller.
        data.put("requesttype", "2");
        data.put("userpswd", userpswd);
        data.put("userpswd1", userpswd1);
        RequestConfig config = getBaseConfig("rq_forget_pswd");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 校验验证码是否正确
     */
    public void checkVerificationCode(ProcotolCallBack procotolCallBack,
                                      BaseProtocolActivity activity, String mobile, String verificationcode, String requesttype) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在校验验证码..");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "checkVerificationCode");
        data.put("mobile", mobile);
        data.put("verificationcode", verificationcode);
        data.put("requesttype", requesttype);
        RequestConfig config = getBaseConfig("rq_checkVerificationCode");
        // There is no setCls call here, unlike every other method in this class. Only the request
        // code rq_checkVerificationCode and the data are set.
        config.setData(data);
        task.execute(config);
    }

    /**
     * 登录成功后记录登录日志
     */
    public void noteUserLoginLog(Activity activity, ProcotolCallBack procotolCallBack,
                                 String userid) {
        // This method takes a plain Activity and puts it before the callback, the reverse of the
        // other methods' argument order. The empty string is passed as the loading text.
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        // usertype "2" is sent by every method in this class that includes a usertype, including
        // the edit methods.
        data.put("usertype", "2");

        RequestConfig config = getNewBaseConfig("rq_set_Log_DeviceToken", "log",
                "device4android");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 编辑用户信息接口 (姓名、性别、地区、出生日期)
     */
    public void editUserInfo(ProcotolCallBack procotolCallBack,
                             BaseProtocolActivity activity, String userid, String usersex,
                             String proviceid, String cityid, String areaid, String userrealname,
                             String birthday, String recommendUser) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "editUserInfo");
        data.put("userid", userid);
        data.put("usersex", usersex);
        data.put("proviceid", proviceid);
        data.put("cityid", cityid);
        data.put("areaid", areaid);
        data.put("userrealname", userrealname);
        data.put("birthday", birthday);
        data.put("usertype", "2");
        // eidttype (the key as the server receives it) is "1" only in this method, which is also
        // the only one that sends recouser. editUserInfo2, 3 and 4 send "2" and no recouser.
        data.put("eidttype", "1");
        data.put("recouser", recommendUser);
        RequestConfig config = getBaseConfig("rq_edit_user");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 编辑用户信息接口 (姓名、性别、地区、出生日期)
     */
    public void editUserInfo2(ProcotolCallBack procotolCallBack,
                              BaseProtocolActivity activity, String userid, String usersex,
                              String proviceid, String cityid, String areaid, String userrealname,
                              String birthday) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "editUserInfo");
        data.put("userid", userid);
        data.put("usersex", usersex);
        data.put("proviceid", proviceid);
        data.put("cityid", cityid);
        data.put("areaid", areaid);
        data.put("userrealname", userrealname);
        data.put("birthday", birthday);
        data.put("usertype", "2");
        data.put("eidttype", "2");
        RequestConfig config = getBaseConfig("rq_edit_user");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 编辑用户信息接口 (姓名、性别、地区、出生日期、住址)
     */
    public void editUserInfo3(ProcotolCallBack procotolCallBack,
                              BaseProtocolActivity activity, String userid, String usersex,
                              String proviceid, String cityid, String areaid, String address, String userrealname,
                              String birthday) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "editUserInfo");
        data.put("userid", userid);
        data.put("usersex", usersex);
        data.put("proviceid", proviceid);
        data.put("cityid", cityid);
        data.put("areaid", areaid);
        data.put("address", address);
        data.put("userrealname", userrealname);
        data.put("birthday", birthday);
        data.put("usertype", "2");
        data.put("eidttype", "2");
        RequestConfig config = getBaseConfig("rq_edit_user");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 编辑用户信息接口 (姓名、性别、地区、详细地址、出生日期)
     */
    public void editUserInfo4(ProcotolCallBack procotolCallBack,
                              BaseProtocolActivity activity, String userid, String usersex,
                              String proviceid, String cityid, String areaid, String address, String username,
                              String birthday) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在提交...");
        // This calls editUserPostInfo, not editUserInfo, and sends the name under "username"
        // instead of "userrealname". It still reuses request code rq_edit_user, so its result
        // arrives under the same code as the other edit methods.
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "editUserPostInfo");
        data.put("userid", userid);
        data.put("usersex", usersex);
        data.put("proviceid", proviceid);
        data.put("cityid", cityid);
        data.put("areaid", areaid);
        data.put("address", address);
        data.put("username", username);
        data.put("birthday", birthday);
        data.put("usertype", "2");
        data.put("eidttype", "2");
        RequestConfig config = getBaseConfig("rq_edit_user");

        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 获取个人用户信息
     */
    public void getUserPostInfo(ProcotolCallBack procotolCallBack,
                                BaseProtocolActivity activity, String userId) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "getUserPostInfo");
        data.put("userid", userId);
        RequestConfig config = getBaseConfig("rq_getuserinfo");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    //消息是否有未读信息
    public void getPostUnreadInfo(ProcotolCallBack procotolCallBack,
                                  BaseProtocolActivity activity, String patientid) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "");
        // The service name and the upper-case request code are used exactly as written; callbacks
        // must match this spelling.
        Map<String, String> data = getBaseData(activity, "hmylpatientttpservice", "getPostUnreadInfo");
        data.put("patientid", patientid);
        RequestConfig config = getBaseConfig("RQ_GETLATESTREPLY_STATUS");
        config.setCls(LatestReplyStatusModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * startdate and enddate are passed through unchanged. No format or ordering check is done
     * here.
     */
    public void getBloodStatis(ProcotolCallBack procotolCallBack,
                               BaseProtocolActivity activity, String patientid, String startdate, String enddate) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice", "getBloodStatis");
        data.put("patientid", patientid);
        data.put("startdate", startdate);
        data.put("enddate", enddate);
        RequestConfig config = getBaseConfig("rq_getBloodStatis");
        config.setCls(RecordCountModel.class);
        config.setData(data);
        task.execute(config);
    }

    public void getBloodReport(ProcotolCallBack procotolCallBack,
                               BaseProtocolActivity activity, String patientid, String startdate, String enddate) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice", "getBloodReport");
        data.put("patientid", patientid);
        data.put("startdate", startdate);
        data.put("enddate", enddate);
        RequestConfig config = getBaseConfig("rq_getBloodReport");
        // The response is read as a list. ArrayList.class alone carries no element type at run
        // time, so setElement below names ReportDayModel as the type of each entry, and the two
        // calls belong together.
        config.setCls(ArrayList.class);
        config.setElement(ReportDayModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * This has the same parameters and response handling as getBloodReport; only the server method
     * name and request code differ.
     */
    public void getBloodReport2018(ProcotolCallBack procotolCallBack,
                                   BaseProtocolActivity activity, String patientid, String startdate, String enddate) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice", "getBloodReport2018");
        data.put("patientid", patientid);
        data.put("startdate", startdate);
        data.put("enddate", enddate);
        RequestConfig config = getBaseConfig("rq_getBloodReport2018");
        config.setCls(ArrayList.class);
        config.setElement(ReportDayModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * All values, including bsvalue, are forwarded as strings exactly as given, with no check or
     * conversion in this method.
     */
    public void recordBlood(ProcotolCallBack procotolCallBack,
                            BaseProtocolActivity activity, String patientid, String bsvalue, String period, String islowblood, String isdrug, String adddate, String remark) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice", "recordBlood");
        data.put("patientid", patientid);
        data.put("bsvalue", bsvalue);
        data.put("period", period);
        data.put("islowblood", islowblood);
        data.put("isdrug", isdrug);
        data.put("adddate", adddate);
        data.put("remark", remark);
        RequestConfig config = getBaseConfig("rq_recordBlood");
        config.setCls(RecorderBloodTipModel.class);
        config.setData(data);
        task.execute(config);
    }

    public void recordBloodNoloading(ProcotolCallBack procotolCallBack,
                                     BaseProtocolActivity activity, String patientid, String bsvalue, String period, String islowblood, String isdrug, String adddate, String remark) {
        // This constructor gets no activity and no loading text, so no progress message is passed,
        // unlike recordBlood. The activity is still needed below for getBaseData.
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack);
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice", "recordBlood");
        data.put("patientid", patientid);
        data.put("bsvalue", bsvalue);
        data.put("period", period);
        data.put("islowblood", islowblood);
        data.put("isdrug", isdrug);
        data.put("adddate", adddate);
        data.put("remark", remark);
        RequestConfig config = getBaseConfig("rq_recordBlood");
        // This uses the same service, method and request code as recordBlood, but sets UserModel
        // as the response class instead of RecorderBloodTipModel. A handler keyed on
        // rq_recordBlood therefore gets a UserModel from this path and a RecorderBloodTipModel
        // from recordBlood.
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    public void getIsDrugStatus(ProcotolCallBack procotolCallBack,
                                BaseProtocolActivity activity, String patientid) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice", "getIsDrugStatus");
        data.put("patientid", patientid);
        RequestConfig config = getBaseConfig("rq_get_drug_status");
        config.setCls(FlagModel.class);
        config.setData(data);
        task.execute(config);
    }

}
