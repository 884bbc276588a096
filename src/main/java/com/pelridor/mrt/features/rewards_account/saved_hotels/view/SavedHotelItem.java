/*
 * Holds one saved hotel row (its id, name, image and full property response) plus a delete flag
 * that the list toggles, and flattens it into a Parcel so Android can pass it between components
 * or save it in state. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.pelridor.mrt.features.rewards_account.saved_hotels.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.consumers.common.models.affiliates.Affiliate;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;

public class SavedHotelItem implements Parcelable {
    public String mPropertyId;
    public String mPropertyName;
    public Image mPropertyImage;
    public PropertyResponse mPropertyResponse;

    public SavedHotelItem(String propertyId, String propertyName, Image propertyImage, PropertyResponse propertyResponse) {
        mPropertyId = propertyId;
        mPropertyName = propertyName;
        mPropertyImage = propertyImage;
        mPropertyResponse = propertyResponse;
    }

    /**
     * Reads must mirror writeToParcel field for field: id string, name string, the two
     * parcelables, then the delete byte; reordering either side shifts every later read.
     */
    private SavedHotelItem(Parcel in) {
        mPropertyId = in.readString();
        mPropertyName = in.readString();
        mPropertyImage = in.readParcelable(Affiliate.class.getClassLoader());
        mPropertyResponse = in.readParcelable(Affiliate.class.getClassLoader());
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        mDelete = in.readByte() != 0;
    }

    public static final Creator<SavedHotelItem> CREATOR = new Creator<SavedHotelItem>() {
        @Override
        public SavedHotelItem createFromParcel(Parcel in) {
            return new SavedHotelItem(in);
        }

        @Override
        public SavedHotelItem[] newArray(int size) {
            return new SavedHotelItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPropertyId);
        dest.writeString(mPropertyName);
        dest.writeParcelable(mPropertyImage, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(mPropertyResponse, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeByte((byte) (mDelete ? 1 : 0));
    }

    /**
     * Starts false; the adapter's delete checkbox sets it, and entering edit mode clears it.
     */
    private boolean mDelete = false;

    public boolean isDelete() {
        return mDelete;
    }

    public void setDelete(boolean delete) {
        mDelete = delete;
    }
}
