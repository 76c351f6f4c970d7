/*
 * ButterKnife view binding for the second step. The constructors look up tv_number, et_code,
 * tv_getcode, tv_next and tv_notreceivecode under the source view, which defaults to the window's
 * decor view. They cast each view to its field type and assign it to the activity, and unbind
 * clears those fields again.
 */
package com.zenmelia.huimapatient.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.huimapatient.R;

public class ChangePwdStep2Activity_ViewBinding implements Unbinder {
  private ChangePwdStep2Activity target;

  @UiThread
  public ChangePwdStep2Activity_ViewBinding(ChangePwdStep2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdStep2Activity_ViewBinding(ChangePwdStep2Activity target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id, so every one of these five views must
    // exist in the layout.
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.tv_getcode = Utils.findRequiredViewAsType(source, R.id.tv_getcode, "field 'tv_getcode'", TextView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.tv_notreceivecode = Utils.findRequiredViewAsType(source, R.id.tv_notreceivecode, "field 'tv_notreceivecode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdStep2Activity target = this.target;
    // The first unbind drops target, so calling unbind again raises this error instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_number = null;
    target.et_code = null;
    target.tv_getcode = null;
    target.tv_next = null;
    target.tv_notreceivecode = null;
  }
}
