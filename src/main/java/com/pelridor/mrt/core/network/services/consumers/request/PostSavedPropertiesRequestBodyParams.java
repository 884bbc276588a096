/*
 * Holds the saved-properties request body as a list of SavedPropertyId entries serialized under
 * "savedProperties", built up by the add methods and read or replaced by the request through the
 * protected accessors.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PostSavedPropertiesRequestBodyParams extends BaseModel {

    @SerializedName("savedProperties")
    private List<SavedPropertyId> mSavedProperties;

    public PostSavedPropertiesRequestBodyParams() {
        mSavedProperties = new ArrayList<SavedPropertyId>();
    }

    public void addSavedPropertyId(String propertyId) {
        mSavedProperties.add(new SavedPropertyId(propertyId));
    }

    /**
     * A null or empty list adds nothing; each string becomes its own entry, appended after the
     * existing ones.
     */
    public void addProperties(List<String> propertyIds) {
        if (propertyIds != null && propertyIds.size() > 0) {
            for (String propertyId : propertyIds) {
                mSavedProperties.add(new SavedPropertyId(propertyId));
            }
        }
    }

    protected void setSavedProperties(List<SavedPropertyId> savedProperties) {
        mSavedProperties = savedProperties;
    }

    protected List<SavedPropertyId> getSavedProperties() {
        return mSavedProperties;
    }
}
