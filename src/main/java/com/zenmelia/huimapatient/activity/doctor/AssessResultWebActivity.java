/*
 * Shows one assessment result page in the base web view, using the htmlurl of the BloodSugarModel
 * from the "data" extra. The title is fixed, the history link is hidden but keeps its layout
 * space, and the share-button hook does nothing. callDoctor opens a chat with the first locally
 * stored doctor, or the doctor and hospital search when none is stored.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivarix.library.model.BloodSugarModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseWebViewActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.model.MyDoctorModel;

import java.util.List;

public class AssessResultWebActivity extends BaseWebViewActivity {

    private TextView tv_left, tv_title, tv_show_assess_history;
    private BloodSugarModel bloodSugarModel;

    public AssessResultWebActivity() {
        super(R.layout.act_assess);
    }

    @Override
    public void setUrlString() {
        // An empty or null htmlurl leaves urlString as the base class had it.
        if (!TextUtils.isEmpty(bloodSugarModel.getHtmlurl())) {
            urlString = bloodSugarModel.getHtmlurl();
        }
    }

    @Override
    public void setTitleTextView() {
        titleTextView = tv_title;
    }

    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评估结果");
        tv_show_assess_history = (TextView) findViewById(R.id.tv_show_assess_history);
        tv_show_assess_history.setVisibility(View.INVISIBLE);

        // setTitleTextView hands over tv_title, which is null until the lookup above has run.
        super.findIds();
    }

    @Override
    protected void displayShareButton(String jsjsonstr) {

    }

    @Override
    protected void callDoctor() {
        List<MyDoctorModel> list = MyDoctorModel.listAll(MyDoctorModel.class);
        if (list.size() > 0) {
            startActivity(ChatDetailActivity.class, list.get(0));
        } else {
            startActivity(SearchDocAndHosActivity.class);
        }
    }

    @Override
    public void getIntentData() {
        bloodSugarModel = (BloodSugarModel) getIntent().getSerializableExtra("data");
        if (bloodSugarModel == null) {
            finish();
        }
        super.getIntentData();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_left:
                tvLeftGoback();
                break;
        }
    }
}
