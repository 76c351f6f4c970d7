/*
 * Binds GetCodeActivity's five view fields to their layout views by id, which is what
 * ButterKnife.bind in findIds relies on, and clears them again on unbind. The one-argument
 * constructor searches the whole window's decor view.
 */
package com.zenmelia.huimapatient.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.huimapatient.R;

public class GetCodeActivity_ViewBinding implements Unbinder {

    private GetCodeActivity target;

    public GetCodeActivity_ViewBinding(GetCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GetCodeActivity_ViewBinding(GetCodeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the quoted field, when an id is missing or has
        // another type.
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        target.tv_getcode = Utils.findRequiredViewAsType(source, R.id.tv_getcode, "field 'tv_getcode'", TextView.class);
        target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
        target.tv_notreceivecode = Utils.findRequiredViewAsType(source, R.id.tv_notreceivecode, "field 'tv_notreceivecode'", TextView.class);
    }

    @Override
    public void unbind() {
        GetCodeActivity target = this.target;
        // The target is cleared first, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_number = null;
        target.et_code = null;
        target.tv_getcode = null;
        target.tv_next = null;
        target.tv_notreceivecode = null;
    }
}
