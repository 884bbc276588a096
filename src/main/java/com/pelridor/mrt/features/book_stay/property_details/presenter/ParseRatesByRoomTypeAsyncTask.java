/*
 * Turns a products response into the adapter items for a property's rates, grouped first by rate
 * category and then by room type. performOperation reads nineteen positional params and builds one
 * RateObject per product from index-aligned lists in the response. It sorts each RateObject into
 * one of four member maps by category, sorts each map, then renders every non-empty category
 * through addBaseItemsList into a flat list and a per-category tab list. Standard rates can also
 * be split into complete, partial and no-match buckets for their tab. When the tabs flag is set
 * and more than one category has rates, the flat list gives way to a header plus a single tab
 * item.
 */
package com.pelridor.mrt.features.book_stay.property_details.presenter;

import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.products.RateObject;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.ProductsBasicInformation;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.model.LabeledOrder;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsERSFilterHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateByRoomTypeHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateExpandCollapseMoreRatesItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateTabItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ParseRatesByRoomTypeAsyncTask extends ParseRatesAsyncTask {

    /**
     * Declared but not read anywhere in this class.
     */
    private static final int INDEX_1 = 1;

    /**
     * Each of the four maps is keyed by getRateObjectKey, so all rates for one room type share a
     * list, held in response order until sorted. The maps are instance state and are filled only
     * by the first loop of performOperation.
     */
    private final HashMap<String, List<RateObject>> searchedRateTypeHashMap = new HashMap<>();
    private final HashMap<String, List<RateObject>> standardRateTypeHashMap = new HashMap<>();
    private final HashMap<String, List<RateObject>> prepayRateTypeHashMap = new HashMap<>();
    private final HashMap<String, List<RateObject>> packagesRateTypeHashMap = new HashMap<>();

    //Input params
    private ProductsResponse mProductsResponse;
    /**
     * Compared case-insensitively against a rate category value to pick out rates for the searched
     * rate type, and only when redemption is supported.
     */
    private String mSearchedForRateTypeString;
    private String mStandardRatesHeader;
    private String mSpecialRatesHeader;
    private String mPrepaidRatesHeader;
    private String mPackageRatesHeader;
    /**
     * Label for the header item that sits above the tab item when tabs replace the flat list.
     */
    private String mAvailableRateTypes;
    private Boolean mIsTabsFeatureFlagEnabled;
    private Rewards mRewards;
    private HashMap<String, List<LabeledOrder>> mPhotoTourHashMap;
    /**
     * Gates the searched-rate-type bucket; when false, every categorised rate goes by its type
     * code alone.
     */
    private boolean mIsRedemptionSupported;
    private String mCompleteMatchHeader;
    private String mPartialMatchHeader;
    private String mNoMatchHeader;
    /**
     * Plural and singular words placed after the room count in the complete-match filter header.
     */
    private String mRooms;
    private String mRoom;
    /**
     * Room-type keys from getRateObjectKey, not individual product ids, used to split the standard
     * rates into filter buckets.
     */
    private Set<String> mCompleteMatchRateIds, mPartialMatchRateIds, mNoMatchRateIds;

    protected ParseRatesByRoomTypeAsyncTask(OnTaskCompleted listener, Object... params) {
        super(listener, params);
    }

    // ASYNC TASK RELATED
    @Override
    public List<PropertyDetailsBaseItem> performOperation(Object... params) {
        //param1 = productsResponse, param2 = searchedForRateTypeCode
        //param3 = standard, param4 = special, param5 = prepay, param6 = packages
        //param7 = availableRateTypes
        //param8 = isTabsFeatureFlagEnabled
        //param9 = rewards
        //param10 = photoTourHashMap
        //param11, isRedemptionSupported
        List<PropertyDetailsBaseItem> allRateItems = null;
        // With null params the method returns null, not an empty list.
        if (params != null) {

            mProductsResponse = (ProductsResponse) params[0];
            // String.valueOf turns a null param into the text "null", so these fields are never
            // null themselves.
            mSearchedForRateTypeString = String.valueOf(params[1]);
            mStandardRatesHeader = String.valueOf(params[2]);
            mSpecialRatesHeader = String.valueOf(params[3]);
            mPrepaidRatesHeader = String.valueOf(params[4]);
            mPackageRatesHeader = String.valueOf(params[5]);
            mAvailableRateTypes = String.valueOf(params[6]);
            mIsTabsFeatureFlagEnabled = (Boolean) params[7];
            mRewards = (Rewards) params[8];
            mPhotoTourHashMap = (HashMap<String, List<LabeledOrder>>) params[9];
            mIsRedemptionSupported = (boolean) params[10];
            mCompleteMatchRateIds = (Set<String>) params[11];
            mPartialMatchRateIds = (Set<String>) params[12];
            mNoMatchRateIds = (Set<String>) params[13];
            mCompleteMatchHeader = String.valueOf(params[14]);
            mPartialMatchHeader = String.valueOf(params[15]);
            mNoMatchHeader = String.valueOf(params[16]);
            mRooms = String.valueOf(params[17]);
            mRoom = String.valueOf(params[18]);
            // The products list sets how many RateObjects are built; other lists in the response
            // are only read at the same indexes.
            int ratesListCount = (mProductsResponse == null || mProductsResponse.getProductsList() == null ||
                    mProductsResponse.getProductsList().isEmpty()) ? 0 : mProductsResponse.getProductsList().size();

            // Computed once, so a response with no availability attributes yields no bucketed
            // rates at all, and every item list stays empty.
            boolean isProductsAvailabilityAttributesExist = (mProductsResponse != null &&
                    mProductsResponse.getProductsAvailabilityAttributesList() != null &&
                    !mProductsResponse.getProductsAvailabilityAttributesList().isEmpty());

            RateObject mRateObject;

            // The response holds parallel lists, and entry i of each list belongs to product i. If
            // a list is shorter than the products list, the matching RateObject field is simply
            // left unset.
            for (int index = 0; index < ratesListCount; index++) {

                mRateObject = new RateObject();

                if (mProductsResponse.getProductsList() != null &&
                        !mProductsResponse.getProductsList().isEmpty() &&
                        mProductsResponse.getProductsList().size() > index) {
                    mRateObject.setProducts(mProductsResponse.getProductsList().get(index));
                }

                if (mProductsResponse.getPropertyBasicInformation() != null &&
                        !mProductsResponse.getPropertyBasicInformation().isEmpty() &&
                        mProductsResponse.getPropertyBasicInformation().size() > index) {
                    mRateObject.setProductsBasicInformation(mProductsResponse.getPropertyBasicInformation().get(index));
                    // The rate id is only set when basic information exists for this index as well
                    // as the product.
                    if (mProductsResponse.getProductsList().get(index) != null) {
                        mRateObject.setRateId(mProductsResponse.getProductsList().get(index).getId());
                    }
                }

                if (mProductsResponse.getProductsAvailabilityAttributesList() != null &&
                        !mProductsResponse.getProductsAvailabilityAttributesList().isEmpty() &&
                        mProductsResponse.getProductsAvailabilityAttributesList().size() > index) {
                    mRateObject.setProductsAvailabilityAttributes(mProductsResponse.getProductsAvailabilityAttributesList().get(index));
                }

                if (mProductsResponse.getProductsAvailableAddOnsList() != null &&
                        !mProductsResponse.getProductsAvailableAddOnsList().isEmpty() &&
                        mProductsResponse.getProductsAvailableAddOnsList().size() > index) {
                    mRateObject.setProductAvailableAddOns(mProductsResponse.getProductsAvailableAddOnsList().get(index));
                }

                if (mProductsResponse.getAcceptedPaymentMethodsList() != null &&
                        !mProductsResponse.getAcceptedPaymentMethodsList().isEmpty() &&
                        mProductsResponse.getAcceptedPaymentMethodsList().size() > index) {
                    mRateObject.setAcceptedPaymentMethods(mProductsResponse.getAcceptedPaymentMethodsList().get(index));
                }

                if (mProductsResponse.getRatesList() != null &&
                        !mProductsResponse.getRatesList().isEmpty() &&
                        mProductsResponse.getRatesList().size() > index) {
                    mRateObject.setProductsRates(mProductsResponse.getRatesList().get(index));
                }

                if (mProductsResponse.getRateDetailsList() != null &&
                        !mProductsResponse.getRateDetailsList().isEmpty() &&
                        mProductsResponse.getRateDetailsList().size() > index) {
                    mRateObject.setProductsRateDetails(mProductsResponse.getRateDetailsList().get(index));
                }

                // Getting rateObject into respective hashmaps
                if (isProductsAvailabilityAttributesExist && mRateObject.mProductsAvailabilityAttributes != null &&
                        mRateObject.mProductsAvailabilityAttributes.getRateCategory() != null) {
                    // The searched type is checked first, so a rate whose category value matches
                    // it lands only in the searched bucket, even if its type code is also
                    // standard, prepay or packages. Category codes outside these four are dropped.
                    if (mIsRedemptionSupported && StringUtils.isNotEmpty(mRateObject.mProductsAvailabilityAttributes.getRateCategory()
                            .getValue()) && StringUtils.equalsIgnoreCase(mRateObject.mProductsAvailabilityAttributes.getRateCategory()
                            .getValue(), mSearchedForRateTypeString)) {
                        // Append to the room type's list if it exists, or start a new one-element
                        // list; the same pattern repeats for each bucket.
                        if (searchedRateTypeHashMap.containsKey(getRateObjectKey(mRateObject))) {
                            searchedRateTypeHashMap.get(getRateObjectKey(mRateObject))
                                    .add(mRateObject);
                        } else {
                            List<RateObject> addList = new ArrayList<>();
                            addList.add(mRateObject);
                            searchedRateTypeHashMap.put(getRateObjectKey(mRateObject), addList);
                        }
                    } else if (mRateObject.mProductsAvailabilityAttributes.getRateCategory().getType() != null &&
                            StringUtils.equalsIgnoreCase(mRateObject.mProductsAvailabilityAttributes
                                    .getRateCategory().getType().getCode(), "standard")) {
                        if (standardRateTypeHashMap.containsKey(getRateObjectKey(mRateObject))) {
                            standardRateTypeHashMap.get(getRateObjectKey(mRateObject)).add(mRateObject);
                        } else {
                            List<RateObject> addList = new ArrayList<>();
                            addList.add(mRateObject);
                            standardRateTypeHashMap.put(getRateObjectKey(mRateObject), addList);
                        }
                    } else if (mRateObject.mProductsAvailabilityAttributes.getRateCategory().getType() != null &&
                            StringUtils.equalsIgnoreCase(mRateObject.mProductsAvailabilityAttributes
                                    .getRateCategory().getType().getCode(), "prepay")) {
                        if (prepayRateTypeHashMap.containsKey(getRateObjectKey(mRateObject))) {
                            prepayRateTypeHashMap.get(getRateObjectKey(mRateObject)).add(mRateObject);
                        } else {
                            List<RateObject> addList = new ArrayList<>();
                            addList.add(mRateObject);
                            prepayRateTypeHashMap.put(getRateObjectKey(mRateObject), addList);
                        }
                    } else if (mRateObject.mProductsAvailabilityAttributes.getRateCategory().getType() != null &&
                            StringUtils.equalsIgnoreCase(mRateObject.mProductsAvailabilityAttributes
                                    .getRateCategory().getType().getCode(), "packages")) {
                        if (packagesRateTypeHashMap.containsKey(getRateObjectKey(mRateObject))) {
                            packagesRateTypeHashMap.get(getRateObjectKey(mRateObject)).add(mRateObject);
                        } else {
                            List<RateObject> addList = new ArrayList<>();
                            addList.add(mRateObject);
                            packagesRateTypeHashMap.put(getRateObjectKey(mRateObject), addList);
                        }
                    }
                }
            }

            // Sort all the hashMaps
            HashMap<String, List<RateObject>> ratesSpecialRateType = new HashMap<>();
            // Empty defaults let the rendering checks below run even when a bucket had no rates.
            HashMap<String, List<RateObject>> ratesStandardRateType = new HashMap<>();
            HashMap<String, List<RateObject>> ratesPrepayRateType = new HashMap<>();
            HashMap<String, List<RateObject>> ratesPackagesRateType = new HashMap<>();
            // Linked maps keep the match buckets in the order their keys are met while iterating
            // ratesStandardRateType, so the filter sections follow that map's order.
            HashMap<String, List<RateObject>> ratesCompleteMatchRateType = new LinkedHashMap<>();
            HashMap<String, List<RateObject>> ratesPartialMatchRateType = new LinkedHashMap<>();
            HashMap<String, List<RateObject>> ratesNoMatchRateType = new LinkedHashMap<>();

            if (!searchedRateTypeHashMap.values().isEmpty()) {
                //sort the rates list
                for (List<RateObject> mList : searchedRateTypeHashMap.values()) {
                    // Sorting each room type's list in place with rateComparator decides which
                    // rate comes first, and addBaseItemsList shows that first rate openly and
                    // hides the rest.
                    Collections.sort(mList, rateComparator);
                }
                // sortHashMap sets the room-type order of the returned map, which is the order
                // addBaseItemsList walks.
                ratesSpecialRateType = sortHashMap(searchedRateTypeHashMap);
            }

            if (!standardRateTypeHashMap.values().isEmpty()) {
                //sort the rates list
                for (List<RateObject> mList : standardRateTypeHashMap.values()) {
                    Collections.sort(mList, rateComparator);
                }
                ratesStandardRateType = sortHashMap(standardRateTypeHashMap);
                // Split only when at least one id set has entries. A room type found in none of
                // the sets is left out of all three buckets, although it still appears in the flat
                // list.
                if (!mCompleteMatchRateIds.isEmpty() ||
                        !mPartialMatchRateIds.isEmpty() ||
                        !mNoMatchRateIds.isEmpty()) {
                    for (String rateId : ratesStandardRateType.keySet()) {
                        // Checks run complete, then partial, then no match, so a key present in
                        // several sets goes to the first of these only.
                        if (mCompleteMatchRateIds.contains(rateId)) {
                            ratesCompleteMatchRateType.put(rateId, ratesStandardRateType.get(rateId));
                        } else if (mPartialMatchRateIds.contains(rateId)) {
                            ratesPartialMatchRateType.put(rateId, ratesStandardRateType.get(rateId));
                        } else if (mNoMatchRateIds.contains(rateId)) {
                            ratesNoMatchRateType.put(rateId, ratesStandardRateType.get(rateId));
                        }
                    }
                }
            }

            if (!prepayRateTypeHashMap.values().isEmpty()) {
                //sort the rates list
                for (List<RateObject> mList : prepayRateTypeHashMap.values()) {
                    Collections.sort(mList, rateComparator);
                }
                ratesPrepayRateType = sortHashMap(prepayRateTypeHashMap);
            }

            if (!packagesRateTypeHashMap.values().isEmpty()) {
                //sort the rates list
                for (List<RateObject> mList : packagesRateTypeHashMap.values()) {
                    Collections.sort(mList, rateComparator);
                }
                ratesPackagesRateType = sortHashMap(packagesRateTypeHashMap);
            }

            // allRateItems collects every category in sequence for the non-tab layout, while
            // rateTabs holds one item list per non-empty category in the same order: special,
            // standard, prepay, packages.
            allRateItems = new ArrayList<>();
            List<List<PropertyDetailsBaseItem>> rateTabs = new ArrayList<>();

            // addBaseItemsList is called twice per category, so the flat list and the tab hold
            // separate item objects for the same rates.
            if (!ratesSpecialRateType.isEmpty()) {
                allRateItems.addAll(addBaseItemsList(mSpecialRatesHeader, ratesSpecialRateType));
                rateTabs.add(addBaseItemsList(mSpecialRatesHeader, ratesSpecialRateType));
            }

            if (!ratesStandardRateType.isEmpty()) {
                allRateItems.addAll(addBaseItemsList(mStandardRatesHeader, ratesStandardRateType));
                // With match buckets, the standard tab shows filter headers and their rates in
                // place of the plain standard list; the flat list still gets the plain list above.
                if (!ratesCompleteMatchRateType.isEmpty() ||
                        !ratesPartialMatchRateType.isEmpty() ||
                        !ratesNoMatchRateType.isEmpty()) {
                    List<PropertyDetailsBaseItem> propertyDetailsBaseItems = new ArrayList<>();
                    if (!ratesCompleteMatchRateType.isEmpty()) {
                        // Example: a complete-match header of "Best" with two room types gives
                        // "Best 2 " followed by mRooms; a count of exactly one uses mRoom.
                        propertyDetailsBaseItems.add(new PropertyDetailsERSFilterHeaderItem(
                                mCompleteMatchHeader + " " + ratesCompleteMatchRateType.size() + " " + (ratesCompleteMatchRateType.size() > 1 ? mRooms : mRoom),
                                ratesCompleteMatchRateType.size()));
                        propertyDetailsBaseItems.addAll(addBaseItemsList(mStandardRatesHeader, ratesCompleteMatchRateType));
                    }
                    if (!ratesPartialMatchRateType.isEmpty()) {
                        // Here the count comes before the header text, e.g. 3 partial room types
                        // give "3 " followed by mPartialMatchHeader.
                        propertyDetailsBaseItems.add(new PropertyDetailsERSFilterHeaderItem(ratesPartialMatchRateType.size() + " " + mPartialMatchHeader, ratesPartialMatchRateType.size()));
                        propertyDetailsBaseItems.addAll(addBaseItemsList(mStandardRatesHeader, ratesPartialMatchRateType));
                    }
                    if (!ratesNoMatchRateType.isEmpty()) {
                        propertyDetailsBaseItems.add(new PropertyDetailsERSFilterHeaderItem(ratesNoMatchRateType.size() + " " + mNoMatchHeader, ratesNoMatchRateType.size()));
                        propertyDetailsBaseItems.addAll(addBaseItemsList(mStandardRatesHeader, ratesNoMatchRateType));
                    }
                    // The whole standard tab goes in as one list, keeping its place after the
                    // special tab.
                    rateTabs.add(propertyDetailsBaseItems);
                } else {
                    rateTabs.add(addBaseItemsList(mStandardRatesHeader, ratesStandardRateType));
                }
            }

            if (!ratesPrepayRateType.isEmpty()) {
                allRateItems.addAll(addBaseItemsList(mPrepaidRatesHeader, ratesPrepayRateType));
                rateTabs.add(addBaseItemsList(mPrepaidRatesHeader, ratesPrepayRateType));
            }

            if (!ratesPackagesRateType.isEmpty()) {
                allRateItems.addAll(addBaseItemsList(mPackageRatesHeader, ratesPackagesRateType));
                rateTabs.add(addBaseItemsList(mPackageRatesHeader, ratesPackagesRateType));
            }

            // A single tab is not shown as tabs; the flat list built above is returned instead.
            if (mIsTabsFeatureFlagEnabled && rateTabs.size() > 1) {
                // The flat list is discarded and rebuilt, so the tab item's lists are the only
                // rate items returned.
                allRateItems = new ArrayList<>();
                allRateItems.add(new PropertyDetailsHeaderItem(mAvailableRateTypes));
                // The tab item starts at index 0, the first non-empty category in rateTabs order.
                allRateItems.add(new PropertyDetailsRateTabItem(0, false, rateTabs));
            }
        }
        return allRateItems;
    }

    /**
     * Groups rates by room-type id when it is set and non-empty, else by the room description. Two
     * rates with no type id and equal descriptions therefore share one group.
     */
    private String getRateObjectKey(RateObject rateObject) {
        return rateObject.mProductsBasicInformation.getType() != null && StringUtils.isNotEmpty(rateObject.mProductsBasicInformation.getType().getId())
                ? rateObject.mProductsBasicInformation.getType().getId()
                : rateObject.mProductsBasicInformation.getDescription();
    }

    /**
     * Renders one category: for each room-type entry in the map's iteration order it adds a room
     * header, the first rate item, and, when there are more rates, an expand/collapse item that
     * carries the hidden rates. Entries with a null or empty list add nothing.
     */
    private List<PropertyDetailsBaseItem> addBaseItemsList(String rateHeader, HashMap<String, List<RateObject>> mRatesMap) {
        List<PropertyDetailsBaseItem> list = new ArrayList<>();
        // Without rewards data the balance is 0, and that value is passed to every item built
        // here.
        int rewardPointsBalance = mRewards == null ? 0 : mRewards.getCurrentPointBalanceNumber();
        // Only the first room header of each call is flagged, so each category section or tab
        // marks its own first header.
        boolean isFirstHeader = true;
        for (Map.Entry<String, List<RateObject>> entryMap : mRatesMap.entrySet()) {
            boolean isRedemptionRates = false;
            int roomPointsPrice = 0;
            String roomPhotoLabel = null;
            List<RateObject> listRateObject = entryMap.getValue();
            RateObject mFirstRateObject = null;
            if (listRateObject != null && !listRateObject.isEmpty()) {
                // The first rate of the sorted list stands for the whole room type when working
                // out the header's points, redemption flag, photo and description.
                mFirstRateObject = listRateObject.get(0);
            }
            if (mFirstRateObject != null) {
                if (mFirstRateObject.mProductsRates != null && mFirstRateObject.mProductsRates.getRateAmountList() != null &&
                        !mFirstRateObject.mProductsRates.getRateAmountList().isEmpty() && mFirstRateObject.mProductsRates.getRateAmountList().get(0) != null &&
                        mFirstRateObject.mProductsRates.getRateAmountList().get(0).getPoints() != null) {
                    // Points come only from the first rate amount of the first rate; if any link
                    // in that chain is missing, roomPointsPrice stays 0.
                    roomPointsPrice = mFirstRateObject.mProductsRates.getRateAmountList().get(0).getPoints();
                }
                ProductsBasicInformation mProductsBasicInformation = mFirstRateObject.mProductsBasicInformation;
                String photoKey = null;
                if (mProductsBasicInformation != null) {
                    // Redemption is true when the flag is true, or when it is false but the first
                    // rate costs more than 0 points; a null flag gives false whatever the points.
                    if (mProductsBasicInformation.getIsRedemption() != null &&
                            (mProductsBasicInformation.getIsRedemption() ||
                                    (!mProductsBasicInformation.getIsRedemption() && roomPointsPrice > 0))) {
                        isRedemptionRates = true;
                    }
                    if (mProductsBasicInformation.getType() != null && StringUtils.isNotEmpty(mProductsBasicInformation.getType().getId())) {
                        // Lower-cased so the type id matches the photo tour map's keys; with no
                        // type id the lookup key is null.
                        photoKey = mProductsBasicInformation.getType().getId().toLowerCase();
                    }
                }
                if (mPhotoTourHashMap != null && !mPhotoTourHashMap.isEmpty()) {
                    List<LabeledOrder> labeledOrderList = mPhotoTourHashMap.get(photoKey);
                    if (labeledOrderList != null) {
                        int labeledOrder = 0;
                        // Picks the label with the smallest order, keeping the earliest entry on
                        // ties. Example: orders 3, 1, 1 give the label of the second entry. The
                        // first entry is always taken because roomPhotoLabel starts null.
                        for (LabeledOrder mLabeledOrder : labeledOrderList) {
                            if (roomPhotoLabel == null || mLabeledOrder.getOrder() < labeledOrder) {
                                roomPhotoLabel = mLabeledOrder.getLabel();
                                labeledOrder = mLabeledOrder.getOrder();
                            }
                        }
                    } else {
                        roomPhotoLabel = null;
                    }
                } else {
                    roomPhotoLabel = null;
                }
                // Trimmed name and description joined by ", " when both are present. Example: name
                // " King " and description "City view" give "King, City view"; either one alone is
                // used as is.
                String roomDescription = "";
                if (mProductsBasicInformation != null) {
                    StringBuilder sb = new StringBuilder();
                    if (mProductsBasicInformation.getName() != null && !mProductsBasicInformation.getName().trim().isEmpty()) {
                        sb.append(mProductsBasicInformation.getName().trim());
                    }
                    if (mProductsBasicInformation.getDescription() != null && !mProductsBasicInformation.getDescription().trim().isEmpty()) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(mProductsBasicInformation.getDescription().trim());
                    }
                    roomDescription = sb.toString();
                }
                // The header item is added before any rate item of its room type, so the adapter
                // sees each header ahead of its rates.
                list.add(new PropertyDetailsRateByRoomTypeHeaderItem(rewardPointsBalance, roomPointsPrice, isRedemptionRates, rateHeader, roomDescription, roomPhotoLabel, mFirstRateObject, isFirstHeader));
                isFirstHeader = false;
                PropertyDetailsRateItem item = null;
                List<PropertyDetailsRateItem> moreRates = new ArrayList<>();
                boolean hasHiddenRates = false;
                boolean isFirst = true;
                // Both branches build the item the same way. They differ only in where it goes:
                // the first rate goes straight into the list, and every later rate goes into
                // moreRates.
                for (RateObject rateObject : listRateObject) {
                    if (isFirst) {
                        item = new PropertyDetailsRateItem(rewardPointsBalance, isRedemptionRates, rateObject, true);
                        if (rateObject.mProductsRates != null) {
                            item.mRateName = rateObject.mProductsRates.getRateName();
                            if (StringUtils.isNotEmpty(rateObject.mProductsRates.getRateName())) {
                                item.setRateHeader(rateObject.mProductsRates.getRateName());
                            }
                            if (StringUtils.isNotEmpty(rateObject.mProductsRates.getRateDescription())) {
                                item.setRateHeaderDescription(rateObject.mProductsRates.getRateDescription());
                            }
                        }
                        list.add(item);
                        isFirst = false;
                    } else {
                        item = new PropertyDetailsRateItem(rewardPointsBalance, isRedemptionRates, rateObject, true);
                        if (rateObject.mProductsRates != null) {
                            item.mRateName = rateObject.mProductsRates.getRateName();
                            if (StringUtils.isNotEmpty(rateObject.mProductsRates.getRateName())) {
                                item.setRateHeader(rateObject.mProductsRates.getRateName());
                            }
                            if (StringUtils.isNotEmpty(rateObject.mProductsRates.getRateDescription())) {
                                item.setRateHeaderDescription(rateObject.mProductsRates.getRateDescription());
                            }
                        }
                        moreRates.add(item);
                        hasHiddenRates = true;
                    }
                }
                // The expand/collapse item is attached to the last created rate item
                if (item != null && hasHiddenRates) {
                    // Example with three rates: the list gets the header, item 1 and an
                    // expand/collapse item. That item is bound to item 3, whose hidden list is
                    // items 2 and 3. A room type with a single rate gets no expand/collapse item.
                    item.setRatesToHideForExpandList(moreRates);
                    list.add(new PropertyDetailsRateExpandCollapseMoreRatesItem(item, true));
                }
            }
        }
        return list;
    }
}
