/*
 * Supplies point values by index for the "+points" sort, which LPQMergingUtil.mergeLpqAndLar
 * selects with a LAR response that already has PBLL distances merged in and offline-database data
 * added. The LAR value is each rate entry's first-night points amount, and the LPQ value is the
 * first average-points award found in a property's lowest-price list. Both ordering hooks return
 * 0, so any two items or LPQ properties count as equal.
 */
package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRates;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRatesResponse;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.LowestPrice;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.Property;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;

import java.util.List;

public class LPQPointsMerger extends LPQMerger {

	public LPQPointsMerger(
			LowestAvailableRatesResponse pirResponse,
			SPGLowestPriceQuoteResponse lpqResponse,
			SPGPropertyConfigResponse propertyConfigResponse, String latitude,
			String longitude, List<String> propertyPriorities) {
		super(pirResponse, lpqResponse, propertyConfigResponse, latitude, longitude, propertyPriorities);
	}

	@Override
	protected int compareItems(Object item1, Object item2) {
		return 0;
	}

	@Override
	protected Integer getPIRItem(int index) {
		Integer pirItem = null;
		
		// The response and its rate list are null-checked, but index is not range-checked, so
		// callers must pass an index below the rate-list size or List.get throws.
		if (getPirResponse() != null && getPirResponse().getLowestAvailableRates() != null) {
			LowestAvailableRates item = getPirResponse().getLowestAvailableRates().get(index);
			if (item != null) {
				// A null entry or a missing first-night amount leaves the result null rather than
				// 0.
				RateAmount rateAmount = item.getFirstNightPointsRateAmount();
				if(rateAmount != null) {
					pirItem = rateAmount.getPoints();						
				}
			}
		}
		
		return pirItem;
	}

	@Override
	protected Integer getLPQItem(int index) {
		// An index past the end returns null instead of throwing: with 3 LPQ properties, index 3
		// gives null and index 2 reads the third.
		if (index >= getLpqPropertyList().size()) {
			return null;
		} else {
			return getPoints(getLpqPropertyList().get(index));
		}
	}

	@Override
	public int compare(Property lhs, Property rhs) {
		return 0;
	}
	
    /**
     * Scans the lowest-price list in order and stops at the first entry whose award info and
     * average points are both present. It returns null if no entry qualifies or any link above the
     * list is null.
     */
    private Integer getPoints(final Property prop) {
    	Integer points = null;
        if (prop != null && prop.getLowestPrices() != null && prop.getLowestPrices().getLowestPriceList() != null) {
                for (LowestPrice price : prop.getLowestPrices().getLowestPriceList()) {
                        if (price != null && price.getAwardInfo() != null  && price.getAwardInfo().getAvgPoints() != null){
                        	points = price.getAwardInfo().getAvgPoints();
                        	break;
                        }
                }
        }
        return points;
    }

}
