/*
 * Gathers the parts of one member address to be sent as JSON: the street lines, city, state or
 * province, postal code, a primary flag, and Type values for country and kind. Callers fill it
 * through the setters before it is serialized under the keys named on each field. It does not
 * implement Parcelable, so it has no Parcel form and moves only through Gson.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.contact_information;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * An address of the member as it is sent to be saved.
 */
public class Addresses extends BaseModel {

    @SerializedName("line1")
    private String line1;
    @SerializedName("line2")
    private String line2;
    @SerializedName("city")
    private String city;
    @SerializedName("stateProvince")
    private String stateProvince;
    @SerializedName("postalCode")
    private String postalCode;
    /**
     * Boxed Boolean, so the flag can be left null rather than defaulting to false.
     */
    @SerializedName("primary")
    private Boolean primary;
    /**
     * Country and kind are held as Type objects rather than plain strings, so callers set them as
     * whole values through setCountry and setType.
     */
    @SerializedName("country")
    private Type country;
    @SerializedName("type")
    private Type type;

    public Addresses() {
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public Type getCountry() {
        return country;
    }

    public void setCountry(Type country) {
        this.country = country;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

}
