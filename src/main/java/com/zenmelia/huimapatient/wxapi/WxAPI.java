/*
 * Static helpers around the WeChat open API. One builds a payment request from a server-provided
 * order model and hands it to the WeChat app. The other checks that WeChat is installed and
 * supports the API. Each call creates and registers its own API instance, and no state is kept
 * between calls.
 */
package com.zenmelia.huimapatient.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmelia.huimapatient.model.OrderWeixinModel;

/**
 * 选择使用微信支付的辅助类
 */
public class WxAPI {
    public static void pay(Context context, OrderWeixinModel bean) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // The order's app id is used both to register and inside the request, so the two always
        // match.
        msgApi.registerApp(bean.getAppid());
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.packageValue = bean.getPackagse();
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        msgApi.sendReq(request);
    }

    /**
     * 判断微信是否安装且支持API
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        api.registerApp(APP_ID);
        // True only when both checks pass, the same as installed && supported.
        return !(!api.isWXAppInstalled() || !api.isWXAppSupportAPI());
    }
}
