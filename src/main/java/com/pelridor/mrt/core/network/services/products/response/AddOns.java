/*
 * Models one add-on or stay preference parsed by Gson, with Parcel support, value equality over
 * all nine fields, and a check for whether the item can be saved to a profile. The Parcel write
 * and read sequences list the fields in the same order, with ordinal last. equals and hashCode
 * cover the same set of fields, so equal objects hash alike. isPreferenceSavable tests the id and
 * the category code against two fixed comma-separated lists. A static map from add-on ids to code
 * strings is filled once when the class loads and is shared by all instances.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AddOns extends BaseModel implements Parcelable {

    /**
     * Comma-separated lists searched as plain text by isPreferenceSavable, one holding category
     * codes and one holding add-on ids.
     */
    private static final String SAVABLE_PREFERENCES_CATEGORIES = "pillow,location,floor";
    private static final String SAVABLE_PREFERENCES_IDS = "K1,Q3,D4";
    /**
     * HashCodeBuilder requires both seeds to be non-zero odd numbers; changing them changes every
     * hash but not equality.
     */
    private static final int INITIAL_ODD_NUMBER = 17;
    private static final int MULTIPLIER_ODD_NUMBER = 37;

    public static final String ADDON_ID_SPLIT_RESERVATION = "S5";
    public static final String STATUS_OTHER = "other";
    public static final String STATUS_GUARANTEED = "Guaranteed";
    public static final String STATUS_GUARANTEEABLE = "guaranteeable";
    /**
     * Public, static and mutable, so every caller shares one map; the static block below fills it
     * when the class loads, and several ids share one value, for example A5, A9 and B4.
     */
    public static HashMap<String, String> mVahallaPrefMap = new HashMap<>();
    private static final String STRING_NA = "NA";

    static {
        mVahallaPrefMap.put("A5", "3904");
        mVahallaPrefMap.put("A9", "3904");
        mVahallaPrefMap.put("B4", "3904");
        mVahallaPrefMap.put("N1", "907");
        mVahallaPrefMap.put("L2", "905");
        mVahallaPrefMap.put("B5", "906");
    }

    @SerializedName("id")
    private String id;

    @SerializedName("ordinal")
    private String ordinal;

    @SerializedName("description")
    private String description;

    @SerializedName("category")
    private Type category;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("status")
    private Type status;

    @SerializedName("numberOfRequestSlots")
    private String numberOfRequestSlots;

    @SerializedName("matchesProfile")
    private boolean matchesProfile;

    /**
     * ordinal is left null by this constructor; it is filled only from JSON or from a Parcel.
     */
    public AddOns(String id,
                  String description,
                  Type category,
                  String startDate,
                  String endDate,
                  Type status,
                  String numberOfRequestSlots,
                  boolean matchesProfile) {

        this.id = id;
        this.description = description;
        this.category = category;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
        this.numberOfRequestSlots = numberOfRequestSlots;
        this.matchesProfile = matchesProfile;
    }

    protected AddOns(Parcel in) {
        id = in.readString();
        description = in.readString();
        category = in.readParcelable(Type.class.getClassLoader());
        startDate = in.readString();
        endDate = in.readString();
        status = in.readParcelable(Type.class.getClassLoader());
        numberOfRequestSlots = in.readString();
        // matchesProfile is stored inverted: true is written as byte 0 and read back as true when
        // the byte is 0, so the writer and reader must change together.
        matchesProfile = in.readByte() == 0;
        ordinal = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeParcelable(category, flags);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeParcelable(status, flags);
        dest.writeString(numberOfRequestSlots);
        dest.writeByte((byte) (matchesProfile ? 0 : 1));
        dest.writeString(ordinal);
    }

    public static final Creator<AddOns> CREATOR = new Creator<AddOns>() {
        @Override
        public AddOns createFromParcel(Parcel in) {
            return new AddOns(in);
        }

        @Override
        public AddOns[] newArray(int size) {
            return new AddOns[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Type getCategory() {
        return category;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Type getStatus() {
        return status;
    }

    public String getNumberOfRequestSlots() {
        return numberOfRequestSlots;
    }

    public boolean isMatchesProfile() {
        return matchesProfile;
    }

    public String getOrdinal() {
        return ordinal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AddOns addOns = (AddOns) o;

        // Every field, including ordinal, takes part, so two add-ons that differ only in ordinal
        // are not equal.
        return new EqualsBuilder()
                .append(id, addOns.id)
                .append(description, addOns.description)
                .append(category, addOns.category)
                .append(startDate, addOns.startDate)
                .append(endDate, addOns.endDate)
                .append(status, addOns.status)
                .append(numberOfRequestSlots, addOns.numberOfRequestSlots)
                .append(matchesProfile, addOns.matchesProfile)
                .append(ordinal, addOns.ordinal)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(INITIAL_ODD_NUMBER, MULTIPLIER_ODD_NUMBER)
                .append(id)
                .append(description)
                .append(category)
                .append(startDate)
                .append(endDate)
                .append(status)
                .append(numberOfRequestSlots)
                .append(matchesProfile)
                .append(ordinal)
                .toHashCode();
    }

    /**
     *
     * @return true if preference is savable to user profile
     */
    public boolean isPreferenceSavable() {
        // Example: id "Q3" occurs in "K1,Q3,D4", so the result is true at once; otherwise a
        // category with code "floor" also gives true, while a null category is replaced by "NA",
        // which neither list holds, so the result is false. A null id is never found, because
        // StringUtils.contains returns false for null.
        return StringUtils.contains(SAVABLE_PREFERENCES_IDS, getId())
                || StringUtils.contains(SAVABLE_PREFERENCES_CATEGORIES,
                getCategory() != null ? getCategory().getCode() : STRING_NA);
    }
}
