/*
 * Gson-mapped body model pairing an id with a CreditCardType under the JSON keys "id" and "type";
 * its accessors only read and write the fields, so either one may stay null.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;

public class AgentBodyParams extends BaseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private CreditCardType type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CreditCardType getType() {

        return type;
    }

    public void setType(CreditCardType type) {
        this.type = type;
    }

}
