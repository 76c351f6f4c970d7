package cn.sharesdk.wechat.moments;

/**
 * Stand-in for ShareSDK's WechatMoments platform: only its NAME, the value the share dialogs pass to
 * OnekeyShare.setPlatform. This build has no share service.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
