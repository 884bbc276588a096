/*
 * Holds basic information about a property: id, name, brand, currency, category, coordinates,
 * descriptions, links and three optional flags, filled by Gson from JSON or by the setters.
 * Several answers are derived: getMarshaCode takes the id of the first link, isValhalla falls back
 * on whether that code is numeric when the flag was never given, and isRitzProperty checks the
 * brand id. The Boolean flags stay null when absent, and their accessors turn null into false or
 * into the derived value. As a Parcelable it writes the superclass state first and then its own
 * fields in declaration order.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyDescription;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PropertyBasicInformation extends IncludeResponse
{
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("brand")
    private Brand brand;
    @SerializedName("currency")
    private String currency;
    @SerializedName("category")
    private Integer category;
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    /**
     * Both lists start empty so the parcel constructor's readList calls have a target, but
     * setDescriptions and setLinks can later replace them with any list, including null.
     */
    @SerializedName("descriptions")
    private List<PropertyDescription> descriptions = new ArrayList<PropertyDescription>();
    @SerializedName("links")
    private List<Link> links = new ArrayList<Link>();
    /**
     * The three flags are boxed so an absent JSON value stays null; writeValue and readValue keep
     * that null through a parcel, which isValhalla relies on to choose its fallback.
     */
    @SerializedName("resort")
    private Boolean resort;
    @SerializedName("isValhalla")
    private Boolean isValhalla;
    @SerializedName("participateRewards")
    private Boolean participateRewards;

    public PropertyBasicInformation() {
    }

    protected PropertyBasicInformation(Parcel in) {
        // Must come first because writeToParcel writes the superclass state before this class's
        // fields.
        super(in);

        id = in.readString();
        name = in.readString();
        brand = in.readParcelable(Brand.class.getClassLoader());
        currency = in.readString();
        category = (Integer) in.readValue(Integer.class.getClassLoader());
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        // readList appends into the freshly created empty lists, so each holds exactly the
        // parcelled elements.
        in.readList(descriptions, PropertyDescription.class.getClassLoader());
        in.readList(links, Link.class.getClassLoader());
        resort = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isValhalla = (Boolean) in.readValue(Boolean.class.getClassLoader());
        participateRewards = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the parcel constructor one for one,
        // including the three trailing flags.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(brand, flags);
        dest.writeString(currency);
        dest.writeValue(category);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeList(descriptions);
        dest.writeList(links);
        dest.writeValue(resort);
        dest.writeValue(isValhalla);
        dest.writeValue(participateRewards);
    }

    public static final Parcelable.Creator<PropertyBasicInformation> CREATOR = new Parcelable.Creator<PropertyBasicInformation>() {
        @Override
        public PropertyBasicInformation createFromParcel(Parcel source) {
            return new PropertyBasicInformation(source);
        }

        @Override
        public PropertyBasicInformation[] newArray(int size) {
            return new PropertyBasicInformation[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Returns the id of the first link, or null when links is null, empty, or starts with a null
     * element; later links are ignored.
     */
    public String getMarshaCode() {
        return (links != null && !links.isEmpty() && links.get(0) != null) ? links.get(0).getId() : null;
    }

    public String getName() {
        return name;
    }

    public Brand getBrand() {
        return brand;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public List<PropertyDescription> getDescriptions() {
        return descriptions;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getCategory() {
        return category;
    }

    public List<Link> getLinks() {
        return links;
    }

    /**
     * A missing resort flag counts as false.
     */
    public boolean isResort() {
        return (resort != null)?resort:false;
    }

    /**
     * When isValhalla was never set, the answer comes from the first link's id: 1234 gives true,
     * AB12 gives false, and a null code gives false because StringUtils.isNumeric returns false
     * for null. Once the flag is set, by JSON or setIsValhalla, the link is no longer consulted.
     */
    public boolean isValhalla()
    {
        return isValhalla==null ?
                StringUtils.isNumeric(getMarshaCode()) : isValhalla;
    }

    /**
     * True only when the brand and its id are both non-null and the id equals RZ ignoring case, so
     * rz also matches; the null checks run first and short-circuit before equalsIgnoreCase is
     * called.
     */
    public boolean isRitzProperty()
    {
        return getBrand() != null && getBrand().getId() != null && getBrand().getId().equalsIgnoreCase("RZ");
    }

    public void setId(String aId) {
        id = aId;
    }

    public void setName(String aName) {
        name = aName;
    }

    public void setBrand(Brand aBrand) {
        brand = aBrand;
    }

    public void setCurrency(String aCurrency) {
        currency = aCurrency;
    }

    public void setCategory(Integer aCategory) {
        category = aCategory;
    }

    public void setLatitude(Double aLatitude) {
        latitude = aLatitude;
    }

    public void setLongitude(Double aLongitude) {
        longitude = aLongitude;
    }

    /**
     * Stores the given list itself; callers that keep a reference can still change it.
     */
    public void setDescriptions(List<PropertyDescription> descs) {
        descriptions = descs;
    }

    public void setLinks(List<Link> some_links) {
        links = some_links;
    }

    /**
     * Autoboxes the argument, so the flag is never null afterwards and the numeric-code fallback
     * in isValhalla stops applying.
     */
    public void setIsValhalla(boolean sets)
    {
        isValhalla = sets;
    }

    /**
     * A missing participateRewards flag counts as false.
     */
    public boolean getParticipateRewards() {
        return (participateRewards!=null)?participateRewards:false;
    }

    public void setParticipateRewards(boolean sets) {
        participateRewards = sets;
    }
}
