/*
 * Holds, as an IncludeResponse, the credit card types and accepted payment methods parsed by Gson
 * from "creditcards" and "acceptedPaymentMethods", written to a Parcel after the superclass part
 * as two lists in that order.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductsAcceptedPaymentMethods extends IncludeResponse {


	/**
	 * Both lists start empty, so readList in the Parcel constructor has a target, and the getters
	 * return an empty list when the JSON omits the key.
	 */
	@SerializedName("creditcards")
	private List<Type> creditCardList = new ArrayList<>();

	@SerializedName("acceptedPaymentMethods")
	private List<AcceptedPaymentMethods> acceptedPaymentMethodsList = new ArrayList<>();

	public ProductsAcceptedPaymentMethods() {
	}
	
	private ProductsAcceptedPaymentMethods(Parcel in) {
		super(in);
		// The read order must match writeToParcel (superclass, then credit cards, then payment
		// methods), or each list would receive the other's items.
		in.readList(creditCardList, Type.class.getClassLoader());
		in.readList(acceptedPaymentMethodsList, AcceptedPaymentMethods.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(creditCardList);
		dest.writeList(acceptedPaymentMethodsList);
	}

	public static final Parcelable.Creator<ProductsAcceptedPaymentMethods> CREATOR = new Parcelable.Creator<ProductsAcceptedPaymentMethods>() {
		@Override
		public ProductsAcceptedPaymentMethods createFromParcel(Parcel in) {
			return new ProductsAcceptedPaymentMethods(in);
		}

		@Override
		public ProductsAcceptedPaymentMethods[] newArray(int size) {
			return new ProductsAcceptedPaymentMethods[size];
		}
	};

	public List<Type> getCreditCardList() {
		return creditCardList;
	}

	public List<AcceptedPaymentMethods> getAcceptedPaymentMethodsList() {
		return acceptedPaymentMethodsList;
	}

	/**
	 * The setters replace the list reference itself, so the caller's list becomes the one returned
	 * by the getters and written to the Parcel.
	 */
	public void setCreditCardList(List<Type> creditCardList) {
		this.creditCardList = creditCardList;
	}

	public void setAcceptedPaymentMethodsList(
			List<AcceptedPaymentMethods> acceptedPaymentMethodsList) {
		this.acceptedPaymentMethodsList = acceptedPaymentMethodsList;
	}
}
