/*
 * Batch wrapper that Gson serializes as {"records": [...]} for ProximityService. The list starts
 * empty so callers can add to getRecords() directly, and setRecords replaces the list by
 * reference.
 */
package com.pelridor.mrt.core.network.services.gimbal.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Records extends BaseModel {

    @SerializedName("records")
    private List<Record> mRecords;

    public Records() {
        mRecords = new ArrayList<>();
    }

    public List<Record> getRecords() {
        return mRecords;
    }

    public void setRecords(List<Record> records) {
        this.mRecords = records;
    }

}
