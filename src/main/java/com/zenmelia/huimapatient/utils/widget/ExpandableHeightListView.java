package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list that shows all its rows at full height inside a scrolling screen; the same view as
 * ListViewForScrollView under the name the task and sport screens use.
 */
public class ExpandableHeightListView extends ListViewForScrollView {

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
