/*
 * The common base of the entities parsed from the preferences JSON. The JSON constructor and
 * updateFromJson both apply only the keys present in the object. The Parcel constructor and
 * writeToParcel move the eight fields in one fixed order. compareTo sorts entities by viewOrder,
 * and getAllKeys starts the set of preference ids that subclasses may extend. Subclasses call the
 * matching protected constructor and handle their own fields.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashSet;

/**
 * The fields that every object of the preferences JSON has: its id and texts, and the order it
 * is shown in. Entities sort by that order.
 */
public abstract class SPGPrefEntity implements Parcelable, Serializable, Comparable<SPGPrefEntity> {

    private static final long serialVersionUID = 1L;

    private static final String JSON_ID = "id";
    private static final String JSON_HEADER = "header";
    private static final String JSON_TEXT = "text";
    private static final String JSON_LABEL = "label";
    private static final String JSON_FOOTER = "footer";
    private static final String JSON_TOOLTIP = "toolTip";
    private static final String JSON_DISPLAY_AS_NEW = "displayAsNew";
    private static final String JSON_VIEW_ORDER = "viewOrder";

    private String id;
    private String header;
    private String text;
    private String label;
    private String footer;
    private String toolTip;
    private boolean displayAsNew;
    /**
     * Stays 0 when the JSON has no viewOrder key, so such entities sort with any others whose
     * order is 0.
     */
    private int viewOrder;

    protected SPGPrefEntity() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected SPGPrefEntity(Parcel in) {
        id = in.readString();
        header = in.readString();
        text = in.readString();
        label = in.readString();
        footer = in.readString();
        toolTip = in.readString();
        // The boolean comes back from the 1 or 0 that writeToParcel writes for it.
        displayAsNew = in.readInt() == 1;
        viewOrder = in.readInt();
    }

    /** Reads this class's own fields; subclasses read theirs in their updateFromJson. */
    protected SPGPrefEntity(JSONObject json) throws JSONException {
        // Calls readEntityFields directly, not updateFromJson, so a subclass's override of
        // updateFromJson does not run from this constructor.
        readEntityFields(json);
    }

    /** Applies the keys present in the JSON; a missing key leaves its field as it was. */
    protected void updateFromJson(JSONObject json) throws JSONException {
        readEntityFields(json);
    }

    /**
     * A key is read only when present, so a partial object leaves the other fields unchanged.
     * getString, getBoolean and getInt throw JSONException when a present value cannot be
     * converted. Fields read before the failing key stay changed.
     */
    private void readEntityFields(JSONObject json) throws JSONException {
        if (json.has(JSON_ID)) {
            id = json.getString(JSON_ID);
        }
        if (json.has(JSON_HEADER)) {
            header = json.getString(JSON_HEADER);
        }
        if (json.has(JSON_TEXT)) {
            text = json.getString(JSON_TEXT);
        }
        if (json.has(JSON_LABEL)) {
            label = json.getString(JSON_LABEL);
        }
        if (json.has(JSON_FOOTER)) {
            footer = json.getString(JSON_FOOTER);
        }
        if (json.has(JSON_TOOLTIP)) {
            toolTip = json.getString(JSON_TOOLTIP);
        }
        if (json.has(JSON_DISPLAY_AS_NEW)) {
            displayAsNew = json.getBoolean(JSON_DISPLAY_AS_NEW);
        }
        if (json.has(JSON_VIEW_ORDER)) {
            viewOrder = json.getInt(JSON_VIEW_ORDER);
        }
    }

    /** The keys of the preferences that this entity and its parts stand for: here its own id. */
    public HashSet<String> getAllKeys() {
        // A new set is built on each call: empty when id is null, one element otherwise.
        HashSet<String> keys = new HashSet<String>();
        if (id != null) {
            keys.add(id);
        }
        return keys;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public String getFooter() {
        return footer;
    }

    public String getToolTip() {
        return toolTip;
    }

    public boolean isDisplayAsNew() {
        return displayAsNew;
    }

    public int getViewOrder() {
        return viewOrder;
    }

    @Override
    public int compareTo(SPGPrefEntity other) {
        // Compares the two values instead of subtracting them, so extreme viewOrder values cannot
        // overflow. For example, 2 against 5 gives -1 and 5 against 5 gives 0. Entities with the
        // same viewOrder compare as equal even when their ids differ.
        return viewOrder < other.viewOrder ? -1 : (viewOrder == other.viewOrder ? 0 : 1);
    }

    @Override
    public String toString() {
        return "ID: " + id + "\nText: " + text + "\nViewOrder: " + viewOrder + "\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(header);
        dest.writeString(text);
        dest.writeString(label);
        dest.writeString(footer);
        dest.writeString(toolTip);
        dest.writeInt(displayAsNew ? 1 : 0);
        dest.writeInt(viewOrder);
    }
}
