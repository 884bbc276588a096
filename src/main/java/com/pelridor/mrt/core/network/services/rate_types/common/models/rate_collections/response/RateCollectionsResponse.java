/*
 * Holds one rate collection as returned by the rates service. Gson fills eleven string fields by
 * their serialized names, and Parcelable support lets an instance travel in a Parcel between
 * Android components. writeToParcel writes the NetworkResponse part and then each field, and the
 * Parcel constructor reads them back in that same order, so the two lists must change together.
 * getValhallaRatePref turns the first non-empty of set number, iid code and promo code into a
 * prefixed string.
 */
package com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import org.apache.commons.lang3.StringUtils;

public class RateCollectionsResponse extends NetworkResponse implements Parcelable
{
    /**
     * Used by Gson and by the request classes' onFailure to build an empty response; every field
     * starts null.
     */
    public RateCollectionsResponse(){

    }

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("clusterCode")
    private String clusterCode;

    @SerializedName("setNumber")
    private String setNumber;

    @SerializedName("iidCode")
    private String iidCode;

    @SerializedName("promoCode")
    private String promoCode;

    @SerializedName("clusterCodeDescription")
    private String clusterCodeDescription;

    @SerializedName("setNumberDescription")
    private String setNumberDescription;

    @SerializedName("iidDescription")
    private String iidDescription;

    @SerializedName("promoCodeDescription")
    private String promoCodeDescription;

    @SerializedName("primary")
    private String primary;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any difference would silently
     * shift values into the wrong fields.
     */
    private RateCollectionsResponse(Parcel in) {
        super(in);

        id = in.readString();
        href = in.readString();
        clusterCode = in.readString();
        setNumber = in.readString();
        iidCode = in.readString();
        promoCode = in.readString();
        clusterCodeDescription = in.readString();
        setNumberDescription = in.readString();
        iidDescription = in.readString();
        promoCodeDescription = in.readString();
        primary = in.readString();
    }

    @Override
    public int describeContents() {
        // The base class's result is discarded; this class reports 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(clusterCode);
        dest.writeString(setNumber);
        dest.writeString(iidCode);
        dest.writeString(promoCode);
        dest.writeString(clusterCodeDescription);
        dest.writeString(setNumberDescription);
        dest.writeString(iidDescription);
        dest.writeString(promoCodeDescription);
        dest.writeString(primary);
    }

    /**
     * Parcelable requires this static field so the platform can rebuild instances through the
     * private Parcel constructor and size arrays of them.
     */
    public static final Creator<RateCollectionsResponse> CREATOR
            = new Creator<RateCollectionsResponse>() {
        public RateCollectionsResponse createFromParcel(Parcel in) {
            return new RateCollectionsResponse(in);
        }

        public RateCollectionsResponse[] newArray(int size) {
            return new RateCollectionsResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getClusterCode() {
        return clusterCode;
    }

    public String getSetNumber() {
        return setNumber;
    }

    public String getIidCode() {
        return iidCode;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getClusterCodeDescription() {
        return clusterCodeDescription;
    }

    public String getSetNumberDescription() {
        return setNumberDescription;
    }

    public String getIidDescription() {
        return iidDescription;
    }

    public String getPromoCodeDescription() {
        return promoCodeDescription;
    }

    public String getPrimary() {
        return primary;
    }

    /**
     * Method returns the Valhalla rate preference string for current object.
     * @return "SN:", "RC:" or "PC:" prefixed value, or null when none is set
     */
    public String getValhallaRatePref()
	{
        // Checks set number, then iid code, then promo code, and the first non-empty one wins.
        // Example: setNumber "" and iidCode "ABC" give "RC:ABC"; if all three are null or empty,
        // null is returned.
        String str = null;
        if (StringUtils.isNotEmpty(getSetNumber()))
        {
            str = "SN:" + getSetNumber();
        }
        else if (StringUtils.isNotEmpty(getIidCode()))
        {
            str = "RC:" + getIidCode();
        }
        else if (StringUtils.isNotEmpty(getPromoCode()))
        {
            str = "PC:" + getPromoCode();
        }

		return str;
	}
}
