/*
 * Models a lowest-available-rates search result on top of the region search response: one rate
 * entry per property, separate cash and points rate lists, a distance list, and the request body
 * echoed back under the JSON key "request". Parceling writes superclass state first, then this
 * class's fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * getDistanceValue takes distances from the rate entries rather than from the separate distance
 * list.
 */
package com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourImages;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.services.search_results.PropertiesInRegionResponse;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesBodyParams;

import java.util.ArrayList;
import java.util.List;

public class LowestAvailableRatesResponse extends PropertiesInRegionResponse {

    /**
     * createFromParcel goes through the protected Parcel constructor, so that constructor's read
     * order decides what the creator rebuilds.
     */
    public static final Parcelable.Creator<LowestAvailableRatesResponse> CREATOR = new Parcelable.Creator<LowestAvailableRatesResponse>() {
        @Override
        public LowestAvailableRatesResponse createFromParcel(Parcel source) {
            return new LowestAvailableRatesResponse(source);
        }

        @Override
        public LowestAvailableRatesResponse[] newArray(int size) {
            return new LowestAvailableRatesResponse[size];
        }
    };
    /**
     * Filled by Gson from the "lowestAvailableRates" array; it starts empty so readList in the
     * Parcel constructor has a list to append into.
     */
    @SerializedName("lowestAvailableRates")
    private List<LowestAvailableRates> lowestAvailableRates = new ArrayList<>();
    /**
     * These three lists have no explicit JSON name and start empty; they are set through their
     * setters or the full constructor and are parceled next to the JSON-backed fields.
     */
    private List<Rates> mCashRates = new ArrayList<>();
    private List<Rates> mPointsRates = new ArrayList<>();
    private List<Double> mDistance = new ArrayList<>();
    /**
     * Parceled as a JSON string rather than as a Parcelable.
     */
    @SerializedName("request")
    private LowestAvailableRatesBodyParams mLowestAvailableRatesBodyParams;

    public LowestAvailableRatesResponse() {
    }

    /**
     * Superclass state is read first, matching writeToParcel, which writes it first. The four
     * lists and then the request params, as JSON since they are not Parcelable, follow in the same
     * order. readList appends into the lists created at declaration.
     */
    protected LowestAvailableRatesResponse(Parcel in) {
        super(in);
        in.readList(this.lowestAvailableRates, LowestAvailableRates.class.getClassLoader());
        in.readList(this.mCashRates, Rates.class.getClassLoader());
        in.readList(this.mPointsRates, Rates.class.getClassLoader());
        in.readList(this.mDistance, Double.class.getClassLoader());
        this.mLowestAvailableRatesBodyParams = fromJson(in.readString(), LowestAvailableRatesBodyParams.class);
    }

    /**
     * Stores the given list references as they are, replacing the empty defaults, so a null
     * argument leaves that field null and later changes made to a passed list show through this
     * object.
     */
    public LowestAvailableRatesResponse(List<LowestAvailableRates> lowestAvailableRates, List<Rates> mCashRates,
                                        List<Rates> mPointsRates, List<Double> mDistance, LowestAvailableRatesBodyParams params,
                                        List<PropertyBasicInformation> propertyBasicInformation,
                                        List<PropertyPrimaryImages> propertyPrimaryImages,
                                        List<PropertyPhotoTourImages> propertyPhotoTourImages,
                                        List<PropertyContactInformation> propertyContactInformation, Integer totalCount,
                                        List<ProductStatistics> productStatistics, List<MatchingSearchFacets> matchingSearchFacets) {

        super(propertyBasicInformation, propertyPrimaryImages, propertyPhotoTourImages, propertyContactInformation,
                totalCount, productStatistics, matchingSearchFacets);
        this.lowestAvailableRates = lowestAvailableRates;
        this.mCashRates = mCashRates;
        this.mPointsRates = mPointsRates;
        this.mDistance = mDistance;
        this.mLowestAvailableRatesBodyParams = params;
    }

    @Override
    public int describeContents() {
        // The superclass result is discarded; this class always reports 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state has to be written before this class's fields, and the five writes below
        // must match the reads in the Parcel constructor one for one; reordering or adding a field
        // on only one side shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeList(this.lowestAvailableRates);
        dest.writeList(this.mCashRates);
        dest.writeList(this.mPointsRates);
        dest.writeList(this.mDistance);
        // A null params object is written as a null string, so the reader still consumes exactly
        // one string slot.
        dest.writeString(this.mLowestAvailableRatesBodyParams == null ? null : this.mLowestAvailableRatesBodyParams.toJson());
    }

    /**
     * Returns in instance of {@link List} that contains the {@link LowestAvailableRates}.
     *
     * @return an instance of list of {@link LowestAvailableRates} of the Model object available in this class.
     */
    @Override
    public List<LowestAvailableRates> getLowestAvailableRates() {
        return lowestAvailableRates;
    }

    /**
     * @return Cash Rates for Properties
     */
    public List<Rates> getCashRates() {
        return mCashRates;
    }

    /**
     * @return Points Rates for Properties
     */
    public List<Rates> getPointsRates() {
        return mPointsRates;
    }

    /**
     * @return Distances for Properties
     */
    public List<Double> getDistance() {
        return mDistance;
    }

    /**
     * Returns in instance of {@link List} that contains the {@link ProductStatistics}.
     *
     * @return an instance of list of {@link ProductStatistics} of the Model object available in this class.
     */
    @Override
    public List<ProductStatistics> getProductStatistic() {
        // Returns the productStatistic field inherited from the superclass; this class keeps no
        // state of its own for it.
        return productStatistic;
    }

    /**
     * @return a {@link LowestAvailableRatesBodyParams} object that contains the request object
     * for a {@link LowestAvailableRatesResponse} object.
     */
    @Override
    public LowestAvailableRatesBodyParams getLowestAvailableRatesBodyParams() {
        return mLowestAvailableRatesBodyParams;
    }

    @Override
    public void setLowestAvailableRates(List<LowestAvailableRates> lowestAvailableRates) {
        this.lowestAvailableRates = lowestAvailableRates;
    }

    /**
     * Like the other setters, this replaces the list reference rather than copying its contents
     * and accepts null.
     */
    public void setCashRates(List<Rates> mCashRates) {
        this.mCashRates = mCashRates;
    }

    public void setPointsRates(List<Rates> mPointsRates) {
        this.mPointsRates = mPointsRates;
    }

    public void setDistance(List<Double> mDistance) {
        this.mDistance = mDistance;
    }

    @Override
    public void setLowestAvailableRatesBodyParams(LowestAvailableRatesBodyParams mLowestAvailableRatesBodyParams) {
        this.mLowestAvailableRatesBodyParams = mLowestAvailableRatesBodyParams;
    }

    @Override
    public Double getDistanceValue(int index) {
        // Only the upper bound is checked: an index at or beyond the size gives null, while a
        // negative index reaches List.get. Example: with three entries, index 3 returns null, and
        // index 1 returns that entry's distance, which is null when the entry itself is null or
        // carries no distance.
        if ((lowestAvailableRates != null) && (index < lowestAvailableRates.size())) {
            // The local shadows the field of the same name, so the field is reached through this.
            LowestAvailableRates lowestAvailableRates = this.lowestAvailableRates.get(index);
            if (lowestAvailableRates != null) {
                return lowestAvailableRates.getDistance();
            }
        }
        return null;
    }
}
