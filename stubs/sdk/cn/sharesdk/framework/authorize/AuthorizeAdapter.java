package cn.sharesdk.framework.authorize;

/**
 * Stand-in for ShareSDK's AuthorizeAdapter: the hook of the share service's authorization page.
 * This build has no share service and shows no such page; the hooks only record what was asked.
 */
public class AuthorizeAdapter {
    private boolean logoHidden;

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
        logoHidden = true;
    }

    @Override
    public String toString() {
        return "AuthorizeAdapter{logoHidden:" + logoHidden + "}";
    }
}
