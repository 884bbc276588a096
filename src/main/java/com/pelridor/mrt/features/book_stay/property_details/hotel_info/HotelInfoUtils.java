/*
 * Static helpers for hotel info content. One loads a raw JSON resource into a map of string maps.
 * The others look up entries in one such map using keys made from a title meta-data prefix, a
 * fixed part, and a language or property id. A brand check tests a property's brand id against
 * RouteCodes.primaryCodes.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info;

import com.google.gson.internal.LinkedTreeMap;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.RouteCodes;
import com.draneria.spg.R;

import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class HotelInfoUtils {

    /**
     * Reads the raw hotel info resource into maps of string values through
     * AppUtils.loadJsonResource.
     */
    public static HashMap<String, LinkedTreeMap<String, String>> loadHotelInfoResources() {
        return AppUtils.loadJsonResource(
                MainApplication.getInstance(),
                R.raw.rc_hotel_info,
                HashMap.class);
    }

    public static boolean isEligibleBrand(PropertyBasicInformation basicInformation) {
        // A null info, brand or brand id gives false. The id is upper-cased before the check, so
        // "abc" matches "ABC" in primaryCodes.
        if (basicInformation != null && basicInformation.getBrand() != null && basicInformation.getBrand().getId() != null) {
            return ArrayUtils.contains(RouteCodes.primaryCodes, basicInformation.getBrand().getId().toUpperCase());
        }
        return false;
    }

    public static String buildSegmentUrl(LinkedTreeMap<String, String> treeMap, String url, String propertyId, String titleMetaData, String staticHeaderMap) {
        //get the segment String for the item
        String segmentMetaData = treeMap.get(titleMetaData + "_segment_" + propertyId);
        // The key has the form "<titleMetaData>_segment_<propertyId>", such as
        // "dining_segment_P1". A missing or empty entry gives null instead of a URL.
        if (StringUtils.isEmpty(segmentMetaData)) {
            return null;
        }
        // No separator is added between url and staticHeaderMap: "base" + "hdr" + "/" + "seg"
        // gives "basehdr/seg".
        url += staticHeaderMap + "/" + segmentMetaData;
        return url;
    }

    public static String getImageUrl(LinkedTreeMap<String, String> treeMap, String language, String titleMetaData) {
        String imageUrls = treeMap.get(titleMetaData + "_image_" + language);
        // A missing or empty entry for a language other than "en" falls back to the "_image_en"
        // key. The result can still be null.
        if (StringUtils.isEmpty(imageUrls) && !StringUtils.equals(language, "en")) {
            imageUrls = treeMap.get(titleMetaData + "_image_en");
        }
        return imageUrls;
    }

    public static String getTitle(LinkedTreeMap<String, String> treeMap, String language, String titleMetaData) {
        // Unlike getImageUrl, there is no English fallback here, so a missing language entry gives
        // null.
        return treeMap.get(titleMetaData + "_title_" + language);
    }
}
