package com.pelridor.mrt.features.book_stay.search_results.list.presenter;

import android.text.TextUtils;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourImages;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class which provides helper methods for parsing response for lowest available rates and properties by lat lng
 */

abstract class PropertyListTask extends Task<List<SearchResultsBaseItem>, Object> {

    /**
     * TRUE if headers are added to the search results, False otherwise
     */
    private boolean mIsHeaderSupported;

    /**
     * Brand value used when adding search results headers
     */
    private String mBrandString;

    /**
     * Alternate brand value used when adding search results headers
     */
    private String mBrandAltString;

    // Sort parameter
    private String mSortParameter;

    //Internal PropertyInfoManager reference
    private PropertyInfoManager mPropertyInfoManager;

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
    PropertyListTask(OnTaskCompleted listener, PropertyInfoManager propertyInfoManager,
                     boolean isCityAndNameHeaderSupported, String sortParameter, String brandString, String brandAltString, Object... taskParams) {

        super(listener, taskParams);
        this.mPropertyInfoManager = propertyInfoManager;
        this.mIsHeaderSupported = isCityAndNameHeaderSupported;
        mSortParameter = sortParameter;
        this.mBrandString = brandString;
        this.mBrandAltString = brandAltString;

    }

    /**
     * Method which gets the information for propery from the list at given position and
     * returns it.
     *
     * @param propertyBasicInfoList {@link List< PropertyBasicInformation>}
     * @param position              int which represents position of to be fetched
     * @return {@link PropertyBasicInformation} if found otherwise null
     */
    PropertyBasicInformation getPropertyBasicInformation(List<PropertyBasicInformation> propertyBasicInfoList, int position) {
        // Lists must be non-null. A position past the end gives null rather than throwing, so
        // shorter parallel lists yield null data for the trailing properties. The other index
        // getters below follow the same rule.
        return propertyBasicInfoList.size() > position ? propertyBasicInfoList.get(position) : null;
    }

    /**
     * Method which accesses list of {@link MatchingSearchFacets} and returns the first
     * {@link MatchingSearchFacets} whose marsha code matches the given one, ignoring case.
     *
     * @param matchingSearchFacetsList       {@link List<MatchingSearchFacets>}
     * @param propertyId                     {@link String} marsha code to be matched
     * @return {@link MatchingSearchFacets} if found otherwise null
     */
    MatchingSearchFacets getMatchingSearchFacets(List<MatchingSearchFacets> matchingSearchFacetsList,
                                                 String propertyId) {
        // A null id or list gives null. Null entries are skipped, the match ignores case, and the
        // first match wins when codes repeat.
        if (propertyId != null && matchingSearchFacetsList != null) {
            for (MatchingSearchFacets matchingSearchFacetsNode : matchingSearchFacetsList) {

                if (matchingSearchFacetsNode != null) {
                    if (StringUtils.equalsIgnoreCase(matchingSearchFacetsNode.getMarshaCode(), propertyId)) {
                        return matchingSearchFacetsNode;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Method which gets the contact information from the list at given position and
     * returns it.
     *
     * @param propertyContactInformation {@link List<PropertyContactInformation>}
     * @param position                   int which represents position of to be fetched
     * @return {@link PropertyContactInformation} if found otherwise null
     */
    PropertyContactInformation getPropertyContactInformation(List<PropertyContactInformation> propertyContactInformation, int position) {
        return propertyContactInformation.size() > position ? propertyContactInformation.get(position) : null;
    }

    /**
     * Method which gets the information for product stats from the list at given position and
     * returns it.
     *
     * @param productStats {@link List<ProductStatistics>}
     * @param position     int which represents position of to be fetched
     * @return {@link ProductStatistics} if found otherwise null
     */
    ProductStatistics getProductStatics(List<ProductStatistics> productStats, int position) {
        return productStats.size() > position ? productStats.get(position) : null;
    }

    /**
     * Method which gets the information for primary images from the list at given position and
     * returns it.
     *
     * @param propertyPrimaryImages {@link List<PropertyPrimaryImages>}
     * @param position              int which represents position of to be fetched
     * @return {@link PropertyPrimaryImages} if found otherwise null
     */
    PropertyPrimaryImages getPropertyPrimaryImages(List<PropertyPrimaryImages> propertyPrimaryImages, int position) {
        return propertyPrimaryImages.size() > position ? propertyPrimaryImages.get(position) : null;
    }

    /**
     * Method which gets the information for photo tour images from the list at given position and
     * returns it.
     *
     * @param photoTourImages {@link List<PropertyPhotoTourImages>}
     * @param position        int which represents position of to be fetched
     * @return {@link PropertyPhotoTourImages} if found otherwise null
     */
    PropertyPhotoTourImages getPropertyPhotoTourImages(List<PropertyPhotoTourImages> photoTourImages, int position) {
        return photoTourImages.size() > position ? photoTourImages.get(position) : null;
    }

    /**
     * Method which gets the main preferred image for properties at given position by calling
     * getPrimaryImage method of {@link ImageUrls}. If null is returned then it gets
     * the image for the property through the {@link PropertyInfoManager}.
     *
     * @param propertyPrimaryImages {@link PropertyPrimaryImages}
     * @param propertyBasicInfo     {@link PropertyBasicInformation}
     */
    Image getPropertyPrimaryMainImage(PropertyPrimaryImages propertyPrimaryImages, PropertyBasicInformation propertyBasicInfo) {
        Image primaryImage = null;

        // Images from the response take precedence. The manager lookup runs only when the response
        // has none or yields no primary image.
        if (propertyPrimaryImages != null) {
            primaryImage = ImageUrls.getPrimaryImage(propertyPrimaryImages);
        }

        if (primaryImage == null) {
            primaryImage = ImageUrls.getPropertyImage(mPropertyInfoManager, propertyBasicInfo);
        }

        return primaryImage;
    }

    /**
     * Method which gets the main preferred image for photo tour properties at given position by
     * calling getPhotoTourImage method of {@link ImageUrls}.
     * If null is returned then it gets the image for the property through the {@link PropertyInfoManager}.
     *
     * @param propertyPhotoTourImageUrl {@link PropertyPhotoTourImages}
     * @param propertyBasicInfo         {@link PropertyBasicInformation}
     */
    Image getPropertyPhotoTourPreferredImage(PropertyPhotoTourImages propertyPhotoTourImageUrl, PropertyBasicInformation propertyBasicInfo) {
        Image primaryImage = null;

        // This uses the same fallback order as for primary images: the photo tour image first,
        // then the manager's image for the property.
        if (propertyPhotoTourImageUrl != null) {
            primaryImage = ImageUrls.getPhotoTourImage(mPropertyInfoManager, propertyPhotoTourImageUrl);
        }

        if (primaryImage == null) {
            primaryImage = ImageUrls.getPropertyImage(mPropertyInfoManager, propertyBasicInfo);
        }

        return primaryImage;
    }

    /**
     * Internal method responsible for adding  header into list of search results items
     *
     * @param listOfItems {@link List<SearchResultsBaseItem>}
     * @param basicInformation      {@link PropertyBasicInformation}
     * @param lastBasicInformation  {@link PropertyBasicInformation}
     * @param contactInformation    {@link PropertyContactInformation}
     * @param lastContactInformation  {@link PropertyContactInformation}
     */
    void addHeader(List<SearchResultsBaseItem> listOfItems, PropertyBasicInformation basicInformation,
                             PropertyBasicInformation lastBasicInformation, PropertyContactInformation contactInformation,
                   PropertyContactInformation lastContactInformation) {
        // Headers need both the flag and a sort value. The value matches case-insensitively, and
        // any other sort value adds no header.
        if (mIsHeaderSupported && !TextUtils.isEmpty(mSortParameter)) {
            switch (mSortParameter.toLowerCase()) {
                //If the results is being sorted by CITY
                case "+city":
                    // City grouping compares the current and last contact information. Brand
                    // grouping below compares the basic information instead.
                    BookStayHelper.addCityHeader(contactInformation,
                            lastContactInformation, basicInformation, listOfItems, mBrandString);
                    break;

                //If the results is being sorted by BRAND
                case "+brand":
                    BookStayHelper.addBrandHeader(basicInformation, lastBasicInformation, listOfItems);
                    break;

                //If the results are being sorted by DISTANCE and the debug flag is set
                case "+distance":
                    // Distance-sorted lists get alternate brand headers only in builds with the
                    // debug menu enabled. Other builds add none.
                    if (BuildFlags.enableDebugMenu) {
                        BookStayHelper.addRitzPropertyHeader(basicInformation, lastBasicInformation, listOfItems, mBrandAltString,
                                mBrandString);
                    }
                    break;
            }
        }
    }
}
