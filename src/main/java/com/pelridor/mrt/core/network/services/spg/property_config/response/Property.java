/*
 * Describes one entry of the property configuration: its two codes, display name, brand code and a
 * migrated flag string. The entry is parsed by Gson and parceled field by field. isMigrated turns
 * the flag string into a boolean.
 */
package com.pelridor.mrt.core.network.services.spg.property_config.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import org.apache.commons.lang3.StringUtils;

public class Property extends BaseModel implements Parcelable {
    /**
     * Only MIGRATED_FLAG_YES is tested in code; any other flag value counts as not migrated.
     */
    public static final String MIGRATED_FLAG_YES = "Y";
    public static final String MIGRATED_FLAG_NO = "N";

    @SerializedName("valhallaCode") private String valhallaCode;
    @SerializedName("marshaCode") private String marshaCode;
    @SerializedName("displayName") private String displayName;
    @SerializedName("brandCode") private String brandCode;
    @SerializedName("migratedFlag") private String migratedFlag;

    /**
     * marshaCode is read first even though valhallaCode is declared first. The order must match
     * writeToParcel, so the two methods must change together.
     */
    protected Property(Parcel in) {
        marshaCode = in.readString();
        valhallaCode = in.readString();
        displayName = in.readString();
        brandCode = in.readString();
        migratedFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(marshaCode);
        dest.writeString(valhallaCode);
        dest.writeString(displayName);
        dest.writeString(brandCode);
        dest.writeString(migratedFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };

    public String getMarshaCode() {
        return marshaCode;
    }

    public String getValhallaCode() {
        return valhallaCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getMigratedFlag() {
        return migratedFlag;
    }

    public boolean isMigrated() {
        // The comparison ignores case: "Y" and "y" give true, while "N", null or any other text
        // give false.
        return StringUtils.equalsIgnoreCase(migratedFlag, MIGRATED_FLAG_YES);
    }
}
