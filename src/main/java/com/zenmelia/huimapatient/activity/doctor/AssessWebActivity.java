/*
 * Runs an assessment in the base web view, starting from the htmlurl of the AssessModel in the
 * "data" extra. The page can reveal a history link through displayShareButton, and that link opens
 * AssessHistoryActivity with the same model. The back key, onBackPressed and the left title button
 * all go through back. back returns the web view to the entry URL instead of closing, unless the
 * history link is showing. callDoctor opens a chat with the first stored doctor, or the search
 * screen when none is stored.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mivarix.library.model.AssessModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseWebViewActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.model.MyDoctorModel;

import java.util.List;

public class AssessWebActivity extends BaseWebViewActivity {

    private AssessModel assessModel;
    private TextView tv_left, tv_title, tv_show_assess_history;

    public AssessWebActivity() {
        super(R.layout.act_assess);
    }

    @Override
    public void setUrlString() {
        if (!TextUtils.isEmpty(assessModel.getHtmlurl())) {
            urlString = assessModel.getHtmlurl();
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
        tv_title.setText("评估历史");
        tv_show_assess_history = (TextView) findViewById(R.id.tv_show_assess_history);
        tv_show_assess_history.setOnClickListener(this);
        tv_show_assess_history.setVisibility(View.GONE);

        super.findIds();
    }

    @Override
    protected void displayShareButton(String jsjsonstr) {
        // An empty string leaves the link as it was. Any other string shows the link only when it
        // contains "displaysharelink=t".
        if (!TextUtils.isEmpty(jsjsonstr)) {
            if (jsjsonstr.contains("displaysharelink=t")) {
                tv_show_assess_history.setVisibility(View.VISIBLE);
            } else {
                tv_show_assess_history.setVisibility(View.GONE);
            }
        }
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
        assessModel = (AssessModel) getIntent().getSerializableExtra("data");
        if (assessModel == null) {
            finish();
        }
        super.getIntentData();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // The title set in findIds never contains this text, so this branch applies only once the
        // title has changed to the title AssessResultWebActivity uses. With the history link
        // visible, back closes the screen. Otherwise it reloads the entry URL, and an empty URL
        // leaves the screen as it is.
        if (tv_title.getText().toString().contains("评估结果")) {
            loadURL(assessModel.getHtmlurl());
        } else if (tv_show_assess_history.getVisibility() == View.VISIBLE) {
            finish();
        } else if (!TextUtils.isEmpty(assessModel.getHtmlurl())) {
            loadURL(assessModel.getHtmlurl());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                back();
                break;
            case R.id.tv_show_assess_history:
                startActivity(AssessHistoryActivity.class, assessModel);
                break;
        }
    }
}
