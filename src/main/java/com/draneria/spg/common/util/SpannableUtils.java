package com.draneria.spg.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for styling and building the text shown in UI components.
 **/
public class SpannableUtils {


    /**
     * Clickable span that keeps the link color from ClickableSpan but draws no underline.
     * Subclasses supply onClick.
     */
    public static abstract class NoUnderlineClickableSpan extends ClickableSpan {

        /**
         * Held weakly so text that keeps this span does not keep the context alive. Once the
         * context is collected, the link typeface is just not applied.
         */
        WeakReference<Context> contextRef;

        public NoUnderlineClickableSpan(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        /**
         * Removes the underline and, while the context is still available, applies the link typeface.
         **/
        @Override
        public void updateDrawState(final TextPaint ds) {
            // The base call sets the link color and the underline, so the underline has to be
            // turned off after it, not before.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);

            Context c = contextRef.get();
            if (c != null) {
                ds.setTypeface(FontUtils.getTypeface(c));
            }
        }
    }



    /**
     * Typeface span that puts a Typeface object on the paint instead of looking up a family name.
     */
    public static class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface typeface;

        public CustomTypefaceSpan(final Typeface typeface) {
            // The family is unused, the typeface is applied directly
            super("");

            this.typeface = typeface;
        }

        private void applyTypeface(final Paint p, final Typeface tf) {
            p.setTypeface(tf);
        }

        /**
         * Neither override calls the base method, so the family given to the base class never
         * reaches the paint.
         */
        @Override
        public void updateDrawState(final TextPaint ds) {
            applyTypeface(ds, typeface);
        }

        /**
         * Applied when measuring as well as when drawing, so line widths are computed with the
         * same font that is drawn.
         */
        @Override
        public void updateMeasureState(final TextPaint paint) {
            applyTypeface(paint, typeface);
        }
    }


    /**
     * Provides an utility method to set a span on a text.
     *
     * @param sFullText The text where to add the span.
     * @param sSubText   The part of the text to color with nSubColor.
     * @param nMainColor     The color of the full text.
     * @param nSubColor     The color of the sub text.
     * @return Spannable - A Spannable containing the custom span.
     */
    public static Spannable spanColors(final CharSequence sFullText, final int nMainColor, final CharSequence sSubText, final int nSubColor) {
        List<CharacterStyle> listStyles = new ArrayList<>(1);
        listStyles.add(new ForegroundColorSpan(nMainColor));

        List<CharacterStyle> listSubStyles = new ArrayList<>(1);
        listSubStyles.add(new ForegroundColorSpan(nSubColor));

        return applySpans(sFullText, sSubText, listStyles, listSubStyles);
    }



    /**
     * Like spanColors, but also sets a typeface on the full text and on the sub text.
     */
    public static Spannable spanColorsAndTypefaces(final CharSequence sFullText, final Typeface tMainFont, final int nMainColor,
                                                   final CharSequence sSubText, final Typeface tSubFont, final int nSubColor) {

        List<CharacterStyle> listStyles = new ArrayList<>(2);
        listStyles.add(new ForegroundColorSpan(nMainColor));
        listStyles.add(new CustomTypefaceSpan(tMainFont));

        List<CharacterStyle> listSubStyles = new ArrayList<>(2);
        listSubStyles.add(new ForegroundColorSpan(nSubColor));
        listSubStyles.add(new CustomTypefaceSpan(tSubFont));

        return applySpans(sFullText, sSubText, listStyles, listSubStyles);
    }



    /**
     * Only the sub text is styled, and the rest keeps whatever styling the text already has. The
     * typeface comes before the sub text here, unlike in spanColorsAndTypefaces.
     */
    public static Spannable spanColorAndTypeface(final CharSequence sFullText,
                                                 final Typeface tSubFont,
                                                 final CharSequence sSubText,
                                                 final int nSubColor) {

        List<CharacterStyle> listSubStyles = new ArrayList<>(2);
        listSubStyles.add(new ForegroundColorSpan(nSubColor));
        listSubStyles.add(new CustomTypefaceSpan(tSubFont));

        return applySpans(sFullText, sSubText, null, listSubStyles);
    }


    /**
     * Provides an utility method to set an absolute size span to some text.
     *
     * @param sFullText The full text, contains both the main and sub text.
     * @param sSubText  The sub text to resize.
     * @param nSize     the desired text size
     * @return Spannable - A Spannable containing the custom span.
     */
    public static Spannable spanAbsoluteSize(final CharSequence sFullText,final CharSequence sSubText, final int nSize) {
        List<CharacterStyle> listSubStyles = new ArrayList<>(1);
        // false means nSize is in pixels, not dip.
        listSubStyles.add(new AbsoluteSizeSpan(nSize, false));

        return applySpans(sFullText, sSubText, null, listSubStyles);
    }


    /**
     * Provides an utility method to set a clickable span on a text (sets the span and changes the color).
     *
     * @param sFullText The full text, contains both the main and sub text.
     * @param sSubText   The part of the text to be clickable.
     * @param nColor     The color to use for the clickable span
     * @param clickSpan ClickableSpan  - A span for the click length
     * @return Spannable - A Spannable containing the custom span.
     */

    public static Spannable spanClickable(final CharSequence sFullText, final CharSequence sSubText, final int nColor, final ClickableSpan clickSpan) {

        List<CharacterStyle> listSubStyles = new ArrayList<>(2);
        listSubStyles.add(clickSpan);
        // Added after the click span so this color is applied after the link color that
        // ClickableSpan sets, and shows instead of it.
        listSubStyles.add(new ForegroundColorSpan(nColor));

        return applySpans(sFullText, sSubText, null, listSubStyles);

     }

    /**
     * Provides an utility method for applying a list of spans to a String.
     *
     * @param sFullText The text where to add the span.
     * @param sSubText   The sub-text where to add the span.
     * @param listMain   The list of spans to be added to the text.
     * @param listSub    The list of spans to be added to the subtext.
     * @return Spannable - A Spannable containing the list of spans.
     */
    public static Spannable applySpans(CharSequence sFullText, CharSequence sSubText, List<CharacterStyle> listMain, List<CharacterStyle> listSub) {
        // A null full text gives an empty, unstyled Spannable, never null.
        Spannable spannable = new SpannableString("");
        if (sFullText != null) {
            // Start with the full text
            spannable = new SpannableString(sFullText);
            int nFullLength = sFullText.length();

            if (listMain != null && !listMain.isEmpty()) {
                for (CharacterStyle cStyle : listMain) {
                    spannable.setSpan(cStyle, 0, nFullLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Sub spans are set after the main spans, so where both cover the same characters the
            // sub spans are applied later and their color and typeface show.
            if (sSubText != null && listSub != null && !listSub.isEmpty()) {
                // Only the first occurrence is styled, and the match is case-sensitive. Example:
                // "Tap here to join" with "here" gives start 4 and a span over 4..8. If the sub
                // text is not found, only the main spans are set.
                int nSubStart = sFullText.toString().indexOf(sSubText.toString());
                if (nSubStart != -1) {
                    for (CharacterStyle cStyle : listSub) {
                        spannable.setSpan(cStyle, nSubStart, nSubStart + sSubText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannable;
    }
}
