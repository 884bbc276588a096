/*
 * Orders properties by ascending distance, with unknown distances after all known ones. It reads
 * distances by index from the properties-in-region response or from the relative position of each
 * lowest-price-quote property. compareItems compares two Double values, and compare(Property,
 * Property) extracts both distances and reuses it. The constructor passes all its arguments
 * unchanged to LPQMerger.
 */
package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.Property;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;

import java.util.List;

public class LPQDistanceMerger extends LPQMerger {

	public LPQDistanceMerger(PropertiesInRegionResponse inPIResponse, SPGLowestPriceQuoteResponse lpqResponse, SPGPropertyConfigResponse pcResponse, String regionId, String regionName, List<String> compareItmes) {
		super(inPIResponse, lpqResponse, pcResponse, regionId, regionName, compareItmes);

	}

	@Override
	public int compareItems(Object lhs, Object rhs) {
		// Starting at 0 means two nulls, or two equal distances, compare as equal.
		int result = 0;
		Double lhD = (Double) lhs;
		Double rhD = (Double) rhs;
		// null distances sort after all known distances
		if (lhD != null || rhD != null) {
			if (lhD == null) {
				result = 1;
			} else if (rhD == null) {
				result = -1;
			} else if (lhD < rhD) {
				// Example: 2.5 against 4.0 gives -1, and null against 4.0 gives 1.
				result = -1;
			} else if (lhD > rhD) {
				result = 1;
			}
		}
		return result;
	}

	@Override
	public Double getPIRItem(int index) {
		Double result = null;
		// With no response there is no distance, so this returns null.
		if (getPirResponse() == null) {
			return result;
		}
		result = getPirResponse().getDistanceValue(index);
		return result;
	}

	@Override
	public Double getLPQItem(int index) {
		Double result = null;
		// An out-of-range index yields null instead of reading past the list.
		if (index < getLpqPropertyList().size()) {
			Property lpqProperty = getLpqPropertyList().get(index);
			result = getDistance(lpqProperty);
		}
		return result;
	}

	@Override
	public int compare(Property lhs, Property rhs) {
		Double lhiD = getDistance(lhs);
		Double rhiD = getDistance(rhs);
		return compareItems(lhiD, rhiD);
	}

	private Double getDistance(Property lpq) {
		// A null Property, or one with no relative position, gives a null distance that sorts
		// last.
		return (lpq == null || lpq.getRelativePosition() == null) ? null : lpq.getRelativePosition().getDistance();
	}
}
