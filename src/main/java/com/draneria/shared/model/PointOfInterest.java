/*
 * Models one point of interest with string id, name, category and distance, and moves it between
 * the content provider, Parcels and ContentValues. loadPointsOfInterests queries the provider for
 * one hotel code and builds one object per row through the Cursor constructor. getPoiValues turns
 * an object back into column values under the same literal column names the Cursor constructor
 * reads. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract.Tables.PointOfInterestTable;

import java.util.ArrayList;

public class PointOfInterest implements Parcelable {
    private String id;
    private String name;
    private String category;
    private String distance;

    public PointOfInterest() {

    }


    public PointOfInterest(Cursor cursor){
        // The id, name and classification columns are read without checking their index, so the
        // cursor is expected to contain all three.
        setId(cursor.getString(cursor.getColumnIndex("poiId")));
        setName(cursor.getString(cursor.getColumnIndex("poiName")));
        setCategory(cursor.getString(cursor.getColumnIndex("poiClassification")));
        int distanceIndex = cursor.getColumnIndex(PointOfInterestTable.PointOfInterestColumns.DISTANCE
                .toString());
        // getColumnIndex returns -1 when the distance column is not in the cursor, and distance
        // then stays null, so distance is the one optional column.
        if(distanceIndex >= 0){
            setDistance(cursor.getString(distanceIndex));
        }

    }

    private PointOfInterest(Parcel source) {
        id = source.readString();
        name = source.readString();
        category = source.readString();
        distance = source.readString();
    }


    public static ArrayList<PointOfInterest> loadPointsOfInterests(Context context, String hotelCode) {
        ArrayList<PointOfInterest> list = new ArrayList<>();
        // A null context, or a null or empty hotel code, skips the query and returns an empty
        // list, never null.
        if (context != null && !TextUtils.isEmpty(hotelCode)) {
            String selection = PointOfInterestTable.PointOfInterestColumns.FK_HOTEL_CODE + " = ?";
            String[] args = { hotelCode };

            // The hotel code is bound to the "?" placeholder. No sort order is passed, so rows
            // arrive in the provider's default order.
            Cursor cursor = context.getContentResolver().query(PointOfInterestTable.CONTENT_URI, PointOfInterestTable.PROJECTION, selection,
                    args, null);
            if (cursor != null) {
                while (cursor.moveToNext()){
                    list.add(new PointOfInterest(cursor));
                }
                cursor.close();
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getDistance() {
        return distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, name, category, distance, which the Parcel constructor reads
        // back; both must change together.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(distance);
    }

    public ContentValues getPoiValues(){
        ContentValues values = new ContentValues();
        // Null or empty fields are left out of the values rather than stored as empty. Distance is
        // never included.
        if(!TextUtils.isEmpty(getId())){
            values.put("poiId", getId());
        }
        if(!TextUtils.isEmpty(getName())){
            values.put("poiName", getName());
        }
        if(!TextUtils.isEmpty(getCategory())){
            values.put("poiClassification", getCategory());
        }
        return values;
    }

    public static final Parcelable.Creator<PointOfInterest> CREATOR = new Parcelable.Creator<PointOfInterest>() {
        public PointOfInterest createFromParcel(Parcel source) {
            return new PointOfInterest(source);
        }

        public PointOfInterest[] newArray(int size) {
            return new PointOfInterest[size];
        }

    };

}
