/*
 * A screen where the user types a remark that is returned to the activity that started it. The
 * starter configures the screen through intent extras, which getIntentData copies into fields.
 * findIds then applies those fields to the title bar, the label and the edit box, so it has to run
 * after getIntentData. Saving non-blank text puts the trimmed text under the "remark" extra with
 * RESULT_OK and finishes; the left title button finishes without a result. The base class's
 * network callbacks are left empty.
 */
package com.zenmelia.huimapatient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;

/**
 * 添加备注
 *
 */
public class RemarksUtil extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private EditText et_add_remarks;
    private TextView tv_hint_add_remarks;

    private String remarkActivityTitle;//页面标题
    private String remarkAboveTitle;//其他信息提示内容
    private String remarkEditHint;//预留内容
    private int remarkEditLength;//有效的内容长度
    private String remarkTipNoWord;//内容为空时的提示


    public RemarksUtil() {
        super(R.layout.act_add_remarks);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The title and above-title extras must be supplied, because findIds calls trim() on both
        // and a missing one raises NullPointerException. The hint and empty-tip extras may be
        // absent.
        remarkActivityTitle = getIntent().getStringExtra("remarkActivityTitle");
        remarkAboveTitle = getIntent().getStringExtra("remarkAboveTitle");
        remarkEditHint = getIntent().getStringExtra("remarkEditHint");
        remarkEditLength = getIntent().getIntExtra("remarkEditLength", 0);//默认0（无字数限制）
        remarkTipNoWord = getIntent().getStringExtra("remarkTipNoWord");


    }

    @Override
    public void findIds() {
        title = new CommonTitleBar(this);
        title.getLeft().setOnClickListener(this);
        et_add_remarks = (EditText) findViewById(R.id.et_add_remarks);
        tv_hint_add_remarks = (TextView) findViewById(R.id.tv_hint_add_remarks);


        initTitle(remarkActivityTitle.trim());
        // A blank above-title hides the label entirely rather than showing empty text.
        if (remarkAboveTitle.trim().length() > 0) {
            tv_hint_add_remarks.setText(remarkAboveTitle);
        } else {
            tv_hint_add_remarks.setVisibility(View.GONE);
        }
        // The extra named as a hint is set as real starting text, so it is editable and is
        // included in the saved remark.
        et_add_remarks.setText(remarkEditHint);
        // Because setText runs before the filter is installed, a starting text longer than
        // remarkEditLength is kept in full; the filter only limits later edits.
        if (remarkEditLength > 0) {
            et_add_remarks.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(remarkEditLength)});
        }
        title.getRight().setText("保存");
        title.getRight().setOnClickListener(this);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // This path exits without calling setResult, so the caller receives
                // Activity.RESULT_CANCELED and no remark.
                hideKeyboard();
                this.finish();
                break;
            case R.id.tv_right:
                // Whitespace-only text counts as empty. In that case the remarkTipNoWord toast is
                // shown if one was given, otherwise a default prompt, and the screen stays open.
                if (et_add_remarks.getText().toString().trim().length() <= 0) {
                    if (TextUtils.isEmpty(remarkTipNoWord)) {
                        ToastUtil.toastShortShow(this, "请填写备注内容");
                    } else {
                        ToastUtil.toastShortShow(this, remarkTipNoWord);
                    }
                } else {
                    // The caller reads the trimmed text from the "remark" extra of this result
                    // intent.
                    Intent intent = new Intent();
                    intent.putExtra("remark", et_add_remarks.getText().toString().trim());
                    setResult(Activity.RESULT_OK, intent);
                    hideKeyboard();
                    finish();
                }
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), 0);
    }

    @Override
    public void onTaskFail(BaseModel bm) {
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
    }

}
