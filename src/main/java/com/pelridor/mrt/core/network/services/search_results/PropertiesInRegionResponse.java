/*
 * Holds the JSON and Parcel state shared by the search-result responses. This covers per-property
 * include lists, product statistics, the marsha-code list, search facets and a total count. Gson
 * fills the annotated fields from dotted keys, and LPQMergingUtil adds basic-information,
 * primary-image and contact entries through the getters after filtering against the offline
 * database. The property and rate accessors and the body-param accessors are null-returning or
 * no-op defaults for subclasses to override, and getDistanceValue is abstract. writeToParcel and
 * the Parcel constructor must keep their field orders in step.
 */
package com.pelridor.mrt.core.network.services.search_results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourImages;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesBodyParams;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRates;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngBodyParams;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.Properties;

import java.util.ArrayList;
import java.util.List;

public abstract class PropertiesInRegionResponse extends NetworkResponse implements Parcelable
{
	/**
	 * Each list starts empty so callers can add to it before any JSON or Parcel data arrives.
	 * getIncludeResponses still null-checks these four lists, because the full constructor and the
	 * setters accept null.
	 */
	@SerializedName("properties.basic-information")
	protected List<PropertyBasicInformation> basicInformation = new ArrayList<>();
	@SerializedName("properties.primary-images")
	protected List<PropertyPrimaryImages> primaryImages = new ArrayList<>();
	@SerializedName("properties.phototour")
	protected List<PropertyPhotoTourImages> photoTourImages = new ArrayList<>();
	@SerializedName("properties.contact-information")
	protected List<PropertyContactInformation> contactInformation = new ArrayList<>();

	/**
	 * This list is written to and read from the Parcel but is not returned by getIncludeResponses.
	 */
	protected List<ProductStatistics> productStatistic = new ArrayList<>();

	// List of all marsha codes in search results
	@SerializedName("marshaCodeList")
	private List<String> marshaCodeList = new ArrayList<>();
	
	
	//Filter facets
	@SerializedName("properties.matching-search-facets")
	private List<MatchingSearchFacets> matchingSearchFacetsList = new ArrayList<>();
	
	/**
	 * The count is boxed so an absent total stays null. writeValue writes it first and also
	 * carries null.
	 */
	@SerializedName("total")
	protected Integer total;

	/**
	 * Returns null unless a subclass overrides it, and the paired setter discards its argument.
	 * LPQMergingUtil iterates and removes from these lists directly, so the responses it handles
	 * must override them.
	 */
	public List<Properties> getPropertiesList() {
		return null;
	}
	
	public void setPropertiesList(final List<Properties> propertiesList) {
	}
	
	public List<LowestAvailableRates> getLowestAvailableRates() {
		return null;
	}
	
	public void setLowestAvailableRates(final List<LowestAvailableRates> lowestAvailableRates) {
	}
	
	/**
	 * Each concrete subclass must implement this lookup of distance by index.
	 */
	public abstract Double getDistanceValue(int index);
	
	public LowestAvailableRatesBodyParams getLowestAvailableRatesBodyParams() {
		return null;
	}
	
	public PropertiesByLatLngBodyParams getPropertiesByLatLngBodyParams() {
		return null;
	}
	
	public void setLowestAvailableRatesBodyParams(LowestAvailableRatesBodyParams lowestAvailableRatesBodyParams) {
	}
	
	public void setPropertiesByLatLngBodyParams(PropertiesByLatLngBodyParams propertiesByLatLngBodyParams) {
	}
	
	
	public PropertiesInRegionResponse() {
	}

	/**
	 * super(in) consumes the NetworkResponse data first. This then reads total and the seven lists
	 * in exactly the order writeToParcel writes them, and any change to one order misreads every
	 * later field.
	 */
	protected PropertiesInRegionResponse(Parcel in) {
		super(in);
		// readList and readStringList add into existing lists, so each target must be an empty
		// list. The last three targets rely on their field initializers, which run after super(in)
		// and before this body.
		basicInformation = new ArrayList<>();
		primaryImages = new ArrayList<>();
		photoTourImages = new ArrayList<>();
		contactInformation = new ArrayList<>();

		total = (Integer) in.readValue(Integer.class.getClassLoader());

		in.readList(basicInformation, PropertyBasicInformation.class.getClassLoader());
		in.readList(primaryImages, PropertyPrimaryImages.class.getClassLoader());
		in.readList(photoTourImages, PropertyPhotoTourImages.class.getClassLoader());
		in.readList(contactInformation, PropertyContactInformation.class.getClassLoader());
		in.readList(productStatistic, ProductStatistics.class.getClassLoader());
		in.readStringList(marshaCodeList);
		in.readList(matchingSearchFacetsList, MatchingSearchFacets.class.getClassLoader());
	}

	/**
	 * Stores the given lists as passed, without copying, and leaves marshaCodeList at its empty
	 * default because it has no parameter here.
	 */
	public PropertiesInRegionResponse(final List<PropertyBasicInformation> basicInformation,
			final List<PropertyPrimaryImages> primaryImages, final List<PropertyPhotoTourImages> photoTourImages,
			final List<PropertyContactInformation> contactInformation, final Integer total, List<ProductStatistics> productStatistic,
			final List<MatchingSearchFacets> matchingSearchFacetsList)
	{
		this.basicInformation = basicInformation;
		this.primaryImages = primaryImages;
		this.photoTourImages = photoTourImages;
		this.contactInformation = contactInformation;
		this.total = total;
		this.productStatistic = productStatistic;
		this.matchingSearchFacetsList = matchingSearchFacetsList;
	}

	@Override
	public int describeContents() {
		// The superclass result is ignored, and this always reports 0.
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass data goes first so that super(in) in the Parcel constructor reads it back
		// before total.
		super.writeToParcel(dest, flags);
		dest.writeValue(total);
		dest.writeList(basicInformation);
		dest.writeList(primaryImages);
		dest.writeList(photoTourImages);
		dest.writeList(contactInformation);
		dest.writeList(productStatistic);
		dest.writeStringList(marshaCodeList);
		dest.writeList(matchingSearchFacetsList);
	}

	@Override
	public IncludeResponse[] getIncludeResponses()
	{
		// Concatenates only the four include lists, in basic, primary-image, photo-tour and
		// contact order, skipping null ones. With 2 basic and 3 contact entries and the rest
		// empty, the array has 5 elements, with the basic ones first.
		List<IncludeResponse> lst = new ArrayList<>();

		if (basicInformation != null)
		{
			lst.addAll(basicInformation);
		}
		if(primaryImages != null)
		{
			lst.addAll(primaryImages);
		}
		if(photoTourImages != null)
		{
			lst.addAll(photoTourImages);
		}
		if(contactInformation != null)
		{
			lst.addAll(contactInformation);
		}

		return lst.toArray(new IncludeResponse[lst.size()]);
	}

	public Integer getTotal() {
		return total;
	}

	public List<PropertyBasicInformation> getBasicInformation() {
		return basicInformation;
	}

	public List<PropertyPrimaryImages> getPrimaryImages() {
		return primaryImages;
	}

	public List<PropertyPhotoTourImages> getPhotoTourImages() {
		return photoTourImages;
	}

	public List<PropertyContactInformation> getContactInformation() {
		return contactInformation;
	}

	public List<ProductStatistics> getProductStatistic() {
		return productStatistic;
	}

	public List<String> getMarshaCodeList() {
		return marshaCodeList;
	}

	public List<MatchingSearchFacets> getMatchingSearchFacetsList() {
		return matchingSearchFacetsList;
	}

	public void setTotal(final Integer total) {
		this.total = total;
	}

	public void setBasicInformation(final List<PropertyBasicInformation> basicInformation) {
		this.basicInformation = basicInformation;
	}

	public void setContactInformation(final List<PropertyContactInformation> contactInformation) {
		this.contactInformation = contactInformation;
	}

	public void setPrimaryImages(final List<PropertyPrimaryImages> primaryImages) {
		this.primaryImages = primaryImages;
	}

	public void setPhotoTourImages(final List<PropertyPhotoTourImages> photoTourImages) {
		this.photoTourImages = photoTourImages;
	}

	public void setProductStatistic(List<ProductStatistics> productStatistic) {
		this.productStatistic = productStatistic;
	}

	public void setMarshaCodeList(final List<String> marshaCodeList) {
		this.marshaCodeList = marshaCodeList;
	}

	public void setMatchingSearchFacetsList(final List<MatchingSearchFacets> matchingSearchFacetsList) {
		this.matchingSearchFacetsList = matchingSearchFacetsList;
	}

}
