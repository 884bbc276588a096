/*
 * Maps a brand code, or through a deprecated overload a theme style id, to the matching BrandTheme
 * subclass. Each known code is accepted bare or with the NC suffix, and the original string is
 * passed to the constructor so the theme can tell the no-color variant apart. Empty and unknown
 * codes fall back to BrandThemeSPG. The style-id overload only turns an id into a bare code and
 * calls the string version.
 */
package com.draneria.spg.brands;

import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;

import com.draneria.spg.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrandThemeFactory {

    private static Logger log = LoggerFactory.getLogger(BrandThemeFactory.class);

    /**
     * Appended to each brand code to form the no-color variant; BrandTheme.isNoColor looks for the
     * same two letters.
     */
    private static final String NOCOLOR_SUFFIX = "NC";

    /**
     * Use this factory method to get a brandTheme based on brandCode
     * @param brandCode The brand code to get
     * @return BrandTheme
     */
    public static BrandTheme getBrandTheme(@Nullable String brandCode) {
        BrandTheme theme;
        // Has to come before the switch, because a switch on a null String throws
        // NullPointerException. Both null and "" become "SPG".
        if (TextUtils.isEmpty(brandCode)) {
            log.warn("null brandCode passed! Defaulting to SPG theme");
            brandCode = "SPG";
        }
        // Labels built with + are compile-time constants, since every operand is a static final
        // String initialised with a literal. So "AL" + NOCOLOR_SUFFIX is the label "ALNC".
        switch (brandCode) {
            case "SPG":
                theme = new BrandThemeSPG(brandCode);
                break;
            case BrandThemeAloft.BRAND_CODE_ALOFT:
            // For example, "ALNC" lands here and yields a BrandThemeAloft holding "ALNC", whose
            // isNoColor is true.
            case BrandThemeAloft.BRAND_CODE_ALOFT + NOCOLOR_SUFFIX:
                theme = new BrandThemeAloft(brandCode);
                break;
            case BrandThemeElement.BRAND_CODE_ELEMENT:
            case BrandThemeElement.BRAND_CODE_ELEMENT + NOCOLOR_SUFFIX:
                theme = new BrandThemeElement(brandCode);
                break;
            case BrandThemeFourPoints.BRAND_CODE_FOUR_POINTS:
            case BrandThemeFourPoints.BRAND_CODE_FOUR_POINTS + NOCOLOR_SUFFIX:
                theme = new BrandThemeFourPoints(brandCode);
                break;
            case BrandThemeLeMeridien.BRAND_CODE_LE_MERIDIEN:
            case BrandThemeLeMeridien.BRAND_CODE_LE_MERIDIEN + NOCOLOR_SUFFIX:
                theme = new BrandThemeLeMeridien(brandCode);
                break;
            case BrandThemeLuxuryCollection.BRAND_CODE_LUXURY_COLLECTION:
            case BrandThemeLuxuryCollection.BRAND_CODE_LUXURY_COLLECTION + NOCOLOR_SUFFIX:
                theme = new BrandThemeLuxuryCollection(brandCode);
                break;
            case "WI":
            case "WI" + NOCOLOR_SUFFIX:
                theme = new BrandThemeWestin(brandCode);
                break;
            case "SI":
            case "SI" + NOCOLOR_SUFFIX:
                theme = new BrandThemeSheraton(brandCode);
                break;
            case "WH":
            case "WH" + NOCOLOR_SUFFIX:
                theme = new BrandThemeWHotels(brandCode);
                break;
            case "ST":
            case "ST" + NOCOLOR_SUFFIX:
                theme = new BrandThemeStRegis(brandCode);
                break;
            case "TX":
            case "TX" + NOCOLOR_SUFFIX:
                theme = new BrandThemeTribute(brandCode);
                break;
            case BrandThemeDesignHotel.BRAND_CODE_DESIGN_HOTEL:
            case BrandThemeDesignHotel.BRAND_CODE_DESIGN_HOTEL + NOCOLOR_SUFFIX:
                theme = new BrandThemeDesignHotel(brandCode);
                break;
            // An unknown code such as "XX" still builds BrandThemeSPG with "XX" stored, so its
            // isNoColor follows that string: "XXNC" would give true.
            default: {
                log.warn("Unknown brandCode in BrandTheme: " + brandCode);
                theme = new BrandThemeSPG(brandCode);
            }
        }

        return theme;
    }

    /**
     * Use this factory method to get a brandTheme based on resource ID
     * @param brandResourceId The brand resource ID to get
     * @return BrandTheme
     */
    @Deprecated
    public static BrandTheme getBrandTheme(@StyleRes int brandResourceId) {
        BrandTheme theme;
        // Each brand's no-color style and color style both map to the bare code. The returned
        // theme therefore reports isNoColor false even for SPGTheme_AL.
        switch (brandResourceId) {
            case R.style.SPGTheme_AL:
            case R.style.SPGTheme_AL_Color:
                theme = getBrandTheme(BrandThemeAloft.BRAND_CODE_ALOFT);
                break;
            case R.style.SPGTheme_EL:
            case R.style.SPGTheme_EL_Color:
                theme = getBrandTheme(BrandThemeElement.BRAND_CODE_ELEMENT);
                break;
            case R.style.SPGTheme_WI:
            case R.style.SPGTheme_WI_Color:
                theme = getBrandTheme("WI");
                break;
            case R.style.SPGTheme_MD:
            case R.style.SPGTheme_MD_Color:
                theme = getBrandTheme(BrandThemeLeMeridien.BRAND_CODE_LE_MERIDIEN);
                break;
            case R.style.SPGTheme_4P:
            case R.style.SPGTheme_4P_Color:
                theme = getBrandTheme(BrandThemeFourPoints.BRAND_CODE_FOUR_POINTS);
                break;
            case R.style.SPGTheme_LC:
            case R.style.SPGTheme_LC_Color:
                theme = getBrandTheme(BrandThemeLuxuryCollection.BRAND_CODE_LUXURY_COLLECTION);
                break;
            case R.style.SPGTheme_SI:
            case R.style.SPGTheme_SI_Color:
                theme = getBrandTheme("SI");
                break;
            case R.style.SPGTheme_WH:
            case R.style.SPGTheme_WH_Color:
                theme = getBrandTheme("WH");
                break;
            case R.style.SPGTheme_ST:
            case R.style.SPGTheme_ST_Color:
                theme = getBrandTheme("ST");
                break;
            // Any id not listed above, including the overlay styles, yields the SPG theme.
            default: {
                theme = getBrandTheme("SPG");
            }
        }
        return theme;
    }

}
