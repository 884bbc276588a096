/*
 * Wraps a base product parsed from a catalogue JSON object and adds seven secondary category
 * ratings, keyed by the integer ids declared below. The JSON constructor calls the superclass,
 * creates the rating array, then fills it through extractSecondaryRatings. The Parcel path writes
 * and reads one double per entry of sCategoryList, so both directions depend on that list keeping
 * the same order.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.draneria.shared.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds Draneria secondary ratings, kept per category id, to the base product.
 */
public class BazaarDraneriaProduct extends BazaarProduct {
    /**
     * Key read inside each category object, for example
     * SecondaryRatingsAverages.Food.AverageRating.
     */
    private static final String ATTR_AVERAGE_RATING = "AverageRating";

    // Draneria ratings
    public static final int ID_MEMBER_RECOGNITION = 0;
    private static final String OBJ_MEMBER_RECOGNITION = "MemberRecognition";
    public static final int ID_AMENITIES = 1;
    private static final String OBJ_AMENITIES = "Amenities";
    public static final int ID_CUSTOMER_SERVICE = 2;
    private static final String OBJ_CUSTOMER_SERVICE = "CustomerService";
    public static final int ID_CLEANLINESS = 3;
    private static final String OBJ_CLEANLINESS = "Cleanliness";
    public static final int ID_DESIGN = 4;
    private static final String OBJ_DESIGN = "Design";
    public static final int ID_FOOD = 5;
    private static final String OBJ_FOOD = "Food";
    public static final int ID_SLEEP = 6;
    private static final String OBJ_SLEEP = "SleepComfort";

    /**
     * List order, not id order, is the order used for parcel writes and reads; reordering it
     * between a write and a read would put values under the wrong ids.
     */
    public static ArrayList<Category> sCategoryList;

    static {
        sCategoryList = new ArrayList<>();
        sCategoryList.add(new Category(ID_MEMBER_RECOGNITION, OBJ_MEMBER_RECOGNITION, R.string.ratings_spg_recognition));
        sCategoryList.add(new Category(ID_DESIGN, OBJ_DESIGN, R.string.ratings_room_comfort));
        sCategoryList.add(new Category(ID_CLEANLINESS, OBJ_CLEANLINESS, R.string.ratings_room_cleanliness));
        sCategoryList.add(new Category(ID_CUSTOMER_SERVICE, OBJ_CUSTOMER_SERVICE, R.string.ratings_staff_met_needs));
        sCategoryList.add(new Category(ID_AMENITIES, OBJ_AMENITIES, R.string.ratings_facilities_met_expectations));
        sCategoryList.add(new Category(ID_FOOD, OBJ_FOOD, R.string.ratings_food));
        sCategoryList.add(new Category(ID_SLEEP, OBJ_SLEEP, R.string.ratings_sleep));
    }

    /**
     * Secondary ratings are stored in a sparse array based on ID. Each constructor sets it: the
     * Parcel one through readFromParcel, which the superclass constructor calls, so an initializer
     * here would run after it and drop the ratings read.
     */
    private SparseArray<Double> ratingScore;

	public BazaarDraneriaProduct(JSONObject product) throws JSONException {
	    super(product);
        ratingScore = new SparseArray<>();

        // extract the secondary rating values from JSON
        extractSecondaryRatings(product);
	}

    protected BazaarDraneriaProduct(Parcel in) {
        super(in);
    }

    /**
     * Creates BazaarDraneriaProduct instances from a Parcel, with their secondary ratings.
     */
    public static final Parcelable.Creator<BazaarDraneriaProduct> CREATOR = new Parcelable.Creator<BazaarDraneriaProduct>() {
        @Override
        public BazaarDraneriaProduct createFromParcel(Parcel in) {
            return new BazaarDraneriaProduct(in);
        }

        @Override
        public BazaarDraneriaProduct[] newArray(int size) {
            return new BazaarDraneriaProduct[size];
        }
    };

    /**
     * Rating values come from ReviewStatistics.SecondaryRatingsAverages; if either object is
     * absent, nothing is stored and getRatingScore returns 0 for every id. Example:
     * {"ReviewStatistics":{"SecondaryRatingsAverages":{"Food":{"AverageRating":4.5}}}} stores 4.5
     * under ID_FOOD and 0 under the other six.
     */
    private void extractSecondaryRatings(JSONObject product) {
        // rating score (average rating)
        // all ratings live in ReviewStatistics.SecondaryRatingsAverages
        final JSONObject reviewStats = product.optJSONObject("ReviewStatistics");
        if (reviewStats != null) {
            final JSONObject ratings = reviewStats.optJSONObject("SecondaryRatingsAverages");
            if (ratings != null) {
                for (Category category : sCategoryList) {
                    setRatingScore(category.id, getSecondaryRatingAverage(ratings, category.id));
                }
            }
        }
    }

    /**
     * Linear search over the seven categories; returns null for an id that is not in the list.
     */
    private String getJsonKeyFromId(int categoryId) {
        for (Category rating : sCategoryList) {
            if (rating.id == categoryId) {
                return rating.jsonKey;
            }
        }
        return null;
    }

    /**
     * Gives 0 when the category object is missing or AverageRating is absent or not numeric,
     * because optDouble reports those cases as NaN.
     */
    public double getSecondaryRatingAverage(JSONObject secondaryRatings, int secondaryCategoryId) {
        final String key = getJsonKeyFromId(secondaryCategoryId);
        final JSONObject category = secondaryRatings.optJSONObject(key);
        if (category != null) {
            final double averageRating = category.optDouble(ATTR_AVERAGE_RATING);
            return Double.isNaN(averageRating) ? 0d : averageRating;
        }
        return 0d;
    }

    /**
     * Ids never stored default to 0 rather than null.
     */
    public double getRatingScore(final int categoryId) {
        return ratingScore.get(categoryId, 0d);
    }

    private void setRatingScore(final int categoryId, Double rating) {
        ratingScore.put(categoryId, rating);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Always writes exactly one double per category, with 0 for any rating that was not
        // stored, so readFromParcel can read a fixed count.
        for (Category category : sCategoryList) {
            dest.writeDouble(getRatingScore(category.id));
        }
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Replaces any existing array so the ratings match only what this parcel holds.
        ratingScore = new SparseArray<>();
        for (Category category : sCategoryList) {
            setRatingScore(category.id, source.readDouble());
        }
    }

    public static class Category {
        public final int id;
        public final String jsonKey;
        public final int nameResource;

        protected Category(int id, String jsonKey, int nameResource) {
            this.id = id;
            this.jsonKey = jsonKey;
            this.nameResource = nameResource;
        }
    }

}
