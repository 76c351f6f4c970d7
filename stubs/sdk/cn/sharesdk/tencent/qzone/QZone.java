package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform: only its NAME, the value the share dialogs pass to
 * OnekeyShare.setPlatform. This build has no share service.
 */
public class QZone {
    public static final String NAME = "QZone";
}
