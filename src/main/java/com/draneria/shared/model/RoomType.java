/*
 * Holds one hotel room type and moves it between a content-provider row, ContentValues for writing
 * back, and a Parcel. loadRoomTypes queries the room type table for one hotel code and builds one
 * instance per row, and the Cursor constructor fills each field through setByColumn. getValues
 * writes the same columns back, storing booleans as 1/0 and the nested description, attribute ids
 * and dimensions as JSON that setByColumn parses again. init later overwrites the display name and
 * description from feature titles, and writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.HotelTables.RoomClassTable;
import com.draneria.shared.provider.SharedProviderContract.HotelTables.RoomTypeTable;
import com.draneria.shared.tools.FeatureFilter;
import com.draneria.shared.tools.ModelTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomType implements Parcelable, ModelTools.ContentValuesSource,Serializable {
	private static final long serialVersionUID = 2632584645380482745L;
	private String hotelCode;
	private String roomClassId;
	/**
	 * Can come from the row or be replaced by init with the title of the first matched feature.
	 */
	private String displayName;
	/**
	 * Can come from the row or be replaced by init with the other matched feature titles joined by
	 * ", ".
	 */
	private String displayDesc;
	/**
	 * Set only from a column outside the enum (see checkNonEnumeratedColumns), and getValues never
	 * writes it back.
	 */
	private String thumbnail;
	private String id;
	private String name;
	private String roomType;
	private String roomTypeCode;
	/**
	 * Stored in the database as an integer, where 1 means true.
	 */
	private boolean nonSmoking;
	private boolean accessible;
	private int standardOccupancy;
	private int maxRollaways;
	private int maxCribs;

	private String bedTypeCode;
	private String configuration;
	private LongDesc longDesc;
	private AttributeXrefIds attributeXRefIds;
	/**
	 * Each entry pairs a value with a unit string, and the getRoomDimension* accessors pick an
	 * entry by exact unit.
	 */
	private List<RoomDimension> roomDimension;

	public RoomType() {

	}

	/**
	 * Reads every column of the cursor's current row; the caller must have positioned the cursor,
	 * and this constructor neither moves nor closes it.
	 */
	public RoomType(Cursor cursor) {
		for(int i = 0; i < cursor.getColumnCount(); i++) {
			setByColumn(cursor, i);
		}
	}

	/**
	 * Handles a column the enum does not know, matching its name case-insensitively against
	 * "roomClass" joined to the MEDIAS column name; only this one column is taken, as the
	 * thumbnail.
	 */
	private void checkNonEnumeratedColumns(Cursor cursor, int index) {
		if(cursor.getColumnName(index).equalsIgnoreCase("roomClass".concat(RoomClassTable.RoomClassColumns.MEDIAS.toString()))){
			setThumbnail(cursor.getString(index));
		}
	}

	/**
	 * Returns an empty list, never null, when the context is null, the hotel code is null or
	 * empty, or the query returns no cursor.
	 */
	public static ArrayList<RoomType> loadRoomTypes(Context context, String hotelCode) {
		ArrayList<RoomType> list = new ArrayList<RoomType>();

		if(context != null  && !TextUtils.isEmpty(hotelCode)) {
			// The column carries the "roomType." prefix, as the rows can also hold
			// roomClass-prefixed columns.
			String where = "roomType." + RoomTypeTable.RoomTypeColumns.FK_HOTEL_CODE + " = ?";

			// The hotel code is passed as a bound argument for the "?" rather than joined into the
			// SQL text.
			String[] whereArgs = new String[] {hotelCode};

			Cursor cursor = context.getContentResolver().query(
					RoomTypeTable.CONTENT_URI, 
					RoomTypeTable.PROJECTION, 
					where, 
					whereArgs, 
					null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					list.add(new RoomType(cursor));
				}
				// The cursor is closed only after every row has been copied into its own RoomType.
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Maps the column name to the enum and stores the value in the matching field; a known column
	 * returns from inside the switch. If the name is unknown, or valueByColumn yields null
	 * (switching on a null enum throws NullPointerException), the caught exception lets control
	 * reach checkNonEnumeratedColumns.
	 */
	private void setByColumn(Cursor cursor, int index) {
		try {
			switch(RoomTypeTable.RoomTypeColumns.valueByColumn(cursor.getColumnName(index))) {
			case FK_HOTEL_CODE:
				setHotelCode(cursor.getString(index));
				return;
			case CLASS:
				setRoomClassId(cursor.getString(index));
				return;
			case DISPLAY_NAME:
				setDisplayName(cursor.getString(index));
				return;
			case DISPLAY_DESC:
				setDisplayDesc(cursor.getString(index));
				return;
			case ID:
				setId(cursor.getString(index));
				return;
			case NAME:
				setName(cursor.getString(index));
				return;
			case TYPE:
				setRoomType(cursor.getString(index));
				return;
			case TYPE_CODE:
				setRoomTypeCode(cursor.getString(index));
				return;
			case OCCUPANCY:
				setStandardOccupancy(cursor.getInt(index));
				return;
			case ROLLAWAYS:
				setMaxRollaways(cursor.getInt(index));
				return;
			case CRIBS:
				setMaxCribs(cursor.getInt(index));
				return;
			case NON_SMOKING:
				// Only the value 1 gives true, so 0 or any other number gives false.
				setNonSmoking(cursor.getInt(index) == 1);
				return;
			case ACCESSIBLE:
				setAccessible(cursor.getInt(index) == 1);
				return;
			case BED_TYPE:
				setBedTypeCode(cursor.getString(index));
				return;
			case CONFIGURATION:
				setConfiguration(cursor.getString(index));
				return;
			case DESCRIPTION:
				// The column holds the JSON that getValues writes for LongDesc.
				setLongDesc(JsonConverter.getInstance().fromJson(cursor.getString(index), LongDesc.class));
				return;					
			case ATTRIBUTE_XREF_IDS:
				setAttributeXRefIds(JsonConverter.getInstance().fromJson(cursor.getString(index), AttributeXrefIds.class));
				return;					
			case ROOM_DIMENSIONS:
				// The TypeToken carries the generic List<RoomDimension> type, which is erased at
				// runtime, so the JSON list is built with RoomDimension elements.
				setRoomDimensions((List<RoomDimension>) JsonConverter.getInstance().fromJson(cursor.getString(index), new TypeToken<List<RoomDimension>>() { }.getType()));
				return;
			default:
				return;

			}
			// Columns that are not part of the enum end up here
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}	
		// Reached only when the switch threw, because every case and the default return first.
		checkNonEnumeratedColumns(cursor, index);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public AttributeXrefIds getAttributeXRefIds() {
		return attributeXRefIds;
	}

	public String getBedTypeCode() {
		return bedTypeCode;
	}

	public String getConfiguration() {
		return configuration;
	}

	public String getDisplayDesc() {
		return displayDesc;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getHotelCode() {
		return hotelCode;
	}

	public String getId() {
		return id;
	}

	public LongDesc getLongDesc() {
		return longDesc;
	}

	public int getMaxCribs() {
		return maxCribs;
	}

	public int getMaxRollaways() {
		return maxRollaways;
	}

	public String getName() {
		return name;
	}

	public String getRoomClassId() {
		return roomClassId;
	}

	/**
	 * Returns the value of the first dimension whose unit is exactly "SQUARE FEET"
	 * (case-sensitive), or null when the list is null or has no such entry.
	 */
	public String getRoomDimensionImperial() {
		if(roomDimension != null) {
			for(RoomDimension r : roomDimension) {
				if(TextUtils.equals(r.getUnit(),"SQUARE FEET")) {
					return r.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getRoomDimensionImperial, for the unit "SQUARE METERS".
	 */
	public String getRoomDimensionMetric() {
		if(roomDimension != null) {
			for(RoomDimension r : roomDimension) {
				if(TextUtils.equals(r.getUnit(),"SQUARE METERS")) {
					return r.getValue();
				}
			}
		}
		return null;
	}
	public List<RoomDimension> getRoomDimensions() {
		return roomDimension;
	}

	public String getRoomType() {
		return roomType;
	}

	public String getRoomTypeCode() {
		return roomTypeCode;
	}

	public int getStandardOccupancy() {
		return standardOccupancy;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * Builds one row for the room type table, using the column names that setByColumn reads; the
	 * thumbnail is not included.
	 */
	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();

		values.put(RoomTypeTable.RoomTypeColumns.FK_HOTEL_CODE.toString(), getHotelCode());
		values.put(RoomTypeTable.RoomTypeColumns.CLASS.toString(), getRoomClassId());
		values.put(RoomTypeTable.RoomTypeColumns.DISPLAY_NAME.toString(), getDisplayName());
		values.put(RoomTypeTable.RoomTypeColumns.DISPLAY_DESC.toString(), getDisplayDesc());
		values.put(RoomTypeTable.RoomTypeColumns.ID.toString(), getId());
		values.put(RoomTypeTable.RoomTypeColumns.NAME.toString(), getName());
		values.put(RoomTypeTable.RoomTypeColumns.TYPE.toString(), getRoomType());
		values.put(RoomTypeTable.RoomTypeColumns.TYPE_CODE.toString(), getRoomTypeCode());
		values.put(RoomTypeTable.RoomTypeColumns.OCCUPANCY.toString(), getStandardOccupancy());
		values.put(RoomTypeTable.RoomTypeColumns.ROLLAWAYS.toString(), getMaxRollaways());
		values.put(RoomTypeTable.RoomTypeColumns.CRIBS.toString(), getMaxCribs());
		// Written as 1/0 so that the "== 1" test in setByColumn reads it back the same way.
		values.put(RoomTypeTable.RoomTypeColumns.NON_SMOKING.toString(), isNonSmoking() ? 1 : 0);
		values.put(RoomTypeTable.RoomTypeColumns.ACCESSIBLE.toString(), isAccessible() ? 1 : 0);
		values.put(RoomTypeTable.RoomTypeColumns.BED_TYPE.toString(), getBedTypeCode());
		values.put(RoomTypeTable.RoomTypeColumns.CONFIGURATION.toString(), getConfiguration());
		// The nested objects are stored as JSON text, which setByColumn parses back with
		// JsonConverter.
		values.put(RoomTypeTable.RoomTypeColumns.DESCRIPTION.toString(), JsonConverter.getInstance().toJson(getLongDesc()));
		values.put(RoomTypeTable.RoomTypeColumns.ATTRIBUTE_XREF_IDS.toString(), JsonConverter.getInstance().toJson(getAttributeXRefIds()));
		values.put(RoomTypeTable.RoomTypeColumns.ROOM_DIMENSIONS.toString(), JsonConverter.getInstance().toJson(getRoomDimensions()));
		// Every row built here carries "0" in the sync flag column.
		values.put(SharedProviderContract.SYNC_FLAG, "0");

		return values;
	}

	/**
	 * Sets the hotel code, then derives display text from the attribute ids: the first id's
	 * feature title becomes displayName, and the titles of the other ids, joined by ", ", become
	 * displayDesc. For example, with ids [A, B, C] where only A and C have features, displayName
	 * is A's title and displayDesc is C's title. If no id has a feature, displayName stays as it
	 * was. With exactly one id, displayDesc is untouched. If there are two or more ids but none
	 * after the first matches, displayDesc becomes "".
	 */
	void init(String hotelCode, List<Feature> features) {
		setHotelCode(hotelCode);

		if(attributeXRefIds != null) {
			List<String> ids = attributeXRefIds.getAttributeXRefId();
			if(ids != null) {
				// The first attribute names the room, the rest describe it
				if(ids.size() > 0) {
					Feature f = FeatureFilter.findFeature(ids.get(0), features);
					if(f != null) {
						this.displayName = f.getTitle();
					}
				}
				if(ids.size() > 1) {
					StringBuilder sb = new StringBuilder();
					for(int i = 1; i < ids.size(); i ++) {
						Feature f = FeatureFilter.findFeature(ids.get(i), features);
						if(f != null) {
							// The separator is added only between found titles, so skipped ids
							// leave no stray commas.
							if(sb.length() > 0) {
								sb.append(", ");										
							}
							sb.append(f.getTitle());
						}
					}
					this.displayDesc = sb.toString();
				}
			}
		}
	}

	public boolean isAccessible() {
		return accessible;
	}

	public boolean isNonSmoking() {
		return nonSmoking;
	}

	public void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}

	public void setAttributeXRefIds(AttributeXrefIds attributeXRefIds) {
		this.attributeXRefIds = attributeXRefIds;
	}

	public void setBedTypeCode(String bedTypeCode) {
		this.bedTypeCode = bedTypeCode;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public void setDisplayDesc(String displayDesc) {
		this.displayDesc = displayDesc;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLongDesc(LongDesc longDesc) {
		this.longDesc = longDesc;
	}


	public void setMaxCribs(int maxCribs) {
		this.maxCribs = maxCribs;
	}

	public void setMaxRollaways(int maxRollaways) {
		this.maxRollaways = maxRollaways;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNonSmoking(boolean nonSmoking) {
		this.nonSmoking = nonSmoking;
	}

	public void setRoomClassId(String roomClassId) {
		this.roomClassId = roomClassId;
	}

	public void setRoomDimensions(List<RoomDimension> roomDimension) {
		this.roomDimension = roomDimension;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public void setRoomTypeCode(String roomTypeCode) {
		this.roomTypeCode = roomTypeCode;
	}

	public void setStandardOccupancy(int standardOccupancy) {
		this.standardOccupancy = standardOccupancy;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a change to one method must
	 * be made in the other.
	 */
	private RoomType(Parcel in) {
		hotelCode = in.readString();
		roomClassId = in.readString();
		displayName = in.readString();
		displayDesc = in.readString();
		thumbnail = in.readString();
		id = in.readString();
		name = in.readString();
		roomType = in.readString();
		roomTypeCode = in.readString();
		standardOccupancy = in.readInt();
		maxRollaways = in.readInt();
		maxCribs = in.readInt();
		nonSmoking = in.readByte() != 0; //nonSmoking == true if byte != 0
		accessible = in.readByte() != 0; //accessible == true if byte != 0
		bedTypeCode = in.readString();
		configuration = in.readString();
		longDesc = in.readParcelable(LongDesc.class.getClassLoader());
		attributeXRefIds = in.readParcelable(AttributeXrefIds.class.getClassLoader());
		// A null list written by writeTypedList comes back as null here, not as an empty list.
		roomDimension = in.createTypedArrayList(RoomDimension.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hotelCode);
		dest.writeString(roomClassId);
		dest.writeString(displayName);
		dest.writeString(displayDesc);
		dest.writeString(thumbnail);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(roomType);
		dest.writeString(roomTypeCode);
		dest.writeInt(standardOccupancy);
		dest.writeInt(maxRollaways);
		dest.writeInt(maxCribs);
		dest.writeByte((byte) (nonSmoking ? 1 : 0));
		dest.writeByte((byte) (accessible ? 1 : 0));
		dest.writeString(bedTypeCode);
		dest.writeString(configuration);
		dest.writeParcelable(longDesc, flags);
		dest.writeParcelable(attributeXRefIds, flags);
		dest.writeTypedList(roomDimension);
	}
	
	/**
	 * The static CREATOR is how Android rebuilds a RoomType from a Parcel.
	 */
	public static final Parcelable.Creator<RoomType> CREATOR = new Parcelable.Creator<RoomType>() {
		public RoomType createFromParcel(Parcel in) {
			return new RoomType(in);
		}

		public RoomType[] newArray(int size) {
			return new RoomType[size];
		}
	};
}
