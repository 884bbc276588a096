/*
 * Holds the check-in/check-out section of the form: an approval flag plus lists of arrival and
 * departure options. It is built either from JSON or from a Parcel. The JSON constructor leaves
 * the lists empty when a section is absent, and it logs and skips any single entry whose
 * constructor throws JSONException. The Parcel constructor and writeToParcel handle the flag, then
 * arrivals, then departures in the same order. findArrival and findDeparture return the first
 * entry flagged as selected, and MciFormData uses them to expose the chosen times.
 */
package com.draneria.spg.mci.model.mci_form_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.spg.mci.model.MciArrivalInfo;
import com.draneria.spg.mci.model.MciDepartureInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MciCheckInCheckOut implements Parcelable {
    private static final Logger log = LoggerFactory.getLogger(MciCheckInCheckOut.class);

    private boolean approved24;
    private ArrayList<MciArrivalInfo> arrivals;
    private ArrayList<MciDepartureInfo> departures;

    public static final Creator<MciCheckInCheckOut> CREATOR = new Creator<MciCheckInCheckOut>() {
        @Override
        public MciCheckInCheckOut createFromParcel(Parcel in) {
            return new MciCheckInCheckOut(in);
        }

        @Override
        public MciCheckInCheckOut[] newArray(int size) {
            return new MciCheckInCheckOut[size];
        }
    };

    /**
     * Reads the flag byte, then arrivals, then departures, in the order writeToParcel writes them;
     * the empty lists assigned first are replaced by the typed-list reads.
     */
    protected MciCheckInCheckOut(Parcel in) {
        arrivals = new ArrayList<>();
        departures = new ArrayList<>();
        // Any non-zero byte counts as true, although writeToParcel only writes 0 or 1.
        approved24 = in.readByte() != 0;
        arrivals = in.createTypedArrayList(MciArrivalInfo.CREATOR);
        departures = in.createTypedArrayList(MciDepartureInfo.CREATOR);
    }

    /**
     * A null object, or one lacking the arrivalInfo or departureInfo wrapper or its inner array,
     * yields false and empty lists rather than an error.
     */
    MciCheckInCheckOut(JSONObject jsonObject) {
        arrivals = new ArrayList<>();
        departures = new ArrayList<>();

        if (jsonObject != null) {
            approved24 = jsonObject.optBoolean("your24ApprovedInd", false);

            JSONObject arrivalTimesParent = jsonObject.optJSONObject("arrivalInfo");

            if (arrivalTimesParent != null) {
                JSONArray arrivalTimesJson = arrivalTimesParent.optJSONArray("arrivalInfos");

                if (arrivalTimesJson != null) {

                    for (int i = 0; i < arrivalTimesJson.length(); i++) {
                        try {
                            // optJSONObject(i) passes null for an element that is not an object; a
                            // JSONException from one entry is logged and only that entry is
                            // dropped, so the remaining entries keep their relative order.
                            arrivals.add(new MciArrivalInfo(arrivalTimesJson.optJSONObject(i)));
                        } catch (JSONException e) {
                            log.error("Error parsing arrival info", e);
                        }
                    }
                }
            }

            JSONObject departureTimesParent = jsonObject.optJSONObject("departureInfo");

            if (departureTimesParent != null) {
                JSONArray departureTimesJson = departureTimesParent.optJSONArray("departureInfos");

                if (departureTimesJson != null) {

                    for (int i = 0; i < departureTimesJson.length(); i++) {
                        try {
                            departures.add(new MciDepartureInfo(departureTimesJson.optJSONObject(i)));
                        } catch (JSONException e) {
                            log.error("Error parsing departure info", e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the flag as one byte, 1 for true and 0 for false, which the Parcel constructor
        // reads back with a non-zero test.
        dest.writeByte((byte) (approved24 ? 1 : 0));
        dest.writeTypedList(arrivals);
        dest.writeTypedList(departures);
    }

    boolean isApproved() {
        return approved24;
    }

    ArrayList<MciArrivalInfo> getArrivals() {
        return arrivals;
    }

    ArrayList<MciDepartureInfo> getDepartures() {
        return departures;
    }

    /**
     * Scans in list order and stops at the first match, so later selected entries are ignored;
     * with selected flags [false, true, true] it returns the second entry, and with none selected
     * or an empty list it returns null.
     */
    MciArrivalInfo findArrival() {
        if (getArrivals() != null) {
            for (MciArrivalInfo arrivalInfo : getArrivals()) {
                if (arrivalInfo.getSelected()) {
                    return arrivalInfo;
                }
            }
        }

        return null;
    }

    /**
     * Same first-match rule as findArrival, applied to departures.
     */
    MciDepartureInfo findDeparture() {
        if (getDepartures() != null) {
            for (MciDepartureInfo departureInfo : getDepartures()) {
                if (departureInfo.getSelected()) {
                    return departureInfo;
                }
            }
        }

        return null;
    }
}
