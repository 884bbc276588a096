/*
 * Models one hotel room class that can be filled from a content-provider row, written back as
 * ContentValues, and passed between Android components as a Parcel. Scalar columns map straight to
 * fields, while room type ids, the long description, attribute references and media are stored as
 * JSON text that JsonManager converts in both directions. Lazy getters create empty nested objects
 * on first access, so getValues never serialises them as null. RoomClasses.init calls init for
 * each room class to stamp the hotel code, narrow the attribute references against the given
 * features and set up the media.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.json.JsonManager;
import com.draneria.shared.provider.DataContract;
import com.draneria.shared.tools.FeatureFilter;
import com.draneria.shared.tools.ModelTools;

import java.util.ArrayList;
import java.util.List;

public class RoomClass implements Parcelable, ModelTools.ContentValuesSource {
	
	private RoomTypeIds roomTypeIds;
	private LongDesc longDesc;
	private AttributeXrefIds attributeXRefIds;
	private String name;
	private Medias medias;
	private String id;
	private String code;
	private int sort;
	private String hotelCode;
	
	/**
	 * Wraps the list of room type ids so it can be stored as one JSON column and parcelled on its
	 * own; the list is created empty on first read.
	 */
	public static class RoomTypeIds implements Parcelable {
		private List<String> roomTypeId;
		
		public List<String> getRoomTypeId() {
			if(roomTypeId == null) {
				roomTypeId = new ArrayList<String>();
			}
			return roomTypeId;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeStringList(roomTypeId);
		}

		public static final Parcelable.Creator<RoomTypeIds> CREATOR = new Parcelable.Creator<RoomTypeIds>() {
			@Override
			public RoomTypeIds createFromParcel(Parcel in) {
	            return new RoomTypeIds(in);
	        }
	
	        @Override
	        public RoomTypeIds[] newArray(int size) {
	            return new RoomTypeIds[size];
	        }
	    };
	    
	    RoomTypeIds() {}
	    
	    private RoomTypeIds(Parcel in) {
	    	// createStringArrayList returns null when a null list was written, and getRoomTypeId
	    	// then replaces it with an empty list.
	    	roomTypeId = in.createStringArrayList();
		}
	}
	
	RoomClass() {
	}

	/**
	 * Reads every column of the cursor's current row, so the caller must position the cursor
	 * first, as loadRoomClasses does with moveToNext.
	 */
	public RoomClass (Cursor cursor){
		for(int i = 0; i < cursor.getColumnCount(); i++){
			setByColumn(cursor, i);
		}
	}
	
    private void setByColumn(Cursor cursor, int i) {
		// An IllegalArgumentException or NullPointerException from the column lookup, a setter or
		// the JSON parse skips just this column and leaves its field unchanged, so one unexpected
		// column does not abort the whole row.
		try {
			switch ( DataContract.Tables.RoomClassTable.Columns.valueByColumn (cursor.getColumnName(i))) {
				case FK_HOTEL_CODE:
					setHotelCode(cursor.getString(i));
					break;
				case ID:
					setId(cursor.getString(i));
					break;
				case CODE:
					setCode(cursor.getString(i));
					break;
				case NAME:
					setName(cursor.getString(i));
					break;
				case SORT:
					setSort(cursor.getInt(i));
					break;
				case ROOM_TYPE_IDS:
					// The JSON columns are parsed into the same types that getValues serialises
					// with toJson, so rows written there can be read back here.
					setRoomTypeIds(JsonManager.getInstance().fromJson(cursor.getString(i), RoomTypeIds.class));
					break;
				case DESCRIPTION:
					setLongDescription(JsonManager.getInstance().fromJson(cursor.getString(i), LongDesc.class));
					break;
				case ATTRIBUTES:
					setAttributeXRefIds(JsonManager.getInstance().fromJson(cursor.getString(i), AttributeXrefIds.class));
					break;
				case MEDIAS:
					setMedias(JsonManager.getInstance().fromJson(cursor.getString(i), Medias.class));
					break;
			}
    	}catch(IllegalArgumentException | NullPointerException e){ }
	}

	@Override
    public int describeContents() {
		return 0;
	}

	public AttributeXrefIds getAttributeXRefIds() {
		if(this.attributeXRefIds == null) {
			this.attributeXRefIds = new AttributeXrefIds();
		}
		return this.attributeXRefIds;
	}

	/**
	 * Returns a new list of the given features that FeatureFilter matches against the stored
	 * attribute references; with no references the list is empty, and the lazy AttributeXrefIds is
	 * not created.
	 */
	public List<Feature> getAttributes(List<Feature> list) {
		List<Feature> out = new ArrayList<Feature> ();
		if(attributeXRefIds != null){
			out.addAll(FeatureFilter.filterByXrefIds(attributeXRefIds.getAttributeXRefId(), list));
		}
		return out;
	}

	public String getCode() {
		return this.code;
	}
	

	public String getDesc() {
		// Goes through the lazy getter and passes "\n" to getDescription, so a room class with no
		// description still returns whatever an empty LongDesc gives instead of throwing.
		return this.getLongDescription().getDescription("\n");
	}
	
	public String getHotelCode() {
		return this.hotelCode;
	}

	public String getId() {
		return this.id;
	}

	public LongDesc getLongDescription() {
		if(this.longDesc == null) {
			this.longDesc = new LongDesc();
		}
		return this.longDesc;
	}

	public Medias getMedias() {
		if(this.medias == null) {
			this.medias = new Medias();
		}
		return this.medias;
	}

	public String getName() {
		return this.name;
	}

	public RoomTypeIds getRoomTypeIds() {
		if(roomTypeIds == null) {
			roomTypeIds = new RoomTypeIds();
		}
		return roomTypeIds;
	}

	public int getSort() {
		return this.sort;
	}

	/**
	 * Picks the first media in list order whose largest image URL is non-empty; returns null when
	 * no media has one, including when there are no media at all.
	 */
	public String getThumbnailUrl() {
		String out = null; 
		for(Media v: getMedias().getMedia()){
			if(!TextUtils.isEmpty(v.getLargestImageUrl())){
				out = v.getLargestImageUrl();
				break;
			}
		}
		return out;
	}
	
	@Override
	public ContentValues getValues() {
		// Because the getters create empty nested objects, each JSON column is written from an
		// object rather than from null.
		ContentValues out = new ContentValues();
		out.put(DataContract.Tables.HotelDataTable.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
		out.put(DataContract.Tables.RoomClassTable.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
		out.put(DataContract.Tables.RoomClassTable.Columns.ID.toString(), getId());
		out.put(DataContract.Tables.RoomClassTable.Columns.CODE.toString(), getCode());
		out.put(DataContract.Tables.RoomClassTable.Columns.NAME.toString(), getName());
		out.put(DataContract.Tables.RoomClassTable.Columns.SORT.toString(), getSort());
		out.put(DataContract.Tables.RoomClassTable.Columns.ROOM_TYPE_IDS.toString(), JsonManager.getInstance().toJson(getRoomTypeIds()));
		out.put(DataContract.Tables.RoomClassTable.Columns.DESCRIPTION.toString(), JsonManager.getInstance().toJson(getLongDescription()));
		out.put(DataContract.Tables.RoomClassTable.Columns.ATTRIBUTES.toString(), JsonManager.getInstance().toJson(getAttributeXRefIds()));
		out.put(DataContract.Tables.RoomClassTable.Columns.MEDIAS.toString(), JsonManager.getInstance().toJson(getMedias()));
		// The row is stored with DIRTY set to "0".
		out.put(DataContract.DIRTY, "0");
		return out;
	}

	/**
	 * Sets the hotel code, then, only when attribute references exist, replaces them with a new
	 * AttributeXrefIds built from the ids getXRefIds returns for the given features.
	 */
	void init(String hotelCode, List<Feature> roomFeatures) {
		this.hotelCode = hotelCode;
		List<Feature> filteredFeatures = new ArrayList<Feature>();
		if(attributeXRefIds != null){
			List<String> attributeIds = this.attributeXRefIds.getXRefIds(roomFeatures);
			this.attributeXRefIds = new AttributeXrefIds(attributeIds);
		}
		// Media are initialised with the hotel code, the "roomClass" label and this room class's
		// id, so the id must already be set when init runs.
		getMedias().init(hotelCode, "roomClass", getId());
		
	}

	public void setAttributeXRefIds(AttributeXrefIds attributeXRefIds) {
		this.attributeXRefIds = attributeXRefIds;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLongDescription(LongDesc longDesc) {
		this.longDesc = longDesc;
	}

	public void setMedias(Medias medias) {
		this.medias = medias;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRoomTypeIds(RoomTypeIds roomTypeIds) {
		this.roomTypeIds = roomTypeIds;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/** PARSABLE INTERFACE IMPLEMENTATION **/

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order here must match the Parcel constructor exactly; nested objects may be null
		// and come back null, and the lazy getters later replace them.
		out.writeString(hotelCode);
		out.writeString(id);
		out.writeString(code);
		out.writeString(name);
		out.writeInt(sort);
		out.writeParcelable(roomTypeIds, flags);
		out.writeParcelable(longDesc, flags);
		out.writeParcelable(attributeXRefIds, flags);
		out.writeParcelable(medias, flags);
	}

	public static final Parcelable.Creator<RoomClass> CREATOR = new Parcelable.Creator<RoomClass>() {
		@Override
		public RoomClass createFromParcel(Parcel in) {
            return new RoomClass(in);
        }

        @Override
        public RoomClass[] newArray(int size) {
            return new RoomClass[size];
        }
    };

	private RoomClass(Parcel in){
		hotelCode = in.readString();
		id = in.readString();
		code = in.readString();
		name = in.readString();
		sort = in.readInt();
		// Each nested type is read with its own class loader so its Creator can be found when
		// unparcelling.
		roomTypeIds = in.readParcelable(RoomTypeIds.class.getClassLoader());
		longDesc = in.readParcelable(LongDesc.class.getClassLoader());
		attributeXRefIds = in.readParcelable(AttributeXrefIds.class.getClassLoader());
		medias = in.readParcelable(Medias.class.getClassLoader());
	}

	/**
	 * Returns an empty list when the context is null or the hotel code is empty; otherwise one
	 * RoomClass per row whose hotel code column equals the argument, in the provider's default
	 * order.
	 */
	public static ArrayList<RoomClass> loadRoomClasses(Context cont, String hotelCode) {
		ArrayList<RoomClass> out = new ArrayList<RoomClass>();
		if(cont != null && !TextUtils.isEmpty(hotelCode)){
			// The hotel code is passed as a selection argument instead of being joined into the
			// selection text.
			String selection = DataContract.Tables.RoomClassTable.Columns.FK_HOTEL_CODE + " = ?";
			String [] selectionArgs = new String[] { hotelCode };
			Cursor c = cont.getContentResolver().query(DataContract.Tables.RoomClassTable.CONTENT_URI, DataContract.Tables.RoomClassTable.PROJECTION, selection, selectionArgs, null);
			if(c != null){
			while(c.moveToNext()){
				out.add(new RoomClass(c));
			}
			// The cursor is closed once all rows are read; a null cursor from the resolver leaves
			// the list empty.
			c.close();
			}
		}
		return out;
	}

}
