/*
 * Holds the parsed reply for a trips request. It carries a list of trips, a total value, links,
 * item links, a partial-error flag, and dotted sections such as "trips.guests" that
 * getIncludeResponses flattens into one IncludeResponse array. As a Parcelable, it writes the
 * parent state first and then its own lists, the total and the flag, in an order the private
 * Parcel constructor mirrors. The trips, links, items and trips basic-information lists start
 * empty, so they stay non-null when Gson finds no such key; the other sections stay null.
 */
package com.pelridor.mrt.core.network.services.trips.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Link;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.ProductsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.TripsGuestResponse;
import com.pelridor.mrt.core.network.services.trips.response.payment_methods.TripsPaymentMethodsResponse;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.TripsTotalPricingResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;

import java.util.ArrayList;
import java.util.List;

public class PostTripsResponse extends NetworkResponse implements Parcelable {

	@SerializedName("properties.basic-information")
	private List<PropertyBasicInformation> propertiesBasicInformation;

	@SerializedName("properties.contact-information")
	private List<PropertyContactInformation> propertiesContactInformation;

	@SerializedName("properties.primary-images")
	private List<PropertyPrimaryImages> propertiesPrimaryImages;

	/**
	 * The Parcel constructor never re-creates this list, nor links or items. Their initializers
	 * run after super(in) and before the constructor body, so readList has a list to fill.
	 */
	@SerializedName("trips")
	private List<TripsResponse> tripsResponse = new ArrayList<>();

	@SerializedName("trips.payment-methods")
	private List<TripsPaymentMethodsResponse> tripsPaymentMethods;

	@SerializedName("trips.guests")
	private List<TripsGuestResponse> tripsGuestResponse;

	@SerializedName("trips.total-pricing")
	private List<TripsTotalPricingResponse> tripsTotalPricingResponse;

	@SerializedName("products.basic-information")
	private List<ProductsBasicInformation> productsBasicInformation;

	/**
	 * The Parcel constructor replaces this initial list with a fresh one, so the initializer only
	 * matters when the object comes from Gson or the no-argument constructor.
	 */
	@SerializedName("trips.basic-information")
	private List<TripsBasicInformation> tripsBasicInformationResponse = new ArrayList<>();

	/**
	 * Boxed, so a missing "total" stays null. writeValue and readValue carry that null through a
	 * parcel, but setTotal takes an int and can only store a number.
	 */
	@SerializedName("total")
	private Integer total;

	@SerializedName("links")
	private List<InternalLink> links = new ArrayList<>();

	@SerializedName("items")
	private List<Link> items = new ArrayList<>();

	/**
	 * Parcelled as one byte, 1 for true and 0 for false. On reading, any non-zero byte gives true.
	 */
	@SerializedName("isPartialError")
	private boolean isPartialError;

	public PostTripsResponse() {
	}

	/**
	 * Private, so instances are rebuilt from a parcel only through CREATOR. super(in) runs first
	 * because the parent's data leads the parcel. The reads that follow match writeToParcel item
	 * for item.
	 */
	private PostTripsResponse(Parcel in) {
		super(in);
		// These lists have no initializer and readList needs an existing list to add into, so they
		// are created here. Afterwards, every list field is non-null.
		propertiesBasicInformation = new ArrayList<>();
		propertiesContactInformation = new ArrayList<>();
		propertiesPrimaryImages = new ArrayList<>();
		tripsPaymentMethods = new ArrayList<>();
		tripsGuestResponse = new ArrayList<>();
		tripsTotalPricingResponse = new ArrayList<>();
		tripsBasicInformationResponse = new ArrayList<>();
		productsBasicInformation = new ArrayList<>();
		in.readList(tripsResponse, TripsResponse.class.getClassLoader());
		in.readList(propertiesBasicInformation, PropertyBasicInformation.class.getClassLoader());
		in.readList(propertiesContactInformation, PropertyContactInformation.class.getClassLoader());
		in.readList(propertiesPrimaryImages, PropertyPrimaryImages.class.getClassLoader());
		in.readList(productsBasicInformation, ProductsBasicInformation.class.getClassLoader());
		in.readList(tripsPaymentMethods, TripsPaymentMethodsResponse.class.getClassLoader());
		in.readList(tripsGuestResponse, TripsGuestResponse.class.getClassLoader());
		in.readList(tripsTotalPricingResponse, TripsTotalPricingResponse.class.getClassLoader());
		in.readList(tripsBasicInformationResponse, TripsBasicInformation.class.getClassLoader());
		total = (Integer) in.readValue(Integer.class.getClassLoader());
		in.readList(links, InternalLink.class.getClassLoader());
		in.readList(items, Link.class.getClassLoader());
		isPartialError = in.readByte() != 0;
	}

	@Override public int describeContents() {
		super.describeContents();
		return 0;
	}

	/**
	 * Writes the parent state, then trips, the property, product and trip sections, total, links,
	 * items and the flag byte, in the order the constructor reads them. A new field needs the same
	 * position on both sides.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(tripsResponse);
		dest.writeList(propertiesBasicInformation);
		dest.writeList(propertiesContactInformation);
		dest.writeList(propertiesPrimaryImages);
		dest.writeList(productsBasicInformation);
		dest.writeList(tripsPaymentMethods);
		dest.writeList(tripsGuestResponse);
		dest.writeList(tripsTotalPricingResponse);
		dest.writeList(tripsBasicInformationResponse);
		dest.writeValue(total);
		dest.writeList(links);
		dest.writeList(items);
		dest.writeByte((byte) (isPartialError ? 1 : 0));
	}

	/**
	 * Gathers eight sections in this order: property basic information, contact information,
	 * primary images, products basic information, payment methods, guests, total pricing, and
	 * trips basic information. Null lists are skipped, and the trips, links and items lists are
	 * not included. Example: one property basic-information entry, null contact information and
	 * three images give an array of length 4, with the property entry first. With no sections, the
	 * result is an empty array.
	 */
	public IncludeResponse[] getIncludeResponses() {
		List<IncludeResponse> resultList = new ArrayList<>();

		if (propertiesBasicInformation != null) {
			resultList.addAll(propertiesBasicInformation);
		}

		if (propertiesContactInformation != null) {
			resultList.addAll(propertiesContactInformation);
		}

		if (propertiesPrimaryImages != null) {
			resultList.addAll(propertiesPrimaryImages);
		}

		if (productsBasicInformation != null) {
			resultList.addAll(productsBasicInformation);
		}

		if (tripsPaymentMethods != null) {
			resultList.addAll(tripsPaymentMethods);
		}

		if (tripsGuestResponse != null) {
			resultList.addAll(tripsGuestResponse);
		}

		if (tripsTotalPricingResponse != null) {
			resultList.addAll(tripsTotalPricingResponse);
		}

		if (tripsBasicInformationResponse != null) {
			resultList.addAll(tripsBasicInformationResponse);
		}

		return resultList.toArray(new IncludeResponse[resultList.size()]);
	}

	public void setPropertyBasicInformation(List<PropertyBasicInformation> propertiesBasicInformation) {
		this.propertiesBasicInformation = propertiesBasicInformation;
	}

	public void setPropertyPrimaryImages(List<PropertyPrimaryImages> propertiesPrimaryImages) {
		this.propertiesPrimaryImages = propertiesPrimaryImages;
	}

	public void setPropertyContactInformationList(List<PropertyContactInformation> propertiesContactInformation) {
		this.propertiesContactInformation = propertiesContactInformation;
	}

	public void setTripsGuestResponseList(List<TripsGuestResponse> tripsGuestResponse) {
		this.tripsGuestResponse = tripsGuestResponse;
	}

	public List<TripsResponse> getTripsResponse() {
		return tripsResponse;
	}

	public List<ProductsBasicInformation> getProductsBasicInformation() {
		return productsBasicInformation;
	}

	public List<TripsPaymentMethodsResponse> getTripsPaymentMethods() {
		return tripsPaymentMethods;
	}

	public List<TripsGuestResponse> getTripsGuestResponse() {
		return tripsGuestResponse;
	}

	public List<TripsTotalPricingResponse> getTripsTotalPricingResponse() {
		return tripsTotalPricingResponse;
	}

	public List<TripsBasicInformation> getTripsBasicInformationResponse() {
		return tripsBasicInformationResponse;
	}

	public void setTripsBasicInformationResponse(List<TripsBasicInformation> tripsBasicInformationResponse) {
		this.tripsBasicInformationResponse = tripsBasicInformationResponse;
	}

	public Integer getTotal() {
		return total;
	}

	public List<InternalLink> getLinks() {
		return links;
	}

	public List<PropertyBasicInformation> getPropertiesBasicInformation() {
		return propertiesBasicInformation;
	}

	public List<PropertyContactInformation> getPropertiesContactInformation() {
		return propertiesContactInformation;
	}

	public List<PropertyPrimaryImages> getPropertiesPrimaryImages() {
		return propertiesPrimaryImages;
	}

	public List<Link> getItems() {
		return items;
	}

	public void setTripsResponse(List<TripsResponse> tripsResponse) {
		this.tripsResponse = tripsResponse;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isPartialError() {
		return isPartialError;
	}

	public void setIsPartialError(boolean isPartialError) {
		this.isPartialError = isPartialError;
	}

	/**
	 * Android finds this static CREATOR to rebuild instances. createFromParcel calls the private
	 * constructor, and newArray allocates an array of nulls.
	 */
	public static final Parcelable.Creator<PostTripsResponse> CREATOR
			= new Parcelable.Creator<PostTripsResponse>() {
		public PostTripsResponse createFromParcel(Parcel in) {
			return new PostTripsResponse(in);
		}

		public PostTripsResponse[] newArray(int size) {
			return new PostTripsResponse[size];
		}
	};
}
