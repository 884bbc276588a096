/*
 * Carries the list that a transliteration call returns under the JSON key "results", filled by
 * Gson. The class is Parcelable. The constructor that reads a Parcel and writeToParcel must handle
 * the base fields first and then the list, in the same order.
 */
package com.pelridor.mrt.core.network.services.utilities.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class TransliterationResponse extends NetworkResponse implements Parcelable {

    @SerializedName("results")
    private List<Object> results;

    public TransliterationResponse() {
    }

    private TransliterationResponse(Parcel in) {
        super(in);
        // The list must exist before readList fills it. A null list written by writeList comes
        // back as an empty list, not null.
        results = new ArrayList<>();

        in.readList(results, Object.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeList writes the list after the base fields, matching the read order in the Parcel
        // constructor.
        dest.writeList(results);
    }

    public static final Creator<TransliterationResponse> CREATOR = new Creator<TransliterationResponse>() {
        public TransliterationResponse createFromParcel(Parcel in) {
            return new TransliterationResponse(in);
        }

        public TransliterationResponse[] newArray(int size) {
            return new TransliterationResponse[size];
        }
    };

    public List<Object> getResults() {
        return results;
    }
}
