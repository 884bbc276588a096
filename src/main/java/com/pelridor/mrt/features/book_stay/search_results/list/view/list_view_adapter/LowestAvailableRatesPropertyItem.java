/*
 * Holds one property's search result as a list item that can travel in a Parcel. It carries the
 * cash and points rates, distance, basic information, images, contact information, review
 * statistics and matching search facets. The base class writes and reads its own data first. Then
 * this class writes nine values in a fixed order, and the Parcel constructor reads them back in
 * that same order. The view type it reports is the property card layout id, and a few overrides
 * expose the basic information, facets and contact information.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.Rates;
import com.draneria.spg.R;

public class LowestAvailableRatesPropertyItem extends SearchResultsBaseItem implements Parcelable {

	/**
	 * The reads must mirror writeToParcel exactly. Adding, removing or reordering a field on one
	 * side alone shifts every later value.
	 */
	protected LowestAvailableRatesPropertyItem(Parcel in) {
        super(in);
		mCashRate = in.readParcelable(Rates.class.getClassLoader());
		mPointsRate = in.readParcelable(Rates.class.getClassLoader());
		mPropertyPrimaryImages = in.readParcelable(PropertyPrimaryImages.class.getClassLoader());
		mPropertyContactInformation = in.readParcelable(PropertyContactInformation.class.getClassLoader());
		// Read as a primitive double. A null distance was written as 0, so it returns as 0.0 and a
		// restored item shows a distance.
		mDistance = in.readDouble();
		mProductStatistics = in.readParcelable(ProductStatistics.class.getClassLoader());
		mPropertyBasicInformation =in.readParcelable(PropertyBasicInformation.class.getClassLoader());
		mPropertyPrimaryMainImage = in.readParcelable(Image.class.getClassLoader());
		mMatchingSearchFacets = in.readParcelable(MatchingSearchFacets.class.getClassLoader());
	}

	/**
	 * Null arguments replace the default objects from the field initializers, because those
	 * initializers run before this body.
	 */
	public LowestAvailableRatesPropertyItem(Rates cashRate, Rates pointsRate, Double distance, PropertyBasicInformation propertyBasicInformation,
	                                        PropertyPrimaryImages propertyPrimaryImages, PropertyContactInformation propertyContactInformation,
	                                        ProductStatistics productStatistics, Image propertyPrimaryMainImage, MatchingSearchFacets matchingSearchFacets) {
		this.mCashRate = cashRate;
		this.mPointsRate = pointsRate;
		this.mDistance = distance;
		this.mPropertyPrimaryImages = propertyPrimaryImages;
		this.mPropertyContactInformation = propertyContactInformation;
		this.mProductStatistics =  productStatistics;
		this.mPropertyBasicInformation = propertyBasicInformation;
		this.mPropertyPrimaryMainImage = propertyPrimaryMainImage;
		this.mMatchingSearchFacets = matchingSearchFacets;
	}

    public Rates mCashRate;
	public Rates mPointsRate;
	/**
	 * These defaults survive only when an object is built without the full constructor. Both
	 * constructors here assign every field.
	 */
	public PropertyPrimaryImages mPropertyPrimaryImages =  new PropertyPrimaryImages();
	public PropertyContactInformation mPropertyContactInformation = new PropertyContactInformation();
	public Double mDistance;
	public ProductStatistics mProductStatistics = new ProductStatistics();
	public PropertyBasicInformation mPropertyBasicInformation = new PropertyBasicInformation();
	public Image mPropertyPrimaryMainImage;
	public MatchingSearchFacets mMatchingSearchFacets = new MatchingSearchFacets();

	/**
	 * Lets Android rebuild items from a Parcel through the protected constructor and create arrays
	 * of them.
	 */
	public static final Creator<LowestAvailableRatesPropertyItem> CREATOR = new Creator<LowestAvailableRatesPropertyItem>() {
		@Override
		public LowestAvailableRatesPropertyItem createFromParcel(Parcel in) {
			return new LowestAvailableRatesPropertyItem(in);
		}

		@Override
		public LowestAvailableRatesPropertyItem[] newArray(int size) {
			return new LowestAvailableRatesPropertyItem[size];
		}
	};

	@Override
    public int getSearchResultsRateItemViewType() {
        // The layout resource id doubles as the view type, so this item and the progress item get
        // different card layouts.
        return R.layout.search_results_list_property_card;
    }

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
        dest.writeParcelable(mCashRate, flags);
        dest.writeParcelable(mPointsRate, flags);
        dest.writeParcelable(mPropertyPrimaryImages, flags);
        dest.writeParcelable(mPropertyContactInformation, flags);
        // Writing mutates the item: a null distance is replaced by 0 on this object too, not only
        // in the Parcel.
        if(mDistance == null) {
            mDistance = Double.valueOf(0);
        }
        dest.writeDouble(mDistance);
        dest.writeParcelable(mProductStatistics, flags);
        dest.writeParcelable(mPropertyBasicInformation, flags);
        dest.writeParcelable(mPropertyPrimaryMainImage, flags);
        dest.writeParcelable(mMatchingSearchFacets, flags);
	}

	@Override
	public void setProductStatistics(ProductStatistics productStatistics) {
		// Replaces the statistics after construction. Null is stored as given, and the card then
		// hides its rating.
		this.mProductStatistics = productStatistics;
	}

	@Override
	public PropertyBasicInformation getBasicInformation() {
		return mPropertyBasicInformation;
	}

	@Override
	public MatchingSearchFacets getMatchingSearchFacets() {
		return mMatchingSearchFacets;
	}

	@Override
	public PropertyContactInformation getPropertyContactInformation() {
		return mPropertyContactInformation;
	}
}
