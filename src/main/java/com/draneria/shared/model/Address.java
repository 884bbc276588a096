/*
 * Stores an address as free-text lines, city, county, state or province, country and postal code,
 * and passes it through Parcels. The three nested-object getters create empty objects when their
 * field is null, so callers can chain into them. The string getters may return null. Reading from
 * a Parcel depends on the exact write order in writeToParcel.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class captures a postal address.
 */
public class Address implements Parcelable {

    private AddressLines addressLines;

    private String city;

    private String county;

    private StateProvinceCountry country;

    private StateProvinceCountry stateProvince;

    private String postalCode;

    /**
     * Package-private. It leaves every field null until the setters or the lazy getters fill them.
     */
    Address() {

    }

    private Address(Parcel in) {
        addressLines = in.readParcelable(AddressLines.class.getClassLoader());
        city = in.readString();
        county = in.readString();
        // State or province is read before country to match writeToParcel, even though the fields
        // are declared the other way round. Swapping either side would exchange the two values.
        stateProvince = in.readParcelable(StateProvinceCountry.class.getClassLoader());
        country = in.readParcelable(StateProvinceCountry.class.getClassLoader());
        postalCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AddressLines getAddressLines() {
        if (addressLines == null) {
            addressLines = new AddressLines();
        }
        return addressLines;
    }

    public String getCity() {
        return city;
    }

    public StateProvinceCountry getCountry() {
        // A null country is replaced here with an empty object that is then kept. This covers a
        // country that was never set and one cleared with setCountry(null).
        if (country == null) {
            country = new StateProvinceCountry();
        }
        return country;
    }

    public String getCounty() {
        return county;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public StateProvinceCountry getStateProvince() {
        if (stateProvince == null) {
            stateProvince = new StateProvinceCountry();
        }
        return stateProvince;
    }

    public void setAddressLines(final AddressLines addressLines) {
        this.addressLines = addressLines;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setCountry(final StateProvinceCountry country) {
        this.country = country;
    }

    public void setCounty(final String county) {
        this.county = county;
    }

    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public void setStateProvince(final StateProvinceCountry stateProvince) {
        this.stateProvince = stateProvince;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class, so the reader can find its CREATOR
        // through the class loader used in the Parcel constructor.
        dest.writeParcelable(addressLines, flags);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeParcelable(stateProvince, flags);
        dest.writeParcelable(country, flags);
        dest.writeString(postalCode);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
