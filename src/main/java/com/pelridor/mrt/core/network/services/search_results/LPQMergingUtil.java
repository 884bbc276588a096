package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRates;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRatesResponse;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.Properties;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfoRow;
import com.pelridor.mrt.core.util.TripsResponseBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that filter lar and pbll responses against the offline property database, fill in
 * their include data, then merge them with the LPQ response through the LPQMerger subclass chosen
 * by the sort key.
 */
public class LPQMergingUtil {

    private static final String TAG = LPQMergingUtil.class.getSimpleName();

    /**
     * Filter sort and merge response from LAR and LPQ
     *
     * @param larResponse Original response from LAR
     * @param lpqResponse Original response from LPQ
     * @param propertyConfigResponse SPG property-config response
     * @param sort sort key
     * @param latitude latitude value from search params
     * @param longitude longitude value from search params
     * @param priorityList priority ordered list of marsha codes
     * @return final (merged) lar (merged with lpq) response, or null for an unsupported sort key
     */
    public static LowestAvailableRatesResponse mergeLpqAndLar(
            final LowestAvailableRatesResponse larResponse,
            final SPGLowestPriceQuoteResponse lpqResponse,
            final SPGPropertyConfigResponse propertyConfigResponse,
            final PropertiesByLatLngResponse pbllResponse,
            final PropertyInfoManager propertyInfoManager,
            final String sort, final String latitude,
            final String longitude, final List<String> priorityList) {

        // first merge lar with pbll, then populate it with property data from the database
        LowestAvailableRatesResponse populatedLarResponse = populateLarFromDatabase(mergeLarAndPll(larResponse, pbllResponse, sort), propertyInfoManager,
                propertyConfigResponse);

        // The sort key must match exactly, including the leading "+". Any other value, or null,
        // leaves the merger null.
        LPQMerger merger = null;
        if (StringUtils.equals("+distance", sort)) {
            merger = new LPQDistanceMerger(populatedLarResponse, lpqResponse, propertyConfigResponse, latitude, longitude,
                    priorityList);
        } else if (StringUtils.equals("+brand", sort)) {
            merger = new LPQBrandMerger(populatedLarResponse, lpqResponse, propertyConfigResponse, latitude, longitude,
                    priorityList);
        } else if (StringUtils.equals("+city", sort)) {
            merger = new LPQCityMerger(populatedLarResponse, lpqResponse, propertyConfigResponse, latitude, longitude,
                    priorityList);
        } else if (StringUtils.equals("+price", sort)) {
            merger = new LPQPriceMerger(populatedLarResponse, lpqResponse, propertyConfigResponse, latitude, longitude,
                    priorityList);
        } else if (StringUtils.equals("+points", sort)) {
            merger = new LPQPointsMerger(populatedLarResponse, lpqResponse, propertyConfigResponse, latitude, longitude,
                    priorityList);
        }

        // By this point the lar response has already been filtered and populated in place, even
        // though null is returned for an unsupported sort.
        if (merger == null) {
            return null;
        }

        return merger.getMergedLarResponse();
    }

    /**
     * Filter sort and merge response from PBLL and LPQ
     *
     * @param pbllResponse Original response from PBLL
     * @param lpqResponse Original response from LPQ
     * @param propertyConfigResponse SPG property-config response
     * @param sortKey sort key
     * @param priorityList priority ordered list of marsha codes
     * @return final (merged) pbll (merged with lpq) response, or null for an unsupported sort key
     */
    public static PropertiesByLatLngResponse mergeLpqAndPbll(
            final PropertiesByLatLngResponse pbllResponse,
            final SPGLowestPriceQuoteResponse lpqResponse,
            final SPGPropertyConfigResponse propertyConfigResponse,
            final PropertyInfoManager propertyInfoManager,
            final String sortKey, final List<String> priorityList) {

        // first populate pbll with property data from the database
        PropertiesByLatLngResponse populatedPbllResponse = populatePbllFromDatabase(pbllResponse, propertyInfoManager, propertyConfigResponse);

        // The pbll path supports only distance, brand and city sorting, and it passes null for
        // latitude and longitude.
        LPQMerger merger = null;
        if (StringUtils.equals("+distance", sortKey)) {
            merger = new LPQDistanceMerger(populatedPbllResponse, lpqResponse, propertyConfigResponse, null, null, priorityList);
        } else if (StringUtils.equals("+brand", sortKey)) {
            merger = new LPQBrandMerger(populatedPbllResponse, lpqResponse, propertyConfigResponse, null, null, priorityList);
        } else if (StringUtils.equals("+city", sortKey)) {
            merger = new LPQCityMerger(populatedPbllResponse, lpqResponse, propertyConfigResponse, null, null, priorityList);
        }

        if (merger != null) {
            return merger.getMergedPbllResponse();
        }

        return null;
    }

    /**
     * Remove lar entries whose properties are missing from the offline database and add
     * basic information, primary images and contact information for the remaining ones
     *
     * @param response lar response (already merged with pbll)
     * @param propertyInfoManager offline property manager
     * @param propertyConfigResponse SPG property config response
     * @return the same response, filtered and populated with database data
     */
    private static LowestAvailableRatesResponse populateLarFromDatabase(
            final LowestAvailableRatesResponse response,
            final PropertyInfoManager propertyInfoManager,
            final SPGPropertyConfigResponse propertyConfigResponse) {

        // The set removes duplicate codes so each is looked up once. Empty or null codes are
        // skipped and never looked up.
        Set<String> marshaCodes = new HashSet<>();
        for (LowestAvailableRates rates : response.getLowestAvailableRates()) {
            final String marshaCode = rates.getMarshaCode();
            if (StringUtils.isNotEmpty(marshaCode)) {
                marshaCodes.add(marshaCode);

            }
        }

        // look up marsha codes in property info table
        Map<String, PropertyInfoRow> propertyInfoRowMap = propertyInfoManager.getRowsByCode(marshaCodes);
        // The database is queried with the codes as given but read back with lower-cased keys.
        // When the map holds at least as many rows as there are distinct codes, the scan for
        // missing codes is skipped.
        if (marshaCodes.size() > propertyInfoRowMap.size()) {
            List<String> missingMarshaCodes = new ArrayList<>();
            for (String marshaCode : marshaCodes) {
                final PropertyInfoRow row =  propertyInfoRowMap.get(StringUtils.lowerCase(marshaCode));
                if (row == null) {
                    // if database does not contain property information, drop the property
                    missingMarshaCodes.add(marshaCode);
                }
            }

            // Iterator.remove edits the response's own list in place while walking it. Matching
            // uses the exact code string that was collected above.
            if (!missingMarshaCodes.isEmpty() ) {
                List<LowestAvailableRates> larList = response.getLowestAvailableRates();
                Iterator<LowestAvailableRates> itr = larList.iterator();
                while (itr.hasNext()) {
                    if (missingMarshaCodes.contains(itr.next().getMarshaCode())) {
                        itr.remove();
                    }
                }
            }
        }

        // Information is appended in lar order, one entry per lar entry with a non-empty code.
        // Entries without a code get nothing, so these lists can be shorter than the lar list.
        // Existing items in the lists are kept.
        for (LowestAvailableRates rates : response.getLowestAvailableRates()) {
            final String marshaCode = rates.getMarshaCode();
            if (StringUtils.isNotEmpty(marshaCode)) {
                final PropertyInfoRow row =  propertyInfoRowMap.get(StringUtils.lowerCase(marshaCode));
                response.getBasicInformation().add(TripsResponseBuilder.buildPropertyBasicInformation(row, null));
                response.getPrimaryImages().add(TripsResponseBuilder.buildPrimaryImages(row, propertyInfoManager, propertyConfigResponse, null));
                response.getContactInformation().add(TripsResponseBuilder.buildPropertyContactInformation(row, null));
            }
        }

        return response;
    }

    /**
     * Remove pbll properties that are not migrated or are missing from the offline database
     * and add basic information, primary images and contact information for the remaining ones
     *
     * @param response pbll response
     * @param propertyInfoManager offline property manager
     * @param propertyConfigResponse SPG property config response
     * @return the same response, filtered and populated with database data
     */
    private static PropertiesByLatLngResponse populatePbllFromDatabase(
            final PropertiesByLatLngResponse response,
            final PropertyInfoManager propertyInfoManager,
            final SPGPropertyConfigResponse propertyConfigResponse) {

        // Only properties the config does not know, or knows as migrated, are looked up in the
        // database. The rest are native and are removed, even those with an empty id.
        Set<String> marshaCodes = new HashSet<>();
        List<String> nativeMarshaCodes = new ArrayList<>();
        for (Properties property : response.getPropertiesList()) {

            final String marshaCode = property.getId();

            final Property prop = propertyConfigResponse.getMarshaProperty(marshaCode);

            if (prop == null || prop.isMigrated()) {
                if (StringUtils.isNotEmpty(marshaCode)) {
                    marshaCodes.add(marshaCode);
                }
            } else {
                // this is a native property and should be removed from the list originally returned.
                nativeMarshaCodes.add(marshaCode);
            }
        }

        // look up marsha codes in property info table
        Map<String, PropertyInfoRow> propertyInfoRowMap = propertyInfoManager.getRowsByCode(marshaCodes);
        // Codes missing from the database go into the same removal list as the native ones, so a
        // single pass below removes both kinds.
        if (marshaCodes.size() > propertyInfoRowMap.size()) {
            for (String marshaCode : marshaCodes) {
                final PropertyInfoRow row =  propertyInfoRowMap.get(StringUtils.lowerCase(marshaCode));
                if (row == null) {
                    // if database does not contain property information, drop the property
                    nativeMarshaCodes.add(marshaCode);
                }
            }
        }

        // Removal compares each property's id by exact string equality.
        if (!nativeMarshaCodes.isEmpty() ) {
            List<Properties> propertiesList = response.getPropertiesList();
            Iterator<Properties> itr = propertiesList.iterator();
            while (itr.hasNext()) {
                if (nativeMarshaCodes.contains(itr.next().getId())) {
                    itr.remove();
                }
            }
        }

        // Appends information in the order of the filtered pbll list, skipping properties with an
        // empty id.
        for (Properties property : response.getPropertiesList()) {
            final String marshaCode = property.getId();
            if (StringUtils.isNotEmpty(marshaCode)) {
                final PropertyInfoRow row =  propertyInfoRowMap.get(StringUtils.lowerCase(marshaCode));
                response.getBasicInformation().add(TripsResponseBuilder.buildPropertyBasicInformation(row, null));
                response.getPrimaryImages().add(TripsResponseBuilder.buildPrimaryImages(row, propertyInfoManager, propertyConfigResponse, null));
                response.getContactInformation().add(TripsResponseBuilder.buildPropertyContactInformation(row, null));
            }
        }

        return response;
    }

    /**
     * Copy the distance of each pbll property onto the matching lar entry.
     * When sorting by distance, only lar entries matching a pbll property are kept,
     * in pbll order
     *
     * @param larResponse lar response
     * @param pbllResponse pbll response, may be null
     * @param sort sort order (used to filter out distance key)
     * @return the lar response with distances set
     */
    private static LowestAvailableRatesResponse mergeLarAndPll(
            final LowestAvailableRatesResponse larResponse,
            final PropertiesByLatLngResponse pbllResponse,
            final String sort) {

        // With no pbll response, the lar response is returned unchanged and no distances are set.
        if (pbllResponse != null) {

            // if sort is on distance, filters out props not in the pbll response
            List<LowestAvailableRates> filteredLarList = null;
            // A non-null filtered list both marks a distance sort and collects the entries to
            // keep.
            if (StringUtils.equals("+distance", sort)) {
                filteredLarList = new ArrayList<>(larResponse.getLowestAvailableRates().size());
            }

            // The outer loop walks pbll, so the filtered list follows pbll order. For example,
            // pbll [B, A] and lar [A, B, C] give [B, A]: C is dropped, and A and B get their
            // distances.
            for (Properties pblProps : pbllResponse.getPropertiesList()) {
                String pblMarshaCode = pblProps.getId();
                // find matching lar for each pbl entry
                for (LowestAvailableRates lar : larResponse.getLowestAvailableRates()) {
                    // Codes are matched ignoring case. The break means only the first matching lar
                    // entry gets the distance, and only that one is kept under a distance sort.
                    if (lar != null && StringUtils.equalsIgnoreCase(pblMarshaCode, lar.getMarshaCode())) {
                        lar.setDistance(pblProps.getDistance());
                        if (filteredLarList != null) { // add back to the list
                            filteredLarList.add(lar);
                        }
                        break;
                    }
                }
            }

            // if filtering, return the filtered (distance) list
            if (filteredLarList != null) {
                // This replaces the lar list with a new list. Entries that match no pbll property
                // are gone from the response.
                larResponse.setLowestAvailableRates(filteredLarList);
            }
        }

        return larResponse;
    }
}
