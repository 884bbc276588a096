/*
 * Span that sets its typeface on both the measuring paint and the drawing paint.
 */
package com.pelridor.mrt.ui.common.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures the spanned text in the given typeface.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public TypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Both paints get the same typeface, so text is laid out with the same widths it is drawn
        // with.
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(mTypeface);
    }
}
