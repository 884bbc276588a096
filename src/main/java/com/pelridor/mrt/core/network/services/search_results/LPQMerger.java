/*
 * Combines two hotel search sources into one response: a region response (PIR) and a
 * lowest-price-quote property list (LPQ). The result is either a rates-shaped or a lat/lng-shaped
 * response. The LPQ list is first filtered by migration status, by price (in rates mode only) and
 * by brand. Surviving items are enriched from the offline property store, have miles converted to
 * meters, and are sorted with this class as the Comparator. merge then walks both lists with two
 * indices, asks the subclass's compareItems which item goes next, and appends to five parallel
 * lists (rates, properties, basic info, images, contact info). PIR entries are reused by position,
 * while each LPQ property is turned into new records that prefer offline-store data and fall back
 * to the quote's own fields.
 */
package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.Addresses;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.Link;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRates;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRatesResponse;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.Rates;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.Properties;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.LowestPrice;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.Property;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfoRow;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.TripsResponseBuilder;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.ui.common.BrandLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Merges a PropertiesInRegionResponse and an SPGLowestPriceQuoteResponse into a single object.
 */
public abstract class LPQMerger implements Comparator<Property> {
    private static final String TAG = LPQMerger.class.getSimpleName();

    /**
     * Result values for compareItems as merge reads them: LESS_THAN or lower, or EQUAL, puts the
     * PIR item first, so ties go to PIR and only a positive result takes the LPQ item first.
     */
    protected static final int LESS_THAN = -1;
    protected static final int EQUAL = 0;
    protected static final int GREATER_THAN = 1;

    /**
     * Quote amounts are multiplied by this and tagged with LPQ_DECIMAL_PLACE, so 129.5 is stored
     * as origin value 12950 with decimal point 2, meaning 129.50.
     */
    private static final int LPQ_DECIMAL_MULTIPLIER = 100;
    private static final int LPQ_DECIMAL_PLACE = 2;

    /**
     * Evaluated once when the class loads and empty in production, so names stay unchanged there.
     * Elsewhere the first marker is appended to names built from an offline-store row and the
     * second to names built only from quote data.
     */
    public static final String EPIC_VALHALLA_NAME_INDICATOR = (AppUtils.isProductionEnvironment()) ? "" : " [EV]";
    public static final String VALHALLA_VALHALLA_NAME_INDICATOR = (AppUtils.isProductionEnvironment()) ? "" : " [VV]";

    /**
     * Offline property store used for row and cached-image lookups. It is package-visible because
     * LPQMerger_MembersInjector assigns it directly, which the constructor triggers before setting
     * any other field.
     */
    @Inject PropertyInfoManager mPropertyInfoManager;

    private PropertiesInRegionResponse mPirResponse;
    /**
     * Starts as the raw quote list and is replaced by the filtered, sorted list on each getMerged
     * call; merge and getLpqPropertyList read this field.
     */
    private List<Property> mLpqPropertyList;
    private SPGPropertyConfigResponse mSPGPropertyConfigResponse;
    private String mRateType;
    private String mValhallaRateType;
    /**
     * Brand codes to keep; null, an empty list, or a first entry that is the empty string all mean
     * no brand filtering.
     */
    private List<String> mBrandsFilter;

    public LPQMerger(PropertiesInRegionResponse pirResponse, SPGLowestPriceQuoteResponse spgLpqResponse, SPGPropertyConfigResponse spgPropertyConfigResponse,
                     String rateType, String valhallaRateType, List<String> brandsFilter) {
        // Injection must come first so mPropertyInfoManager is set; it goes through the
        // application instance's component, so MainApplication must already have an instance.
        MainApplication.getInstance().getMainComponent().inject(this);
        mPirResponse = pirResponse;
        // A missing level anywhere in the quote response yields an empty list, so merge then
        // copies only PIR entries.
        if (spgLpqResponse != null && spgLpqResponse.getPropertySearchResponse() != null && spgLpqResponse.getPropertySearchResponse().getProperties() != null &&
                spgLpqResponse.getPropertySearchResponse().getProperties().getProperty() != null) {

            mLpqPropertyList = spgLpqResponse.getPropertySearchResponse().getProperties().getProperty();
        } else {
            mLpqPropertyList = new ArrayList<>(0);
        }


        // Must be non-null whenever the quote list holds non-null items, because
        // filterAndSortLpqProperties and getLpqPropertyInfoRow call it for each one.
        mSPGPropertyConfigResponse = spgPropertyConfigResponse;
        mRateType = rateType;
        mValhallaRateType = valhallaRateType;
        mBrandsFilter = brandsFilter;
    }

    /**
     * Merge the PirResponse and the SpgLpqResponse into a single LowestAvailableRatesResponse object.
     *
     * @return LowestAvailableRatesResponse
     */
    public LowestAvailableRatesResponse getMergedLarResponse() {
        // Filtering must run before merge, which indexes mLpqPropertyList directly. Passing true
        // drops quote properties without a lowest price. A second call re-filters the already
        // filtered list.
        mLpqPropertyList = filterAndSortLpqProperties(mLpqPropertyList, mSPGPropertyConfigResponse, true);
        LowestAvailableRatesResponse response = new LowestAvailableRatesResponse();
        // The cast holds because merge fills and returns the very object passed in.
        return (LowestAvailableRatesResponse) merge(response, mPirResponse, mLpqPropertyList, mSPGPropertyConfigResponse);
    }

    /**
     * Merge the PirResponse and the SpgLpqResponse into a single PropertiesByLatLngResponse object.
     *
     * @return PropertiesByLatLngResponse
     */
    public PropertiesByLatLngResponse getMergedPbllResponse() {
        // Passing false keeps properties without prices. For those, populateLowestAvailableRates
        // can return null, and merge then adds no rates entry but still adds the other four
        // records.
        mLpqPropertyList = filterAndSortLpqProperties(mLpqPropertyList, mSPGPropertyConfigResponse, false);
        PropertiesByLatLngResponse response = new PropertiesByLatLngResponse();
        return (PropertiesByLatLngResponse) merge(response, mPirResponse, mLpqPropertyList, mSPGPropertyConfigResponse);
    }

    /**
     * merge calls getPIRItem with its PIR position and getLPQItem with its position in the
     * filtered LPQ list, then hands both to compareItems.
     */
    protected abstract Object getPIRItem(int position);

    protected abstract Object getLPQItem(int position);

    protected abstract int compareItems(Object pirItem, Object lpqItem);

    protected PropertiesInRegionResponse getPirResponse() {
        return mPirResponse;
    }

    /**
     * Returns the raw quote list before any getMerged call and the filtered, sorted list
     * afterwards.
     */
    protected List<Property> getLpqPropertyList() {
        return mLpqPropertyList;
    }

    /**
     * Builds a new list of quote items that pass three checks in order: not migrated per the
     * config, priced when checkForEpic is set, and matching the brand filter. Passing items are
     * mutated in place (brand, city, distance) before the list is sorted with this class's
     * compare. Null items are dropped silently, and a null input gives an empty list.
     */
    private List<Property> filterAndSortLpqProperties(final List<Property> lpqItemList, SPGPropertyConfigResponse spgPropertyConfigResponse, boolean checkForEpic) {
        List<Property> filteredLpqItemList = new ArrayList<>();
        if (lpqItemList != null) {
            for (int i = 0; i < lpqItemList.size(); i++) {
                Property lpqItem = lpqItemList.get(i);
                if (lpqItem != null) {
                    // don't merge migrated valhalla properties
                    String hotelCode = lpqItem.getHotelCode();
                    if (!spgPropertyConfigResponse.isValhallaPropertyMigrated(hotelCode)) {
                        // The price check applies only when checkForEpic is true. It needs a
                        // non-null lowest-prices holder, a non-null getLowestPrice and a non-empty
                        // getLowestPriceList.
                        if (!checkForEpic ||
                                (lpqItem.getLowestPrices() != null && lpqItem.getLowestPrices().getLowestPrice() != null && !lpqItem.getLowestPrices().getLowestPriceList().isEmpty())) {
                            // use info from epic property cache if available
                            PropertyInfoRow epicProperty = getLpqPropertyInfoRow(lpqItem);
                            // Offline-store values override the quote's brand and city only when
                            // non-empty; the brand name is then looked up again from the new brand
                            // code.
                            if (epicProperty != null) {
                                if (StringUtils.isNotEmpty(epicProperty.getBrand())) {
                                    lpqItem.setBrandCode(epicProperty.getBrand());
                                    lpqItem.setBrandName(BrandLookup.getBrandName(lpqItem.getBrandCode()));
                                }
                                if (StringUtils.isNotEmpty(epicProperty.getCity())) {
                                    lpqItem.setCity(epicProperty.getCity());
                                }
                            }
                            // skip properties whose brand isn't in the brands filter
                            if (mBrandsFilter == null || mBrandsFilter.isEmpty() ||
                                    StringUtils.equals("", mBrandsFilter.get(0)) ||
                                    mBrandsFilter.contains(BrandLookup.getBrandCode(lpqItem.getBrandCode()))) {

                                // correct incorrect unit of measure code and calculate distance
                                try {
                                    // Only a unit code equal to miles, ignoring case, is
                                    // converted. The distance is rewritten in meters and the unit
                                    // set to meters, so every later getDistance read, including
                                    // populateLowestAvailableRates and populateProperties, sees
                                    // meters.
                                    if (lpqItem.getRelativePosition() != null && StringUtils.equalsIgnoreCase(lpqItem.getRelativePosition().getUnitOfMeasureCode(), "miles")) {
                                        Double distance = lpqItem.getRelativePosition().getDistance();
                                        lpqItem.getRelativePosition().setDistance(Double.toString(UnitConverter.milesToMeters(distance)));
                                        lpqItem.getRelativePosition().setUnitOfMeasureCode("meters");
                                    }
                                } catch (Exception e) {
                                    // A failed conversion is only logged; the item is still added
                                    // with whatever distance and unit it holds at that point.
                                    Log2.error(TAG, "Exception parsing LPQ distance", e);
                                }

                                Log2.info(TAG, "Adding: " + lpqItem.getHotelCode() + " " + lpqItem.getHotelName());
                                filteredLpqItemList.add(lpqItem);
                            } else {
                                Log2.info(TAG, "Filtering Brand: " + lpqItem.getHotelCode() + " " + lpqItem.getHotelName());
                            }
                        } else {
                            Log2.info(TAG, "Filtering No Price: " + lpqItem.getHotelCode() + " " + lpqItem.getHotelName());
                        }
                    } else {
                        Log2.info(TAG, "Filtering Migrated: " + lpqItem.getHotelCode() + " " + lpqItem.getHotelName());
                    }
                }
            }

            // Sorted with this object as Comparator, so the subclass's compare decides the LPQ
            // order that merge walks.
            Collections.sort(filteredLpqItemList, this);
        }
        return filteredLpqItemList;
    }

    /**
     * Two-pointer merge into mergedResponse's five parallel lists, in the order chosen by
     * compareItems. PIR records are reused by position; each LPQ property is converted into new
     * records.
     */
    private PropertiesInRegionResponse merge(PropertiesInRegionResponse mergedResponse, PropertiesInRegionResponse pirResponse, final List<Property> lpqItemList, SPGPropertyConfigResponse spgPropertyConfigResponse) {
        // The PIR length comes from the rates list when present, otherwise from the properties
        // list. A null response gives 0, so only LPQ items are emitted.
        int pirSize = 0;
        if (pirResponse != null) {
            if (pirResponse.getLowestAvailableRates() != null) {
                pirSize = pirResponse.getLowestAvailableRates().size();
            } else if (pirResponse.getPropertiesList() != null) {
                pirSize = pirResponse.getPropertiesList().size();
            }
        }

        int lpqItemListSize = 0;
        if (lpqItemList != null) {
            lpqItemListSize = lpqItemList.size();
        }
        // Used only as the initial capacity of the five output lists.
        int combinedSize = pirSize + lpqItemListSize;

        // Each PIR list is bounded on its own: a position beyond a shorter list yields null for
        // that record. Nulls are never added, so the output lists can end up with different
        // lengths.
        int pirAvailableRatesSize = 0;
        int pirPropertiesSize = 0;
        int pirPropertyBasicInfoSize = 0;
        int pirPropertyPrimaryImagesSize = 0;
        int pirPropertyContactInfoSize = 0;
        if (pirResponse != null) {
            if (pirResponse.getLowestAvailableRates() != null) pirAvailableRatesSize = pirResponse.getLowestAvailableRates().size();
            if (pirResponse.getPropertiesList() != null) pirPropertiesSize = pirResponse.getPropertiesList().size();
            if (pirResponse.getBasicInformation() != null) pirPropertyBasicInfoSize = pirResponse.getBasicInformation().size();
            if (pirResponse.getPrimaryImages() != null) pirPropertyPrimaryImagesSize = pirResponse.getPrimaryImages().size();
            if (pirResponse.getContactInformation() != null) pirPropertyContactInfoSize = pirResponse.getContactInformation().size();
        }

        LowestAvailableRates currentAvailableRates;
        Properties currentProperties;
        PropertyBasicInformation currentPrimaryBasicInformation;
        PropertyPrimaryImages currentPrimaryImages;
        PropertyContactInformation currentContactInformation;
        int pirIndex = 0;
        int lpqIndex = 0;

        // Total and body params are copied from PIR as they are and are not recomputed from the
        // merged lists.
        if (pirResponse != null) {
            mergedResponse.setTotal(pirResponse.getTotal());
            mergedResponse.setLowestAvailableRatesBodyParams(pirResponse.getLowestAvailableRatesBodyParams());
            mergedResponse.setPropertiesByLatLngBodyParams(pirResponse.getPropertiesByLatLngBodyParams());
        }
        mergedResponse.setLowestAvailableRates(new ArrayList<LowestAvailableRates>(combinedSize));
        mergedResponse.setPropertiesList(new ArrayList<Properties>(combinedSize));
        mergedResponse.setBasicInformation(new ArrayList<PropertyBasicInformation>(combinedSize));
        mergedResponse.setPrimaryImages(new ArrayList<PropertyPrimaryImages>(combinedSize));
        mergedResponse.setContactInformation(new ArrayList<PropertyContactInformation>(combinedSize));

        // Runs while both sides have items, so when it ends one side is exhausted and at most one
        // of the two loops below does any work. Example: PIR [p0, p1] and LPQ [q0]. compare(p0,
        // q0) = -1 emits p0, compare(p1, q0) = 1 emits q0, and the PIR loop below then emits p1.
        while (pirIndex < pirSize && lpqIndex < lpqItemListSize) {
            // Reads the field rather than lpqItemList; both are the same list when called from the
            // getMerged methods.
            Property spgResponseItem = mLpqPropertyList.get(lpqIndex);
            int result = compareItems(getPIRItem(pirIndex), getLPQItem(lpqIndex));
            // Same as result <= 0, so ties emit the PIR item first.
            if (result <= LESS_THAN || result == EQUAL) {
                // add PIR information to response first
                if (pirIndex < pirAvailableRatesSize) {
                    currentAvailableRates = pirResponse.getLowestAvailableRates().get(pirIndex);
                } else {
                    currentAvailableRates = null;
                }

                if (pirIndex < pirPropertiesSize) {
                    currentProperties = pirResponse.getPropertiesList().get(pirIndex);
                } else {
                    currentProperties = null;
                }

                if (pirIndex < pirPropertyBasicInfoSize) {
                    currentPrimaryBasicInformation = pirResponse.getBasicInformation().get(pirIndex);
                } else {
                    currentPrimaryBasicInformation = null;
                }

                if (pirIndex < pirPropertyPrimaryImagesSize) {
                    currentPrimaryImages = pirResponse.getPrimaryImages().get(pirIndex);
                } else {
                    currentPrimaryImages = null;
                }

                if (pirIndex < pirPropertyContactInfoSize) {
                    currentContactInformation = pirResponse.getContactInformation().get(pirIndex);
                } else {
                    currentContactInformation = null;
                }
                pirIndex++;
            } else {

                // The offline row is looked up once and shared by the three builders that can use
                // it.
                PropertyInfoRow spgProperty = getLpqPropertyInfoRow(spgResponseItem);

                currentAvailableRates = populateLowestAvailableRates(spgResponseItem);
                currentProperties = populateProperties(spgResponseItem);
                currentPrimaryBasicInformation = populatePropertyBasicInformation(spgResponseItem, spgProperty);
                currentPrimaryImages = populatePropertyPrimaryImages(spgResponseItem, spgPropertyConfigResponse, spgProperty);
                currentContactInformation = populatePropertyContactInformation(spgResponseItem, spgProperty);
                lpqIndex++;
            }

            // A null record, such as rates for a property without a price list, is skipped for
            // that list only.
            if (currentAvailableRates != null && mergedResponse.getLowestAvailableRates() != null) {
                mergedResponse.getLowestAvailableRates().add(currentAvailableRates);
            }

            if (currentProperties != null && mergedResponse.getPropertiesList() != null) {
                mergedResponse.getPropertiesList().add(currentProperties);
            }

            if (currentPrimaryBasicInformation != null) {
                mergedResponse.getBasicInformation().add(currentPrimaryBasicInformation);
            }

            if (currentPrimaryImages != null) {
                mergedResponse.getPrimaryImages().add(currentPrimaryImages);
            }

            if (currentContactInformation != null) {
                mergedResponse.getContactInformation().add(currentContactInformation);
            }
        }

        // Remaining SPG objects
        while (lpqIndex < lpqItemListSize) {
            // Appends LPQ items left after the PIR side ran out, converting each just as the main
            // loop's LPQ branch does.
            Property spgResponse = lpqItemList.get(lpqIndex);
            PropertyInfoRow spgProperty = getLpqPropertyInfoRow(spgResponse);

            currentAvailableRates = populateLowestAvailableRates(spgResponse);
            currentProperties = populateProperties(spgResponse);
            currentPrimaryBasicInformation = populatePropertyBasicInformation(spgResponse, spgProperty);
            currentPrimaryImages = populatePropertyPrimaryImages(spgResponse, spgPropertyConfigResponse, spgProperty);
            currentContactInformation = populatePropertyContactInformation(spgResponse, spgProperty);

            if (currentAvailableRates != null && mergedResponse.getLowestAvailableRates() != null) {
                mergedResponse.getLowestAvailableRates().add(currentAvailableRates);
            }

            if (currentProperties != null && mergedResponse.getPropertiesList() != null) {
                mergedResponse.getPropertiesList().add(currentProperties);
            }

            if (currentPrimaryBasicInformation != null) {
                mergedResponse.getBasicInformation().add(currentPrimaryBasicInformation);
            }

            if (currentPrimaryImages != null) {
                mergedResponse.getPrimaryImages().add(currentPrimaryImages);
            }

            if (currentContactInformation != null) {
                mergedResponse.getContactInformation().add(currentContactInformation);
            }

            lpqIndex++;
        }

        // Remaining PIR objects
        while (pirIndex < pirSize) {
            // Appends the remaining PIR entries by position, with the same per-list bounds as the
            // main loop.
            if (pirIndex < pirAvailableRatesSize) {
                currentAvailableRates = pirResponse.getLowestAvailableRates().get(pirIndex);
            } else {
                currentAvailableRates = null;
            }

            if (pirIndex < pirPropertiesSize) {
                currentProperties = pirResponse.getPropertiesList().get(pirIndex);
            } else {
                currentProperties = null;
            }

            if (pirIndex < pirPropertyBasicInfoSize) {
                currentPrimaryBasicInformation = pirResponse.getBasicInformation().get(pirIndex);
            } else {
                currentPrimaryBasicInformation = null;
            }

            if (pirIndex < pirPropertyPrimaryImagesSize) {
                currentPrimaryImages = pirResponse.getPrimaryImages().get(pirIndex);
            } else {
                currentPrimaryImages = null;
            }

            if (pirIndex < pirPropertyContactInfoSize) {
                currentContactInformation = pirResponse.getContactInformation().get(pirIndex);
            } else {
                currentContactInformation = null;
            }

            if (currentAvailableRates != null && mergedResponse.getLowestAvailableRates() != null) {
                mergedResponse.getLowestAvailableRates().add(currentAvailableRates);
            }

            if (currentProperties != null && mergedResponse.getPropertiesList() != null) {
                mergedResponse.getPropertiesList().add(currentProperties);
            }

            if (currentPrimaryBasicInformation != null) {
                mergedResponse.getBasicInformation().add(currentPrimaryBasicInformation);
            }

            if (currentPrimaryImages != null) {
                mergedResponse.getPrimaryImages().add(currentPrimaryImages);
            }

            if (currentContactInformation != null) {
                mergedResponse.getContactInformation().add(currentContactInformation);
            }

            pirIndex++;
        }

        return mergedResponse;
    }

    /**
     * Maps a quote property to its offline row in two steps: hotel code to config property, then
     * that property's marsha code to a PropertyInfoManager row. It returns null when the config
     * has no such property or the marsha code is empty; otherwise it returns whatever getRow
     * gives.
     */
    private PropertyInfoRow getLpqPropertyInfoRow(Property spgResponseItem) {
        PropertyInfoRow spgProperty = null;
        com.pelridor.mrt.core.network.services.spg.property_config.response.Property valhallaProperty = mSPGPropertyConfigResponse.getValhallaProperty(spgResponseItem.getHotelCode());
        if (valhallaProperty != null) {
            String marshaCode = valhallaProperty.getMarshaCode();
            if (!StringUtils.isEmpty(marshaCode)) {
                spgProperty = mPropertyInfoManager.getRow(marshaCode);
            }
        }
        return spgProperty;
    }

    /**
     * Returns null when the quote has no price list, otherwise one rates record linked to the
     * hotel code. Award rates keep their input order and the single cheapest cash rate is appended
     * after them. For example, cash 150, award 20000 points and cash 120 give [award, 120].
     */
    private LowestAvailableRates populateLowestAvailableRates(Property spgResponseItem) {
        LowestAvailableRates currentAvailableRates = null;
        if (spgResponseItem.getLowestPrices() != null && spgResponseItem.getLowestPrices().getLowestPriceList() != null) {
            currentAvailableRates = new LowestAvailableRates();

            List<Rates> ratesList = new ArrayList<>(spgResponseItem.getLowestPrices().getLowestPriceList().size());
            // Award rates are all kept; of the other rates only the cheapest one is returned.
            Rates bestRate = null;
            for (LowestPrice lowestPrice : spgResponseItem.getLowestPrices().getLowestPriceList()) {
                Rates currentRates = new Rates();
                // Every rate is marked available and gets a rate category built from the plan
                // code, the rate preference and the two configured rate types.
                currentRates.setStatus(new Type(null, "available", null, null, null));
                currentRates.setRateCategory(TripsResponseBuilder.buildRateCategory(false, lowestPrice.getRatePlanCode(), lowestPrice.getRatePref(), mRateType, mValhallaRateType));

                List<RateAmount> rateAmountList = new ArrayList<>();
                RateAmount rateAmount = new RateAmount();
                Amount amount = new Amount();
                amount.setOriginCurrency(lowestPrice.getCurrencyCode());
                // Scaled to hundredths, see LPQ_DECIMAL_MULTIPLIER. The locale currency is set to
                // the same code, so no conversion happens here.
                amount.setOriginValue(lowestPrice.getAmountBeforeTax() * LPQ_DECIMAL_MULTIPLIER);
                amount.setOriginValueDecimalPoint(LPQ_DECIMAL_PLACE);
                amount.setLocaleCurrency(lowestPrice.getCurrencyCode());
                rateAmount.setAmount(amount);
                if (lowestPrice.getAwardInfo() != null && lowestPrice.getAwardInfo().getAvgPoints() != null) {
                    rateAmount.setPoints(lowestPrice.getAwardInfo().getAvgPoints());
                    rateAmount.setRateMode(new Type(null, "first-night-lowest-stay", null, null, null));
                    rateAmountList.add(rateAmount);
                    currentRates.setRateAmounts(rateAmountList);
                    ratesList.add(currentRates);
                    // Award rates bypass the cheapest-cash comparison.
                    continue;
                } else {
                    rateAmount.setRateMode(new Type(null, "lowest-average-nightly-rate", null, null, null));
                    rateAmountList.add(rateAmount);
                    currentRates.setRateAmounts(rateAmountList);
                    // Strict less-than, so among equal cash prices the first one seen is kept.
                    if (bestRate == null || (currentRates.getLowestAverageNightlyRateAmount().getAmount().getOriginValue() < bestRate.getLowestAverageNightlyRateAmount().getAmount().getOriginValue())) {
                        bestRate = currentRates;
                    }
                }
            }

            if (bestRate != null) {
                ratesList.add(bestRate);
            }

            currentAvailableRates.setLinks(Collections.singletonList(new Link(spgResponseItem.getHotelCode(), "properties")));
            // Distance defaults to 0 when missing, whereas populateProperties leaves it unset.
            if (spgResponseItem.getRelativePosition() != null && spgResponseItem.getRelativePosition().getDistance() != null) {
                currentAvailableRates.setDistance(spgResponseItem.getRelativePosition().getDistance());
            } else {
                currentAvailableRates.setDistance(0d);
            }
            currentAvailableRates.setRates(ratesList);
        }
        return currentAvailableRates;
    }

    /**
     * Always returns a record with the hotel code as id, so every LPQ item adds a properties
     * entry.
     */
    private Properties populateProperties(Property spgResponseItem) {
        Properties currentProperties = new Properties();
        currentProperties.setId(spgResponseItem.getHotelCode());
        if (spgResponseItem.getRelativePosition() != null && spgResponseItem.getRelativePosition().getDistance() != null) {
            currentProperties.setDistance(spgResponseItem.getRelativePosition().getDistance());
        }
        return currentProperties;
    }

    /**
     * Prefers a record built from the offline row, tagged with EPIC_VALHALLA_NAME_INDICATOR. With
     * no row, or if the builder returns null, it builds one from quote fields, flagged
     * setIsValhalla(true) and tagged with VALHALLA_VALHALLA_NAME_INDICATOR.
     */
    private PropertyBasicInformation populatePropertyBasicInformation(Property spgResponseItem, PropertyInfoRow spgPropertyFromDb) {
        PropertyBasicInformation currentPrimaryBasicInformation = null;
        if (spgPropertyFromDb != null) {
            currentPrimaryBasicInformation = TripsResponseBuilder.buildPropertyBasicInformation(spgPropertyFromDb, spgResponseItem.getHotelCode());
            if (currentPrimaryBasicInformation != null) {
                currentPrimaryBasicInformation.setName(currentPrimaryBasicInformation.getName() + EPIC_VALHALLA_NAME_INDICATOR);
            }
        }

        if (currentPrimaryBasicInformation == null) {
            currentPrimaryBasicInformation = new PropertyBasicInformation();
            currentPrimaryBasicInformation.setIsValhalla(true);
            // Ids are the hotel code plus a suffix; for example, ABC gives ABC.basic-information,
            // and the image and contact builders use .primary-images and .contact-information.
            currentPrimaryBasicInformation.setId(spgResponseItem.getHotelCode() + ".basic-information");
            currentPrimaryBasicInformation.setLinks(Collections.singletonList(new Link(spgResponseItem.getHotelCode(), "properties")));
            currentPrimaryBasicInformation.setName(spgResponseItem.getHotelName() + VALHALLA_VALHALLA_NAME_INDICATOR);
            currentPrimaryBasicInformation.setBrand(new Brand(spgResponseItem.getBrandCode(), spgResponseItem.getBrandName()));
            currentPrimaryBasicInformation.setCategory(spgResponseItem.getSpgCategoryCode());
            // Null or unparseable coordinates are logged and left unset. If latitude fails,
            // longitude is not attempted, and the record is still returned.
            try {
                currentPrimaryBasicInformation.setLatitude(Double.parseDouble(spgResponseItem.getLatitude()));
                currentPrimaryBasicInformation.setLongitude(Double.parseDouble(spgResponseItem.getLongitude()));
            } catch (Exception e) {
                Log2.error(TAG, "Exception parsing LPQ Longitude/Latitude", e);
            }
        }
        return currentPrimaryBasicInformation;
    }

    /**
     * Tries the offline-store builder first. Otherwise it makes a record with id and link, then
     * looks for a cached image under the config property's marsha code, then under its own code. A
     * found image is renamed to the hotel code plus _main01_r. With no image, the record has no
     * images but is still returned and added by merge.
     */
    private PropertyPrimaryImages populatePropertyPrimaryImages(Property spgResponse, SPGPropertyConfigResponse
            spgPropertyConfigResponse, PropertyInfoRow spgPropertyFromDb) {
        PropertyPrimaryImages currentPrimaryImages = null;
        // try to get primary images from local db first
        if (spgPropertyFromDb != null) {
            currentPrimaryImages = TripsResponseBuilder.buildPrimaryImages(spgPropertyFromDb, mPropertyInfoManager, spgPropertyConfigResponse, spgResponse.getHotelCode());
        }

        if (currentPrimaryImages == null) {
            // if we don't have an image from local db, then use property config to get image.
            currentPrimaryImages = new PropertyPrimaryImages();
            currentPrimaryImages.setId(spgResponse.getHotelCode() + ".primary-images");
            currentPrimaryImages.setLinks(Collections.singletonList(new Link(spgResponse.getHotelCode(), "properties")));
            com.pelridor.mrt.core.network.services.spg.property_config.response.Property valhallaProperty = spgPropertyConfigResponse.getValhallaProperty(spgResponse.getHotelCode());
            if (valhallaProperty != null) {
                Image nonAbstractImage = ImageUrls.getCachedPropertyImage(mPropertyInfoManager, valhallaProperty.getMarshaCode());
                if (nonAbstractImage == null) {
                    nonAbstractImage = ImageUrls.getCachedPropertyImage(mPropertyInfoManager, valhallaProperty.getValhallaCode());
                }
                if (nonAbstractImage != null) {
                    nonAbstractImage.setName(spgResponse.getHotelCode() + "_main01_r");
                    List<Image> spgImageList = Collections.singletonList(nonAbstractImage);
                    currentPrimaryImages.setImages(spgImageList);
                }
            }
        }
        return currentPrimaryImages;
    }

    private PropertyContactInformation populatePropertyContactInformation(Property spgResponse, PropertyInfoRow spgPropertyFromDb) {
        PropertyContactInformation currentContactInformation = null;
        if (spgPropertyFromDb != null) {
            currentContactInformation = TripsResponseBuilder.buildPropertyContactInformation(spgPropertyFromDb, spgResponse.getHotelCode());
            // No filling happens when the built record has no address.
            if (currentContactInformation != null && currentContactInformation.getAddress() != null) {
                if (StringUtils.isEmpty(currentContactInformation.getAddress().getLine1()) &&
                        spgResponse.getAddress() != null && spgResponse.getAddress().getLine() != null &&
                        !spgResponse.getAddress().getLine().isEmpty()) {
                    currentContactInformation.getAddress().setLine1(spgResponse.getAddress().getLine().get(0));
                }
                if (StringUtils.isEmpty(currentContactInformation.getAddress().getCity()) &&
                        StringUtils.isNotEmpty(spgResponse.getCity())) {
                    currentContactInformation.getAddress().setCity(spgResponse.getCity());
                }
                if (currentContactInformation.getAddress().getStateProvince() == null || StringUtils.isEmpty(currentContactInformation.getAddress().getStateProvince().getCode())) {
                    currentContactInformation.getAddress().
                            setStateProvince(new Type(null, spgResponse.getStateCode(), spgResponse.getStateName(), null, null));
                }
                if (StringUtils.isEmpty(currentContactInformation.getAddress().getPostalCode())) {
                    currentContactInformation.getAddress().setPostalCode(spgResponse.getPostalCode());
                }
                if (currentContactInformation.getAddress().getCountry() == null || StringUtils.isEmpty(currentContactInformation.getAddress().getCountry().getCode())) {
                    currentContactInformation.getAddress().
                            setCountry(new Type(null, spgResponse.getCountryCode(), spgResponse.getCountryName(), null, null));
                }
            }
        }
        if (currentContactInformation == null) {
            currentContactInformation = new PropertyContactInformation();
            currentContactInformation.setId(spgResponse.getHotelCode() + ".contact-information");
            currentContactInformation.setLinks(Collections.singletonList(new Link(spgResponse.getHotelCode(), "properties")));

            Addresses addresses = new Addresses();
            if (spgResponse.getAddress() != null && spgResponse.getAddress().getLine() != null && !spgResponse.getAddress().getLine().isEmpty()) {
                addresses.setLine1(spgResponse.getAddress().getLine().get(0));
            }
            addresses.setCity(spgResponse.getCity());
            addresses.setStateProvince(new Type(null, spgResponse.getStateCode(), spgResponse.getStateName(), null, null));
            addresses.setPostalCode(spgResponse.getPostalCode());
            addresses.setCountry(new Type(null, spgResponse.getCountryCode(), spgResponse.getCountryName(), null, null));
            currentContactInformation.setAddress(addresses);

            if (StringUtils.isNotEmpty(spgResponse.getMainPhoneNumber())) {
                currentContactInformation.setContactNumbers(Collections.singletonList(
                        new ContactNumber(spgResponse.getMainPhoneNumber(), new Type(null, "phone", null, null, null))
                ));
            }
        }
        return currentContactInformation;
    }

}
