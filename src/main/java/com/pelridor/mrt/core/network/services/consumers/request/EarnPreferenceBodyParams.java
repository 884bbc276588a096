/*
 * Builds the JSON body that changes the member's earn preferences: a Currency under "currency" and
 * a list of Partner under "partners". Callers fill both through the setters before Gson serializes
 * the object.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.consumers.common.models.earn_preferences.Currency;
import com.pelridor.mrt.core.network.services.consumers.common.models.earn_preferences.Partner;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a change of the member's earn preferences: the currency and the partners.
 */
public class EarnPreferenceBodyParams extends BaseModel {

    @SerializedName("currency")
    private Currency currency;
    @SerializedName("partners")
    private List<Partner> partners = new ArrayList<>();

    public EarnPreferenceBodyParams() {
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public List<Partner> getPartners() {
        return partners;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this body.
     */
    public void setPartners(List<Partner> partners) {
        this.partners = partners;
    }

}
