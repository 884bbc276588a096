/*
 * Models one query entry for Gson as an id paired with a list of values. The first constructor
 * stores a single value, or flattens a collection into the list. The second turns a list of
 * strings into values, expanding them into RateRequestTypes objects when the id is
 * rate-request-types.
 */
package com.pelridor.mrt.core.network.services.common.models;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.rate_types.RateRequestTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Query extends BaseModel {
    @SerializedName("id")
    private String id;

    @SerializedName("values")
    private List<Object> values;


    public Query(String typeId, Object value) {
        if (values == null) {
            values = new ArrayList<>();
        }
        id = typeId;
        // A Collection argument is spread into the list, so passing a two-item list yields two
        // values rather than one nested list.
        if (value instanceof Collection) {
            values.addAll((Collection) value);
        } else {
            values.add(value);
        }
    }

    public Query(List<String> value, String typeId, boolean isClusterAvailable) {
        id=typeId;
        values = new ArrayList<>();
        // A null value list throws NullPointerException here, and an empty one leaves values
        // empty. The id check below is case-insensitive and is repeated for each element.
        for (String string : value) {
            if (typeId.equalsIgnoreCase("rate-request-types")) {
                // A null or empty string adds three default entries, standard, packages and
                // exclusive, each with an empty first argument.
                if (string == null || string.equalsIgnoreCase("")) {
                    values.add(new RateRequestTypes("", "standard"));
                    values.add(new RateRequestTypes("", "packages"));
                    values.add(new RateRequestTypes("", "exclusive"));
                } else {
                    // For ["X"] with isClusterAvailable true this gives four entries: cluster X,
                    // then the three defaults. With false it gives only the cluster entry.
                    values.add(new RateRequestTypes(string, "cluster"));
                    if(isClusterAvailable) {
                        values.add(new RateRequestTypes("", "standard"));
                        values.add(new RateRequestTypes("", "packages"));
                        values.add(new RateRequestTypes("", "exclusive"));
                    }
                }
            } else {
                values.add(string);
            }
        }
    }

    public String getId() {
        return id;
    }

    public List<Object> getValues() {
        return values;
    }
}
