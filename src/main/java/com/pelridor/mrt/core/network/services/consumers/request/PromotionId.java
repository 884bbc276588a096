package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The id of a promotion the member registers for.
 */
public class PromotionId extends BaseModel {

    @SerializedName("id")
    private String id;

    public PromotionId() {
    }

    public PromotionId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
