/*
 * Holds the suggestion results list that Gson fills from "suggestions" and parcels it after the
 * parent NetworkResponse state.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestionsResponse extends NetworkResponse implements Parcelable {

	@SerializedName("suggestions")
	private List<AutoSuggestionsResult> suggestions = new ArrayList<AutoSuggestionsResult>();

	public AutoSuggestionsResponse() {
	}

	private AutoSuggestionsResponse(Parcel in) {
		super(in);
		// Appends into the list created by the field initializer, which is already set once
		// super(in) returns.
		in.readList(suggestions, AutoSuggestionsResult.class.getClassLoader());
	}

	public static final Parcelable.Creator<AutoSuggestionsResponse> CREATOR = new Parcelable.Creator<AutoSuggestionsResponse>() {
		@Override
		public AutoSuggestionsResponse createFromParcel(Parcel source) {
			return new AutoSuggestionsResponse(source);
		}

		@Override
		public AutoSuggestionsResponse[] newArray(int size) {
			return new AutoSuggestionsResponse[size];
		}
	};

	public List<AutoSuggestionsResult> getSuggestions() {
		return suggestions;
	}

	@Override
	public int describeContents() {
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Must stay after the parent write to match the Parcel constructor's read order.
		dest.writeList(suggestions);
	}
}
