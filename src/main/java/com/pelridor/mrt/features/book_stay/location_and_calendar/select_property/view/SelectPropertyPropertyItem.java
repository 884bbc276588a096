/*
 * Wraps one properties-by-location response as a row of the select-property list. At construction
 * it copies the code and name of the response's first basic-information entry into fields, so the
 * getters never reach back into the response. The sort value comes from the caller, not from the
 * name. The whole item, response included, can be written to a Parcel and rebuilt from it, and its
 * item type 1 separates it from header items, which report 0.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;

public class SelectPropertyPropertyItem extends SelectPropertyBaseItem {

    private PropertiesByLatLngResponse mPropertiesByLatLngResponse;
    private String mPropertyMarshaCode;
    private String mPropertyName;
    private String mSortValue;


    public SelectPropertyPropertyItem(PropertiesByLatLngResponse propertiesByLatLngResponse, String sortValue) {
        mPropertiesByLatLngResponse = propertiesByLatLngResponse;
        // Precondition: getBasicInformation must return a list with at least one entry. Only the
        // first entry is read, and any later ones are ignored.
        PropertyBasicInformation propertyInfo = propertiesByLatLngResponse.getBasicInformation().get(0);
        mPropertyMarshaCode = propertyInfo.getMarshaCode();
        mPropertyName = propertyInfo.getName();
        mSortValue = sortValue;
    }


    @Override
    public int getItemType() {
        return 1;
    }


    @Override
    public String getSortValue() {
        return mSortValue;
    }


    public PropertiesByLatLngResponse getPropertiesByLatLngResponse() {
        return mPropertiesByLatLngResponse;
    }


    public String getPropertyMarshaCode() {
        return mPropertyMarshaCode;
    }


    public String getPropertyName() {
        return mPropertyName;
    }


    /* Parcelable */

    private SelectPropertyPropertyItem(Parcel source) {
        // Fields are read in the same order writeToParcel writes them: response, code, name, then
        // sort value. Reordering one side alone scrambles the item. The response class's own
        // loader is passed so its Parcelable type can be found while unparcelling.
        mPropertiesByLatLngResponse = source.readParcelable(PropertiesByLatLngResponse.class.getClassLoader());
        mPropertyMarshaCode = source.readString();
        mPropertyName = source.readString();
        mSortValue = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mPropertiesByLatLngResponse, flags);
        dest.writeString(mPropertyMarshaCode);
        dest.writeString(mPropertyName);
        dest.writeString(mSortValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SelectPropertyPropertyItem> CREATOR = new Parcelable.Creator<SelectPropertyPropertyItem>() {

        @Override
        public SelectPropertyPropertyItem createFromParcel(Parcel source) {
            return new SelectPropertyPropertyItem(source);
        }

        @Override
        public SelectPropertyPropertyItem[] newArray(int size) {
            return new SelectPropertyPropertyItem[size];
        }
    };
}
