/*
 * Base list item for the search results adapter, carrying an id, point and cash rates and a
 * distance. It supplies null or no-op defaults that the property subclass overrides. View types
 * are layout resource ids, and the base returns 0. Parceling covers only the id, which subclasses
 * write before their own fields. Equality and the hash code depend only on the runtime class and
 * the id.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.draneria.spg.R;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Base model for search results base items.
 */
public class SearchResultsBaseItem implements Parcelable {
    public static final int SEARCH_RESULT_VIEW_PROGRESS = R.layout.search_results_list_progress_bar_card;
    public static final int SEARCH_RESULTS_LIST_ITEM_TYPE_DATELESS_PROPERTY_CARD = R.layout.search_results_list_dateless_property_card;
    /**
     * HashCodeBuilder requires odd seeds; this and INITIAL_ODD_NUMBER supply them for hashCode.
     */
    public static final int MULTIPLIER_ODD_NUMBER = 37;
    public static final int SEARCH_RESULTS_LIST_ITEM_TYPE_HEADER_CARD = R.layout.search_results_list_header_card;

    public static final int SEARCH_RESULTS_LIST_ITEM_TYPE_DATEFUL_PROPERTY_CARD = R.layout.search_results_list_property_card;

    public static final int INITIAL_ODD_NUMBER = 17;



    public SearchResultsBaseItem(){

    }

    /**
     * Reads only the id; subclass parcel constructors call this first to match writeToParcel's
     * order.
     */
    protected SearchResultsBaseItem(Parcel in){
        mId = in.readString();
    }

    public int getSearchResultsRateItemViewType() {
        // Plain base items report 0, which matches none of the layout constants above.
        return 0;
    }

    /**
     * Ignored here; only subclasses that hold statistics store the value.
     */
    public void setProductStatistics(ProductStatistics product) {

    }

    public PropertyBasicInformation getBasicInformation() {
        // Returning null makes isValhallaProperty false for plain base items.
        return null;
    }

    public PropertyContactInformation getPropertyContactInformation() {
        return null;
    }

    public MatchingSearchFacets getMatchingSearchFacets() {
        return null;
    }


    /* PARCELABLE */
    public static final Creator<SearchResultsBaseItem> CREATOR = new Creator<SearchResultsBaseItem>() {
        @Override
        public SearchResultsBaseItem createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public SearchResultsBaseItem[] newArray(int size) {
            return createArray(size);
        }

        public SearchResultsBaseItem[] createArray(int size) {
            return new SearchResultsBaseItem[size];
        }

        public SearchResultsBaseItem parseParcel(Parcel parcel) {
            return new SearchResultsBaseItem(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only mId is written, so the points rate, cash rate and distance from current location
        // return to their defaults after unparceling.
        parcel.writeString(mId);
    }

    /* Getters and setters */

    private String mId;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    private int mPointsRate;

    private double mCashRate;

    /**
     * Boxed, so it stays null until setDistanceFromCurrentLocation is called.
     */
    private Double mDistanceFromCurrentLocation;

    public int getPointsRate() {
        return mPointsRate;
    }

    public void setPointsRate(int pointsRate) {
        mPointsRate = pointsRate;
    }

    public double getCashRate() {
        return mCashRate;
    }

    public Double getDistanceFromCurrentLocation() {
        return mDistanceFromCurrentLocation;
    }

    public void setDistanceFromCurrentLocation(double distanceFromCurrentLocation) {
        mDistanceFromCurrentLocation = distanceFromCurrentLocation;
    }

    public void setCashRate(double cashRate) {
        mCashRate = cashRate;
    }

    public boolean isValhallaProperty() {
        return getBasicInformation() == null ? false : getBasicInformation().isValhalla();
    }

    /* equals and hashCode */

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass() rather than instanceof, so a header and a property item with the same id
        // are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final SearchResultsBaseItem that = (SearchResultsBaseItem) o;

        // Only ids are compared, so two items of the same class with null ids are equal.
        return new EqualsBuilder()
                .append(mId, that.mId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same id that equals compares, so equal items share a hash code.
        return new HashCodeBuilder(INITIAL_ODD_NUMBER, MULTIPLIER_ODD_NUMBER)
                        .append(mId)
                        .toHashCode();
    }

}
