/*
 * Keeps a list of SMS permission opt-ins, each a permission id with a "Y"/"N" flag, and moves it
 * between a Parcel and outgoing JSON. The outer list is created on demand by
 * getSmsPermissionOptIn, which the Parcel constructor, writeToParcel, generateOutgoingJSON and
 * hasOptIns all go through. addSmsPermissionOptIn keeps at most one entry per id, comparing ids
 * case-insensitively. The nested class reads an entry from a Cursor row, a Parcel or plain values,
 * and writes it to ContentValues, JSON or a Parcel.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.provider.SharedProviderContract.UserTables.SmsPermissionTable.SmsPermissionColumns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPGSmsPermissionOptIns implements Parcelable {
    public static final Parcelable.Creator<SPGSmsPermissionOptIns> CREATOR = new Creator<SPGSmsPermissionOptIns>() {

        @Override
        public SPGSmsPermissionOptIns createFromParcel(Parcel source) {
            return new SPGSmsPermissionOptIns(source);
        }

        @Override
        public SPGSmsPermissionOptIns[] newArray(int size) {
            return new SPGSmsPermissionOptIns[size];
        }
    };
    private static final String JSON_SMS_PERMISSION_OPT_IN = "sMSPermissionOptIn";
    /**
     * Null until the first call to getSmsPermissionOptIn or addSmsPermissionOptIn.
     */
    private List<SPGSmsPermissionOptIn> smsPermissionOptIn;

    public SPGSmsPermissionOptIns() {
    }

    /**
     * The getter creates an empty list first, so readTypedList has a list to fill.
     */
    private SPGSmsPermissionOptIns(Parcel p) {
        p.readTypedList(getSmsPermissionOptIn(), SPGSmsPermissionOptIn.CREATOR);
    }

    /**
     * Makes a deep copy in which each entry is a new object; a null source, or a source with a
     * null list, leaves this list null until the getter creates it.
     */
    public SPGSmsPermissionOptIns(SPGSmsPermissionOptIns copy) {
        if (copy != null && copy.smsPermissionOptIn != null) {
            this.smsPermissionOptIn = new ArrayList<SPGSmsPermissionOptIn>(copy.smsPermissionOptIn.size());
            for (SPGSmsPermissionOptIn o : copy.smsPermissionOptIn) {
                this.smsPermissionOptIn.add(new SPGSmsPermissionOptIn(o));
            }
        }
    }

    /**
     * An entry with a null id is ignored. An entry whose id matches an existing one
     * case-insensitively replaces it in place, so "abc" replaces "ABC" and keeps its position; any
     * other entry is appended at the end. The argument itself must not be null.
     */
    public void addSmsPermissionOptIn(SPGSmsPermissionOptIn in) {
        String id = in.permissionId;
        if (id != null) {
            if (getSmsPermissionOptIn() == null) {
                smsPermissionOptIn = new ArrayList<SPGSmsPermissionOptIn>();
            }

            // Replace an existing entry with the same permission id
            for (int i = 0; i < smsPermissionOptIn.size(); i++) {
                if (id.equalsIgnoreCase(smsPermissionOptIn.get(i).permissionId)) {
                    smsPermissionOptIn.set(i, in);
                    return;
                }
            }
            smsPermissionOptIn.add(in);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An empty list gives {"sMSPermissionOptIn": []}, with one JSON object per entry in list
     * order.
     */
    public JSONObject generateOutgoingJSON() throws JSONException {
        JSONObject out = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (SPGSmsPermissionOptIn in : getSmsPermissionOptIn()) {
            jsonArray.put(in.generateOutgoingJSON());
        }
        out.put(JSON_SMS_PERMISSION_OPT_IN, jsonArray);
        return out;
    }

    public List<SPGSmsPermissionOptIn> getSmsPermissionOptIn() {
        if (smsPermissionOptIn == null) {
            smsPermissionOptIn = new ArrayList<SPGSmsPermissionOptIn>();
        }
        return smsPermissionOptIn;
    }

    /**
     * True when any entry exists, whether its flag is "Y" or "N".
     */
    public boolean hasOptIns() {
        return !getSmsPermissionOptIn().isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The getter is used here, so the list is never written as null and the Parcel constructor
        // always reads a list back.
        dest.writeTypedList(getSmsPermissionOptIn());
    }

    public static class SPGSmsPermissionOptIn implements Parcelable, Serializable {
        public static final Creator<SPGSmsPermissionOptIn> CREATOR = new Creator<SPGSmsPermissionOptIn>() {

            @Override
            public SPGSmsPermissionOptIn createFromParcel(Parcel source) {
                return new SPGSmsPermissionOptIn(source);
            }

            @Override
            public SPGSmsPermissionOptIn[] newArray(int size) {
                return new SPGSmsPermissionOptIn[size];
            }
        };

        private static final String JSON_OPT_IN = "optIn";
        private static final String JSON_PERMISSION_ID = "permissionId";
        private static final Logger log = LoggerFactory.getLogger(SPGSmsPermissionOptIn.class);
        /**
         * Holds "Y" or "N" when built from a boolean; the other constructors store whatever string
         * they are given.
         */
        private String optIn;
        private String permissionId;

        /**
         * Reads the id and flag columns of the cursor's current row by name, matching the column
         * names that getContentValues writes.
         */
        public SPGSmsPermissionOptIn(Cursor c) {
            permissionId = c.getString(c.getColumnIndex(SmsPermissionColumns.PERMISSION_ID.toString()));
            optIn = c.getString(c.getColumnIndex(SmsPermissionColumns.OPT_IN.toString()));
        }

        private SPGSmsPermissionOptIn(Parcel p) {
            permissionId = p.readString();
            optIn = p.readString();
        }

        /**
         * A null source leaves both fields null.
         */
        SPGSmsPermissionOptIn(SPGSmsPermissionOptIn copy) {
            if (copy != null) {
                this.permissionId = copy.permissionId;
                this.optIn = copy.optIn;
            }
        }

        public SPGSmsPermissionOptIn(String id, String optIn) {
            this.permissionId = id;
            this.optIn = optIn;
        }

        public SPGSmsPermissionOptIn(String id, boolean optIn) {
            this.optIn = optIn ? "Y" : "N";
            this.permissionId = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public JSONObject generateOutgoingJSON() throws JSONException {
            JSONObject out = new JSONObject();
            out.put(JSON_PERMISSION_ID, permissionId);
            out.put(JSON_OPT_IN, optIn);
            return out;
        }

        public ContentValues getContentValues() {
            ContentValues values = new ContentValues();
            values.put(SmsPermissionColumns.OPT_IN.toString(), optIn);
            values.put(SmsPermissionColumns.PERMISSION_ID.toString(), permissionId);
            return values;
        }

        /**
         * Parses the id as a number, falling back to 0 on failure; for example "42" gives 42,
         * while "abc" or a null id gives 0 and logs a warning.
         */
        public long getLongPermissionId() {
            long ret = 0;
            try {
                ret = Long.parseLong(permissionId);
            } catch (NumberFormatException e) {
                log.warn("Couldn't parse the permission id");
            }
            return ret;
        }

        /**
         * Only "Y" or "y" counts as opted in, so "N", null and any other text give false.
         */
        public boolean isOptIn() {
            return "Y".equalsIgnoreCase(optIn);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here, id then flag, must match the Parcel constructor.
            dest.writeString(permissionId);
            dest.writeString(optIn);
        }
    }
}
