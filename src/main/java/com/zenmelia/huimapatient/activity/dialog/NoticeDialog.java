/*
 * Shows a notice from the NoticeModel passed in the "data" extra and, on its button, opens
 * whatever the notice points to. getIntentData reads the model, findIds looks up the views, and
 * initViews fills the title, message, button text and banner from the model, so the extra must be
 * present by then. The cancel icon only closes the notice. The button goes through handle, which
 * picks a target from the ad page URL or the ad type and then closes the notice.
 */
package com.zenmelia.huimapatient.activity.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarix.library.model.NoticeModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

public class NoticeDialog extends BaseProtocolActivity implements View.OnClickListener {

    private TextView tv_notice_title, tv_notice_message, tv_notice_btn;
    private ImageView iv_cancel, iv_notice_banner;
    private NoticeModel model;

    public NoticeDialog() {
        super(R.layout.dia_main_tip);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {

    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        this.model = (NoticeModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        this.tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
        this.tv_notice_message = (TextView) findViewById(R.id.tv_notice_message);
        this.tv_notice_btn = (TextView) findViewById(R.id.tv_notice_btn);
        this.iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        this.iv_notice_banner = (ImageView) findViewById(R.id.iv_notice_banner);

        this.iv_cancel.setOnClickListener(this);
        this.tv_notice_btn.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        this.tv_notice_title.setText(this.model.getTitle());
        this.tv_notice_message.setText(this.model.getDescription());
        this.tv_notice_btn.setText(this.model.getButtontext());
        // The banner is loaded from getBpicurl through the base class's imageLoader and options.
        this.imageLoader.displayImage(this.model.getBpicurl(), this.iv_notice_banner, this.options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.tv_notice_btn:
                handle();
                break;
        }
    }

    private void handle() {
        // A youzan.com ad page wins over the ad type: adtype "1" with such a page still opens
        // YouzanActivity. The early return skips the switch below, so the notice finishes itself
        // here.
        if(this.model.getAdpage() != null && this.model.getAdpage().contains("youzan.com")) {
            Intent intent = new Intent(this, YouzanActivity.class);
            intent.putExtra("url", this.model.getAdpage().trim());
            startActivity(intent);
            finish();
            return;
        }
        // Open the target that matches the notice's ad type
        switch (Integer.valueOf(this.model.getAdtype())) {
            case 9:
                Intent intent = new Intent(this, YouzanActivity.class);
                intent.putExtra("url", this.model.getAdpage().trim());
                startActivity(intent);
                break;
            case 4:
                try {
                    // Type 4 treats pagename as a fully qualified class name. Any failure to load
                    // or start it, such as a wrong name, shows a toast instead of crashing.
                    startActivity(getClassLoader().loadClass(this.model.getPagename()));
                } catch (Exception e) {
                    showToast("页面不存在");
                }
                break;
            case 3:
                startActivity(TitleWebActivity.class, this.model.getMessagepage());
                break;
            case 1:
                // With "opensysbrowser=t" in the page URL, the page goes to whichever app handles
                // ACTION_VIEW. Otherwise it opens inside TitleWebActivity. The break inside the if
                // skips the in-app start.
                if(model.getAdpage().contains("opensysbrowser=t")) {
                    Uri uri = Uri.parse(model.getAdpage());
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.setData(uri);
                    startActivity(intent2);
                    break;
                }
                startActivity(TitleWebActivity.class, this.model.getAdpage());
                break;
            case 2:
                startActivity(TitleWebActivity.class, this.model.getAdpage());
                startActivity(TitleWebActivity.class, this.model.getMessagepage());
                break;
            case 10:
                // Type 10 always hands the page to an external ACTION_VIEW handler. An empty page
                // URL is skipped rather than parsed.
                if (!TextUtils.isEmpty(this.model.getAdpage())) {
                    Uri uri = Uri.parse(this.model.getAdpage());
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.setData(uri);
                    startActivity(intent2);
                }
                break;
        }
        finish();
    }
}
