package com.zenmelia.huimapatient.net.bill;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DailySignModel;
import com.zenmelia.huimapatient.model.HeadimgModel;
import com.zenmelia.huimapatient.model.PatientRelativeListModel;
import com.zenmelia.huimapatient.model.SingInfoModel;
import com.zenmelia.huimapatient.model.TaskModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.VersionModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;
import com.zenmelia.huimapatient.utils.DriveInfoUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request config and form data for every server call. Two schemes exist: the old one
 * posts everything to HEAD_URL and names the server service and method in the body (beanName and
 * methodName), while the new one puts module and method in the URL path.
 */
public class ProtocolBill implements AppConfig, RequestCodeSet {

    private static ProtocolBill protocolBill;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static ProtocolBill getInstance() {
        if (protocolBill == null) {
            protocolBill = new ProtocolBill();
        }
        return protocolBill;
    }

    /**
     * 获取Id
     */
    public String getUserId() {
        // Returns "" rather than null when no user is stored or the stored id is empty, so callers
        // can test the result with TextUtils.isEmpty.
        UserModel userModel = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        if (userModel != null && !TextUtils.isEmpty(userModel.getUserid())) {
            return userModel.getUserid();
        } else {
            return "";
        }
    }


    /**
     * 获取基础头信息
     */
    private RequestConfig getNewBaseConfig(String requestCode, String moudle, String method) {
        RequestConfig config = new RequestConfig();
        Map<String, String> map = new HashMap<String, String>() {
        };
        map.put("mode", "XXXXX");
        config.setHeader(map);
        config.setRequestCode(requestCode);
        config.setMethod("post");
        // The "/" is added here, so module "sign" with method "dailysign" gives HEAD_NEW_URL
        // followed by "sign/dailysign".
        config.setWebAddress(HEAD_NEW_URL + moudle + "/" + method);
        return config;
    }


    /**
     * 新的基础数据
     */
    private Map<String, String> getNewBaseData(Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("appcode", "HMYL");
        map.put("devicetype", "android");
        map.put("usertype", "2");
        // The userid key is always present. When nobody is logged in, the fixed fallback id is
        // sent in its place.
        if (!TextUtils.isEmpty(getUserId())) {
            map.put("userid", getUserId());
        } else {
            map.put("userid", "888888888888888888888888");
        }
        // Model, display and release joined by colons, e.g. "Pixel 7:TQ3A:13".
        map.put("devicetoken", android.os.Build.MODEL
                + ":" + android.os.Build.DISPLAY
                + ":" + android.os.Build.VERSION.RELEASE);
        ApplicationInfo appInfo = null;
        try {
            appInfo = ZenmeLiaApplication.getInstance().getPackageManager()
                    .getApplicationInfo(ZenmeLiaApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads the UMENG_CHANNEL meta-data from the manifest. When it is set it is appended after
        // a colon, e.g. "<deviceId>:<channel>". Otherwise imei is the bare device id.
        String msg = appInfo.metaData.getString("UMENG_CHANNEL");
        if (TextUtils.isEmpty(msg)) {
            map.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID());
        } else {
            map.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID() + ":" + msg);
        }
        PackageManager manager = ZenmeLiaApplication.getInstance().getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager
                    .getPackageInfo(ZenmeLiaApplication.getInstance().getPackageName(), 0);
            // Sends "1.0" instead if the package lookup fails.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
            e.printStackTrace();
        }
        String token = "";
        UserModel userModel = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        // A token is sent only for a stored user with a non-empty id. Otherwise the token field is
        // an empty string.
        if (userModel != null && !TextUtils.isEmpty(userModel.getUserid())) {
            token = userModel.getToken();
        }
        map.put("token", token);
        map.put("version", version);
        // Paging defaults to page 1 with 10 items per page, and request_code is always "1" in the
        // body.
        map.put("request_code", "1");
        map.put("page", "1");
        map.put("pagesize", "10");
        return map;
    }


    /**
     * 获取基础头信息
     */
    private RequestConfig getBaseConfig(String requestCode) {

        // Every old-scheme request posts to the same HEAD_URL. Only the body's beanName and
        // methodName, and the requestCode set here, tell the calls apart.
        RequestConfig config = new RequestConfig();

        Map<String, String> map = new HashMap<String, String>() {
        };
        map.put("mode", "XXXXX");
        config.setHeader(map);
        config.setRequestCode(requestCode);
        config.setMethod("post");
        config.setWebAddress(HEAD_URL);
        return config;
    }

    /**
     * 基础数据
     */
    private Map<String, String> getBaseData(Activity activity, String name, String method) {
        Map<String, String> map = new HashMap<>();
        map.put("appcode", "HMYL");
        map.put("devicetype", "android");
        map.put("usertype", "2");
        if (!TextUtils.isEmpty(getUserId())) {
            map.put("userid", getUserId());
        } else {
            map.put("userid", "888888888888888888888888");
        }
        map.put("devicetoken", android.os.Build.MODEL
                + ":" + android.os.Build.DISPLAY
                + ":" + android.os.Build.VERSION.RELEASE);
        ApplicationInfo appInfo = null;
        try {
            appInfo = ZenmeLiaApplication.getInstance().getPackageManager()
                    .getApplicationInfo(ZenmeLiaApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String msg = appInfo.metaData.getString("UMENG_CHANNEL");
        if (TextUtils.isEmpty(msg)) {
            map.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID());
        } else {
            map.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID() + ":" + msg);
        }
        PackageManager manager = ZenmeLiaApplication.getInstance().getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager
                    .getPackageInfo(ZenmeLiaApplication.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
            e.printStackTrace();
        }
        String token = "";
        UserModel userModel = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        if (userModel != null && !TextUtils.isEmpty(userModel.getUserid())) {
            token = userModel.getToken();
        }
        map.put("token", token);
        map.put("version", version);
        // These two keys route the request on the server. A wrong name reaches a different service
        // or method.
        map.put("beanName", name);
        map.put("methodName", method);
        map.put("request_code", "1");
        map.put("page", "1");
        map.put("pagesize", "10");
        return map;
    }

    /**
     * 检查版本更新
     *
     * @param back
     */
    public void getCheckVersion(ProcotolCallBack back, Activity activity, String version) {

        BaseAsyncTask task = new BaseAsyncTask(activity, back);
        // getCheckVersion and getCheckVersionShowNum send identical data. Only the request code
        // differs (rq_check_updata vs rq_check_updata_num).
        Map<String, String> data = getBaseData(activity, "appversionhttpservice", "updateNewVersion");
        data.put("appname", "hmyl_patient");
        data.put("versioncode", version);
        RequestConfig config = getBaseConfig("rq_check_updata");
        config.setCls(VersionModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 检查版本更新（次数）
     *
     * @param back
     */
    public void getCheckVersionShowNum(ProcotolCallBack back, Activity activity, String version) {

        BaseAsyncTask task = new BaseAsyncTask(activity, back);
        Map<String, String> data = getBaseData(activity, "appversionhttpservice", "updateNewVersion");
        data.put("appname", "hmyl_patient");
        data.put("versioncode", version);
        RequestConfig config = getBaseConfig("rq_check_updata_num");
        config.setCls(VersionModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 第三方登录授权
     */
    public void getToken(ProcotolCallBack back, Activity activity, String code) {

        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在登录...");
        // Built by hand instead of with getBaseData. So no userid, token, page fields or channel
        // suffix on imei are sent, and logintype is "05".
        Map<String, String> data = new HashMap<>();
        data.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID());
        data.put("request_code", "1");
        data.put("appcode", "HMYL");
        PackageManager manager = ZenmeLiaApplication.getInstance().getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager
                    .getPackageInfo(ZenmeLiaApplication.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
            e.printStackTrace();
        }
        data.put("version", version);
        data.put("devicetype", "android");
        data.put("devicetoken", Build.MODEL + ":" + Build.DISPLAY + ":" + Build.VERSION.RELEASE);
        data.put("beanName", "appuserinfohttpservice");
        data.put("methodName", "socialUserLogin");
        data.put("logintype", "05");
        data.put("usertype", "2");
        data.put("code", code);
        RequestConfig config = getBaseConfig("rq_get_token");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 获取验证码
     *
     * @param back
     * @param activity
     * @param phone
     */
    public void getCode(ProcotolCallBack back, BaseProtocolActivity activity, String phone, String type) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在发送..");
        // requesttype comes from the caller here, unlike getBindNumber, which fixes it to "3".
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "sendMobileVerificationCode");
        data.put("mobile", phone);
        data.put("requesttype", type);
        RequestConfig config = getBaseConfig("rq_getcode");
        config.setCls(Object.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 获取验证码（带登录类型）
     *
     * @param back
     * @param activity
     * @param phone
     */
    public void getCodeNumber(ProcotolCallBack back, BaseProtocolActivity activity, String phone, String type, String loginType) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在发送..");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "sendMobileVerificationCode");
        data.put("mobile", phone);
        data.put("requesttype", type);
        data.put("logintype", loginType);
        RequestConfig config = getBaseConfig("rq_get_code_number");
        config.setCls(Object.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 第三方登录绑定手机号
     *
     * @param back
     * @param activity
     * @param phone
     * @param code
     */
    public void getBindNumber(ProcotolCallBack back, BaseProtocolActivity activity, String phone
            , String code, String token) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在发送..");
        // The explicit token below replaces the stored-user token that getBaseData put in the map.
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "addMobileForSocailUser");
        data.put("mobile", phone);
        data.put("code", code);
        data.put("token", token);
        data.put("requesttype", "3");
        RequestConfig config = getBaseConfig("rq_get_bind_number");
        config.setCls(Object.class);
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 注册
     *
     * @param back
     * @param activity
     * @param phone
     * @param pwd
     * @param coad
     */
    public void register(ProcotolCallBack back, BaseProtocolActivity activity, String phone, String pwd, String coad) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在注册...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "userRegister");
        // Clears the userid set by getBaseData, so registration never carries a stored or fallback
        // id. logintype "01" and requesttype "1" are fixed for this call.
        data.put("userid", "");
        data.put("username", phone);
        data.put("userpswd", pwd);
        data.put("logintype", "01");
        data.put("usertype", "2");
        data.put("requesttype", "1");
        data.put("verificationcode", coad);
        RequestConfig config = getBaseConfig("rq_regist");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 登录
     *
     * @param back
     * @param activity
     * @param phone
     * @param pwd
     */
    public void login(ProcotolCallBack back, BaseProtocolActivity activity, String phone, String pwd) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在登录...");
        // Same logintype "01" and usertype "2" as register. userid keeps whatever getBaseData
        // filled in.
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "userLogin");
        data.put("username", phone);
        data.put("userpswd", pwd);
        data.put("logintype", "01");
        data.put("usertype", "2");
        RequestConfig config = getBaseConfig("rq_login");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 头像上传
     *
     * @param back
     * @param activity
     * @param phone
     * @param headimg
     */
    public void editHeadimg(ProcotolCallBack back, BaseProtocolActivity activity, String phone, String headimg) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在修改...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "editHeadImg");
        // Replaces the stored userid with the caller's argument.
        data.put("userid", phone);
        // The image goes in a separate files map keyed "headimg", apart from the form data.
        Map<String, String> files = new HashMap<>();
        files.put("headimg", headimg);
        RequestConfig config = getBaseConfig("rq_headimg");
        config.setCls(HeadimgModel.class);
        config.setFiles(files);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 头像上传（editPostHeadImg）
     *
     * @param back
     * @param activity
     * @param phone
     * @param headimg
     */
    public void editPostHeadImg(ProcotolCallBack back, BaseProtocolActivity activity, String phone, String headimg) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在修改...");
        // Shares the request code rq_headimg with editHeadimg. Only methodName differs, so callers
        // cannot tell the two apart by request code.
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "editPostHeadImg");
        data.put("userid", phone);
        Map<String, String> files = new HashMap<>();
        files.put("headimg", headimg);
        RequestConfig config = getBaseConfig("rq_headimg");
        config.setCls(HeadimgModel.class);
        config.setFiles(files);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 任务列表
     *
     * @param back
     * @param baseProtocol
     */
    public void gettasklist(ProcotolCallBack back, BaseProtocolActivity baseProtocol) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        // New-scheme call with no extra fields. It relies entirely on the common data, including
        // the stored or fallback userid.
        Map<String, String> data = getNewBaseData(baseProtocol);
        RequestConfig config = getNewBaseConfig("rq_get_task_list", "task", "gettasklist");
        // The element type is given through setElement instead of setCls, as in
        // getPatientRelativeList.
        config.setElement(TaskModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 每日签到
     *
     * @param back
     * @param baseProtocol
     */
    public void dailysign(ProcotolCallBack back, BaseProtocolActivity baseProtocol, String userId) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
        // Overrides the userid put by getNewBaseData with the caller's value. signinfo and
        // signstatus do the same.
        data.put("userid", userId);
        RequestConfig config = getNewBaseConfig("rq_dailysign", "sign", "dailysign");
        config.setCls(DailySignModel.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 签到信息
     *
     * @param back
     * @param baseProtocol
     */
    public void signinfo(ProcotolCallBack back, BaseProtocolActivity baseProtocol, String userId) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
        data.put("userid", userId);
        RequestConfig config = getNewBaseConfig("rq_get_signinfo", "sign", "signinfo");
        config.setCls(SingInfoModel.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 签到状态
     *
     * @param back
     * @param baseProtocol
     */
    public void signstatus(ProcotolCallBack back, BaseProtocolActivity baseProtocol, String userId) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
        data.put("userid", userId);
        RequestConfig config = getNewBaseConfig("rq_get_signstatus", "sign", "signstatus");
        // Uses the same result class as signinfo, with a different request code and path.
        config.setCls(SingInfoModel.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 分享
     *
     * @param back
     * @param baseProtocol
     */
    public void share(ProcotolCallBack back, BaseProtocolActivity baseProtocol, String articleid, String url) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
        data.put("knowledgeid", articleid);
        data.put("url", url);
        // The request code is rq_collectnum although the path is knowledge/sharepage. No result
        // class is set.
        RequestConfig config = getNewBaseConfig("rq_collectnum", "knowledge", "sharepage");
        config.setData(data);
        task.execute(config);
    }


    /**
     * 完成任务
     *
     * @param back
     * @param baseProtocol
     */
    public void finishtask(ProcotolCallBack back, BaseProtocolActivity baseProtocol, String taskId) {
        // The argument order (activity, back) with no message matches the version-check calls
        // rather than the other calls here.
        BaseAsyncTask task = new BaseAsyncTask(baseProtocol, back);
        Map<String, String> data = getNewBaseData(baseProtocol);
        // Puts the stored id again. This is the same value getNewBaseData already placed, or ""
        // when nobody is logged in, which replaces the fallback id.
        data.put("userid", getUserId());
        data.put("taskid", taskId);
        RequestConfig config = getNewBaseConfig("rq_finishtask", "task", "finishtask");
        config.setData(data);
        task.execute(config);
    }


    /**
     * 用户详细信息
     *
     * @param back
     * @param baseProtocol
     */
    public void getUserInfo(ProcotolCallBack back, BaseProtocolActivity baseProtocol, String userId) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
        // Shares the request code rq_getuserinfo with getUserInfoOld, so both reach the callback
        // under one code.
        RequestConfig config = getNewBaseConfig("rq_getuserinfo", "user", "getuserinfobyapp");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * 用户详细信息（原有）
     *
     * @param back
     * @param baseProtocol
     */
    public void getUserInfoOld(ProcotolCallBack back, BaseProtocolActivity baseProtocol, String userId) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getBaseData(baseProtocol, "appuserinfohttpservice", "getUserInfo");
        data.put("userid", userId);
        RequestConfig config = getBaseConfig("rq_getuserinfo");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * 增加30积分
     *
     * @param back
     * @param baseProtocol
     */
    public void increasePoints(ProcotolCallBack back, BaseProtocolActivity baseProtocol, String userId) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "正在加载...");
        Map<String, String> data = getBaseData(baseProtocol, "appinfohttpservice", "increasePoints");
        data.put("userid", userId);
        // Points and key are fixed values. The amount matches the 30 in the method description.
        data.put("points", "30");
        data.put("key", "X");
        RequestConfig config = getBaseConfig("rq_Increasepoint");
        config.setData(data);
        task.execute(config);
    }

    /**
     * 删除亲属
     *
     * @param back
     * @param baseProtocol
     ***/
    public void removePatientRelative(ProcotolCallBack back, BaseProtocolActivity baseProtocol,
                                      String userid, String relativeid) {
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "正在加载...");
        Map<String, String> data = getBaseData(baseProtocol, "hmylpatientrelativeservice", "removePatientRelative");
        data.put("userid", userid);
        data.put("relativeid", relativeid);
        RequestConfig config = getBaseConfig("rq_removePatientRelative");
        config.setCls(Object.class);
        config.setData(data);
        task.execute(config);
    }

    /***
     * 亲属列表
     *
     * @param activity
     * */
    public void getPatientRelativeList(ProcotolCallBack back, BaseProtocolActivity activity
            , String userid) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylpatientrelativeservice", "getPatientRelativeList");
        data.put("userid", userid);
        // The same id is sent as both userid and patientid. createPatientRelative does the same.
        data.put("patientid", userid);
        RequestConfig config = getBaseConfig("rq_getPatientRelativeList");
        // A list result, declared through setElement rather than setCls.
        config.setElement(PatientRelativeListModel.class);
        config.setData(data);
        task.execute(config);
    }

    /***
     * 添加亲属
     * @param activity
     * */
    public void createPatientRelative(ProcotolCallBack back, BaseProtocolActivity activity
            , String userid, String mobile) {
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        Map<String, String> data = getBaseData
                (activity, "hmylpatientrelativeservice", "createPatientRelative");

        data.put("userid", userid);
        data.put("patientid", userid);
        data.put("mobile", mobile);

        RequestConfig config = getBaseConfig("rq_createPatientRelative");
        config.setCls(Object.class);
        config.setData(data);
        task.execute(config);
    }
}
