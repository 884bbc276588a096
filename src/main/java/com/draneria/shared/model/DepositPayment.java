/*
 * Builds a deposit record from a JSON object and carries it between Android components through a
 * Parcel. The JSON constructor fills only the fields whose keys are present and leaves the rest at
 * null, 0 or false. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.draneria.shared.tools.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents deposit data parsed from JSON.
 *
 */
public class DepositPayment implements Parcelable, Serializable {
    private String type;
    private String roomTypeCode;
    private String policyCode;
    private String cancelPenaltyDescription;
    private DateTime deadline;
	private int amount;
	private int percent;
	private boolean taxInclusive;
	private String depositPolicyDesc;

    public static final Parcelable.Creator<DepositPayment> CREATOR = new Parcelable.Creator<DepositPayment>() {
        public DepositPayment createFromParcel(Parcel in) {
            return new DepositPayment(in);
        }

        public DepositPayment[] newArray(int size) {
            return new DepositPayment[size];
        }
    };
    
    /**
     * Each key is read only if present. A present value that cannot be converted, such as a
     * "deadline" that is not an array, makes the getter throw JSONException out of the
     * constructor.
     */
    public DepositPayment(JSONObject deposit) throws JSONException {
        if (deposit.has("type")) {
            type = deposit.getString("type");
        }

        if (deposit.has("roomTypeCode")) {
            roomTypeCode = deposit.getString("roomTypeCode");
        }

        if (deposit.has("policyCode")) {
        	policyCode = deposit.getString("policyCode");
        }

        if (deposit.has("cancelPenaltyDescription")) {
        	cancelPenaltyDescription = deposit.getString("cancelPenaltyDescription");
        }
        
        // Only the first entry of the "deadline" array is used, and only its "absoluteDeadline"
        // text. An empty array, or a first entry without that key, leaves deadline null, and the
        // cast throws ClassCastException if that entry is not an object.
        if (deposit.has("deadline")) {
			JSONArray deadlines = deposit.getJSONArray("deadline");
			if (deadlines.length() > 0) {
				JSONObject deadlineObj = (JSONObject) deadlines.get(0);
				if (deadlineObj.has("absoluteDeadline")) {
					deadline = DateUtils.parseAbsoluteDeadline(deadlineObj.getString("absoluteDeadline"));
				}
			}	
        }
        
        // amount, percent, taxInclusive and depositPolicyDesc all come from the nested
        // "amountPercent" object, and each keeps its default when its key is missing there.
        if (deposit.has("amountPercent")) {
			JSONObject amountPercent = deposit.getJSONObject("amountPercent");
			if (amountPercent.has("amount")) {
				amount = amountPercent.getInt("amount");
			}
			if (amountPercent.has("percent")) {
				percent = amountPercent.getInt("percent");
			}
			if (amountPercent.has("taxInclusive")) {
				taxInclusive = amountPercent.getBoolean("taxInclusive");
			}
			if (amountPercent.has("depositPolicyDesc")) {
				depositPolicyDesc = amountPercent.getString("depositPolicyDesc");
			}
        }
    }

    public DepositPayment(Parcel in) {
        this.type = in.readString();
        this.roomTypeCode = in.readString();
        this.policyCode = in.readString();
        this.cancelPenaltyDescription = in.readString();
        // A null deadline is written as 0, so 0 is read back as null.
        long deadlineMillis = in.readLong();
        this.deadline = deadlineMillis != 0 ? new DateTime(deadlineMillis) : null;
        this.amount = in.readInt();
        this.percent = in.readInt();
        // Any stored value other than 1 reads as false, and writeToParcel stores only 1 or 0.
        this.taxInclusive = (in.readInt() == 1) ? true : false;
        this.depositPolicyDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(type);
    	dest.writeString(roomTypeCode);
    	dest.writeString(policyCode);
    	dest.writeString(cancelPenaltyDescription);
    	// Must stay in step with the Parcel constructor: four strings, the deadline as epoch
    	// millis, two ints, the flag as an int, then the policy text.
    	dest.writeLong(deadline != null ? deadline.getMillis() : 0);
    	dest.writeInt(amount);
    	dest.writeInt(percent);
    	dest.writeInt(taxInclusive ? 1 : 0);
    	dest.writeString(depositPolicyDesc);
    }

}
