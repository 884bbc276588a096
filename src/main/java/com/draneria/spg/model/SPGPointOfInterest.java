/*
 * Holds one point of interest with an id, name, classification and distance. It is built from a
 * service JSON item or a database row and written back as ContentValues or InsertHelper bindings,
 * and distance is read from both sources but never written.
 */
package com.draneria.spg.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGPointOfInterest {
    private String mId;
    private String mName;
    private String mClassification;
    private String mDistance;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getClassification() {
        return mClassification;
    }

    public void setClassification(String classification) {
        mClassification = classification;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String String) {
        mDistance = String;
    }

    public SPGPointOfInterest() {
        // Default
    }

    /**
     * Distance is optional in the cursor: getColumnIndex returns -1 when the column is absent, so
     * the field stays null unless the query supplies a distance column.
     */
    public SPGPointOfInterest(Cursor item) {
        setId(item.getString(item.getColumnIndex("poiId")));
        setName(item.getString(item.getColumnIndex("poiName")));
        setClassification(item.getString(item.getColumnIndex("poiClassification")));
        int distanceIndex = item.getColumnIndex("distance");
        if (distanceIndex >= 0) {
            setDistance(item.getString(distanceIndex));
        }
    }

    public static final String JSON_ID = "id";
    public static final String JSON_NAME = "name";
    public static final String JSON_CLASSIFICATION = "category";
    public static final String JSON_DISTANCE = "distance";

    /**
     * Each key is copied only when present; the JSON category key fills the classification.
     */
    public SPGPointOfInterest(JSONObject item) throws JSONException {
        if (item.has(JSON_ID)) {
            setId(item.getString(JSON_ID));
        }
        if (item.has(JSON_NAME)) {
            setName(item.getString(JSON_NAME));
        }
        if (item.has(JSON_CLASSIFICATION)) {
            setClassification(item.getString(JSON_CLASSIFICATION));
        }
        if (item.has(JSON_DISTANCE)) {
            setDistance(item.getString(JSON_DISTANCE));
        }
    }

    /**
     * Only id, name and classification are stored; distance is left out.
     */
    public ContentValues getPoiValues() {
        ContentValues values = new ContentValues();

        values.put("poiId", getId());
        values.put("poiName", getName());
        values.put("poiClassification", getClassification());

        return values;
    }

    /**
     * Empty or null fields are skipped, so an empty string is never written; those columns are
     * simply left unbound for the row being built.
     */
    public void bindValues(DatabaseUtils.InsertHelper helper) {
        if (!TextUtils.isEmpty(getId())) {
            helper.bind(helper.getColumnIndex("poiId"), getId());
        }
        if (!TextUtils.isEmpty(getName())) {
            helper.bind(helper.getColumnIndex("poiName"), getName());
        }
        if (!TextUtils.isEmpty(getClassification())) {
            helper.bind(helper.getColumnIndex("poiClassification"), getClassification());
        }
    }
}
