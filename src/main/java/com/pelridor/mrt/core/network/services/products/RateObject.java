/*
 * Bundles the pieces of one rate into a single Parcelable so it can travel between Android
 * components: the product, its basic information, payment methods, availability attributes,
 * add-ons, rates, rate details, property notices and a rate ID. writeToParcel writes the eight
 * parcelable parts and then the rate ID in a fixed order, and the Parcel constructor reads them
 * back in that same order. CREATOR is the entry point Android uses to rebuild instances from a
 * Parcel. The setters fill the fields one at a time after the empty constructor.
 */
package com.pelridor.mrt.core.network.services.products;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsAcceptedPaymentMethods;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailabilityAttributes;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailableAddOns;
import com.pelridor.mrt.core.network.services.products.response.ProductsRateDetails;
import com.pelridor.mrt.core.network.services.products.response.ProductsRates;
import com.pelridor.mrt.core.network.services.products.response.PropertyNotices;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.ProductsBasicInformation;

public class RateObject implements Parcelable {

    /**
     * These fields are public, so callers can read them directly; only products and the rate ID
     * have getters.
     */
    public Products mProducts;
    public ProductsBasicInformation mProductsBasicInformation;
    public ProductsAcceptedPaymentMethods mAcceptedPaymentMethods;
    public ProductsAvailabilityAttributes mProductsAvailabilityAttributes;
    public ProductsAvailableAddOns mProductAvailableAddOns;
    public ProductsRates mProductsRates;
    public ProductsRateDetails mProductsRateDetails;
    public PropertyNotices mPropertyNotices;
    /**
     * This is the only private field, so the rate ID is reached only through setRateId and
     * getRateId.
     */
    private String mRateId;

    //empty constructor
    public RateObject() {
    }

    /**
     * The reads must follow exactly the order used in writeToParcel. A field added to one method
     * without the same position in the other shifts every later read onto the wrong data.
     */
    protected RateObject(Parcel in) {
        mProducts = in.readParcelable(Products.class.getClassLoader());
        mProductsBasicInformation = in.readParcelable(PropertyBasicInformation.class.getClassLoader());
        mAcceptedPaymentMethods = in.readParcelable(ProductsAcceptedPaymentMethods.class.getClassLoader());
        mProductsAvailabilityAttributes = in.readParcelable(ProductsAvailabilityAttributes.class.getClassLoader());
        mProductAvailableAddOns = in.readParcelable(ProductsAvailableAddOns.class.getClassLoader());
        mProductsRates = in.readParcelable(ProductsRates.class.getClassLoader());
        mProductsRateDetails = in.readParcelable(ProductsRateDetails.class.getClassLoader());
        mPropertyNotices = in.readParcelable(PropertyNotices.class.getClassLoader());
        // The rate ID is written last, so it is read last, after all eight parcelables.
        mRateId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null field and writes a null marker, so readParcelable gives
        // back null for that slot and partly filled objects survive the round trip.
        dest.writeParcelable(mProducts, flags);
        dest.writeParcelable(mProductsBasicInformation, flags);
        dest.writeParcelable(mAcceptedPaymentMethods, flags);
        dest.writeParcelable(mProductsAvailabilityAttributes, flags);
        dest.writeParcelable(mProductAvailableAddOns, flags);
        dest.writeParcelable(mProductsRates, flags);
        dest.writeParcelable(mProductsRateDetails, flags);
        dest.writeParcelable(mPropertyNotices, flags);
        dest.writeString(mRateId);
    }

    /**
     * Android looks up this static CREATOR field by name when it unmarshals a RateObject, so it
     * must stay public, static and final.
     */
    public static final Creator<RateObject> CREATOR = new Creator<RateObject>() {
        @Override
        public RateObject createFromParcel(Parcel in) {
            return new RateObject(in);
        }

        @Override
        public RateObject[] newArray(int size) {
            // Only allocates the array; its slots stay null until Android fills them.
            return new RateObject[size];
        }
    };

    //convenience setters

    public void setProducts(Products products) {
        mProducts = products;
    }

    public void setProductsBasicInformation(ProductsBasicInformation productsBasicInformation) {
        mProductsBasicInformation = productsBasicInformation;
    }

    public void setAcceptedPaymentMethods(ProductsAcceptedPaymentMethods acceptedPaymentMethods) {
        mAcceptedPaymentMethods = acceptedPaymentMethods;
    }

    public void setProductsAvailabilityAttributes(ProductsAvailabilityAttributes productsAvailabilityAttributes) {
        this.mProductsAvailabilityAttributes = productsAvailabilityAttributes;
    }

    public void setProductAvailableAddOns(ProductsAvailableAddOns productAvailableAddOns) {
        mProductAvailableAddOns = productAvailableAddOns;
    }

    public void setProductsRates(ProductsRates productsRates) {
        mProductsRates = productsRates;
    }

    public void setProductsRateDetails(ProductsRateDetails productsRateDetails) {
        mProductsRateDetails = productsRateDetails;
    }

    public void setPropertyNotices(PropertyNotices propertyNotices) {
        mPropertyNotices = propertyNotices;
    }

    /**
     * The rate ID is never set by the other setters, so callers must set it separately if they
     * need it after parceling.
     */
    public void setRateId(String id) {
        mRateId = id;
    }

    public String getRateId() {
        return mRateId;
    }

    //convenience getters

    public Products getProducts() {
        return mProducts;
    }


}
