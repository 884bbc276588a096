/*
 * Represents one reservation card with the base item's data plus a property image, phone number
 * and stay status, and always reports the active-stay item type. It is Parcelable: writeToParcel
 * lets the base class write its fields first, then adds the image, phone number and status, and
 * the Parcel constructor reads them back in that same order, so the two must change together. The
 * accessors mostly read and write fields declared in the base item.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;

import java.util.Date;

public class AllReservationsWithin72Item extends AllReservationsBaseItem implements Parcelable {


    public String mPhoneNumber;

    /**
     * Filled from the stayStatus constructor argument and carried through parceling; no accessor
     * here exposes it.
     */
    public String mStayStayStatus;

    public Image mPropertyImage;

    // ********************************************************************************************
    // Creation
    // ********************************************************************************************

    public AllReservationsWithin72Item(String confirmationNumber, String propertyName, String stayStatus, String city,
                                       Image propertyImage, Brand brand, Date startDate, Date endDate, String phoneNumber, int itemType,
                                       boolean isClaimAllowed, boolean isCheckOutAllowed, String street, String state,
                                       String zipCode, String MLOaPHash, String hotelId, boolean arrivalSoon, boolean isWithdrawAllowed) {
        // propertyImage, phoneNumber and stayStatus are not passed on; this class stores them
        // itself below, and whatever itemType is passed, getItemType still returns the active-stay
        // constant.
        super(itemType, null, isClaimAllowed, confirmationNumber, propertyName, startDate, endDate, isCheckOutAllowed, street, city, state, zipCode, brand, MLOaPHash, hotelId, arrivalSoon, isWithdrawAllowed);
        mPropertyImage = propertyImage;
        mPhoneNumber = phoneNumber;
        mStayStayStatus = stayStatus;
    }

    /**
     * super(in) must consume the base fields first, then the three fields here are read in the
     * order writeToParcel wrote them.
     */
    protected AllReservationsWithin72Item(Parcel in) {
        super(in);
        // Image's class loader is needed to unmarshal the nested Parcelable.
        mPropertyImage = in.readParcelable(Image.class.getClassLoader());
        mPhoneNumber = in.readString();
        mStayStayStatus = in.readString();
    }

    // ********************************************************************************************
    // Property Methods
    // ********************************************************************************************

    public String getPropertyName() {
        // mPropertyName, mPropertyBrand, mStartDate and mEndDate are inherited from the base item;
        // these accessors reach them directly.
        return mPropertyName;
    }

    public void setPropertyName(String propertyName) {
        mPropertyName = propertyName;
    }

    public Brand getPropertyBrand() {
        return mPropertyBrand;
    }

    public void setPropertyBrand(Brand propertyBrand) {
        mPropertyBrand = propertyBrand;
    }

    public Image getPropertyImage() {
        return mPropertyImage;
    }

    public void setPropertyImage(Image propertyImage) {
        mPropertyImage = propertyImage;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Date endDate) {
        mEndDate = endDate;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public int getItemType() {
        // Fixed to the active-stay constant, so every instance gives the same type whatever
        // itemType the constructor received.
        return ALL_RESERVATIONS_ITEM_TYPE_ACTIVE_STAY;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is base fields, image, phone number, status; the Parcel constructor must
        // read in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mPropertyImage, flags);
        dest.writeString(mPhoneNumber);
        dest.writeString(mStayStayStatus);
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR to rebuild instances; createFromParcel
     * goes through the protected Parcel constructor.
     */
    public static final Creator<AllReservationsWithin72Item> CREATOR = new Creator<AllReservationsWithin72Item>() {
        @Override
        public AllReservationsWithin72Item createFromParcel(Parcel in) {
            return new AllReservationsWithin72Item(in);
        }

        @Override
        public AllReservationsWithin72Item[] newArray(int size) {
            return new AllReservationsWithin72Item[size];
        }
    };
}
