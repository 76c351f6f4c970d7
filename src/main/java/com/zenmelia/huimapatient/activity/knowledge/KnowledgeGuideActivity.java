/*
 * Shows a full-screen guide picture and closes as soon as it is tapped; it makes no network
 * requests, so its reply handler is empty.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.view.View;
import android.widget.LinearLayout;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;

public class KnowledgeGuideActivity extends BaseProtocolActivity implements
        View.OnClickListener {

    private LinearLayout record_guide_s;

    public KnowledgeGuideActivity() {
        super(R.layout.act_recordguides);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
    }

    @Override
    public void findIds() {
        record_guide_s = (LinearLayout) findViewById(R.id.record_guide_s);
    }

    @Override
    public void initViews() {
        // The picture is set as the background of the same view that takes the tap, so tapping
        // anywhere on the picture finishes the screen.
        record_guide_s.setBackgroundResource(R.drawable.ic_read_knowledge_guide);
        record_guide_s.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.record_guide_s:
                finish();
                break;
        }
    }

}
