/*
 * Supplies price values by index for the "+price" sort, which LPQMergingUtil selects only when
 * merging LAR responses, since its PBLL path has no price branch. The LAR value is the lowest
 * average nightly rate, rounded with the decimal-point count that comes with it. The LPQ value is
 * the lowest price's amount before tax, and both are returned as Double. Both ordering hooks
 * return 0, so any two items or LPQ properties compare as equal.
 */
package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRates;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRatesResponse;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.LowestPrice;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.Property;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.util.UnitConverter;

import java.util.List;

public class LPQPriceMerger extends LPQMerger{

	public LPQPriceMerger(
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
	protected Double getPIRItem(int index) {
		Double pirItem = null;
		// Unlike the points variant, this range-checks index against the rate list, so an index at
		// or past its size yields null instead of throwing. Entries inside the range must be
		// non-null.
		if(getPirResponse() != null && getPirResponse().getLowestAvailableRates() != null && index < getPirResponse().getLowestAvailableRates().size()) {
			LowestAvailableRates item = getPirResponse().getLowestAvailableRates().get(index);
			RateAmount rateAmount = item.getLowestAverageNightlyRateAmount();
			if(rateAmount != null) {
				Amount amount = rateAmount.getAmount();
				// Amount, origin value and decimal-point count must all be present; if any is
				// missing the result stays null rather than falling back to an unrounded value.
				if(amount != null && amount.getOriginValue() != null && amount.getOriginValueDecimalPoint() != null) {
					pirItem = UnitConverter.roundToPlaces(amount.getOriginValue(), amount.getOriginValueDecimalPoint());
				}
			}
		}
		return pirItem;
	}
	
	@Override
	protected Double getLPQItem(int index) {
		// An index at or past the LPQ list size returns null, matching the range check on the LAR
		// side.
		if (index >= getLpqPropertyList().size()) {
			return null;
		} else {
			return getLowestPrice(getLpqPropertyList().get(index));
		}
	}

	@Override
	public int compare(Property lhs, Property rhs) {
		return 0;
	}
	
    /**
     * Reads the single lowest-price entry, not the list the points variant scans. A null property,
     * lowest-prices object or lowest price yields null.
     */
    private Double getLowestPrice(final Property prop) {
    	Double price = null;
        if (prop != null && prop.getLowestPrices() != null) {
        	LowestPrice lowestPrice = prop.getLowestPrices().getLowestPrice();
        	if (lowestPrice != null){
        		// price before tax
        		price = lowestPrice.getAmountBeforeTax();
        	}
        }
        return price;
    }

}
