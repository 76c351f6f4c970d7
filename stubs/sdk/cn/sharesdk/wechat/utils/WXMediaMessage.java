package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WXMediaMessage: a message WeChat hands to the app's WXEntryActivity. No
 * WeChat exists in this build, so none ever arrives.
 */
public class WXMediaMessage {

    /** The content of a message (WXAppExtendObject is one kind). */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    @Override
    public String toString() {
        return "WXMediaMessage{" + mediaObject + "}";
    }
}
