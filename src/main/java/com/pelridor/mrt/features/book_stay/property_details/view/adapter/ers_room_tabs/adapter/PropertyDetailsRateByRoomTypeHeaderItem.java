/*
 * Describes the header card placed above a group of rates when rates are shown by room type. It
 * carries header and room-type text, an image URL, a points rate, the first RateObject and a
 * first-in-list flag. All of these are parceled together with the inherited points balance and
 * redemption flag. The parcel order differs from the constructor's parameter order, so only
 * writeToParcel and the Parcel constructor need to agree with each other.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.products.RateObject;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;

/**
 * This is used for the rendering the Rate card Headers of the show rate by room type.
 */

public class PropertyDetailsRateByRoomTypeHeaderItem extends PropertyDetailsBaseItem {

    public String mRoomTypeHeader;
    public String mRoomTypeRoomType;
    public int mPointsRate;
    public String mURL;
    /**
     * The RateObject handed in as the first one for this header. It is parceled whole, so
     * RateObject must remain Parcelable.
     */
    public RateObject mFirstRateObject;
    public boolean mIsFirstItemInList;

    /**
     * The argument order is view type, points rate, tracking flag, header, room type, image URL,
     * first rate object, then first-in-list. The three strings sit next to each other and can be
     * swapped by mistake without any compile error.
     */
    public PropertyDetailsRateByRoomTypeHeaderItem(int propertyDetailsItemViewType, int pointsRate, boolean invokeTracking, String roomTypeheader, String roomTypeRoomType, String imageURL, RateObject firstRateObject, boolean isFirstItemInList) {
        super(propertyDetailsItemViewType, invokeTracking);
        mRoomTypeHeader = roomTypeheader;
        mRoomTypeRoomType = roomTypeRoomType;
        mPointsRate = pointsRate;
        mURL = imageURL;
        mFirstRateObject = firstRateObject;
        mIsFirstItemInList = isFirstItemInList;
    }

    /**
     * The base view type and tracking flag are not restored from the parcel. They come from the
     * base class's no-argument constructor.
     */
    protected PropertyDetailsRateByRoomTypeHeaderItem(Parcel in) {
        mRoomTypeHeader = in.readString();
        mRoomTypeRoomType = in.readString();
        mPointsRate = in.readInt();
        mURL = in.readString();
        mIsFirstItemInList = in.readByte() != 0x00;
        // The flag byte comes before the nested RateObject, matching the write order. RateObject's
        // class loader lets the parcel locate its CREATOR.
        mFirstRateObject = in.readParcelable(RateObject.class.getClassLoader());
        mPointsBalance = in.readInt();
        mIsRedemptionRate = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRoomTypeHeader);
        dest.writeString(mRoomTypeRoomType);
        dest.writeInt(mPointsRate);
        dest.writeString(mURL);
        dest.writeByte((byte) (mIsFirstItemInList ? 0x01 : 0x00));
        dest.writeParcelable(mFirstRateObject, flags);
        dest.writeInt(mPointsBalance);
        dest.writeByte((byte) (mIsRedemptionRate ? 0x01 : 0x00));
    }

    @Override
    public int getPropertyDetailsItemType() {
        return PROPERTY_DETAILS_RATES_BY_ROOM_TYPE_HEADER_CARD;
    }

    public static final Parcelable.Creator<PropertyDetailsRateByRoomTypeHeaderItem> CREATOR = new Parcelable.Creator<PropertyDetailsRateByRoomTypeHeaderItem>() {
        @Override
        public PropertyDetailsRateByRoomTypeHeaderItem createFromParcel(Parcel in) {
            return new PropertyDetailsRateByRoomTypeHeaderItem(in);
        }

        @Override
        public PropertyDetailsRateByRoomTypeHeaderItem[] newArray(int size) {
            return new PropertyDetailsRateByRoomTypeHeaderItem[size];
        }
    };
}
