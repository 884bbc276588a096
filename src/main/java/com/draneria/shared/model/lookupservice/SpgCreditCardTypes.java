/*
 * Holds the credit card types from the lookup JSON as an ordered list plus a code-to-type map, and
 * passes them through an Android Parcel. Both constructors fill the list and build the map from
 * the same entries. Only the list is parcelled, and the Parcel constructor rebuilds the map from
 * it when reading back. Nested CreditCardType objects parcel their code and description in a fixed
 * order.
 */
package com.draneria.shared.model.lookupservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpgCreditCardTypes implements Parcelable {
    private static final Logger log = LoggerFactory.getLogger(SpgCreditCardTypes.class);

    private static final String JSON_CREDIT_CARD_TYPES = "creditCardTypes";
    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * The keys each entry must supply. getString throws when either is missing, and that entry is
     * skipped.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_CODE, JSON_DESCRIPTION};

    public static class CreditCardType implements Parcelable {
        private String mCode, mDescription;

        /**
         * Reads the code, then the description, matching the order writeToParcel writes them.
         */
        protected CreditCardType(Parcel in) {
            mCode = in.readString();
            mDescription = in.readString();
        }

        public CreditCardType() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCode);
            dest.writeString(mDescription);
        }

        public static final Creator<CreditCardType> CREATOR = new Creator<CreditCardType>() {
            @Override
            public CreditCardType createFromParcel(Parcel in) {
                return new CreditCardType(in);
            }

            @Override
            public CreditCardType[] newArray(int size) {
                return new CreditCardType[size];
            }
        };

        public String getCode() {
            return mCode;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    /**
     * Expects the root lookup object and reads its "creditCardTypes" array; a missing array throws
     * out of the constructor. Entries missing code or description are logged and skipped. The list
     * and map are still empty here, because field initialisers run first.
     */
    public SpgCreditCardTypes(JSONObject jsonObject) throws JSONException {
        mCreditCardTypes.clear();
        mCodeToTypeMap.clear();
        JSONArray creditCardTypes = jsonObject.getJSONArray(JSON_CREDIT_CARD_TYPES);
        for (int i = 0; i < creditCardTypes.length(); i++) {
            try {
                CreditCardType creditCardType = new CreditCardType();
                JSONObject creditCardTypeJson = creditCardTypes.getJSONObject(i);

                creditCardType.mCode = creditCardTypeJson.getString(JSON_CODE);
                creditCardType.mDescription = creditCardTypeJson.getString(JSON_DESCRIPTION);

                mCreditCardTypes.add(creditCardType);
                // For duplicate codes the list keeps both entries but the map keeps the later one.
                // Example: two entries with code X give a list of two, and getType("X") returns
                // the second.
                mCodeToTypeMap.put(creditCardType.mCode, creditCardType);
            } catch (JSONException e) {
                log.error("SpgCreditCardTypes constructor failed", e);
            }
        }
    }

    /**
     * Fields are initialised before this body, so mCodeToTypeMap already exists. Only the list
     * comes from the parcel.
     */
    protected SpgCreditCardTypes(Parcel in) {
        mCreditCardTypes = in.createTypedArrayList(CreditCardType.CREATOR);
        // The code lookup map is rebuilt from the parcelled list
        for (CreditCardType creditCardType : mCreditCardTypes) {
            mCodeToTypeMap.put(creditCardType.mCode, creditCardType);
        }
    }

    /**
     * Kept in input order; getCreditCardTypeList exposes it.
     */
    private ArrayList<CreditCardType> mCreditCardTypes = new ArrayList<>();
    /**
     * Built only inside the constructors, so entries added later through the returned list are not
     * mapped.
     */
    private HashMap<String, CreditCardType> mCodeToTypeMap = new HashMap<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map is not written; the Parcel constructor rebuilds it from this list.
        dest.writeTypedList(mCreditCardTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpgCreditCardTypes> CREATOR = new Creator<SpgCreditCardTypes>() {
        @Override
        public SpgCreditCardTypes createFromParcel(Parcel in) {
            return new SpgCreditCardTypes(in);
        }

        @Override
        public SpgCreditCardTypes[] newArray(int size) {
            return new SpgCreditCardTypes[size];
        }
    };

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CreditCardType> getCreditCardTypeList() {
        return mCreditCardTypes;
    }

    /**
     * Returns null when no parsed entry has this code.
     */
    public CreditCardType getType(String code) {
        return mCodeToTypeMap.get(code);
    }

}
