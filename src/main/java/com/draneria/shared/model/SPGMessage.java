/*
 * Builds a hotel message either from a JSON object plus a hotel code and a special flag, or from a
 * database cursor row, and turns it back into ContentValues for bulk insertion. Both builders fill
 * the same fields through the setters. A message written with getValues and read back from a
 * cursor keeps its fields, with brand stored as 1 or 0 and type as its integer code. Instances
 * sort by their display-from text.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.BulkInsert;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGMessage implements Comparable<SPGMessage>, BulkInsert.BulkInsertInterface {

	/**
	 * Type codes stored in the TYPE column; the JSON constructor picks one from its special flag
	 * and the crisis key.
	 */
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_SPECIAL = 1;
	public static final int TYPE_CRISITUNITY = 2;
	
	private static final String JSON_DESC = "descriptiveText";
	private static final String JSON_BACKUP_DESC = "shortDescription";
	private static final String JSON_DISPLAY_FROM = "displayFrom";
	private static final String JSON_DISPLAY_TO = "displayTo";
	private static final String JSON_START = "startPeriod";
	private static final String JSON_END = "endPeriod";
	private static final String JSON_NAME = "areaText";
	private static final String JSON_CRISIS = "crisisInd";
	private static final String JSON_BRAND = "brandInd";
	
	private String mHotelCode;
	private String mDesc;
	private String mDisplayFrom;
	private String mDisplayTo;
	private String mStart;
	private String mEnd;
	private String mName;
	private boolean mBrand;
	private int mType;
	
	/**
	 * Each optional string key yields null when it is missing or JSON null, rather than the text
	 * "null"; the brand and crisis flags default to false the same way.
	 */
	public SPGMessage(JSONObject json, String code, boolean special) throws JSONException {
		setHotelCode(code);
		setDesc(json.isNull(JSON_DESC) ? null : json.optString(JSON_DESC));
		// Falls back to shortDescription when descriptiveText is absent, null or empty; if both
		// are missing the description stays null.
		if(TextUtils.isEmpty(getDesc())){
			setDesc(json.isNull(JSON_BACKUP_DESC) ? null : json.optString(JSON_BACKUP_DESC));
		}
		setName(json.isNull(JSON_NAME) ? null : json.optString(JSON_NAME));
		setDisplayFrom(json.isNull(JSON_DISPLAY_FROM) ? null : json.optString(JSON_DISPLAY_FROM));
		setDisplayTo(json.isNull(JSON_DISPLAY_TO) ? null : json.optString(JSON_DISPLAY_TO));
		setStart(json.isNull(JSON_START) ? null : json.optString(JSON_START));
		setEnd(json.isNull(JSON_END) ? null : json.optString(JSON_END));
		boolean crisis = json.isNull(JSON_CRISIS) ? false : json.optBoolean(JSON_CRISIS);
		setType(special, crisis);
		setBrand(json.isNull(JSON_BRAND) ? false : json.optBoolean(JSON_BRAND));
	}
	
	/**
	 * Crisis outranks special: with special true and crisisInd true the type becomes
	 * TYPE_CRISITUNITY (2); with special true and crisis false it is TYPE_SPECIAL (1); otherwise
	 * it is TYPE_MESSAGE (0).
	 */
	private void setType(boolean special, boolean crisis){
		if(crisis){
			this.mType = TYPE_CRISITUNITY;
		} else if(special) {
			this.mType = TYPE_SPECIAL;
		} else {
			this.mType = TYPE_MESSAGE;
		}
	}
	
	/**
	 * Maps one cursor column to its setter by name. If the name lookup or the read throws
	 * IllegalArgumentException or NullPointerException, the column is skipped and its field keeps
	 * its current value.
	 */
	private void setByColumn(Cursor item, int i) {
		try {
			switch (DraneriaDBHelper.PropertyDB.Message.Columns.valueByColumn(item.getColumnName(i))) {
			case BRAND:
				// Brand is true only for a stored value of exactly 1, matching the 1 or 0 that
				// getValues writes.
				setBrand(item.getInt(i) == 1);
				break;
			case DESCRIPTION:
				setDesc(item.getString(i));
				break;
			case DISPLAY_FROM:
				setDisplayFrom(item.getString(i));
				break;
			case DISPLAY_TO:
				setDisplayTo(item.getString(i));
				break;
			case END:
				setEnd(item.getString(i));
				break;
			case FK_HOTEL_CODE:
				setHotelCode(item.getString(i));
				break;
			case NAME:
				setName(item.getString(i));
				break;
			case START:
				setStart(item.getString(i));
				break;
			case TYPE:
				setType(item.getInt(i));
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e){} catch(NullPointerException e){}
	}
	
	/**
	 * Visits every column of the cursor's current row, so the cursor must already sit on a row.
	 * Columns with no matching case leave their fields at null, false, or type 0 (TYPE_MESSAGE).
	 */
	public SPGMessage(Cursor item){
		for(int i = 0;i < item.getColumnCount();i++){
			setByColumn(item, i);
		}
	}
	
	/**
	 * Stores the integer as read, so values outside the three type codes pass through unchanged.
	 */
	private void setType(int type){
		this.mType = type;
	}

	@Override
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.NAME.toString(), getName());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.DESCRIPTION.toString(), getDesc());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.DISPLAY_FROM.toString(), getDisplayFrom());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.DISPLAY_TO.toString(), getDisplayTo());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.START.toString(), getStart());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.END.toString(), getEnd());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.BRAND.toString(), getBrand() ? 1 : 0);
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Message.Columns.TYPE.toString(), getType());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.DELETED_ROW_COLUMN, "0");
		return cv;
	}

	public String getHotelCode() {
		return mHotelCode;
	}

	public void setHotelCode(String mHotelCode) {
		this.mHotelCode = mHotelCode;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getDisplayFrom() {
		return mDisplayFrom;
	}

	public void setDisplayFrom(String mDisplayFrom) {
		this.mDisplayFrom = mDisplayFrom;
	}

	public String getDisplayTo() {
		return mDisplayTo;
	}

	public void setDisplayTo(String mDisplayTo) {
		this.mDisplayTo = mDisplayTo;
	}

	public String getStart() {
		return mStart;
	}

	public void setStart(String mStart) {
		this.mStart = mStart;
	}

	public String getEnd() {
		return mEnd;
	}

	public void setEnd(String mEnd) {
		this.mEnd = mEnd;
	}

	public int getType() {
		return mType;
	}

	public boolean getBrand() {
		return mBrand;
	}

	public void setBrand(boolean mBrand) {
		this.mBrand = mBrand;
	}
	
	/**
	 * Compares display-from values as plain text, character by character, so "10" sorts before
	 * "9". When either value is null or empty, or the other message is null, the result is 0,
	 * which ranks such messages equal to every other message.
	 */
	@Override
	public int compareTo(SPGMessage another) {
		if(!TextUtils.isEmpty(getDisplayFrom()) && another != null && !TextUtils.isEmpty(another.getDisplayFrom())){
			return getDisplayFrom().compareTo(another.getDisplayFrom());
		} else {
			return 0;
		}
	}
}
