/*
 * Shrinks a TextView's text until it fits the view's content width and line limit, starting from a
 * configured maximum size. create reads styled attributes into a helper. Enabling it attaches a
 * text watcher and a layout listener, and each of them re-runs applyAutoSize. applyAutoSize
 * searches for a fitting pixel size and notifies size listeners when the view's size actually
 * changes. Every setter that changes a bound re-runs the fit at once. Sizes are held in pixels,
 * and the stored default size is what setEnabled(false) puts back.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

import java.util.ArrayList;

public class AutoSizeTextHelper {
    private boolean enabled;
    /**
     * Pixel size restored when auto-sizing is turned off; it starts as the view's text size at
     * construction.
     */
    private float originalTextSize;
    private float minTextSize;
    private float maxTextSize;
    /**
     * The search stops once the remaining size range is narrower than this many pixels.
     */
    private float precision;
    /**
     * Line limit the fit must meet; zero, a negative value or Integer.MAX_VALUE makes autoSizeText
     * return without resizing.
     */
    private int maxLines;
    /**
     * Scratch paint copied from the view before each fit, so searching never resizes the view's
     * own paint.
     */
    private TextPaint textPaint;
    /**
     * True only while applyAutoSize runs, so setDefaultTextSize can ignore sizes that the fit
     * itself sets.
     */
    private boolean inAutoSize;
    private TextView textView;
    /**
     * Size-change listeners; dispatch does nothing while this list is null.
     */
    private ArrayList<OnTextSizeChangeListener> listeners;
    private TextWatcher textWatcher = new TextChangeWatcher();
    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    public static interface OnTextSizeChangeListener {
        public void onTextSizeChanged(float textSize, float oldTextSize);
    }

    /**
     * Defaults are a maximum of 12sp converted with the screen's scaled density, a minimum equal
     * to the current text size, and a precision of 0.5px. The helper starts disabled with no
     * listeners attached. Example: at scaledDensity 3 the maximum is 36px.
     */
    private AutoSizeTextHelper(TextView textView) {
        DisplayMetrics displayMetrics = textView.getContext().getResources().getDisplayMetrics();
        this.textView = textView;
        textPaint = new TextPaint();
        float textSizeSp = 12;

        storeDefaultTextSize(textView.getTextSize());
        maxLines = resolveMaxLines(textView);

        maxTextSize = textSizeSp * displayMetrics.scaledDensity;
        minTextSize = originalTextSize;
        precision = 0.5f;
    }

    /**
     * Reads the FontableTextView max size, precision and enabled attributes. A null array
     * keeps the defaults and leaves the helper disabled.
     */
    public static AutoSizeTextHelper create(TextView textView, TypedArray typedArray) {
        AutoSizeTextHelper helper = new AutoSizeTextHelper(textView);

        // The default maximum is truncated to whole pixels, since getDimensionPixelSize takes and
        // returns an int.
        int maxSize = (int) helper.getMaxTextSize();
        float precision = helper.getPrecision();
        boolean enabled;

        if (typedArray != null) {
            enabled = typedArray.getBoolean(R.styleable.FontableTextView_autoSizeEnabledMrt, false);
            maxSize = typedArray.getDimensionPixelSize(R.styleable.FontableTextView_autoSizeMaxTextSizeMrt, maxSize);
            precision = typedArray.getFloat(R.styleable.FontableTextView_autoSizePrecisionMrt, precision);
        } else {
            enabled = false;
        }
        // Values are applied in pixels; setMaxTextSize and setPrecision re-run the fit only when
        // the value changed.
        helper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize).setPrecision(precision);
        // setEnabled comes last so listeners attach after the bounds are final; passing false to a
        // fresh helper does nothing because it already starts disabled.
        helper.setEnabled(enabled);
        return helper;
    }

    /**
     * Fits the text into the view's content width, starting at maxTextSize and keeping that size
     * when the text already fits. Otherwise it binary-searches between 0 and maxTextSize, then
     * sets the result on the view in pixels, raised to minTextSize if it came out smaller. It
     * returns without change when the line limit is unset or unbounded, or while the view has no
     * positive content width.
     */
    private static void autoSizeText(TextView textView, TextPaint textPaint, float minTextSize,
                                     float maxTextSize, int maxLines, float precision) {
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        int targetWidth = (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight());

        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();

        // Measures the text as displayed, for example after a single-line transformation, so the
        // fit matches what is drawn.
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(text, textView);
        }

        Context context = textView.getContext();

        @SuppressWarnings("PrivateResource")
        Resources r = (context != null) ? context.getResources() : Resources.getSystem();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        float currentTextSize = maxTextSize;
        // Copies typeface and style from the view into the scratch paint before its size is
        // changed.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(currentTextSize);

        // && binds tighter than ||, so a single-line view is searched when its one-line width
        // exceeds the target. Any view whose wrapped layout has more lines than allowed is
        // searched as well.
        if (maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth
                || countLines(text, textPaint, currentTextSize, targetWidth, displayMetrics) > maxLines) {
            currentTextSize = binarySearchTextSize(text, textPaint, targetWidth, maxLines, 0.0f,
                    currentTextSize, precision, displayMetrics);
        }

        // Never shrink below the minimum size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (currentTextSize < minTextSize) ? minTextSize
                : currentTextSize);
    }

    /**
     * Recursive bisection over [lo, hi] pixels: too many lines moves to the lower half and too few
     * to the upper. At exactly maxLines the widest line decides: wider than available goes lower,
     * narrower goes higher, and equal returns the midpoint. Once the range is below precision it
     * returns lo, the lower bound. Example: lo 0, hi 40, precision 0.5 narrows through 20, 10, 5,
     * 2.5, 1.25 and 0.625, and returns lo on the call whose range is 0.3125.
     */
    private static float binarySearchTextSize(CharSequence text, TextPaint textPaint, float availableWidth,
                                              int maxLines, float lo, float hi, float precision, DisplayMetrics displayMetrics) {
        float textSize = (lo + hi) / 2f;
        // COMPLEX_UNIT_PX passes the value through unchanged, so the paint gets the midpoint in
        // pixels.
        textPaint
                .setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));

        StaticLayout layout = null;
        int lineCount = 1;

        // A single-line fit skips the layout and counts as one line; its width is measured further
        // down instead.
        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) availableWidth, Layout.Alignment.ALIGN_NORMAL, 1f,
                    0f, true);
            lineCount = layout.getLineCount();
        }

        if (lineCount > maxLines) {
            if (hi - lo < precision) {
                return lo;
            } else {
                return binarySearchTextSize(text, textPaint, availableWidth, maxLines, lo, textSize, precision,
                        displayMetrics);
            }
        } else if (lineCount < maxLines) {
            return binarySearchTextSize(text, textPaint, availableWidth, maxLines, textSize, hi, precision,
                    displayMetrics);
        }
        // Reached only when the line count equals maxLines, so width decides the direction.
        float maxWidth = -1;
        if (maxLines == 1) {
            maxWidth = textPaint.measureText(text, 0, text.length());
        } else {
            float maxLineWidth = 0;
            maxWidth = 0;
            // Obtain the actual longest line.
            for (int i = 0; i < lineCount; i++) {
                maxLineWidth = layout.getLineWidth(i);
                if (maxLineWidth > maxWidth) {
                    maxWidth = maxLineWidth;
                }
            }
        }
        if (hi - lo < precision) {
            return lo;
        }
        if (maxWidth > availableWidth) {
            return binarySearchTextSize(text, textPaint, availableWidth, maxLines, lo, textSize, precision,
                    displayMetrics);
        } else if (maxWidth < availableWidth) {
            return binarySearchTextSize(text, textPaint, availableWidth, maxLines, textSize, hi, precision,
                    displayMetrics);
        } else {
            return textSize;
        }
    }

    /**
     * Lays the text out with wrapping at the given pixel size and width, with no extra line
     * spacing, and returns the resulting line count; textPaint is left at that size.
     */
    private static int countLines(CharSequence text, TextPaint textPaint, float textSize,
                                  float availableWidth, DisplayMetrics displayMetrics) {
        textPaint
                .setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));
        StaticLayout layout = new StaticLayout(text, textPaint, (int) availableWidth, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * A single-line transformation counts as one line. From Jelly Bean on, the view's own
     * max-lines value is used, and earlier versions get -1, which makes autoSizeText do nothing.
     */
    private static int resolveMaxLines(TextView textView) {

        TransformationMethod method = textView.getTransformationMethod();

        if (method != null && method instanceof SingleLineTransformationMethod) {
            return 1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return textView.getMaxLines();

        return -1;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Sets the precision of searching (or fitting) text to the best size.
     * <p>
     * <b>Note: </b> default is 0.5f
     */
    public AutoSizeTextHelper setPrecision(float precision) {
        // Only a changed value re-runs the fit.
        if (this.precision != precision) {
            this.precision = precision;
            applyAutoSize();
        }
        return this;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Sets the minimum text size in sp.
     */
    public AutoSizeTextHelper setMinTextSize(float minTextSize) {
        // The value is in sp, so the resulting pixel size scales with the user's font-size
        // setting.
        return setMinTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    /**
     * Sets the minimum text size by the specified unit.
     *
     * @return this helper.
     */
    public AutoSizeTextHelper setMinTextSizeWithUnit(int unit, float minTextSize) {
        @SuppressWarnings("PrivateResource")
        final Context context = textView.getContext();
        @SuppressWarnings("PrivateResource")
        Resources r = (context != null) ? context.getResources() : Resources.getSystem();
        setMinTextSizeInternal(TypedValue.applyDimension(unit, minTextSize, r.getDisplayMetrics()));
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    private void setMaxTextSizeInternal(float maxTextSize) {
        // applyAutoSize does not check enabled, so a changed bound resizes the view even while the
        // helper is disabled.
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            applyAutoSize();
        }
    }

    /**
     * Sets the maximum text size by the specified unit.
     *
     * @return this helper.
     */
    public AutoSizeTextHelper setMaxTextSize(int unit, float maxTextSize) {
        @SuppressWarnings("PrivateResource")
        final Context context = textView.getContext();
        @SuppressWarnings("PrivateResource")
        Resources r = (context != null) ? context.getResources() : Resources.getSystem();
        setMaxTextSizeInternal(TypedValue.applyDimension(unit, maxTextSize, r.getDisplayMetrics()));
        return this;
    }

    private void setMinTextSizeInternal(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            applyAutoSize();
        }
    }

    /**
     * Replaces the limit read from the view at construction; later changes to the view's own max
     * lines are not read again.
     */
    public AutoSizeTextHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            applyAutoSize();
        }
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enabling attaches both listeners and fits at once, while disabling detaches them and
     * restores originalTextSize in pixels. The equality check keeps the listeners from being added
     * twice.
     */
    public AutoSizeTextHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                applyAutoSize();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
        return this;
    }

    /**
     * Records a new default, in the given unit, to restore on disable; the view's current size is
     * not changed.
     */
    public void setDefaultTextSize(int unit, float defaultSize) {
        // Ignored while applyAutoSize is running, so a fitted size is never stored as the default.
        if (!inAutoSize) {
            @SuppressWarnings("PrivateResource")
            final Context context = textView.getContext();
            @SuppressWarnings("PrivateResource")
            Resources r = (context != null) ? context.getResources() : Resources.getSystem();

            storeDefaultTextSize(
                    TypedValue.applyDimension(unit, defaultSize, r.getDisplayMetrics()));
        }
    }

    private class TextChangeWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-fits on every edit, starting again from the maximum, so text that gets shorter
            // can grow back.
            applyAutoSize();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private void storeDefaultTextSize(float textSize) {
        if (originalTextSize != textSize) {
            originalTextSize = textSize;
        }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            // Re-fits whenever the bounds change, because the available width comes from the
            // view's current width.
            applyAutoSize();
        }
    }

    /**
     * Compares the view's size before and after fitting and notifies listeners only on a change;
     * inAutoSize brackets the fit for setDefaultTextSize.
     */
    private void applyAutoSize() {
        float oldTextSize = textView.getTextSize();
        inAutoSize = true;
        autoSizeText(textView, textPaint, maxTextSize, minTextSize, maxLines, precision);
        inAutoSize = false;
        float newTextSize = textView.getTextSize();
        if (newTextSize != oldTextSize) {
            dispatchTextSizeChanged(newTextSize, oldTextSize);
        }
    }

    /**
     * Listeners receive the new size first and then the old one, both in pixels as returned by
     * getTextSize.
     */
    private void dispatchTextSizeChanged(float textSize, float oldTextSize) {
        if (listeners != null) {
            for (OnTextSizeChangeListener listener : listeners) {
                listener.onTextSizeChanged(textSize, oldTextSize);
            }
        }
    }
}
