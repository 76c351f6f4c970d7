/*
 * Shows the bundled terms-and-privacy HTML page in a WebView and records what the user decides.
 * findIds wires the two buttons, turns on JavaScript and exposes a WebAppInterface to the page's
 * script under the name "myObj". initViews then loads the local asset, so the bridge is already
 * registered when the page runs. Disagreeing opens RethinkActivity. Agreeing runs the
 * application's third-party setup, stores "YES" under "key_is_agreement" and finishes, after first
 * requesting storage permissions when the static tempActivity is set.
 */
package com.zenmelia.huimapatient.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivarix.library.ui.PermissionDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import io.reactivex.functions.Consumer;

/**
 * description：《条款与隐私》
 **/
public class AgreementActivity extends BaseProtocolActivity implements View.OnClickListener {
    /**
     * Static host activity for the permission request. When it is null, the agree button skips the
     * request and does the setup at once. Nothing in this class assigns it.
     */
    public static Activity tempActivity;
    private static final String TAG = BaseActivity.class.getSimpleName();
    private WebView webview;
    private TextView tv_disagree;
    private TextView tv_agree;

    public AgreementActivity() {
        super(R.layout.dia_agreement);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
    }

    @Override
    public void findIds() {
        this.webview = (WebView) findViewById(R.id.webview);
        this.tv_disagree = (TextView) findViewById(R.id.tv_disagree);
        this.tv_agree = (TextView) findViewById(R.id.tv_agree);

        tv_disagree.setOnClickListener(this);
        tv_agree.setOnClickListener(this);

        WebSettings webSettings = webview.getSettings();
        // JavaScript must be enabled, or the page's script cannot call the bridge methods in
        // WebAppInterface.
        webSettings.setJavaScriptEnabled(true);
        //调用JS方法
        webview.addJavascriptInterface(new WebAppInterface(this), "myObj");
    }

    @Override
    public void initViews() {
        // Loaded only after findIds has registered "myObj", so the page's script can reach the
        // bridge as soon as it runs.
        webview.loadUrl("file:///android_asset/agreement/agreement.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disagree:
                // Disagreeing closes this screen without writing "key_is_agreement", so the stored
                // flag stays unset.
                startActivity(RethinkActivity.class);
                finish();
                break;
            case R.id.tv_agree:
                // In this branch the setup and the flag are written inside the per-permission
                // callback. They run once, with the read-storage result. finish() below does not
                // wait for them.
                if (tempActivity != null) {
                    RxPermissions rxPermissions = new RxPermissions(tempActivity);
                    // requestEach emits one Permission per name, so accept is called separately
                    // for the write result and the read result.
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // A granted permission is stored as 1 and a denial that still
                                // allows a rationale as 2. A denial without a rationale stores
                                // nothing.
                                PermissionDialog.setPermissionValue(tempActivity, permission.name, 1);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                PermissionDialog.setPermissionValue(tempActivity, permission.name, 2);
                            }
                            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.name)) {
                                ZenmeLiaApplication.getInstance().initThirdparty();
                                SPUtil.saveString("key_is_agreement","YES");
                            }
                        }
                    });
                }else {//正常
                    ZenmeLiaApplication.getInstance().initThirdparty();
                    SPUtil.saveString("key_is_agreement","YES");
            }
                // Runs right after subscribing in either branch, so the screen can close before
                // any permission result arrives.
                finish();
                break;
        }
    }

    /**
     * 供给H5 Web js调用
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * 协议服务协议点击
         */
        @JavascriptInterface
        public void userClick() {
            // Called from the page's script, on a WebView background thread rather than the UI
            // thread. It opens the service-terms page in WebActivity without the title argument
            // that protocolClick passes.
            startActivity(WebActivity.class, "https://v.app-provider.example/hmylxcx/patientservice.html");
        }

        /**
         * 隐私协议点击
         */
        @JavascriptInterface
        public void protocolClick() {
            startActivity(WebActivity.class, "https://v.app-provider.example/hmylxcx/patientprivacy.html", "隐私协议");
        }
    }

    /**
     * This screen sends no requests, so there is no reply to handle.
     */
    @Override
    public void onTaskSuccess(BaseModel model) {

    }

}
