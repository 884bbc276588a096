/*
 * Holds one hotel room class and converts it between four forms: a JSON object from a room class
 * feed, a database Cursor row, an Android Parcel, and ContentValues for writing through a
 * provider. Each source fills the same seven fields through the setters. The thumbnail can only
 * come from a Cursor or a Parcel, because the JSON constructor never sets it. The Parcel read
 * order in the private constructor must match the write order in writeToParcel.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.provider.LowestPriceColumn;
import com.draneria.shared.provider.ProviderColumns;
import com.draneria.shared.provider.RoomClassColumn;
import com.draneria.shared.tools.ContentValuesProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGRoomClass implements Parcelable, ContentValuesProvider {

    private String hotelCode;
    private String roomClassId;
    private String roomClassName;
    private String description;
    private String code;
    private int sort;
    private String thumbnail;

    /**
     * Walks every column of the cursor's current row and lets readColumn match each one by name,
     * so column order does not matter. Columns that match no room class field are skipped, and
     * fields without a column keep null or 0. The cursor must already be positioned on a row
     * before this is called.
     */
    public SPGRoomClass(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            readColumn(cursor, i);
        }
    }

    /**
     * Sets each field only when its key is present, so a missing key leaves null, or 0 for sort.
     * getString and getInt still throw JSONException when a present value cannot be converted. The
     * hotel code comes from the caller, not from the JSON.
     */
    public SPGRoomClass(JSONObject roomClassObject, String hotelCode) throws JSONException {
        this.hotelCode = hotelCode;
        if (roomClassObject.has("id"))
            setRoomClassId(roomClassObject.getString("id"));
        if (roomClassObject.has("code"))
            setCode(roomClassObject.getString("code"));
        if (roomClassObject.has("name"))
            setName(roomClassObject.getString("name"));
        if (roomClassObject.has("sort"))
            setSort(roomClassObject.getInt("sort"));
        if (roomClassObject.has("longDesc")) {
            JSONObject longDescObject = roomClassObject.getJSONObject("longDesc");
            if (longDescObject.has("line")) {
                // Hands the longDesc line array and a newline separator to SPGProperty.joinArray.
                // When longDesc has no line key, the description stays null.
                setDescription(SPGProperty.joinArray(longDescObject.getJSONArray("line"), "\n"));
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: hotel code, id, name,
     * description, code, sort, thumbnail. Reordering either side shifts every later value into the
     * wrong field.
     */
    private SPGRoomClass(Parcel in){
        setHotelCode(in.readString());
        setRoomClassId(in.readString());
        setName(in.readString());
        setDescription(in.readString());
        setCode(in.readString());
        setSort(in.readInt());
        setThumbnail(in.readString());
    }

    /**
     * Maps one column name to a field through RoomClassColumn.fromString. An
     * IllegalArgumentException or NullPointerException raised here is swallowed, including the
     * NullPointerException that switching on a null constant throws. This is how columns that
     * cannot be mapped are ignored without aborting the row.
     */
    private void readColumn(Cursor cursor, int i) {
        try {
            String columnName = cursor.getColumnName(i);
            RoomClassColumn col = RoomClassColumn.fromString(columnName);
            switch (col) {
                case FK_HOTEL_CODE:
                    setHotelCode(cursor.getString(i));
                    break;
                case ID:
                    setRoomClassId(cursor.getString(i));
                    break;
                case NAME:
                    setName(cursor.getString(i));
                    break;
                case THUMBNAIL:
                    setThumbnail(cursor.getString(i));
                    break;
                case DESCRIPTION:
                    setDescription(cursor.getString(i));
                    break;
                case CODE:
                    setCode(cursor.getString(i));
                    break;
                case SORT:
                    setSort(cursor.getInt(i));
                    break;
            }
        } catch (IllegalArgumentException e) {
        } catch (NullPointerException e) {
        }
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setName(String roomClassName) {
        this.roomClassName = roomClassName;
    }

    public String getName() {
        return roomClassName;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public void setRoomClassId(String roomClassId) {
        this.roomClassId = roomClassId;
    }

    public String getRoomClassId() {
        return roomClassId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSort() {
        return sort;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelCode);
        dest.writeString(roomClassId);
        dest.writeString(roomClassName);
        dest.writeString(description);
        dest.writeString(code);
        dest.writeInt(sort);
        dest.writeString(thumbnail);
    }

    public static final Parcelable.Creator<SPGRoomClass> CREATOR = new Parcelable.Creator<SPGRoomClass>() {
        public SPGRoomClass createFromParcel(Parcel in) {
            return new SPGRoomClass(in);
        }

        public SPGRoomClass[] newArray(int size) {
            return new SPGRoomClass[size];
        }
    };

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(RoomClassColumn.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(LowestPriceColumn.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(RoomClassColumn.ID.toString(), getRoomClassId());
        values.put(RoomClassColumn.NAME.toString(), getName());
        values.put(RoomClassColumn.CODE.toString(), getCode());
        values.put(RoomClassColumn.SORT.toString(), getSort());
        values.put(RoomClassColumn.THUMBNAIL.toString(), getThumbnail());
        values.put(RoomClassColumn.DESCRIPTION.toString(), getDescription());
        values.put(ProviderColumns.STATUS, "0");
        return values;
    }
}
