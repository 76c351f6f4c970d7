/*
 * Holds a flat table of string constants, one per request kind, that other code can compare
 * against or pass around as keys; there is no logic, state or call order here, only values. Each
 * field is a compile-time constant, so javac copies its value into every class that reads it, and
 * an edited value takes effect only in classes recompiled against the new one.
 */
package com.zenmelia.huimapatient.finals;

/**
 * Interface fields are implicitly public, static and final, so every member is a shared constant
 * read as RequestCodeSet.NAME with no instance; as constant expressions they can also serve as
 * case labels in a switch on a String.
 */
public interface RequestCodeSet {
    /**
     * Values are matched exactly and case-sensitively by String.equals or a String switch, and a
     * field's name need not agree with its value: RQ_SEND_CODE holds rq_sendVoiceCode, and only
     * that value is what any comparison sees.
     */
    String RQ_GET_CODE = "rq_getcode";
    String RQ_SEND_CODE = "rq_sendVoiceCode";
    String RQ_REGIST = "rq_regist";
    String RQ_GET_ISREGIST = "rq_get_isregist";
    String RQ_LOGIN = "rq_login";
    String RQ_FORGET_PSWD = "rq_forget_pswd";
    String RQ_GETMESSAGELIST = "rq_getmessagelist";
    String RQ_GETMESSAGE = "rq_getmessage";
    /**
     * RQ_CHECK_CODE holds rq_checkVerificationCode, a camel-case value beside the underscore style
     * of its neighbours; case differences count under exact matching, so the value must be copied
     * character for character.
     */
    String RQ_CHECK_CODE = "rq_checkVerificationCode";
    String RQ_CHANGE_PSWD = "rq_change_pswd";
    String RQ_GET_ADVISE = "rq_get_advise";
    String RQ_GET_AD_ADLIST = "rq_get_ad_adlist";
    String RQ_GET_ADVISE_PRICE = "rq_getDoctorAdvisePrice";
    String RQ_GET_ADVISE_EXCHANGE = "rq_get_advise_exchange";
    String RQ_GET_ADVISE_TIME = "rq_get_advise_time";
    String RQ_GET_SIGNSTATUS = "rq_get_signstatus";
    String RQ_SEARCH_FOOD = "rq_search_food";
    String RQ_GET_FOOD_TYPE = "rq_get_food_type";
    /**
     * RQ_GET_FOOD_LIST holds rq_search_food_list rather than a get-style value, and it differs
     * from RQ_SEARCH_FOOD only by the _list suffix, so a prefix test on rq_search_food would
     * accept both while exact equality keeps them apart.
     */
    String RQ_GET_FOOD_LIST = "rq_search_food_list";
    String RQ_GET_FOOD_DETAIL = "rq_get_food_detail";
    String RQ_GET_FOOD_RECIPE = "rq_get_food_recipe";
    String RQ_GET_FOOD_DATE_TYPE = "rq_get_food_date_type";
    String RQ_GET_FOOD_AGREEST = "rq_get_food_agreest";
    String RQ_GET_DOCTOR_LIST_INFO = "rq_get_doctor_list_info";
    String RQ_GETUSERINFO = "rq_getuserinfo";
    String RQ_FEEDBACK = "rq_feedback";
    String RQ_SEND_LETTER = "rq_sendLetter";
    String RQ_GET_TALK_LIST = "rq_getPatientLetterList";
    String RQ_GET_TALK_TANG = "rq_getHisCustomerServiceList";
    /**
     * The value is the RQ_GET_TALK_TANG value plus the suffix _NUM; exact equality never confuses
     * the two, though a startsWith check on the shorter value would match both.
     */
    String RQ_GET_TALK_TANG_NUM = "rq_getHisCustomerServiceList_NUM";
    String RQ_SEND_TANG = "rq_commitCustomerService";
    String RQ_GET_TODOINFO = "rq_gettodoinfo";
    String RQ_GET_SIGNINFO = "rq_get_signinfo";
    String RQ_DAILYSIGN = "rq_dailysign";
    String RQ_FINISHTASK = "rq_finishtask";
    String RQ_CHECKUPDATA_NUM = "rq_check_updata_num";
    String RQ_EDIT_USER = "rq_edit_user";
    String RQ_GET_CALORIE = "rq_get_calorie";
    String RQ_GET_SUPORT_EXERCISE = "rq_get_suport_exercise";
    String RQ_GET_SEEK_EXERCISE = "rq_get_seek_exercise";
    String RQ_HEADIMG = "rq_headimg";
    String RQ_GET_SUPORT_EXERCISE_INIT = "rq_get_suport_exercise_init";
    String RQ_GET_VISIT_TIME = "rq_get_visit_time";
    String RQ_GET_BMI = "rq_get_bmi";
    String RQ_SAVE_BMI = "rq_save_bmi";
    String RQ_GET_SPORT_EXERCISE_RANK = "rq_get_suport_exercise_rank";
    String RQ_GET_SPORT_EXERCISE_PARISE = "rq_get_suport_exercise_parise";
    String RQ_SAVE_PRAISE_DOCTOR = "rq_save_praise_doctor";
    String RQ_ADD_EXERCIS = "rq_add_exercis";
    String RQ_UPDATE_EXERCIS = "rq_update_exercis";
    /**
     * RQ_SUPORT_TARGET and RQ_GET_SUPORT_TARGET hold the same string, rq_suport_target, so
     * String.equals, a map key or a String switch sees them as one key; a single switch cannot
     * list both as case labels, since duplicate case labels do not compile.
     */
    String RQ_SUPORT_TARGET = "rq_suport_target";
    String RQ_GET_SUPORT_TARGET = "rq_suport_target";
    String RQ_GET_SUPORT_EXERCISE_STOP = "rq_get_suport_exercise_stop";
    String RQ_GET_STRENGTH = "rq_get_strength";
    String RQ_GET_STRENGTH_CALORIE = "rq_get_strength_calorie";
    String RQ_DELETE_SPORT = "rq_delete_sport";
    String RQ_RECORD_REPORT = "rq_record_report";
    String RQ_GET_REPORT = "rq_get_report";
    String RQ_DEL_RECORD_REPORT = "rq_del_record_report";
    String RQ_GET_RANKSTATUS = "rq_get_rankstatus";
    String RQ_SET_BLOOD_SUGER = "rq_set_blood_suger";
    String RQ_GET_BLOOD_SUGER = "rq_get_blood_suger";
    String RQ_SET_DEFAULT_BLOOD_SUGER = "rq_set_default_blood_suger";
    String RQ_GET_TREATMENTLIST = "rq_get_treatmentlist";
    String RQ_UPDATE_BLOOD = "rq_updateBlood";
    String RQ_CANCEl_ADVISE = "rq_cancelAdvise";
    String RQ_CANCEL_APPLY = "rq_cancelApply";
    String RQ_SET_PUSHSTATUS = "rq_setpushstatus";
    String RQ_GET_PUSHSTATUS = "rq_getpushstatus";
    String RQ_SEND_COMMENTS_RESULT = "rq_sendcomments_result";
    String RQ_COLLECT_LETTER = "rq_collectLetter";
    String RQ_CANCEL_COLLECT_LETTER = "rq_cancelCollectLetter";
    String RQ_GETBANNERLIST = "rq_getbannerlist";
    /**
     * RQ_GET_SOCIALTOPLIST holds rq_get_sociallist while RQ_GET_SOCIALLIST further down holds
     * rq_getsociallist; the two values differ by one underscore, so they are separate keys, and
     * this field's name does not follow its value.
     */
    String RQ_GET_SOCIALTOPLIST = "rq_get_sociallist";
    String RQ_COLLECTKNOWLEDGE = "rq_collectKnowledge";
    String RQ_CANCEL_COLLECTKNOWLEDGE = "rq_cancelCollectKnowledge";
    String RQ_GET_COLLECTKNOWLEDGE = "rq_getcollectknowledge";
    String RQ_GETPATIENTRELATIVELIST = "rq_getPatientRelativeList";
    String RQ_CREATEPATIENTRELATIVELIST = "rq_createPatientRelative";
    String RQ_REMOVEPATIENTRELATIVELIST = "rq_removePatientRelative";
    String RQ_UPDATEPATIENTRELATIVELIST = "rq_UpdatePatientRelativeList";
    String RQ_INCREASEPOINT = "rq_Increasepoint";
    String RQ_VERIFY_LOGIN_VERIFICATION_CODE = "rq_getVerifyLoginVerificationcode";
    String RQ_LOGIN_VERIFICATION_CODE = "rq_getLoginVerificationcode";
    String RQ_GET_TOKEN = "rq_get_token";
    String RQ_GET_SOCIALLIST = "rq_getsociallist";
    String RQ_GET_SOCIALITEMNEW = "rq_getsocialitemnew";
    String RQ_GET_SOCIALREPLY = "rq_getsocialreply";
    String RQ_GET_REPLYLIST = "rq_get_replylist";
    String RQ_GET_SOCIALGOODNUM = "rq_getsocialgoodnum";
    String RQ_GET_SOCIALREWARDS = "rq_getsocialrewards";
    String RQ_GET_SOCIALREWARDSLIST = "rq_getsocialrewardslist";
    String RQ_GET_DOCTOR_ID_LIST = "rq_getDoctorIdList";
    String RQ_MY_GET_DOCTOR_ID_LIST = "rq_getMyDoctorIdList";
    String RQ_GET_DOCTOR_INFO2 = "rq_get_doctor_info2";
    String RQ_CHECKUPDATA = "rq_check_updata";
    /**
     * From here some values are upper case and equal to their own field names, such as
     * RQ_JINRIREDIAN and RQ_NOTICE; matching stays case-sensitive, so rq_notice would not equal
     * RQ_NOTICE's value.
     */
    String RQ_JINRIREDIAN = "RQ_JINRIREDIAN";
    String RQ_NOTICE = "RQ_NOTICE";
    String RQ_SELECT_PROVINCE = "rq_select_province";
    String RQ_SELECT_CITY = "rq_select_city";
    String RQ_SELECT_AREA = "rq_select_area";
    String RQ_GET_USERYHQ = "rq_getuseryhq";
    String RQ_GET_CANUSEYHQ = "rq_getcanuseyhq";
    String RQ_GETYOUZANLOGIN = "rq_getyouzanlogin";
    String RQ_ORDER_ADVISE = "rq_order_advise";
    String RQ_GET_TASK_LIST = "rq_get_task_list";
    String RQ_SEARCH_HOSPITAL = "rq_search_hopsital";
    String RQ_SEARCH_DOCTOR = "rq_search_doctor";
    /**
     * rq_get_doctor_info is a prefix of the RQ_GET_DOCTOR_INFO2 value above, so only exact
     * comparison separates the two keys.
     */
    String RQ_GET_DOCTOR_INFO = "rq_get_doctor_info";
    String RQ_GET_GLUCOMMETER = "rq_GlucometerList";
    String RQ_GET_MOVE_MENT_KNOWLEDGE = "rq_get_move_ment_knowledge";
    String RQ_ADD_DOCTOR = "rq_add_doctor";
    String RQ_ADDUSERBODYFATLIST = "RQ_ADDUSERBODYFATLIST";
    String RQ_USELATESTBODYFAT = "RQ_USELATESTBODYFAT";
    String RQ_USEREXTENSIONINFO = "RQ_USEREXTENSIONINFO";
    String RQ_BODYFATGOBUYURL = "RQ_BODYFATGOBUYURL";
    /**
     * The field name mixes case with List, but the value is all lower case; rq_get_doctor_list is
     * also a prefix of the RQ_GET_DOCTOR_LIST_INFO value, so the same exact-match rule applies.
     */
    String RQ_GET_DOCTOR_List = "rq_get_doctor_list";
    String RQ_GET_CONDISEASE = "rq_get_condisease";
    String RQ_GET_CONSYMPTOMS = "rq_get_consymptoms";
    String RQ_GET_CURSYMPTOMS = "rq_get_cursymptoms";
    String RQ_SUBMIT_RECORD = "rq_submit_record";
    String RQ_GET_MY_DOCTOR = "rq_get_my_doctor";
    String RQ_GET_CLASSNAME_METHODNAME = "rq_getListWithClassnameMethodname";
    String RQ_GET_HOMEICON = "rq_gethomeicon";
    String RQ_GET_CODE_MAPPING = "rq_get_code_mapping";
    String RQ_GET_CODE_NUMBER = "rq_get_code_number";
    String RQ_GET_BLOOD_REPORT = "rq_getBloodReport";
    String RQ_GET_BLOOD_REPORT_2018 = "rq_getBloodReport2018";
    String RQ_REMOVE_DOCTOR = "rq_remove_doctor";
    String RQ_GET_ONSETSYMPTOMS = "rq_get_onsetsymptoms";
    String RQ_GET_TYPE = "rq_get_type";
    String RQ_GET_DRUG_STATUS = "rq_get_drug_status";
    String RQ_GET_DRUG = "rq_get_drug";
    String RQ_SUBMIT_RECORD_GLUCOMETER = "rq_submit_record_glucometer";
    String RQ_SET_WEI_CE_UNIT = "rq_set_weice_unit";
    String RQ_SET_WEI_CE_RECORDS = "rq_set_weice_records";
    String RQ_SET_WEI_CE_BINDING = "rq_set_weice_binding";
    String RQ_SET_WEI_CE_UNBIND = "rq_set_weice_unbind";
    String RQ_GET_WEI_CE_USER_DEVICE_INFO = "rq_get_weice_userdeviceinfo";
    String RQ_ADD_RECORD_DRUG_TEMPLATE = "rq_addRecordDrugTemplate";
    String RQ_GET_HISTORY_RECORD = "rq_getHistoryRecordList";
    /**
     * The value is the RQ_GET_HISTORY_RECORD value with New appended; both stay distinct keys, and
     * RQ_EDIT_HISTORY_RECORD below reuses the ListNew-free stem with a different verb.
     */
    String RQ_GET_HISTORY_RECORD_NEW = "rq_getHistoryRecordListNew";
    String RQ_EDIT_HISTORY_RECORD = "rq_editHistoryRecordList";
    String RQ_DELETE_HISTORY_RECORD = "rq_deleteHistoryRecord";
    String RQ_GET_TEMPLATE_LIST = "rq_templateList";
    String RQ_GET_TEMPLATE_INFO = "rq_templateInfo";
    String RQ_RECORD_DRUG = "rq_record_drug";
    String RQ_DELETE_TEMPLATE_INFO = "rq_deleteTemplateInfo";
    String RQ_RECORD_BLOOD = "rq_recordBlood";
    String RQ_GET_RECORD = "rq_get_record";
    String RQ_GET_RECORD_SPORT = "rq_get_record_sport";
    String RQ_GET_SUPORT_KNOWLEDGELIST = "rq_getSuportKnowledgeList";
    /**
     * This value extends the RQ_GET_SPORT_EXERCISE_RANK value, which in turn extends
     * RQ_GET_SUPORT_EXERCISE's, giving a chain of three keys that share a prefix and are told
     * apart only by exact matching; the init, stop and parise constants share that same stem.
     */
    String RQ_GET_SUPORT_EXERCISE_RANK_NAME_HIDEN = "rq_get_suport_exercise_rank_name_hiden";
    String RQ_GET_RECORD_INFO = "rq_getBloodInfo";
    String RQ_SET_LOG_DEVICETOKEN = "rq_set_Log_DeviceToken";
    String RQ_GET_ASSESS_LIST = "rq_getAssesList";
    String RQ_UPDATE_EXAMREPORT = "rq_editexamreport";
    String RQ_ADD_EXAMREPORT = "rq_addexamreport";
    String RQ_GET_BASICINFO_FINISH_IS_OK = "rq_getBasicinfoFinishIsOK";
    /**
     * RQ_GET_SERVICE holds rq_getCustomerMobile and RQ_GET_TANG_NUM holds rq_getCustomerNum, so
     * when tracing which constant a received string came from, search by value rather than by
     * field name.
     */
    String RQ_GET_SERVICE = "rq_getCustomerMobile";
    String RQ_GET_TANG_NUM = "rq_getCustomerNum";
    String RQ_ORDER_EXCHANGE = "rq_order_exchange";
    String RQ_GET_DIET_KNOWLEDGELIST = "rq_getDietKnowledgeList";
    String RQ_GET_MY_ORDER_LIST = "rq_getMyOrderList";
    String RQ_SEARCHKNOWLEDGE = "rq_searchknowledge";
    String RQ_GET_BIND_NUMBER = "rq_get_bind_number";
    String RQ_ORDER_ALIPAY = "rq_order_alipay";
    String RQ_SET_LOG_IN = "rq_setLogIN";
    String RQ_SET_LOG_OUT = "rq_setLogOUT";
    String RQ_GET_KNOWLEDGELIST = "rq_getKnowledgeList";
    String RQ_GET_KNOWLEDGETYPELIST = "rq_getKnowledgeTypeList";
    String RQ_GET_KNOWLEDGETOPLIST = "rq_getKnowledgeTopList";
    String RQ_GET_KNOWLEDGEINFO = "rq_getKnowledgeInfo";
    String RQ_SAVE_PRAISE_DOCTOR2 = "rq_save_praise_doctor2";
    String RQ_PAY_NUMBER = "rq_getPayNumber";
    String RQ_GET_PHONE_EDUCATION_LIST = "rq_get_phone_education_list";
    String RQ_MIYOU_UPDATE_BLOOD_PREIOD = "rq_miyouUpdateBloodPeriod";
    String RQ_SOCIALBANNER_AD = "RQ_SOCIALBANNER_AD";
    /**
     * RQ_TIME_CAN_USE holds rq_getBloodType, another name that does not echo its value;
     * RQ_GET_BLOOD_STATIS and RQ_GET_RECORD_INFO nearby also carry blood-related values under
     * differently worded names.
     */
    String RQ_TIME_CAN_USE = "rq_getBloodType";
    String RQ_GET_CODELOGIN = "rq_get_codelogin";
    String RQ_GET_BLOOD_STATIS = "rq_getBloodStatis";
    String RQ_MODIFY_REMIND = "rq_modifyPatientRemind";
    String RQ_SET_REMIND = "rq_setPatientRemind";
    String RQ_GET_REMIND_LIST = "rq_getPatientRemindList";
    String RQ_REMOVE_REMIND = "rq_removePatientRemind";
    String RQ_SEND_MSG = "rq_sendMsg";
    String RQ_GET_PATIENT_SERVICE_LIST = "rq_get_patient_service_list";
    String RQ_GET_PATIENT_ALL_SERVICE_LIST = "rq_get_patient_all_service_list";
    /**
     * RQ_BLOODSUGARREMIND, like RQ_TOPICLIST and RQ_GETLATESTREPLY_STATUS below, is an upper-case
     * value equal to its field name, while the remind constants above use camel-case rq_ values;
     * the two forms never match one another.
     */
    String RQ_BLOODSUGARREMIND = "RQ_BLOODSUGARREMIND";
    String RQ_GETAPPINFO = "rq_getappinfo";
    String RQ_TOPICLIST = "RQ_TOPICLIST";
    String RQ_GET_PATIENT_ALL_PHONEEDU_LIST = "rq_get_patient_all_phoneedu_list";
    String RQ_GET_PATIENT_SERVICE_STATUS = "rq_get_patient_service_status";
    String RQ_GET_DRUG_SIGN = "rq_drugSign";
    String RQ_GET_DRUG_SIGN_INFO = "rq_drugSignInfo";
    String RQ_GETLATESTREPLY_STATUS = "RQ_GETLATESTREPLY_STATUS";
    String RQ_GET_DRUG_BY_RECORD = "rq_get_drug_by_record";
    String RQ_GET_EXCHANGE_POINTS = "rq_getExchangePoints";
    String RQ_GET_SHOPPINGLIST = "rq_getShoppingList";
    String RQ_EXCHANGE_GIFT = "rq_getExchange_Gift";
    String RQ_GET_WX_PREPAYID = "RQ_GET_WX_PREPAYID";
    String RQ_SET_XIAOTANGYI_UNBIND = "rq_xiaotangyi_unbind";
    String RQ_SET_XIAOTANGYI_BINDING = "rq_xiaotangyi_binding";
    String RQ_GET_XIAOTANGYI_USER_DEVICE_INFO = "rq_get_xiaotangyi_userdeviceinfo";

    /**
     * New constants can be added anywhere in this interface without changing the others; a new
     * value equal to an existing one would share that key under exact matching, as the
     * RQ_SUPORT_TARGET pair does.
     */
    String RQ_COLLECTNUM = "rq_collectnum";
    /**
     * RQ_GET_ADINFO holds rq_get_adinfo, which differs from RQ_GET_AD_ADLIST's rq_get_ad_adlist in
     * its tail, so neither is a prefix of the other.
     */
    String RQ_GET_ADINFO = "rq_get_adinfo";

}
