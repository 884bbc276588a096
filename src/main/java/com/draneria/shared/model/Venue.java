/*
 * Holds a place listing parsed from JSON: id, name, url, rating, coordinates, address, category
 * names and check-in, user and like counts. readFromJSON resets address, categories and
 * coordinates, then fills each field only when its key is present and not null. The class is
 * Serializable; the transient coordinates are written by hand as two doubles after the default
 * fields, and read back in the same order.
 */
package com.draneria.shared.model;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.shared.tools.JsonFieldReader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Venue implements Serializable {

    private static final String ADDRESS = "address";
    private static final String CATEGORIES = "categories";
    private static final String CATEGORY_NAME = "name";
    private static final String CHECKINS = "checkinsCount";
    private static final String ID = "id";
    private static final String LAT = "lat";
    private static final String LIKES = "likes";
    private static final String LIKES_COUNT = "count";
    private static final String LNG = "lng";
    private static final String LOCATION = "location";
    private static final String NAME = "name";
    private static final String RATING = "rating";
    private static final String SPG_CHECKINS = "spgCheckins";
    private static final String SPG_SWDATA = "swData";
    private static final String STATS = "stats";
    private static final String URL = "canonicalUrl";
    private static final String USERS = "usersCount";

    private static final long serialVersionUID = -4878881349870002901L;

    private int mCheckins;
    private String mId;
    private int mLikes;
    private String mName;
    private double mRating;
    private int mSpgCheckins;
    private String mUrl;
    private int mUsers;

    /**
     * Marked transient so default serialization skips it; writeObject and readObject carry it as
     * latitude then longitude.
     */
    private transient LatLng mCoords = new LatLng(0.0, 0.0);

    private String mAddress = "";
    private ArrayList<String> mCategories = new ArrayList<String>();

    public Venue() {
    }

    /**
     * A JSONException while parsing is printed and swallowed, leaving whatever fields were set
     * before the failure.
     */
    public Venue(JSONObject json) {
        this();

        try {
            readFromJSON(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // This is needed because default serialization rules don't work for
    // serializing the LatLng object
    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        aInputStream.defaultReadObject();
        // Java evaluates constructor arguments left to right, so latitude is read before
        // longitude, matching the order writeObject uses.
        mCoords = new LatLng(aInputStream.readDouble(), aInputStream.readDouble());
    }

    // This is needed because default serialization rules don't work for
    // serializing the LatLng object
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        aOutputStream.defaultWriteObject();
        aOutputStream.writeDouble(mCoords.latitude);
        aOutputStream.writeDouble(mCoords.longitude);
    }

    public ArrayList<String> getCategories() {
        return mCategories;
    }

    public int getCheckins() {
        return mCheckins;
    }

    public LatLng getCoords() {
        return mCoords;
    }

    public String getFormattedAddress() {
        return mAddress;
    }

    public String getId() {
        return mId;
    }

    public int getLikes() {
        return mLikes;
    }

    public String getName() {
        return mName;
    }

    public double getRating() {
        return mRating;
    }

    public int getSpgCheckins() {
        return mSpgCheckins;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getUsers() {
        return mUsers;
    }

    public void readFromJSON(JSONObject jsonData) throws JSONException {
        JSONObject tmpObj;
        double lat, lng;

        // Only these three are reset; rating and the count fields keep their earlier values when a
        // later call's JSON lacks those keys.
        mAddress = "";
        mCategories.clear();
        mCoords = new LatLng(0, 0);

        mId = JsonFieldReader.readOptionalString(jsonData, ID);
        mName = JsonFieldReader.readOptionalString(jsonData, NAME);
        mUrl = JsonFieldReader.readOptionalString(jsonData, URL);

        if (jsonData.has(RATING) && !jsonData.isNull(RATING)) {
            mRating = jsonData.getDouble(RATING);
        }

        if (jsonData.has(SPG_SWDATA) && !jsonData.isNull(SPG_SWDATA)) {
            tmpObj = jsonData.getJSONObject(SPG_SWDATA);
            if (tmpObj.has(SPG_CHECKINS) && !tmpObj.isNull(SPG_CHECKINS)) {
                mSpgCheckins = tmpObj.getInt(SPG_CHECKINS);
            }
        }

        if (jsonData.has(LOCATION) && !jsonData.isNull(LOCATION)) {
            tmpObj = jsonData.getJSONObject(LOCATION);

            // Latitude and longitude each fall back to 0.0 on their own; for example a location
            // with only lat 12.5 gives (12.5, 0.0).
            lat = (tmpObj.has(LAT) && !tmpObj.isNull(LAT)) ? tmpObj.getDouble(LAT) : 0.0;
            lng = (tmpObj.has(LNG) && !tmpObj.isNull(LNG)) ? tmpObj.getDouble(LNG) : 0.0;

            mCoords = new LatLng(lat, lng);

            if (tmpObj.has(ADDRESS) && !tmpObj.isNull(ADDRESS)) {
                // The address stays empty from the reset above when the location has none.
                mAddress = tmpObj.getString(ADDRESS);
            }
        }

        if (jsonData.has(CATEGORIES) && !jsonData.isNull(CATEGORIES)) {
            JSONArray categories = jsonData.getJSONArray(CATEGORIES);

            // Entries without a name are skipped, so the list can be shorter than the array; an
            // element that is not an object makes getJSONObject throw and ends parsing.
            for (int a = 0; a < categories.length(); ++a) {
                tmpObj = categories.getJSONObject(a);

                if (tmpObj.has(CATEGORY_NAME) && !tmpObj.isNull(CATEGORY_NAME)) {
                    mCategories.add(tmpObj.getString(CATEGORY_NAME));
                }
            }
        }

        if (jsonData.has(STATS) && !jsonData.isNull(STATS)) {
            tmpObj = jsonData.getJSONObject(STATS);

            if (tmpObj.has(CHECKINS) && !tmpObj.isNull(CHECKINS)) {
                // Check-in and user counts come from the nested stats object, not from the top
                // level.
                mCheckins = tmpObj.getInt(CHECKINS);
            }

            if (tmpObj.has(USERS) && !tmpObj.isNull(USERS)) {
                mUsers = tmpObj.getInt(USERS);
            }
        }

        // Likes is an object whose count field holds the number; other fields inside it are
        // ignored.
        if (jsonData.has(LIKES) && !jsonData.isNull(LIKES)) {
            tmpObj = jsonData.getJSONObject(LIKES);

            if (tmpObj.has(LIKES_COUNT) && !tmpObj.isNull(LIKES_COUNT)) {
                mLikes = tmpObj.getInt(LIKES_COUNT);
            }
        }
    }
}
