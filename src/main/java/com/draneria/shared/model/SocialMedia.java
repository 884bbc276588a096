package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Tables.SocialMediaTable;
import com.draneria.shared.provider.SharedProviderContract.Tables.SocialMediaTable.SocialMediaColumn;
import com.draneria.shared.tools.ModelTools;

import java.util.ArrayList;

/**
 * Social media entry of a hotel, stored through ContentValues and read back one cursor row at a
 * time.
 */
public class SocialMedia implements Parcelable, ModelTools.ContentValuesSource {
    
    private String mHotelCode;
    
    private String code;
    
    private String name;
    
    private String url;
    
    private String sort;
    
    public SocialMedia() {
    }
    
    /**
     * Read order must stay identical to writeToParcel: hotel code, code, name, url, sort.
     */
    private SocialMedia(final Parcel in) {
        mHotelCode = in.readString();
        code = in.readString();
        name = in.readString();
        url = in.readString();
        sort = in.readString();
    }
    
    /**
     * Loads the social media from a cursor row (as a result of a database query)
     * 
     * @param cursor the source for constructing the social media
     */
    public SocialMedia(final Cursor cursor) {
        // Every column is offered to setByColumn, so any projection works; columns it does not
        // recognise leave the object untouched.
        for (int i = 0; i < cursor.getColumnCount(); ++i) {
            setByColumn(cursor, i);
        }
    }
    
    /**
     * Loads the social medias for the given hotel
     * 
     * @param context the context used for the query
     * @param hotelCode the hotel code
     * @return the array of social media for hotel.
     */
    public static ArrayList<SocialMedia> loadSocialMedias(final Context context, final String hotelCode) {
        ArrayList<SocialMedia> list = new ArrayList<SocialMedia>();
        // A null context or empty hotel code returns an empty list, never null.
        if (context != null && !TextUtils.isEmpty(hotelCode)) {
            String selection = SocialMediaColumn.FK_HOTEL_CODE + " = ?";
            String[] args = new String[] { hotelCode };
            // The hotel code is passed as a selection argument rather than joined into the query
            // text.
            final Cursor cursor = context.getContentResolver().query(SocialMediaTable.CONTENT_URI, SocialMediaTable.PROJECTION, selection, args, null);
            if (cursor != null) {
                // One object per row, in the order the provider returns them; the cursor is closed
                // once all rows are read.
                while (cursor.moveToNext()) {
                    list.add(new SocialMedia(cursor));
                }
            cursor.close();
            }
        }
        return list;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Gets the social media code.
     * 
     * @return the code
     */
    public String getCode() {
        return code;
    }
    
    /**
     * Gets the hotel code.
     * 
     * @return the hotel code
     */
    public String getHotelCode() {
        return mHotelCode;
    }
    
    /**
     * Gets the social media name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Gets the sort.
     * 
     * @return the sort
     */
    public String getSort() {
        return sort;
    }
    
    /**
     * Gets the social media url.
     * 
     * @return the url
     */
    public String getUrl() {
        return url;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(SocialMediaColumn.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(SocialMediaColumn.CODE.toString(), getCode());
        values.put(SocialMediaColumn.NAME.toString(), getName());
        values.put(SocialMediaColumn.SORT.toString(), getSort());
        values.put(SocialMediaColumn.URL.toString(), getUrl());
        // Every value set built here carries DIRTY as "0" together with the five column values.
        values.put(SharedProviderContract.DIRTY, "0");
        return values;
    }
    
    /**
     * Initialize the class
     * 
     * @param hotelCode the hotel code
     */
    void init(String hotelCode) {
        setHotelCode(hotelCode);
    }
    
    /**
     * Sets the social media code.
     * 
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }
    
    /**
     * Set the hotel code.
     * 
     * @param hotelCode the hotel code to set
     */
    public void setHotelCode(String hotelCode) {
        mHotelCode = hotelCode;
    }
    
    /**
     * Sets the social media name.
     * 
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Sets the sort.
     * 
     * @param sort the sort to set
     */
    public void setSort(String sort) {
        this.sort = sort;
    }
    
    /**
     * Sets the social media url.
     * 
     * @param url the URL to set
     */
    public void setUrl(String url) {
        this.url = url;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the private Parcel constructor.
        dest.writeString(mHotelCode);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(sort);
    }
    
    /**
     * Maps one column onto its field by column name. Names that valueByColumn rejects with
     * IllegalArgumentException or NullPointerException are skipped silently.
     */
    private void setByColumn(final Cursor cursor, final int columnIndex) {
        try {
            switch (SocialMediaColumn.valueByColumn(cursor.getColumnName(columnIndex))) {
            case CODE:
                setCode(cursor.getString(columnIndex));
                break;
            case FK_HOTEL_CODE:
                setHotelCode(cursor.getString(columnIndex));
                break;
            case NAME:
                setName(cursor.getString(columnIndex));
                break;
            case SORT:
                setSort(cursor.getString(columnIndex));
                break;
            case URL:
                setUrl(cursor.getString(columnIndex));
                break;
            default:
                break;
            }
        } catch (IllegalArgumentException e) {
            // columns that do not map to a field are skipped
        } catch (NullPointerException e) {
            // columns that do not map to a field are skipped
        }
    }
    
    public static final Parcelable.Creator<SocialMedia> CREATOR = new Parcelable.Creator<SocialMedia>() {
        @Override
        public SocialMedia createFromParcel(Parcel in) {
            return new SocialMedia(in);
        }
        
        @Override
        public SocialMedia[] newArray(int size) {
            return new SocialMedia[size];
        }
    };
    
}
