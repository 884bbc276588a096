/*
 * Wraps one database row of property data, reading and writing each attribute as a named column in
 * the inherited mContentValues. Most getters and setters map one-to-one onto a column, while three
 * attributes are reshaped: local names are stored as a JSON string via Gson, phones as one
 * comma-joined string, and the image size and focal point maps as two columns each, keyed by the
 * w/h and x/y constants.
 */
package com.pelridor.mrt.core.persistence.offline_property_mgmt.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelridor.mrt.core.persistence.DatabaseTableRow;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PropertyInfoRow extends DatabaseTableRow {
    /**
     * These keys link the two-column focal point and size storage to the maps that getImageFP,
     * getImageSize and their setters exchange.
     */
    public static final String KEY_IMAGE_FP_X = "x";
    public static final String KEY_IMAGE_FP_Y = "y";
    public static final String KEY_WIDTH = "w";
    public static final String KEY_HEIGHT = "h";
    public static final String COMMA = ",";

    public String getCity() {
        return mContentValues.getAsString("city");
    }

    public String getTimeZone() {
        return mContentValues.getAsString("time_zone");
    }

    public String getOpenDate() {
        return mContentValues.getAsString("open_date");
    }

    public String getLatitude() {
        return mContentValues.getAsString("latitude");
    }

    public String getLongitude() {
        return mContentValues.getAsString("longitude");
    }

    public String getCategory() {
        return mContentValues.getAsString("category");
    }

    /**
     * Parses the stored JSON back into a map, or returns null when the column is null or empty;
     * malformed JSON makes Gson throw JsonSyntaxException.
     */
    public Map<String, String> getLocalNames() {
        String data = mContentValues.getAsString("local_names");
        if (StringUtils.isNotEmpty(data)) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            return gson.fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return null;
    }

    public String getBrand() {
        return mContentValues.getAsString("brand");
    }

    public String getImageColor() {
        return mContentValues.getAsString("image_color");
    }

    public Map<String, String> getImageFP() {
        // Always returns a new map holding both keys, whose values are null when the columns are
        // unset, so callers never get a null map here.
        Map<String, String> map = new HashMap<String, String>();
        map.put(PropertyInfoRow.KEY_IMAGE_FP_X, mContentValues.getAsString("image_fp_x"));
        map.put(PropertyInfoRow.KEY_IMAGE_FP_Y, mContentValues.getAsString("image_fp_y"));
        return map;
    }

    public String getRegion() {
        return mContentValues.getAsString("region");
    }

    public String getCountryCode() {
        return mContentValues.getAsString("country_code");
    }

    public String getName() {
        return mContentValues.getAsString("name");
    }

    public List<String> getPhones() {
        String phones = mContentValues.getAsString("phones");
        if (StringUtils.isNotEmpty(phones)) {
            // Splitting on the comma undoes setPhones, e.g. "123,456" gives [123, 456]; the list
            // from Arrays.asList is fixed size, so add or remove throws.
            List<String> phoneList = Arrays.asList(phones.split(COMMA));
            return phoneList;
        } else {
            return null;
        }
    }

    public String getImageUrl() {
        return mContentValues.getAsString("image_url");
    }

    public Map<String, String> getImageSize() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(PropertyInfoRow.KEY_WIDTH, mContentValues.getAsString("image_size_width"));
        map.put(PropertyInfoRow.KEY_HEIGHT, mContentValues.getAsString("image_size_height"));
        return map;
    }

    public void setCity(String city) {
        mContentValues.put("city", city);
    }

    public void setTimeZone(String timeZone) {
        mContentValues.put("time_zone", timeZone);
    }

    public void setOpenDate(String openDate) {
        mContentValues.put("open_date", openDate);
    }

    public void setLatitude(String latitude) {
        mContentValues.put("latitude", latitude);
    }

    public void setLongitude(String longitude) {
        mContentValues.put("longitude", longitude);
    }

    public void setCategory(String category) {
        mContentValues.put("category", category);
    }

    public void setLocalNames(Map<String, String> localNames) {
        // HTML escaping is disabled so characters such as < or = are stored literally rather than
        // as unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String gsonString = gson.toJson(localNames);
        mContentValues.put("local_names", gsonString);
    }

    public void setLocalNames(String localNames) {
        // Stores the string as given, unchecked, so getLocalNames throws on anything Gson cannot
        // parse into a string map.
        mContentValues.put("local_names", localNames);
    }

    public void setBrand(String brand) {
        mContentValues.put("brand", brand);
    }

    public void setImageColor(String imageColor) {
        mContentValues.put("image_color", imageColor);
    }

    public void setImageFP(Map<String, String> map) {
        // A null map leaves both columns untouched rather than clearing them; a map missing a key
        // stores null for that column.
        if (map != null) {
            mContentValues.put("image_fp_x", map.get(KEY_IMAGE_FP_X));
            mContentValues.put("image_fp_y", map.get(KEY_IMAGE_FP_Y));
        }
    }

    public void setRegion(String region) {
        mContentValues.put("region", region);
    }

    public void setCountryCode(String countryCode) {
        mContentValues.put("country_code", countryCode);
    }

    public void setName(String name) {
        mContentValues.put("name", name);
    }

    /**
     * Appends a comma after each number then drops the last character, e.g. [a, b] becomes "a,b";
     * an empty list stores an empty string and a null list stores nothing.
     */
    public void setPhones(List<String> phones) {
        String phoneList = "";
        if (phones != null) {
            for (String phone : phones) {
                phoneList += phone;
                phoneList += COMMA;
            }
            if (StringUtils.isNotEmpty(phoneList)) {
                phoneList = phoneList.substring(0, phoneList.length() - 1);
            }
            mContentValues.put("phones", phoneList);
        }
    }

    public void setPhones(String phones) {
        mContentValues.put("phones", phones);
    }

    public void setImageUrl(String imageURL) {
        mContentValues.put("image_url", imageURL);
    }

    public void setImageSize(Map<String, String> map) {
        if (map != null) {
            mContentValues.put("image_size_width", map.get(KEY_WIDTH));
            mContentValues.put("image_size_height", map.get(KEY_HEIGHT));
        }
    }

    /**
     * PropertyInfoManager keys its maps and its image URL update on this column.
     */
    public void setMarshaCode(String marshaCode) {
        mContentValues.put("marsha_code", marshaCode);
    }

    public String getMarshaCode() {
        return mContentValues.getAsString("marsha_code");
    }
}
