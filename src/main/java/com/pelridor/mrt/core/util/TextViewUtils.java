/*
 * Rebuilds a TextView's text as a SpannableString and swaps each URLSpan for URLSpanNoUnderline
 * over the same range. The links keep their URLs and click behaviour, but they draw without an
 * underline.
 */
package com.pelridor.mrt.core.util;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * Removes the underline from all URLSpans in the TextView.
     * @param textView the TextView
     */
    public static void replaceUrlSpansWithoutUnderline(TextView textView) {
        Spannable labelT = new SpannableString(textView.getText());
        URLSpan[] spans = labelT.getSpans(0, labelT.length(), URLSpan.class);
        for (final URLSpan span : spans) {
            int start = labelT.getSpanStart(span);
            int end = labelT.getSpanEnd(span);
            labelT.removeSpan(span);
            // The replacement span covers the removed span's start and end, with no flags.
            labelT.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }
        textView.setText(labelT);
    }

    @SuppressLint("ParcelCreator")
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent draws first and sets link styling, including the underline. Turning the
            // underline off after that call makes the change stick.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
