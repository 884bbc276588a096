/*
 * Holds one property's descriptive data as a mutable bean and moves it between Android components
 * through Parcel. Plain values come back as stored, possibly null, while each nested object getter
 * builds and keeps an empty instance on first read, so callers can chain calls without null
 * checks. writeToParcel and the private Parcel constructor handle the same 26 fields in one fixed
 * order, and CREATOR ties them together when a Parcel is unpacked.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class PropertySummary implements Parcelable {

	private String propertyName;
	private String chainCode;
	private String brandCode;
	/**
	 * Nested objects such as this one start null and stay null until a getter or setter runs.
	 * writeToParcel sends whatever is held at that moment, so just calling a getter changes what
	 * gets parceled from null to an empty object.
	 */
	private Medias coverImage;
	private String brand;
	private String shortMarketingOverview;
	private AddressLines addressLines;
	private String city;
	private StateProvinceCountry stateProvince;
	private StateProvinceCountry country;
	private String postalCode;
	private String primaryCurrency;
	private String primaryLocale;
	private SpgInfo spgInfo;
	private GeoLocation geoLocation;
	private String propertyStatus;
	private String openingDate;
	/**
	 * Boolean flags are written to the Parcel as byte 1 or 0 and read back as true for any
	 * non-zero byte.
	 */
	private boolean cnpParticipationInd;
	/**
	 * Counts default to 0 when never set, and nothing here checks ranges, so a stored 0 cannot be
	 * told apart from an unset value.
	 */
	private int maxNumberOfRooms;
	private int maxNumberOfGuests;
	private int maxNumberOfAdults;
	private int maxNumberOfChildren;
	private boolean doesNotAcceptChildrenInd;
	private int childAge;
	private boolean greenChoiceInd;
	private String keylessParticipationLevel;

	/**
	 * Package-private, so only code in this package can create an empty summary, with every field
	 * starting as null, false or 0. The Parcel path uses the private constructor further down
	 * instead.
	 */
	PropertySummary() {

	}

	/**
	 * Lazily creates and caches an empty AddressLines, so this never returns null. Repeat calls
	 * hand back the same instance, which callers may change in place.
	 */
	public AddressLines getAddressLines() {
		if (addressLines == null) {
			addressLines = new AddressLines();
		}
		return addressLines;
	}

	public String getBrand() {
		return brand;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getChainCode() {
		return chainCode;
	}

	public int getChildAge() {
		return childAge;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Country and stateProvince share the StateProvinceCountry type but are separate fields, and
	 * each gets its own empty instance on demand.
	 */
	public StateProvinceCountry getCountry() {
		if (country == null) {
			country = new StateProvinceCountry();
		}
		return country;
	}

	public Medias getCoverImage() {
		if (coverImage == null) {
			coverImage = new Medias();
		}
		return coverImage;
	}

	public GeoLocation getGeoLocation() {
		if (geoLocation == null) {
			geoLocation = new GeoLocation();
		}
		return geoLocation;
	}

	public String getKeylessParticipationLevel() {
		return keylessParticipationLevel;
	}

	public int getMaxNumberOfAdults() {
		return maxNumberOfAdults;
	}

	public int getMaxNumberOfChildren() {
		return maxNumberOfChildren;
	}

	public int getMaxNumberOfGuests() {
		return maxNumberOfGuests;
	}

	public int getMaxNumberOfRooms() {
		return maxNumberOfRooms;
	}

	/**
	 * The opening date is kept as raw text; no parsing or format check happens here.
	 */
	public String getOpeningDate() {

		return openingDate;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPrimaryCurrency() {
		return primaryCurrency;
	}

	public String getPrimaryLocale() {
		return primaryLocale;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyStatus() {
		return propertyStatus;
	}

	public String getShortMarketingOverview() {
		return shortMarketingOverview;
	}

	public SpgInfo getSpgInfo() {
		if (spgInfo == null) {
			spgInfo = new SpgInfo();
		}
		return spgInfo;
	}

	public StateProvinceCountry getStateProvince() {
		if (stateProvince == null) {
			stateProvince = new StateProvinceCountry();
		}
		return stateProvince;
	}



	public boolean isCnpParticipationInd() {
		return cnpParticipationInd;
	}

	public boolean isDoesNotAcceptChildrenInd() {
		return doesNotAcceptChildrenInd;
	}

	public boolean isGreenChoiceInd() {
		return greenChoiceInd;
	}

	/**
	 * Null is accepted here, and the next getAddressLines call then replaces it with a fresh empty
	 * object.
	 */
	public void setAddressLines(AddressLines addressLines) {
		this.addressLines = addressLines;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public void setChainCode(String chainCode) {
		this.chainCode = chainCode;
	}

	public void setChildAge(int childAge) {
		this.childAge = childAge;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCnpParticipationInd(boolean cnpParticipationInd) {
		this.cnpParticipationInd = cnpParticipationInd;
	}

	public void setCountry(StateProvinceCountry country) {
		this.country = country;
	}

	public void setCoverImage(Medias coverImage) {
		this.coverImage = coverImage;
	}

	public void setDoesNotAcceptChildrenInd(boolean doesNotAcceptChildrenInd) {
		this.doesNotAcceptChildrenInd = doesNotAcceptChildrenInd;
	}

	public void setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
	}

	public void setGreenChoiceInd(boolean greenChoiceInd) {
		this.greenChoiceInd = greenChoiceInd;
	}

	public void setKeylessParticipationLevel(String keylessParticipationLevel) {
		this.keylessParticipationLevel = keylessParticipationLevel;
	}

	public void setMaxNumberOfAdults(int maxNumberOfAdults) {
		this.maxNumberOfAdults = maxNumberOfAdults;
	}

	public void setMaxNumberOfChildren(int maxNumberOfChildren) {
		this.maxNumberOfChildren = maxNumberOfChildren;
	}

	public void setMaxNumberOfGuests(int maxNumberOfGuests) {
		this.maxNumberOfGuests = maxNumberOfGuests;
	}

	public void setMaxNumberOfRooms(int maxNumberOfRooms) {
		this.maxNumberOfRooms = maxNumberOfRooms;
	}

	public void setOpeningDate(String openingDate) {
		this.openingDate = openingDate;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setPrimaryCurrency(String primaryCurrency) {
		this.primaryCurrency = primaryCurrency;
	}

	public void setPrimaryLocale(String primaryLocale) {
		this.primaryLocale = primaryLocale;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setPropertyStatus(String propertyStatus) {
		this.propertyStatus = propertyStatus;
	}

	public void setShortMarketingOverview(String shortMarketingOverview) {
		this.shortMarketingOverview = shortMarketingOverview;
	}

	public void setSpgInfo(SpgInfo spgInfo) {
		this.spgInfo = spgInfo;
	}

	public void setStateProvince(StateProvinceCountry stateProvince) {
		this.stateProvince = stateProvince;
	}

	// ---------------------------------------------------------------------------------------------
	// Parcelable implementation
	// ---------------------------------------------------------------------------------------------

    private PropertySummary(Parcel parcel) {
        // Reads must mirror writeToParcel exactly, field by field. Parcel keeps no field names, so
        // adding, removing or reordering a field on one side only shifts every later read onto the
        // wrong bytes.
        this.propertyName = parcel.readString();
        this.chainCode = parcel.readString();
        this.brandCode = parcel.readString();
        this.coverImage = parcel.readParcelable(Media.class.getClassLoader());
        this.brand = parcel.readString();
        this.shortMarketingOverview = parcel.readString();
        // readParcelable yields null when the writer stored null. A summary parceled before its
        // getters ran therefore comes back with null nested fields, which the lazy getters fill
        // later.
        this.addressLines = parcel.readParcelable(AddressLines.class.getClassLoader());
        this.city = parcel.readString();
        this.stateProvince = parcel.readParcelable(StateProvinceCountry.class.getClassLoader());
        this.country = parcel.readParcelable(StateProvinceCountry.class.getClassLoader());
        this.postalCode = parcel.readString();
        this.primaryCurrency = parcel.readString();
        this.primaryLocale = parcel.readString();
        this.spgInfo = parcel.readParcelable(SpgInfo.class.getClassLoader());
        this.geoLocation = parcel.readParcelable(GeoLocation.class.getClassLoader());
        this.propertyStatus = parcel.readString();
        this.openingDate = parcel.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for this flag.
        this.cnpParticipationInd = parcel.readByte() != 0;
        this.maxNumberOfRooms = parcel.readInt();
        this.maxNumberOfGuests = parcel.readInt();
        this.maxNumberOfAdults = parcel.readInt();
        this.maxNumberOfChildren = parcel.readInt();
        this.doesNotAcceptChildrenInd = parcel.readByte() != 0;
        this.childAge = parcel.readInt();
        this.greenChoiceInd = parcel.readByte() != 0;
        this.keylessParticipationLevel = parcel.readString();
	}

    /**
     * {@inheritDoc}
     *
     */
	@Override
	public int describeContents() {
        // Returning 0 declares that the parceled content holds no file descriptors.
        return 0;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the layout that the private constructor reads back. For
        // example, cnpParticipationInd is the first byte after openingDate, and childAge sits
        // between two flag bytes.
        dest.writeString(this.propertyName);
        dest.writeString(this.chainCode);
        dest.writeString(this.brandCode);
		// writeParcelable stores each nested value's runtime class name so readParcelable can find
		// the right CREATOR. A null field is written as a null marker rather than skipped.
		dest.writeParcelable(this.coverImage, flags);
        dest.writeString(this.brand);
        dest.writeString(this.shortMarketingOverview);
		dest.writeParcelable(this.addressLines, flags);
        dest.writeString(this.city);
		dest.writeParcelable(this.stateProvince, flags);
		dest.writeParcelable(this.country, flags);
        dest.writeString(this.postalCode);
        dest.writeString(this.primaryCurrency);
        dest.writeString(this.primaryLocale);
		dest.writeParcelable(this.spgInfo, flags);
		dest.writeParcelable(this.geoLocation, flags);
        dest.writeString(this.propertyStatus);
        dest.writeString(this.openingDate);
        dest.writeByte((byte) (this.cnpParticipationInd ? 1 : 0));
        dest.writeInt(this.maxNumberOfRooms);
        dest.writeInt(this.maxNumberOfGuests);
        dest.writeInt(this.maxNumberOfAdults);
        dest.writeInt(this.maxNumberOfChildren);
        dest.writeByte((byte) (this.doesNotAcceptChildrenInd ? 1 : 0));
        dest.writeInt(this.childAge);
        dest.writeByte((byte) (this.greenChoiceInd ? 1 : 0));
        dest.writeString(this.keylessParticipationLevel);
	}

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel,
     * including when another model calls readParcelable.
     */
    public static final Parcelable.Creator<PropertySummary> CREATOR = new Parcelable.Creator<PropertySummary>() {

        public PropertySummary createFromParcel(Parcel parcel) {
            return new PropertySummary(parcel);
        }

        // Returns an array of the requested length filled with null, as the Parcelable contract
        // expects.
        public PropertySummary[] newArray(int size) {
            return new PropertySummary[size];
        }
	};
}
