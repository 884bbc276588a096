/*
 * Top-level result of a products request, holding the product list alongside several lists of
 * include entries keyed by dotted names such as "products.rates". Gson builds it from JSON; the
 * parcel form writes the parent NetworkResponse state and then all eleven lists in a fixed order
 * that the parcel constructor mirrors. getIncludeResponses gathers the include lists into one
 * array for callers that work on IncludeResponse in general. After Gson parsing, any list whose
 * key was absent may be null, which is why that method checks each one.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.MultiStatus;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.ProductsBasicInformation;

import java.util.ArrayList;
import java.util.List;

public class ProductsResponse extends NetworkResponse implements Parcelable
{
	public static final Parcelable.Creator<ProductsResponse> CREATOR = new Parcelable.Creator<ProductsResponse>()
	{
		@Override
		public ProductsResponse createFromParcel(Parcel source)
		{
			return new ProductsResponse(source);
		}

		@Override
		public ProductsResponse[] newArray(int size)
		{
			return new ProductsResponse[size];
		}
	};

	/**
	 * The main product entries; they are not IncludeResponse objects and so are left out of
	 * getIncludeResponses.
	 */
	@SerializedName ("products")
	private List<Products> productsList;

	/**
	 * The keys prefixed with "products." and "properties." each name a separate JSON array that
	 * Gson maps to one list field.
	 */
	@SerializedName ("products.attributes")
	private List<ProductsAttributes> attributesList;
	
	@SerializedName ("products.basic-information")
	private List<ProductsBasicInformation> productsBasicInformation;

	@SerializedName ("products.accepted-payment-methods")
	private List<ProductsAcceptedPaymentMethods> acceptedPaymentMethodsList;

	@SerializedName ("products.availability-attributes")
	private List<ProductsAvailabilityAttributes> productsAvailabilityAttributesList;

	@SerializedName ("products.available-add-ons")
	private List<ProductsAvailableAddOns> productsAvailableAddOnsList;

	@SerializedName ("products.rates")
	private List<ProductsRates> ratesList;

	@SerializedName ("products.rate-details")
	private List<ProductsRateDetails> rateDetailsList;

	@SerializedName ("properties.notices")
	private List<PropertyNotices> propertyNoticesList;

	@SerializedName ("products.terms-and-conditions")
	private List<ProductsTermsAndConditions> productsTermsAndConditionsList;
	
	/**
	 * Parcelled with the other lists, but it has no getter here and getIncludeResponses does not
	 * add it.
	 */
	@SerializedName ("multiStatus")
	private List<MultiStatus> multiStatus;

	public ProductsResponse()
	{
		super();

		// Only this list gets a value; every other list stays null until Gson or a setter assigns
		// it.
		this.productsList = new ArrayList<>();
	}

	private ProductsResponse(Parcel in)
	{
		super(in);

		// Every list is allocated before any readList call, because readList adds to the target
		// and cannot start from null.
		this.productsList = new ArrayList<>();
		this.productsBasicInformation = new ArrayList<>();
		this.acceptedPaymentMethodsList = new ArrayList<>();
		this.productsAvailabilityAttributesList = new ArrayList<>();
		this.productsAvailableAddOnsList = new ArrayList<>();
		this.ratesList = new ArrayList<>();
		this.rateDetailsList = new ArrayList<>();
		this.propertyNoticesList = new ArrayList<>();
		this.productsTermsAndConditionsList = new ArrayList<>();
		this.attributesList = new ArrayList<>();
		this.multiStatus = new ArrayList<>();

		// These reads must follow exactly the order of the writes in writeToParcel. attributesList
		// comes tenth there, not second as in the field declarations, so adding a list means
		// putting it at the same place in both methods.
		in.readList(productsList, Products.class.getClassLoader());
		in.readList(productsBasicInformation, ProductsBasicInformation.class.getClassLoader());
		in.readList(acceptedPaymentMethodsList, ProductsAcceptedPaymentMethods.class.getClassLoader());
		in.readList(productsAvailabilityAttributesList, ProductsAvailabilityAttributes.class.getClassLoader());
		in.readList(productsAvailableAddOnsList, ProductsAvailableAddOns.class.getClassLoader());
		in.readList(ratesList, ProductsRates.class.getClassLoader());
		in.readList(rateDetailsList, ProductsRateDetails.class.getClassLoader());
		in.readList(propertyNoticesList, PropertyNotices.class.getClassLoader());
		in.readList(productsTermsAndConditionsList, ProductsTermsAndConditions.class.getClassLoader());
		in.readList(attributesList, ProductsAttributes.class.getClassLoader());
		in.readList(multiStatus, MultiStatus.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The parent NetworkResponse fields come first because the parcel constructor calls
		// super(in) before reading any list.
		super.writeToParcel(dest, flags);
		dest.writeList(productsList);
		dest.writeList(productsBasicInformation);
		dest.writeList(acceptedPaymentMethodsList);
		dest.writeList(productsAvailabilityAttributesList);
		dest.writeList(productsAvailableAddOnsList);
		dest.writeList(ratesList);
		dest.writeList(rateDetailsList);
		dest.writeList(propertyNoticesList);
		dest.writeList(productsTermsAndConditionsList);
		dest.writeList(attributesList);
		dest.writeList(multiStatus);
	}

	/**
	 * The result is built in a fixed order: basic information, payment methods, availability,
	 * add-ons, rates, rate details, notices, terms, and then attributes. For example, with one
	 * basic-information entry, two rates and a null attributesList, the array has three elements,
	 * the basic-information entry first and then both rates.
	 */
	@Override
	public IncludeResponse[] getIncludeResponses()
	{
		List<IncludeResponse> result = new ArrayList<>();

		// Each null check skips a list that Gson did not fill, so a missing key contributes
		// nothing instead of throwing.
		if (productsBasicInformation != null)
		{
			result.addAll(productsBasicInformation);
		}
		if (acceptedPaymentMethodsList != null)
		{
			result.addAll(acceptedPaymentMethodsList);
		}
		if (productsAvailabilityAttributesList != null)
		{
			result.addAll(productsAvailabilityAttributesList);
		}
		if (productsAvailableAddOnsList != null)
		{
			result.addAll(productsAvailableAddOnsList);
		}
		if (ratesList != null)
		{
			result.addAll(ratesList);
		}
		if (rateDetailsList != null)
		{
			result.addAll(rateDetailsList);
		}
		if (propertyNoticesList != null)
		{
			result.addAll(propertyNoticesList);
		}
		if (productsTermsAndConditionsList != null)
		{
			result.addAll(productsTermsAndConditionsList);
		}
		if (attributesList != null)
		{
			result.addAll(attributesList);
		}

		// The array is sized to the exact count, so toArray fills it in place without allocating a
		// second one.
		return result.toArray(new IncludeResponse[result.size()]);
	}

	public List<Products> getProductsList()
	{
		return productsList;
	}

	/**
	 * This returns the "products.basic-information" list even though its name says property.
	 */
	public List<ProductsBasicInformation> getPropertyBasicInformation()
	{
		return productsBasicInformation;
	}

	public List<ProductsAcceptedPaymentMethods> getAcceptedPaymentMethodsList()
	{
		return acceptedPaymentMethodsList;
	}

	public List<ProductsAvailabilityAttributes> getProductsAvailabilityAttributesList()
	{
		return productsAvailabilityAttributesList;
	}

	public List<ProductsAvailableAddOns> getProductsAvailableAddOnsList()
	{
		return productsAvailableAddOnsList;
	}

	public List<ProductsRates> getRatesList()
	{
		return ratesList;
	}

	public List<ProductsRateDetails> getRateDetailsList()
	{
		return rateDetailsList;
	}

	public List<PropertyNotices> getPropertyNoticesList()
	{
		return propertyNoticesList;
	}

	public List<ProductsTermsAndConditions> getProductsTermsAndConditionsList()
	{
		return productsTermsAndConditionsList;
	}


	public void setProductsList(List<Products> productsList)
	{
		this.productsList = productsList;
	}

	public void setProductsBasicInformation(List<ProductsBasicInformation> productsBasicInformation)
	{
		this.productsBasicInformation = productsBasicInformation;
	}

	public void setAcceptedPaymentMethodsList(List<ProductsAcceptedPaymentMethods> acceptedPaymentMethodsList)
	{
		this.acceptedPaymentMethodsList = acceptedPaymentMethodsList;
	}

	public void setProductsAvailabilityAttributesList(List<ProductsAvailabilityAttributes> productsAvailabilityAttributesList)
	{
		this.productsAvailabilityAttributesList = productsAvailabilityAttributesList;
	}

	public void setProductsAvailableAddOnsList(List<ProductsAvailableAddOns> productsAvailableAddOnsList)
	{
		this.productsAvailableAddOnsList = productsAvailableAddOnsList;
	}

	public void setRatesList(List<ProductsRates> ratesList)
	{
		this.ratesList = ratesList;
	}

	public void setRateDetailsList(List<ProductsRateDetails> rateDetailsList)
	{
		this.rateDetailsList = rateDetailsList;
	}

	public void setPropertyNoticesList(List<PropertyNotices> propertyNoticesList)
	{
		this.propertyNoticesList = propertyNoticesList;
	}

	public void setProductsTermsAndConditionsList(List<ProductsTermsAndConditions> productsTermsAndConditionsList)
	{
		this.productsTermsAndConditionsList = productsTermsAndConditionsList;
	}

	/**
	 * This returns the same field as getRateDetailsList.
	 */
	public List<ProductsRateDetails> rateDetailsList()
	{
		return this.rateDetailsList;
	}

	public List<ProductsAttributes> getAttributesList()
	{
		return attributesList;
	}
}
