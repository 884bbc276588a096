package com.draneria.shared.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.model.SearchParameters;

import java.util.ArrayList;
import java.util.List;

/** The properties that a search found, in the order the server gave them. */
public class SearchResults implements Parcelable {

	public ArrayList<SearchResultProp> props = new ArrayList<SearchResultProp>();
	/** What the search matched: 1 a city, 2 a state, 3 a country; 0 when unknown. */
	private int queryType;

	public SearchResults() {
	}

	/** A result of one hotel. */
	public SearchResults(SearchResultProp property) {
		props.add(property);
	}

	public SearchResults(List<SearchResultProp> properties) {
		if (properties != null) {
			props.addAll(properties);
		}
	}

	protected SearchResults(Parcel in) {
		in.readTypedList(props, SearchResultProp.CREATOR);
		queryType = in.readInt();
	}

	/** Adds the other results' properties that these do not hold yet. */
	public void merge(SearchResults other) {
		if (other == null) {
			return;
		}
		if (queryType == 0) {
			queryType = other.queryType;
		}
		for (SearchResultProp prop : other.props) {
			if (indexOf(prop.mId) < 0) {
				props.add(prop);
			}
		}
	}

	public void add(SearchResults other) {
		merge(other);
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public void setResultType(int resultType) {
		setQueryType(resultType);
	}

	public int size() {
		return props.size();
	}

	public int getCount() {
		return props.size();
	}

	public SearchResultProp get(int index) {
		return props.get(index);
	}

	public SearchResultProp getItem(int index) {
		return get(index);
	}

	public int getTotalCount() {
		return size();
	}

	/** The search that found these results, when the screen that shows them has set it; not parcelled. */
	private transient SearchParameters searchParameters;

	public SearchParameters getSearchParameters() {
		return searchParameters;
	}

	public void setSearchParameters(SearchParameters searchParameters) {
		this.searchParameters = searchParameters;
	}

	// The same values under the names that the widget and search screens read.

	public int getPropCount() {
		return size();
	}

	public int getPropertyCount() {
		return size();
	}

	public SearchResultProp getProp(int index) {
		return get(index);
	}

	public SearchResultProp getProperty(int index) {
		return get(index);
	}

	public ArrayList<SearchResultProp> getProperties() {
		return props;
	}

	public ArrayList<SearchResultProp> getPropertyList() {
		return props;
	}

	/** The hotel codes, in order. */
	public ArrayList<String> getHotelCodes() {
		ArrayList<String> codes = new ArrayList<String>();
		for (SearchResultProp prop : props) {
			codes.add(prop.mId);
		}
		return codes;
	}

	public List<String> getCodeList() {
		return getHotelCodes();
	}

	/** The hotel codes joined by commas, as a search by codes takes them. */
	public String getPropIdsString() {
		return TextUtils.join(",", getHotelCodes());
	}

	private int indexOf(String hotelCode) {
		for (int i = 0; i < props.size(); i++) {
			if (TextUtils.equals(props.get(i).mId, hotelCode)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(props);
		dest.writeInt(queryType);
	}

	public static final Creator<SearchResults> CREATOR = new Creator<SearchResults>() {
		@Override
		public SearchResults createFromParcel(Parcel in) {
			return new SearchResults(in);
		}

		@Override
		public SearchResults[] newArray(int size) {
			return new SearchResults[size];
		}
	};

	/** One property of the results: its hotel code, name, brand and the header it is listed under. */
	public static class SearchResultProp implements Parcelable {
		public String mId;
		public String mName;
		public String mHeader;
		public String mBrand;

		public SearchResultProp(String hotelCode, String hotelName) {
			this(hotelCode, hotelName, null);
		}

		public SearchResultProp(String hotelCode, String hotelName, String header) {
			mId = hotelCode;
			mName = hotelName;
			mHeader = header;
		}

		protected SearchResultProp(Parcel in) {
			mId = in.readString();
			mName = in.readString();
			mHeader = in.readString();
			mBrand = in.readString();
		}

		public String getHotelCode() {
			return mId;
		}

		public String getHotelName() {
			return mName;
		}

		public String getHeader() {
			return mHeader;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mId);
			dest.writeString(mName);
			dest.writeString(mHeader);
			dest.writeString(mBrand);
		}

		public static final Creator<SearchResultProp> CREATOR = new Creator<SearchResultProp>() {
			@Override
			public SearchResultProp createFromParcel(Parcel in) {
				return new SearchResultProp(in);
			}

			@Override
			public SearchResultProp[] newArray(int size) {
				return new SearchResultProp[size];
			}
		};
	}
}
