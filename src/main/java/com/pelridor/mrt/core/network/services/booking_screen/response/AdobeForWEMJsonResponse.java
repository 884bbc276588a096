/*
 * Holds a map of string keys to AdobeForWEMObjectResponse entries, filled by Gson from the JSON
 * member "root", and carries it between Android components as a Parcelable. Writing stores the
 * superclass state first and then the map packed into a Bundle by BundleMapUtils. Reading restores
 * them in that same order.
 */
package com.pelridor.mrt.core.network.services.booking_screen.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.BundleMapUtils;

import java.util.HashMap;

public class AdobeForWEMJsonResponse extends NetworkResponse implements Parcelable {

    @SerializedName("root")
    private HashMap<String, AdobeForWEMObjectResponse> mHashMap = new HashMap<>();

    public AdobeForWEMJsonResponse() {
    }

    private AdobeForWEMJsonResponse(Parcel in) {
        super(in);
        // The Bundle must be read after super(in), because writeToParcel writes the superclass
        // data first. The cast to HashMap is unchecked.
        mHashMap = (HashMap<String, AdobeForWEMObjectResponse>) BundleMapUtils.fromBundle(
                in.readBundle(Bundle.class.getClassLoader()), AdobeForWEMObjectResponse.class);
    }

    public HashMap<String, AdobeForWEMObjectResponse> getHashMap() {
        return mHashMap;
    }

    public static final Creator<AdobeForWEMJsonResponse> CREATOR = new Creator<AdobeForWEMJsonResponse>() {
        @Override
        public AdobeForWEMJsonResponse createFromParcel(Parcel in) {
            return new AdobeForWEMJsonResponse(in);
        }

        @Override
        public AdobeForWEMJsonResponse[] newArray(int size) {
            return new AdobeForWEMJsonResponse[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        // The superclass result is discarded, so this class always reports 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The map goes in as a single Bundle after the superclass data, which is the position the
        // parcel constructor expects.
        dest.writeBundle(BundleMapUtils.toBundle(mHashMap));
    }
}
