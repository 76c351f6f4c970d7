/*
 * WebView that lays its own thin horizontal progress bar over the page, shows it while a page
 * loads and hides it at 100 percent. The bar is kept at the visible top as the content scrolls.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.zenmelia.huimapatient.R;

/** 进度条加在这个webView上
 */
public class TeachWebView extends WebView {
	private ProgressBar progressbar;
	public TeachWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// The bar is a full-width child 10 pixels high, placed at 0,0 with AbsoluteLayout
		// parameters, and onScrollChanged moves it later.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 10, 0, 0));
		progressbar
				.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
		addView(progressbar);
		setWebChromeClient(new WebChromeClient());
		getSettings().setBuiltInZoomControls(false);
		getSettings().setDomStorageEnabled(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){// 允许混合内容
			// On API 21 and above, HTTPS pages may load plain HTTP content.
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moving the bar to the new scroll offset keeps it at the top of the visible area, so it
		// does not scroll away with the page.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 根据加载进度更新进度条
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);

			} else {
				// Any value below 100 shows the bar again if it was hidden, so a new load makes it
				// visible.
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
