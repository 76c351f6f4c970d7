package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform: only its NAME, the value the share dialogs pass to
 * OnekeyShare.setPlatform. This build has no share service.
 */
public class QQ {
    public static final String NAME = "QQ";
}
