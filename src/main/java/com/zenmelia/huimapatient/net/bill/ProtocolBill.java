/*
 * Builds the patient app's server requests and starts each one on a BaseAsyncTask. The task
 * receives a RequestConfig carrying the target address, the POST method, a one-entry header map, a
 * request code and the form fields, and for some calls also file paths and a result or element
 * class. Two request styles coexist: legacy calls all post to the single HEAD_URL and name the
 * server bean and method inside the body, while new-style calls post to HEAD_NEW_URL followed by a
 * module and method path and send no bean or method names. Each public method first gets the
 * common field map from getBaseData or getNewBaseData, then adds or overwrites its own fields, so
 * a later put wins over a default such as userid, page, pagesize or usertype. Identity fields come
 * from the UserModel stored under "key_userinfo", so calls made before login send a fixed literal
 * user id and an empty token.
 */
package com.zenmelia.huimapatient.net.bill;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import com.mivarix.library.model.ADModel;
import com.mivarix.library.model.AssessModel;
import com.mivarix.library.model.BloodSugarModel;
import com.mivarix.library.model.MyOrderModel;
import com.mivarix.library.model.NoticeModel;
import com.mivarix.library.model.SocialBannerAd;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.AdviseTimeModel;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.model.BMIModel;
import com.zenmelia.huimapatient.model.BSrecordModel;
import com.zenmelia.huimapatient.model.BannerModel;
import com.zenmelia.huimapatient.model.BloodIndicatorsModel;
import com.zenmelia.huimapatient.model.BloodRemindModel;
import com.zenmelia.huimapatient.model.BodyfatBuyurlModel;
import com.zenmelia.huimapatient.model.CalorieModel;
import com.zenmelia.huimapatient.model.CanUseYhqModel;
import com.zenmelia.huimapatient.model.CommodityModel;
import com.zenmelia.huimapatient.model.DailySignModel;
import com.zenmelia.huimapatient.model.DashangModel;
import com.zenmelia.huimapatient.model.DateModel;
import com.zenmelia.huimapatient.model.DoctorAllPhoneeduModel;
import com.zenmelia.huimapatient.model.DoctorAllServiceModel;
import com.zenmelia.huimapatient.model.DoctorIdModel;
import com.zenmelia.huimapatient.model.DoctorServiceModel;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.model.DrugSignInfoModel;
import com.zenmelia.huimapatient.model.DrugTemplateInfoModel;
import com.zenmelia.huimapatient.model.DrugTemplateModel;
import com.zenmelia.huimapatient.model.FlagModel;
import com.zenmelia.huimapatient.model.FoodListModel;
import com.zenmelia.huimapatient.model.FoodTypeModel;
import com.zenmelia.huimapatient.model.GiftModel;
import com.zenmelia.huimapatient.model.GlucometerModel;
import com.zenmelia.huimapatient.model.GoodNumModel;
import com.zenmelia.huimapatient.model.HeadimgModel;
import com.zenmelia.huimapatient.model.HomeIconModel;
import com.zenmelia.huimapatient.model.HospitalModel;
import com.zenmelia.huimapatient.model.IsRegistModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;
import com.zenmelia.huimapatient.model.LabourIntensityModel;
import com.zenmelia.huimapatient.model.LatestReplyStatusModel;
import com.zenmelia.huimapatient.model.MedecinemappingModel;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.OrderAlipayModel;
import com.zenmelia.huimapatient.model.OrderModel;
import com.zenmelia.huimapatient.model.OrderWeixinModel;
import com.zenmelia.huimapatient.model.PatientRelativeListModel;
import com.zenmelia.huimapatient.model.PayModel;
import com.zenmelia.huimapatient.model.PhoneTeachModel;
import com.zenmelia.huimapatient.model.PlaceModel;
import com.zenmelia.huimapatient.model.RankStatusModel;
import com.zenmelia.huimapatient.model.RecipeModel;
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.RecordCountModel;
import com.zenmelia.huimapatient.model.RecordHistoryModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.RecorderBloodTipModel;
import com.zenmelia.huimapatient.model.RemindModel;
import com.zenmelia.huimapatient.model.ReplyInfoModel;
import com.zenmelia.huimapatient.model.ReportDayModel;
import com.zenmelia.huimapatient.model.ReportModel;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.ServiceStatusModel;
import com.zenmelia.huimapatient.model.SingInfoModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.SocialTopModel;
import com.zenmelia.huimapatient.model.SportHistoryModel;
import com.zenmelia.huimapatient.model.SportModel;
import com.zenmelia.huimapatient.model.SportTypeModel;
import com.zenmelia.huimapatient.model.SymptomModel;
import com.zenmelia.huimapatient.model.TalkModel;
import com.zenmelia.huimapatient.model.TalkTangModel;
import com.zenmelia.huimapatient.model.TangDoctorIdModel;
import com.zenmelia.huimapatient.model.TaskModel;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.model.UserCouponModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.VersionModel;
import com.zenmelia.huimapatient.model.WeiceDeviceModel;
import com.zenmelia.huimapatient.model.WeiceUploadModel;
import com.zenmelia.huimapatient.model.XtyDeviceModel;
import com.zenmelia.huimapatient.model.YzloginModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;
import com.zenmelia.huimapatient.utils.DriveInfoUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.vscale.BodyInfo;
import com.zenmelia.huimapatient.vscale.UserInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * HEAD_URL and HEAD_NEW_URL are not declared in this class, so they arrive as constants of one of
 * the two implemented interfaces; changing either base address retargets every request of that
 * style built below.
 */
public class ProtocolBill implements AppConfig, RequestCodeSet {

    /**
     * Lazily created shared instance. The class has no other fields, so the instance only serves
     * as the receiver for the request methods and carries nothing from one call to the next.
     */
    private static ProtocolBill protocolBill;

    public static ProtocolBill getInstance() {
        // Creates the instance on the first call and returns that same object on every later call,
        // so callers may cache the result or call getInstance each time with the same effect.
        if (protocolBill == null) {
            protocolBill = new ProtocolBill();
        }
        return protocolBill;
    }

    /**
     * 获取Id
     */
    public String getUserId() {
        // Reads the logged-in user back from shared storage on every call rather than caching it,
        // so a login or logout that rewrites "key_userinfo" is picked up by the very next request.
        UserModel userModel = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        // A missing record and a record whose user id is empty both yield "", which the two
        // base-data builders treat as having no user and which some callers put straight into
        // userid.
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
        // Starts a new-style config with the same header and method as the legacy builder, but the
        // address is assembled from the module and method arguments instead of being fixed.
        RequestConfig config = new RequestConfig();
        Map<String, String> map = new HashMap<String, String>() {
        };
        // The header map holds just this one "mode" entry with a fixed value; both config builders
        // send the identical header, and no caller adds to it.
        map.put("mode", "XXXXX");
        config.setHeader(map);
        config.setRequestCode(requestCode);
        // Both builders set POST and no method in this class changes it afterwards, so every
        // request built here is a POST.
        config.setMethod("post");
        // Base address, module and method are concatenated with a slash only between module and
        // method. For example, module "task" and method "gettasklist" give HEAD_NEW_URL +
        // "task/gettasklist"; any separator before the module has to come from HEAD_NEW_URL
        // itself.
        config.setWebAddress(HEAD_NEW_URL + moudle + "/" + method);
        return config;
    }


    /**
     * 新的基础数据
     */
    private Map<String, String> getNewBaseData(Activity activity) {
        // Builds the field map shared by new-style requests: app and device identity, user id and
        // token, app version and default paging. Each call returns a fresh map, so a caller's
        // extra puts never leak into another request.
        Map<String, String> map = new HashMap<>();
        // appcode, devicetype and usertype start as fixed values in both builders; callers may
        // still overwrite usertype, as getSocialRewards does with its argument.
        map.put("appcode", "HMYL");
        map.put("devicetype", "android");
        map.put("usertype", "2");
        // getUserId is called twice here, reading shared storage twice. When it returns "", a
        // fixed literal id is sent instead, so userid is never empty unless a caller overwrites it
        // afterwards.
        if (!TextUtils.isEmpty(getUserId())) {
            map.put("userid", getUserId());
        } else {
            map.put("userid", "888888888888888888888888");
        }
        // Describes the handset as model, display build and OS release joined by colons. For
        // example, model "M1", display "B2" and release "11" give "M1:B2:11".
        map.put("devicetoken", android.os.Build.MODEL
                + ":" + android.os.Build.DISPLAY
                + ":" + android.os.Build.VERSION.RELEASE);
        ApplicationInfo appInfo = null;
        // Loads the app's own manifest meta-data so that a channel tag can be appended to the
        // device id below.
        try {
            appInfo = ZenmeLiaApplication.getInstance().getPackageManager()
                    .getApplicationInfo(ZenmeLiaApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads the UMENG_CHANNEL meta-data entry; an absent or empty value makes the code send
        // the bare device id.
        String msg = appInfo.metaData.getString("UMENG_CHANNEL");
        // imei is the device id alone, or the device id and channel joined by a colon. For
        // example, id "abc" with channel "ch1" gives "abc:ch1".
        if (TextUtils.isEmpty(msg)) {
            map.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID());
        } else {
            map.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID() + ":" + msg);
        }
        PackageManager manager = ZenmeLiaApplication.getInstance().getPackageManager();
        String version = "";
        // Reads the installed versionName. If the package lookup throws NameNotFoundException,
        // version falls back to "1.0" so the field is still sent.
        try {
            PackageInfo info = manager
                    .getPackageInfo(ZenmeLiaApplication.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
            e.printStackTrace();
        }
        String token = "";
        // The token is taken from the same stored record, but only when that record has a
        // non-empty user id; otherwise the request carries an empty token.
        UserModel userModel = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        if (userModel != null && !TextUtils.isEmpty(userModel.getUserid())) {
            token = userModel.getToken();
        }
        map.put("token", token);
        map.put("version", version);
        // Defaults of request_code "1", page "1" and pagesize "10". Paging methods overwrite page
        // and pagesize after this map is returned, for example with page "3" and pagesize "20".
        map.put("request_code", "1");
        map.put("page", "1");
        map.put("pagesize", "10");
        return map;
    }


    /**
     * 获取基础头信息
     */
    private RequestConfig getBaseConfig(String requestCode) {

        // Builds a legacy config. Every legacy call posts to the one fixed HEAD_URL, and only the
        // beanName and methodName fields that getBaseData puts into the body select the server
        // operation.
        RequestConfig config = new RequestConfig();

        Map<String, String> map = new HashMap<String, String>() {
        };
        // Same single "mode" header as the new-style builder.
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
        // Same common fields as getNewBaseData plus the server bean and method names that route a
        // legacy request. The two builders repeat the same steps, so a change to a shared field
        // has to be made in both.
        Map<String, String> map = new HashMap<>();
        map.put("appcode", "HMYL");
        map.put("devicetype", "android");
        map.put("usertype", "2");
        // As in getNewBaseData, an empty stored id is replaced with the same fixed literal id.
        if (!TextUtils.isEmpty(getUserId())) {
            map.put("userid", getUserId());
        } else {
            map.put("userid", "888888888888888888888888");
        }
        // Same model:display:release device string as the new-style builder.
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
        // Same channel lookup as getNewBaseData: imei becomes the device id, followed by ":" and
        // the channel when UMENG_CHANNEL is set.
        String msg = appInfo.metaData.getString("UMENG_CHANNEL");
        if (TextUtils.isEmpty(msg)) {
            map.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID());
        } else {
            map.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID() + ":" + msg);
        }
        PackageManager manager = ZenmeLiaApplication.getInstance().getPackageManager();
        String version = "";
        // Version falls back to "1.0" when the package cannot be found, exactly as in the
        // new-style builder.
        try {
            PackageInfo info = manager
                    .getPackageInfo(ZenmeLiaApplication.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
            e.printStackTrace();
        }
        String token = "";
        // The token stays empty unless a stored user with a non-empty id exists.
        UserModel userModel = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        if (userModel != null && !TextUtils.isEmpty(userModel.getUserid())) {
            token = userModel.getToken();
        }
        map.put("token", token);
        map.put("version", version);
        // These two fields are what tell one legacy call from another, since all legacy requests
        // share the same address.
        map.put("beanName", name);
        map.put("methodName", method);
        // Paging defaults of page "1" and pagesize "10"; legacy methods that page overwrite them.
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

        // Asks the legacy appversionhttpservice bean about a newer build for the given version
        // string and reads the reply as VersionModel. The task is built from the activity and
        // callback only, with no status text.
        BaseAsyncTask task = new BaseAsyncTask(activity, back);
        Map<String, String> data = getBaseData(activity, "appversionhttpservice", "updateNewVersion");
        data.put("appname", "hmyl_patient");
        data.put("versioncode", version);
        // getCheckVersionShowNum sends the same fields, so this request code is the only thing
        // that lets the callback tell the two checks apart.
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

        // Sends exactly the same fields as getCheckVersion. Only the request code
        // rq_check_updata_num differs, so the callback can treat this check differently.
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

        // Builds its field map by hand instead of calling getBaseData, so it sends no userid,
        // token, page or pagesize, and its imei is the bare device id without the channel suffix.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在登录...");
        Map<String, String> data = new HashMap<>();
        data.put("imei", DriveInfoUtil.getInstance(activity).getDeviceID());
        data.put("request_code", "1");
        data.put("appcode", "HMYL");
        // Same version lookup with the "1.0" fallback as the base builders, repeated here because
        // getBaseData is bypassed.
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
        // Bean and method names are set by hand because getBaseData is not used; the request still
        // goes to HEAD_URL through getBaseConfig.
        data.put("beanName", "appuserinfohttpservice");
        data.put("methodName", "socialUserLogin");
        // logintype is the fixed "05" here, whereas password login and registration send "01".
        data.put("logintype", "05");
        data.put("usertype", "2");
        data.put("code", code);
        // The reply is read as UserModel under request code rq_get_token.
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
        // Requests a verification code for phone through the legacy sendMobileVerificationCode
        // method and passes type through unchanged as requesttype. The result class is plain
        // Object rather than a model.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在发送..");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "sendMobileVerificationCode");
        data.put("mobile", phone);
        data.put("requesttype", type);
        // sendMobileLoginCode uses the same request code rq_getcode, so replies from both methods
        // arrive under one code.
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
        // Same server call as getCode, with an extra logintype field and its own request code
        // rq_get_code_number.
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
        // Calls addMobileForSocailUser with the phone and code arguments and with requesttype
        // fixed at "3". The token argument overwrites the stored token that getBaseData put in, so
        // the request carries the caller's token.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在发送..");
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
        // Registration sends phone as username and pwd as userpswd. The userid from getBaseData is
        // overwritten with "", so neither a stored id nor the literal id reaches the server.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在注册...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "userRegister");
        data.put("userid", "");
        data.put("username", phone);
        data.put("userpswd", pwd);
        // logintype "01" and requesttype "1" are fixed; the coad argument is sent as
        // verificationcode.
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
        // Sends phone and pwd as username and userpswd with logintype "01". userid is left as
        // getBaseData set it, so a first login carries the fixed literal id; the reply is read as
        // UserModel.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在登录...");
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
        // Uploads a picture: the headimg path goes into the files map under "headimg" rather than
        // into the form fields, and the phone argument overwrites userid.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在修改...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "editHeadImg");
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
     * 头像上传（editPostHeadImg）
     *
     * @param back
     * @param activity
     * @param phone
     * @param headimg
     */
    public void editPostHeadImg(ProcotolCallBack back, BaseProtocolActivity activity, String phone, String headimg) {
        // Same upload as editHeadimg but routed to the editPostHeadImg server method. Both methods
        // use request code rq_headimg and reply class HeadimgModel, so their replies arrive under
        // one code.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在修改...");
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
        // New-style call with no fields of its own, so the body is just the common map. It posts
        // to task/gettasklist and sets TaskModel as the element class.
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
        RequestConfig config = getNewBaseConfig("rq_get_task_list", "task", "gettasklist");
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
        // userId overwrites the id chosen by getNewBaseData. Posts to sign/dailysign and reads the
        // reply as DailySignModel.
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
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
        // Posts the given userId to sign/signinfo and reads the reply as SingInfoModel under
        // rq_get_signinfo.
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
        // Same fields and reply class as signinfo, but it hits sign/signstatus under its own
        // request code rq_get_signstatus.
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
        data.put("userid", userId);
        RequestConfig config = getNewBaseConfig("rq_get_signstatus", "sign", "signstatus");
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
        // Posts the article id under the key knowledgeid, together with url, to
        // knowledge/sharepage. The request code rq_collectnum does not follow the method name, and
        // no result class is set.
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
        data.put("knowledgeid", articleid);
        data.put("url", url);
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
        // Uses the two-argument task constructor with the activity first. userid is re-put from
        // getUserId, so when no user is stored the literal id from getNewBaseData is replaced by
        // "".
        BaseAsyncTask task = new BaseAsyncTask(baseProtocol, back);
        Map<String, String> data = getNewBaseData(baseProtocol);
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
        // Fetches the profile through user/getuserinfobyapp and reads UserModel. getUserInfoOld
        // and getUserPostInfo also use rq_getuserinfo, so all three replies arrive under one
        // request code.
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "");
        Map<String, String> data = getNewBaseData(baseProtocol);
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
        // Legacy route to the same profile data through appuserinfohttpservice/getUserInfo, with
        // the userId argument overwriting the stored id.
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
        // Sends userid with a fixed points value of "30" and a fixed key through the legacy
        // appinfohttpservice bean; no result class is set on the config.
        BaseAsyncTask task = new BaseAsyncTask(back, baseProtocol, "正在加载...");
        Map<String, String> data = getBaseData(baseProtocol, "appinfohttpservice", "increasePoints");
        data.put("userid", userId);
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
        // Sends the two ids to hmylpatientrelativeservice/removePatientRelative; the result class
        // is plain Object.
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
        // The same userid value is sent as both userid and patientid. PatientRelativeListModel is
        // set as the element class.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylpatientrelativeservice", "getPatientRelativeList");
        data.put("userid", userid);
        data.put("patientid", userid);
        RequestConfig config = getBaseConfig("rq_getPatientRelativeList");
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
        // Posts the mobile number with userid repeated as patientid; the result class is plain
        // Object.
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

    /**
     * 修改亲友信息
     */
    public void updatePatientRelativeInfo(final ProcotolCallBack callBack, BaseProtocolActivity context, String patientId,
                                          String mobile, String relativeId) {
        // patientId fills both userid and patientid, next to the mobile and relativeId arguments;
        // request code rq_UpdatePatientRelativeList.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylpatientrelativeservice", "updatePatientRelativeInfo");
        map.put("userid", patientId);
        map.put("patientid", patientId);
        map.put("mobile", mobile);
        map.put("relativeid", relativeId);

        RequestConfig config = getBaseConfig("rq_UpdatePatientRelativeList");
        config.setCls(Object.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取消息列表
     */
    public void getMessageList(final ProcotolCallBack callBack, BaseProtocolActivity context, String patientId, String pageIndex) {
        // messagetype is fixed at "2". pageIndex and pagesize "20" replace the paging defaults, so
        // page "2" asks for items 21 to 40 if the server counts from one.
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getBaseData(context, "hmylmessagehttpservice", "getMessageList");
        map.put("userid", patientId);
        map.put("usertype", "2");
        map.put("messagetype", "2");
        map.put("page", pageIndex);
        map.put("pagesize", "20");
        RequestConfig config = getBaseConfig("rq_getmessagelist");
        config.setElement(MessageModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取消息详情
     */
    public void getMessageInfo(final ProcotolCallBack callBack, BaseProtocolActivity context, String patientId, String messageId) {
        // Fetches one message by messageId for patientId and reads it as MessageModel; the task is
        // built from the activity and callback only.
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getBaseData(context, "hmylmessagehttpservice", "getMessageInfo");
        map.put("userid", patientId);
        map.put("usertype", "2");
        map.put("messageid", messageId);
        RequestConfig config = getBaseConfig("rq_getmessage");
        config.setCls(MessageModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 修改密码
     */
    public void changePswd(final ProcotolCallBack callBack, BaseProtocolActivity context, String userId, String oldPswd, String newPswd) {
        // newPswd is sent twice, as userpswd and userpswd1, next to olduserpswd; the reply is read
        // as UserModel.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在修改...");
        Map<String, String> map = getBaseData(context, "appuserinfohttpservice", "modifyPSWD");
        map.put("userid", userId);
        map.put("olduserpswd", oldPswd);
        map.put("userpswd", newPswd);
        map.put("userpswd1", newPswd);
        RequestConfig config = getBaseConfig("rq_change_pswd");
        config.setCls(UserModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }


    /**
     * 获取app信息
     */
    public void getAppInfo(final ProcotolCallBack callBack, BaseProtocolActivity context, String type) {
        // Passes the type argument to appinfohttpservice/getAppInfo and reads AppInfoModel.
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getBaseData(context, "appinfohttpservice", "getAppInfo");
        map.put("type", type);
        RequestConfig config = getBaseConfig("rq_getappinfo");
        config.setCls(AppInfoModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 意见反馈
     */
    public void feedback(ProcotolCallBack callBack, BaseProtocolActivity context, String userId, String content) {
        // Sends userId and the content text to appsuggestionhttpservice/saveSuggestion; no result
        // class is set.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在提交...");
        Map<String, String> map = getBaseData(context, "appsuggestionhttpservice", "saveSuggestion");
        map.put("userid", userId);
        map.put("content", content);
        RequestConfig config = getBaseConfig("rq_feedback");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取待办事项
     */
    public void getTodoInfo(ProcotolCallBack callBack, BaseProtocolActivity context, String userId) {
        // Uses the callback-only task constructor, so neither the activity nor a text is given to
        // the task. The activity is still needed by getBaseData for the device id.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack);
        Map<String, String> map = getBaseData(context, "hmylpatientttpservice", "getTodoInfo");
        map.put("patientid", userId);
        RequestConfig config = getBaseConfig("rq_gettodoinfo");
        config.setCls(TodoInfoModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    //设置排行榜状态
    public void rankStatus(ProcotolCallBack callBack, BaseProtocolActivity context, String userId, String status) {
        // Posts userid and status to exercise/rankStatus; the request code is
        // rq_get_suport_exercise_rank_name_hiden and no result class is set.
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        map.put("status", status);
        RequestConfig config = getNewBaseConfig("rq_get_suport_exercise_rank_name_hiden", "exercise",
                "rankStatus");
        config.setData(map);
        asyncTask.execute(config);
    }

    //获取是否接受推送消息
    public void getAppPushstatus(ProcotolCallBack callBack, BaseProtocolActivity context) {
        // No fields beyond the common map; posts to doctorservice/getapppushstatus with no result
        // class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        RequestConfig config = getNewBaseConfig("rq_getpushstatus", "doctorservice", "getapppushstatus");
        config.setData(map);
        asyncTask.execute(config);
    }

    //开启或关闭 接受消息推送
    public void enableAppPush(ProcotolCallBack callBack, BaseProtocolActivity context, String status) {
        // Adds the status argument and posts to doctorservice/enableapppush; the reply is handled
        // under rq_setpushstatus.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("status", status);
        RequestConfig config = getNewBaseConfig("rq_setpushstatus", "doctorservice", "enableapppush");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取商品列表
     */
    public void getShoppingList(final ProcotolCallBack callBack, BaseProtocolActivity context, String typeCode, String pageIndex, String userId) {
        // Paged legacy list: pageIndex and pagesize "20" replace the defaults, typeCode filters
        // the list, and GiftModel is the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "getShoppingList");
        map.put("typecode", typeCode);
        map.put("userid", userId);
        map.put("page", pageIndex);
        map.put("pagesize", "20");
        RequestConfig config = getBaseConfig("rq_getShoppingList");
        config.setElement(GiftModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取可兑换礼品列表
     */
    public void getGift(final ProcotolCallBack callBack, BaseProtocolActivity context, String userId) {
        // New-style call to gift/getGift with userId; CommodityModel is the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        RequestConfig config = getNewBaseConfig("rq_getExchange_Gift", "gift", "getGift");
        config.setElement(CommodityModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 兑换积分
     */
    public void exchangePoints(final ProcotolCallBack callBack, BaseProtocolActivity context, String giftId, String userId) {
        // The giftId argument is sent under the key knowledgeid, and the reply is read as
        // UserModel.
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "exchangePoints");
        map.put("knowledgeid", giftId);
        map.put("userid", userId);
        RequestConfig config = getBaseConfig("rq_getExchangePoints");
        config.setCls(UserModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取知识类型列表
     */
    public void getKnowledgeTypeList(final ProcotolCallBack callBack, BaseProtocolActivity context, String typeCode) {
        // Fetches knowledge types for typeCode with KnowledgeTypeModel as the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "getKnowledgeTypeList");
        map.put("typecode", typeCode);
        RequestConfig config = getBaseConfig("rq_getKnowledgeTypeList");
        config.setElement(KnowledgeTypeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取知识类型列表（以排行榜请求码返回）
     */
    public void getKnowledgeTopList(final ProcotolCallBack callBack, BaseProtocolActivity context, String typeCode) {
        // Same server method and fields as getKnowledgeTypeList; only the request code
        // rq_getKnowledgeTopList differs, which lets one screen issue both requests and tell the
        // replies apart.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "getKnowledgeTypeList");
        map.put("typecode", typeCode);
        RequestConfig config = getBaseConfig("rq_getKnowledgeTopList");
        config.setElement(KnowledgeTypeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }


    /**
     * 获取知识列表
     */
    public void getKnowledgeList(final ProcotolCallBack callBack, BaseProtocolActivity context, String typeCode, String pageIndex, String userId) {
        // Paged knowledge list: pageIndex and pagesize "20" overwrite the defaults, and
        // KnowledgeModel is the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "getKnowledgeList");
        map.put("typecode", typeCode);
        map.put("userid", userId);
        map.put("page", pageIndex);
        map.put("pagesize", "20");
        RequestConfig config = getBaseConfig("rq_getKnowledgeList");
        config.setElement(KnowledgeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取营养建议列表
     */
    public void getDietKnowledgeList(final ProcotolCallBack callBack, BaseProtocolActivity context, String pageIndex) {
        // Posts to exercise/ysyz with pagesize "20". getDietKnowledge uses the same request code
        // rq_getDietKnowledgeList, so both replies arrive under it.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("page", pageIndex);
        map.put("pagesize", "20");
        RequestConfig config = getNewBaseConfig("rq_getDietKnowledgeList", "exercise", "ysyz");
        config.setElement(KnowledgeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * Sends userId to food/getstrengthcalorie; no result class is set.
     */
    public void getstrengthcalorie(ProcotolCallBack callBack, BaseProtocolActivity context, String userId) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        RequestConfig config = getNewBaseConfig("rq_get_strength_calorie", "food", "getstrengthcalorie");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取饮食类型
     */
    public void get_food_date_type(final ProcotolCallBack callBack, BaseProtocolActivity context) {
        // Posts only the common map to food/get_food_type, which is a different endpoint from
        // getfoodtype's food/foodtypenew.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        RequestConfig config = getNewBaseConfig("rq_get_food_date_type", "food", "get_food_type");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取食谱详情
     */
    public void food_detail(final ProcotolCallBack callBack, BaseProtocolActivity context, String cal, String type, String menuId) {
        // Sends the cal, type and menuId arguments to food/food_detail; menuId goes out under the
        // key menuid.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("cal", cal);
        map.put("menuid", menuId);
        map.put("type", type);
        RequestConfig config = getNewBaseConfig("rq_get_food_detail", "food", "food_detail");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 记录采纳的食谱
     */
    public void menu_history(final ProcotolCallBack callBack, BaseProtocolActivity context, String menuId) {
        // userid is re-put from getUserId, which replaces the literal id with "" when nobody is
        // stored; agreest is fixed at "1".
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", getUserId());
        map.put("menuid", menuId);
        map.put("agreest", "1");
        RequestConfig config = getNewBaseConfig("rq_get_food_agreest", "food", "menu_history");
        config.setData(map);
        asyncTask.execute(config);
    }

    //推荐食谱列表
    public void get_recommend_foodlist(final ProcotolCallBack callBack, BaseProtocolActivity context, String cal, String type) {
        // Sends cal and type to food/get_recommend_foodlist; RecipeModel is the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("cal", cal);
        map.put("type", type);
        RequestConfig config = getNewBaseConfig("rq_get_food_recipe", "food", "get_recommend_foodlist");
        config.setElement(RecipeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 提交 BMI
     */
    public void saveBMI(final ProcotolCallBack callBack, BaseProtocolActivity context, String userId, String height, String weight, String strengthId) {
        // Height is sent as remark1 and weight as remark2, next to strengthid, to the
        // food/saveBMI2 endpoint.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        map.put("remark1", height);
        map.put("remark2", weight);
        map.put("strengthid", strengthId);
        RequestConfig config = getNewBaseConfig("rq_save_bmi", "food", "saveBMI2");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取BMI
     */
    public void getBMI(final ProcotolCallBack callBack, BaseProtocolActivity context, String userId) {
        // Reads the user's stored BMI data as BMIModel from food/getBMI.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        RequestConfig config = getNewBaseConfig("rq_get_bmi", "food", "getBMI");
        config.setCls(BMIModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取劳务强度列表
     */
    public void getstrength(final ProcotolCallBack callBack, BaseProtocolActivity context) {
        // No extra fields; LabourIntensityModel is the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        RequestConfig config = getNewBaseConfig("rq_get_strength", "food", "strength");
        config.setElement(LabourIntensityModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取食物类型列表
     */
    public void getfoodtype(final ProcotolCallBack callBack, BaseProtocolActivity context) {
        // Posts to food/foodtypenew with FoodTypeModel as the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        RequestConfig config = getNewBaseConfig("rq_get_food_type", "food", "foodtypenew");
        config.setElement(FoodTypeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * Lists foods of one type: foodId is sent as typeid, pageIndex replaces the page default, and
     * pagesize is "20".
     */
    public void getfoodlist(final ProcotolCallBack callBack, BaseProtocolActivity context, String foodId, String pageIndex) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("page", pageIndex);
        map.put("pagesize", "20");
        map.put("typeid", foodId);
        RequestConfig config = getNewBaseConfig("rq_search_food_list", "food", "foodlistnew");
        config.setElement(FoodListModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * Searches by foodName. Paging stays at the defaults of page "1" and pagesize "10", and
     * FoodListModel is the element class.
     */
    public void searchfood(final ProcotolCallBack callBack, BaseProtocolActivity context, String foodName) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("foodname", foodName);
        RequestConfig config = getNewBaseConfig("rq_search_food", "food", "searchfoodnew");
        config.setElement(FoodListModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 搜索饮食知识
     */
    public void getDietKnowledge(final ProcotolCallBack callBack, BaseProtocolActivity context, String searchTerm) {
        // Sets pagesize "20" but leaves page at the default "1", so only the first twenty matches
        // are requested; it shares rq_getDietKnowledgeList with getDietKnowledgeList.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("pagesize", "20");
        map.put("searchterm", searchTerm);
        RequestConfig config = getNewBaseConfig("rq_getDietKnowledgeList", "exercise", "getDietKnowledge");
        config.setElement(KnowledgeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 运动知识
     */
    public void getSuportKnowledgeList(final ProcotolCallBack callBack, BaseProtocolActivity context, String pageIndex) {
        // Paged exercise knowledge from exercise/ydzs, with pageIndex and pagesize "20" and
        // KnowledgeModel as the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("page", pageIndex);
        map.put("pagesize", "20");
        RequestConfig config = getNewBaseConfig("rq_getSuportKnowledgeList", "exercise", "ydzs");
        config.setElement(KnowledgeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    //添加运动目标
    public void addTarget(ProcotolCallBack callBack, BaseProtocolActivity context, String userId, String target) {
        // Posts userid and target to exercise/addTarget. getexerciseType also uses
        // rq_suport_target, so both replies arrive under that code.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        map.put("target", target);
        RequestConfig config = getNewBaseConfig("rq_suport_target", "exercise", "addTarget");
        config.setData(map);
        asyncTask.execute(config);
    }

    //获取运动建议
    public void getexercise(ProcotolCallBack callBack, BaseProtocolActivity context, String userId, String step) {
        // getexercise, stopExercise and getexerciseInit post the same userid and step fields to
        // the same exercise/exercise endpoint and read SportModel. They differ only in request
        // code and task constructor; this one passes the activity first.
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        map.put("step", step);
        RequestConfig config = getNewBaseConfig("rq_get_suport_exercise", "exercise", "exercise");
        config.setCls(SportModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }


    /**
     * 停止运动
     *
     * @param userid 用户id
     * @param step   步数
     */
    public void stopExercise(ProcotolCallBack call,
                             BaseProtocolActivity activity, String userid, String step) {
        // Same request as getexercise apart from request code rq_get_suport_exercise_stop, so the
        // callback can handle a stop separately.
        BaseAsyncTask task = new BaseAsyncTask(activity, call);
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("step", step);
        RequestConfig reqConfig = getNewBaseConfig("rq_get_suport_exercise_stop",
                "exercise",
                "exercise");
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
        // Same request as getexercise, but under rq_get_suport_exercise_init and with the
        // three-argument task constructor and an empty text.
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
        // Posts userid to exercise/exerciseRank; no result class is set.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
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
        // Sends userid and praiseuserid to exercise/parise using the activity-first task
        // constructor; no result class is set.
        BaseAsyncTask task = new BaseAsyncTask(activity, call);
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("praiseuserid", praiseuserid);
        RequestConfig reqConfig = getNewBaseConfig("rq_get_suport_exercise_parise",
                "exercise",
                "parise");
        reqConfig.setData(data);
        task.execute(reqConfig);
    }

    /**
     * 根据运动类型和运动时长取得运动消耗卡路里
     */
    public void getCalorie(ProcotolCallBack call,
                           BaseProtocolActivity activity, String exercisetypeid,
                           String exercisetime) {
        // Sends the exercise type id and duration and reads CalorieModel from exercise/getCalorie.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("exercisetypeid", exercisetypeid);
        data.put("exercisetime", exercisetime);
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
        // The int page is turned into text by string concatenation, for example 2 becomes "2";
        // pagesize "20" replaces the default.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("startdate", startdate);
        data.put("enddate", enddate);
        data.put("page", "" + page);
        data.put("pagesize", "20");
        RequestConfig reqConfig = getNewBaseConfig("rq_get_record_sport",
                "exercise", "getRecord");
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
        // The startTime argument is sent under the lower-case key starttime, next to type,
        // duration, calorie and remark; no result class is set.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("exercisetypeid", exercisetypeid);
        data.put("exercisetime", exercisetime);
        data.put("calorie", calorie);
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
        // acskey identifies the record to change; the other fields match addExercis, and the
        // request code is rq_update_exercis.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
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
        // Deletes by acskey alone through exercise/delectExerciseRecord.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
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
        // Sends the searchterm and sets SportTypeModel as the element class.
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
        // Sends the searchterm to exercise/getMovementKnowledge and sets KnowledgeModel as the
        // element class.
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
        // Uses request code rq_suport_target, the same code as addTarget, while reading
        // SportTypeModel elements from exercise/exerciseType.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getNewBaseData(activity);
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
        // Fetches a single knowledge item by knowledgeid for userid and reads it as
        // KnowledgeModel.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getBaseData(activity, "hmylknowledgettpservice",
                "getKnowledgeInfo");
        data.put("knowledgeid", knowledgeid);
        data.put("userid", userid);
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
        // Paged search: searchdata, page and pagesize "20" are sent, and KnowledgeModel is the
        // element class.
        BaseAsyncTask task = new BaseAsyncTask(call, activity,
                "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylknowledgettpservice",
                "searchKnowledge");
        data.put("searchdata", searchdata);
        data.put("userid", userid);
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
        // Paged list of the user's saved items, 20 per page, using the legacy getCollectKnowledge
        // method.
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
        // Sends userid and knowledgeid to collectKnowledge; no result class is set.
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
        // Like collectKnowledge, with an extra type field, going to cancelCollectKnowledge.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylknowledgettpservice",
                "cancelCollectKnowledge");
        data.put("userid", userid);
        data.put("knowledgeid", knowledgeid);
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
        // This overload takes remark1, remark2 and remark, in that order. The submitRecordInfo
        // overloads, submitRecordInfo3 and submitRecordInfo4 all post to the legacy
        // submitRecordInfo method and all use rq_submit_record, and submitRecordInfo2 uses the
        // same code too.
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
        // Sends adddate instead of indicatorsvalue. Its parameters run remark, remark1, remark2,
        // unlike the overload above, so arguments must not be copied between the two calls
        // positionally.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "submitRecordInfo");
        data.put("patientid", patientid);
        data.put("indicatorsdata", indicatorsdata);
        data.put("adddate", adddate);
        data.put("indicatorsid", indicatorsid);
        data.put("remark", remark);
        data.put("remark1", remark1);
        data.put("remark2", remark2);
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
        // Same as the nine-argument overload but without the remark field.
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
        // Same fields as the eight-argument submitRecordInfo plus eidttype fixed at "2".
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "submitRecordInfo");
        data.put("patientid", patientid);
        data.put("indicatorsdata", indicatorsdata);
        data.put("indicatorsvalue", indicatorsvalue);
        data.put("indicatorsid", indicatorsid);
        data.put("remark1", remark1);
        data.put("remark2", remark2);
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
        // Targets the separate submitRecordInfo2 server method with only patientid, indicatorsid
        // and indicatorsdata, yet uses the shared rq_submit_record code.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在提交...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "submitRecordInfo2");
        data.put("patientid", patientid);
        data.put("indicatorsdata", indicatorsdata);
        data.put("indicatorsid", indicatorsid);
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
        // Declares ArrayList as the result class and RecordCompleteModel as the element class;
        // this legacy pattern recurs wherever a reply is a list.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice",
                "getLatestRecordInfo");
        data.put("patientid", patientid);
        RequestConfig reqConfig = getBaseConfig("rq_get_record");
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
        // usertype is put again as "2", the value getBaseData already set; SymptomModel is the
        // element class.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getConSymptomsList");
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
        // Same shape as getConSymptomsList but for getConDiseaseList under rq_get_condisease.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getConDiseaseList");
        data.put("usertype", "2");
        RequestConfig reqConfig = getBaseConfig("rq_get_condisease");
        reqConfig.setCls(ArrayList.class);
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
        // Asks for page "1" with pagesize "1000", so the whole result set comes in one page of up
        // to 1000 items.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getDrugInfoList");
        data.put("usertype", "2");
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
        // Same as getDrugInfoList with an added recordid field, and with the same request code
        // rq_get_drug.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getDrugInfoList");
        data.put("usertype", "2");
        data.put("page", "1");
        data.put("pagesize", "1000");
        data.put("searchdata", searchdata);
        data.put("recordid", recordid);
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
        // Asks for one page of up to 1000 entries with GlucometerModel as the element class.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity,
                "hmyldrughttpservice", "getClucometerList");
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
        // Asks for one page of up to 1000 entries and reuses SymptomModel as the element class.
        BaseAsyncTask task = new BaseAsyncTask(call, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmyldrughttpservice",
                "getPresenttreatmentList");
        data.put("usertype", "2");
        data.put("page", "1");
        data.put("pagesize", "1000");
        RequestConfig reqConfig = getBaseConfig("rq_get_treatmentlist");
        reqConfig.setCls(ArrayList.class);
        reqConfig.setElement(SymptomModel.class);
        reqConfig.setData(data);
        task.execute(reqConfig);
    }


    /**
     * 获取糖尿病类型
     */
    public void getDiabetesTypeList(ProcotolCallBack back, BaseProtocolActivity activity) {
        // Fetches the type list from hmyldrughttpservice and reads it as SymptomModel elements.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDiabetesTypeList";
        Map<String, String> map = getBaseData(activity, "hmyldrughttpservice", methodName);
        map.put("usertype", "2");
        RequestConfig config = getBaseConfig("rq_get_type");
        config.setCls(ArrayList.class);
        config.setElement(SymptomModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取病历检查报告
     */
    public void getReportList(ProcotolCallBack back, BaseProtocolActivity activity, String patientid) {
        // Lists reports for patientid with ReportModel as the element class.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getReportList";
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
        // Sends images as files and an empty reportids. imgs must not be null, since its size is
        // read; an empty list sends no file entries.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在上传...");
        String methodName = "recordReport";
        Map<String, String> map = getBaseData(activity, "hmylrecordhttpservice", methodName);
        map.put("patientid", id);
        // The indicatorsid is a fixed literal shared with delReport.
        map.put("indicatorsid", "M0000000000018");
        map.put("reportids", "");
        Map<String, String> files = new HashMap<>();
        // Numbers each file key by its index, so three paths become the keys imgs0, imgs1 and
        // imgs2.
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
        // Calls the same recordReport server method as recordReport, but sets reportids to the
        // reportId argument and uses request code rq_del_record_report.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在上传...");
        String methodName = "recordReport";
        Map<String, String> map = getBaseData(activity, "hmylrecordhttpservice", methodName);
        map.put("patientid", id);
        map.put("indicatorsid", "M0000000000018");
        map.put("reportids", reportId);
        Map<String, String> files = new HashMap<>();
        // Same indexed file keys as recordReport, starting at imgs0.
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
        // Fetches a symptom list from getOnsetSymptomsList with SymptomModel as the element class.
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
        // Same shape as getOnsetSymptomsList but calls getCurSymptomsList under
        // rq_get_cursymptoms.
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
        // Lists the drugs tied to recordId with DrugModel as the element class.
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
        // Sends the drug lists as the strings the caller has already built, with indicatorsid
        // fixed to a literal; no result class is set.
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
        // Same as the shorter overload plus remark and adddate; both overloads use rq_record_drug.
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
        map.put("remark", remark);
        map.put("adddate", adddate);
        RequestConfig config = getBaseConfig("rq_record_drug");
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取省列表
     */
    public void getProviceList(ProcotolCallBack back, BaseProtocolActivity activity) {
        // Fetches the top-level region list with PlaceModel as the element class.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getProviceList";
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
        // Fetches cities filtered by the areaid argument, read as PlaceModel elements.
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
        // Same as getCityList but calls getAreaList under rq_select_area.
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
        // Paged hospital search by areaid and searchdata, 20 per page.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getHospitalList";
        Map<String, String> map = getBaseData(activity, "hmylhospitalhttpservice", methodName);
        map.put("areaid", areaid);
        map.put("searchdata", searchdata);
        map.put("page", page);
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
        // Overload taking searchdata, hospitalid and page. The other getDoctorList takes page
        // first plus sort and region ids; both are all strings and are told apart only by argument
        // count.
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
        // Fetches patientid's doctors with MyDoctorModel as the element class and an empty text.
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
        // getDoctorInfo and getDoctorInfo2 send identical fields; only their request codes differ.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDoctorInfo";
        Map<String, String> map = getBaseData(activity, "hmylpatientttpservice", methodName);
        map.put("patientid", patientid);
        map.put("doctorid", doctorid);
        RequestConfig config = getBaseConfig("rq_get_doctor_info");
        config.setCls(MyDoctorModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取我的医生信息
     */
    public void getDoctorInfo2(ProcotolCallBack back, BaseProtocolActivity activity, String patientid, String doctorid) {
        // Duplicate of getDoctorInfo under rq_get_doctor_info2, so two screens or two moments can
        // be told apart in the callback.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDoctorInfo";
        Map<String, String> map = getBaseData(activity, "hmylpatientttpservice", methodName);
        map.put("patientid", patientid);
        map.put("doctorid", doctorid);
        RequestConfig config = getBaseConfig("rq_get_doctor_info2");
        config.setCls(MyDoctorModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取医生可预约时间列表
     */
    public void getDoctorWorkingTime(Activity activity, ProcotolCallBack back, String doctorid) {
        // Takes the activity before the callback, unlike most methods here, and builds the task
        // from those two only; DateModel is the element class.
        BaseAsyncTask task = new BaseAsyncTask(activity, back);
        String methodName = "getDoctorWorkingTime";
        Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", methodName);
        map.put("doctorid", doctorid);
        RequestConfig config = getBaseConfig("rq_get_visit_time");
        config.setElement(DateModel.class);
        config.setData(map);
        task.execute(config);
    }

    /**
     * 获取医生列表
     */
    public void getDoctorList(ProcotolCallBack back, BaseProtocolActivity activity, String page,
                              String searchsort, String searchdata, String proviceid, String cityid) {
        // Second getDoctorList overload: page first, pagesize "20", searchsort, searchdata and the
        // province and city ids; it uses a different request code, rq_get_doctor_list_info.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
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
        // Sends patientid and doctorid to savePraiseDoctor; no result class is set.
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
        // Same server method as savePraiseDoctor plus the praisedoctor and status fields, under
        // rq_save_praise_doctor2.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在点赞...");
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
        // Sends patientid, patientname, doctorid, doctortype and remark to the legacy removeDoctor
        // method.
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
        // Sends the patient, doctor and applyid to hospital cancelApply; no result class is set.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在删除...");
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
        // Sends patientid and doctorid to the legacy addDoctor method.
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
        // Paged list of 20 per page, with usertype put again as "2" and OrderModel as the element
        // class.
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
        // Sends orderid, operflag and patientid to the legacy cancelAdvise method.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "cancelAdvise";
        Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", methodName);
        map.put("orderid", orderid);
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
        // Lists bookable slots for doctorid on orderdate with AdviseTimeModel as the element
        // class.
        BaseAsyncTask task = new BaseAsyncTask(back, activity, "正在加载...");
        String methodName = "getDoctorAdviseTimeList";
        Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", methodName);
        map.put("doctorid", doctorid);
        map.put("orderdate", orderdate);
        RequestConfig config = getBaseConfig("rq_get_advise_time");
        config.setCls(ArrayList.class);
        config.setElement(AdviseTimeModel.class);
        config.setData(map);
        task.execute(config);
    }


    /**
     * Places an order through the legacy orderAdvise method with a caller-chosen ordertype and
     * reads PayModel. orderUnionPay uses the same code rq_order_advise.
     */
    public void orderAdvise(
            ProcotolCallBack procotolCallBack,
            BaseProtocolActivity activity, String doctorid, String patientid,
            String ordertime, String timetype, String ordertype,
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
        data.put("ordertype", ordertype);
        data.put("ordermobile", ordermobile);
        data.put("orderprice", orderprice);
        // The coupon field carries the same fixed value in every order method of this class, while
        // the chosen coupon travels separately as couponid.
        data.put("coupon", "X");
        data.put("couponid", couponId);
        data.put("points", points);
        data.put("exchangecash", exchangecash);

        RequestConfig config = getBaseConfig("rq_order_advise");
        config.setCls(PayModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Orders a product through orderProduct with ordertype fixed at "2". It shares rq_order_advise
     * and PayModel with orderAdvise.
     */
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
        data.put("ordertype", "2");
        data.put("ordermobile", ordermobile);
        data.put("orderprice", orderprice);
        data.put("coupon", "X");
        data.put("productid", productId);
        data.put("productcount", productcount);
        data.put("couponid", couponId);
        data.put("points", points);
        data.put("exchangecash", exchangecash);


        RequestConfig config = getBaseConfig("rq_order_advise");
        config.setCls(PayModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Same fields as orderUnionPay but with ordertype "1", request code rq_order_alipay and reply
     * class OrderAlipayModel.
     */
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
     * New-style counterpart of the product orders: ordertype "3", posted to wxpayapi/getprepayid,
     * with the reply read as OrderWeixinModel.
     */
    public void getPreWxpay(ProcotolCallBack procotolCallBack,
                            BaseProtocolActivity activity, String doctorid, String patientid,
                            String ordertime, String timetype,
                            String ordermobile, String orderprice, String productId, String productcount, String couponId,
                            String points, String exchangecash) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity,
                "正在提交...");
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

        RequestConfig config = getNewBaseConfig("RQ_GET_WX_PREPAYID", "wxpayapi", "getprepayid");
        config.setCls(OrderWeixinModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Differs from orderAliPay only in letter case. It calls orderAdvise instead of orderProduct
     * and sends no productid or productcount, yet shares rq_order_alipay with it.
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
     * Order through orderAdvise without couponid, points or exchangecash, read as PayModel under
     * its own request code rq_order_exchange.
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
        // Sends doctorid to getAdviseExchange and reads the reply as KnowledgeModel.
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
        // Sends patientid and orderid to getPayNumber and reads PayModel.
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

    /**
     * Resets the password: requesttype is fixed at "2", and the two password fields are passed as
     * given with no local check that they match.
     */
    public void forgetPSWD(ProcotolCallBack procotolCallBack,
                           BaseProtocolActivity activity, String mobile, String verificationcode, String userpswd, String userpswd1) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在设置...");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "forgetPSWD");
        data.put("mobile", mobile);
        data.put("verificationcode", verificationcode);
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
        // Verifies a code for mobile; requesttype is passed through and no result class is set.
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在校验验证码..");
        Map<String, String> data = getBaseData(activity, "appuserinfohttpservice", "checkVerificationCode");
        data.put("mobile", mobile);
        data.put("verificationcode", verificationcode);
        data.put("requesttype", requesttype);
        RequestConfig config = getBaseConfig("rq_checkVerificationCode");
        config.setData(data);
        task.execute(config);
    }

    /**
     * 登录成功后记录登录日志
     */
    public void noteUserLoginLog(Activity activity, ProcotolCallBack procotolCallBack,
                                 String userid) {
        // Posts userid with usertype "2" to log/device4android. It takes a plain Activity, so it
        // can be called from screens that are not BaseProtocolActivity.
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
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
        // Profile edit with eidttype "1" plus the recommender in recouser; all four editUserInfo
        // variants use request code rq_edit_user and UserModel.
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
        // Same as editUserInfo but with eidttype "2" and no recouser.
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
        // Same as editUserInfo2 with an added address field.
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
        // Goes to a different server method, editUserPostInfo, and sends the name under username
        // rather than userrealname.
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在提交...");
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
        // Fetches the profile via getUserPostInfo under rq_getuserinfo, the code also used by
        // getUserInfo and getUserInfoOld.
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
        // Reads the unread-reply flag as LatestReplyStatusModel under RQ_GETLATESTREPLY_STATUS.
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "");
        Map<String, String> data = getBaseData(activity, "hmylpatientttpservice", "getPostUnreadInfo");
        data.put("patientid", patientid);
        RequestConfig config = getBaseConfig("RQ_GETLATESTREPLY_STATUS");
        config.setCls(LatestReplyStatusModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the date range and reads the statistics as RecordCountModel.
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

    /**
     * Fetches day rows for the date range with ReportDayModel as the element class.
     */
    public void getBloodReport(ProcotolCallBack procotolCallBack,
                               BaseProtocolActivity activity, String patientid, String startdate, String enddate) {
        BaseAsyncTask task = new BaseAsyncTask(procotolCallBack, activity, "正在加载...");
        Map<String, String> data = getBaseData(activity, "hmylrecordhttpservice", "getBloodReport");
        data.put("patientid", patientid);
        data.put("startdate", startdate);
        data.put("enddate", enddate);
        RequestConfig config = getBaseConfig("rq_getBloodReport");
        config.setCls(ArrayList.class);
        config.setElement(ReportDayModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Same fields and element class as getBloodReport but calls the getBloodReport2018 server
     * method under its own request code.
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
     * Records one reading with its period, flags, date and remark, and reads the reply as
     * RecorderBloodTipModel.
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

    /**
     * Same request and request code as recordBlood, but built with the callback-only task
     * constructor and with UserModel set as the result class.
     */
    public void recordBloodNoloading(ProcotolCallBack procotolCallBack,
                                     BaseProtocolActivity activity, String patientid, String bsvalue, String period, String islowblood, String isdrug, String adddate, String remark) {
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
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Reads the patient's flag as FlagModel with an empty text.
     */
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


	/**
	 * Reads the user's target ranges from bloodreport/gettargetindicators as BloodIndicatorsModel.
	 */
	public void getBloodIndicators(ProcotolCallBack callback, BaseProtocolActivity pa, String userid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getNewBaseData(pa);
		map.put("userid", userid);

		RequestConfig config = getNewBaseConfig("rq_get_blood_suger", "bloodreport", "gettargetindicators");
		config.setCls(BloodIndicatorsModel.class);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Writes all five target values given by the caller to bloodreport/settargetindicators; no
	 * result class is set.
	 */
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

		RequestConfig config = getNewBaseConfig("rq_set_blood_suger", "bloodreport", "settargetindicators");

		config.setData(map);
		task.execute(config);
	}

	public void setDefaultBloodIndicators(ProcotolCallBack callback, BaseProtocolActivity pa, String userid, String hba1c) {
		// Writes to the same settargetindicators endpoint as setBloodIndicators, but under
		// rq_set_default_blood_suger, so the callback can tell a reset from an edit.
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在修改...");

		// resets the targets to the defaults; the passed hba1c is not used
		Map<String, String> map = getNewBaseData(pa);
		map.put("userid", userid);
		map.put("emptymin", "");
		map.put("emptymax", "");
		map.put("noemptymin", "");
		map.put("noemptymax", "");
		map.put("hba1c", "7.0");

		RequestConfig config = getNewBaseConfig("rq_set_default_blood_suger", "bloodreport", "settargetindicators");

		config.setData(map);
		task.execute(config);
	}

	/**
	 * The int page is converted with page + "", for example 4 becomes "4", and pagesize is "20";
	 * RecordHistoryModel is the element class.
	 */
	public void getHistoryRecordList(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid,
									 String startdate, String enddate, String recordtype, int page) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "getHistoryRecordList");
		map.put("patientid", patientid);
		map.put("startdate", startdate);
		map.put("enddate", enddate);
		map.put("recordtype", recordtype);
		map.put("page", page + "");
		map.put("pagesize", 20 + "");

		RequestConfig config = getBaseConfig("rq_getHistoryRecordList");
		config.setCls(ArrayList.class);
		config.setElement(RecordHistoryModel.class);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * The config is built before the fields are added; this is harmless because setData is called
	 * only after every put.
	 */
	public void getHistoryRecordListNew(ProcotolCallBack callback, BaseProtocolActivity pa, String userid,
			String startdate, String enddate, String querytype, int page) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "");
		Map<String, String> map = getNewBaseData(pa);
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

	/**
	 * Fetches one record by recordid and reads it as BSrecordModel.
	 */
	public void getBloodInfo(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String recordid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "getBloodInfo");
		map.put("patientid", patientid);
		map.put("recordid", recordid);

		RequestConfig config = getBaseConfig("rq_getBloodInfo");
		config.setCls(BSrecordModel.class);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Same fields as recordBlood plus recordid, sent to updateBlood; the reply is read as
	 * RecorderBloodTipModel.
	 */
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

	/**
	 * Sends reportname, adddate and the image list text under the key imagelist to
	 * examreport/addexamreport.
	 */
	public void addExamreport(ProcotolCallBack callback, BaseProtocolActivity pa, String reportname, String adddate, String imgageList) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在上传...");
		Map<String, String> map = getNewBaseData(pa);
		RequestConfig config = getNewBaseConfig("rq_addexamreport", "examreport", "addexamreport");

		map.put("reportname", reportname);
		map.put("adddate", adddate);
		map.put("imagelist", imgageList);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Same as addExamreport plus recordid, sent to examreport/editexamreport.
	 */
	public void editExamreport(ProcotolCallBack callback, BaseProtocolActivity pa, String reportname, String adddate, String imgageList, String recordid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在保存...");
		Map<String, String> map = getNewBaseData(pa);
		RequestConfig config = getNewBaseConfig("rq_editexamreport", "examreport", "editexamreport");

		map.put("reportname", reportname);
		map.put("adddate", adddate);
		map.put("recordid", recordid);
		map.put("imagelist", imgageList);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Sends only the new indicatorsdata for recordid. editHistoryRecord2 uses the same code
	 * rq_editHistoryRecordList.
	 */
	public void editHistoryRecord(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String recordid, String indicatorsdata) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在上传...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "editHistoryRecord");
		map.put("patientid", patientid);
		map.put("recordid", recordid);
		map.put("indicatorsdata", indicatorsdata);

		RequestConfig config = getBaseConfig("rq_editHistoryRecordList");

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Same server method as editHistoryRecord, additionally sending adddate, remark, remark1 and
	 * remark2.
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

	/**
	 * Deletes the record identified by recordtype and recordid.
	 */
	public void deleteHistoryRecord(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String recordtype,
									String recordid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在删除...");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "deleteHistoryRecord");
		map.put("patientid", patientid);
		map.put("recordtype", recordtype);
		map.put("recordid", recordid);

		RequestConfig config = getBaseConfig("rq_deleteHistoryRecord");

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Reads the readings for adddate with BSrecordModel as the element class.
	 */
	public void getBloodType(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String adddate) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "");

		Map<String, String> map = getBaseData(pa, "hmylrecordhttpservice", "getBloodType");
		map.put("patientid", patientid);
		map.put("adddate", adddate);

		RequestConfig config = getBaseConfig("rq_getBloodType");
		config.setCls(ArrayList.class);
		config.setElement(BSrecordModel.class);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Fetches the letters between fromuser and touser, passing lastid through; TalkModel is the
	 * element class.
	 */
	public void getPatientLetterList(ProcotolCallBack callback, BaseProtocolActivity pa, String fromuser, String touser, String lastid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "");

		Map<String, String> map = getBaseData(pa, "hmylletterhttpservice", "getPatientLetterList");
		map.put("fromuser", fromuser);
		map.put("touser", touser);
		map.put("lastid", lastid);

		RequestConfig config = getBaseConfig("rq_getPatientLetterList");
		config.setCls(ArrayList.class);
		config.setElement(TalkModel.class);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Lists reminders with RemindModel as the element class.
	 */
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

	/**
	 * Sends patientid and remindid and reads RemindModel.
	 */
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

	/**
	 * Sends the eight flag fields in order together with status for an existing remindid.
	 */
	public void modifyPatientRemind(ProcotolCallBack callback, BaseProtocolActivity pa, String patientid, String remindid, String remindname,
									String remindtime, String flag1, String flag2, String flag3, String flag4, String flag5, String flag6, String flag7,
									String flag8, String status) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylremindhttpservice", "modifyPatientRemind");
		map.put("patientid", patientid);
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

	/**
	 * Same fields as modifyPatientRemind minus remindid, sent to setPatientRemind.
	 */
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

	/**
	 * Fetches the service conversation for userid and adddate with TalkTangModel as the element
	 * class.
	 */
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

	/**
	 * Same server bean with adddate fixed at "" and request code rq_getHisCustomerServiceList_NUM,
	 * which keeps its replies apart from getLatestCustomerServiceList.
	 */
	public void getLatestCustomerServiceMessage(ProcotolCallBack callback, BaseProtocolActivity pa, String userid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, pa, "正在加载...");

		Map<String, String> map = getBaseData(pa, "hmylcustomerhttpservice", "getLatestCustomerServiceMessage");
		map.put("userid", userid);
		map.put("adddate", "");

		RequestConfig config = getBaseConfig("rq_getHisCustomerServiceList_NUM");
		config.setCls(ArrayList.class);
		config.setElement(TalkTangModel.class);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Takes a plain Activity. The headimg argument is sent as a file under "headimg" while the
	 * text goes in the content field; the reply is read as TalkModel.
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
		Map<String, String> files = new HashMap<String, String>();
		files.put("headimg", headimg);
		config.setFiles(files);
		config.setCls(TalkModel.class);

		config.setData(map);
		task.execute(config);
	}

	/**
	 * Sends the img path as a file under the key "headimg", with the text, msgtype and bpicsize as
	 * fields.
	 */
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
		files.put("headimg", img);
		config.setFiles(files);
		config.setCls(TalkModel.class);
		config.setData(map);
		task.execute(config);
	}

	/**
	 * Only the common fields are sent; the reply is read as ServicePhone, and the task gets the
	 * activity and callback only.
	 */
	public void getCustomerMobile(Activity activity, ProcotolCallBack callback) {
		BaseAsyncTask task = new BaseAsyncTask(activity, callback);
		Map<String, String> map = getBaseData(activity, "hmylcustomerhttpservice", "getCustomerMobile");
		RequestConfig config = getBaseConfig("rq_getCustomerMobile");
		config.setCls(ServicePhone.class);
		config.setData(map);
		task.execute(config);
	}


	/**
	 * Sends userid and messageid to collectLetter under rq_collectLetter.
	 */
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

	/**
	 * Mirror of collectLetter, calling cancelCollectLetter under rq_cancelCollectLetter.
	 */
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

	/**
	 * Sends doctorid and reads the price reply as AdviseTimeModel.
	 */
	public void getDoctorAdvisePrice(Activity activity, ProcotolCallBack callback, String doctorid) {
		BaseAsyncTask task = new BaseAsyncTask(callback, activity, "正在加载...");
		Map<String, String> map = getBaseData(activity, "hmyladvisehttpservice", "getDoctorAdvisePrice");
		map.put("doctorid", doctorid);
		RequestConfig config = getBaseConfig("rq_getDoctorAdvisePrice");
		config.setCls(AdviseTimeModel.class);
		config.setData(map);
		task.execute(config);
	}

    // 有没有完成基础信息的填写
    public void getBasicinfoFinishIsOK(ProcotolCallBack callBack, BaseProtocolActivity activity, String userId) {
        // Posts only the common fields to user/basicinfo_finish, using the activity-first task
        // constructor; no result class is set.
        BaseAsyncTask bTast = new BaseAsyncTask(activity, callBack);
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_getBasicinfoFinishIsOK", "user", "basicinfo_finish");
        config.setData(dataMap);
        bTast.execute(config);
    }

    // 获取验证码, userid:用户ID,mobile:手机号
    public void getLoginVerificationcode(Activity activity, ProcotolCallBack callBack, String userid, String mobile) {
        // The userid and mobile arguments overwrite the common values before the request goes to
        // user/get_login_verify_code.
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在获取验证码...");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_getLoginVerificationcode", "user", "get_login_verify_code");
        dataMap.put("userid", userid);
        dataMap.put("mobile", mobile);
        config.setData(dataMap);
        bTast.execute(config);
    }

    // 短信验证码验证登录接口, userid:用户ID,mobile:手机号,code:验证码
    public void loginVerificationcode(Activity activity, ProcotolCallBack callBack, String userid, String mobile, String code) {
        // Same fields as getLoginVerificationcode plus code, sent to user/verify_login_code.
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在登录...");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_getVerifyLoginVerificationcode", "user", "verify_login_code");
        dataMap.put("userid", userid);
        dataMap.put("mobile", mobile);
        dataMap.put("code", code);
        config.setData(dataMap);
        bTast.execute(config);
    }

    //获取广告
    public void getAdAdlist(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Posts to ad/adlist with ADModel as the element class.
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_get_ad_adlist", "ad", "adlist");
        config.setElement(ADModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Asks system/codemapping for the fixed code "MEDECINEMAPPING" with MedecinemappingModel as
     * the element class.
     */
    public void getCodeMapping(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("code", "MEDECINEMAPPING");
        RequestConfig config = getNewBaseConfig("rq_get_code_mapping", "system", "codemapping");
        config.setElement(MedecinemappingModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * The orderNum argument is sent as userid, replacing the common value; MyOrderModel is the
     * element class.
     */
    public void getOrderList(ProcotolCallBack callBack, BaseProtocolActivity activity, String orderNum) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", orderNum);
        RequestConfig config = getNewBaseConfig("rq_getMyOrderList", "datebao", "orderlist");
        config.setElement(MyOrderModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * The num argument is sent as userid; AssessModel is the element class.
     */
    public void getAssessList(ProcotolCallBack callBack, BaseProtocolActivity activity, String num) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", num);
        RequestConfig config = getNewBaseConfig("rq_getAssesList", "assess", "getAssessList");
        config.setElement(AssessModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * className and methodName become the module and method of the URL, for example "a" and "b"
     * give HEAD_NEW_URL + "a/b"; orderNum is sent as userid and BloodSugarModel is the element
     * class.
     */
    public void getListWithClassnameMethodname(ProcotolCallBack callBack, BaseProtocolActivity activity, String orderNum,
                                               String className, String methodName) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", orderNum);
        RequestConfig config = getNewBaseConfig("rq_getListWithClassnameMethodname", className, methodName);
        config.setElement(BloodSugarModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Takes the activity first and sends userid as patientid; the reply is read as MyDoctorModel.
     */
    public void getCustomerNum(Activity activity, ProcotolCallBack callBack, String userid) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getBaseData(activity, "hmylpatientttpservice", "getCustomerNum");
        dataMap.put("patientid", userid);
        RequestConfig config = getBaseConfig("rq_getCustomerNum");
        config.setCls(MyDoctorModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends code as devicesn to weicegprs/bindweicegprsdevice; no result class is set.
     */
    public void bindWeicedevice(ProcotolCallBack callBack, BaseProtocolActivity activity, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("devicesn", code);
        RequestConfig config = getNewBaseConfig("rq_set_weice_binding", "weicegprs", "bindweicegprsdevice");
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Same field as bindWeicedevice, sent to the unbind endpoint under rq_set_weice_unbind.
     */
    public void unbindWeicedevice(ProcotolCallBack callBack, BaseProtocolActivity activity, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("devicesn", code);
        RequestConfig config = getNewBaseConfig("rq_set_weice_unbind", "weicegprs", "unbindweicegprsdevice");
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Reads the bound device as WeiceDeviceModel with a status text.
     */
    public void getWeiceUserdeviceinfo(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_get_weice_userdeviceinfo", "weicegprs", "getuserweicegprsdevice");
        config.setCls(WeiceDeviceModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends sn, the records text and the replace flag to weice/uploaduserdevicerecords and reads
     * WeiceUploadModel.
     */
    public void setWeiceRecords(ProcotolCallBack callBack, BaseProtocolActivity activity, String sn, String records, String replace) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("sn", sn);
        dataMap.put("records", records);
        dataMap.put("replace", replace);
        RequestConfig config = getNewBaseConfig("rq_set_weice_records", "weice", "uploaduserdevicerecords");
        config.setCls(WeiceUploadModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends unit to weice/updateunit and reuses WeiceUploadModel as the reply class.
     */
    public void setWeiceUnit(ProcotolCallBack callBack, BaseProtocolActivity activity, String unit) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("unit", unit);
        RequestConfig config = getNewBaseConfig("rq_set_weice_unit", "weice", "updateunit");
        config.setCls(WeiceUploadModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends code as deviceimei to xty/binduserdevicebyapp.
     */
    public void bindXtydevice(ProcotolCallBack callBack, BaseProtocolActivity activity, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("deviceimei", code);
        RequestConfig config = getNewBaseConfig("rq_xiaotangyi_binding", "xty", "binduserdevicebyapp");
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Reads the bound device as XtyDeviceModel.
     */
    public void getXtyUserdeviceinfo(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_get_xiaotangyi_userdeviceinfo", "xty", "getuserdevicebyapp");
        config.setCls(XtyDeviceModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Same field as bindXtydevice, sent to xty/unbinduserdevice.
     */
    public void unbindXtydevice(ProcotolCallBack callBack, BaseProtocolActivity activity, String code) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("deviceimei", code);
        RequestConfig config = getNewBaseConfig("rq_xiaotangyi_unbind", "xty", "unbinduserdevice");
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends mobile to user/send_voice_code; no result class is set.
     */
    public void sendVoiceCode(ProcotolCallBack callBack, BaseProtocolActivity activity, String mobile) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "正在加载...");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("mobile", mobile);
        RequestConfig config = getNewBaseConfig("rq_sendVoiceCode", "user", "send_voice_code");
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Lists phone education items with PhoneTeachModel as the element class.
     */
    public void getUserPhoneEducationList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_get_phone_education_list", "education", "getUserPhoneEducationList");
        config.setElement(PhoneTeachModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends doctorid and patientid with DoctorServiceModel as the element class.
     */
    public void getPatientServiceList(ProcotolCallBack callBack, BaseProtocolActivity activity, String doctorId, String patientId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("doctorid", doctorId);
        dataMap.put("patientid", patientId);
        RequestConfig config = getNewBaseConfig("rq_get_patient_service_list", "doctorservice", "getpatientservicelist");
        config.setElement(DoctorServiceModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends patientid only, reading DoctorAllServiceModel elements.
     */
    public void getPatientAllServiceList(ProcotolCallBack callBack, BaseProtocolActivity activity, String patientId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("patientid", patientId);
        RequestConfig config = getNewBaseConfig("rq_get_patient_all_service_list", "doctorservice", "getpatientallproductlist");
        config.setElement(DoctorAllServiceModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends patientid only, reading DoctorAllPhoneeduModel elements.
     */
    public void getPatientAllPhoneeduList(ProcotolCallBack callBack, BaseProtocolActivity activity, String patientId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("patientid", patientId);
        RequestConfig config = getNewBaseConfig("rq_get_patient_all_phoneedu_list", "doctorservice", "getpatientallphoneedulist");
        config.setElement(DoctorAllPhoneeduModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends doctorid and patientid and reads ServiceStatusModel.
     */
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

    /**
     * userid is re-put from getUserId, so without a stored user it becomes "", and a "usetype"
     * field of "2" is added next to the common usertype.
     */
    public void setLogIn(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", getUserId());
        dataMap.put("usetype", "2");
        RequestConfig config = getNewBaseConfig("rq_setLogIN", "log", "in");
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Same fields as setLogIn, sent to log/out under rq_setLogOUT.
     */
    public void setLogOut(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("userid", getUserId());
        dataMap.put("usetype", "2");
        RequestConfig config = getNewBaseConfig("rq_setLogOUT", "log", "out");
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Reads DoctorIdModel from user/doctoridlist.
     */
    public void getDoctorIdList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_getDoctorIdList", "user", "doctoridlist");
        config.setCls(DoctorIdModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Legacy call that sends the stored user id as patientid and reads TangDoctorIdModel.
     */
    public void getMyDoctorIdList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getBaseData(activity, "hmylpatientttpservice", "getMyDoctorIdList");
        dataMap.put("patientid", getUserId());
        RequestConfig config = getBaseConfig("rq_getMyDoctorIdList");
        config.setCls(TangDoctorIdModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends the new drug id, name and detail together with the previous id and name as
     * beforedrugid and beforedrugname.
     */
    public void addRecordDrugTemplate(ProcotolCallBack callBack, BaseProtocolActivity activity, String drugid, String drugname, String drugdetail, String beforeDrugid, String beforeDrugname) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("drugid", drugid);
        dataMap.put("drugname", drugname);
        dataMap.put("drugdetail", drugdetail);
        dataMap.put("beforedrugid", beforeDrugid);
        dataMap.put("beforedrugname", beforeDrugname);
        RequestConfig config = getNewBaseConfig("rq_addRecordDrugTemplate", "userdrug", "record_drug_template");
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Reads DrugSignInfoModel from userdrug/drug_sign_info.
     */
    public void getDrugSignInfo(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_drugSignInfo", "userdrug", "drug_sign_info");
        config.setCls(DrugSignInfoModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Sends drugtemplateid and signtime and reads the reply as DrugSignInfoModel.
     */
    public void getDrugSign(ProcotolCallBack callBack, BaseProtocolActivity activity, String signTime, String drugTemplateId) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("drugtemplateid", drugTemplateId);
        dataMap.put("signtime", signTime);
        RequestConfig config = getNewBaseConfig("rq_drugSign", "userdrug", "drug_sign");
        config.setCls(DrugSignInfoModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * Lists templates with DrugTemplateModel as the element class.
     */
    public void getTemplateList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        RequestConfig config = getNewBaseConfig("rq_templateList", "userdrug", "template_list");
        config.setElement(DrugTemplateModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * The single argument goes out under the key drugname; DrugTemplateInfoModel is the element
     * class.
     */
    public void getTemplateInfo(ProcotolCallBack callBack, BaseProtocolActivity activity, String drugid) {
        BaseAsyncTask bTast = new BaseAsyncTask(callBack, activity, "");
        Map<String, String> dataMap = getNewBaseData(activity);
        dataMap.put("drugname", drugid);
        RequestConfig config = getNewBaseConfig("rq_templateInfo", "userdrug", "template_info");
        config.setElement(DrugTemplateInfoModel.class);
        config.setData(dataMap);
        bTast.execute(config);
    }

    /**
     * 删除用药模板接口
     */
    public void getDeleteTemplateInfo(ProcotolCallBack callBack, BaseProtocolActivity activity, String id, String name) {
		// Sends name as drugname and id as drugid to userdrug/delete_drug_template.
		BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
		Map<String, String> data = getNewBaseData(activity);
		data.put("drugname", name);
		data.put("drugid", id);
		RequestConfig requestConfig = getNewBaseConfig("rq_deleteTemplateInfo", "userdrug", "delete_drug_template");
		requestConfig.setElement(DrugTemplateInfoModel.class);
		requestConfig.setData(data);
		asyncTask.execute(requestConfig);
	}

    /**
     * 获得可使用优惠券
     */
    public void getCanUseYhq(ProcotolCallBack callBack, BaseProtocolActivity activity, String userid , String productid){
		// Sends userid and productid to coupon/availablecoupon and reads CanUseYhqModel.
		BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
		Map<String, String> data = getNewBaseData(activity);
		data.put("userid",userid);
		data.put("productid",productid);
		RequestConfig requestConfig = getNewBaseConfig("rq_getcanuseyhq", "coupon", "availablecoupon");
		requestConfig.setCls(CanUseYhqModel.class);
		requestConfig.setData(data);
		asyncTask.execute(requestConfig);

	};

    /**
     * 获得自己的优惠券
     * The request code carries the status, e.g. "rq_getuseryhq2" for the expired ones.
     */
    public void getUserCoupon(ProcotolCallBack callBack, BaseProtocolActivity activity, String userid , String couponstatus, String page, String pagesize){
        // Builds the request code by appending couponstatus, so status "1" gives "rq_getuseryhq1".
        // Lists of different statuses then arrive under different codes, and the caller supplies
        // the paging.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid",userid);
        data.put("couponstatus",couponstatus);
        data.put("page", page);
        data.put("pagesize", pagesize);
        RequestConfig requestConfig = getNewBaseConfig("rq_getuseryhq" + couponstatus, "coupon", "getusercoupon");
        requestConfig.setCls(UserCouponModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);

    };

    /**
     * 获取帖子列表接口
     */
    public void getSocialList(ProcotolCallBack callBack, BaseProtocolActivity activity, String posttype, String page, String pagesize) {
        // The posttype argument becomes the method segment of the URL, for example "getpostlist"
        // gives HEAD_NEW_URL + "post/getpostlist"; getMySocialList shares rq_getsociallist.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("page", page);
        data.put("pagesize", pagesize);
        RequestConfig requestConfig = getNewBaseConfig("rq_getsociallist", "post", posttype);
        requestConfig.setElement(SocialInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 获得点赞次数
     */
    public void getSocialGoodNum(ProcotolCallBack callBack, BaseProtocolActivity activity, String postid, String userid, String status) {
        // Sends postid, userid and status to post/praisepost and reads GoodNumModel.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("postid", postid);
        data.put("userid", userid);
        data.put("status", status);
        RequestConfig requestConfig = getNewBaseConfig("rq_getsocialgoodnum", "post", "praisepost");
        requestConfig.setCls(GoodNumModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * 我的帖子列表接口
     */
    public void getMySocialList(ProcotolCallBack callBack, BaseProtocolActivity activity, String page, String pagesize, String mylist) {
        // Fixed endpoint post/getpostlist with the mylist flag added; it shares rq_getsociallist
        // with getSocialList.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("page", page);
        data.put("pagesize", pagesize);
        data.put("mylist",mylist);
        RequestConfig requestConfig = getNewBaseConfig("rq_getsociallist", "post", "getpostlist");
        requestConfig.setElement(SocialInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * 获取帖子详情
     */
    public void getSocialItemNew(ProcotolCallBack callBack, BaseProtocolActivity activity, String userid,String postid) {
        // Sends userid and postid to post/getpostdetail and reads SocialInfoModel.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("postid", postid);
        RequestConfig requestConfig = getNewBaseConfig("rq_getsocialitemnew", "post", "getpostdetail");
        requestConfig.setCls(SocialInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }



    /**
     * 回复
     */
    public void getSocialReply(ProcotolCallBack callBack, BaseProtocolActivity activity,String userid,String postid,String username, String headimg, String gender, String content,String postreplyid, String postreplyusername) {
        // Sends the reply author's details together with postreplyid and postreplyusername to
        // post/addpostreply.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid",userid);
        data.put("postid",postid);
        data.put("username",username);
        data.put("headimg",headimg);
        data.put("gender",gender);
        data.put("content",content);
        data. put("postreplyid",postreplyid);
        data. put("postreplyusername",postreplyusername);
        RequestConfig requestConfig = getNewBaseConfig("rq_getsocialreply", "post", "addpostreply");
        requestConfig.setCls(SocialInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }


    /**
     * 发打赏
     */
    public void getSocialRewards(ProcotolCallBack callBack, BaseProtocolActivity activity,String postid,  String postreplyid,  String postuserid,String userid,
                                 String usertype,  String username, String point) {
        // The usertype argument overwrites the "2" from getNewBaseData, and point carries the
        // reward amount.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid",userid);
        data.put("postid",postid);
        data.put("postuserid",postuserid);
        data.put("usertype",usertype);
        data.put("username",username);
        data.put("point",point);
        data.put("postreplyid",postreplyid);
        RequestConfig requestConfig = getNewBaseConfig("rq_getsocialrewards", "post", "addpostreward");
        requestConfig.setCls(SocialInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * 获得首页APP 图标接口
     */
    public void getHomeIcon(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Lists icons from icon/geticon with HomeIconModel as the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("rq_gethomeicon", "icon", "geticon");
        requestConfig.setElement(HomeIconModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }


    /**
     * 获取用户是否注册
     */
    public void isRegist(ProcotolCallBack callBack, BaseProtocolActivity activity,String mobile) {
        // userid is overwritten with "", so the mobile lookup is sent without any stored or
        // literal id.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("mobile", mobile);
        data.put("userid", "");
        RequestConfig requestConfig = getNewBaseConfig("rq_get_isregist", "user", "patientmobileexist");
        requestConfig.setCls(IsRegistModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * 手机验证码登录
     */
    public void mobileCodeLogin(ProcotolCallBack callBack, BaseProtocolActivity activity,String userid,String mobile,String password,String requestType) {
        // Sends mobile as both username and mobile, and password as verificationcode, with userid
        // emptied and logintype "01"; the reply is read as UserModel.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"正在登录...");
        Map<String, String> data = getBaseData(activity,"appuserinfohttpservice","mobileCodeLogin");
        data.put("userid", "");
        data.put("username", mobile);
        data.put("mobile", mobile);
        data.put("verificationcode", password);
        data.put("logintype", "01");
        data.put("usertype", "2");
        data.put("requesttype", requestType);
        RequestConfig requestConfig = getBaseConfig("rq_get_codelogin");
        requestConfig.setCls(UserModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * userid is emptied before sending. The request shares rq_getcode with getCode, so replies
     * from both arrive under one code.
     */
    public void sendMobileLoginCode(ProcotolCallBack callBack,BaseProtocolActivity activity,String phone,String requestType){
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"正在获取..");
        Map<String, String> data = getBaseData(activity,"appuserinfohttpservice","sendMobileLoginCode");
        data.put("userid", "");
        data.put("mobile", phone);
        data.put("requesttype", requestType);
        RequestConfig requestConfig = getBaseConfig("rq_getcode");
        requestConfig.setCls(Object.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * Uses the activity-first task constructor and reads RankStatusModel from
     * exercise/getRankStatus.
     */
    public void getRankStatus(ProcotolCallBack callBack,BaseProtocolActivity activity){
		BaseAsyncTask asyncTask = new BaseAsyncTask(activity,callBack);
		Map<String, String> data = getNewBaseData(activity);
		RequestConfig requestConfig = getNewBaseConfig("rq_get_rankstatus", "exercise","getRankStatus" );
		requestConfig.setCls(RankStatusModel.class);
		requestConfig.setData(data);
		asyncTask.execute(requestConfig);
	};

    /**
     * 社区版块list
     */
    public void getSocialTopList(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Lists sections from post/getposttypelist under rq_get_sociallist; note the underscore
        // that keeps it apart from rq_getsociallist.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("rq_get_sociallist", "post", "getposttypelist");
        requestConfig.setElement(SocialTopModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * Caller-supplied paging, with ReplyInfoModel as the element class.
     */
    public void getMypostreplyList(ProcotolCallBack callBack, BaseProtocolActivity activity,  String page, String pagesize) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("page", page);
        data.put("pagesize", pagesize);
        RequestConfig requestConfig = getNewBaseConfig("rq_get_replylist", "post", "getmypostreplylist");
        requestConfig.setElement(ReplyInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * Caller-supplied paging, with DashangModel as the element class.
     */
    public void getMyDashangList(ProcotolCallBack callBack, BaseProtocolActivity activity,  String page, String pagesize) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("page", page);
        data.put("pagesize", pagesize);
        RequestConfig requestConfig = getNewBaseConfig("rq_getsocialrewardslist", "post", "getmypostrewardlist");
        requestConfig.setElement(DashangModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

	/**
	 * Reads one ADModel from ad/splash, whereas getAdAdlist sets ADModel as the element class.
	 */
	public void getAdInfo(ProcotolCallBack callBack, BaseProtocolActivity activity) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity, "");
		Map<String, String> data = getNewBaseData(activity);
		RequestConfig requestConfig = getNewBaseConfig("rq_get_adinfo", "ad", "splash");
		requestConfig.setCls(ADModel.class);
		requestConfig.setData(data);
		asyncTask.execute(requestConfig);
	}



	/**
	 * 提交评论
	 * */
	public void sendCommentsResult(ProcotolCallBack callBack, BaseProtocolActivity activity, int actiontype) {
		// The int actiontype is sent as text, for example 1 becomes "1".
		BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity, "");
		Map<String, String> data = getNewBaseData(activity);
		data.put("actiontype", actiontype + "");
		RequestConfig requestConfig = getNewBaseConfig("rq_sendcomments_result", "user", "evaluateapp");
		requestConfig.setData(data);
		asyncTask.execute(requestConfig);
	}

    /**
     * 获取首页广告
     */
    public void getBannerlist(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Lists banners from banner/bannerlist with BannerModel as the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("rq_getbannerlist", "banner", "bannerlist");
        requestConfig.setElement(BannerModel.class);
				requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 用户血糖推送
     * */
    public void getbloodsugarremind(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Reads BloodRemindModel from user/getbloodsugarremind.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_BLOODSUGARREMIND", "user", "getbloodsugarremind");
        requestConfig.setCls(BloodRemindModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 广告橱展示
     * 最新广告
     * */
    public void getnotice(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Lists items from dropad/dropadlist with NoticeModel as the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_NOTICE", "dropad", "dropadlist");
        requestConfig.setElement(NoticeModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 动态话题
     *
     * */
    public void getposttopiclist(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Sets plain String as the element class for post/getposttopiclist.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_TOPICLIST", "post", "getposttopiclist");
        requestConfig.setElement(String.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 社区banerad
     *
     * */
    public void getSocialBannerAd(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Lists banners from banner/postbannerlist with SocialBannerAd as the element class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_SOCIALBANNER_AD", "banner", "postbannerlist");
        requestConfig.setElement(SocialBannerAd.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 最新热点
     *
     * */
    public void getJinriredian(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Reads one KnowledgeModel from knowledge/getpatienttopnews.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_JINRIREDIAN", "knowledge", "getpatienttopnews");
        requestConfig.setCls(KnowledgeModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * app 扩展信息
     *
     * */
    public void getUserExtensionInfo(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Reads the reply of user/getuserextensioninfo into the UserInfo class.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_USEREXTENSIONINFO", "user", "getuserextensioninfo");
        requestConfig.setCls(UserInfo.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * 体脂
     *
     * */
    public void getUserlatestbodyfat(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Reads the latest measurement into BodyInfo from bodyfat/getuserlatestbodyfat.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_USELATESTBODYFAT", "bodyfat", "getuserlatestbodyfat");
        requestConfig.setCls(BodyInfo.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 上传体脂
     *
     * */
    public void addUserbodyfat(ProcotolCallBack callBack, BaseProtocolActivity activity, BodyInfo info) {
        // Copies eight fields straight from info into the form, so info must not be null; the
        // reply is read as BodyInfo again.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        RequestConfig requestConfig = getNewBaseConfig("RQ_ADDUSERBODYFATLIST", "bodyfat", "adduserbodyfat");
        Map<String, String> data = getNewBaseData(activity);
        data.put("mfat",info.mfat);
        data.put("mwater",info.mwater);
        data.put("mbone",info.mbone);
        data.put("mmuscle",info.mmuscle);
        data.put("mvisceralfat",info.mvisceralfat);
        data.put("mcalorie",info.mcalorie);
        data.put("mbmi",info.mbmi);
        data.put("mweight", info.mweight);
        requestConfig.setCls(BodyInfo.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 健康秤购买链接
     *
     * */
    public void getBuyurl(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Reads BodyfatBuyurlModel from bodyfat/getbuyurl.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_BODYFATGOBUYURL", "bodyfat", "getbuyurl");
        requestConfig.setCls(BodyfatBuyurlModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 有赞嵌入
     * */
    public void getYzlogin(ProcotolCallBack callBack, BaseProtocolActivity activity) {
        // Posts only the common fields to yz/yzlogin and reads YzloginModel.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("rq_getyouzanlogin", "yz", "yzlogin");
        requestConfig.setCls(YzloginModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
}
