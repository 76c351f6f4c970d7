package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat platform: only its NAME, the value the share dialogs pass to
 * OnekeyShare.setPlatform. This build has no share service.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
