/*
 * Loads the list of offline properties from a UTF-16 raw resource when constructed, keeping only
 * the entries whose test indicator is "N". It then answers location queries in the current
 * language. Each find method returns a new OfflineProperties that holds the matching subset and
 * the same language code, so filters can be chained, for example by country and then by state. The
 * name getters collect distinct non-empty localized names.
 */
package com.draneria.shared.model;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.shared.AppResources;
import com.draneria.shared.tools.HtmlUtils;
import com.draneria.shared.tools.LocaleUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineProperties {

    private static final String JSON_OFFLINE_PROPERTIES = "offlineProperties";

    private List<OfflineProperty> mOfflineProperties;
    private String mLanguageCode;

    /**
     * The language code is captured once here. Every later lookup uses it, even if the locale
     * changes afterwards.
     */
    public OfflineProperties(Context context) {
        mOfflineProperties = new ArrayList<OfflineProperty>();
        mLanguageCode = LocaleUtils.getLanguageCode();
        String s = HtmlUtils.readResource(context, AppResources.raw.offline_properties, "UTF-16");
        // A missing or empty resource leaves the list empty. A JSON error stops parsing, and the
        // entries added before it are kept.
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject pending = new JSONObject(s);
                JSONArray array = pending.getJSONArray(JSON_OFFLINE_PROPERTIES);
                for (int i = 0; i < array.length(); i++) {
                    OfflineProperty property = new OfflineProperty(array.getJSONObject(i));
                    if (TextUtils.equals(property.getTestPropInd(), "N")) {
                        mOfflineProperties.add(property);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The given list is copied, so a filtered instance does not share its list with the source.
     */
    private OfflineProperties(List<OfflineProperty> properties, String languageCode) {
        mOfflineProperties = new ArrayList<OfflineProperty>();
        mOfflineProperties.addAll(properties);
        mLanguageCode = languageCode;
    }

    public OfflineProperties findPropertiesByCity(String city) {
        List<OfflineProperty> p = new ArrayList<OfflineProperty>();
        for (OfflineProperty op : mOfflineProperties) {
            // This is an exact match against the city name for mLanguageCode, and TextUtils.equals
            // treats two nulls as equal. As a result, a null city selects the properties that have
            // no city in that language.
            if (TextUtils.equals(city, op.getCity(mLanguageCode))) {
                p.add(op);
            }
        }
        return new OfflineProperties(p, mLanguageCode);
    }

    public OfflineProperties findPropertiesByCountry(String country) {
        List<OfflineProperty> p = new ArrayList<OfflineProperty>();
        for (OfflineProperty op : mOfflineProperties) {
            if (TextUtils.equals(country, op.getCountry(mLanguageCode))) {
                p.add(op);
            }
        }
        return new OfflineProperties(p, mLanguageCode);
    }

    public OfflineProperties findPropertiesByState(String state) {
        List<OfflineProperty> p = new ArrayList<OfflineProperty>();
        for (OfflineProperty op : mOfflineProperties) {
            if (TextUtils.equals(state, op.getState(mLanguageCode))) {
                p.add(op);
            }
        }
        return new OfflineProperties(p, mLanguageCode);
    }

    public List<String> getCityNames() {
        // The HashSet removes duplicate names, so the returned list has no repeats, but its order
        // is not defined.
        Set<String> names = new HashSet<String>();
        for (OfflineProperty offlineProperty : mOfflineProperties) {
            String name = offlineProperty.getCity(mLanguageCode);
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return new ArrayList<String>(names);
    }

    public List<String> getCountryNames() {
        Set<String> names = new HashSet<String>();
        for (OfflineProperty offlineProperty : mOfflineProperties) {
            String name = offlineProperty.getCountry(mLanguageCode);
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return new ArrayList<String>(names);
    }

    public List<String> getStateNames() {
        Set<String> names = new HashSet<String>();
        for (OfflineProperty offlineProperty : mOfflineProperties) {
            String name = offlineProperty.getState(mLanguageCode);
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return new ArrayList<String>(names);
    }

    /**
     * Returns a copy, so changes the caller makes to the list do not affect this instance.
     */
    public List<OfflineProperty> toList() {
        return new ArrayList<OfflineProperty>(mOfflineProperties);
    }
}
