/*
 * Holds one database row as ContentValues keyed by column name, and lets it cross component or
 * process boundaries as a Parcelable. Equality and hash code both come from the wrapped values
 * alone, so two rows with the same columns and values compare equal. The Parcel constructor and
 * CREATOR rebuild a row from exactly what writeToParcel wrote.
 */
package com.pelridor.mrt.core.persistence;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Wrapper class for the content values.
 */
public class DatabaseTableRow implements Parcelable {

    /**
     * Null only until a constructor runs: the no-arg constructor starts it empty, and the Parcel
     * constructor takes whatever was parceled.
     */
    protected ContentValues mContentValues = null;

    public DatabaseTableRow() {
        mContentValues = new ContentValues();
    }

    protected DatabaseTableRow(Parcel in) {
        // Reads back the single object written by writeToParcel; any field added later must be
        // read in the same order it is written.
        mContentValues = in.readParcelable(ContentValues.class.getClassLoader());
    }

    /**
     * Sets the _id field for this row.
     */
    public void setColId(int id) {
        mContentValues.put(BaseColumns._ID, id);
    }

    public int getColId() {
        // Call only after an _id has been stored, because getAsInteger yields null for a missing
        // key and unboxing that null throws.
        return mContentValues.getAsInteger(BaseColumns._ID);
    }

    /**
     * Meat and potatoes: the actual values.
     */
    public ContentValues getContentValues() {
        // Returns the live field, so a caller's puts change this row, including its equality and
        // hash code.
        return mContentValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DatabaseTableRow that = (DatabaseTableRow) o;

        return new EqualsBuilder()
                .append(mContentValues, that.mContentValues)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(mContentValues)
                .toHashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mContentValues, flags);
    }

    /**
     * Android finds this static field named CREATOR by reflection when unparceling; both interface
     * methods just delegate to the helper methods above.
     */
    public static final Parcelable.Creator<DatabaseTableRow> CREATOR = new Parcelable.Creator<DatabaseTableRow>() {

        public DatabaseTableRow rowFromParcel(Parcel parcel) {
            return new DatabaseTableRow(parcel);
        }

        public DatabaseTableRow[] rowArray(int size) {
            return new DatabaseTableRow[size];
        }

        @Override
        public DatabaseTableRow createFromParcel(Parcel in) {
            return rowFromParcel(in);
        }

        @Override
        public DatabaseTableRow[] newArray(int size) {
            return rowArray(size);
        }
    };
}
