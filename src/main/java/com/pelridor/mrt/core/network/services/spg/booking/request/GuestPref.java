/*
 * Holds one guest preference as a type and value pair, which Gson writes under prefType and
 * prefVal. The constructor sets both, and the setters allow later changes.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class GuestPref {

    @SerializedName("prefType")
    private String prefType;
    @SerializedName("prefVal")
    private String prefVal;

    public GuestPref(String prefType, String prefVal) {
        this.prefType = prefType;
        this.prefVal = prefVal;
    }

    public String getPrefType() {
        return prefType;
    }

    public void setPrefType(String prefType) {
        this.prefType = prefType;
    }

    public String getPrefVal() {
        return prefVal;
    }

    public void setPrefVal(String prefVal) {
        this.prefVal = prefVal;
    }
}
