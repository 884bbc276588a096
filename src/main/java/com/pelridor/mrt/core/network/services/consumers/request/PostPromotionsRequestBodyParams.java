/*
 * Gson body for promotion enrollment, serialized as a "promotions" array of PromotionId entries;
 * the array starts empty and each addPromotionId appends one entry, duplicates included.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PostPromotionsRequestBodyParams extends BaseModel {

    @SerializedName("promotions")
    private List<PromotionId> mPromotionIds;

    public PostPromotionsRequestBodyParams() {
        mPromotionIds = new ArrayList<>();
    }

    public void addPromotionId(String promotionId) {
        mPromotionIds.add(new PromotionId(promotionId));
    }
}
