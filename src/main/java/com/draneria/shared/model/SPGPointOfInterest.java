/*
 * Holds a point of interest with id, name, category and distance text, filled from a JSON object
 * or from a cursor row and written back as ContentValues. The cursor and ContentValues use the
 * poiId, poiName and poiClassification columns. Distance is read only when its column is present
 * and is never written.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.draneria.shared.provider.DraneriaDBHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGPointOfInterest {
	public static final String JSON_ID = "id";		
	public static final String JSON_NAME = "name";	
	public static final String JSON_CLASSIFICATION = "category";
	public static final String JSON_DISTANCE = "distance";	
	
	private String mId;
	private String mName;
	private String mClassification;
	private String mDistance;
	
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getClassification() {
		return mClassification;
	}
	public void setClassification(String mClassification) {
		this.mClassification = mClassification;
	}
	public String getDistance() {
		return mDistance;
	}
	public void setDistance(String mDistance) {
		this.mDistance = mDistance;
	}
	
	public SPGPointOfInterest(){}
	
	/**
	 * Expects the three poi columns in the cursor. Distance is optional: a negative index from
	 * getColumnIndex means the column is absent, and the distance then stays null.
	 */
	public SPGPointOfInterest(Cursor item) {
		setId(item.getString(item.getColumnIndex("poiId")));
		setName(item.getString(item.getColumnIndex("poiName")));
		setClassification(item.getString(item.getColumnIndex("poiClassification")));
		int dist = item.getColumnIndex(DraneriaDBHelper.PropertyDB.Property_PointOfInterest.Columns.DISTANCE.toString());
		if(dist >= 0){
			setDistance(item.getString(dist));
		}
	}
	
	/**
	 * Keys missing from the JSON leave their fields null.
	 */
	public SPGPointOfInterest(JSONObject json) throws JSONException {
		if(json.has(JSON_ID)){
			setId(json.getString(JSON_ID));
		}
		if(json.has(JSON_NAME)){
			setName(json.getString(JSON_NAME));
		}
		if(json.has(JSON_CLASSIFICATION)){
			setClassification(json.getString(JSON_CLASSIFICATION));
		}
		if(json.has(JSON_DISTANCE)){
			setDistance(json.getString(JSON_DISTANCE));
		}
	}
	
	/**
	 * Empty or null fields are omitted rather than put as null, and distance is never included.
	 */
	public ContentValues getPoiValues(){
		ContentValues cv = new ContentValues();
		if(!TextUtils.isEmpty(getId())) cv.put("poiId", getId());
		if(!TextUtils.isEmpty(getName())) cv.put("poiName", getName());
		if(!TextUtils.isEmpty(getClassification())) cv.put("poiClassification", getClassification());
		return cv;
	}
}
