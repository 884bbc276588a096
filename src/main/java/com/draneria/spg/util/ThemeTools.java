package com.draneria.spg.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.draneria.spg.R;

@Deprecated
public class ThemeTools {

    public static final String UNKNOWN_BRANDCODE = "UNKNOWN";

    /**
     * Retrieves the text color that should be used for the brand specified by the given
     * theme, as a color integer (in packed ARGB format; see android.graphics.Color).
     */
    @Deprecated
    public static int getBrandTextColor(int themeResourceId, Context context) {
        // Falls back to R.color.brand_spg_dk when the theme does not set brandTextColorDark,
        // because getResourceId then returns its default.
        TypedArray brandTextColorArray = context.obtainStyledAttributes(themeResourceId,new int[]{R.attr.brandTextColorDark});
        int brandTextColor = R.color.brand_spg_dk;

        if(brandTextColorArray != null){
            brandTextColor = brandTextColorArray.getResourceId(0, brandTextColor);
            // The array is recycled once the resource id is read, before the color lookup, which
            // does not need it.
            brandTextColorArray.recycle();
            return context.getResources().getColor(brandTextColor);
        }

        return context.getResources().getColor(brandTextColor);
    }

    /**
     * Gets the String value of the attribute "themeAttributeId" from the theme specified
     * by "themeId" and returns it. If the theme id is not positive or the value is null or
     * empty, it will return an empty String.
     */
    public static String getThemedString(Context pContext, int themeId, int themeAttributeId) {
        // A theme id that is not positive skips the lookup and yields "".
        if (themeId > 0) {
            TypedArray array = pContext.getTheme().obtainStyledAttributes(themeId, new int[] { themeAttributeId });
            String themedString = array.getString(0);
            array.recycle();
            if (!TextUtils.isEmpty(themedString)) {
                return themedString;
            }
        }
        return "";
    }
}
