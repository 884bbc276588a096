package com.draneria.spg.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.draneria.spg.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Factory class for locale-related string manipulation tools.
 */
public class StringTools {
    /**
     * The map is built once from the first Context passed in and reused afterwards. Resources that
     * change later, e.g. after a locale switch, are not picked up.
     */
    private static HashMap<String, String> mGeoKeyMap;

    /**
     * Return the String for an enum in string-array / values.
     *
     * @param context  the context
     * @param language the language
     * @return the geo location description
     */
    public static String getGeoLocationDescription(Context context,
                                                   String language) {
        return com.torlator.tools.StringTools
                .getValueFromParallelArray(context,
                        R.array.geo_locations_keys,
                        R.array.geo_locations_values, language);
    }

    /**
     * Return the String for an enum in string-array / values.
     *
     * @param context  the context
     * @param language the language
     * @return the geo location description (avoid searching array every time)
     */
    public static String getGeoLocationDescriptionUsingMap(Context context,
                                                           String language) {
        if (mGeoKeyMap == null) {
            mGeoKeyMap = com.torlator.tools.StringTools
                    .getHashMapFromArrays(context,
                            R.array.geo_locations_keys,
                            R.array.geo_locations_values);
        }

        // Returns null for a language missing from geo_locations_keys.
        return mGeoKeyMap.get(language);
    }

    /**
     * Convert string to underlined.
     *
     * @param rawString the raw string
     * @return the spannable string
     */
    public static SpannableString convertToUnderlined(final CharSequence rawString) {
        final SpannableString spannableString = new SpannableString(rawString);
        spannableString.setSpan(new UnderlineSpan(), 0, rawString.length(), 0);
        return spannableString;
    }

    /**
     * Convert part of string to underlined and colored
     *
     * @param rawString the string
     * @param pretty    the substring within the string to be underlined / colored
     * @param ctx       android context
     * @return the spannable string
     */
    public static SpannableString convertPartialTextToUnderlined(CharSequence rawString, CharSequence pretty,
                                                                 Context ctx) {
        final TypedArray brandAttributes = ctx.getTheme().obtainStyledAttributes(
                new int[]{R.attr.brandTextColorDark});

        // Falls back to text_purple when the theme does not define brandTextColorDark.
        final int brandTextColor = ctx.getResources().getColor(
                brandAttributes.getResourceId(0, R.color.text_purple));
        brandAttributes.recycle();

        final SpannableString spannableString = new SpannableString(rawString);
        // Only the last occurrence is styled. With "a b a" and "a", only index 4 is marked. If
        // pretty is absent, the string is returned unstyled.
        final int subStart = spannableString.toString().lastIndexOf(pretty.toString());
        if (subStart >= 0) {
            spannableString.setSpan(new UnderlineSpan(), subStart,
                    subStart + pretty.toString().length(), 0);
            spannableString.setSpan(new ForegroundColorSpan(brandTextColor), subStart,
                    subStart + pretty.toString().length(), 0);
        }

        return spannableString;
    }

    /**
     * Dollar format.
     *
     * @param value the dollar amount
     * @return the string 1.00 for example
     */
    public static String dollarFormat(double value) {
        // Rounds to cents before formatting. For example, 12.3456 becomes 1234.56, rounds to 1235,
        // and gives 12.35. The default locale may use a comma separator, giving "12,35".
        final double roundOff = Math.round(value * 100) / 100.0;
        return String.format(Locale.getDefault(), "%.2f", roundOff);
    }

    /**
     * Capitalize first letter of each string.
     *
     * @param rawString the raw string - EXAMPLE EXAMPLE
     * @return the string Example Example
     */
    public static String convertToCapitalCase(final CharSequence rawString) {
        final String originalString = rawString.toString();
        // Runs of spaces produce empty tokens. Those are skipped below, so "A  B" collapses to "A
        // B ".
        final String[] stringArray = originalString.split(" ");
        String outputString = "";
        for (int i = 0; i < stringArray.length; i++) {
            if (stringArray[i].length() > 0) {
                // Locale.US keeps case mapping independent of the device locale, e.g. it avoids
                // the dotless i under Turkish.
                outputString += String.valueOf(stringArray[i].charAt(0)).toUpperCase(Locale.US)
                        + stringArray[i].substring(1, stringArray[i].length()).toLowerCase(Locale.US) + " ";
            }
        }
        // Every word gets a trailing space, so "EXAMPLE EXAMPLE" returns "Example Example ". Empty
        // input returns "".
        return outputString;
    }
}
