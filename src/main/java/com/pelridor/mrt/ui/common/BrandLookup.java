/*
 * Maps brand codes and five-letter property codes to an icon id, a display name and a canonical
 * brand code, all held in one static table filled once when the class loads. getBrandIcon chooses
 * which key to look up: for brand RZ or ZC it looks up the property code, so single properties can
 * carry their own icon and fall back to a brand-level default, while any other brand is looked up
 * by its own code. getBrandName and getBrandCode look up only the code they are given and return
 * null when nothing matches.
 */
package com.pelridor.mrt.ui.common;

import com.draneria.spg.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for determining what resource to display for each brand based on the brand code and
 * property code.
 */
public class BrandLookup {

    /**
     * Keys are upper-case codes. Two-letter brand codes and five-letter property codes share this
     * one map, so a new key must not collide with an existing one.
     */
    private static final Map<String, BrandInfo> brands;
    static {
        Map<String, BrandInfo> map = new HashMap<>();
        map.put("AK", new BrandInfo("AK", "Autography Collection", R.drawable.ic_brand_autograph));
        map.put("AR", new BrandInfo("AR", "AC Hotels", R.drawable.ic_brand_ac));
        map.put("BR", new BrandInfo("BR", "Renaissance Hotels", R.drawable.ic_brand_rh));
        map.put("CY", new BrandInfo("CY", "Courtyard", R.drawable.ic_brand_cy));
        map.put("DE", new BrandInfo("DE", "Delta Hotels and Resorts", R.drawable.ic_brand_delta));
        map.put("EB", new BrandInfo("EB", "EDITION", R.drawable.ic_brand_edition));
        map.put("ER", new BrandInfo("ER", "Crestline Executive Apartments", R.drawable.ic_brand_mea));
        map.put("CC", new BrandInfo("CC", "Crestline Conference Centers", R.drawable.ic_brand_marriott));
        // Several keys are aliases with the same name and icon: CC and ET, FI and FN, MV and MB,
        // TS and TP.
        map.put("ET", new BrandInfo("ET", "Crestline Conference Centers", R.drawable.ic_brand_marriott));
        map.put("FI", new BrandInfo("FI", "Fairfield Inn & Suites", R.drawable.ic_brand_ff));
        map.put("FN", new BrandInfo("FN", "Fairfield Inn & Suites", R.drawable.ic_brand_ff));
        map.put("GE", new BrandInfo("GE", "Gaylord Hotels", R.drawable.ic_brand_gl));
        map.put("JW", new BrandInfo("JW", "Crestline Signature", R.drawable.ic_brand_jw));
        map.put("MV", new BrandInfo("MV", "Crestline Vacation Club", R.drawable.ic_brand_mvc));
        map.put("MB", new BrandInfo("MB", "Crestline Vacation Club", R.drawable.ic_brand_mvc));
        map.put("MC", new BrandInfo("MC", "Crestline Hotels and Resorts", R.drawable.ic_brand_marriott));
        map.put("OX", new BrandInfo("OX", "MOXY Hotels", R.drawable.ic_brand_moxy));
        map.put("PR", new BrandInfo("PR", "Protea Hotels", R.drawable.ic_brand_protea));
        map.put("RI", new BrandInfo("RI", "Residence Inn", R.drawable.ic_brand_ri));
        map.put("ZC", new BrandInfo("ZC", "The Ritz-Carlton Destination Club", R.drawable.ic_brand_rc_destination));
        map.put("RZ", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_ritz));
        map.put("SH", new BrandInfo("SH", "Springhill Suites", R.drawable.ic_brand_shs));
        map.put("TS", new BrandInfo("TS", "TownPlace Suites", R.drawable.ic_brand_townplace));
        map.put("TP", new BrandInfo("TP", "TownPlace Suites", R.drawable.ic_brand_townplace));
        map.put("LC", new BrandInfo("LC", "The Luxury Collection", R.drawable.ic_brand_lc));
        map.put("WH", new BrandInfo("WH", "W Hotels", R.drawable.ic_brand_wh));
        map.put("WI", new BrandInfo("WI", "The Westin", R.drawable.ic_brand_wi));
        map.put("SI", new BrandInfo("SI", "Sheraton", R.drawable.ic_brand_si));
        map.put("MD", new BrandInfo("MD", "Le Méridien", R.drawable.ic_brand_md));
        map.put("TX", new BrandInfo("TX", "Tribute Portfolio", R.drawable.ic_brand_tx));
        map.put("DS", new BrandInfo("DS", "Design Hotels", R.drawable.ic_brand_ds));
        map.put("AL", new BrandInfo("AL", "Aloft", R.drawable.ic_brand_al));
        map.put("EL", new BrandInfo("EL", "Element", R.drawable.ic_brand_el));
        map.put("XR", new BrandInfo("XR", "St. Regis", R.drawable.ic_brand_xr));
        map.put("FP", new BrandInfo("FP", "Four Points", R.drawable.ic_brand_fp));
        // ST and 4P store the canonical codes XR and FP, so getBrandCode("ST") returns "XR" and
        // getBrandCode("4P") returns "FP", not the key passed in.
        map.put("ST", new BrandInfo("XR", "St. Regis", R.drawable.ic_brand_xr));
        map.put("4P", new BrandInfo("FP", "Four Points", R.drawable.ic_brand_fp));

        // RZ properties
        map.put("BCNRZ", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_hotel_arts_barcelona));
        // getBrandIcon reads property entries only when the brand code is RZ or ZC. If a property
        // code is passed to getBrandName or getBrandCode, the stored code and name are returned as
        // well.
        map.put("MCTRZ", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_al_bustan_palace));
        map.put("DOHSQ", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_sharq));
        map.put("LISRZ", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_penha_longa));
        map.put("YULRM", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_montreal));
        map.put("HNLRR", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_residences_waikiki));

        // ZC properties
        map.put("SFORF", new BrandInfo("ZC", "The Ritz-Carlton Destination Club", R.drawable.ic_brand_rc_destination));
        // These ZC entries carry the same icon as the ZC fallback in getBrandIcon, so they change
        // the result only if their icon is changed.
        map.put("RNORT", new BrandInfo("ZC", "The Ritz-Carlton Destination Club", R.drawable.ic_brand_rc_destination));
        map.put("STTRS", new BrandInfo("ZC", "The Ritz-Carlton Destination Club", R.drawable.ic_brand_rc_destination));
        map.put("ASERA", new BrandInfo("ZC", "The Ritz-Carlton Destination Club", R.drawable.ic_brand_rc_destination));
        map.put("WHRLH", new BrandInfo("ZC", "The Ritz-Carlton Destination Club", R.drawable.ic_brand_rc_destination));

        // Carlton RZ properties
        map.put("SJUDO", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_dorado_beach));
        map.put("KBVRZ", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_phulay_bay));
        map.put("DPSUB", new BrandInfo("RZ", "The Ritz-Carlton", R.drawable.ic_brand_rc_mandapa));

        // The table is assigned only after every entry is in place and is not changed afterwards.
        brands = map;
    }

    /**
     * Returns 0 for a null or empty brand code, so callers must treat 0 as no icon. The switch is
     * case-sensitive: "rz" falls to the default branch, is upper-cased to "RZ", and yields the
     * brand-level RZ icon rather than a property icon.
     */
    public static int getBrandIcon(String brandCode, String propertyCode) {
        if (StringUtils.isNotEmpty(brandCode)) {
            switch (brandCode) {
                case "RZ":
                    // The property code is upper-cased before the lookup. A null property code
                    // stays null, matches nothing, and the brand default is returned. For example,
                    // brand RZ with property "bcnrz" finds the BCNRZ entry and its own icon.
                    BrandInfo rzBrandInfo = brands.get(StringUtils.upperCase(propertyCode));
                    return rzBrandInfo  == null ? R.drawable.ic_brand_ritz : rzBrandInfo.getIconResId();
                case "ZC":
                    BrandInfo zcbrand = brands.get(StringUtils.upperCase(propertyCode));
                    return zcbrand == null ? R.drawable.ic_brand_rc_destination : zcbrand.getIconResId();
                default:
                    // Any unknown but non-empty code falls back to a generic default icon, so only
                    // an empty code yields 0. For example, "wi" becomes "WI" and matches.
                    BrandInfo mbrand = brands.get(StringUtils.upperCase(brandCode));
                    return mbrand == null ? R.drawable.ic_brand_marriott : mbrand.getIconResId();
            }

        }
        return 0;
    }

    /**
     * Returns null for a null, empty or unknown code. Matching ignores case through upper-casing,
     * and a property code such as "SJUDO" also matches and gives its stored name.
     */
    public static String getBrandName(String brandCode){
        BrandInfo brandInfo = brands.get(StringUtils.upperCase(brandCode));
        return brandInfo == null ? null : brandInfo.getName();
    }

    /**
     * Returns the entry's stored code, which differs from the key for aliases, e.g. "st" gives
     * "XR". Returns null when nothing matches.
     */
    public static String getBrandCode(String brandCode){
        BrandInfo brandInfo = brands.get(StringUtils.upperCase(brandCode));
        return brandInfo == null ? null : brandInfo.getCode();
    }

    /**
     * Data class for containing brand info.
     */
    private static class BrandInfo {
        /**
         * Canonical brand code, which may differ from the map key that points to this entry.
         */
        private final String code;
        private final String name;
        private final int iconResId;

        public BrandInfo(String code, String name, int iconResId){
            this.code = code;
            this.name = name;
            this.iconResId = iconResId;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

}
