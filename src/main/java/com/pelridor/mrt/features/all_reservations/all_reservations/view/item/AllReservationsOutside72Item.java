package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;

import java.util.Date;

/**
 * Reservation item of type ALL_RESERVATIONS_ITEM_TYPE_IN_ACTIVE_STAY that
 * also holds the phone number.
 *
 */
public class AllReservationsOutside72Item extends AllReservationsBaseItem
		implements Parcelable {

	public String mPhoneNumber;

	/**
	 * Unlike the base CREATOR, this reads no leading type int and starts directly with the base
	 * fields.
	 */
	public static final Creator<AllReservationsOutside72Item> CREATOR = new Parcelable.Creator<AllReservationsOutside72Item>() {
		@Override
		public AllReservationsOutside72Item createFromParcel(Parcel in) {
			return new AllReservationsOutside72Item(in);
		}

		@Override
		public AllReservationsOutside72Item[] newArray(int size) {
			return new AllReservationsOutside72Item[size];
		}
	};

	/**
	 * Create a new OutsideStayItem object with the provided parameters.
	 * 
	 * @param itemPositionInResponse
	 *            Represents the position of the item in the response.
	 * @param confirmationNumber
	 *            Represents the Confirmation Number.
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
	 * @param phoneNumber
	 *            String to store the Phone Number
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
	public AllReservationsOutside72Item(String confirmationNumber,
			String cancelNumber, String propertyName, Date startDate,
			Date endDate, String phoneNumber, int itemPositionInResponse,
			boolean cancellable, String itemId, String propertyId,
			String propertyMarshaCode, Brand propertyBrand, String firstName,
			String lastName, boolean isValhalla, boolean isSVOOwner) {
		// cancelNumber goes into the trip id slot. Stay status is null and request service starts
		// disabled.
		super(itemPositionInResponse, null, false, confirmationNumber,
				cancelNumber, startDate, endDate, cancellable, itemId,
				propertyName, propertyId, propertyMarshaCode, propertyBrand,
				firstName, lastName, isValhalla, isSVOOwner);
		mPhoneNumber = phoneNumber;
	}

	protected AllReservationsOutside72Item(Parcel in) {
		// The base fields are read first, then the phone number, matching the order in
		// writeToParcel.
		super(in);
		this.mPhoneNumber = in.readString();
	}

	@Override
	public int getItemType() {
		// getConcreteClass maps this value back to this class.
		return ALL_RESERVATIONS_ITEM_TYPE_IN_ACTIVE_STAY;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Appended after all base fields; the parcel constructor reads it last.
		dest.writeString(mPhoneNumber);
	}

}
