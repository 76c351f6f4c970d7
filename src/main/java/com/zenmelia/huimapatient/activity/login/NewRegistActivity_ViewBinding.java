/*
 * Connects NewRegistActivity's five view fields to views in its layout by id, and nulls them again
 * on unbind.
 */
package com.zenmelia.huimapatient.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.huimapatient.R;

public class NewRegistActivity_ViewBinding implements Unbinder {
  private NewRegistActivity target;

  public NewRegistActivity_ViewBinding(NewRegistActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public NewRegistActivity_ViewBinding(NewRegistActivity target, View source) {
    this.target = target;

    // A missing view or a wrong type throws, and the quoted field name appears in the message.
    target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
    target.cb_check = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cb_check'", CheckBox.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.tv_youke = Utils.findRequiredViewAsType(source, R.id.tv_youke, "field 'tv_youke'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
  }

  @Override
  public void unbind() {
    NewRegistActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_protocol = null;
    target.cb_check = null;
    target.tv_next = null;
    target.tv_youke = null;
    target.et_phone = null;
  }
}
