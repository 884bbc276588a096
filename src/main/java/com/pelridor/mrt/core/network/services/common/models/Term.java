package com.pelridor.mrt.core.network.services.common.models;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * A facet term of a search: its kind (for example "brands") and the values it selects.
 */
public class Term extends BaseModel {

    @SerializedName("type")
    private String type;
    @SerializedName("dimensions")
    private List<String> dimensions = new ArrayList<>();

    public Term() {
    }

    public Term(String type, List<String> dimensions) {
        this.type = type;
        this.dimensions = dimensions;
    }

    public String getType() {
        return type;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

}
