/*
 * Holds one add-on entry, which EditCartRequestBodyParams sends in its addOns list under the keys
 * id, startDate, endDate and ordinal. All four values are strings that the constructor stores as
 * given, and no setters exist, so an instance does not change after construction.
 */
package com.pelridor.mrt.core.network.services.carts.post.request;

import com.google.gson.annotations.SerializedName;

public class RoomPreference {

    @SerializedName("id")
    private String mId;
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;
    @SerializedName("ordinal")
    private String ordinal;

    /**
     * No parsing or checks are done, so nulls and any date format pass through to the JSON
     * unchanged.
     */
    public RoomPreference(String id, String startDate, String endDate, String ordinal){
        this.mId = id;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.ordinal = ordinal;
    }



    public String getId() {
        return mId;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getOrdinal() {
        return ordinal;
    }
}
