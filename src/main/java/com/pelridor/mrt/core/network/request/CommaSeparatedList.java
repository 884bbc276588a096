package com.pelridor.mrt.core.network.request;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of values sent as one comma-separated parameter, such as a request's includes.
 */
public class CommaSeparatedList {

    private final List<String> values;

    protected CommaSeparatedList(List<String> values) {
        this.values = values;
    }

    /** The values themselves; changes to the list change what joinValues returns. */
    public List<String> getValues() {
        return values;
    }

    /** The values joined with commas, for example "a,b"; an empty list gives "". */
    public String joinValues() {
        return StringUtils.join(values, ",");
    }

    @Override
    public String toString() {
        return joinValues();
    }

    /** Builds the list of includes of a request, in the order they are added. */
    public static class IncludeParamsBuilder {

        private final List<String> values = new ArrayList<>();

        public IncludeParamsBuilder add(String value) {
            if (StringUtils.isNotEmpty(value)) {
                values.add(value);
            }
            return this;
        }

        public IncludeParamsBuilder addAll(Collection<String> newValues) {
            if (newValues != null) {
                for (String value : newValues) {
                    add(value);
                }
            }
            return this;
        }

        public CommaSeparatedList build() {
            return new CommaSeparatedList(new ArrayList<>(values));
        }
    }
}
