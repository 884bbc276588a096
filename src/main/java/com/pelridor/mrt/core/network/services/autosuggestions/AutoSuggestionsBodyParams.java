/*
 * Builds the JSON body for the suggestions POST, whose core is an ordered list of Query entries.
 * Builder mutates a single AutoSuggestionsBodyParams and returns that same object from build, so
 * calls made after build still change it.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Query;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AutoSuggestionsBodyParams extends BaseModel {

	/**
	 * Entries keep the order in which the builder methods were called.
	 */
	@SerializedName("queries")
	private List<Query> queries = new ArrayList<>();

	private static final String KEY_QUERY = "q";
	private static final String KEY_SUGGESTION_TYPE = "suggestion-types";
	private String query;

	public String getQuery() {
		return query;
	}

	public String getPlaceId() {
		return placeId;
	}

	private String placeId;

	public static final String SUGGESTION_TYPE_AIRPORT = "airport";
	public static final String SUGGESTION_TYPE_CITY = "city";
	public static final String SUGGESTION_TYPE_COUNTRY = "country";
	public static final String SUGGESTION_TYPE_POI = "poi";
	public static final String SUGGESTION_TYPE_PROPERTY = "property";
	/**
	 * Passed to each suggestion-types query as maxPerValue.
	 */
	private static final int MAXIMUM_PER_SUGGESTION_TYPE_VALUE = 8;

	public static class Builder {

		public AutoSuggestionsBodyParams bodyParams;

		public Builder() {

			bodyParams = new AutoSuggestionsBodyParams();
		}

		public Builder setCharacters(final String characters) {

			// Null or empty characters add no "q" entry, so the body may hold only type filters.
			if (StringUtils.isNotEmpty(characters))
				bodyParams.queries.add(new com.pelridor.mrt.core.network.services.common.models.Query(KEY_QUERY, characters));
			return this;
		}

		/**
		 * Every call appends one more suggestion-types entry; calling it twice yields two entries.
		 */
		public Builder setSuggestionTypes(final ArrayList<String> suggestionTypes) {

			Query query =
							new AutoSuggestionsQuery(suggestionTypes, KEY_SUGGESTION_TYPE, MAXIMUM_PER_SUGGESTION_TYPE_VALUE, false);
			bodyParams.queries.add(query);

			return this;
		}

		public AutoSuggestionsBodyParams build() {
			return bodyParams;
		}

		/**
		 * query and placeId are only stored here; they are not added to the queries list.
		 */
		public Builder setQuery(String query) {
			bodyParams.query = query;
			return this;
		}

		public Builder setPlaceId(String placeId) {
			bodyParams.placeId = placeId;
			return this;
		}
	}
}
