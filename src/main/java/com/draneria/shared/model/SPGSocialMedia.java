/*
 * Holds one social media link for a hotel: code, name, URL and sort text. It is built from JSON
 * plus a hotel code, or from a cursor row one column at a time. getValues writes every field back
 * as ContentValues for bulk insertion, with the deleted-row column set to "0".
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.BulkInsert;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGSocialMedia implements BulkInsert.BulkInsertInterface {
	private static final String JSON_CODE = "code";
	private static final String JSON_NAME = "name";
	private static final String JSON_URL = "url";
	private static final String JSON_SORT = "sort";
	
	private String mHotelCode;
	private String mCode;
	private String mName;
	private String mUrl;
	/**
	 * The sort value is kept as a string, so comparing two values is textual: "10" comes before
	 * "2".
	 */
	private String mSort;
	
	public SPGSocialMedia(){
		
	}
	
	/**
	 * The hotel code comes from the caller; missing keys leave their fields null.
	 */
	public SPGSocialMedia(JSONObject json, String code) throws JSONException {
		setHotelCode(code);
		if(json.has(JSON_CODE)){
			setCode(json.getString(JSON_CODE));
		}
		if(json.has(JSON_NAME)){
			setName(json.getString(JSON_NAME));
		}
		if(json.has(JSON_SORT)){
			setSort(json.getString(JSON_SORT));
		}
		if(json.has(JSON_URL)){
			setUrl(json.getString(JSON_URL));
		}
	}
	
	/**
	 * Columns whose name matches no case, or whose lookup or read throws IllegalArgumentException
	 * or NullPointerException, are skipped. This lets the cursor carry extra columns.
	 */
	private void setByColumn(Cursor item, int i) {
		try {
			switch (DraneriaDBHelper.PropertyDB.SocialMedia.Columns.valueByColumn(item.getColumnName(i))) {
			case CODE:
				setCode(item.getString(i));
				break;
			case FK_HOTEL_CODE:
				setHotelCode(item.getString(i));
				break;
			case NAME:
				setName(item.getString(i));
				break;
			case SORT:
				setSort(item.getString(i));
				break;
			case URL:
				setUrl(item.getString(i));
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e){} catch(NullPointerException e){}
	}
	
	/**
	 * Expects the cursor to be on a row and visits each of its columns once, in order.
	 */
	public SPGSocialMedia(Cursor item) {
		for(int i = 0;i < item.getColumnCount();i++){
			setByColumn(item, i);
		}
	}

	/**
	 * Null fields are put as null.
	 */
	@Override
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.SocialMedia.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.SocialMedia.Columns.CODE.toString(), getCode());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.SocialMedia.Columns.NAME.toString(), getName());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.SocialMedia.Columns.SORT.toString(), getSort());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.SocialMedia.Columns.URL.toString(), getUrl());
		cv.put(com.draneria.shared.provider.DraneriaDBHelper.DELETED_ROW_COLUMN, "0");
		return cv;
	}

	public String getHotelCode() {
		return mHotelCode;
	}

	public void setHotelCode(String hotelCode) {
		this.mHotelCode = hotelCode;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getSort() {
		return mSort;
	}

	public void setSort(String sort) {
		this.mSort = sort;
	}
}
