/*
 * Holds the data for the hotel detail card of the property details list and lets it travel in a
 * Parcel. The public constructor fills every field, and getPropertyDetailsItemType tags the item
 * as the detail card. writeToParcel and the Parcel constructor write and read the fields in one
 * fixed order. The base-class points balance and redemption flag are not parceled; both start at 0
 * and false on either path.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;

import java.util.ArrayList;
import java.util.List;

public class PropertyDetailsPropertyItem extends PropertyDetailsBaseItem {

    public List<PropertyImageItem> mImagesList;
    public String mMarshaCode;
    public String mPropertyName;
    public String mBrandId;
    public String mPropertyAddress;
    public String mPropertyPhoneNumber;
    public Double mLatitude;
    public Double mLongitude;

    public ProductStatistics mProductStatistics;

    // Category tier of the property
    public int mCategoryTier;

    public PropertyDetailsPropertyItem(List<PropertyImageItem> imagesList,
                                        String marshaCode,
                                        String propertyName,
                                        String brandId,
                                        String propertyAddress,
                                        String propertyPhoneNumber,
                                        Double latitude,
                                        Double longitude,
                                        ProductStatistics productStatistics,
                                       int categoryTier){
        // Pass up necessary content to our base item
        super(0, false);
        mImagesList = imagesList;
        mMarshaCode = marshaCode;
        mPropertyName = propertyName;
        mBrandId = brandId;
        mPropertyAddress = propertyAddress;
        mPropertyPhoneNumber = propertyPhoneNumber;
        mLatitude = latitude;
        mLongitude = longitude;
        mProductStatistics = productStatistics;
        mCategoryTier = categoryTier;
    }

    @Override
    public int getPropertyDetailsItemType() {
        return PROPERTY_DETAILS_PROPERTY_DETAIL_CARD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the reads in the Parcel constructor exactly, so a new field must
     * go at the same position in both. Latitude and longitude use writeValue, which keeps a null
     * Double as null instead of failing on unboxing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mImagesList);
        dest.writeString(mMarshaCode);
        dest.writeString(mPropertyName);
        dest.writeString(mBrandId);
        dest.writeString(mPropertyAddress);
        dest.writeString(mPropertyPhoneNumber);
        dest.writeValue(mLatitude);
        dest.writeValue(mLongitude);
        dest.writeParcelable(mProductStatistics, flags);
        dest.writeInt(mCategoryTier);
    }

    public static final Parcelable.Creator<PropertyDetailsPropertyItem> CREATOR = new Parcelable.Creator<PropertyDetailsPropertyItem>() {
        @Override
        public PropertyDetailsPropertyItem createFromParcel(Parcel source) {
            return new PropertyDetailsPropertyItem(source);
        }

        @Override
        public PropertyDetailsPropertyItem[] newArray(int size) {
            return new PropertyDetailsPropertyItem[size];
        }
    };

    /**
     * No base constructor with arguments is called here, so the default one leaves the points
     * balance at 0 and the redemption flag false, matching what the public constructor passes.
     */
    protected PropertyDetailsPropertyItem(Parcel in) {
        // The list is created first because readList appends into the list it is given.
        // PropertyImageItem's class loader lets the parceled elements be rebuilt.
        mImagesList = new ArrayList<>();
        in.readList(mImagesList, PropertyImageItem.class.getClassLoader());
        mMarshaCode = in.readString();
        mPropertyName = in.readString();
        mBrandId = in.readString();
        mPropertyAddress = in.readString();
        mPropertyPhoneNumber = in.readString();
        // readValue gives back null when null was written, and the cast passes that through
        // unchanged.
        mLatitude = (Double) in.readValue(Double.class.getClassLoader());
        mLongitude = (Double) in.readValue(Double.class.getClassLoader());
        mProductStatistics =  in.readParcelable(ProductStatistics.class.getClassLoader());
        mCategoryTier = in.readInt();
    }
}
