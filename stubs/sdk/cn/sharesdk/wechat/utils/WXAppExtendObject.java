package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WXAppExtendObject: the app-defined content of a WeChat message, its
 * extInfo text. No WeChat exists in this build, so none ever arrives.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    @Override
    public String toString() {
        return "WXAppExtendObject{" + extInfo + "}";
    }
}
