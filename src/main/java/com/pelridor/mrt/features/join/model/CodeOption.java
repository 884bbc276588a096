/*
 * Pairs a code with a description and an optional label, which Gson maps to the JSON keys code,
 * description and label.
 */
package com.pelridor.mrt.features.join.model;

import com.google.gson.annotations.SerializedName;

public class CodeOption {

    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("label")
    private String label;

    public CodeOption(String code, String description, String label) {
        this.code = code;
        this.description = description;
        this.label = label;
    }

    /**
     * Leaves label null, so getLabel returns null for objects built here.
     */
    public CodeOption(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }

    public String getLabel() {
        return label;
    }
}
