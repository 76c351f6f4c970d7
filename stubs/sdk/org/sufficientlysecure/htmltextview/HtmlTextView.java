package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the HtmlTextView library: a TextView whose text given in the layout is shown as
 * HTML (Html.fromHtml). Text set from code is shown as given, spans included.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence text = getText();
        if (text != null && text.length() > 0 && !(text instanceof Spanned)) {
            setText(Html.fromHtml(text.toString()));
        }
    }
}
