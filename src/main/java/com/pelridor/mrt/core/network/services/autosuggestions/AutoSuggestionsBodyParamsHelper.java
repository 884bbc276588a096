/*
 * Builds the standard suggestions body that asks for all five suggestion types. For "par", queries
 * become a "q" entry with "par", then one suggestion-types entry listing city, airport, country,
 * poi and property with maxPerValue 8; for empty input only the types entry is present.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import java.util.ArrayList;

public class AutoSuggestionsBodyParamsHelper {

	public static AutoSuggestionsBodyParams buildSuggestionsRequest(String characters) {
		final ArrayList<String> suggestionTypes = new ArrayList<>();
		suggestionTypes.add(AutoSuggestionsBodyParams.SUGGESTION_TYPE_CITY);
		suggestionTypes.add(AutoSuggestionsBodyParams.SUGGESTION_TYPE_AIRPORT);
		suggestionTypes.add(AutoSuggestionsBodyParams.SUGGESTION_TYPE_COUNTRY);
		suggestionTypes.add(AutoSuggestionsBodyParams.SUGGESTION_TYPE_POI);
		suggestionTypes.add(AutoSuggestionsBodyParams.SUGGESTION_TYPE_PROPERTY);

		final AutoSuggestionsBodyParams.Builder builder = new AutoSuggestionsBodyParams.Builder();
		final AutoSuggestionsBodyParams bodyParams = builder.setCharacters(characters).setSuggestionTypes(suggestionTypes).build();
		return bodyParams;
	}
}
