/*
 * Holds the parsed reply for one trip booking's details. Gson fills the fields from JSON keys,
 * many of them dotted section names such as "trips.guests". As a Parcelable, the object can be
 * passed between Android components. The parent NetworkResponse state is written and read first,
 * followed by this class's two strings and its lists, in one fixed order that the Parcel
 * constructor and writeToParcel must both keep. getIncludeResponses flattens most section lists
 * into one IncludeResponse array, and isERSReservation answers from the first products
 * basic-information entry.
 */
package com.pelridor.mrt.core.network.services.trips.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.MultiStatus;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailableAddOns;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.TripsGuestResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.network.services.trips.response.payment_methods.TripsPaymentMethodsResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestServicesResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.TripsTotalPricingResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.Item;
import com.pelridor.mrt.core.network.services.trips.response.trips.ProductsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.trips.Properties;

import java.util.ArrayList;
import java.util.List;

public class GetTripBookDetailsResponse extends NetworkResponse implements Parcelable {

	/**
	 * Gson matches each key literally, dots and dashes included. No field here has an initializer,
	 * so a key missing from the JSON leaves its field null after parsing, which is why
	 * getIncludeResponses checks every list for null.
	 */
	@SerializedName("id")
	private String id;

	@SerializedName("href")
	private String href;

	@SerializedName("rateAmounts")
	private List<RateAmount> rateAmounts;

	@SerializedName("items")
	private List<Item> items;

	@SerializedName("properties")
	private List<Properties> propertiesList;

	@SerializedName("products")
	private List<Products> productsList;

	@SerializedName("trips.basic-information")
	private List<TripsBasicInformation> tripsBasicInformationResponse;

	@SerializedName("products.basic-information")
	private List<ProductsBasicInformation> productsBasicInformationResponse;

	@SerializedName("properties.basic-information")
	private List<PropertyBasicInformation> propertyBasicInformationResponse;

	@SerializedName("trips.payment-methods")
	private List<TripsPaymentMethodsResponse> tripsPaymentMethodsResponse;

	@SerializedName("trips.items.stay")
	private List<ItemsStay> tripsItemsStayResponse;

	@SerializedName("trips.total-pricing")
	private List<TripsTotalPricingResponse> tripsTotalPricingResponse;

	@SerializedName("properties.contact-information")
	private List<PropertyContactInformation> propertyContactInformation;

	@SerializedName("trips.guests")
	private List<TripsGuestResponse> tripsGuestResponse;

	/**
	 * Unlike the dotted sections, this is a plain top-level key. It is parcelled with the rest but
	 * is not part of getIncludeResponses.
	 */
	@SerializedName("multiStatus")
	private List<MultiStatus> tripsMultiStatusList;

	@SerializedName("trips.guest-services")
	private List<TripsGuestServicesResponse> tripsGuestServiceList;

	@SerializedName("trips.service-requests")
	private List<TripsServiceRequestResponse> tripsServiceRequestList;

	@SerializedName("trips.add-ons")
	private List<ProductsAvailableAddOns> tripsAvailableAddOnsList;

	/**
	 * Gson can create the object through this no-argument constructor, which leaves every field
	 * null until it is parsed or set.
	 */
	public GetTripBookDetailsResponse() {
	}

	/**
	 * Rebuilds an object from a parcel made by writeToParcel. super(in) must run first because the
	 * parent's data sits at the front of the parcel.
	 */
	protected GetTripBookDetailsResponse(Parcel in) {
		super(in);
		// Each list is created empty before reading because Parcel.readList adds into the list it
		// is given rather than returning a new one. As a result, every list field is non-null
		// after unparcelling, unlike after Gson parsing.
		rateAmounts = new ArrayList<>();
		items = new ArrayList<>();
		propertiesList = new ArrayList<>();
		productsList = new ArrayList<>();
		tripsBasicInformationResponse = new ArrayList<>();
		productsBasicInformationResponse = new ArrayList<>();
		propertyBasicInformationResponse = new ArrayList<>();
		tripsPaymentMethodsResponse = new ArrayList<>();
		tripsItemsStayResponse = new ArrayList<>();
		tripsTotalPricingResponse = new ArrayList<>();
		propertyContactInformation = new ArrayList<>();
		tripsGuestResponse = new ArrayList<>();
		tripsMultiStatusList = new ArrayList<>();
		tripsGuestServiceList = new ArrayList<>();
		tripsServiceRequestList = new ArrayList<>();
		tripsAvailableAddOnsList = new ArrayList<>();
		// Reads id and href, then the sixteen lists, in exactly the order writeToParcel wrote
		// them.
		id = in.readString();
		href = in.readString();
		in.readList(rateAmounts, RateAmount.class.getClassLoader());
		in.readList(items, Item.class.getClassLoader());
		in.readList(propertiesList, Properties.class.getClassLoader());
		in.readList(productsList, Products.class.getClassLoader());
		in.readList(tripsBasicInformationResponse, TripsBasicInformation.class.getClassLoader());
		in.readList(productsBasicInformationResponse, ProductsBasicInformation.class.getClassLoader());
		in.readList(propertyBasicInformationResponse, PropertyBasicInformation.class.getClassLoader());
		in.readList(tripsPaymentMethodsResponse, TripsPaymentMethodsResponse.class.getClassLoader());
		// Guests are read before stay items, matching writeToParcel even though the fields are
		// declared the other way round. Changing one side alone would put each section's objects
		// into the other's list.
		in.readList(tripsGuestResponse, TripsGuestResponse.class.getClassLoader());
		in.readList(tripsItemsStayResponse, ItemsStay.class.getClassLoader());
		in.readList(tripsTotalPricingResponse, TripsTotalPricingResponse.class.getClassLoader());
		in.readList(propertyContactInformation, PropertyContactInformation.class.getClassLoader());
		in.readList(tripsMultiStatusList, MultiStatus.class.getClassLoader());
		in.readList(tripsGuestServiceList, TripsGuestServicesResponse.class.getClassLoader());
		in.readList(tripsServiceRequestList, TripsServiceRequestResponse.class.getClassLoader());
		in.readList(tripsAvailableAddOnsList, ProductsAvailableAddOns.class.getClassLoader());
	}

	/**
	 * Calls the parent, ignores its value and returns 0, so no special contents such as a file
	 * descriptor are reported.
	 */
	@Override public int describeContents() {
		super.describeContents();
		return 0;
	}

	/**
	 * Writes the parent state first, then the fields in the order the Parcel constructor reads
	 * them. A new field needs a write here and a read there at the same position.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeString(href);
		dest.writeList(rateAmounts);
		dest.writeList(items);
		dest.writeList(propertiesList);
		dest.writeList(productsList);
		dest.writeList(tripsBasicInformationResponse);
		dest.writeList(productsBasicInformationResponse);
		dest.writeList(propertyBasicInformationResponse);
		dest.writeList(tripsPaymentMethodsResponse);
		dest.writeList(tripsGuestResponse);
		dest.writeList(tripsItemsStayResponse);
		dest.writeList(tripsTotalPricingResponse);
		dest.writeList(propertyContactInformation);
		dest.writeList(tripsMultiStatusList);
		dest.writeList(tripsGuestServiceList);
		dest.writeList(tripsServiceRequestList);
		dest.writeList(tripsAvailableAddOnsList);
	}

	/**
	 * Gathers the section lists into one array in this fixed order: properties, products, trips
	 * basic information, products basic information, property basic information, payment methods,
	 * guests, total pricing, contact information, guest services, service requests and add-ons.
	 * Null lists are skipped, so a reply with no sections gives an empty array, never null.
	 * rateAmounts, items, stay items and the multi-status list are not included. Example: two
	 * properties, null products and one trips basic-information entry give an array of length 3,
	 * with the two properties first.
	 */
	public IncludeResponse[] getIncludeResponses() {
		List<IncludeResponse> resultList = new ArrayList<>();

		if (propertiesList != null) {
			resultList.addAll(propertiesList);
		}
		if (productsList != null) {
			resultList.addAll(productsList);
		}
		if (tripsBasicInformationResponse != null) {
			resultList.addAll(tripsBasicInformationResponse);
		}
		if (productsBasicInformationResponse != null) {
			resultList.addAll(productsBasicInformationResponse);
		}
		if (propertyBasicInformationResponse != null) {
			resultList.addAll(propertyBasicInformationResponse);
		}
		if (tripsPaymentMethodsResponse != null) {
			resultList.addAll(tripsPaymentMethodsResponse);
		}
		if (tripsGuestResponse != null) {
			resultList.addAll(tripsGuestResponse);
		}
		if (tripsTotalPricingResponse != null) {
			resultList.addAll(tripsTotalPricingResponse);
		}
		if (propertyContactInformation != null) {
			resultList.addAll(propertyContactInformation);
		}
		if (tripsGuestServiceList != null) {
			resultList.addAll(tripsGuestServiceList);
		}
		if (tripsServiceRequestList != null) {
			resultList.addAll(tripsServiceRequestList);
		}
		if (tripsAvailableAddOnsList != null) {
			resultList.addAll(tripsAvailableAddOnsList);
		}

		// The array is presized to the list's size, so toArray fills this array and returns it.
		return resultList.toArray(new IncludeResponse[resultList.size()]);
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances. createFromParcel hands the parcel
	 * to the protected constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<GetTripBookDetailsResponse> CREATOR
			= new Parcelable.Creator<GetTripBookDetailsResponse>() {
		public GetTripBookDetailsResponse createFromParcel(Parcel in) {
			return new GetTripBookDetailsResponse(in);
		}

		public GetTripBookDetailsResponse[] newArray(int size) {
			return new GetTripBookDetailsResponse[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getHref() {
		return href;
	}

	/**
	 * Getters return the stored lists themselves, not copies, so changes through them change this
	 * object. After Gson parsing, they can return null for sections that were absent.
	 */
	public List<RateAmount> getRateAmounts() {
		return rateAmounts;
	}

	public List<Item> getItems() {
		return items;
	}

	public List<Properties> getPropertiesList() {
		return propertiesList;
	}

	public List<Products> getProductsList() {
		return productsList;
	}

	public List<TripsBasicInformation> getTripsBasicInformationResponse() {
		return tripsBasicInformationResponse;
	}

	public List<ItemsStay> getTripsItemsStayResponse() {
		return tripsItemsStayResponse;
	}

	/**
	 * Setters store the caller's list itself, so later changes on either side are shared.
	 */
	public void setTripsItemsStayResponse(List<ItemsStay> tripsItemsStayResponse) {
		this.tripsItemsStayResponse = tripsItemsStayResponse;
	}

	public List<ProductsBasicInformation> getProductsBasicInformationResponse() {
		return productsBasicInformationResponse;
	}

	public List<PropertyBasicInformation> getPropertyBasicInformationResponse() {
		return propertyBasicInformationResponse;
	}

	public List<TripsPaymentMethodsResponse> getTripsPaymentMethodsResponse() {
		return tripsPaymentMethodsResponse;
	}

	public List<TripsTotalPricingResponse> getTripsTotalPricingResponse() {
		return tripsTotalPricingResponse;
	}

	public List<PropertyContactInformation> getPropertyContactInformation() {
		return propertyContactInformation;
	}

	public void setPropertiesList(List<Properties> propertiesList) {
		this.propertiesList = propertiesList;
	}

	public List<TripsGuestResponse> getTripsGuestResponse() {
		return tripsGuestResponse;
	}

	public List<MultiStatus> getMultiStatusList() {
		return tripsMultiStatusList;
	}

	public List<TripsGuestServicesResponse> getTripsGuestServiceList() {
		return tripsGuestServiceList;
	}

	public List<TripsServiceRequestResponse> getTripsServiceRequestList() {
		return tripsServiceRequestList;
	}

	public void setTripsGuestServiceList(List<TripsGuestServicesResponse> tripsGuestServiceList) {
		this.tripsGuestServiceList = tripsGuestServiceList;
	}

	public void setTripsServiceRequestList(List<TripsServiceRequestResponse> tripsServiceRequestList) {
		this.tripsServiceRequestList = tripsServiceRequestList;
	}

	public void setMultiStatusList(List<MultiStatus> tripsMultiStatusList) {
		this.tripsMultiStatusList = tripsMultiStatusList;
	}

	public void setTripsGuestResponse(List<TripsGuestResponse> tripsGuestResponse) {
		this.tripsGuestResponse = tripsGuestResponse;
	}

	public void setProductsList(List<Products> productsList) {
		this.productsList = productsList;
	}

	public void setPropertyBasicInformationResponse(List<PropertyBasicInformation> propertyBasicInformationResponse) {
		this.propertyBasicInformationResponse = propertyBasicInformationResponse;
	}

	public void setTripsBasicInformationResponse(List<TripsBasicInformation> tripsBasicInformationResponse) {
		this.tripsBasicInformationResponse = tripsBasicInformationResponse;
	}

	public void setProductsBasicInformationResponse(List<ProductsBasicInformation> productsBasicInformationResponse) {
		this.productsBasicInformationResponse = productsBasicInformationResponse;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTripsTotalPricingResponse(List<TripsTotalPricingResponse> tripsTotalPricingResponse) {
		this.tripsTotalPricingResponse = tripsTotalPricingResponse;
	}

	public void setPropertyContactInformation(List<PropertyContactInformation> propertyContactInformation) {
		this.propertyContactInformation = propertyContactInformation;
	}

	public void setTripsPaymentMethodsResponse(List<TripsPaymentMethodsResponse> tripsPaymentMethodsResponse) {
		this.tripsPaymentMethodsResponse = tripsPaymentMethodsResponse;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public List<ProductsAvailableAddOns> getTripsAvailableAddOnsList() {
		return tripsAvailableAddOnsList;
	}

	/**
	 * Returns true only when the products basic-information list exists, is non-empty, has a
	 * non-null first entry, and that entry's own isERSReservation returns true. Later entries are
	 * never checked. Example: a list of [null, x] gives false whatever x would answer.
	 */
	public boolean isERSReservation() {
		return productsBasicInformationResponse != null && !productsBasicInformationResponse.isEmpty()
				&& productsBasicInformationResponse.get(0) != null && getProductsBasicInformationResponse().get(0).isERSReservation();
	}
}
