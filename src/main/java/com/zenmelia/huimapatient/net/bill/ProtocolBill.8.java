package com.zenmelia.huimapatient.net.bill;

import com.mivarix.library.model.ADModel;
import com.mivarix.library.model.NoticeModel;
import com.mivarix.library.model.SocialBannerAd;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.BannerModel;
import com.zenmelia.huimapatient.model.BloodRemindModel;
import com.zenmelia.huimapatient.model.BodyfatBuyurlModel;
import com.zenmelia.huimapatient.model.CanUseYhqModel;
import com.zenmelia.huimapatient.model.DashangModel;
import com.zenmelia.huimapatient.model.DrugTemplateInfoModel;
import com.zenmelia.huimapatient.model.GoodNumModel;
import com.zenmelia.huimapatient.model.HomeIconModel;
import com.zenmelia.huimapatient.model.IsRegistModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.RankStatusModel;
import com.zenmelia.huimapatient.model.ReplyInfoModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.SocialTopModel;
import com.zenmelia.huimapatient.model.UserCouponModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.YzloginModel;
import com.zenmelia.huimapatient.net.BaseAsyncTask;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.RequestConfig;
import com.zenmelia.huimapatient.vscale.BodyInfo;
import com.zenmelia.huimapatient.vscale.UserInfo;
import java.util.Map;

/**
 * Builds one server request per method: start from the shared base data, add the call's own
 * fields, pick a request code and an endpoint pair, set the result model, then run a new async
 * task. The first argument to getNewBaseConfig is the request code the callback receives; the
 * other two name the endpoint group and action.
 */
public class   ProtocolBill implements AppConfig, RequestCodeSet {
    /**
     * 删除用药模板接口
     */
    public void getDeleteTemplateInfo(ProcotolCallBack callBack, BaseProtocolActivity activity, String id, String name) {
		// An empty string is passed as the task text here, as in most calls; only the login and
		// code calls pass a non-empty text.
		BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
		Map<String, String> data = getNewBaseData(activity);
		data.put("drugname", name);
		data.put("drugid", id);
		// The result model is set with setElement here, while the coupon calls below use setCls.
		RequestConfig requestConfig = getNewBaseConfig("rq_deleteTemplateInfo", "userdrug", "delete_drug_template");
		requestConfig.setElement(DrugTemplateInfoModel.class);
		requestConfig.setData(data);
		asyncTask.execute(requestConfig);
	}

    /**
     * 获得可使用优惠券
     */
    public void getCanUseYhq(ProcotolCallBack callBack, BaseProtocolActivity activity, String userid , String productid){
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
     */
    public void getUserCoupon(ProcotolCallBack callBack, BaseProtocolActivity activity, String userid , String couponstatus, String page, String pagesize){
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid",userid);
        data.put("couponstatus",couponstatus);
        data.put("page", page);
        data.put("pagesize", pagesize);
        RequestConfig requestConfig = getNewBaseConfig("rq_getuseryhq", "coupon", "getusercoupon");
        requestConfig.setCls(UserCouponModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);

    };

    /**
     * 获取帖子列表接口
     */
    public void getSocialList(ProcotolCallBack callBack, BaseProtocolActivity activity, String posttype, String page, String pagesize) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("page", page);
        data.put("pagesize", pagesize);
        // The posttype argument becomes the endpoint action itself, not a data field. Whatever the
        // caller passes decides which server action is hit.
        RequestConfig requestConfig = getNewBaseConfig("rq_getsociallist", "post", posttype);
        requestConfig.setElement(SocialInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 获得点赞次数
     */
    public void getSocialGoodNum(ProcotolCallBack callBack, BaseProtocolActivity activity, String postid, String userid, String status) {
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("page", page);
        data.put("pagesize", pagesize);
        data.put("mylist",mylist);
        // This reuses the request code "rq_getsociallist" from getSocialList, so a callback that
        // branches on the code handles both responses in the same branch.
        RequestConfig requestConfig = getNewBaseConfig("rq_getsociallist", "post", "getpostlist");
        requestConfig.setElement(SocialInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * 获取帖子详情
     */
    public void getSocialItemNew(ProcotolCallBack callBack, BaseProtocolActivity activity, String userid,String postid) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("userid", userid);
        data.put("postid", postid);
        RequestConfig requestConfig = getNewBaseConfig("rq_getsocialitemnew", "post", "getpostdetail");
        // Post details, replies and rewards are all read back as SocialInfoModel.
        requestConfig.setCls(SocialInfoModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }



    /**
     * 回复
     */
    public void getSocialReply(ProcotolCallBack callBack, BaseProtocolActivity activity,String userid,String postid,String username, String headimg, String gender, String content,String postreplyid, String postreplyusername) {
        // The shape of the reply data does not change when it is a reply to another reply.
        // postreplyid and postreplyusername are always put, with whatever values the caller
        // passes.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        // Fields are put in a different order from the parameter list. Callers must match the
        // signature order, not this order. The point is sent as the string given.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        data.put("mobile", mobile);
        // userid is sent as an empty string because the check runs before any user is known.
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"正在登录...");
        // Unlike the other calls, login builds its data with getBaseData and a service and method
        // name, and its config with getBaseConfig. It does not use the getNewBaseData and
        // getNewBaseConfig pair.
        Map<String, String> data = getBaseData(activity,"appuserinfohttpservice","mobileCodeLogin");
        data.put("userid", "");
        // The phone number fills both username and mobile. The code the user entered is sent as
        // verificationcode.
        data.put("username", mobile);
        data.put("mobile", mobile);
        data.put("verificationcode", password);
        // logintype and usertype are fixed values sent on every call. Only requesttype varies with
        // the caller.
        data.put("logintype", "01");
        data.put("usertype", "2");
        data.put("requesttype", requestType);
        RequestConfig requestConfig = getBaseConfig("rq_get_codelogin");
        requestConfig.setCls(UserModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * Asks the server to send a login code to the given phone. It uses the same getBaseData and
     * getBaseConfig path as mobileCodeLogin.
     */
    public void sendMobileLoginCode(ProcotolCallBack callBack,BaseProtocolActivity activity,String phone,String requestType){
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"正在获取..");
        Map<String, String> data = getBaseData(activity,"appuserinfohttpservice","sendMobileLoginCode");
        data.put("userid", "");
        data.put("mobile", phone);
        data.put("requesttype", requestType);
        RequestConfig requestConfig = getBaseConfig("rq_getcode");
        // Object.class is set as the result type, so no specific model is given for this response.
        requestConfig.setCls(Object.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * Fetches the exercise rank status for the current base data.
     */
    public void getRankStatus(ProcotolCallBack callBack,BaseProtocolActivity activity){
		// This uses the other BaseAsyncTask constructor, with the activity first and no text
		// argument. Do not swap the arguments to match the rest of the file.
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
        // No fields are added, so this request carries only the base data. The same holds for
        // every method here that puts nothing into data.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        // The code "rq_get_sociallist" differs from "rq_getsociallist" only by an underscore. Keep
        // the two distinct, or the callback will treat the board list and the post list as one
        // request.
        RequestConfig requestConfig = getNewBaseConfig("rq_get_sociallist", "post", "getposttypelist");
        requestConfig.setElement(SocialTopModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * Pages through the current user's replies. page and pagesize are passed through as strings.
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
     * Pages through the current user's reward records. It has the same page and pagesize fields as
     * the reply list.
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
	 * Fetches the ad for the "splash" action of the "ad" group as a single ADModel.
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
		BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity, "");
		Map<String, String> data = getNewBaseData(activity);
		// The int is turned into a string by concatenation, e.g. 3 becomes "3".
		data.put("actiontype", actiontype + "");
		// No result model is set on this config, unlike every other call in this class.
		RequestConfig requestConfig = getNewBaseConfig("rq_sendcomments_result", "user", "evaluateapp");
		requestConfig.setData(data);
		asyncTask.execute(requestConfig);
	}

    /**
     * 获取首页广告
     */
    public void getBannerlist(ProcotolCallBack callBack, BaseProtocolActivity activity) {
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_TOPICLIST", "post", "getposttopiclist");
        // The topic list is read with String as its element type, not a model class.
        requestConfig.setElement(String.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 社区banerad
     *
     * */
    public void getSocialBannerAd(ProcotolCallBack callBack, BaseProtocolActivity activity) {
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("RQ_USEREXTENSIONINFO", "user", "getuserextensioninfo");
        // The extension info is read into the UserInfo class from the vscale package.
        requestConfig.setCls(UserInfo.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }

    /**
     * 体脂
     *
     * */
    public void getUserlatestbodyfat(ProcotolCallBack callBack, BaseProtocolActivity activity) {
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
        // info must not be null, because its fields are read directly when the data is filled.
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        // Here the config is built before the data map. Order does not matter, because the data is
        // attached only at setData.
        RequestConfig requestConfig = getNewBaseConfig("RQ_ADDUSERBODYFATLIST", "bodyfat", "adduserbodyfat");
        Map<String, String> data = getNewBaseData(activity);
        // Each measurement is copied as it is. The mapping from key to field is one to one, so a
        // renamed field on either side must be changed in both places.
        data.put("mfat",info.mfat);
        data.put("mwater",info.mwater);
        data.put("mbone",info.mbone);
        data.put("mmuscle",info.mmuscle);
        data.put("mvisceralfat",info.mvisceralfat);
        data.put("mcalorie",info.mcalorie);
        data.put("mbmi",info.mbmi);
        data.put("mweight", info.mweight);
        // The upload response is read back as BodyInfo, the same model as the latest-body-fat
        // query.
        requestConfig.setCls(BodyInfo.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }
    /**
     * 健康秤购买链接
     *
     * */
    public void getBuyurl(ProcotolCallBack callBack, BaseProtocolActivity activity) {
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
        BaseAsyncTask asyncTask = new BaseAsyncTask(callBack, activity,"");
        Map<String, String> data = getNewBaseData(activity);
        RequestConfig requestConfig = getNewBaseConfig("rq_getyouzanlogin", "yz", "yzlogin");
        requestConfig.setCls(YzloginModel.class);
        requestConfig.setData(data);
        asyncTask.execute(requestConfig);
    }




}
