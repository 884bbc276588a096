/*
 * Holds one page of comment records with their total and the current and next page addresses, as
 * Gson maps them, and parcels the list, then the total, then the two addresses. ChatRecord items
 * go through writeList and are read back with ChatRecord's class loader.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a chat feed item: the chat records and their count.
 */
public class Comments extends BaseModel implements Parcelable {

    /**
     * Starts empty, so when JSON has no records key the list is empty rather than null, and the
     * Parcel constructor has a list to append into.
     */
    @SerializedName("records")
    private List<ChatRecord> records = new ArrayList<>();
    /**
     * Boxed, so a missing total stays null; writeValue and readValue keep that null through a
     * Parcel.
     */
    @SerializedName("total")
    private Integer total;
    @SerializedName("currentPageUrl")
    private String currentPageUrl;
    @SerializedName("nextPageUrl")
    private String nextPageUrl;

    public Comments() {
    }

    protected Comments(Parcel in) {
        in.readList(records, ChatRecord.class.getClassLoader());
        total = (Integer) in.readValue(Integer.class.getClassLoader());
        currentPageUrl = in.readString();
        nextPageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(records);
        dest.writeValue(total);
        dest.writeString(currentPageUrl);
        dest.writeString(nextPageUrl);
    }

    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel in) {
            return new Comments(in);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };

    public List<ChatRecord> getRecords() {
        return records;
    }

    public Integer getTotal() {
        return total;
    }

    public String getCurrentPageUrl() {
        return currentPageUrl;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

}
