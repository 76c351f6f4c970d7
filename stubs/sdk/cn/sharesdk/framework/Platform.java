package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform: the share target (by its NAME, e.g. Wechat.NAME) that a share
 * result names. This build has no share service; see cn.sharesdk.onekeyshare.OnekeyShare.
 */
public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Platform{" + name + "}";
    }
}
