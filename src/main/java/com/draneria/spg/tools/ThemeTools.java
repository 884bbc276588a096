/*
 * Maps brand codes to brand-specific resources (style ids, header action icons, map-marker logos
 * and loader images) and maps style ids back to brand codes. Theme and header lookups run
 * case-insensitive if/else chains over nine two-letter codes and their NC-suffixed forms. Logo and
 * loader lookups instead use two TreeMaps that are written only in the static initializer and
 * matched case-sensitively. Two methods read attributes from a style resource through a Context:
 * the brand text color and an arbitrary string. Every method that takes a brand code returns a
 * fallback resource for empty or unknown codes rather than failing.
 */
package com.draneria.spg.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.draneria.spg.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Tools to handle conversions of theme, default images associated with brands.
 */
public class ThemeTools {

    /**
     * Alter this to change the theme default.
     */
    private static final int DEFAULT_THEME = R.style.SPGTheme_SPG;

    /**
     * Hooking up brand codes to their appropriate images.
     */
    private static Map<String, Integer> mBrandCode_ImageResourceIdMap = new TreeMap<String, Integer>();

    /**
     * Default loader images by brand code
     */
    private static Map<String, Integer> mBrandCode_UBLoadingImageResourceIdMap;
    static {
        // Static map setup

        mBrandCode_ImageResourceIdMap.put("AL",
                R.drawable.ic_map_logo_aloft);
        // Keys here are matched case-sensitively by TreeMap.get, unlike the equalsIgnoreCase
        // chains below; the map holds the nine two-letter codes plus "GX", which maps to the same
        // logo returned for unknown codes.
        mBrandCode_ImageResourceIdMap.put("EL",
                R.drawable.ic_map_logo_element);
        mBrandCode_ImageResourceIdMap.put("4P",
                R.drawable.ic_map_logo_fourpoints);
        mBrandCode_ImageResourceIdMap.put("MD",
                R.drawable.ic_map_logo_lemeridien);
        mBrandCode_ImageResourceIdMap.put("LC",
                R.drawable.ic_map_logo_luxury);
        mBrandCode_ImageResourceIdMap.put("SI",
                R.drawable.ic_map_logo_sheraton);
        mBrandCode_ImageResourceIdMap.put("ST",
                R.drawable.ic_map_logo_stregis);
        mBrandCode_ImageResourceIdMap.put("WH",
                R.drawable.ic_map_logo_w);
        mBrandCode_ImageResourceIdMap.put("WI",
                R.drawable.ic_map_logo_westin);

        // Default spg pin
        mBrandCode_ImageResourceIdMap.put("GX",
                R.drawable.ic_map_logo_spg);

        // The loader map is built inside the static block and the logo map at its declaration;
        // both are filled before any static method can run.
        mBrandCode_UBLoadingImageResourceIdMap = new TreeMap<String, Integer>();
        mBrandCode_UBLoadingImageResourceIdMap.put("AL",
                R.drawable.loader_640x156_aloft);
        mBrandCode_UBLoadingImageResourceIdMap.put("EL",
                R.drawable.loader_640x156_element);
        mBrandCode_UBLoadingImageResourceIdMap.put("4P",
                R.drawable.loader_640x156_fourpoints);
        mBrandCode_UBLoadingImageResourceIdMap.put("MD",
                R.drawable.loader_640x156_lemeridien);
        mBrandCode_UBLoadingImageResourceIdMap.put("LC",
                R.drawable.loader_640x156_luxury);
        mBrandCode_UBLoadingImageResourceIdMap.put("SI",
                R.drawable.loader_640x156_sheraton);
        mBrandCode_UBLoadingImageResourceIdMap.put("ST",
                R.drawable.loader_640x156_stregis);
        mBrandCode_UBLoadingImageResourceIdMap.put("WH",
                R.drawable.loader_640x156_w);
        mBrandCode_UBLoadingImageResourceIdMap.put("WI",
                R.drawable.loader_640x156_westin);

        // Each NC-suffixed code reuses its base code's loader image, e.g. "WI" and "WINC" give the
        // same drawable, so the suffix never changes the loader.
        mBrandCode_UBLoadingImageResourceIdMap.put("ALNC",
                R.drawable.loader_640x156_aloft);
        mBrandCode_UBLoadingImageResourceIdMap.put("ELNC",
                R.drawable.loader_640x156_element);
        mBrandCode_UBLoadingImageResourceIdMap.put("4PNC",
                R.drawable.loader_640x156_fourpoints);
        mBrandCode_UBLoadingImageResourceIdMap.put("MDNC",
                R.drawable.loader_640x156_lemeridien);
        mBrandCode_UBLoadingImageResourceIdMap.put("LCNC",
                R.drawable.loader_640x156_luxury);
        mBrandCode_UBLoadingImageResourceIdMap.put("SINC",
                R.drawable.loader_640x156_sheraton);
        mBrandCode_UBLoadingImageResourceIdMap.put("STNC",
                R.drawable.loader_640x156_stregis);
        mBrandCode_UBLoadingImageResourceIdMap.put("WHNC",
                R.drawable.loader_640x156_w);
        mBrandCode_UBLoadingImageResourceIdMap.put("WINC",
                R.drawable.loader_640x156_westin);
    }

    /**
     * Gets the theme resource id by code.
     *
     * @param brandCode the brand code
     * @return the theme resource id by code
     */
    public static int getThemeResourceIdByCode(String brandCode) {
        // Delegates with overlay false, so callers get the non-overlay theme for the code.
        return getThemeResourceIdByCode(brandCode, false);
    }

    /**
     * Gets the theme resource id by code.
     *
     * @param brandCode the brand code
     * @param overlay   if this theme is to be used as overlay
     * @return the theme resource id by code
     */
    public static int getThemeResourceIdByCode(String brandCode, boolean overlay) {
        // Starting value for the non-overlay path, where an empty or unknown code keeps
        // DEFAULT_THEME; the overlay path always reassigns it, ending in SPGTheme_SPG_Overlay for
        // empty or unknown codes.
        int theme = DEFAULT_THEME;

        if (!overlay) {
            if (!TextUtils.isEmpty(brandCode)) {
                // Two-letter codes select the _Color styles and NC-suffixed codes the plain
                // per-brand styles; matching ignores case, so "wi" and "WI" both give
                // SPGTheme_WI_Color, and "SPG" gives SPGTheme, which differs from DEFAULT_THEME.
                if (brandCode.equalsIgnoreCase("4P")) {
                    theme = R.style.SPGTheme_4P_Color;
                } else if (brandCode.equalsIgnoreCase("AL")) {
                    theme = R.style.SPGTheme_AL_Color;
                } else if (brandCode.equalsIgnoreCase("EL")) {
                    theme = R.style.SPGTheme_EL_Color;
                } else if (brandCode.equalsIgnoreCase("LC")) {
                    theme = R.style.SPGTheme_LC_Color;
                } else if (brandCode.equalsIgnoreCase("MD")) {
                    theme = R.style.SPGTheme_MD_Color;
                } else if (brandCode.equalsIgnoreCase("WH")) {
                    theme = R.style.SPGTheme_WH_Color;
                } else if (brandCode.equalsIgnoreCase("WI")) {
                    theme = R.style.SPGTheme_WI_Color;
                } else if (brandCode.equalsIgnoreCase("ST")) {
                    theme = R.style.SPGTheme_ST_Color;
                } else if (brandCode.equalsIgnoreCase("SI")) {
                    theme = R.style.SPGTheme_SI_Color;
                } else if (brandCode.equalsIgnoreCase("SPG")) {
                    theme = R.style.SPGTheme;
                } else if (brandCode.equalsIgnoreCase("4PNC")) {
                    theme = R.style.SPGTheme_4P;
                } else if (brandCode.equalsIgnoreCase("ALNC")) {
                    theme = R.style.SPGTheme_AL;
                } else if (brandCode.equalsIgnoreCase("ELNC")) {
                    theme = R.style.SPGTheme_EL;
                } else if (brandCode.equalsIgnoreCase("LCNC")) {
                    theme = R.style.SPGTheme_LC;
                } else if (brandCode.equalsIgnoreCase("MDNC")) {
                    theme = R.style.SPGTheme_MD;
                } else if (brandCode.equalsIgnoreCase("WHNC")) {
                    theme = R.style.SPGTheme_WH;
                } else if (brandCode.equalsIgnoreCase("WINC")) {
                    theme = R.style.SPGTheme_WI;
                } else if (brandCode.equalsIgnoreCase("STNC")) {
                    theme = R.style.SPGTheme_ST;
                } else if (brandCode.equalsIgnoreCase("SINC")) {
                    theme = R.style.SPGTheme_SI;
                }

                // legacy case
                else if (brandCode.equals("9")) {
                    // Code "9" is compared with equals rather than equalsIgnoreCase and gives the
                    // same style as "WINC".
                    theme = R.style.SPGTheme_WI;
                }

            }
        } else {
            // Empty or null codes are handled first, so the equalsIgnoreCase calls below never run
            // on null.
            if (TextUtils.isEmpty(brandCode)) {
                theme = R.style.SPGTheme_SPG_Overlay;
            } else if (brandCode.equalsIgnoreCase("4P")) {
                // Mirrors the non-overlay mapping with each style's _Overlay counterpart, e.g.
                // "4P" gives SPGTheme_4P_Color_Overlay and "4PNC" gives SPGTheme_4P_Overlay.
                theme = R.style.SPGTheme_4P_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("AL")) {
                theme = R.style.SPGTheme_AL_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("EL")) {
                theme = R.style.SPGTheme_EL_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("LC")) {
                theme = R.style.SPGTheme_LC_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("MD")) {
                theme = R.style.SPGTheme_MD_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("WH")) {
                theme = R.style.SPGTheme_WH_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("WI")) {
                theme = R.style.SPGTheme_WI_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("ST")) {
                theme = R.style.SPGTheme_ST_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("SI")) {
                theme = R.style.SPGTheme_SI_Color_Overlay;
            } else if (brandCode.equalsIgnoreCase("SPG")) {
                theme = R.style.SPGTheme_Overlay;
            } else if (brandCode.equalsIgnoreCase("4PNC")) {
                theme = R.style.SPGTheme_4P_Overlay;
            } else if (brandCode.equalsIgnoreCase("ALNC")) {
                theme = R.style.SPGTheme_AL_Overlay;
            } else if (brandCode.equalsIgnoreCase("ELNC")) {
                theme = R.style.SPGTheme_EL_Overlay;
            } else if (brandCode.equalsIgnoreCase("LCNC")) {
                theme = R.style.SPGTheme_LC_Overlay;
            } else if (brandCode.equalsIgnoreCase("MDNC")) {
                theme = R.style.SPGTheme_MD_Overlay;
            } else if (brandCode.equalsIgnoreCase("WHNC")) {
                theme = R.style.SPGTheme_WH_Overlay;
            } else if (brandCode.equalsIgnoreCase("WINC")) {
                theme = R.style.SPGTheme_WI_Overlay;
            } else if (brandCode.equalsIgnoreCase("STNC")) {
                theme = R.style.SPGTheme_ST_Overlay;
            } else if (brandCode.equalsIgnoreCase("SINC")) {
                theme = R.style.SPGTheme_SI_Overlay;
            }

            // legacy case
            else if (brandCode.equals("9")) {
                theme = R.style.SPGTheme_WI_Overlay;
            } else {
                // Unknown codes get the SPG overlay here, whereas the non-overlay path leaves them
                // on DEFAULT_THEME.
                theme = R.style.SPGTheme_SPG_Overlay;
            }
        }

        return theme;
    }

    /**
     * Gets the brand code from theme resource id.
     *
     * @param themeId the theme id
     * @return the brand code from theme resource id
     */
    public static String getBrandCodeFromThemeResourceId(int themeId) {
        // Reverses the non-overlay mapping: both the _Color and plain style of a brand give its
        // two-letter code, so "ALNC" to SPGTheme_AL back to "AL" drops the NC suffix. Every other
        // id, including overlay styles, SPGTheme and DEFAULT_THEME, returns "SPG".
        String brandCode = "SPG";

        switch (themeId) {
            case R.style.SPGTheme_4P_Color:
            case R.style.SPGTheme_4P:
                brandCode = "4P";
                break;
            case R.style.SPGTheme_AL_Color:
            case R.style.SPGTheme_AL:
                brandCode = "AL";
                break;
            case R.style.SPGTheme_EL_Color:
            case R.style.SPGTheme_EL:
                brandCode = "EL";
                break;
            case R.style.SPGTheme_LC_Color:
            case R.style.SPGTheme_LC:
                brandCode = "LC";
                break;
            case R.style.SPGTheme_MD_Color:
            case R.style.SPGTheme_MD:
                brandCode = "MD";
                break;
            case R.style.SPGTheme_WH_Color:
            case R.style.SPGTheme_WH:
                brandCode = "WH";
                break;
            case R.style.SPGTheme_WI_Color:
            case R.style.SPGTheme_WI:
                brandCode = "WI";
                break;
            case R.style.SPGTheme_ST_Color:
            case R.style.SPGTheme_ST:
                brandCode = "ST";
                break;
            case R.style.SPGTheme_SI_Color:
            case R.style.SPGTheme_SI:
                brandCode = "SI";
                break;
        }

        return brandCode;
    }

    /**
     * Gets the hotel header button logic (e.g. search / share)
     *
     * @param brandCode the brand code
     * @return the hotel header resource
     */
    public static int getHotelHeaderResource(String brandCode) {
        // Codes match ignoring case: 4P, EL, MD, WI and SI give the refresh icon, AL, LC, WH and
        // ST the share icon, and anything else (NC-suffixed codes, "SPG", empty or null) keeps the
        // search icon.
        int resource = R.drawable.ic_action_search;

        if (!TextUtils.isEmpty(brandCode)) {
            if (brandCode.equalsIgnoreCase("4P")) {
                resource = R.drawable.ic_action_refresh;
            } else if (brandCode.equalsIgnoreCase("AL")) {
                resource = R.drawable.ic_action_share;
            } else if (brandCode.equalsIgnoreCase("EL")) {
                resource = R.drawable.ic_action_refresh;
            } else if (brandCode.equalsIgnoreCase("LC")) {
                resource = R.drawable.ic_action_share;
            } else if (brandCode.equalsIgnoreCase("MD")) {
                resource = R.drawable.ic_action_refresh;
            } else if (brandCode.equalsIgnoreCase("WH")) {
                resource = R.drawable.ic_action_share;
            } else if (brandCode.equalsIgnoreCase("WI")) {
                resource = R.drawable.ic_action_refresh;
            } else if (brandCode.equalsIgnoreCase("ST")) {
                resource = R.drawable.ic_action_share;
            } else if (brandCode.equalsIgnoreCase("SI")) {
                resource = R.drawable.ic_action_refresh;
            }
        }

        return resource;
    }

    /**
     * Gets the hotel header button logic (e.g. search / share)
     *
     * @param themeId the theme id
     * @return the hotel header resource
     */
    public static int getHotelHeaderResource(int themeId) {
        int resource = R.drawable.ic_action_search;

        // Resource ids are positive, so 0 or a negative id skips the checks and yields the search
        // icon.
        if (themeId >= 1) {
            // Only the plain per-brand styles are compared, so a _Color style such as
            // SPGTheme_4P_Color, or any overlay style, yields the search icon; a plain style gives
            // the same icon its two-letter code gets in the String overload.
            if (themeId == R.style.SPGTheme_4P) {
                resource = R.drawable.ic_action_refresh;
            } else if (themeId == R.style.SPGTheme_AL) {
                resource = R.drawable.ic_action_share;
            } else if (themeId == R.style.SPGTheme_EL) {
                resource = R.drawable.ic_action_refresh;
            } else if (themeId == R.style.SPGTheme_LC) {
                resource = R.drawable.ic_action_share;
            } else if (themeId == R.style.SPGTheme_MD) {
                resource = R.drawable.ic_action_refresh;
            } else if (themeId == R.style.SPGTheme_WH) {
                resource = R.drawable.ic_action_share;
            } else if (themeId == R.style.SPGTheme_WI) {
                resource = R.drawable.ic_action_refresh;
            } else if (themeId == R.style.SPGTheme_ST) {
                resource = R.drawable.ic_action_share;
            } else if (themeId == R.style.SPGTheme_SI) {
                resource = R.drawable.ic_action_refresh;
            }
        }

        return resource;
    }

    /**
     * The color of the text for the various brands (used in many places)
     *
     * @param themeBrandId the theme brand id
     * @param act          context to grab resources from
     * @return the brand text color
     */
    public static int getBrandTextColor(int themeBrandId, Context act) {
        // -1 is only a starting value; both branches below assign a real color.
        int textColor = -1;
        // This overload reads brandTextColorDark from the style resource themeBrandId rather than
        // from the context's current theme, so the color follows the brand passed in.
        final TypedArray appearance = act.obtainStyledAttributes(themeBrandId, new int[]{
                R.attr.brandTextColorDark
        });
        if (appearance != null) {
            // A style without brandTextColorDark falls back to brand_spg_dk; the TypedArray is
            // recycled as soon as the id is read because nothing else is taken from it.
            final int textColorId = appearance.getResourceId(0, R.color.brand_spg_dk);
            appearance.recycle();

            // The resource id is resolved to an ARGB int, so the method returns a color value, not
            // a resource id.
            textColor = act.getResources().getColor(textColorId);
        } else {
            // the default of app theme with brand colors will always
            // be actual spg
            textColor = act.getResources().getColor(R.color.brand_spg_dk);
        }

        return textColor;
    }

    /**
     * Brand logo on map markers by brand code.
     *
     * @param brandCode the brand code e.g. "GX" (spg)
     * @return the mapview logo icon by brand code
     */
    public static int getMaplogoIconByBrandCode(String brandCode) {
        int icon = 0;

        // Empty or null codes get a neutral triangle, distinct from the logo used for unknown
        // codes.
        if (TextUtils.isEmpty(brandCode)) {
            // We selected a neutral icon here by default
            icon = R.drawable.triangle;

        } else {
            final Integer mapped = mBrandCode_ImageResourceIdMap
                    .get(brandCode);

            // Lookups are case-sensitive: "AL" gives its logo, while "al" or "ALNC", which are not
            // keys of this map, fall back to ic_map_logo_spg.
            icon = (mapped == null) ? R.drawable.ic_map_logo_spg : mapped.intValue();
        }

        return icon;
    }

    /**
     * Returns a loading image to be overlayed against a map.
     *
     * @param brandCode the brand code
     * @return the UB loader by code
     */
    public static int getUBLoaderByBrandCode(String brandCode) {
        int icon = 0;

        // Same empty-code handling as the map logo, with the same triangle drawable.
        if (TextUtils.isEmpty(brandCode)) {
            // We selected a neutral icon here by default
            icon = R.drawable.triangle;

        } else {
            final Integer mapped = mBrandCode_UBLoadingImageResourceIdMap
                    .get(brandCode);

            // Unknown codes, including "GX", which has a logo but no loader entry, get
            // loader_640x156_blank.
            icon = (mapped == null) ? R.drawable.loader_640x156_blank : mapped.intValue();
        }

        return icon;
    }

    /**
     * Get themed string
     *
     * @param ctx   the ctx
     * @param theme the theme
     * @param key   the key
     * @return the string from theme
     */
    public static String getThemedString(Context ctx, int theme, int key) {
        String value = "";

        // Style resource ids are positive, so a theme of 0 or less returns "" without reading any
        // attributes.
        if (theme > 0) {
            // Reads the attribute id key as defined by the style resource theme; key must be an
            // attribute id such as one from R.attr, not a string id.
            final TypedArray appearance = ctx.getTheme().obtainStyledAttributes(theme, new int[]{
                    key,
            });

            value = appearance.getString(0);
            appearance.recycle();
            // getString returns null when the style lacks the attribute, so null or empty is
            // normalized to "" and callers never receive null.
            if (TextUtils.isEmpty(value)){
                // could not find string
                value = "";
            }
        }

        return value;
    }
}
