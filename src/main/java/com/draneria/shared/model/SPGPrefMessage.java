/*
 * Name/value message pair, built from JSON or from a parcel. parseMessages reads the "messages"
 * key of a parent object and accepts either an array or one bare object. The parcel form stores
 * name, then value.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGPrefMessage implements Parcelable, Serializable {

    private String name;
    private String value;

    /**
     * Parcel constructor
     */
    protected SPGPrefMessage(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();

    }

    /**
     * A missing "name" or "value" key leaves that field null.
     */
    public SPGPrefMessage(JSONObject json) throws JSONException {
        if (json.has("name")) {
            setName(json.getString("name"));
        }
        if (json.has("value")) {
            setValue(json.getString("value"));
        }
    }

    public static List<SPGPrefMessage> parseMessages(JSONObject json) throws JSONException {

        // Stays null when the parent has no "messages" key, so callers get null there and an empty
        // list only for an empty array.
        List<SPGPrefMessage> messages = null;

        if (json.has("messages")) {
            messages = new ArrayList<SPGPrefMessage>();

            // Returns null instead of throwing when the value is not an array, which triggers the
            // single-object case below.
            JSONArray opt = json.optJSONArray("messages");

            // this is a special case for a single-entry data set, this json
            // doesn't come in an array, so if the opt fails, create a new array
            // with the single json node
            if (opt == null) {
                opt = new JSONArray().put(json.getJSONObject("messages"));
            }

            // Each array entry must be an object, or getJSONObject throws JSONException.
            for (int i = 0; i < opt.length(); i++) {
                messages.add(new SPGPrefMessage(opt.getJSONObject(i)));
            }
        }
        return messages;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SPGPrefMessage> CREATOR = new ParcelCreator();

    static final class ParcelCreator implements Parcelable.Creator<SPGPrefMessage> {

        public SPGPrefMessage parseParcel(Parcel source) {

            return new SPGPrefMessage(source);
        }

        public SPGPrefMessage[] newTypedArray(int size) {
            return new SPGPrefMessage[size];
        }

        @Override
        public SPGPrefMessage createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public SPGPrefMessage[] newArray(int size) {
            return newTypedArray(size);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay name then value to match the parcel constructor.
        dest.writeString(name);
        dest.writeString(value);

    }
}
