/*
 * Holds the basic-information section of one brand, which Gson fills and BrandsResponse returns as
 * an IncludeResponse: id, href, name, description, two flags and two colours. Writing to and
 * reading from a Parcel both start with the IncludeResponse part through super, then handle the
 * fields in one fixed order that both methods must keep. getBrandId derives a short brand code
 * from the id.
 */
package com.pelridor.mrt.core.network.services.brands.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import org.apache.commons.lang3.StringUtils;

public class BrandsBasicInfo extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("participateRewards")
    private Boolean participateRewards;

    @SerializedName("isSelectService")
    private Boolean isSelectService;

    @SerializedName("primaryColor")
    private String primaryColor;

    @SerializedName("secondaryColor")
    private String secondaryColor;

    protected BrandsBasicInfo(Parcel in) {
        // The parent's fields come first in the parcel, matching the super.writeToParcel call at
        // the start of writeToParcel.
        super(in);
        id = in.readString();
        href = in.readString();
        name = in.readString();
        description = in.readString();
        // Only 1 becomes true; because a null flag is written as 0, it comes back as false, never
        // as null.
        participateRewards = in.readInt() == 1;
        isSelectService = in.readInt() == 1;
        primaryColor = in.readString();
        secondaryColor = in.readString();
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(name);
        dest.writeString(description);
        // A null Boolean field is written as 0.
        dest.writeInt(Boolean.TRUE.equals(participateRewards) ? 1 : 0);
        dest.writeInt(Boolean.TRUE.equals(isSelectService) ? 1 : 0);
        dest.writeString(primaryColor);
        dest.writeString(secondaryColor);
    }

    public static final Creator<BrandsBasicInfo> CREATOR = new Creator<BrandsBasicInfo>() {
        @Override
        public BrandsBasicInfo createFromParcel(Parcel in) {
            return new BrandsBasicInfo(in);
        }

        @Override
        public BrandsBasicInfo[] newArray(int size) {
            return new BrandsBasicInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getParticipateRewards() {
        return participateRewards;
    }

    public Boolean getSelectService() {
        return isSelectService;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    // The brand id is the first two characters of the id.
    public String getBrandId() {
        // Returns an empty string when id is null, empty or one character long; for an id of
        // "XY42" it returns "XY".
        return !StringUtils.isEmpty(id) && id.length() > 1 ? id.substring(0, 2) : "";
    }

}
