/*
 * Reuses the inherited web page screen for an advert article, changing only which extra holds the
 * address and setting the title bar after the inherited views are found.
 */
package com.zenmelia.huimapatient.activity.social;

import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.UrlWebActivity;

/**
 * 糖友圈中的广告文章：网页地址和标题分别来自"adurl"和"adtitle"
 */
public class ArticleInfoActivity extends UrlWebActivity {

    @Override
    public void getIntentData() {
        // This runs before super.getIntentData(), so the "data" extra is already in place when
        // that method runs.
        getIntent().putExtra("data", getIntent().getStringExtra("adurl"));
        super.getIntentData();
    }

    @Override
    public void findIds() {
        super.findIds();
        // The page's own title replaces this one once it has loaded.
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("adtitle"));
    }
}
