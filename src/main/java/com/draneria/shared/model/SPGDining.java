/*
 * Holds one hotel dining venue as plain strings, filled either from a JSON object (with the hotel
 * code passed in separately) or from the current row of a database cursor, and turned back into
 * ContentValues for bulk insertion. The JSON constructor copies the flat keys directly. It then
 * walks nested objects to find the hours text, the number of a type "1" phone on the first
 * contact, and the URL of the first image media, which becomes the cover image. The cursor
 * constructor matches each column name against the Dining column enum. getValues writes those same
 * columns back, plus a deleted-row flag.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.BulkInsert;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class SPGDining implements BulkInsert.BulkInsertInterface, Serializable {
	
	/**
	 * Nested keys are followed as paths: operationTimes.description,
	 * contactInfos.contactInfo[0].phones.phone[].phoneNumber, and medias.media[].
	 */
	public static final String	JSON_NAME 			= "name",
								JSON_ATMOSPHERE		= "atmosphere",
								JSON_SHORT_DESC 	= "shortDescription",
								JSON_CUISINE 		= "cuisineType",
								JSON_ONSITE 		= "onsiteInd",
								JSON_SETTING 		= "setting",
								JSON_CHEF 			= "chef",
								JSON_PARKING 		= "parkingDescription",
								JSON_DRESS_CODE		= "dressCode",
								JSON_HOURS 			= "operationTimes",
								JSON_HOURS_DESC 	= "description",
								JSON_CONTACT_INFO 	= "contactInfos",
								JSON_CONTACT_INFO_ARRAY		= "contactInfo",
								JSON_CONTACT_PHONE			= "phones",
								JSON_CONTACT_PHONE_ARRAY	= "phone",
								JSON_CONTACT_PHONE_TYPE		= "phoneType",
								JSON_CONTACT_PHONE_NUMBER	= "phoneNumber",
								JSON_MEDIA		= "medias",
								JSON_MEDIA_ARRAY= "media";	
	
	/**
	 * Every field may be null, and each one is written to its own column by getValues.
	 */
	private String 	mHotelCode,
					mName,
					mOnsite,
					mCuisine,
					mAtmosphere,
					mSetting,
					mShortDesc,
					mChef,
					mParking,
					mPhone,
					mHours,
					mDressCode,
					mThumbnail,
					mCoverImage;
	
	public SPGDining() {}
	
	/**
	 * Looks up the column name in the Columns enum and passes that column's string to the matching
	 * setter. An IllegalArgumentException or NullPointerException from the lookup or from the
	 * switch is caught, because a switch on a null enum throws the latter. A column that does not
	 * resolve is therefore skipped, and the rest of the row still loads.
	 */
	private void setByColumn(Cursor cursor, int i) {
		try {
			switch (DraneriaDBHelper.PropertyDB.Dining.Columns.valueByColumn(cursor.getColumnName(i))) {
				case ATMOSPHERE:
					setAtmosphere(cursor.getString(i));
					break;
				case CHEF:
					setChef(cursor.getString(i));
					break;
				case CUISINE:
					setCuisine(cursor.getString(i));
					break;
				case DESC:
					setShortDesc(cursor.getString(i));
					break;
				case DRESSCODE:
					setDressCode(cursor.getString(i));
					break;
				case FK_HOTEL_CODE:
					setHotelCode(cursor.getString(i));
					break;
				case HOURS:
					setHours(cursor.getString(i));
					break;
				case NAME:
					setName(cursor.getString(i));
					break;
				case ONSITE:
					setOnsite(cursor.getString(i));
					break;
				case PARKING:
					setParking(cursor.getString(i));
					break;
				case PHONE:
					setPhone(cursor.getString(i));
					break;
				case SETTING:
					setSetting(cursor.getString(i));
					break;
				case THUMBNAIL:
					setThumbnail(cursor.getString(i));
					break;
				case COVER_IMAGE:
					setCoverImage(cursor.getString(i));
					break;
				// Enum columns with no field in this class, such as the deleted-row column, are
				// ignored.
				default:
					break;
			}		
		} catch (IllegalArgumentException | NullPointerException e) {}
	}
	
	/**
	 * Reads every column of the cursor's current row, so the caller must have moved the cursor
	 * onto a valid row beforehand.
	 */
	public SPGDining(Cursor cursor) {
		for (int i=0; i<cursor.getColumnCount(); i++) {
			setByColumn(cursor, i);
		}
	}
	
	/**
	 * isNull is true for both a missing key and an explicit JSON null, and in both cases the field
	 * is set to null. Calling optString alone would have turned an explicit null into the text
	 * "null". Any nested value that is present but has the wrong type makes a getJSON* call throw,
	 * and that JSONException reaches the caller.
	 */
	public SPGDining(JSONObject object, String code) throws JSONException {		
		setHotelCode(code);
		setName(object.isNull(JSON_NAME) ? null : object.optString(JSON_NAME));
		setAtmosphere(object.isNull(JSON_ATMOSPHERE) ? null : object.optString(JSON_ATMOSPHERE));
		setShortDesc(object.isNull(JSON_SHORT_DESC) ? null : object.optString(JSON_SHORT_DESC));
		setCuisine(object.isNull(JSON_CUISINE) ? null : object.optString(JSON_CUISINE));
		setOnsite(object.isNull(JSON_ONSITE) ? null : object.optString(JSON_ONSITE));
		setSetting(object.isNull(JSON_SETTING) ? null : object.optString(JSON_SETTING));
		setChef(object.isNull(JSON_CHEF) ? null : object.optString(JSON_CHEF));
		setParking(object.isNull(JSON_PARKING) ? null : object.optString(JSON_PARKING));
		setDressCode(object.isNull(JSON_DRESS_CODE) ? null : object.optString(JSON_DRESS_CODE));
		if (object.has(JSON_HOURS)) {
			JSONObject hoursJSON = object.getJSONObject(JSON_HOURS);
			if (hoursJSON.has(JSON_HOURS_DESC)) {
				setHours(hoursJSON.getString(JSON_HOURS_DESC));
			}
		}
		if (object.has(JSON_CONTACT_INFO)) {
			JSONObject contact = object.getJSONObject(JSON_CONTACT_INFO);
			if (contact.has(JSON_CONTACT_INFO_ARRAY)) {
				JSONArray contactArray = contact.getJSONArray(JSON_CONTACT_INFO_ARRAY);							
				if (contactArray.length() > 0) {
					// Only the first contact entry is searched for phones.
					JSONObject theContact = contactArray.getJSONObject(0);
					if (theContact.has(JSON_CONTACT_PHONE)) {
						JSONObject phone = theContact.getJSONObject(JSON_CONTACT_PHONE);
						if (phone.has(JSON_CONTACT_PHONE_ARRAY)) {
							JSONArray phoneArray = phone.getJSONArray(JSON_CONTACT_PHONE_ARRAY);
							// Each phone whose trimmed type equals "1" overwrites the previous
							// one, so the last match wins. For example, types "1", "2", "1" keep
							// the third number. A matching entry without phoneNumber throws a
							// JSONException.
							for (Integer i=0; i<phoneArray.length(); i++) {
								JSONObject thePhone = phoneArray.getJSONObject(i);
								if (thePhone.has(JSON_CONTACT_PHONE_TYPE)) {
									if (thePhone.getString(JSON_CONTACT_PHONE_TYPE).trim().equalsIgnoreCase("1")) {
										setPhone(thePhone.getString(JSON_CONTACT_PHONE_NUMBER));
									}
								}
							}
						}
					}
				}
			}
		}
		if (object.has(JSON_MEDIA)) {
			JSONObject mediaObject = object.getJSONObject(JSON_MEDIA);
			if (mediaObject.has(JSON_MEDIA_ARRAY)) {
				JSONArray mediaArray = mediaObject.getJSONArray(JSON_MEDIA_ARRAY);							
				for (Integer i = 0; i < mediaArray.length(); i++) {
					JSONObject theMedia = mediaArray.getJSONObject(i);
					// The first media entry that is an image with a non-empty URL becomes the
					// cover image. Later entries are not examined.
					SPGMedia medium = new SPGMedia(theMedia, null, null, null);
					if (medium.isImage() && !TextUtils.isEmpty(medium.getUrl())) {
						setCoverImage(medium.getUrl());
						// Exits the constructor early. Media is the last step, so no later field
						// assignment is skipped.
						return;
					}
				}
			}
		}
	}
	
	@Override
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.NAME.toString(), getName());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.DESC.toString(), getShortDesc());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.ATMOSPHERE.toString(), getAtmosphere());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.CUISINE.toString(), getCuisine());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.ONSITE.toString(), getOnsite());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.SETTING.toString(), getSetting());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.CHEF.toString(), getChef());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.PARKING.toString(), getParking());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.DRESSCODE.toString(), getDressCode());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.HOURS.toString(), getHours());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.PHONE.toString(), getPhone());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.THUMBNAIL.toString(), getThumbnail());
		cv.put(DraneriaDBHelper.PropertyDB.Dining.Columns.COVER_IMAGE.toString(), getCoverImage());
		cv.put(DraneriaDBHelper.DELETED_ROW_COLUMN, "0");
		return cv;
	}
	
	public String getHotelCode() {
		return mHotelCode;
	}

	public void setHotelCode(String hotelCode) {
		this.mHotelCode = hotelCode;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getOnsite() {
		return mOnsite;
	}

	public void setOnsite(String val) {
		this.mOnsite = val;
	}

	public String getCuisine() {
		return mCuisine;
	}

	public void setCuisine(String cuisine) {
		this.mCuisine = cuisine;
	}

	public String getAtmosphere() {
		return mAtmosphere;
	}

	public void setAtmosphere(String mAtmosphere) {
		this.mAtmosphere = mAtmosphere;
	}

	public String getSetting() {
		return mSetting;
	}

	public void setSetting(String setting) {
		this.mSetting = setting;
	}

	public String getShortDesc() {
		return mShortDesc;
	}

	public void setShortDesc(String desc) {
		this.mShortDesc = desc;
	}

	public String getChef() {
		return mChef;
	}

	public void setChef(String chef) {
		this.mChef = chef;
	}

	public String getParking() {
		return mParking;
	}

	public void setParking(String parking) {
		this.mParking = parking;
	}

	/**
	 * The JSON constructor never sets this field, so it only gets a value from a cursor column or
	 * from this setter.
	 */
	public String getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.mThumbnail = thumbnail;
	}

	/**
	 * From JSON, this holds the URL of the first image media entry. It stays null if there is no
	 * such entry.
	 */
	public String getCoverImage() {
		return mCoverImage;
	}

	public void setCoverImage(String coverImage) {
		this.mCoverImage = coverImage;
	}

	public String getDressCode() {
		return mDressCode;
	}

	public void setDressCode(String mDressCode) {
		this.mDressCode = mDressCode;
	}

	public String getHours() {
		return mHours;
	}

	public void setHours(String mHours) {
		this.mHours = mHours;
	}

	/**
	 * From JSON, this holds only one number: the last type "1" phone of the first contact.
	 */
	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}
}
