/*
 * ButterKnife view binding for the first step. The constructors look up tv_number and tv_next
 * under the source view and store them in the activity's fields, and unbind clears those fields
 * again.
 */
package com.zenmelia.huimapatient.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.huimapatient.R;

public class ChangePwdStep1Activity_ViewBinding implements Unbinder {
  private ChangePwdStep1Activity target;

  @UiThread
  public ChangePwdStep1Activity_ViewBinding(ChangePwdStep1Activity target) {
    // Without an explicit root, the search starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdStep1Activity_ViewBinding(ChangePwdStep1Activity target, View source) {
    this.target = target;

    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdStep1Activity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_number = null;
    target.tv_next = null;
  }
}
