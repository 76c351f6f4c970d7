package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request the app hands to WeChat (IWXAPI.sendReq). No
 * WeChat exists in this build, so no request is ever carried out.
 */
public abstract class BaseReq {
}
