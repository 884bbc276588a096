/*
 * Holds the products response, a property image position and an indexed flag in a fragment that
 * outlives its host activity's recreation, so these values need not be fetched or rebuilt after a
 * configuration change. It only stores and returns them.
 */
package com.pelridor.mrt.features.book_stay.property_details;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;

public class PropertyDetailsDataFragment extends Fragment {

    private ProductsResponse mProductsResponse;
    private int mPropertyImagePosition;
    private boolean mHasIndexedProperty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields across configuration changes such as rotation;
        // they are not written to a Bundle, so they do not survive process death.
        setRetainInstance(true);
    }

    public boolean isHasIndexedProperty() {
        return mHasIndexedProperty;
    }

    public void setHasIndexedProperty(boolean hasIndexedProperty) {
        mHasIndexedProperty = hasIndexedProperty;
    }

    public ProductsResponse getProductsResponse() {
        return mProductsResponse;
    }

    public void setProductsResponse(ProductsResponse productsResponse) {
        mProductsResponse = productsResponse;
    }

    public int getPropertyImagePosition() {
        return mPropertyImagePosition;
    }

    public void setPropertyImagePosition(int propertyImagePosition) {
        mPropertyImagePosition = propertyImagePosition;
    }

}
