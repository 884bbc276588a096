/*
 * Orders properties by city name, with null cities last. It reads each city by index from the
 * contact-information addresses of the properties-in-region response, or from the
 * lowest-price-quote property list. compareItems holds the ordering, and compare(Property,
 * Property) reuses it on the cities of two properties. LPQMerger receives every constructor
 * argument unchanged and holds the shared data.
 */
package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.Property;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;

import java.util.List;

public class LPQCityMerger extends LPQMerger {

	public LPQCityMerger(PropertiesInRegionResponse inPIResponse, SPGLowestPriceQuoteResponse lpqResponse, SPGPropertyConfigResponse pcResponse, String regionId, String regionName,
			List<String> compareItmes) {
		super(inPIResponse, lpqResponse, pcResponse, regionId, regionName, compareItmes);
	}

	@Override
	public int compareItems(Object lhs, Object rhs) {
		// Both arguments must be String or null, or the casts throw ClassCastException.
		String lhsStr = (String) lhs;
		String rhsStr = (String) rhs;
		// null should be greater than any valid city name; so, all
		// properties with a null city can be grouped
		// at the end of the list
		return lhsStr == null ? (rhsStr == null ? 0 : 1) : rhsStr == null ? -1 : lhsStr.compareTo(rhsStr);
	}

	@Override
	public String getPIRItem(int index) {
		String result = null;
		// The result stays null when the response or its contact-information list is absent, or
		// when the index is beyond that list.
		if (getPirResponse() != null && getPirResponse().getContactInformation() != null && index < getPirResponse().getContactInformation().size()) {
			result = getPirResponse().getContactInformation().get(index).getAddress().getCity();
		}
		return result;
	}

	@Override
	public String getLPQItem(int index) {
		String result = null;
		// An index past the end of the quote list gives null, which then sorts last.
		if (index < getLpqPropertyList().size()) {
			Property lpqProperty = getLpqPropertyList().get(index);
			result = getCity(lpqProperty);
		}
		return result;
	}

	@Override
	public int compare(Property lhs, Property rhs) {
		String lhsCity = getCity(lhs);
		String rhsCity = getCity(rhs);
		return compareItems(lhsCity, rhsCity);
	}

	private String getCity(Property lpq) {
		// A null Property yields a null city, so compare follows the same null-last rule.
		return lpq == null ? null : lpq.getCity();
	}

}
