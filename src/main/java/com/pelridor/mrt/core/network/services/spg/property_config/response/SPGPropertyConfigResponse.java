/*
 * Holds the property configuration: the migrated brands block and the list of properties. It is
 * parsed from JSON and parceled after the NetworkResponse base fields. The lookups match codes
 * against either the marsha code or the valhalla code of each property, ignoring case. The list
 * versions gather every match for a set of codes, while the single versions return the first
 * match. The request class uses the list versions to narrow a response, and the migrated checks
 * build on the single versions.
 */
package com.pelridor.mrt.core.network.services.spg.property_config.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SPGPropertyConfigResponse extends NetworkResponse implements Parcelable {
    @SerializedName("migrated") private Migrated migrated;
    @SerializedName("properties") private List<Property> properties = new ArrayList<Property>();

    public SPGPropertyConfigResponse() {
        super();
    }

    /**
     * The base fields are read first, matching writeToParcel, which writes them before migrated
     * and properties.
     */
    private SPGPropertyConfigResponse(Parcel in) {
        super(in);

        migrated = in.readParcelable(Migrated.class.getClassLoader());
        // readList appends into the empty list created by the field initializer.
        in.readList(properties, Property.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags); // Base Class method

        dest.writeParcelable(migrated, flags);
        dest.writeList(properties);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    public static final Creator<SPGPropertyConfigResponse> CREATOR = new Creator<SPGPropertyConfigResponse>() {
        @Override
        public SPGPropertyConfigResponse createFromParcel(Parcel in) {
            return new SPGPropertyConfigResponse(in);
        }

        @Override
        public SPGPropertyConfigResponse[] newArray(int size) {
            return new SPGPropertyConfigResponse[size];
        }
    };

    public Migrated getMigrated() {
        return migrated;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setMigrated(Migrated migrated) {
        this.migrated = migrated;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    //region GetProperty Methods

    public List<Property> getMarshaProperties(List<String> marshaCodes) {
        // The outer loop runs over the codes, so results follow code order, then property order.
        // Repeated codes, or a property matching two codes, give duplicates: ["AB","ab"] returns
        // the same property twice. marshaCodes must be non-null when properties is set. The result
        // is never null.
        List<Property> list = new ArrayList<>();

        if (properties != null) {
            for (String marshaCode : marshaCodes) {
                for (Property property : this.properties) {
                    if (StringUtils.equalsIgnoreCase(property.getMarshaCode(), marshaCode)) {
                        list.add(property);
                    }
                }
            }
        }
        return list;
    }

    public Property getMarshaProperty(String marshaCode) {
        Property returnProperty = null;
        // A null code matches the first property whose marsha code is also null, because
        // equalsIgnoreCase treats two nulls as equal.
        if (properties == null) return returnProperty;

        for (Property property : this.properties) {
            if (StringUtils.equalsIgnoreCase(property.getMarshaCode(), marshaCode)) {
                returnProperty = property;
                break;
            }
        }

        return returnProperty;
    }

    public List<Property> getValhallaProperties(List<String> valhallaCodes) {
        // Uses the same matching, ordering and duplicate rules as getMarshaProperties, applied to
        // valhalla codes.
        List<Property> list = new ArrayList<>();

        if (properties != null) {
            for (String valhallaCode : valhallaCodes) {
                for (Property property : this.properties) {
                    if (StringUtils.equalsIgnoreCase(property.getValhallaCode(), valhallaCode)) {
                        list.add(property);
                    }
                }
            }
        }
        return list;
    }

    public Property getValhallaProperty(String valhallaCode) {
        // Only the first match is returned; later properties with the same code are ignored.
        Property returnProperty = null;
        if (properties == null) return returnProperty;

        for (Property property : this.properties) {
            if (StringUtils.equalsIgnoreCase(property.getValhallaCode(), valhallaCode)) {
                returnProperty = property;
                break;
            }
        }

        return returnProperty;
    }

    /**
     * Passed in a valhallaCode, return the Migrated flag for the Property associated to it
     * @param valhallaCode  valhalla code
     * @return  isMigrated of Property
     */
    public boolean isValhallaPropertyMigrated(String valhallaCode) {
        Property property = getValhallaProperty(valhallaCode);
        // An unknown code gives false, the same result as a property whose flag is "N".
        return property != null ? property.isMigrated() : false;
    }

    public boolean isMarshaPropertyMigrated(String marshaCode) {
        // Applies the same rule by marsha code; an unknown code gives false.
        Property property = getMarshaProperty(marshaCode);
        return property != null ? property.isMigrated() : false;
    }
    //endregion
}
