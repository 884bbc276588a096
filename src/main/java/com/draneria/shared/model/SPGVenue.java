/*
 * Holds a venue parsed from a JSON object: id, name, URL, rating, address, coordinates, category
 * names, and counts for check-ins, users, likes and swData check-ins. readFromJSON fills the
 * fields. Java serialization saves them, and the transient coordinates are written and read by
 * hand as two doubles after the default fields.
 */
package com.draneria.shared.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGVenue implements Serializable {
	private static final long serialVersionUID = -4878881349870002901L;
	
	/**
	 * Transient, so default serialization skips it and writeObject and readObject carry it
	 * instead. It starts at 0,0, so getCoords does not return null before parsing.
	 */
	private transient LatLng mCoords = new LatLng(0,0);
	private String mAddress = "";
	private String mId;
	private String mName;
	private String mUrl;
	private double mRating;
	private int mCheckins;
	private int mLikes;
	private int mUsers;
	private int mSpgCheckins;

	private ArrayList<String> mCategories = new ArrayList<String>();

	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String URL = "canonicalUrl";
	private static final String RATING = "rating";
	private static final String CHECKINS = "checkinsCount";
	private static final String USERS = "usersCount";
	private static final String LIKES = "likes";
	private static final String LIKES_COUNT = "count";
	private static final String CATEGORIES = "categories";
	private static final String CATEGORY_NAME = "name";
	private static final String LOCATION = "location";
	private static final String STATS = "stats";
	private static final String ADDRESS = "address";
	private static final String LAT = "lat";
	private static final String LNG = "lng";
	private static final String SPG_CHECKINS = "spgCheckins";
	private static final String SPG_SWDATA = "swData";

	public SPGVenue() {

	}

	/**
	 * A JSONException is printed and swallowed. The fields read before the failing key stay set,
	 * and the rest keep their defaults.
	 */
	public SPGVenue(JSONObject json) {
		this();
		try {
			this.readFromJSON(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the address, categories and coordinates are reset first. Id, name, URL, rating and the
	 * counts keep earlier values when their keys are missing, so reusing an instance can mix old
	 * and new data.
	 */
	public void readFromJSON(JSONObject json) throws JSONException {
		mAddress = "";
		mCategories.clear();
		mCoords = new LatLng(0,0);
		
		if(json.has(ID)) {
			mId = json.getString(ID);
		}
		if(json.has(NAME)) {
			mName = json.getString(NAME);
		}
		
		if(json.has(URL)) {
			mUrl = json.getString(URL);
		}
		
		if(json.has(RATING)) {
			mRating = json.getDouble(RATING);
		}
		
		if(json.has(SPG_SWDATA)) {
			JSONObject spgCheckIn = json.getJSONObject(SPG_SWDATA);
			
			if(spgCheckIn.has(SPG_CHECKINS)) {
				mSpgCheckins = spgCheckIn.getInt(SPG_CHECKINS);
			}
		}

		if(json.has(LOCATION)) {
			JSONObject location = json.getJSONObject(LOCATION);
			// A location without lat or lng uses 0 for that part; for example, only lat 40.5 gives
			// coordinates 40.5, 0.
			double lat = 0;
			double lng = 0;

			if(location.has(LAT)) {
				lat = location.getDouble(LAT);
			}

			if(location.has(LNG)) {
				lng = location.getDouble(LNG);
			}

			mCoords = new LatLng(lat, lng);
			
			if(location.has(ADDRESS)) {
				mAddress = location.getString(ADDRESS);
			}
		}
		
		if(json.has(CATEGORIES)) {
			JSONArray cats = json.getJSONArray(CATEGORIES);
			
			for(int i = 0; i < cats.length(); i++) {
				JSONObject cat = cats.getJSONObject(i);
				
				// Categories without a name are skipped, so the list can be shorter than the JSON
				// array.
				if(cat.has(CATEGORY_NAME)) {
					mCategories.add(cat.getString(CATEGORY_NAME));
				}
			}
		}
		
		if(json.has(STATS)) {
			JSONObject stats = json.getJSONObject(STATS);
			
			if(stats.has(CHECKINS)) {
				mCheckins = stats.getInt(CHECKINS);
			}
			
			if(stats.has(USERS)) {
				mUsers = stats.getInt(USERS);
			}
		}
		
		if(json.has(LIKES)) {
			JSONObject likes = json.getJSONObject(LIKES);
			if(likes.has(LIKES_COUNT)) {
				mLikes = likes.getInt(LIKES_COUNT);
			}
		}
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getFormattedAddress() {
		return mAddress;
	}
	
	public LatLng getCoords() {
		return mCoords;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	/**
	 * Returns the field's own list, so a caller that changes it changes this venue.
	 */
	public ArrayList<String> getCategories() {
		return mCategories;
	}
	
	public double getRating() {
		return mRating;
	}
	
	public int getCheckins() {
		return mCheckins;
	}
	
	public int getUsers() {
		return mUsers;
	}
	
	public int getLikes() {
		return mLikes;
	}
	
	public int getSpgCheckins() {
		return mSpgCheckins;
	}
	
	/**
	 * The doubles must be written latitude first, then longitude, the order in which readObject
	 * reads them.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        // Write/save the transient fields if any
        out.writeDouble(mCoords.latitude);
        out.writeDouble(mCoords.longitude);
 
    }
 
    /**
     * Java evaluates arguments left to right, so the first double read becomes the latitude,
     * matching writeObject.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        
        // Now we can read/restore the transient fields, if any.
        mCoords = new LatLng(in.readDouble(), in.readDouble());
    }
}
