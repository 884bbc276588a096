/*
 * Wraps a NetworkResponse around an id and a list of ProductsDescriptionResponse read from the
 * JSON key "products.descriptions", with Parcel support that writes the superclass part, then the
 * id, then the list.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.List;

public class ProductDescriptionsListResponse extends NetworkResponse {

	/**
	 * Gson matches this name as one literal key that contains a dot, not as a nested path.
	 */
	@SerializedName("products.descriptions")
	private List<ProductsDescriptionResponse> productsDescriptionResponses;

	@SerializedName("id")
	private String id;

	public ProductDescriptionsListResponse() {
	}

	protected ProductDescriptionsListResponse(Parcel in) {
		super(in);
		id = in.readString();
		// createTypedArrayList builds a new list with ProductsDescriptionResponse.CREATOR and
		// pairs with writeTypedList below, so both sides must use the typed form; id is read
		// before the list because it is written first.
		productsDescriptionResponses = in.createTypedArrayList(ProductsDescriptionResponse.CREATOR);
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeTypedList(productsDescriptionResponses);
	}

	public static final Parcelable.Creator<ProductDescriptionsListResponse> CREATOR = new Parcelable.Creator<ProductDescriptionsListResponse>() {
		@Override
		public ProductDescriptionsListResponse createFromParcel(Parcel in) {
			return new ProductDescriptionsListResponse(in);
		}

		@Override
		public ProductDescriptionsListResponse[] newArray(int size) {
			return new ProductDescriptionsListResponse[size];
		}
	};

	public List<ProductsDescriptionResponse> getProductsDescriptionResponses() {
		return productsDescriptionResponses;
	}

	public void setProductsDescriptionResponses(List<ProductsDescriptionResponse> productsDescriptionResponses) {
		this.productsDescriptionResponses = productsDescriptionResponses;
	}

	public String getId() {
		return id;
	}
}
