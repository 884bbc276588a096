/*
 * Gson target for the raw service body: the PreferenceResponse under the "preferenceResponse" key.
 * The request converts this object into add-ons through ProductsMerger before listeners see it.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SPGRPResponse extends NetworkResponse
{
    public final static String TYPE_ACCESSIBILITY = "NPRF";
    public final static String ID_ACCESSIBILITY = "1701";
    @SerializedName("preferenceResponse")
    private PreferenceResponse preferenceResponse;

    public PreferenceResponse getPreferenceResponse() {
        return preferenceResponse;
    }

    public void setPreferenceResponse(PreferenceResponse preferenceResponse) {
        this.preferenceResponse = preferenceResponse;
    }
}
