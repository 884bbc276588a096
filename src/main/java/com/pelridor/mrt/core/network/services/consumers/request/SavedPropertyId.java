/*
 * Wraps one property id for Gson under the key "id", set through the constructor or setId before
 * it is sent.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The id of a property that the member saves.
 */
public class SavedPropertyId extends BaseModel {

    @SerializedName("id")
    private String id;

    public SavedPropertyId() {
    }

    public SavedPropertyId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
