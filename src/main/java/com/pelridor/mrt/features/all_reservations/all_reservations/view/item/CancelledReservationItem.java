/*
 * Represents one cancelled reservation card: the base item's data plus a cancellation number,
 * always reporting the cancelled item type. It parcels the base fields first and then the
 * cancellation number, and the Parcel constructor reads them back in that order.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class CancelledReservationItem extends AllReservationsBaseItem implements Parcelable {

    /**
     * Cancellation number.
     */
    public String mCancellationNumber;

    // ********************************************************************************************
    // Creation
    // ********************************************************************************************

    public CancelledReservationItem(String confirmationNumber, String cancellationNumber,
                                    String propertyName, Date startDate, Date endDate, String countryCode, String cancellationPolicy,
                                    boolean isModifiable) {
        // Uses a different base constructor from the within-72 item, passing country code,
        // cancellation policy and the modifiable flag.
        super(confirmationNumber, propertyName, startDate, endDate, countryCode, cancellationPolicy, isModifiable);
        mCancellationNumber = cancellationNumber;
    }

    protected CancelledReservationItem(Parcel in) {
        super(in);
        // Must stay in step with writeToParcel: base fields first, then this one string.
        mCancellationNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCancellationNumber);
    }

    @Override
    public int getItemType() {
        // The cancelled adapter's onCreateViewHolder builds a card only for this constant.
        return ALL_RESERVATIONS_ITEM_TYPE_CANCELLED;
    }

    public static final Creator<CancelledReservationItem> CREATOR = new Creator<CancelledReservationItem>() {

        @Override
        public CancelledReservationItem createFromParcel(Parcel in) {
            return new CancelledReservationItem(in);
        }

        @Override
        public CancelledReservationItem[] newArray(int size) {
            return new CancelledReservationItem[size];
        }
    };
}
