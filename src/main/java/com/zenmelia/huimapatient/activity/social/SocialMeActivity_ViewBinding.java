/*
 * Binds the views of a SocialMeActivity layout to the activity's fields and click handlers through
 * ButterKnife's Utils lookups, and undoes the binding in unbind. The one-argument constructor uses
 * the window's decor view as the lookup root, so every id below is searched across the whole
 * window. Each clickable view is also kept in a field of this class so that unbind can detach its
 * listener later. unbind may run only once: it clears target first, and a second call finds it
 * null and throws.
 */
package com.zenmelia.huimapatient.activity.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmelia.huimapatient.R;

public class SocialMeActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    private SocialMeActivity target;

    /**
     * These six fields keep the clicked views so unbind can remove their listeners; for tv_left
     * and ll_dashang they are the only references, since the activity has no field for those
     * views.
     */
    private View view2131296551;
    private View view2131296778;
    private View view2131296776;
    private View view2131296695;
    private View view2131297396;
    private View view2131296702;

    public SocialMeActivity_ViewBinding(SocialMeActivity target) {
        // If any id below is absent from this root, findRequiredView throws, so the activity's
        // layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public SocialMeActivity_ViewBinding(final SocialMeActivity target, View source) {
        this.target = target;

        View view;
        // The description string names both the field and the handler, and it only appears in the
        // error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'iv_head' and method 'changeHead'");
        target.iv_head = Utils.castView(view, R.id.iv_head, "field 'iv_head'", ImageView.class);
        view2131296551 = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so changeHead is not
        // re-entered by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeHead();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_name, "field 'll_name' and method 'changeName'");
        target.ll_name = Utils.castView(view, R.id.ll_name, "field 'll_name'", LinearLayout.class);
        view2131296778 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeName();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_myannounce, "field 'll_myannounce' and method 'myannounce'");
        target.ll_myannounce = Utils.castView(view, R.id.ll_myannounce, "field 'll_myannounce'", LinearLayout.class);
        view2131296776 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myannounce();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_comment, "field 'll_comment' and method 'receivecomment'");
        target.ll_comment = Utils.castView(view, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
        view2131296695 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.receivecomment();
            }
        });
        // These three text views are bound as fields only; they get no listener, so no view field
        // is kept for them.
        target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_dashang = Utils.findRequiredViewAsType(source, R.id.tv_dashang, "field 'tv_dashang'", TextView.class);
        // tv_left is bound only for its click handler; the activity holds no field for it.
        view = Utils.findRequiredView(source, R.id.tv_left, "method 'back'");
        view2131297396 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_dashang, "method 'myrewardlist'");
        view2131296702 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myrewardlist();
            }
        });
    }

    @Override
    public void unbind() {
        SocialMeActivity target = this.target;
        // Clearing target before anything else makes a repeated unbind fail fast instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the views.
        target.iv_head = null;
        target.ll_name = null;
        target.ll_myannounce = null;
        target.ll_comment = null;
        target.tv_comment = null;
        target.tv_name = null;
        target.tv_dashang = null;

        // Removing each listener releases the anonymous listener, which captures target.
        view2131296551.setOnClickListener(null);
        view2131296551 = null;
        view2131296778.setOnClickListener(null);
        view2131296778 = null;
        view2131296776.setOnClickListener(null);
        view2131296776 = null;
        view2131296695.setOnClickListener(null);
        view2131296695 = null;
        view2131297396.setOnClickListener(null);
        view2131297396 = null;
        view2131296702.setOnClickListener(null);
        view2131296702 = null;
    }
}
