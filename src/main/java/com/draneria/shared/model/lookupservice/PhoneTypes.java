/*
 * Holds the phone types, as code and description pairs, from the lookup JSON's phones section and
 * carries them through an Android Parcel. The JSON constructor reads the "types" array entry by
 * entry and skips entries that fail. writeToParcel and the Parcel constructor write and read the
 * same typed list, so their formats must stay in step.
 */
package com.draneria.shared.model.lookupservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneTypes implements Parcelable {
    private static final Logger log = LoggerFactory.getLogger(PhoneTypes.class);

    private static final String JSON_TYPES = "types";
    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * The keys every entry must supply. getString throws if either is missing, and that entry is
     * dropped.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_CODE, JSON_DESCRIPTION};

    /**
     * Replaces the initialised empty list with the one read back from the parcel, in the order
     * writeToParcel wrote it.
     */
    protected PhoneTypes(Parcel in) {
        mPhoneTypes = in.createTypedArrayList(PhoneType.CREATOR);
    }

    /**
     * Copies the given elements into this object's own list. Null gives an empty list.
     */
    public PhoneTypes(ArrayList<PhoneType> phoneTypes) {
        if (phoneTypes != null) {
            mPhoneTypes.addAll(phoneTypes);
        }
    }

    /**
     * Java runs the mPhoneTypes initialiser before this body, so clear works on an empty list. A
     * missing "types" array throws out of the constructor, while a bad entry is logged and
     * skipped. Example: three entries where the second lacks a description yield a list of two.
     */
    public PhoneTypes(JSONObject jsonObject) throws JSONException {
        mPhoneTypes.clear();
        JSONArray types = jsonObject.getJSONArray(JSON_TYPES);
        for (int i = 0; i < types.length(); i++) {
            try {
                PhoneType phoneType = new PhoneType();
                JSONObject typeJSon = types.getJSONObject(i);

                phoneType.mCode = typeJSon.getString(JSON_CODE);
                phoneType.mDescription = typeJSon.getString(JSON_DESCRIPTION);

                mPhoneTypes.add(phoneType);
            } catch (JSONException e) {
                log.error("SpgFrequentFlyerPrograms constructor failed", e);
            }
        }
    }

    private ArrayList<PhoneType> mPhoneTypes = new ArrayList<>();

    public static class PhoneType implements Parcelable {
        private String mCode, mDescription;

        /**
         * Reads the code, then the description, matching the order writeToParcel uses.
         */
        protected PhoneType(Parcel in) {
            mCode = in.readString();
            mDescription = in.readString();
        }

        public PhoneType() {
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCode);
            dest.writeString(mDescription);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PhoneType> CREATOR = new Creator<PhoneType>() {
            @Override
            public PhoneType createFromParcel(Parcel in) {
                return new PhoneType(in);
            }

            @Override
            public PhoneType[] newArray(int size) {
                return new PhoneType[size];
            }
        };

        public String getCode() {
            return mCode;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mPhoneTypes);
    }

    /**
     * Returns the live list, not a copy. Changes made through it show up in this object and in
     * later parcels.
     */
    public ArrayList<PhoneType> getPhoneTypeList() {
        return mPhoneTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneTypes> CREATOR = new Creator<PhoneTypes>() {
        @Override
        public PhoneTypes createFromParcel(Parcel in) {
            return new PhoneTypes(in);
        }

        @Override
        public PhoneTypes[] newArray(int size) {
            return new PhoneTypes[size];
        }
    };
}
