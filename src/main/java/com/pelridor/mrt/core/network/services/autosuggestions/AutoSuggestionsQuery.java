/*
 * A Query that also serializes a per-value result cap as "maxPerValue".
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.common.models.Query;

import java.util.ArrayList;

public class AutoSuggestionsQuery extends Query {

	@SerializedName("maxPerValue")
	private int maxPerValue;

	public AutoSuggestionsQuery(final ArrayList<String> values,
	                            final String key, final int maxPerValue,
	                            final boolean allowBookingAgentSearch) {
		super(values, key, allowBookingAgentSearch);
		// No range check; the shown caller always passes 8.
		this.maxPerValue = maxPerValue;
	}
}
