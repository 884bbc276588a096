/*
 * Turns a PropertyResponse into the ordered list of hotel-info row items, running as a background
 * Task whose result goes to its listener. For eligible brands it first builds content URLs for
 * each section from a resource map keyed by the upper-cased marshaCode. It then adds items in a
 * fixed order: description, overview, amenities, transportation, then the optional sections. Each
 * optional section must pass isNotMasked and, for most of them, have a URL. The order of the adds
 * is the display order.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter;

import com.google.gson.internal.LinkedTreeMap;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.HotelInfoUtils;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.AttributesPolicyInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.BaseInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.FlagInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.HotelInfoItemPolicy;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.TextPairInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.TransportationInfo;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HotelInfoProcessingTask extends Task<List<BaseInfo>, Object> {

    /**
     * Data the task reads in performOperation, all supplied by the constructor.
     */
    private PropertyResponse mPropertyResponse;
    private String mHotelInfoRCBaseUrl;
    private String mRCLocale;
    private boolean mShowMoreDescription;
    private List<Integer> mAmenityItemTypesMaskList;

    public HotelInfoProcessingTask(PropertyResponse propertyResponse, String hotelInfoRCBaseUrl, String RCLocale, boolean isMoreInfoShown, List<Integer> amenityItemTypesMaskList, OnTaskCompleted listener) {
        super(listener);

        mPropertyResponse = propertyResponse;
        mHotelInfoRCBaseUrl = hotelInfoRCBaseUrl;
        mRCLocale = RCLocale;
        mShowMoreDescription = isMoreInfoShown;
        mAmenityItemTypesMaskList = amenityItemTypesMaskList;
    }

    @Override
    public List<BaseInfo> performOperation(Object[] params) {
        // Stays null when there is no first basic-information entry, and onComplete then shows the
        // default error.
        List<BaseInfo> resultList = null;

        if (mPropertyResponse != null && mPropertyResponse.getPropertyBasicInformation() != null
                && !mPropertyResponse.getPropertyBasicInformation().isEmpty()
                && mPropertyResponse.getPropertyBasicInformation().get(0) != null) {

            PropertyBasicInformation basicInformation = mPropertyResponse.getPropertyBasicInformation().get(0);

            String marshaCode = basicInformation.getMarshaCode();
            String propertyName = basicInformation.getName();
            String overviewURL = null;
            String diningURL = null;
            String attractionsURL = null;
            String spaURL = null;
            String ritzKidsURL = null;
            String golfURL = null;
            String beachURL = null;
            String tennisURL = null;
            String fitnessURL = null;
            String activitiesURL = null;
            String eventsURL = null;
            String mapURL = null;

            // Determine eligibility for showing items
            if (marshaCode != null && HotelInfoUtils.isEligibleBrand(basicInformation)) {
                HashMap<String, LinkedTreeMap<String, String>> JSON_DATA = HotelInfoUtils.loadHotelInfoResources();
                if (JSON_DATA != null) {
                    // Keys are matched upper-cased, so a lower-case code from the response still
                    // finds its entry.
                    LinkedTreeMap<String, String> hotelInfoMap = JSON_DATA.get(marshaCode.toUpperCase());
                    if (hotelInfoMap != null) {
                        String propertyPath = hotelInfoMap.get("proppath");
                        if (StringUtils.isNotEmpty(propertyPath)) {
                            overviewURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "overview", propertyPath);
                            diningURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "dining", propertyPath);
                            attractionsURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "attractions", propertyPath);
                            spaURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "spa", propertyPath);
                            ritzKidsURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "kids", propertyPath);
                            golfURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "golf", propertyPath);
                            tennisURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "tennis", propertyPath);
                            beachURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "beach", propertyPath);
                            fitnessURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "fitness", propertyPath);
                            activitiesURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "activities", propertyPath);
                            eventsURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "events", propertyPath);
                            mapURL = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl, mRCLocale, "map", propertyPath);
                        }
                    }
                }
            }

            resultList = new ArrayList<>();

            // Hotel Info Description
            if (basicInformation.getDescriptions() != null && !basicInformation.getDescriptions().isEmpty()
                    && basicInformation.getDescriptions().get(0) != null
                    && StringUtils.isNotEmpty(basicInformation.getDescriptions().get(0).getText())) {
                // The description is the only item with major value 0, so it alone gets the
                // expandable description row. Its enabled flag starts from mShowMoreDescription.
                resultList.add(new FlagInfo(0, basicInformation.getDescriptions().get(0).getText(), mShowMoreDescription));
            }

            // Hotel Info Overview
            if (StringUtils.isNotEmpty(overviewURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_overview, propertyName, overviewURL));
            }

            // Amenities
            if (mPropertyResponse.getPropertyAttributesList() != null && !mPropertyResponse.getPropertyAttributesList().isEmpty()
                    && mPropertyResponse.getPropertyPolicyList() != null && !mPropertyResponse.getPropertyPolicyList().isEmpty()) {
                resultList.add(new AttributesPolicyInfo(1, R.string.hotel_info_amenities, propertyName,
                        mPropertyResponse.getPropertyAttributesList().get(0), mPropertyResponse.getPropertyPolicyList().get(0)));
            }

            // Transportation Options
            if (mPropertyResponse.getPropertyTransportationList() != null) {
                resultList.add(new TransportationInfo(1, R.string.hotel_info_transportation, propertyName, (ArrayList) mPropertyResponse.getPropertyTransportationList()));
            }

            // Dining Options
            if (isNotMasked(41)) {
                if (StringUtils.isNotEmpty(diningURL)) {
                    resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_dining, propertyName, diningURL));
                } else {
                    resultList.add(new TextPairInfo(1, R.string.hotel_info_dining, marshaCode, propertyName));
                }
            }

            // Attractions
            if (isNotMasked(13)) {
                if (StringUtils.isNotEmpty(attractionsURL)) {
                    resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_attractions, propertyName, attractionsURL));
                } else {
                    resultList.add(new TextPairInfo(1, R.string.hotel_info_attractions, marshaCode, propertyName));
                }
            }

            // Spa
            if (isNotMasked(40) && StringUtils.isNotEmpty(spaURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_spa, propertyName, spaURL));
            }

            // Ritz Kids
            if (isNotMasked(20) && StringUtils.isNotEmpty(ritzKidsURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_ritz_kids, propertyName, ritzKidsURL));
            }

            // Golf
            if (isNotMasked(31) && StringUtils.isNotEmpty(golfURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_golf, propertyName, golfURL));
            }

            // Tennis
            if (isNotMasked(33) && StringUtils.isNotEmpty(tennisURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_tennis, propertyName, tennisURL));
            }

            // Beach
            if (isNotMasked(32) && StringUtils.isNotEmpty(beachURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_beach, propertyName, beachURL));
            }

            // Fitness
            if (isNotMasked(34) && StringUtils.isNotEmpty(fitnessURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_fitness, propertyName, fitnessURL));
            }

            // Activities
            if (isNotMasked(30) && StringUtils.isNotEmpty(activitiesURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_activities, propertyName, activitiesURL));
            }

            // Events
            if (isNotMasked(21) && StringUtils.isNotEmpty(eventsURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_events, propertyName, eventsURL));
            }

            // Map
            if (isNotMasked(12) && StringUtils.isNotEmpty(mapURL)) {
                resultList.add(new HotelInfoItemPolicy(1, R.string.hotel_info_resort_map, propertyName, mapURL));
            }
        }

        return resultList;

    }

    /**
     * Returns true when mask is absent from the list, or when the list is null. For example, with
     * the list [41, 12], isNotMasked(41) is false, so dining is left out, and isNotMasked(13) is
     * true.
     */
    private boolean isNotMasked(int mask) {
        boolean HOTEL_INFO_REQUIRES_MASK = true;

        if (mAmenityItemTypesMaskList != null) {
            for (Integer amenityTypeMask : mAmenityItemTypesMaskList) {
                // The Integer is unboxed here, so the comparison is by numeric value and not by
                // reference.
                if (amenityTypeMask == mask) {
                    HOTEL_INFO_REQUIRES_MASK = false;
                    break;
                }
            }
        }

        return HOTEL_INFO_REQUIRES_MASK;
    }
}
