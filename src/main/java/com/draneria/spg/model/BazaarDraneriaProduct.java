/*
 * Adds five secondary rating averages to a BazaarProduct, read from the
 * ReviewStatistics.SecondaryRatingsAverages object of the product JSON. The JSON constructor lets
 * the parent parse first. It then pulls each average through getSecondaryRatingAverage, which
 * turns any missing or non-numeric value into 0. In a Parcel the averages follow the parent's
 * data: writeToParcel appends them and readFromParcel reads them back in the same order, each
 * after its super call.
 */
package com.draneria.spg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.model.BazaarProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class BazaarDraneriaProduct extends BazaarProduct {

    /**
     * Keys inside SecondaryRatingsAverages; each names an object whose AverageRating attribute
     * holds the number.
     */
    private static final String OBJ_MEMBER_RECOGNITION = "MemberRecognition";
    private static final String OBJ_DESIGN = "Design";
    private static final String OBJ_CLEANLINESS = "Cleanliness";
    private static final String OBJ_CUSTOMER_SERVICE = "CustomerService";
    private static final String OBJ_AMENITIES = "Amenities";
    private static final String ATTR_AVERAGE_RATING = "AverageRating";

    /**
     * All five default to 0.0 and stay there when the JSON has no secondary ratings block. Comfort
     * is filled from Design, staff-met-needs from CustomerService, met-expectations from Amenities
     * and recognition from MemberRecognition.
     */
    private double averageRecognition;
    private double averageComfort;
    private double averageCleanliness;
    private double averageStaffMetNeeds;
    private double averageMetExpectations;

    public BazaarDraneriaProduct(JSONObject product) throws JSONException {
        super(product);
        extractSecondaryRatings(product);
    }

    /**
     * Only the parent Parcel constructor runs here; readFromParcel is the shown code that restores
     * the five averages.
     */
    protected BazaarDraneriaProduct(Parcel in) {
        super(in);
    }

    /**
     * Creates BazaarDraneriaProduct instances from a Parcel, with their five averages.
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

    private void extractSecondaryRatings(JSONObject product) {

        // optJSONObject returns null instead of throwing, so a product without statistics still
        // constructs; either missing level ends extraction with every average left at 0.0.
        JSONObject stats = product.optJSONObject("ReviewStatistics");
        if(stats==null) return;

        JSONObject secondaryRatings = stats.optJSONObject("SecondaryRatingsAverages");
        if(secondaryRatings==null) return;

        this.setAverageRecognition(getSecondaryRatingAverage(secondaryRatings,OBJ_MEMBER_RECOGNITION));
        this.setAverageComfort(getSecondaryRatingAverage(secondaryRatings, OBJ_DESIGN));
        this.setAverageCleanliness(getSecondaryRatingAverage(secondaryRatings, OBJ_CLEANLINESS));
        this.setAverageStaffMetNeeds(getSecondaryRatingAverage(secondaryRatings,OBJ_CUSTOMER_SERVICE));
        this.setAverageMetExpectations(getSecondaryRatingAverage(secondaryRatings, OBJ_AMENITIES));
    }

    public double getSecondaryRatingAverage(JSONObject secondaryRatings, String secondaryRatingName) {

        // optDouble yields NaN when AverageRating is absent or not a number, and that becomes 0 so
        // callers never see NaN; e.g. {"AverageRating":4.5} gives 4.5, {} gives 0.
        JSONObject rating = secondaryRatings.optJSONObject(secondaryRatingName);
        if(rating != null) {
            double ret = rating.optDouble(ATTR_AVERAGE_RATING);
            if(Double.isNaN(ret)) ret = 0;
            return ret;
        } else {
            return 0;
        }
    }

    public double getAverageRecognition() {
        return averageRecognition;
    }

    public void setAverageRecognition(double averageRecognition) {
        this.averageRecognition = averageRecognition;
    }

    public double getAverageComfort() {
        return averageComfort;
    }

    public void setAverageComfort(double averageComfort) {
        this.averageComfort = averageComfort;
    }

    public double getAverageCleanliness() {
        return averageCleanliness;
    }

    public void setAverageCleanliness(double averageCleanliness) {
        this.averageCleanliness = averageCleanliness;
    }

    public double getAverageStaffMetNeeds() {
        return averageStaffMetNeeds;
    }

    public void setAverageStaffMetNeeds(double averageStaffMetNeeds) {
        this.averageStaffMetNeeds = averageStaffMetNeeds;
    }

    public double getAverageMetExpectations() {
        return averageMetExpectations;
    }

    public void setAverageMetExpectations(double averageMetExpectations) {
        this.averageMetExpectations = averageMetExpectations;
    }

    /**
     * parcel implementation
     * */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five doubles follow the parent's data in this order, which readFromParcel must
        // mirror exactly or values land in the wrong fields.
        super.writeToParcel(dest,flags);
        dest.writeDouble(averageCleanliness);
        dest.writeDouble(averageComfort);
        dest.writeDouble(averageMetExpectations);
        dest.writeDouble(averageRecognition);
        dest.writeDouble(averageStaffMetNeeds);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        averageCleanliness = parcel.readDouble();
        averageComfort = parcel.readDouble();
        averageMetExpectations = parcel.readDouble();
        averageRecognition = parcel.readDouble();
        averageStaffMetNeeds = parcel.readDouble();
    }
}
