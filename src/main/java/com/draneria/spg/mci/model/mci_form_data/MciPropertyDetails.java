/*
 * Property section of the form: id, name, brand, green choice flag, keyless participation level
 * and check-in/out times, built from JSON or a Parcel. Only propName and brandCode are mandatory.
 * If either is absent, the JSON constructor throws JSONException, which aborts MciFormData
 * parsing. Every other key falls back to 0, false or an empty string.
 */
package com.draneria.spg.mci.model.mci_form_data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MciPropertyDetails implements Parcelable {

    /**
     * Names the same two keys that the JSON constructor reads with getString.
     */
    public static String requiredKeys[] = new String[]{"propName", "brandCode"};

    private int propId;
    private String propName;
    private String brandCode;
    private boolean greenChoice;
    private String keylessParticipationLevel;
    private String checkInTime;
    private String checkOutTime;

    public static final Creator<MciPropertyDetails> CREATOR = new Creator<MciPropertyDetails>() {
        @Override
        public MciPropertyDetails createFromParcel(Parcel in) {
            return new MciPropertyDetails(in);
        }

        @Override
        public MciPropertyDetails[] newArray(int size) {
            return new MciPropertyDetails[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, with greenChoice as one byte.
     */
    protected MciPropertyDetails(Parcel in) {
        propId = in.readInt();
        propName = in.readString();
        brandCode = in.readString();
        greenChoice = in.readByte() != 0;
        keylessParticipationLevel = in.readString();
        checkInTime = in.readString();
        checkOutTime = in.readString();
    }

    public MciPropertyDetails(JSONObject jsonObject) throws JSONException {
        // optInt gives 0 when propId is absent or not numeric.
        propId = jsonObject.optInt("propId");
        // getString throws JSONException when the key is absent, which is what makes these two
        // keys required.
        propName = jsonObject.getString("propName");
        brandCode = jsonObject.getString("brandCode");
        greenChoice = jsonObject.optBoolean("greenChoiceInd");
        // optString gives an empty string when the key is absent, so these fields are not null
        // after JSON parsing.
        keylessParticipationLevel = jsonObject.optString("keylessParticipationLevel");
        checkInTime = jsonObject.optString("checkInTime");
        checkOutTime = jsonObject.optString("checkOutTime");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must stay identical to the Parcel constructor; greenChoice is written
     * as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(propId);
        dest.writeString(propName);
        dest.writeString(brandCode);
        dest.writeByte((byte) (greenChoice ? 1 : 0));
        dest.writeString(keylessParticipationLevel);
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
    }

    public int getPropId() {
        return propId;
    }

    public String getPropName() {
        return propName;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }
}
