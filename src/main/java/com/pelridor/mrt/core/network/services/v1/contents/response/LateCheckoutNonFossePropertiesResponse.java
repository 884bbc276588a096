/*
 * Wraps a string-keyed map of non-Fosse late-checkout properties, which Gson parses from the
 * NonFosseProperties JSON key. The map is passed across components as a Parcelable. writeToParcel
 * puts the superclass's data first and then the whole map as a single Serializable, and the Parcel
 * constructor reads both back in that order.
 */
package com.pelridor.mrt.core.network.services.v1.contents.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.v1.contents.common.models.LateCheckoutDisabledOrNonFosseProperty;

import java.util.HashMap;

public class LateCheckoutNonFossePropertiesResponse extends NetworkResponse implements Parcelable{

    @SerializedName("NonFosseProperties")
    private HashMap<String,LateCheckoutDisabledOrNonFosseProperty> lateCheckoutNonFosseProperties = new HashMap<String,LateCheckoutDisabledOrNonFosseProperty>();

    private LateCheckoutNonFossePropertiesResponse(Parcel in){
        super(in);
        // The unchecked cast relies on writeToParcel having stored a HashMap of this type at this
        // exact position after the superclass's data.
        this.lateCheckoutNonFosseProperties = (HashMap<String,LateCheckoutDisabledOrNonFosseProperty>)in.readSerializable();
    }

    public LateCheckoutNonFossePropertiesResponse(){
        super();
    }

    public static final Parcelable.Creator<LateCheckoutNonFossePropertiesResponse> CREATOR = new Parcelable.Creator<LateCheckoutNonFossePropertiesResponse>() {
        @Override
        public LateCheckoutNonFossePropertiesResponse createFromParcel(Parcel source) {
            return new LateCheckoutNonFossePropertiesResponse(source);
        }

        @Override
        public LateCheckoutNonFossePropertiesResponse[] newArray(int size) {
            return new LateCheckoutNonFossePropertiesResponse[size];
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
        dest.writeSerializable(this.lateCheckoutNonFosseProperties);

    }

    /**
     * Callers get the live map, so any edits they make show up in this response and in later
     * parcelling.
     */
    public HashMap<String,LateCheckoutDisabledOrNonFosseProperty> getLateCheckoutNonFosseProperties() {
        return lateCheckoutNonFosseProperties;
    }
}
