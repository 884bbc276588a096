/*
 * Request body that Gson serializes as an object with a "queries" array; the list is stored by
 * reference and stays null until setQueries is called.
 */
package com.pelridor.mrt.core.network.services.forgot_member_number.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Query;

import java.util.List;

public class ForgotMemberNumberRequestBodyParams extends BaseModel {

    @SerializedName("queries")
    private List<Query> queries;

    public void setQueries(List<Query> queries) {
        this.queries = queries;
    }
}
