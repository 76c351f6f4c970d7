package com.zenmelia.huimapatient.net.bill;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.model.BMIModel;
import com.zenmelia.huimapatient.model.CommodityModel;
import com.zenmelia.huimapatient.model.FoodListModel;
import com.zenmelia.huimapatient.model.FoodTypeModel;
import com.zenmelia.huimapatient.model.GiftModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;
import com.zenmelia.huimapatient.model.LabourIntensityModel;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.RecipeModel;
import com.zenmelia.huimapatient.model.SportModel;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;
import java.util.Map;

/**
 * Builds one asynchronous server request per method. Two styles are used: getBaseData takes the
 * service and method names and getBaseConfig takes only the request code, while getNewBaseData
 * takes just the context and getNewBaseConfig takes the request code plus service and method. List
 * replies are bound with setElement and the item type; single replies use setCls.
 */
public class ProtocolBill implements AppConfig, RequestCodeSet {

    /**
     * 修改亲友信息
     */
    public void updatePatientRelativeInfo(final ProcotolCallBack callBack, BaseProtocolActivity context, String patientId,
                                          String mobile, String relativeId) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylpatientrelativeservice", "updatePatientRelativeInfo");
        // patientId is sent as both userid and patientid. There is no separate user id parameter.
        map.put("userid", patientId);
        map.put("patientid", patientId);
        map.put("mobile", mobile);
        map.put("relativeid", relativeId);

        RequestConfig config = getBaseConfig("rq_UpdatePatientRelativeList");
        // The reply is bound to Object, so no model fields are attached to it.
        config.setCls(Object.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取消息列表
     */
    public void getMessageList(final ProcotolCallBack callBack, BaseProtocolActivity context, String patientId, String pageIndex) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getBaseData(context, "hmylmessagehttpservice", "getMessageList");
        map.put("userid", patientId);
        // usertype and messagetype are fixed at "2". getMessageInfo sends the same usertype, so
        // both calls must change together.
        map.put("usertype", "2");
        map.put("messagetype", "2");
        map.put("page", pageIndex);
        // Page size is fixed at 20, as in every paged call in this class. The page index is passed
        // through as given, with no null or range check.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在修改...");
        Map<String, String> map = getBaseData(context, "appuserinfohttpservice", "modifyPSWD");
        map.put("userid", userId);
        map.put("olduserpswd", oldPswd);
        map.put("userpswd", newPswd);
        // The confirmation field carries the same newPswd, so any match check between the two
        // always passes. Comparing two entries must happen before this call.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在提交...");
        Map<String, String> map = getBaseData(context, "appsuggestionhttpservice", "saveSuggestion");
        map.put("userid", userId);
        map.put("content", content);
        RequestConfig config = getBaseConfig("rq_feedback");
        // No reply class is set, unlike most calls here.
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取待办事项
     */
    public void getTodoInfo(ProcotolCallBack callBack, BaseProtocolActivity context, String userId) {
        // Only the callback reaches the task. Unlike the other calls, no context or message string
        // is passed.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        map.put("status", status);
        // status is passed through unchanged. The request code names hiding the rank name, while
        // the server method is rankStatus.
        RequestConfig config = getNewBaseConfig("rq_get_suport_exercise_rank_name_hiden", "exercise",
                "rankStatus");
        config.setData(map);
        asyncTask.execute(config);
    }

    //获取是否接受推送消息
    public void getAppPushstatus(ProcotolCallBack callBack, BaseProtocolActivity context) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        // No user id is sent. The map holds only what getNewBaseData supplies.
        RequestConfig config = getNewBaseConfig("rq_getpushstatus", "doctorservice", "getapppushstatus");
        config.setData(map);
        asyncTask.execute(config);
    }

    //开启或关闭 接受消息推送
    public void enableAppPush(ProcotolCallBack callBack, BaseProtocolActivity context, String status) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("status", status);
        // status is passed through unchanged. No value is checked here.
        RequestConfig config = getNewBaseConfig("rq_setpushstatus", "doctorservice", "enableapppush");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取商品列表
     */
    public void getShoppingList(final ProcotolCallBack callBack, BaseProtocolActivity context, String typeCode, String pageIndex, String userId) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "getShoppingList");
        map.put("typecode", typeCode);
        map.put("userid", userId);
        map.put("page", pageIndex);
        map.put("pagesize", "20");
        RequestConfig config = getBaseConfig("rq_getShoppingList");
        // Shopping items come from the knowledge service and are parsed as GiftModel, while
        // getGift parses CommodityModel.
        config.setElement(GiftModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取可兑换礼品列表
     */
    public void getGift(final ProcotolCallBack callBack, BaseProtocolActivity context, String userId) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        // The user id goes into the map here, while the service and method go into the config,
        // following the newer style.
        RequestConfig config = getNewBaseConfig("rq_getExchange_Gift", "gift", "getGift");
        config.setElement(CommodityModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 兑换积分
     */
    public void exchangePoints(final ProcotolCallBack callBack, BaseProtocolActivity context, String giftId, String userId) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "exchangePoints");
        // The gift id travels under the key knowledgeid, and the reply is parsed as a UserModel,
        // not a gift.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "getKnowledgeTypeList");
        // typeCode is sent unchanged. An empty or null value reaches the server as is.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "正在加载...");
        Map<String, String> map = getBaseData(context, "hmylknowledgettpservice", "getKnowledgeTypeList");
        map.put("typecode", typeCode);
        // Same service, method and parameters as getKnowledgeTypeList. Only the request code
        // differs, which keeps a top-list reply apart from a type-list reply.
        RequestConfig config = getBaseConfig("rq_getKnowledgeTopList");
        config.setElement(KnowledgeTypeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }


    /**
     * 获取知识列表
     */
    public void getKnowledgeList(final ProcotolCallBack callBack, BaseProtocolActivity context, String typeCode, String pageIndex, String userId) {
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
     * Fetches strength calorie data for userId from the food service. No reply class is set.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        // The request code says food_date_type but the server method is get_food_type, distinct
        // from foodtypenew used by getfoodtype.
        RequestConfig config = getNewBaseConfig("rq_get_food_date_type", "food", "get_food_type");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取食谱详情
     */
    public void food_detail(final ProcotolCallBack callBack, BaseProtocolActivity context, String cal, String type, String menuId) {
        // The message string is empty here, as in most food and exercise calls, unlike the
        // "正在加载..." calls.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("cal", cal);
        // cal, menuid and type are all passed through as given; none is parsed or checked.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        // The user id comes from getUserId() rather than a parameter. agreest is always "1", so
        // this call only ever records an adoption.
        map.put("userid", getUserId());
        map.put("menuid", menuId);
        map.put("agreest", "1");
        RequestConfig config = getNewBaseConfig("rq_get_food_agreest", "food", "menu_history");
        config.setData(map);
        asyncTask.execute(config);
    }

    //推荐食谱列表
    public void get_recommend_foodlist(final ProcotolCallBack callBack, BaseProtocolActivity context, String cal, String type) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("cal", cal);
        map.put("type", type);
        // Each reply item is parsed as a RecipeModel.
        RequestConfig config = getNewBaseConfig("rq_get_food_recipe", "food", "get_recommend_foodlist");
        config.setElement(RecipeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 提交 BMI
     */
    public void saveBMI(final ProcotolCallBack callBack, BaseProtocolActivity context, String userId, String height, String weight, String strengthId) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        // Height goes in remark1 and weight in remark2. Swapping them would swap the values the
        // server receives.
        map.put("remark1", height);
        map.put("remark2", weight);
        map.put("strengthid", strengthId);
        // The server method is saveBMI2 while the Java method keeps the name saveBMI.
        RequestConfig config = getNewBaseConfig("rq_save_bmi", "food", "saveBMI2");
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 获取BMI
     */
    public void getBMI(final ProcotolCallBack callBack, BaseProtocolActivity context, String userId) {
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        RequestConfig config = getNewBaseConfig("rq_get_food_type", "food", "foodtypenew");
        config.setElement(FoodTypeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * Paged food list for one type, 20 items per page.
     */
    public void getfoodlist(final ProcotolCallBack callBack, BaseProtocolActivity context, String foodId, String pageIndex) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("page", pageIndex);
        map.put("pagesize", "20");
        // foodId is sent under typeid, so it must be a food type id, not a food id.
        map.put("typeid", foodId);
        RequestConfig config = getNewBaseConfig("rq_search_food_list", "food", "foodlistnew");
        config.setElement(FoodListModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * Searches foods by name. The reply items are FoodListModel, the same type getfoodlist uses.
     * No paging keys are sent.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("pagesize", "20");
        map.put("searchterm", searchTerm);
        // Reuses the request code of getDietKnowledgeList, so search results and the paged list
        // arrive under one code. No page key is sent here, only the page size.
        RequestConfig config = getNewBaseConfig("rq_getDietKnowledgeList", "exercise", "getDietKnowledge");
        config.setElement(KnowledgeModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

    /**
     * 运动知识
     */
    public void getSuportKnowledgeList(final ProcotolCallBack callBack, BaseProtocolActivity context, String pageIndex) {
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, context, "");
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        map.put("target", target);
        // target is passed as given, and no reply class is set.
        RequestConfig config = getNewBaseConfig("rq_suport_target", "exercise", "addTarget");
        config.setData(map);
        asyncTask.execute(config);
    }

    //获取运动建议
    public void getexercise(ProcotolCallBack callBack, BaseProtocolActivity context, String userId, String step) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(context, callBack);
        Map<String, String> map = getNewBaseData(context);
        map.put("userid", userId);
        map.put("step", step);
        // step is sent as given, and the reply is a single SportModel.
        RequestConfig config = getNewBaseConfig("rq_get_suport_exercise", "exercise", "exercise");
        config.setCls(SportModel.class);
        config.setData(map);
        asyncTask.execute(config);
    }

}
