/*
 * Wraps the ResPreference entries. The Java field name is plural, but Gson writes the list under
 * the singular key resPreference.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResPreferences {

    @SerializedName("resPreference")
    private List<ResPreference> resPreferences;

    public ResPreferences(List<ResPreference> resPreferences) {
        this.resPreferences = resPreferences;
    }
}
