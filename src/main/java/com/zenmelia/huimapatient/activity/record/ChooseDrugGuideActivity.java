/*
 * Shows a screen whose only action is to close it: findIds looks up the image, initViews makes the
 * activity its click listener, and tapping the image ends the screen. onTaskSuccess is empty
 * because this screen starts no request.
 */
package com.zenmelia.huimapatient.activity.record;

import android.view.View;
import android.widget.ImageView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;

public class ChooseDrugGuideActivity extends BaseProtocolActivity implements View.OnClickListener {
    private ImageView choose_drug_guide;

    public ChooseDrugGuideActivity() {
        super(R.layout.act_choosedrugguide);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {

    }

    @Override
    public void findIds() {
        choose_drug_guide = (ImageView) findViewById(R.id.choose_drug_guide);
    }

    @Override
    public void initViews() {
        choose_drug_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_drug_guide:
                // No result is set before finishing, so the caller receives the default cancelled
                // result.
                finish();
                break;

        }
    }
}
