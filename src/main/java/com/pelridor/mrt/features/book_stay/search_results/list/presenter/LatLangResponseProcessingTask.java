/*
 * Turns a properties-by-lat-lng response into a flat list of search result items, as a background
 * task. performOperation unpacks the response and the previously added item by argument position,
 * then parseResponse walks the property list by index. For each index it pulls basic, contact,
 * statistics and image data at that same index through the base-class helpers. Headers come from
 * comparing each property with the one before it, and the first comparison is seeded from the last
 * item of the previous page. Null is returned when the response or its property list is missing,
 * or when its basic information is missing or empty.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.presenter;

import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.Properties;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.PropertiesByLatLngPropertyItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Class which does background processing of {@link PropertiesByLatLngResponse}
 */
public class LatLangResponseProcessingTask extends PropertyListTask {

    /**
     *  Index of previous list item used for checking search result headers
     */
    private static final int ARG_INDEX_PREVIOUS_PROPERTIES_ITEM = 1;

    /**
     * Index of properties response
     */
    private static final int ARG_INDEX_PROPERTIES_RESPONSE = 0;

    /**
     * Constructor
     *
     *
     * @param listener                     {@link OnTaskCompleted}
     * @param propertyInfoManager          {@link PropertyInfoManager}
     * @param isCityAndNameHeaderSupported boolean if true show headers according to
     *                                     City and Brand name. False otherwise
     * @param sortParameter sort parameter
     * @param brandString Brand String
     * @param brandAltString Brand Alternate String
     * @param taskParams   {@link Object ... }
     */
    public LatLangResponseProcessingTask(OnTaskCompleted listener, PropertyInfoManager propertyInfoManager,
                                         boolean isCityAndNameHeaderSupported, String sortParameter, String brandString, String brandAltString, Object... taskParams) {
        // The header flag, sort parameter and brand strings are stored by the base class, where
        // addHeader reads them; unlike the rates task, this class does not reorder results by the
        // sort parameter.
        super(listener, propertyInfoManager, isCityAndNameHeaderSupported, sortParameter, brandString, brandAltString, taskParams);
    }

    /**
     * Method which does background processing of properties by lat lng
     *
     * @param taskParams {@link Object}
     * @return {@link List<SearchResultsBaseItem>}
     */
    @Override
    public List<SearchResultsBaseItem> performOperation(Object... taskParams) {

        // Arguments are cast by position: index 0 must be the response and index 1 the last added
        // item or null, otherwise the cast throws ClassCastException.
        return parseResponse((PropertiesByLatLngResponse) taskParams[ARG_INDEX_PROPERTIES_RESPONSE],
                (PropertiesByLatLngPropertyItem) taskParams[ARG_INDEX_PREVIOUS_PROPERTIES_ITEM]);
    }

    /**
     *
     * @param propertiesResponse  {@link PropertiesByLatLngResponse}
     * @param lastAddedItem       {@link PropertiesByLatLngPropertyItem}
     * @return {@link List<SearchResultsBaseItem>}
     */
    private List<SearchResultsBaseItem> parseResponse(PropertiesByLatLngResponse propertiesResponse, PropertiesByLatLngPropertyItem lastAddedItem) {

        if (propertiesResponse == null) {
            return null;
        }

        List<PropertyBasicInformation> propertyBasicInfoList = propertiesResponse.getBasicInformation();
        List<SearchResultsBaseItem> listOfSearchResultsBaseItems;
        // An empty basic information list gives null rather than an empty list, so the caller sees
        // the same result as for a missing response.
        if (propertyBasicInfoList == null || propertyBasicInfoList.size() == 0) {
            return null;
        } else {
            listOfSearchResultsBaseItems = new ArrayList<>();
        }

        List<Properties> propertyList = propertiesResponse.getPropertiesList();

        // The loop below is driven by this list's size, so it must exist even when basic
        // information is present.
        if (propertyList == null) {
            return null;
        }

        List<PropertyPrimaryImages> propertyPrimaryImages = propertiesResponse.getPrimaryImages();
        List<PropertyContactInformation> propertyContactInformation = propertiesResponse.getContactInformation();
        List<ProductStatistics> productStatics = propertiesResponse.getProductStatistic();
        List<MatchingSearchFacets> matchingSearchFacetsList = propertiesResponse.getMatchingSearchFacetsList();
        // Declared outside the loop, so a facet value can carry over from an earlier index.
        MatchingSearchFacets matchingSearchFacets = null;
        PropertyBasicInformation lastPropertyBasicInformation = null;
        PropertyContactInformation lastPropertyContactInformation = null;

        // Seeding from the previous page lets the first property here be compared with the last
        // one already shown, avoiding a repeated header across page boundaries.
        if (lastAddedItem != null) {
            lastPropertyBasicInformation = lastAddedItem.mPropertyBasicInformation;
            lastPropertyContactInformation = lastAddedItem.mPropertyContactInformation;
        }

        // Cancellation ends the loop early, and the items built so far are still returned.
        for (int i = 0; i < propertyList.size() && !isTaskCancelled(); i++) {

            // The side lists are aligned with the property list by index; a shorter list yields
            // null at the missing positions. For example, with 3 properties and 2 basic entries,
            // index 2 gets null and is skipped below.
            PropertyBasicInformation propertyBasicInfo = getPropertyBasicInformation(propertyBasicInfoList, i);
            PropertyContactInformation propertyContactInfo = getPropertyContactInformation(propertyContactInformation, i);
            ProductStatistics productStatistics = getProductStatics(productStatics, i);
            PropertyPrimaryImages propertyPrimaryImagesResponse = getPropertyPrimaryImages(propertyPrimaryImages, i);

            // Falls back to an image looked up through the property info manager when the response
            // has no primary image at this index.
            Image primaryImageFromManager = getPropertyPrimaryMainImage(propertyPrimaryImagesResponse, propertyBasicInfo);

            // A property without basic info keeps the previous facet, but it is skipped below, so
            // that stale facet never reaches an item.
            if (propertyBasicInfo != null) {
                matchingSearchFacets = getMatchingSearchFacets(matchingSearchFacetsList, propertyBasicInfo.getMarshaCode());
            }

            Properties property = propertyList.get(i);
            if (property != null && propertyBasicInfo != null) {

                Double distance = property.getDistance();

                // The header must be added before the item so that it sits above it in the list;
                // depending on the header flag and sort parameter, nothing may be added.
                addHeader(listOfSearchResultsBaseItems, propertyBasicInfo, lastPropertyBasicInformation,
                        propertyContactInfo, lastPropertyContactInformation);

                PropertiesByLatLngPropertyItem propertyItem = new PropertiesByLatLngPropertyItem(distance, propertyBasicInfo,
                        propertyPrimaryImagesResponse, propertyContactInfo, productStatistics, primaryImageFromManager, matchingSearchFacets);
                // The id comes from the property entry itself, not from the basic information.
                propertyItem.setId(property.getId());

                listOfSearchResultsBaseItems.add(propertyItem);
                // The previous values move on only when an item is added, so skipped entries do
                // not affect the header comparison.
                lastPropertyBasicInformation = propertyBasicInfo;
                lastPropertyContactInformation = propertyContactInfo;
            }
        }
        return listOfSearchResultsBaseItems;
    }
}
