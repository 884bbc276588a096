/*
 * Holds one hotel policy row: code, type name, name, description, and effective and expiry text,
 * tied to a hotel code. It is filled either from a JSON object plus the caller's hotel code, or
 * column by column from a cursor row. getValues turns it into ContentValues for bulk insertion
 * under the same column set, with the deleted-row column set to "0".
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.BulkInsert;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGPolicy implements BulkInsert.BulkInsertInterface {

	private static final String JSON_CODE = "code";
	private static final String JSON_DETAIL = "typeName";
	private static final String JSON_NAME = "name";
	private static final String JSON_DESC = "description";
	private static final String JSON_EFFECTIVE = "effectiveDate";
	private static final String JSON_EXPIRES = "expireDate";

	/**
	 * Numeric policy codes, while mCode holds the code as a string.
	 */
	public static final int CODE_FAMILY_POLICY = 1004124259;
	public static final int CODE_MANDATORY_FEE = 12;
	public static final int CODE_AGE_REQUIREMENT = 19;

	private String mHotelCode;
	private String mCode;
	private String mDetail;
	private String mName;
	private String mDesc;
	private String mEffective;
	private String mExpires;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public SPGPolicy() {
	}

	/**
	 * The hotel code comes from the caller rather than the JSON. Each missing key leaves its field
	 * null, and the dates are kept as the raw text from the JSON.
	 */
	public SPGPolicy(JSONObject json, String hotelCode) throws JSONException {
		setHotelCode(hotelCode);
		if (json.has(JSON_CODE)) {
			setCode(json.getString(JSON_CODE));
		}
		if (json.has(JSON_DESC)) {
			setDesc(json.getString(JSON_DESC));
		}
		if (json.has(JSON_DETAIL)) {
			setDetail(json.getString(JSON_DETAIL));
		}
		if (json.has(JSON_NAME)) {
			setName(json.getString(JSON_NAME));
		}
		if (json.has(JSON_EFFECTIVE)) {
			setEffective(json.getString(JSON_EFFECTIVE));
		}
		if (json.has(JSON_EXPIRES)) {
			setExpires(json.getString(JSON_EXPIRES));
		}
	}

	/**
	 * Routes one cursor column to its setter by column name. An IllegalArgumentException or
	 * NullPointerException from the lookup or the read skips that column and leaves its field as
	 * it was.
	 */
	private void setByColumn(Cursor item, int i) {
		try {
			switch (DraneriaDBHelper.PropertyDB.Policy.Columns.valueByColumn(item.getColumnName(i))) {
			case CODE:
				setCode(item.getString(i));
				break;
			case CODE_DETAIL:
				setDetail(item.getString(i));
				break;
			case CODE_NAME:
				setName(item.getString(i));
				break;
			case DESCRIPTION:
				setDesc(item.getString(i));
				break;
			case EFFECTIVE:
				setEffective(item.getString(i));
				break;
			case EXPIRES:
				setExpires(item.getString(i));
				break;
			case FK_HOTEL_CODE:
				setHotelCode(item.getString(i));
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) { 
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Reads every column of the cursor's current row. Columns that match no case set nothing.
	 */
	public SPGPolicy(Cursor item) {
		for (int i = 0; i < item.getColumnCount(); i++) {
			setByColumn(item, i);
		}
	}

	/**
	 * Puts every field, null ones included, so a policy built from JSON that lacked a key still
	 * writes that column as null.
	 */
	@Override
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Policy.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Policy.Columns.CODE.toString(), getCode());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Policy.Columns.CODE_DETAIL.toString(), getDetail());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Policy.Columns.CODE_NAME.toString(), getName());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Policy.Columns.DESCRIPTION.toString(), getDesc());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Policy.Columns.EFFECTIVE.toString(), getEffective());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Policy.Columns.EXPIRES.toString(), getExpires());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.DELETED_ROW_COLUMN, "0");
		return cv;
	}

	public String getHotelCode() {
		return mHotelCode;
	}

	public void setHotelCode(String mHotelCode) {
		this.mHotelCode = mHotelCode;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String mCode) {
		this.mCode = mCode;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getDetail() {
		return mDetail;
	}

	public void setDetail(String mDetail) {
		this.mDetail = mDetail;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getEffective() {
		return mEffective;
	}

	public void setEffective(String mEffective) {
		this.mEffective = mEffective;
	}

	public String getExpires() {
		return mExpires;
	}

	public void setExpires(String mExpires) {
		this.mExpires = mExpires;
	}
}
