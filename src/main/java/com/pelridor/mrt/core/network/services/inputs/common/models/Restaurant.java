/*
 * Models one restaurant entry from gateway JSON: text details, nullable meal and reservation
 * flags, a map from a key string to lists of opening periods, and contact details. writeToParcel
 * and the Parcel constructor are a matched pair that write and read the same fields in the same
 * order. The hours map is flattened as a count followed by key/list pairs. The getters return
 * stored references, so getHours hands out the live map.
 */
package com.pelridor.mrt.core.network.services.inputs.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Restaurant extends BaseModel implements Parcelable {

    // number of entries in hours, written to and read from the parcel
    private int mHoursMapSize;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("sittingServed")
    private String sittingServed;

    @SerializedName("distance")
    private String distance;

    @SerializedName("breakfast")
    private Boolean breakfast;

    @SerializedName("lunch")
    private Boolean lunch;

    @SerializedName("dinner")
    private Boolean dinner;

    @SerializedName("attire")
    private String attire;

    @SerializedName("cuisine")
    private String cuisine;

    @SerializedName("onProperty")
    private Boolean onProperty;

    @SerializedName("reservationRequired")
    private Boolean reservationRequired;

    @SerializedName("url")
    private String url;

    @SerializedName("reservationURL")
    private String reservationURL;

    /**
     * Starts empty so the Parcel constructor can put entries straight into it; writeToParcel still
     * replaces a null map before writing.
     */
    @SerializedName("hours")
    private HashMap<String, List<HoursOfOperation>> hours = new HashMap<>();

    @SerializedName("contactInformation")
    private ContactInformation contactInformation;

    protected Restaurant(Parcel in) {

        ArrayList<HoursOfOperation> hoursList;
        String key;

        id = in.readString();
        name = in.readString();
        description = in.readString();
        sittingServed = in.readString();
        distance = in.readString();
        // readValue/writeValue keep a null Boolean null across the round trip, so "flag absent"
        // stays distinct from false.
        breakfast = (Boolean) in.readValue(Boolean.class.getClassLoader());
        lunch = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dinner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        attire = in.readString();
        cuisine = in.readString();
        onProperty = (Boolean) in.readValue(Boolean.class.getClassLoader());
        reservationRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        url = in.readString();
        reservationURL = in.readString();
        // The count drives the loop. A map with keys "a" and "b" is written as 2, "a", its list,
        // "b", its list, and two iterations rebuild both entries. A count of 0 leaves the map
        // empty.
        mHoursMapSize = in.readInt();
        for (int index = 0; index < mHoursMapSize; index ++) {
            key = in.readString();
            hoursList = new ArrayList<HoursOfOperation>();
            // The class loader lets readList rebuild the HoursOfOperation items that writeList
            // stored through their CREATOR.
            in.readList(hoursList, HoursOfOperation.class.getClassLoader());
            hours.put(key, hoursList);
        }

        // Read last, matching writeToParcel; readParcelable returns null when a null object was
        // written.
        contactInformation = in.readParcelable(ContactInformation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Without this, a null map would throw at hours.size(); with it, a count of 0 and no pairs
        // are written.
        if (hours == null) {
            hours = new HashMap<>();
        }
        // Recomputed on every write, so the count always equals the number of key/list pairs the
        // loop below emits; a mismatch would shift every later read.
        mHoursMapSize = hours.size();

        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(sittingServed);
        dest.writeString(distance);
        dest.writeValue(breakfast);
        dest.writeValue(lunch);
        dest.writeValue(dinner);
        dest.writeString(attire);
        dest.writeString(cuisine);
        dest.writeValue(onProperty);
        dest.writeValue(reservationRequired);
        dest.writeString(url);
        dest.writeString(reservationURL);
        dest.writeInt(mHoursMapSize);

        // Iteration order does not matter, because the reader puts each list back under its own
        // key.
        for(String tag : hours.keySet()){
            dest.writeString(tag);
            dest.writeList(hours.get(tag));
        }

        dest.writeParcelable(contactInformation, flags);
    }

    public static final Creator<Restaurant> CREATOR = new Creator<Restaurant>() {
        @Override
        public Restaurant createFromParcel(Parcel in) {
            return new Restaurant(in);
        }

        @Override
        public Restaurant[] newArray(int size) {
            return new Restaurant[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSittingServed() {
        return sittingServed;
    }

    public String getDistance() {
        return distance;
    }

    public Boolean getBreakfast() {
        return breakfast;
    }

    public Boolean getLunch() {
        return lunch;
    }

    public Boolean getDinner() {
        return dinner;
    }

    public String getAttire() {
        return attire;
    }

    public String getCuisine() {
        return cuisine;
    }

    public Boolean getOnProperty() {
        return onProperty;
    }

    public Boolean getReservationRequired() {
        return reservationRequired;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live map, so changes by a caller also change what a later writeToParcel emits.
     */
    public HashMap<String, List<HoursOfOperation>> getHours() {
        return hours;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }

    public String getReservationURL() {
        return reservationURL;
    }
}
