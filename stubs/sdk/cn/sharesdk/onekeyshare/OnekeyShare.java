package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's OnekeyShare: this build has no share service and no WeChat/QQ client,
 * so show() shares nothing. It answers through the callback on the main thread as a phone without
 * those apps would: onError (the client is missing) when a platform was chosen, onCancel when none
 * was (nothing to share to). The share content is kept as set.
 */
public class OnekeyShare {
    /** The action number passed to the callback: a share. */
    public static final int ACTION_SHARE = 9;

    private String platform;
    private boolean ssoDisabled;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (callback == null) {
            return;
        }
        final PlatformActionListener listener = callback;
        final String name = platform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null) {
                    listener.onCancel(null, ACTION_SHARE);
                } else {
                    listener.onError(new Platform(name), ACTION_SHARE, new IllegalStateException(
                            "no " + name + " client on this device: \"" + title + "\" not shared"));
                }
            }
        });
    }

    @Override
    public String toString() {
        return "OnekeyShare{" + platform + ", title:" + title + ", text:" + text + ", url:" + url
                + ", titleUrl:" + titleUrl + ", image:" + imageUrl + ", comment:" + comment
                + ", site:" + site + " " + siteUrl + ", sso:" + !ssoDisabled + "}";
    }
}
