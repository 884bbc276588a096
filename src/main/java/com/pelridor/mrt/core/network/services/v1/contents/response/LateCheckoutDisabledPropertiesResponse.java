/*
 * Carries a string-keyed map of properties where late checkout is disabled, which Gson parses from
 * the LateCheckoutDisabledProperties JSON key. The map is passed between components as a
 * Parcelable. After the superclass's data, the whole map goes into the Parcel as one Serializable,
 * so every value in it must be serializable for writeToParcel to succeed.
 */
package com.pelridor.mrt.core.network.services.v1.contents.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.v1.contents.common.models.LateCheckoutDisabledOrNonFosseProperty;

import java.util.HashMap;

public class LateCheckoutDisabledPropertiesResponse extends NetworkResponse implements Parcelable{

    @SerializedName("LateCheckoutDisabledProperties")
    private HashMap<String,LateCheckoutDisabledOrNonFosseProperty> lateCheckoutDisabledProperties = new HashMap<String,LateCheckoutDisabledOrNonFosseProperty>();

    private LateCheckoutDisabledPropertiesResponse(Parcel in){
        super(in);
        // Reads back the map that writeSerializable wrote after the superclass's data. It arrives
        // as a new HashMap deserialised from the bytes, not the sender's instance.
        this.lateCheckoutDisabledProperties = (HashMap<String,LateCheckoutDisabledOrNonFosseProperty>)in.readSerializable();
    }

    public LateCheckoutDisabledPropertiesResponse(){
        super();
    }

    public static final Creator<LateCheckoutDisabledPropertiesResponse> CREATOR = new Creator<LateCheckoutDisabledPropertiesResponse>() {
        @Override
        public LateCheckoutDisabledPropertiesResponse createFromParcel(Parcel source) {
            return new LateCheckoutDisabledPropertiesResponse(source);
        }

        @Override
        public LateCheckoutDisabledPropertiesResponse[] newArray(int size) {
            return new LateCheckoutDisabledPropertiesResponse[size];
        }
    };


    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.lateCheckoutDisabledProperties);

    }

    /**
     * Returns the field itself, not a copy, so changes made by a caller alter this response.
     */
    public HashMap<String,LateCheckoutDisabledOrNonFosseProperty> getLateCheckoutDisabledProperties() {
        return lateCheckoutDisabledProperties;
    }
}
