package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory: makes the IWXAPI of a phone without WeChat: WeChat
 * is not installed, so registering fails and no request (sign-in, payment) is sent. A WeChat
 * payment therefore stays unpaid.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "WeChat is not installed: " + req.getClass().getSimpleName()
                        + " not sent");
                return false;
            }
        };
    }
}
