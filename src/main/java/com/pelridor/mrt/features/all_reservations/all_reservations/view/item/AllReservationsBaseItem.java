package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;

import java.util.Date;

/**
 * This class represents the basic information of the different types of
 * Reservation items.
 *
 */
public abstract class AllReservationsBaseItem implements Parcelable {

	/**
	 * Type ids that getConcreteClass reads as the parcel's first int to choose the subclass.
	 * Values 1 to 3 only; any other value yields null.
	 */
	public static final int ALL_RESERVATIONS_ITEM_TYPE_ACTIVE_STAY = 1;
	public static final int ALL_RESERVATIONS_ITEM_TYPE_IN_ACTIVE_STAY = 2;
	public static final int ALL_RESERVATIONS_ITEM_TYPE_CANCELLED = 3;

	// Fields

	/** Holds the reservation index in the response. **/
	public int mItemPositionInResponse;

	/**
	 * Indicates the stay status of the reservation.
	 */
	public String mStayStatus;

	/**
	 * Indicates whether the request service option is enabled.
	 */
	public boolean mRequestServiceEnabled;

	/**
	 * Represents the Confirmation Number.
	 */
	public String mConfirmationNumber;

	/**
	 * Represents the Trip Id.
	 */
	public String mTripId;

	/**
	 * Holds the Reservation Start Date.
	 */
	public Date mStartDate;

	/**
	 * Holds the Reservation End Date.
	 */
	public Date mEndDate;

	/**
	 * Flag that indicates if the reservation can be cancelled.
	 */
	public boolean mIsCancellable;

	/**
	 * A unique identifier for the reservation item.
	 */
	public String mItemId;

	/**
	 * Represents the name of the property.
	 */
	public String mPropertyName;

	/**
	 * Property ID.
	 */
	public String mPropertyId;
	/**
	 * Property marshacode.
	 */
	public String mPropertyMarshaCode;

	/**
	 * Brand details
	 */
	public Brand mPropertyBrand;

	/**
	 * First Name
	 */
	private String mGuestFirstName;

	/**
	 * Last Name
	 */
	private String mGuestLastName;

	/**
	 * Valhalla flag
	 */
	private boolean mIsValhalla;

	/**
	 * Is SVO Owner ?
	 */
	private boolean mIsSVOOwner;

	/**
	 * Creates the concrete item type read from the parcel.
	 */
	public static final Creator<AllReservationsBaseItem> CREATOR = new Creator<AllReservationsBaseItem>() {

		@Override
		public AllReservationsBaseItem createFromParcel(Parcel in) {
			// Dispatches on a leading type int rather than calling a constructor, so the parcel
			// must start with one of the ALL_RESERVATIONS_ITEM_TYPE_* values.
			return AllReservationsBaseItem.getConcreteClass(in);
		}

		@Override
		public AllReservationsBaseItem[] newArray(int size) {
			return new AllReservationsBaseItem[size];
		}

	};

	public AllReservationsBaseItem() {

	}

	/**
	 * Create a new ConcreteItem object with the provided parameters.
	 * 
	 * @param itemPositionInResponse
	 *            Represents the position of the item in the response.
	 * @param stayStatus
	 *            Indicates the stay status of the reservation.
	 * @param requestServiceEnabled
	 *            Indicates whether the request service option is enabled.
	 * @param confirmationNumber
	 *            Represents the Confirmation Number.
	 * @param tripId
	 *            Represents the Trip Id.
	 * @param startDate
	 *            Holds the Reservation Start Date.
	 * @param endDate
	 *            Holds the Reservation End Date.
	 * @param cancellable
	 *            Flag that indicates if the reservation can be cancelled.
	 * @param itemId
	 *            A unique identifier for the reservation item.
	 * @param propertyName
	 *            Represents the name of the property.
	 * @param propertyId
	 *            Property Id of the property.
	 * @param propertyMarshaCode
	 *            Property Marshacode of the property.
	 * @param propertyBrand
	 *            Brands associated to the property.
	 * @param firstName
	 *            First Name
	 * @param lastName
	 *            Last Name
	 * @param isValhalla
	 *            Valhalla flag
	 * @param isSVOOwner
	 *            Is SVO Owner
	 */
	public AllReservationsBaseItem(final int itemPositionInResponse, final String stayStatus,
			final boolean requestServiceEnabled, final String confirmationNumber,
			final String tripId, final Date startDate, final Date endDate,
			final boolean cancellable, final String itemId, final String propertyName,
			final String propertyId, final String propertyMarshaCode, Brand propertyBrand,
			final String firstName, final String lastName, boolean isValhalla, boolean isSVOOwner) {
		super();
		this.mItemPositionInResponse = itemPositionInResponse;
		this.mStayStatus = stayStatus;
		this.mRequestServiceEnabled = requestServiceEnabled;
		this.mConfirmationNumber = confirmationNumber;
		this.mTripId = tripId;
		this.mStartDate = startDate;
		this.mEndDate = endDate;
		this.mIsCancellable = cancellable;
		this.mItemId = itemId;
		this.mPropertyName = propertyName;
		this.mPropertyId = propertyId;
		this.mPropertyMarshaCode = propertyMarshaCode;
		this.mPropertyBrand = propertyBrand;
		this.mGuestFirstName = firstName;
		this.mGuestLastName = lastName;
		this.mIsValhalla = isValhalla;
		this.mIsSVOOwner = isSVOOwner;
	}

	/**
	 * Only these seven fields are set; position stays 0, flags stay false, and status, trip id,
	 * item id, brand and guest names stay null.
	 */
	protected AllReservationsBaseItem(String confirmationNumber, String propertyName,
			Date startDate, Date endDate, String propertyId, String propertyMarshaCode,
			boolean isSVOOwner) {
		this.mConfirmationNumber = confirmationNumber;
		this.mPropertyName = propertyName;
		this.mStartDate = startDate;
		this.mEndDate = endDate;
		this.mPropertyId = propertyId;
		this.mPropertyMarshaCode = propertyMarshaCode;
		mIsSVOOwner = isSVOOwner;
	}

	/**
	 * Reads the item from the parcel.
	 * 
	 * @param in
	 */
	public AllReservationsBaseItem(final Parcel in) {

		// Fields are read in exactly the order writeToParcel writes them; a subclass reads its own
		// fields after this constructor returns.
		this.mItemPositionInResponse = in.readInt();
		this.mStayStatus = in.readString();
		// Booleans travel as one byte: 0 is false, any other value is true.
		this.mRequestServiceEnabled = in.readByte() != 0;
		this.mConfirmationNumber = in.readString();
		this.mTripId = in.readString();
		// Dates go through Serializable, so a null date round-trips as null.
		this.mStartDate = (Date) in.readSerializable();
		this.mEndDate = (Date) in.readSerializable();
		this.mIsCancellable = in.readByte() != 0;
		this.mItemId = in.readString();
		this.mPropertyName = in.readString();
		this.mPropertyId = in.readString();
		this.mPropertyMarshaCode = in.readString();
		// Brand's class loader lets the parcel instantiate the Brand class it names; a null brand
		// reads back as null.
		this.mPropertyBrand = in.readParcelable(Brand.class.getClassLoader());
		this.mGuestFirstName = in.readString();
		this.mGuestLastName = in.readString();
		this.mIsValhalla = in.readByte() != 0;
		this.mIsSVOOwner = in.readByte() != 0;

	}

	/**
	 * Consumes the type int before the subclass constructor reads the shared fields. An unknown
	 * type still consumes that int and returns null.
	 */
	public static AllReservationsBaseItem getConcreteClass(Parcel in) {
		AllReservationsBaseItem item = null;
		switch (in.readInt()) {
		case ALL_RESERVATIONS_ITEM_TYPE_ACTIVE_STAY:
			item = new AllReservationsWithin72Item(in);
			break;

		case ALL_RESERVATIONS_ITEM_TYPE_IN_ACTIVE_STAY:
			item = new AllReservationsOutside72Item(in);
			break;

		case ALL_RESERVATIONS_ITEM_TYPE_CANCELLED:
			item = new CancelledReservationItem(in);
			break;

		}

		return item;
	}

	/**
	 * Returns the type identifier of the item.
	 * 
	 * @return integer.
	 */
	public abstract int getItemType();

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor exactly. The type int that getConcreteClass
		// expects is not written here.
		dest.writeInt(this.mItemPositionInResponse);
		dest.writeString(this.mStayStatus);
		dest.writeByte((byte) (this.mRequestServiceEnabled ? 1 : 0));
		dest.writeString(this.mConfirmationNumber);
		dest.writeString(this.mTripId);
		dest.writeSerializable(this.mStartDate);
		dest.writeSerializable(this.mEndDate);
		dest.writeByte((byte) (this.mIsCancellable ? 1 : 0));
		dest.writeString(this.mItemId);
		dest.writeString(this.mPropertyName);
		dest.writeString(this.mPropertyId);
		dest.writeString(this.mPropertyMarshaCode);
		// writeParcelable records the class name ahead of the data, which lets readParcelable
		// rebuild it; null is allowed.
		dest.writeParcelable(this.mPropertyBrand, flags);
		dest.writeString(this.mGuestFirstName);
		dest.writeString(this.mGuestLastName);
		dest.writeByte((byte) (this.mIsValhalla ? 1 : 0));
		dest.writeByte((byte) (this.mIsSVOOwner ? 1 : 0));
	}

	/**
	 * Setter method for the mRequestServiceEnabled field.
	 */
	public void setRequestServiceEnabled(boolean requestServiceEnabled) {
		this.mRequestServiceEnabled = requestServiceEnabled;
	}

	public String getPropertyId() {
		return mPropertyId;
	}

	public String getGuestFirstName() {
		return mGuestFirstName;
	}

	public void setGuestFirstName(String guestFirstName) {
		mGuestFirstName = guestFirstName;
	}

	public String getGuestLastName() {
		return mGuestLastName;
	}

	public void setGuestLastName(String guestLastName) {
		mGuestLastName = guestLastName;
	}

	public boolean isValhalla() {
		return mIsValhalla;
	}

	/**
	 * Returns the SVO owner flag.
	 */
	public boolean isVistanaOwner() {
		return mIsSVOOwner;
	}

}
