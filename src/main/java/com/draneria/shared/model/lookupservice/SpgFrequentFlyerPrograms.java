/*
 * Holds the frequent flyer programs, as id and name pairs, read from the lookup JSON's
 * "frequentFlyerPrograms" array, and carries them through an Android Parcel. The JSON constructor
 * keeps the array's order and skips entries that cannot be read. writeToParcel and the Parcel
 * constructor move the same typed list, and the nested program type must read its fields in the
 * order it writes them.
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

public class SpgFrequentFlyerPrograms implements Parcelable {
    private static final Logger log = LoggerFactory.getLogger(SpgFrequentFlyerPrograms.class);

    private static final String JSON_FREQUENT_FLYER_PROGRAMS = "frequentFlyerPrograms";
    private static final String JSON_ID = "id";
    private static final String JSON_NAME = "name";

    /**
     * The keys each entry needs. getString throws for either if missing, so that entry is dropped.
     */
    public static final String[] CRITICAL_ITEMS = {JSON_ID, JSON_NAME};

    /**
     * Replaces the initialised empty list with the programs read from the parcel, in written
     * order.
     */
    protected SpgFrequentFlyerPrograms(Parcel in) {
        mFrequentFlyerPrograms = in.createTypedArrayList(FrequentFlyerProgram.CREATOR);
    }

    /**
     * Takes the root lookup object. getJSONArray throws before any entry is read if the array is
     * missing. Each bad entry is logged and skipped. Example: [{id, name}, {id}] yields a list of
     * one.
     */
    public SpgFrequentFlyerPrograms(JSONObject jsonObject) throws JSONException {
        JSONArray frequentFlyerPrograms = jsonObject.getJSONArray(JSON_FREQUENT_FLYER_PROGRAMS);
        mFrequentFlyerPrograms.clear();
        for (int i = 0; i < frequentFlyerPrograms.length(); i++) {
            try {
                FrequentFlyerProgram frequentFlyerProgram = new FrequentFlyerProgram();
                JSONObject typeJSon = frequentFlyerPrograms.getJSONObject(i);

                frequentFlyerProgram.mId = typeJSon.getString(JSON_ID);
                frequentFlyerProgram.mName = typeJSon.getString(JSON_NAME);

                mFrequentFlyerPrograms.add(frequentFlyerProgram);
            } catch (JSONException e) {
                log.error("SpgFrequentFlyerPrograms constructor failed", e);
            }
        }
    }

    /**
     * Initialised at declaration, which Java runs before either constructor body.
     */
    private ArrayList<FrequentFlyerProgram> mFrequentFlyerPrograms = new ArrayList<FrequentFlyerProgram>();

    public static class FrequentFlyerProgram implements Parcelable {
        private String mId;
        private String mName;

        /**
         * Reads the id, then the name, matching writeToParcel.
         */
        protected FrequentFlyerProgram(Parcel in) {
            mId = in.readString();
            mName = in.readString();
        }

        public FrequentFlyerProgram() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mId);
            dest.writeString(mName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FrequentFlyerProgram> CREATOR = new Creator<FrequentFlyerProgram>() {
            @Override
            public FrequentFlyerProgram createFromParcel(Parcel in) {
                return new FrequentFlyerProgram(in);
            }

            @Override
            public FrequentFlyerProgram[] newArray(int size) {
                return new FrequentFlyerProgram[size];
            }
        };

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mFrequentFlyerPrograms);
    }

    /**
     * Returns the live list, so changes made through it alter this object and any later parcel.
     */
    public ArrayList<FrequentFlyerProgram> getFrequentFlyerProgramList() {
        return mFrequentFlyerPrograms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpgFrequentFlyerPrograms> CREATOR = new Creator<SpgFrequentFlyerPrograms>() {
        @Override
        public SpgFrequentFlyerPrograms createFromParcel(Parcel in) {
            return new SpgFrequentFlyerPrograms(in);
        }

        @Override
        public SpgFrequentFlyerPrograms[] newArray(int size) {
            return new SpgFrequentFlyerPrograms[size];
        }
    };

}
