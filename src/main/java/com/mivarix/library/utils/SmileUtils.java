/*
 * Turns emoticon codes in text into inline images. Each bracketed name is looked up through
 * EmoticonTransUtil, its asset PNG is decoded, and an ImageSpan is set over the whole bracketed
 * code on a Spannable copy of the text.
 */
package com.mivarix.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.zenmelia.huimapatient.utils.EmoticonTransUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情代码（如 "[微笑]"）换成 assets/emoticons/&lt;id&gt;.png 的图片
 */
public class SmileUtils {

    /**
     * Group 1 is the text inside one pair of brackets; nested brackets never match.
     */
    private static final Pattern EMOTICON = Pattern.compile("\\[([^\\[\\]]+)\\]");

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null text yields an empty Spannable.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        Matcher matcher = EMOTICON.matcher(spannable);
        while (matcher.find()) {
            String id = EmoticonTransUtil.getId(matcher.group(1));
            // Codes with no id stay as plain text.
            if (id == null || id.length() == 0) {
                continue;
            }
            Bitmap bitmap = loadEmoticon(context, id);
            if (bitmap != null) {
                // Setting spans leaves the characters unchanged, so the matcher's positions stay
                // valid while the loop goes on.
                spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static Bitmap loadEmoticon(Context context, String id) {
        InputStream in = null;
        try {
            in = context.getAssets().open("emoticons/" + id + ".png");
            // decodeStream returns null for data it cannot decode, and the caller treats that the
            // same as a missing asset.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
