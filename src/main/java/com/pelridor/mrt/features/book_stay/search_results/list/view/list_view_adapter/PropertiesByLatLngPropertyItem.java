/*
 * Holds the network data for one property from a latitude/longitude search and can be passed
 * through a Parcel. Both view holders read its public fields directly, and its view type selects
 * the dateless property card layout. The parcel constructor and writeToParcel must handle the
 * fields in the same order, after the base class has handled the id. Reordering either side would
 * misread every later field.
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
import com.draneria.spg.R;

public class PropertiesByLatLngPropertyItem extends SearchResultsBaseItem implements Parcelable {

    /**
     * Public and mutable; the view holders read these directly, and any of them may be null.
     */
    public MatchingSearchFacets mMatchingSearchFacets;
    public PropertyContactInformation mPropertyContactInformation;
    public Image mPropertyPrimaryMainImage;
    public Double mDistance;
    /**
     * Both constructors overwrite these defaults, so they do not guarantee non-null values.
     */
    public PropertyBasicInformation mPropertyBasicInformation = new PropertyBasicInformation();
    public ProductStatistics mProductStatistics = new ProductStatistics();
    public PropertyPrimaryImages mPropertyPrimaryImages;

    /**
     * Reads in the order writeToParcel writes: base id, primary images, contact information,
     * distance, statistics, basic information, main image, facets.
     */
    protected PropertiesByLatLngPropertyItem(Parcel in) {
        super(in);
        mPropertyPrimaryImages = in.readParcelable(PropertyPrimaryImages.class.getClassLoader());
        mPropertyContactInformation = in.readParcelable(PropertyContactInformation.class.getClassLoader());
        // Always yields a non-null Double, because writeToParcel stores 0.0 for a null distance.
        mDistance = in.readDouble();
        this.mProductStatistics = in.readParcelable(ProductStatistics.class.getClassLoader());
        this.mPropertyBasicInformation = in.readParcelable(PropertyBasicInformation.class.getClassLoader());
        this.mPropertyPrimaryMainImage = in.readParcelable(Image.class.getClassLoader());
        this.mMatchingSearchFacets = in.readParcelable(MatchingSearchFacets.class.getClassLoader());
    }

    /**
     * Stores each argument as given, including null; the base id stays null until setId is called.
     */
    public PropertiesByLatLngPropertyItem(Double distance,
                                          PropertyBasicInformation mPropertyBasicInformation,
                                          PropertyPrimaryImages mPropertyPrimaryImages,
                                          PropertyContactInformation propertyContactInformation,
                                          ProductStatistics productStatistics,
                                          Image primaryMainImage,
                                          MatchingSearchFacets matchingSearchFacets) {
        this.mDistance = distance;
        this.mPropertyPrimaryImages = mPropertyPrimaryImages;
        this.mPropertyContactInformation = propertyContactInformation;
        this.mProductStatistics = productStatistics;
        this.mPropertyBasicInformation = mPropertyBasicInformation;
        this.mPropertyPrimaryMainImage = primaryMainImage;
        this.mMatchingSearchFacets = matchingSearchFacets;

    }

    @Override
    public int getSearchResultsRateItemViewType() {
        // The dateless property card layout id serves as this item's view type.
        return SEARCH_RESULTS_LIST_ITEM_TYPE_DATELESS_PROPERTY_CARD;
    }

    /**
     * createArray and parseParcel only forward to the array allocation and the parcel constructor.
     */
    public static final Creator<PropertiesByLatLngPropertyItem> CREATOR = new Creator<PropertiesByLatLngPropertyItem>() {
        @Override
        public PropertiesByLatLngPropertyItem[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public PropertiesByLatLngPropertyItem createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        public PropertiesByLatLngPropertyItem[] createArray(int size) {
            return new PropertiesByLatLngPropertyItem[size];
        }

        public PropertiesByLatLngPropertyItem parseParcel(Parcel parcel) {
            return new PropertiesByLatLngPropertyItem(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(mPropertyPrimaryImages, flags);
        parcel.writeParcelable(mPropertyContactInformation, flags);
        // A null distance is written as 0.0 and the field itself is overwritten, so after the
        // first write the item reports zero rather than no distance.
        if (mDistance == null) {
            mDistance = 0.0;
        }
        parcel.writeDouble(mDistance);
        // writeParcelable records null, so an absent object comes back as null when read.
        parcel.writeParcelable(mProductStatistics, flags);
        parcel.writeParcelable(mPropertyBasicInformation, flags);
        parcel.writeParcelable(mPropertyPrimaryMainImage, flags);
        parcel.writeParcelable(mMatchingSearchFacets, flags);
    }

    @Override
    public void setProductStatistics(ProductStatistics productStatistics) {
        // A null value here makes both view holders hide the rating.
        mProductStatistics = productStatistics;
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
    public PropertyContactInformation getPropertyContactInformation(){
        return mPropertyContactInformation;
    }

}
