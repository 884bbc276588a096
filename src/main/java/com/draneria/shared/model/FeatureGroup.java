/*
 * Holds one feature group tied to a hotel code, a feature id and an optional cross-reference id,
 * along with a type and a category. Instances come from three routes: loadGroup queries the shared
 * content provider and builds one object per cursor row; the Parcel constructor rebuilds one
 * written by writeToParcel; and the Type constants carry Gson names so that JSON strings map onto
 * them. getValues turns an instance back into ContentValues for the same table columns. The type
 * travels as its enum ordinal in both the database and the parcel. init overwrites the three key
 * fields after loading.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.tools.ModelTools;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureGroup implements Parcelable, ModelTools.ContentValuesSource {

    private static final Logger log = LoggerFactory.getLogger(FeatureGroup.class);

    /**
     * The declaration order of the constants is part of the stored format. getValues and
     * writeToParcel store the ordinal, and setType(int) indexes VALUES with it, so NONE is 0,
     * STANDARD_AMENITIES is 1, HOTEL_AMENITIES is 2 and FEATURED is 3. Reordering or inserting
     * constants changes what existing rows and parcels decode to.
     */
    public enum Type {
        /**
         * NONE has no SerializedName, so in JSON it only matches the literal constant name.
         */
        NONE,
        @SerializedName("StandardAmenities")
        STANDARD_AMENITIES,
        @SerializedName("HotelAmenities")
        HOTEL_AMENITIES,
        @SerializedName("Featured")
        FEATURED;

        /**
         * Cached once because values() returns a fresh array on each call.
         */
        public static final Type[] VALUES = values();
    }

    /**
     * Walks every column of the cursor's current row and lets setByColumn assign the ones it
     * recognises. The caller positions the cursor first, as loadGroup does with moveToNext.
     */
    public FeatureGroup(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            setByColumn(cursor, i);
        }
    }

    /*
    for parcels class
     */
    public FeatureGroup(Parcel in) {
        // Reads in exactly the order writeToParcel writes: hotel code, feature id, cross-reference
        // id, type ordinal, category. Any change must be made in both places.
        setHotelCode(in.readString());
        setFeatureId(in.readString());
        setFeatureXrefId(in.readString());
        setType(in.readInt());
        setCategory(in.readString());
    }


    public static ArrayList<FeatureGroup> loadGroup(Context context, String code, String xRefCode, String featureCode) {
        ArrayList<FeatureGroup> featureGroups = new ArrayList<>();
        // Without a code or a feature code, no query is made and an empty list is returned, never
        // null.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(featureCode)) {
            return featureGroups;
        }

        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append(SharedProviderContract.Tables.FeatureTable.FeatureColumn.FK_FEATURE_ID)
                .append("= ? AND ")
                .append(SharedProviderContract.Tables.FeatureTable.FeatureColumn.FK_HOTEL_CODE)
                .append("= ? AND ").append(SharedProviderContract.Tables.FeatureTable.FeatureColumn.FK_FEATURE_X_REF_ID);

        String[] args;
        // SQL never matches "= NULL", so a null cross-reference id becomes an "is null" test and
        // only two arguments are bound. Otherwise a third placeholder is added for it.
        if (xRefCode == null) {
            whereBuilder.append(" is null");
            args = new String[]{ code, featureCode };
        } else {
            whereBuilder.append(" = ?");
            args = new String[]{ code, featureCode, xRefCode };
        }


        Cursor cursor = context.getContentResolver().query(SharedProviderContract.Tables.FeatureTable.CONTENT_URI,
                SharedProviderContract.Tables.FeatureTable.PROJECTION,
                whereBuilder.toString(),
                args,
                null);
        // The resolver may return null, in which case the empty list is returned. Otherwise each
        // row becomes its own FeatureGroup, and the cursor is closed after the loop.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                featureGroups.add(new FeatureGroup(cursor));
            }
            // close the cursor
            cursor.close();
        }
        return featureGroups;
    }

    private static final String JSON_GROUP_CATEGORY = "category";


    private Type type = Type.NONE;


    private String category;
    private String hotelCode;
    private String featureId;
    private String featureXrefId;

    /**
     * Maps the column name to a FeatureColumn and copies that cell into the matching field. An
     * IllegalArgumentException or NullPointerException from the lookup, or from switching on a
     * null column, skips just this column so the remaining columns still load. Columns with no
     * case here are ignored.
     */
    private void setByColumn(Cursor cursor, int position) {
        SharedProviderContract.Tables.FeatureTable.FeatureColumn column;
        try {
            column = SharedProviderContract.Tables.FeatureTable.FeatureColumn.valueByColumn(cursor.getColumnName(position));
            switch (column) {
                case FK_HOTEL_CODE:
                    setHotelCode(cursor.getString(position));
                    break;
                case FK_FEATURE_X_REF_ID:
                    setFeatureXrefId(cursor.getString(position));
                    break;
                case FK_FEATURE_ID:
                    setFeatureId(cursor.getString(position));
                    break;
                case TYPE:
                    setType(cursor.getInt(position));
                    break;
                case CATEGORY:
                    setCategory(cursor.getString(position));
                    break;
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            //ignore
        }
    }

    private void setCategory(String cat) {
        category = cat;
    }

    /**
     * Decodes a stored ordinal by indexing VALUES; for example, 2 gives HOTEL_AMENITIES.
     */
    private void setType(int code) {
        type = Type.VALUES[code];
    }

    private void setType(Type type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Falls back to NONE and stores it when type is null, so getValues and writeToParcel always
     * have an ordinal to write.
     */
    public Type getType() {
        if (type == null) {
            type = Type.NONE;
        }
        return type;
    }


    /**
     * Builds one row for the feature table, keyed by each column's toString. The type is stored as
     * its ordinal through getType, so a null type is written as 0 (NONE), and null string fields
     * are put as nulls.
     */
    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(SharedProviderContract.Tables.FeatureTable.FeatureColumn.FK_HOTEL_CODE.toString(), hotelCode);
        values.put(SharedProviderContract.Tables.FeatureTable.FeatureColumn.FK_FEATURE_ID.toString(), featureId);
        values.put(SharedProviderContract.Tables.FeatureTable.FeatureColumn.FK_FEATURE_X_REF_ID.toString(), featureXrefId);
        values.put(SharedProviderContract.Tables.FeatureTable.FeatureColumn.TYPE.toString(), getType().ordinal());
        values.put(SharedProviderContract.Tables.FeatureTable.FeatureColumn.CATEGORY.toString(), category);
        return values;
    }



    /**
     * Overwrites only the three key fields; type and category are left as they are.
     */
    public void init(String hotelCode, String featureId, String featureXRefId) {
        setFeatureId(featureId);
        setHotelCode(hotelCode);
        setFeatureXrefId(featureXRefId);
    }

    public void setFeatureXrefId(String featureXrefId) {
        this.featureXrefId = featureXrefId;
    }

    public void setFeatureId(String featureId) {this.featureId = featureId;}

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }







        /*
    Parcels class
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads back.
        out.writeString(hotelCode);
        out.writeString(featureId);
        out.writeString(featureXrefId);
        out.writeInt(getType().ordinal());
        out.writeString(category);
    }

    /**
     * Used by Parcel to rebuild instances; FeatureGroups reads its typed list with it.
     */
    public static final Creator<FeatureGroup> CREATOR = new Creator<FeatureGroup>() {
        @Override
        public FeatureGroup createFromParcel(Parcel in) {
            return new FeatureGroup(in);
        }

        @Override
        public FeatureGroup[] newArray(int size) {
            return new FeatureGroup[size];
        }
    };


}
