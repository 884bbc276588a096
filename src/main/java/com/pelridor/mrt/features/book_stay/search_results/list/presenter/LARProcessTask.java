package com.pelridor.mrt.features.book_stay.search_results.list.presenter;

import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRates;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRatesResponse;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.Rates;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.LowestAvailableRatesPropertyItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Class which does background processing of {@link LowestAvailableRatesResponse}
 */
public class LARProcessTask extends PropertyListTask {

    /**
     * Less than
     */
    private static final int LESS_THAN = -1;

    /**
     * Greater than
     */
    private static final int GREATER_THAN = 1;

    /**
     * Equal to
     */
    private static final int EQUAL = 0;

    /**
     * Index of LAR response
     */
    private static final int ARG_INDEX_LAR_RESPONSE = 0;

    /**
     *  Index of previous LARPropertyItem
     */
    private static final int ARG_INDEX_PREVIOUS_LAR_ITEM = 1;

    /**
     * Index of number of rooms
     */
    private static final int ARG_INDEX_NUMBER_ROOMS = 2;

    // Sort parameter
    private String mSortParameter;

    /**
     * Constructor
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
    public LARProcessTask(OnTaskCompleted listener, PropertyInfoManager propertyInfoManager,
            boolean isCityAndNameHeaderSupported, String sortParameter, String brandString, String brandAltString, Object... taskParams) {

        super(listener, propertyInfoManager, isCityAndNameHeaderSupported, sortParameter, brandString, brandAltString, taskParams);
        // Kept in this class as well because the base class field is private, and the sorting in
        // parseResponse reads it.
        this.mSortParameter = sortParameter;
    }

    /**
     * Method which does background processing of Lowest Available Rates (LAR) Response by
     * given parameters
     *
     * @param taskParams Array of {@link Object} which contains following objects which are used
     *                   for background processing:
     *                   [0] {@link LowestAvailableRatesResponse} is used for accessing
     *                   basic information, lowest available rates, cash rates and points rates.
     *                   [1] {@link LowestAvailableRatesPropertyItem} is
     *                   used for comparing the last response.
     *                   [2] int which is number of rooms.
     * @return {@link List<SearchResultsBaseItem>}
     */
    @Override
    public List<SearchResultsBaseItem> performOperation(Object... taskParams) {

        // Parameters are read by position. Index 1 may be null when there is no earlier page.
        // Index 2 is unboxed to int, so it must be a non-null Integer.
        return parseResponse((LowestAvailableRatesResponse) taskParams[ARG_INDEX_LAR_RESPONSE],
                (LowestAvailableRatesPropertyItem) taskParams[ARG_INDEX_PREVIOUS_LAR_ITEM],
                (int) taskParams[ARG_INDEX_NUMBER_ROOMS]);
    }

    /**
     * Internal method for parsing LAR API response to generate {@link SearchResultsBaseItem}
     *
     * @param response {@link LowestAvailableRatesResponse}
     * @param lastAddedItem {@link LowestAvailableRatesPropertyItem}
     * @param numberOfRooms int
     * @return {@link List<SearchResultsBaseItem>}
     */
    private List<SearchResultsBaseItem> parseResponse(LowestAvailableRatesResponse response,
                                                      LowestAvailableRatesPropertyItem lastAddedItem, int numberOfRooms) {

        // Null, not an empty list, means no usable response, and callers must tell the two apart.
        if (response == null) {
            return null;
        }

        List<PropertyBasicInformation> propertyBasicInfoList = response.getBasicInformation();
        List<SearchResultsBaseItem> listOfSearchResultsBaseItems;
        // Without basic information there is nothing to build items from, so the whole response is
        // dropped.
        if (propertyBasicInfoList == null || propertyBasicInfoList.size() == 0) {
            return null;
        } else {
            listOfSearchResultsBaseItems = new ArrayList<>();
        }

        // These lists run parallel to the rates list and are matched by index i. The cash, points,
        // image, contact and statistics lists must be non-null. A shorter list just gives null for
        // later indices.
        List<LowestAvailableRates> lowestAvailableRates = response.getLowestAvailableRates();
        List<Rates> cashRates = response.getCashRates();
        List<Rates> pointsRates = response.getPointsRates();
        List<PropertyPrimaryImages> propertyPrimaryImages = response.getPrimaryImages();
        List<PropertyContactInformation> propertyContactInformation = response.getContactInformation();
        List<ProductStatistics> productStatics = response.getProductStatistic();
        List<MatchingSearchFacets> matchingSearchFacetsList = response.getMatchingSearchFacetsList();
        PropertyBasicInformation lastPropertyBasicInformation = null;
        PropertyContactInformation lastPropertyContactInformation = null;
        MatchingSearchFacets matchingSearchFacets = null;

        // Seeding the trackers with the last item of the earlier page lets header grouping
        // continue across pages instead of restarting on each page.
        if (lastAddedItem != null) {
            lastPropertyBasicInformation = lastAddedItem.mPropertyBasicInformation;
            lastPropertyContactInformation = lastAddedItem.mPropertyContactInformation;
        }

        // The rates list sets the item count. On cancellation the loop stops, and the partial list
        // is still sorted and returned.
        for (int i = 0, size = lowestAvailableRates.size(); i < size && !isTaskCancelled(); i++) {

            PropertyBasicInformation propertyBasicInfo = getPropertyBasicInformation(propertyBasicInfoList, i);
            PropertyContactInformation propertyContactInfo = getPropertyContactInformation(propertyContactInformation, i);
            ProductStatistics productStatistics = getProductStatics(productStatics, i);

            PropertyPrimaryImages propertyPrimaryImagesResponse = getPropertyPrimaryImages(propertyPrimaryImages, i);

            Image primaryImageFromManager = getPropertyPrimaryMainImage(propertyPrimaryImagesResponse, propertyBasicInfo);

            // With no basic info, the facets found for the previous property are kept and passed
            // on.
            if (propertyBasicInfo != null) {
                matchingSearchFacets = getMatchingSearchFacets(matchingSearchFacetsList, propertyBasicInfo.getMarshaCode());
            }

            LowestAvailableRates lowestAvailableRate = lowestAvailableRates.get(i);

            Rates nightlyRate = null;
            if (cashRates.size() > i) {
                nightlyRate = cashRates.get(i);
            }

            Rates pointsRate = null;
            if (pointsRates.size() > i) {
                pointsRate = pointsRates.get(i);
            }

            // A null rate entry skips the property and leaves the trackers untouched.
            if (lowestAvailableRate != null) {

                Double distance = lowestAvailableRate.getDistance();

                addHeader(listOfSearchResultsBaseItems, propertyBasicInfo, lastPropertyBasicInformation,
                        propertyContactInfo, lastPropertyContactInformation);

                //Add hotel
                addLowestAvailableRate(listOfSearchResultsBaseItems, propertyBasicInfo,
                        propertyPrimaryImagesResponse, propertyContactInfo, productStatistics, primaryImageFromManager,
                        lowestAvailableRate, nightlyRate, pointsRate, distance, numberOfRooms, matchingSearchFacets);

                // Trackers move only after an item is added, so the next header check compares
                // against the last listed property.
                lastPropertyBasicInformation = propertyBasicInfo;
                lastPropertyContactInformation = propertyContactInfo;
            }
        }

        // Headers are only inserted for city, brand or distance sorting, so the price and points
        // sorts see property items alone. Collections.sort is stable, so ties keep response order.
        if (StringUtils.equalsIgnoreCase(mSortParameter, "+price")) {
            //Sort by ascending cash rates
            Collections.sort(listOfSearchResultsBaseItems, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByCashRate((SearchResultsBaseItem) lhs, (SearchResultsBaseItem) rhs);
                }

                /**
                 * Returns -1 if lhs is less than rhs value
                 *          0 if lhs is equal to rhs
                 *          1 if lhs is greater than rhs
                 */
                private int compareByCashRate(SearchResultsBaseItem lhs, SearchResultsBaseItem rhs) {

                    double lhsCashRate = lhs.getCashRate();
                    double rhsCashRate = rhs.getCashRate();
                    // Zero means no cash rate and sorts after every priced item. For example,
                    // rates 120, 0, 95 end up as 95, 120, 0.
                    int result = LESS_THAN;

                    if (lhsCashRate == 0 && rhsCashRate == 0) {
                        result = EQUAL;
                    } else if (lhsCashRate == 0) {
                        result = GREATER_THAN;
                    } else if (rhsCashRate == 0) {
                        result = LESS_THAN;
                    } else {
                        result = Double.compare(lhsCashRate, rhsCashRate);
                    }

                    return result;
                }
            });
        } else if (StringUtils.equalsIgnoreCase(mSortParameter, "+points")){
            //Sort by ascending points rates
            Collections.sort(listOfSearchResultsBaseItems, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByPointsThenCash((SearchResultsBaseItem) lhs, (SearchResultsBaseItem) rhs);
                }

                /**
                 * Returns -1 if lhs is less than rhs value
                 *          0 if lhs is equal to rhs
                 *          1 if lhs is greater than rhs
                 */
                private int compareByPointsThenCash(SearchResultsBaseItem lhs, SearchResultsBaseItem rhs) {

                    int result = LESS_THAN;
                    Integer lhsPoints = lhs.getPointsRate();
                    Integer rhsPoints = rhs.getPointsRate();

                    // Zero points means no points rate, and that item goes last. Equal points,
                    // both zero included, fall back to cash order. For example, (5000 pts, 90),
                    // (0, 80), (5000, 70) sorts to (5000, 70), (5000, 90), (0, 80).
                    if (lhsPoints == 0 && rhsPoints == 0) {
                        result = compareCashRates(lhs.getCashRate(), rhs.getCashRate());
                    } else if (lhsPoints == 0) {
                        result = GREATER_THAN;
                    } else if (rhsPoints == 0) {
                        result = LESS_THAN;
                    } else {

                        // The Integer values unbox for these comparisons, so they compare by
                        // value.
                        if (lhsPoints < rhsPoints) {
                            result = LESS_THAN;
                        } else if (lhsPoints > rhsPoints) {
                            result = GREATER_THAN;
                        } else {
                            result = compareCashRates(lhs.getCashRate(), rhs.getCashRate());
                        }
                    }
                    return result;
                }

                /**
                 * Method which compares the given cash rates and returns int value representing
                 * how big is cash rate lhs than rhs.
                 *
                 * @param lhsCashRate {@link double}
                 * @param rhsCashRate {@link double}
                 * @return -1, 0 or 1 if less than, equal to or greater than
                 *
                 */
                private int compareCashRates(double lhsCashRate, double rhsCashRate) {
                    // This follows the same rule as the price sort: a zero cash rate counts as
                    // missing and goes after any nonzero one.
                    int result = LESS_THAN;

                    if (lhsCashRate == 0 && rhsCashRate == 0) {
                        result = EQUAL;
                    } else if (lhsCashRate == 0) {
                        result = GREATER_THAN;
                    } else if (rhsCashRate == 0) {
                        result = LESS_THAN;
                    } else {
                        result = Double.compare(lhsCashRate, rhsCashRate);
                    }
                    return result;
                }
            });
        }

        return listOfSearchResultsBaseItems;
    }

    /**
     * Internally this method add Lowest available rates into list of results
     *
     * @param listOfSearchResultItems      {@link List<SearchResultsBaseItem>}
     * @param propertyBasicInfo            {@link PropertyBasicInformation}
     * @param propertyPrimaryImage         {@link PropertyPrimaryImages}
     * @param propertyContactInfo          {@link PropertyContactInformation}
     * @param primaryImageFromImageManager {@link Image}
     * @param lowestAvailableRate          {@link LowestAvailableRates}
     * @param nightlyRate                  {@link Rates}
     * @param pointsRate                   {@link Rates}
     * @param distance                     {@link Double}
     * @param numberOfRooms                int
     */
    private void addLowestAvailableRate(List<SearchResultsBaseItem> listOfSearchResultItems,
                                        PropertyBasicInformation propertyBasicInfo,
                                        PropertyPrimaryImages propertyPrimaryImage,
                                        PropertyContactInformation propertyContactInfo,
                                        ProductStatistics productStatistics, Image primaryImageFromImageManager,
                                        LowestAvailableRates lowestAvailableRate,
                                        Rates nightlyRate, Rates pointsRate, Double distance, int numberOfRooms,
                                        MatchingSearchFacets matchingSearchFacets) {
        // An empty basic info object is used when the response had fewer basic info entries than
        // rates, so the item can still be built.
        if (propertyBasicInfo == null) {
            propertyBasicInfo = new PropertyBasicInformation();
        }

        LowestAvailableRatesPropertyItem lowestAvailableRatesPropertyItem = new LowestAvailableRatesPropertyItem(nightlyRate,
                pointsRate, distance, propertyBasicInfo, propertyPrimaryImage, propertyContactInfo,
                productStatistics, primaryImageFromImageManager , matchingSearchFacets);

        // The id comes from the rate entry's marsha code. Ratings matching looks items up by this
        // id.
        lowestAvailableRatesPropertyItem.setId(lowestAvailableRate.getMarshaCode());

        //Set the lowest points rates
        if (pointsRate != null) {
            RateAmount rateAmount = pointsRate.getFirstNightPointsRateAmount();
            if (rateAmount != null && rateAmount.getPoints() != null) {
                // The first-night points amount is multiplied by the room count. For example,
                // 25000 points for 2 rooms gives 50000. intValue drops any fraction.
                int points = rateAmount.getPoints().intValue() * numberOfRooms;
                lowestAvailableRatesPropertyItem.setPointsRate(points);
            }
        }

        //Set the lowest cash rates
        RateAmount perNight = null;
        if (nightlyRate != null) {
            perNight = nightlyRate.getLowestAverageNightlyRateAmount();
        }

        if (perNight != null && perNight.getAmount() != null) {
            Double amount = UnitConverter.roundToPlaces(perNight.getAmount().getOriginValue(), perNight.getAmount().getOriginValueDecimalPoint());
            // A result of -1 drops the property from the list entirely. A property with no amount
            // at all is still listed below.
            if (amount != -1d) {
                lowestAvailableRatesPropertyItem.setCashRate(amount);
                listOfSearchResultItems.add(lowestAvailableRatesPropertyItem);
            }
        } else if (nightlyRate != null && nightlyRate.getStatus() != null && StringUtils.equalsIgnoreCase(nightlyRate.getStatus().getCode(), "unavailable")){
            //Unavailable properties are still listed
            listOfSearchResultItems.add(lowestAvailableRatesPropertyItem);
        } else {
            //Properties without a cash rate are still listed
            listOfSearchResultItems.add(lowestAvailableRatesPropertyItem);
        }
    }
}
