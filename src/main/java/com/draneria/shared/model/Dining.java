package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Tables.DiningTable;
import com.draneria.shared.provider.SharedProviderContract.Tables.DiningTable.DiningColumns;
import com.draneria.shared.tools.ModelTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents a single dining option.
 */
public class Dining implements Parcelable, ModelTools.ContentValuesSource, Serializable {

	/**
	 * Parcel order for these fields is fixed: writeToParcel and the Parcel constructor must list
	 * them identically, or every later field is read into the wrong slot.
	 */
	private String hotelCode;
	private String name;
	private String shortDescription;
	private String cuisineType;
	private String atmosphere;
	private String setting;
	private String dressCode;
	private String chef;
	private String parkingDescription;
	private boolean onsiteInd;
	private OperationTimes operationTimes;
	private ContactInfos contactInfos;
	private Medias medias;

	/**
	 * Default empty constructor.
	 */
	public Dining() {

	}

	/**
	 * Constructor use when constructing object from the internal data providers
	 * 
	 * @param c
	 *            cursor pointed to the row represented this object
	 */
	public Dining(Cursor c) {
		// Each column is matched by its name, so the cursor may hold any subset of the columns in
		// any order. A column that setByColumn cannot map leaves its field unset.
		for (int columnIndex = 0; columnIndex < c.getColumnCount(); ++columnIndex) {
			setByColumn(c, columnIndex);
		}
	}

	/*
	 * Used by Parcelable interface.
	 */
	private Dining(Parcel in) {
		super();
		// Read order must match writeToParcel exactly, field for field.
		hotelCode = in.readString();
		name = in.readString();
		shortDescription = in.readString();
		cuisineType = in.readString();
		atmosphere = in.readString();
		setting = in.readString();
		dressCode = in.readString();
		chef = in.readString();
		parkingDescription = in.readString();
		// onsiteInd travels as a single byte, 1 for true and 0 for false.
		onsiteInd = in.readByte() != 0;
		// A null nested object is written and read back as null. The lazy getters then replace it
		// with an empty one on first access.
		operationTimes = in.readParcelable(OperationTimes.class.getClassLoader());
		contactInfos = in.readParcelable(ContactInfos.class.getClassLoader());
		medias = in.readParcelable(Medias.class.getClassLoader());
	}

	public static ArrayList<Dining> loadDinings(Context context, String hotelCode) {
		ArrayList<Dining> dinings = new ArrayList<>();
		// A null context or an empty hotel code yields an empty list, never null, and no query is
		// run.
		if (context == null || TextUtils.isEmpty(hotelCode)) {
			return dinings;
		}

		String selection = DiningColumns.FK_HOTEL_CODE + " = ?";
		// The hotel code is bound as a selection argument rather than concatenated into the SQL
		// text.
		String[] selectionArgs = new String[] { hotelCode };

		Cursor c = context.getContentResolver().query(DiningTable.CONTENT_URI,
				DiningTable.PROJECTION, selection, selectionArgs, null);
		// A null cursor from the resolver also yields an empty list.
		if (c != null) {
			while (c.moveToNext()) {
				dinings.add(new Dining(c));
			}

			c.close();
		}

		return dinings;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hotelCode);
		dest.writeString(name);
		dest.writeString(shortDescription);
		dest.writeString(cuisineType);
		dest.writeString(atmosphere);
		dest.writeString(setting);
		dest.writeString(dressCode);
		dest.writeString(chef);
		dest.writeString(parkingDescription);
		dest.writeByte((byte) (onsiteInd ? 1 : 0));
		dest.writeParcelable(operationTimes, flags);
		dest.writeParcelable(contactInfos, flags);
		dest.writeParcelable(medias, flags);
	}

	/*
	 * Interface needed by Parcelable.
	 */
	public static final Parcelable.Creator<Dining> CREATOR = new Parcelable.Creator<Dining>() {
		public Dining createFromParcel(Parcel in) {
			return new Dining(in);
		}

		public Dining[] newArray(int size) {
			return new Dining[size];
		}
	};

	/**
	 * A type describing the atmosphere of the dining experience (i.e. "island",
	 * "family-friendly")
	 */
	public String getAtmosphere() {
		return atmosphere;
	}

	/**
	 * Description of the culinary magician in the kitchen.
	 */
	public String getChef() {
		return chef;
	}

	public ContactInfos getContactInfos() {
		// Creates an empty container on first access, so callers never see null. Even a read can
		// therefore change this object's state.
		if (contactInfos == null) {
			contactInfos = new ContactInfos();
		}

		return contactInfos;
	}

	/**
	 * This method returns a cover image URL, if any.
	 * 
	 * @return a cover image URL, or {@code null} if no cover image exists.
	 */
	public String getCoverImageUrl() {
		String coverImageUrl = null;

		// The first entry in the list that is an image and that is not empty
		// is considered as the cover image.
		for (Media media : getMedias().getMedia()) {
			if (media.isImageType() && !TextUtils.isEmpty(media.getLargestImageUrl())) {
				coverImageUrl = media.getLargestImageUrl();
				break;
			}
		}

		return coverImageUrl;
	}

	/**
	 * A description of the food being served (e.g. "Sushi Bar")
	 */
	public String getCuisineType() {
		return cuisineType;
	}

	/**
	 * The dress code instructions for this dining option.
	 */
	public String getDressCode() {
		return dressCode;
	}

	/**
	 * The hotel identifier for the hotel who is offering this dining option.
	 */
	public String getHotelCode() {
		return hotelCode;
	}

	/**
	 * A user-friendly description of the hours of operation
	 */
	public String getHours() {
		// getOperationTimes never returns null, so a missing operationTimes cannot throw here. The
		// description itself may still be null.
		return getOperationTimes().getDescription();
	}

	/**
	 * A list of media resources pertaining to this dining option. These include
	 * images or videos.
	 */
	public Medias getMedias() {

		if (medias == null) {
			medias = new Medias();
		}
		return medias;
	}

	public String getName() {
		return name;
	}

	public OperationTimes getOperationTimes() {
		if (operationTimes == null) {
			operationTimes = new OperationTimes();
		}

		return operationTimes;
	}

	public String getParkingDescription() {
		return parkingDescription;
	}

	/**
	 * This method returns the first phone number in the contactInfos list.
	 * 
	 * @return a phone number in String format, or {@code null} if no phone
	 *         number is available.
	 */
	public String getPhone() {
		// Only the first contact entry and its first phone are examined. A phone on a later entry
		// is never returned.
		if (!getContactInfos().getContactInfo().isEmpty()) {
			ContactInfos.ContactInfo contactInfo = getContactInfos().getContactInfo().get(0);

			// Get the phone numbers.
			ContactPhones contactPhones = contactInfo.getPhones();
			if (!contactPhones.getPhone().isEmpty()) {
				ContactPhones.Phone phone = contactPhones.getPhone().get(0);
				return phone.getPhoneNumber();
			}
		}
		return null;
	}

	/**
	 * A type describing the setting of the dining experience (i.e.
	 * "on the strip")
	 */
	public String getSetting() {
		return setting;
	}

	/**
	 * Plain text description providing a user-friendly, non-technical
	 * introduction to the dining option.
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		// Nested objects go in through their getters, so their columns always hold JSON for an
		// empty object, never null. setByColumn parses these back with fromJson.
		values.put(DiningColumns.FK_HOTEL_CODE.toString(), getHotelCode());
		values.put(DiningColumns.NAME.toString(), getName());
		values.put(DiningColumns.DESC.toString(), getShortDescription());
		values.put(DiningColumns.ATMOSPHERE.toString(), getAtmosphere());
		values.put(DiningColumns.CUISINE.toString(), getCuisineType());
		values.put(DiningColumns.SETTING.toString(), getSetting());
		values.put(DiningColumns.CHEF.toString(), getChef());
		values.put(DiningColumns.PARKING.toString(), getParkingDescription());
		values.put(DiningColumns.DRESSCODE.toString(), getDressCode());
		// Stored as 1 or 0, and setByColumn treats only 1 as true.
		values.put(DiningColumns.ONSITE.toString(), isOnsiteInd() ? 1 : 0);

		values.put(DiningColumns.OPERATION_TIMES.toString(),
				JsonConverter.getInstance().toJson(getOperationTimes()));
		values.put(DiningColumns.CONTACT_INFOS.toString(),
				JsonConverter.getInstance().toJson(getContactInfos()));
		values.put(DiningColumns.MEDIAS.toString(), JsonConverter.getInstance().toJson(getMedias()));
		values.put(SharedProviderContract.DIRTY_FLAG, "0");

		return values;
	}

	/**
	 * The hotel code is set before the media are initialised. Media receive the name as it is at
	 * this moment, so setName must run first.
	 */
	public void init(String hotelCode) {
		setHotelCode(hotelCode);
		getMedias().init(hotelCode, "dining", getName());
	}

	/**
	 * If true then these dining options are located within the resort.
	 */
	public boolean isOnsiteInd() {
		return onsiteInd;
	}

	/**
	 * Sets atmosphere {@link String}
	 *
	 * @param atmosphere
	 *            A type describing the atmosphere of the dining experience
	 */
	public void setAtmosphere(String atmosphere) {
		this.atmosphere = atmosphere;
	}

	/**
	 * Sets chef {@link String}
	 *
	 * @param chef
	 *            Description of the chef of this dining option
	 */
	public void setChef(String chef) {
		this.chef = chef;
	}

	public void setContactInfos(ContactInfos contactInfos) {
		this.contactInfos = contactInfos;
	}

	/**
	 * Sets cuisineType {@link String}
	 *
	 * @param cuisineType
	 *            A description of the food being served
	 */
	public void setCuisineType(String cuisineType) {
		this.cuisineType = cuisineType;
	}

	/**
	 * Sets dressCode {@link String}
	 *
	 * @param dressCode
	 *            The dress code instructions for this dining option.
	 */
	public void setDressCode(String dressCode) {
		this.dressCode = dressCode;
	}

	/**
	 * Sets hotelCode {@link String}
	 *
	 * @param hotelCode
	 *            The hotel identifier for the hotel who is offering this dining
	 *            option.
	 */
	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	/**
	 * Sets medias
	 *
	 * @param medias
	 *            A list of media resources pertaining to this dining option.
	 *            These include images or videos.
	 */
	public void setMedias(Medias medias) {
		this.medias = medias;
	}

	/**
	 * Sets name {@link String}
	 *
	 * @param name
	 *            The name of the dining option
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets onsiteInd
	 *
	 * @param onsiteInd
	 *            If true then these dining options are located within the
	 *            resort.
	 */
	public void setOnsiteInd(boolean onsiteInd) {
		this.onsiteInd = onsiteInd;
	}

	public void setOperationTimes(OperationTimes operationTimes) {
		this.operationTimes = operationTimes;
	}

	public void setParkingDescription(String parkingDescription) {
		this.parkingDescription = parkingDescription;
	}

	/**
	 * Sets setting {@link String}
	 *
	 * @param setting
	 *            A type describing the setting of the dining experience
	 */
	public void setSetting(String setting) {
		this.setting = setting;
	}

	/**
	 * Sets shortDescription {@link String}
	 *
	 * @param shortDescription
	 *            Plain text description providing a user-friendly, non-technical
	 *            introduction to the dining option.
	 */
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	private void setByColumn(Cursor c, int columnIndex) {
		try {
			// An IllegalArgumentException or NullPointerException from the name lookup, the cursor
			// read or JSON parsing only skips this column. The constructor's loop still handles
			// the rest.
			switch (SharedProviderContract.Tables.DiningTable.DiningColumns.valueByColumn(c
					.getColumnName(columnIndex))) {
			case FK_HOTEL_CODE:
				this.setHotelCode(c.getString(columnIndex));
				break;
			case NAME:
				this.setName(c.getString(columnIndex));
				break;
			case DESC:
				this.setShortDescription(c.getString(columnIndex));
				break;
			case CUISINE:
				this.setCuisineType(c.getString(columnIndex));
				break;
			case ATMOSPHERE:
				this.setAtmosphere(c.getString(columnIndex));
				break;
			case SETTING:
				this.setSetting(c.getString(columnIndex));
				break;
			case DRESSCODE:
				this.setDressCode(c.getString(columnIndex));
				break;
			case CHEF:
				this.setChef(c.getString(columnIndex));
				break;
			case PARKING:
				this.setParkingDescription(c.getString(columnIndex));
				break;
			case ONSITE:
				// Only the value 1 is true; any other integer reads as false.
				this.setOnsiteInd((c.getInt(columnIndex) == 1 ? true : false));
				break;
			case OPERATION_TIMES:
				this.setOperationTimes(JsonConverter.getInstance().fromJson(c.getString(columnIndex),
						OperationTimes.class));
				break;
			case CONTACT_INFOS:
				this.setContactInfos(JsonConverter.getInstance().fromJson(c.getString(columnIndex),
						ContactInfos.class));
				break;
			case MEDIAS:
				this.setMedias(JsonConverter.getInstance().fromJson(c.getString(columnIndex), Medias.class));
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException | NullPointerException e) {
			return;
		}

	}
}
