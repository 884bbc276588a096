/*
 * Orders properties by brand name, with null brands last, and reads each brand by index from
 * either the properties-in-region response or the lowest-price-quote property list. compareItems
 * holds the ordering, and compare(Property, Property) pulls out both brands and reuses it, so
 * names read by index and whole Property objects sort the same way. LPQMerger holds all the data
 * and receives every constructor argument unchanged.
 */
package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.Property;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;

import java.util.List;

public class LPQBrandMerger extends LPQMerger {

	public LPQBrandMerger(PropertiesInRegionResponse inPIResponse, SPGLowestPriceQuoteResponse lpqResponse, SPGPropertyConfigResponse pcResponse, String regionId, String regionName,
			List<String> compareItmes) {
		super(inPIResponse, lpqResponse, pcResponse, regionId, regionName, compareItmes);
	}

	@Override
	public int compareItems(Object lhs, Object rhs) {
		// The casts are unchecked, so callers must pass a String or null.
		String lhsStr = (String) lhs;
		String rhsStr = (String) rhs;
		// null should be greater than any valid brand name; so, all
		// properties with a null brand can be grouped
		// at the end of the list
		return lhsStr == null ? (rhsStr == null ? 0 : 1) : rhsStr == null ? -1 : lhsStr.compareTo(rhsStr);
	}

	@Override
	public String getPIRItem(int index) {
		String result = null;
		// The result stays null when the response or its basic-information list is missing, or
		// when the index is at or past the list size.
		if (getPirResponse() != null && getPirResponse().getBasicInformation() != null && index < getPirResponse().getBasicInformation().size()) {
			result = getPirResponse().getBasicInformation().get(index).getBrand().getName();
		}
		return result;
	}

	@Override
	public String getLPQItem(int index) {
		String result = null;
		if (index < getLpqPropertyList().size()) {
			Property lpqProperty = getLpqPropertyList().get(index);
			result = getBrand(lpqProperty);
		}
		return result;
	}

	@Override
	public int compare(Property lhs, Property rhs) {
		String lhsBrand = getBrand(lhs);
		String rhsBrand = getBrand(rhs);
		return compareItems(lhsBrand, rhsBrand);
	}

	private String getBrand(Property lpq) {
		// A null Property maps to a null brand, which compareItems places last.
		return lpq == null ? null : lpq.getBrandName();
	}
}
