package com.pelridor.mrt.core.network.services.common.models;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The facets of a search, one term per kind.
 */
public class Facet extends BaseModel {

    @SerializedName("terms")
    private List<Term> terms = new ArrayList<>();

    public Facet() {
    }

    public List<Term> getTerms() {
        return terms;
    }

    /** Adds a term of the given kind selecting the given values. */
    public void addTerms(String type, List<String> dimensions) {
        terms.add(new Term(type, dimensions));
    }
}
