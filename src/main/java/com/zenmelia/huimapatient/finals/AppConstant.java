/*
 * Gathers string key names, integer request codes, group codes, step-related names and a page size
 * as shared constants. As interface fields, every one is implicitly public, static and final,
 * whether or not the modifiers are written. Lookups go by the string value, not the field name.
 */
package com.zenmelia.huimapatient.finals;

public interface AppConstant {

    /**
     * With no modifiers written, this is still a public static final constant.
     */
    int PAGE_SIZE = 20;

    public static String KEY_OLD_VERSION = "key_old_version";

    /**
     * 用户信息
     */
    public static String KEY_USERINFO = "key_userinfo";
    /**
     * 问卷组用户信息
     */
    public static String KEY_VSCALE_USERINFO = "key_vscale_userinfo";
    /**
     * 体脂秤用户信息
     */
    public static String KEY_VSCALE_BODYINFO = "key_vscale_bodyinfo";
    /**
     * 是否是第一次使用APP
     */
    public static String KEY_IS_FIRST = "key_is_first";
    /**
     * 问卷组版本第一次使用APP
     */
    public static String KEY_SCALE_IS_FIRST = "key_vscale_is_first";
    /**
     * 主界面APP新功能第一次使用提示标识
     */
    public static String KEY_NEW_MARK_HOME_1 = "key_is_first1";
    public static String KEY_NEW_MARK_HOME_2 = "key_is_first2";
    /**
     * 用户信息第一次使用APP
     */
    public static String KEY_GUIDE_USER_IS_FIRST = "key_guide_user_is_first";
    /**
     * 记录第一次使用APP
     */
    public static String KEY_GUIDE_RECORD_IS_FIRST = "key_guide_record_is_first";
    /**
     * 运动信息第一次使用APP
     */
    public static String KEY_GUIDE_SPORT_IS_FIRST = "key_guide_sport_is_first";
    /**
     * Matching uses the string value, so its spelling, not the field name, is what must stay
     * stable.
     */
    public static String KEY_GUIDE_HISTORYRECORD_IS_FIRST = "key_guide_historycord_is_first";
    public static String KEY_GUIDE_READ_KNOWLEDGE = "key_gride_read_knowledge";
    public static String KEY_GUIDE_CHANGEDRUG_IS_FIRST = "key_guide_changedrug_is_first";

    /**
     * 最后一次检测更新的版本
     */
    public static String KEY_LAST_UPDATE_VERSION = "key_last_update_version";
    /**
     * 客服电话
     */
    public static String KEY_SERVICE_PHONE = "key_service_phone";
    /**
     * 是否还在软件内
     */
    public static String KEY_IS_APP_ON_BACK_OR_TOP = "key_is_app_on_back_or_top";
    /**
     * 用户信息第一次使用APP
     */
    public static String KEY_SHOW_VERSION_IS_FIRST = "key_show_version_is_first";

    /**
     * 用户是否可以点击血糖测量
     */
    public static String KEY_CAN_MSG_SEND = "key_msgsend";

    public static String KEY_IS_AGREEMENT = "key_is_agreement";
    /******************************* 图片处理 ****************************************/

    public static final int CAMERA_WITH_DATA = 7;
    public static final int PHOTO_PICKED_WITH_DATA = 8;
    public static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
    public static final int EMOTICON_SIZE = 92;
    public static final int SELECT_PLACE = 1;
    public static String KEY_BS_RECORD = "key_bs_record";
    public static String KEY_BS_RECORD_LIST = "key_bs_recordlist";
    public static String KEY_WEMART_ADPAGE_URL = "key_wemart_url";
    public static String KEY_TODOINFO = "key_user_todo";

    /**
     * 历史记录备注
     */
    public static String KEY_ADD_RECORD_REMARKS = "key_add_record_remarks";

    /**
     * 医生列表，打开聊天页面需要传入的参数
     */
    public static String KEY_DOCTOR_ID_LIST = "key_doctor_id_list";

    public static String KEY_DEBUGE_URL = "key_debug_url";

    /**
     * 记录主动完成
     */
    public static String KEY_COMPLETE_RECORD = "key_complete_record";

    /**
     * 点击标题栏右侧，不再显示小点点
     */
    public static String KEY_CLICK_TITLE_RIGHT = "key_click_title_right";

    /**
     * org type for power
     */
    public static final String RQ_GROUPNAME_DME_GOING = "40";
    public static final String RQ_GROUPNAME_DME_DONE = "41";
    /**
     * Shares the value 2 with PHOTO_REQUEST_GALLERY, so a handler that receives both codes cannot
     * tell them apart by value alone.
     */
    public static final int ADD_DRUG = 2;
    public static final String FILTER_STEP_RECEIVE = "com.zenmelia.huimapatient.SteService";
    public static final String KEY_STEP_RECEIVE = "steps";
    /**
     * These names differ from KEY_STEP_RECEIVE ("steps"), so the step extra and the stored step
     * key are not interchangeable.
     */
    public static String KEY_SPORT_STEP = "key_sport_step";
    public static String KEY_SPORT_TARGET = "key_sport_target";
    public static String KEY_SPORT_TIP = "key_sport_tip";
    /**
     * 语言设置
     */
    String KEY_LOCALE = "key_locale";
    /**
     * 第一次进入运动列表页面
     */
    String KEY_GUIDE_SPORTLIST_IS_FIRST = "key_guide_sportlist_is_first";
    String KEY_NEW_MARK_SPORTLIST_IS_FIRST = "key_new_mark_sportlist_is_first";
    /**
     * 第一次进入BCVS
     */
    String KEY_NEW_MARK_VSCALE_IS_FIRST = "key_new_mark_vscale_is_first";
    /**
     * 第一次进入食物识别
     */
    String KEY_NEW_MARK_FOOD_IS_FIRST = "key_new_mark_food_is_first";


}
