/*
 * Butter Knife binder for the password screen. It finds the three views by id inside a source
 * view, which is the activity's decor view when only the activity is given, and stores them in the
 * activity's fields. unbind clears those fields and drops the activity reference.
 */
package com.zenmelia.huimapatient.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.huimapatient.R;

public class ChangePwdStep3Activity_ViewBinding implements Unbinder {
  private ChangePwdStep3Activity target;

  public ChangePwdStep3Activity_ViewBinding(ChangePwdStep3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePwdStep3Activity_ViewBinding(ChangePwdStep3Activity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent from the layout or the view
    // has another type.
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_password_confirm = Utils.findRequiredViewAsType(source, R.id.et_password_confirm, "field 'et_password_confirm'", EditText.class);
  }

  @Override
  public void unbind() {
    ChangePwdStep3Activity target = this.target;
    // The first unbind nulls target, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_next = null;
    target.et_password = null;
    target.et_password_confirm = null;
  }
}
