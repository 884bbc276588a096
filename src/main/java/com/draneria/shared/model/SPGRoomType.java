/*
 * Holds one hotel room type and converts it between a JSON room type object, a database Cursor
 * row, an Android Parcel, and ContentValues for a provider. The JSON constructor also resolves the
 * room type's attribute cross-reference ids against a caller-supplied list of SPGFeature objects.
 * The first id's matching title becomes the display name, and the titles for the remaining ids are
 * joined into a display description. Cursor reading matches columns by name and also picks up a
 * specially named room class thumbnail column. The Parcel read order in the private constructor
 * must match writeToParcel.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.ProviderColumns;
import com.draneria.shared.provider.RoomClassColumn;
import com.draneria.shared.provider.RoomTypeColumn;
import com.draneria.shared.tools.ContentValuesProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class SPGRoomType implements Parcelable, ContentValuesProvider {

    private String roomTypeId;
    private String roomTypeName;
    private String hotelCode;
    private String type;
    private String typeCode;
    private int occupancy;
    private int rollaways;
    private int cribs;
    private boolean nonSmoking;
    private boolean accessible;
    private String bedType;
    private String configuration;
    private String description;
    private String displayName;
    private String displayDesc;
    private String roomClass;
    private String roomClassThumbnail;

    /**
     * Lists the four JSON keys that the JSON constructor reads with getString, which are the keys
     * it cannot do without.
     */
    public static final String[] PROJECTION_COLUMNS = {
        "id",
        "name",
        "roomType",
        "roomTypeCode"
    };

    /**
     * Leaves every field null, 0 or false until the setters fill them.
     */
    public SPGRoomType() {
        super();
    }

    /**
     * Reads every column of the current cursor row through readColumn. Order does not matter, and
     * fields with no matching column keep their defaults.
     */
    public SPGRoomType(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            readColumn(cursor, i);
        }
    }

    /**
     * Must read in the same order writeToParcel writes. displayName follows name and displayDesc
     * follows roomClass, which differs from the field declaration order. The two flags are
     * restored from single bytes and are true only for the byte 1.
     */
    private SPGRoomType(Parcel in){
        setHotelCode(in.readString());
        setRoomTypeId(in.readString());
        setRoomTypeName(in.readString());
        setDisplayName(in.readString());
        setType(in.readString());
        setTypeCode(in.readString());
        setOccupancy(in.readInt());
        setRollaways(in.readInt());
        setCribs(in.readInt());
        setNonSmoking(in.readByte() == 1);
        setAccessible(in.readByte() == 1);
        setBedType(in.readString());
        setConfiguration(in.readString());
        setDescription(in.readString());
        setRoomClass(in.readString());
        setDisplayDesc(in.readString());
        setRoomClassThumbnail(in.readString());
    }

    /**
     * Throws JSONException if id, name, roomType or roomTypeCode is missing, since these use
     * getString. The other fields are optional. isNull is true for a missing key as well as an
     * explicit null, giving 0, false or null. optInt and optBoolean also fall back to 0 or false
     * when a present value cannot be converted.
     */
    public SPGRoomType(JSONObject roomType, String hotelCode, ArrayList<SPGFeature> attributes) throws JSONException {
        setHotelCode(hotelCode);
        setRoomTypeId(roomType.getString("id"));
        setRoomTypeName(roomType.getString("name"));
        setType(roomType.getString("roomType"));
        setTypeCode(roomType.getString("roomTypeCode"));
        setOccupancy(roomType.isNull("standardOccupancy") ? 0 : roomType.optInt("standardOccupancy"));
        setRollaways(roomType.isNull("maxRollaways") ? 0 : roomType.optInt("maxRollaways"));
        setCribs(roomType.isNull("maxCribs") ? 0 : roomType.optInt("maxCribs"));
        setNonSmoking(roomType.isNull("nonSmoking") ? false : roomType.optBoolean("nonSmoking"));
        setAccessible(roomType.isNull("accessible") ? false : roomType.optBoolean("accessible"));
        setBedType(roomType.isNull("bedTypeCode") ? null : roomType.optString("bedTypeCode"));
        setConfiguration(roomType.isNull("configuration") ? null : roomType.optString("configuration"));

        // A description is built only when longDesc is an object holding a line array. The entries
        // go to SPGProperty.joinArray with a single space, unlike the newline used for room
        // classes. A JSONException from the join is logged and leaves the description null.
        JSONObject longDesc = roomType.optJSONObject("longDesc");
        if (longDesc !=null) {
            JSONArray longDescLine = longDesc.optJSONArray("line");
            if (longDescLine != null) {
                try {
                    setDescription(SPGProperty.joinArray(longDesc.optJSONArray("line"), " "));
                } catch (JSONException  e) {
                    LoggerFactory.getLogger(SPGRoomType.class).warn("Failed to set description " + longDescLine.toString());
                }
            }
        }

        // Attribute ids are matched to attributes case-insensitively on the cross-reference id,
        // skipping attributes whose id is empty. Only the id at index 0 supplies the display name;
        // later ids add titles to the description, separated by a comma and a space. For example,
        // ids [A, B, C] matching the titles King, City view and Balcony give displayName King and
        // displayDesc "City view, Balcony". If the first id matches nothing, displayName stays
        // null. If several attributes share a matching id, each later match overwrites the name or
        // adds another title. The attributes list is iterated only when this array exists.
        JSONObject attributeXRefs = roomType.optJSONObject("attributeXRefIds");
        if (attributeXRefs != null) {
            JSONArray attributeXRefIds = attributeXRefs.optJSONArray("attributeXRefId");
            if (attributeXRefIds != null) {
                StringBuilder displayDescBuilder = new StringBuilder();
                for (int i = 0; i < attributeXRefIds.length(); i++) {
                    // Reads each id as text, so numeric ids are compared in their string form.
                    String attributeId = attributeXRefIds.optString(i);
                    for (SPGFeature attribute : attributes) {
                        if (!TextUtils.isEmpty(attribute.getXrefId()) && attribute.getXrefId().equalsIgnoreCase(attributeId)) {
                            if (i == 0) { // first attribute is the name
                                this.setDisplayName(attribute.getTitle());
                            } else { // the rest are descriptions
                                // Adds the separator only between titles, so the text never starts
                                // with a comma.
                                if (displayDescBuilder.length() > 0) {
                                    displayDescBuilder.append(", ");
                                }
                                displayDescBuilder.append(attribute.getTitle());
                            }
                        }
                    }
                }
                // Set even when nothing matched, giving an empty string rather than null whenever
                // the id array was present.
                this.setDisplayDesc(displayDescBuilder.toString());
            }
        }
    }

    /**
     * Maps a column name to a field through RoomTypeColumn.fromString. Any name it cannot map goes
     * to readRoomClassThumbnail instead of failing the whole row. That includes a name that yields
     * null and makes the switch throw NullPointerException.
     */
    private void readColumn(Cursor cursor, int i) {
        try {
            String columnName = cursor.getColumnName(i);
            RoomTypeColumn col = RoomTypeColumn.fromString(columnName);
            switch (col) {
                case FK_HOTEL_CODE:
                    setHotelCode(cursor.getString(i));
                    break;
                case ID:
                    setRoomTypeId(cursor.getString(i));
                    break;
                case NAME:
                    setRoomTypeName(cursor.getString(i));
                    break;
                case TYPE:
                    setType(cursor.getString(i));
                    break;
                case TYPE_CODE:
                    setTypeCode(cursor.getString(i));
                    break;
                case OCCUPANCY:
                    setOccupancy(cursor.getInt(i));
                    break;
                case ROLLAWAYS:
                    setRollaways(cursor.getInt(i));
                    break;
                case CRIBS:
                    setCribs(cursor.getInt(i));
                    break;
                case NON_SMOKING:
                    // Flags are stored as integers, and only the value 1 reads as true; any other
                    // integer gives false.
                    setNonSmoking(cursor.getInt(i) == 1);
                    break;
                case ACCESSIBLE:
                    setAccessible(cursor.getInt(i) == 1);
                    break;
                case BED_TYPE:
                    setBedType(cursor.getString(i));
                    break;
                case CONFIGURATION:
                    setConfiguration(cursor.getString(i));
                    break;
                case DESCRIPTION:
                    setDescription(cursor.getString(i));
                    break;
                case DISPLAY_NAME:
                    setDisplayName(cursor.getString(i));
                    break;
                case DISPLAY_DESC:
                    setDisplayDesc(cursor.getString(i));
                    break;
                case CLASS:
                    setRoomClass(cursor.getString(i));
                    break;
            }
        } catch (IllegalArgumentException e) {
            readRoomClassThumbnail(cursor, i);
        } catch (NullPointerException e) {
            readRoomClassThumbnail(cursor, i);
        }
    }

    private void readRoomClassThumbnail(Cursor cursor, int i) {
        // Matches a column named "roomClass" followed by the text of RoomClassColumn.THUMBNAIL,
        // ignoring case. This lets a query that selects the room class thumbnail under that
        // prefixed name fill roomClassThumbnail. Any other column that cannot be mapped is
        // ignored.
        if (cursor.getColumnName(i).equalsIgnoreCase("roomClass" + RoomClassColumn.THUMBNAIL)) {
            setRoomClassThumbnail(cursor.getString(i));
        }
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public void setNonSmoking(boolean nonSmoking) {
        this.nonSmoking = nonSmoking;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public void setRollaways(int rollaways) {
        this.rollaways = rollaways;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setCribs(int cribs) {
        this.cribs = cribs;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setBedType(String bedType) {
        this.bedType = bedType;
    }

    public int getOccupancy() {
        return occupancy;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public int getRollaways() {
        return rollaways;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCribs() {
        return cribs;
    }

    public void setRoomClass(String roomClass) {
        this.roomClass = roomClass;
    }

    public boolean isNonSmoking() {
        return nonSmoking;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setDisplayDesc(String displayDesc) {
        this.displayDesc = displayDesc;
    }

    public String getBedType() {
        return bedType;
    }

    public void setRoomClassThumbnail(String roomClassThumbnail) {
        this.roomClassThumbnail = roomClassThumbnail;
    }

    public String getConfiguration() {
        return configuration;
    }

    public String getDescription() {
        return description;
    }

    public String getRoomClass() {
        return roomClass;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayDesc() {
        return displayDesc;
    }

    public String getRoomClassThumbnail() {
        return roomClassThumbnail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelCode);
        dest.writeString(roomTypeId);
        dest.writeString(roomTypeName);
        dest.writeString(displayName);
        dest.writeString(type);
        dest.writeString(typeCode);
        dest.writeInt(occupancy);
        dest.writeInt(rollaways);
        dest.writeInt(cribs);
        // Each flag is written as one byte, 1 or 0, matching the == 1 test in the Parcel
        // constructor.
        dest.writeByte((byte)(nonSmoking ? 1 : 0));
        dest.writeByte((byte)(accessible ? 1 : 0));
        dest.writeString(bedType);
        dest.writeString(configuration);
        dest.writeString(description);
        dest.writeString(roomClass);
        dest.writeString(displayDesc);
        dest.writeString(roomClassThumbnail);
    }

    public static final Parcelable.Creator<SPGRoomType> CREATOR = new Parcelable.Creator<SPGRoomType>() {
        public SPGRoomType createFromParcel(Parcel in) {
            return new SPGRoomType(in);
        }

        public SPGRoomType[] newArray(int size) {
            return new SPGRoomType[size];
        }
    };

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(RoomTypeColumn.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(RoomTypeColumn.ID.toString(), getRoomTypeId());
        values.put(RoomTypeColumn.NAME.toString(), getRoomTypeName());
        values.put(RoomTypeColumn.DISPLAY_NAME.toString(), getDisplayName());
        values.put(RoomTypeColumn.TYPE.toString(), getType());
        values.put(RoomTypeColumn.TYPE_CODE.toString(), getTypeCode());
        values.put(RoomTypeColumn.OCCUPANCY.toString(), getOccupancy());
        values.put(RoomTypeColumn.ROLLAWAYS.toString(), getRollaways());
        values.put(RoomTypeColumn.CRIBS.toString(), getCribs());
        values.put(RoomTypeColumn.NON_SMOKING.toString(), isNonSmoking() ? 1 : 0);
        values.put(RoomTypeColumn.ACCESSIBLE.toString(), isAccessible() ? 1 : 0);
        values.put(RoomTypeColumn.BED_TYPE.toString(), getBedType());
        values.put(RoomTypeColumn.CONFIGURATION.toString(), getConfiguration());
        values.put(RoomTypeColumn.DESCRIPTION.toString(), getDescription());
        values.put(RoomTypeColumn.DISPLAY_DESC.toString(), getDisplayDesc());
        values.put(RoomTypeColumn.CLASS.toString(), getRoomClass());
        values.put(ProviderColumns.STATUS, "0");
        return values;
    }
}
