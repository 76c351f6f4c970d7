package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;

/**
 * WebView with a thin progress bar at its top, JavaScript on (the pages talk to the app through
 * addJavascriptInterface) and a scroll callback. The screens drive progressbar from their own
 * WebChromeClient and count redirects in mRedirectedCount, so going back can skip them.
 */
public class BaseWebView extends WebView {

    /**
     * doUpdateVisitedHistory calls seen before the page finished loading.
     */
    public int mRedirectedCount = 0;
    public ProgressBar progressbar;
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10, 0, 0));
        progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
        addView(progressbar);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 混合内容只允许图片等被动内容，不加载不安全的脚本
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // default progress handling; a screen's own WebChromeClient replaces it
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressbar.setVisibility(GONE);
                } else {
                    if (progressbar.getVisibility() == GONE) {
                        progressbar.setVisibility(VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // keeps the progress bar at the top of the visible area
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    /**
     * Whether a page may open the app's screens by class name through the bridge: content the app
     * loads itself (no http address) or a page of the app's own servers.
     */
    public static boolean isAppPage(String url) {
        if (url == null || !url.startsWith("http")) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        for (String own : new String[]{AppConfig.HEAD_URL, AppConfig.HEAD_NEW_URL, AppConfig.HEAD_URL_WECHAT, AppConfig.HEAD_URL1}) {
            if (Uri.parse(own).getHost().equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.mOnScrollChangedCallback = callback;
    }

    /**
     * dx / dy: how far the content moved since the last call (positive when scrolling right/down).
     */
    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }
}
