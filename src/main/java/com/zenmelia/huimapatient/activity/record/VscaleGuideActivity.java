/*
 * Shows a guide screen that closes only through its close image.
 */
package com.zenmelia.huimapatient.activity.record;

import android.view.View;
import android.widget.ImageView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;

public class VscaleGuideActivity extends BaseActivity implements View.OnClickListener {

    private ImageView guide_photo_close;

    public VscaleGuideActivity() {
        super(R.layout.act_vscaleguide);
    }


    @Override
    public void findIds() {
        guide_photo_close = (ImageView) findViewById(R.id.guide_photo_close);
        guide_photo_close.setOnClickListener(this);
    }

    @Override
    public void initViews() {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_photo_close:
                finish();
                break;
        }

    }

    /**
     * Left empty without calling super, so the back key does nothing and the close image stays the
     * only way out.
     */
    @Override
    public void onBackPressed() {
    }
}
