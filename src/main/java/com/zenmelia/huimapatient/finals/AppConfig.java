/*
 * Holds build switches, storage directories and server addresses as interface constants, computed
 * once when the interface is first initialized. The directories are built by appending folder
 * names to APP_PATH. The service addresses are chosen between online and test values by TEST_MODE
 * through the private static helpers at the end. Non-constant fields start as null and are set in
 * the order they are declared. A field built by a helper must therefore come after every value
 * that helper reads.
 */
package com.zenmelia.huimapatient.finals;

import android.os.Build;
import android.os.Environment;

import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.utils.DebugURLUtil;

import java.io.File;

public interface AppConfig {

    /**
     * 是否开发模式 true开发 false测试
     */
    public static final boolean DEBUGMODE = false;

    public static final boolean AESMODE = false;

    /**
     * All four helpers branch on this flag, so flipping it switches HEAD_URL, IMAGE_URL,
     * HEAD_NEW_URL and HEAD_URL_8000 together; HEAD_URL_WECHAT and the fixed page addresses do not
     * follow it.
     */
    public static final boolean TEST_MODE = false;

    /**
     * On API 30 and above without legacy storage, the application's own path is used; otherwise a
     * folder on shared external storage is used. This is evaluated once, when the interface is
     * first initialized, so ZenmeLiaApplication.getInstance() must already return an instance by
     * then.
     */
    public static final String APP_PATH = (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) ? ZenmeLiaApplication.getInstance().APP_PATH : Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "HuiMaPatient" + "/";

    /**
     * These paths inherit APP_PATH's trailing slash; DIR_UPDATE and LOGCAT_DIR end without one, so
     * code joining a file name to them must add the separator itself.
     */
    public static final String DIR_CACHE = APP_PATH + "cache/";
    public static final String DIR_UPDATE = APP_PATH + "update";
    /**
     * 图片目录
     */
    public static final String DIR_IMG = APP_PATH + "image/";
    public static final String DIR_VIDEO = APP_PATH + "video/";
    public static final String DIR_AUDIO = APP_PATH + "audio/";
    public final static String LOCAL_CACHE = "localcache";

    public static final String TEST_URL_OLD = "http://dev.clinic-host.example";

    /**
     * Obtained from DebugURLUtil during initialization; every TEST_ address is this value plus a
     * port and path, such as ":8080/hmyl" for TEST_IMAGE_URL.
     */
    public static final String TEST_URL = DebugURLUtil.getDebugURL();
    public static final String LOGCAT_DIR = APP_PATH + "Log";
    /**
     * 服务地址
     */
    public static final String ONLINE_HEAD_URL = "https://v.clinic-host.example/hmyl/servlet/ACSClientHttp";

    /**
     * 服务地址
     */
    public static final String TEST_HEAD_URL = TEST_URL + ":8080/hmyl/servlet/ACSClientHttp";

    /**
     * 服务地址,根据模式选择地址
     */
    public static final String HEAD_URL = defaultHeadUrl();

    /**
     * 图片地址
     */
    public static final String ONLINE_IMAGE_URL = "https://v.clinic-host.example/hmyl";

    /**
     * 图片地址
     */
    public static final String TEST_IMAGE_URL = TEST_URL + ":8080/hmyl";

    /**
     * 图片地址
     */
    public static final String IMAGE_URL = defaultImageUrl();

    public static final String ONLINE_NEW_HEAD_URL = "https://v.clinic-host.example/api/";

    public static final String ONLINE_HEAD_URL_WECHAT = "https://wx.clinic-host.example";

    public static final String TEST_NEW_HEAD_URL = TEST_URL + ":81/api/";

    /**
     * Declared after both ONLINE_NEW_HEAD_URL and TEST_NEW_HEAD_URL, so whichever value the helper
     * picks is already initialized.
     */
    public static final String HEAD_NEW_URL = defaultHeadNewUrl();
    /**
     * Fixed regardless of TEST_MODE; the HBA1C page addresses below are built on it.
     */
    public static final String HEAD_URL_WECHAT = "https://wx.clinic-host.example";

    public static final String TASK_ID = "5599e1f30fa6007a0cfd4b1e";

    public static final String WEICE_OPERATOR = "https://v.clinic-host.example/hmyl/wap/news.jsp?displaysharelink=f&id=5f58866f3e7eca4e3ad24221&";

    public static final String WEICE_BINDING = "https://v.clinic-host.example/hmyl/wap/news.jsp?displaysharelink=f&id=5f58866f3e7eca4e3ad24221&";

    public static final String XTY_OPERATOR = "https://v.clinic-host.example/hmyl/wap/news.jsp?displaysharelink=f&id=5c35a7253e7e374a1db3c270&";

    public static final String XTY_BINDINGGUIDE = "https://v.clinic-host.example/hmyl/wap/news.jsp?displaysharelink=f&id=5c35a7db3e7e374a1db3c285&";

    public static final String PATIENT_AGREEMENT = "https://v.clinic-host.example/hmylxcx/patientservice.html";
    public static final String PATIENT_AGREEMENT2 = "https://v.clinic-host.example/hmylxcx/patientservice2.html";

    public static final String PATIENT_PRIVACY = "https://v.clinic-host.example/hmylxcx/patientprivacy.html";
    public static final String PATIENT_PRIVACY2 = "https://v.clinic-host.example/hmylxcx/patientprivacy2.html";
    /**
     * 问卷地址头
     */

    public static final String HEAD_URL1 = "https://v.clinic-host.example/hmylxcx/";

    /**
     * 问卷组案例图片地址
     */

    public static final String TEACH_PIC_URL = "https://media.clinic-host.example/img%2Fic_patient_logo.jpg";

    /**
     * 教育案例图片地址
     */

    public static final String TEACH_PIC_URL_TEACH = "https://media.clinic-host.example/img%2Fdty-doctor.png";

    /**
     * 弱化版地址
     */
    public static final String TEST_HEAD_URL_8000 = TEST_URL + ":8000/";

    /**
     * 弱化版地址
     */
    public static final String HEAD_URL_8000 = defaultHeadUrl8000();
    /**
     * The page addresses built on HEAD_URL_8000 resolve under HEAD_URL1 in online mode and under
     * TEST_URL on port 8000 in test mode; HEAD_URL_8000 is declared above them, so it is set
     * before they are built.
     */
    public static final String HMYL_VIEW_OPERATOR = HEAD_URL_8000 + "hmyl/view/";

    public static final String VSCALE_BODYFATLIST_OPERATOR = HEAD_URL_8000 + "hmyl/view/";
    public static final String YIYAOWANG_URL = HEAD_URL_8000 + "yyw.html?targeturl=https%3A%2F%2Fyzm.111.com.cn%2Fm%2Fcooperation-h5%2Flogin.html%3Fsystem%3Dpartner%26app_version%3D11&userid=";

    public static final String DME_ENTER_OPERATOR = "https://wx.clinic-host.example/activity/dme/view/projectdetail.html?displayinapp=t&displaysharelink=f&patientid=";

    /**
     * Addresses ending in "userid=", "patientid=" or "messageid=" are prefixes; the caller appends
     * the id value to complete the query.
     */
    public static final String DAILYREPORT_URL = HEAD_URL_8000 + "hmyl/view/bloodsugardailyreport.html?userid=";

    public static final String MESSAGE_URL = HEAD_URL_8000 + "hmyl/view/message.html?displayorderurl=t&messageid=";

    public static final String HBA1C_HISTORY_OPERATOR = HEAD_URL_WECHAT + "/activity/hba1c/view/hba1chistorylist.html?userid=";
    public static final String HBA1C_HISTORY_EDIT_OPERATOR = HEAD_URL_WECHAT + "/activity/hba1c/view/hba1cedit.html?displayinapp=t&userid=";

    public static final String POWER_PLUS_ENTER_OPERATOR = HEAD_URL_8000 + "hmyl/view/bayerredcross.html?displaysharelink=f&userid=";

    /**
     * Although final is not written, interface fields are implicitly public, static and final, so
     * these three cannot be reassigned.
     */
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static String WEIXIN_APP_SCOPE = "snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact";
    public static String WEIXIN_APP_STATE = "weixinLoginMark";

    /**
     * Private static interface methods such as these four need Java 9 or later. Each runs during
     * field initialization, so it sees only fields declared above its caller.
     */
    private static String defaultHeadUrl() {
        return TEST_MODE ? TEST_HEAD_URL : ONLINE_HEAD_URL;
    }

    private static String defaultHeadUrl8000() {
        // In online mode the result is HEAD_URL1, which carries no port; only the test value adds
        // ":8000/".
        return TEST_MODE ? TEST_HEAD_URL_8000 : HEAD_URL1;
    }

    private static String defaultHeadNewUrl() {
        return TEST_MODE ? TEST_NEW_HEAD_URL : ONLINE_NEW_HEAD_URL;
    }

    private static String defaultImageUrl() {
        return TEST_MODE ? TEST_IMAGE_URL : ONLINE_IMAGE_URL;
    }

}
