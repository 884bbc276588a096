/*
 * Holds a list of quick-select strings and carries it across an Android Parcel, written with
 * writeStringList and read back with createStringArrayList; the getter creates an empty list when
 * none was set.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchResultQuickSelects implements Parcelable {
	private List<String> quickSelect;
	
	SearchResultQuickSelects() { 
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest,int flags) {
		dest.writeStringList(quickSelect);
	}

	private SearchResultQuickSelects(Parcel in) {
        quickSelect = in.createStringArrayList();
    }

	public List<String> getQuickSelect() {
		// Lazy creation means callers never receive null, and since the stored list itself is
		// returned, they can add to it directly.
		if (quickSelect == null) {
			quickSelect = new ArrayList<String>();
		}
		return quickSelect;
	}

	public static final Parcelable.Creator<SearchResultQuickSelects> CREATOR = new Parcelable.Creator<SearchResultQuickSelects>() {
        public SearchResultQuickSelects createFromParcel(Parcel in) {
            return new SearchResultQuickSelects(in);
        }

        public SearchResultQuickSelects[] newArray(int size) {
            return new SearchResultQuickSelects[size];
        }
    };

}
