/*
 * Models one hotel from the search result: identity and contact details, address and location
 * text, category and participation fields, child policy, brand, coordinates, a relative position
 * and its rate plans. Gson fills the fields from the JSON keys named in each annotation. The
 * Parcel constructor and writeToParcel then copy all of them in one shared order. Strings are
 * written directly, boxed flags and numbers go through writeValue, and the three nested objects go
 * through writeParcelable. getLowestPrice walks down into LowestPrices to pick the cheapest plan.
 * The three setters let callers overwrite the brand and city after parsing.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Property extends BaseModel implements Parcelable {

    @SerializedName("hotelCode")
    private String hotelCode;

    @SerializedName("hotelName")
    private String hotelName;

    @SerializedName("address")
    private Address address;

    @SerializedName("mainPhoneNumber")
    private String mainPhoneNumber;

    @SerializedName("mainFaxNumber")
    private String mainFaxNumber;

    @SerializedName("city")
    private String city;

    @SerializedName("stateCode")
    private String stateCode;

    @SerializedName("stateName")
    private String stateName;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("countryName")
    private String countryName;

    @SerializedName("shortMarketingOverview")
    private String shortMarketingOverview;

    /**
     * Boxed so an absent category code stays null instead of defaulting to 0.
     */
    @SerializedName("spgCategoryCode")
    private Integer spgCategoryCode;

    @SerializedName("spgCategoryDescription")
    private String spgCategoryDescription;

    @SerializedName("spgParticipationLevel")
    private String spgParticipationLevel;

    @SerializedName("limitedParticipationInd")
    private Boolean limitedParticipationInd;

    @SerializedName("cnpParticipationInd")
    private Boolean cnpParticipationInd;

    @SerializedName("keylessParticipationLevel")
    private String keylessParticipationLevel;

    @SerializedName("doesNotAcceptChildrenInd")
    private Boolean doesNotAcceptChildrenInd;

    /**
     * Boxed like the other numeric and flag fields, so null means the JSON gave no value.
     */
    @SerializedName("childAge")
    private Integer childAge;

    @SerializedName("brandCode")
    private String brandCode;

    @SerializedName("brandName")
    private String brandName;

    /**
     * Coordinates arrive as strings and are kept as text; nothing in this class parses them.
     */
    @SerializedName("longitude")
    private String longitude;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("openingDate")
    private String openingDate;

    @SerializedName("relativePosition")
    private RelativePosition relativePosition;

    @SerializedName("chainCode")
    private String chainCode;

    @SerializedName("propertyStatus")
    private String propertyStatus;

    /**
     * Stays null when the JSON has no such key; getLowestPrice checks for that before delegating.
     */
    @SerializedName("lowestPrices")
    private LowestPrices lowestPrices;

    /**
     * Reads all twenty-nine fields in the exact order writeToParcel writes them. Parcel data
     * carries no field names, so changing one side without making the same change on the other
     * would shift every later read.
     */
    protected Property(Parcel in) {
        hotelCode = in.readString();
        hotelName = in.readString();
        // Nested objects are read with their own class loader so the class name stored by
        // writeParcelable can be resolved; a null written there reads back as null.
        address = in.readParcelable(Address.class.getClassLoader());
        mainPhoneNumber = in.readString();
        mainFaxNumber = in.readString();
        city = in.readString();
        stateCode = in.readString();
        stateName = in.readString();
        postalCode = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        shortMarketingOverview = in.readString();
        // readValue restores the boxed Integer, or null, exactly as writeValue stored it; the
        // Boolean and Integer reads below work the same way.
        spgCategoryCode = (Integer) in.readValue(Integer.class.getClassLoader());
        spgCategoryDescription = in.readString();
        spgParticipationLevel = in.readString();
        limitedParticipationInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        cnpParticipationInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        keylessParticipationLevel = in.readString();
        doesNotAcceptChildrenInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        childAge = (Integer) in.readValue(Integer.class.getClassLoader());
        brandCode = in.readString();
        brandName = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        openingDate = in.readString();
        relativePosition = in.readParcelable(RelativePosition.class.getClassLoader());
        chainCode = in.readString();
        propertyStatus = in.readString();
        lowestPrices = in.readParcelable(LowestPrices.class.getClassLoader());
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes flags on to each nested writeParcelable so the nested objects are written under the
     * same rules as this one; the order here is the contract the Parcel constructor reads by.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelCode);
        dest.writeString(hotelName);
        dest.writeParcelable(address, flags);
        dest.writeString(mainPhoneNumber);
        dest.writeString(mainFaxNumber);
        dest.writeString(city);
        dest.writeString(stateCode);
        dest.writeString(stateName);
        dest.writeString(postalCode);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(shortMarketingOverview);
        dest.writeValue(spgCategoryCode);
        dest.writeString(spgCategoryDescription);
        dest.writeString(spgParticipationLevel);
        dest.writeValue(limitedParticipationInd);
        dest.writeValue(cnpParticipationInd);
        dest.writeString(keylessParticipationLevel);
        dest.writeValue(doesNotAcceptChildrenInd);
        dest.writeValue(childAge);
        dest.writeString(brandCode);
        dest.writeString(brandName);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(openingDate);
        dest.writeParcelable(relativePosition, flags);
        dest.writeString(chainCode);
        dest.writeString(propertyStatus);
        dest.writeParcelable(lowestPrices, flags);
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getHotelName() {
        return hotelName;
    }

    public Address getAddress() {
        return address;
    }

    public String getMainPhoneNumber() {
        return mainPhoneNumber;
    }

    public String getMainFaxNumber() {
        return mainFaxNumber;
    }

    public String getCity() {
        return city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getShortMarketingOverview() {
        return shortMarketingOverview;
    }

    public Integer getSpgCategoryCode() {
        return spgCategoryCode;
    }

    public String getSpgCategoryDescription() {
        return spgCategoryDescription;
    }

    public String getSpgParticipationLevel() {
        return spgParticipationLevel;
    }

    public Boolean getLimitedParticipationInd() {
        return limitedParticipationInd;
    }

    public Boolean getCnpParticipationInd() {
        return cnpParticipationInd;
    }

    public String getKeylessParticipationLevel() {
        return keylessParticipationLevel;
    }

    public Boolean getDoesNotAcceptChildrenInd() {
        return doesNotAcceptChildrenInd;
    }

    public Integer getChildAge() {
        return childAge;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getOpeningDate() {
        return openingDate;
    }

    public RelativePosition getRelativePosition() {
        return relativePosition;
    }

    public String getChainCode() {
        return chainCode;
    }

    public String getPropertyStatus() {
        return propertyStatus;
    }

    public LowestPrices getLowestPrices() {
        return lowestPrices;
    }

    /**
     * Replaces the parsed brand code; because writeToParcel writes the current field, a parceled
     * copy carries the new value.
     */
    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    /**
     * Like setBrandCode, this overwrites the parsed value, and the change survives parceling.
     */
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Overwrites the parsed city; getCity and writeToParcel both see the new value from then on.
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns null when no rate plans were parsed. Otherwise it returns the plan chosen by
     * LowestPrices.getLowestPrice, which is itself null for a null or empty list.
     */
    public LowestPrice getLowestPrice() {
        if (getLowestPrices() == null) {
            return null;
        } else {
            return getLowestPrices().getLowestPrice();
        }
    }
}
