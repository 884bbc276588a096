/*
 * Turns a rate-search JSON response into an ordered list of SPGRate objects and moves that list
 * through Android Parcels. fromJson reads property-level fields once, then walks each roomStay.
 * For each stay it builds lookups (room IDs by type code, rate plans, guest count, deposits,
 * cancel policies) and stamps them, with the search parameters, onto every roomRate of that stay.
 * Each lookup is replaced only when its section appears, so a stay lacking a section reuses the
 * previous stay's data. The Collection methods that would change the list throw
 * UnsupportedOperationException; reading methods delegate to the backing ArrayList.
 */
package com.draneria.spg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SPGRatePlan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPGRateCollection implements Parcelable, Collection {
    private static final Logger logger = LoggerFactory.getLogger(SPGRateCollection.class);
    /**
     * Holds rates in parse order, which matches the ordinals fromJson assigns.
     */
    ArrayList<SPGRate> rates = new ArrayList<SPGRate>();

    /**
     * Fills a fresh list from the Parcel with SPGRate.CREATOR, pairing with writeTypedList in
     * writeToParcel.
     */
    private SPGRateCollection(Parcel in) {
        rates = new ArrayList<SPGRate>();
        in.readTypedList(this.rates, SPGRate.CREATOR);
    }

    /**
     * Keeps the caller's list itself as the backing list; fromJson passes a list nothing else
     * holds.
     */
    private SPGRateCollection(ArrayList<SPGRate> rates) {
        super();
        this.rates = rates;
    }

    public static SPGRateCollection fromJson(JSONObject ratesSearchData, RatesParameters params) throws JSONException {
        ArrayList<SPGRate> rates = new ArrayList<SPGRate>();
        // Property-level values stay null or false when basicPropertyInfo or a field is absent,
        // and every rate then gets those defaults.
        String hotelCode = null;
        boolean tcpException = false;
        boolean tcpExclusion = false;
        String keylessParticipationLevel = null;
        GuaranteePayment defaultDeposit = null;
        HashMap<String, GuaranteePayment> depositsByRoomCode = null;
        HashMap<String, String> cancelPoliciesByRoomCode = null;
        HashMap<String, String> roomIdsByRoomTypeCodes = null;
        ArrayList<SPGRatePlan> ratePlans = null;
        // Stays 0 unless a guestCounts entry supplies a count.
        int guestCount = 0;

        if (ratesSearchData.has("roomStays")) {
            JSONObject roomStays = ratesSearchData.getJSONObject("roomStays");

            if (roomStays.has("basicPropertyInfo")) {
                JSONObject basicPropertyInfo = roomStays.getJSONObject("basicPropertyInfo");
                if (basicPropertyInfo.has("hotelCode")) {
                    hotelCode = basicPropertyInfo.getString("hotelCode");
                }
                if (basicPropertyInfo.has("tcpException")) {
                    tcpException = basicPropertyInfo.getBoolean("tcpException");
                }
                if (basicPropertyInfo.has("tcpExclusion")) {
                    tcpExclusion = basicPropertyInfo.getBoolean("tcpExclusion");
                }
                if (basicPropertyInfo.has("keylessParticipationLevel")) {
                    keylessParticipationLevel = basicPropertyInfo.getString("keylessParticipationLevel");
                }
            }

            if (roomStays.has("roomStay")) {
                JSONArray roomStayData = roomStays.getJSONArray("roomStay");

                // Declared outside the stay loop so numbering continues across stays: three rates
                // in the first stay get 0, 1 and 2, and the next stay's first rate gets 3.
                long currentOrdinal = 0;
                for (int m = 0; m < roomStayData.length(); m++) {
                    JSONObject roomStay = roomStayData.getJSONObject(m);

                    if (roomStay.has("roomTypes")) {
                        // A new map for each stay that has roomTypes. An entry lacking roomID or
                        // roomTypeCode is skipped, and with duplicate type codes the later room ID
                        // wins.
                        roomIdsByRoomTypeCodes = new HashMap<String, String>();
                        JSONObject roomTypes = roomStay.getJSONObject("roomTypes");
                        if (roomTypes.has("roomType")) {
                            JSONArray roomTypeData = roomTypes.getJSONArray("roomType");
                            for (int k = 0; k < roomTypeData.length(); k++) {
                                JSONObject roomType = roomTypeData.getJSONObject(k);

                                if (roomType.has("roomID")) {
                                    String roomId = roomType.getString("roomID");
                                    if (roomType.has("roomTypeCode")) {
                                        String roomTypeCode = roomType.getString("roomTypeCode");
                                        roomIdsByRoomTypeCodes.put(roomTypeCode, roomId);
                                        logger.debug("Found room ID " + roomId + " with type code " + roomTypeCode);
                                    }
                                }
                            }
                        }
                    }

                    if (roomStay.has("ratePlans")) {
                        // Replaced for each stay that has ratePlans; rates are later matched
                        // against this list by plan code.
                        ratePlans = new ArrayList<SPGRatePlan>();
                        JSONObject jsonRatePlans = roomStay.getJSONObject("ratePlans");
                        if (jsonRatePlans.has("ratePlan")) {
                            JSONArray jsonRatePlansArray = jsonRatePlans.getJSONArray("ratePlan");
                            for (int plan = 0; plan < jsonRatePlansArray.length(); plan++) {
                                JSONObject jsonRatePlan = jsonRatePlansArray.getJSONObject(plan);
                                SPGRatePlan newPlan = new SPGRatePlan(jsonRatePlan);
                                ratePlans.add(newPlan);
                            }
                        }
                    }

                    if (roomStay.has("guestCounts")) {
                        JSONObject jsonGuestCounts = roomStay.getJSONObject("guestCounts");
                        if (jsonGuestCounts.has("guestCount")) {
                            JSONArray jsonGuestCountsArray = jsonGuestCounts.getJSONArray("guestCount");
                            for (Integer j = 0; j < jsonGuestCountsArray.length(); j++) {
                                JSONObject guestCount2 = jsonGuestCountsArray.getJSONObject(j);

                                if (guestCount2.has("count")) {
                                    // The last entry with a count wins: counts 2 then 1 leave
                                    // guestCount at 1 for every rate of this and later stays until
                                    // another guestCounts appears.
                                    guestCount = guestCount2.getInt("count");
                                }
                            }
                        }
                    }

                    if (roomStay.has("depositPayments")) {
                        JSONObject jsonDepositPayments = roomStay.getJSONObject("depositPayments");
                        // Both the table and the default are reset whenever depositPayments is
                        // present. If it has no guaranteePayment, this stay's rates get no deposit
                        // data at all.
                        depositsByRoomCode = new HashMap<String, GuaranteePayment>();
                        defaultDeposit = null;
                        if (jsonDepositPayments.has("guaranteePayment")) {
                            JSONArray guaranteePayments = jsonDepositPayments.getJSONArray("guaranteePayment");
                            for (Integer j = 0; j < guaranteePayments.length(); j++) {
                                JSONObject gp = guaranteePayments.getJSONObject(j);
                                GuaranteePayment mygp = new GuaranteePayment();

                                if (gp.has("amountPercent")) {
                                    JSONObject amountPercent = gp.getJSONObject("amountPercent");
                                    if (amountPercent.has("amount")) {
                                        // Fields absent from amountPercent are left as the new
                                        // GuaranteePayment holds them.
                                        mygp.amount = amountPercent.getInt("amount");
                                    }
                                    if (amountPercent.has("percent")) {
                                        mygp.percent = amountPercent.getDouble("percent");
                                    }
                                    if (amountPercent.has("depositPolicyDesc")) {
                                        mygp.depositPolicyDesc = amountPercent.getString("depositPolicyDesc");
                                    }
                                }

                                // A payment with a room type code goes into the table; one without
                                // becomes the default, and of several without a code the last one
                                // wins.
                                if (gp.has("roomTypeCode")) {
                                    depositsByRoomCode.put(gp.getString("roomTypeCode"), mygp);
                                } else {
                                    defaultDeposit = mygp;
                                }

                            }
                        }
                    }

                    if (roomStay.has("cancelPoliciesByRoomTypes")) {
                        JSONObject cancelPoliciesByRoomTypes = roomStay.getJSONObject("cancelPoliciesByRoomTypes");
                        if (cancelPoliciesByRoomTypes.has("cancelPoliciesByRoomType")) {
                            JSONArray cancelPoliciesByRoomType = cancelPoliciesByRoomTypes.getJSONArray("cancelPoliciesByRoomType");
                            // Created only when the inner array exists. An entry needs both
                            // roomTypeCode and cancelPolicyDesc, and a duplicate code keeps the
                            // later description.
                            cancelPoliciesByRoomCode = new HashMap<String, String>();
                            for (Integer n = 0; n < cancelPoliciesByRoomType.length(); n++) {
                                JSONObject cancelPolicyByRoomType = cancelPoliciesByRoomType.getJSONObject(n);
                                if (cancelPolicyByRoomType.has("roomTypeCode") && cancelPolicyByRoomType.has("cancelPolicyDesc")) {
                                    cancelPoliciesByRoomCode.put(cancelPolicyByRoomType.getString("roomTypeCode"), cancelPolicyByRoomType.getString("cancelPolicyDesc"));
                                }
                            }
                        }
                    }

                    if (roomStay.has("roomRates")) {
                        JSONObject rates2 = roomStay.getJSONObject("roomRates");
                        if (rates2.has("roomRate")) {
                            JSONArray filteredRatesArray = rates2.getJSONArray("roomRate");
                            for (int l = 0; l < filteredRatesArray.length(); l++) {
                                JSONObject filteredRatePlan = filteredRatesArray.getJSONObject(l);
                                SPGRate unfilteredRate = new SPGRate(filteredRatePlan);
                                if (roomIdsByRoomTypeCodes != null) {
                                    // HashMap.get returns null for a type code with no roomTypes
                                    // entry, so such a rate gets a null room ID.
                                    unfilteredRate.setRoomId(roomIdsByRoomTypeCodes.get(unfilteredRate.getRoomTypeCode()));
                                }
                                logger.debug("This room had a roomTypeCode of " + unfilteredRate.getRoomTypeCode() + " so I assigned it to room ID " + unfilteredRate.getRoomId());
                                unfilteredRate.setHotelCode(hotelCode);
                                unfilteredRate.setOccupancy(guestCount);
                                unfilteredRate.setTcpException(tcpException);
                                unfilteredRate.setTcpExclusion(tcpExclusion);
                                unfilteredRate.setKeylessParticipationLevel(keylessParticipationLevel);
                                if (cancelPoliciesByRoomCode != null) {
                                    // A type code without a policy likewise sets a null cancel
                                    // policy.
                                    unfilteredRate.setCancelPolicy(cancelPoliciesByRoomCode.get(unfilteredRate.getRoomTypeCode()));
                                }

                                // Dates and unit count come from the search parameters and are the
                                // same for every rate in the response.
                                unfilteredRate.setEffectiveDate(params.getArrivalDate());
                                unfilteredRate.setExpireDate(params.getDepartureDate());
                                unfilteredRate.setNumberOfUnits(params.getNumRooms());

                                String ratePlanCode = unfilteredRate.getRatePlanCode();
                                //Associate this rateplan object with the current rate
                                if (ratePlans != null) {
                                    // Matches plan codes case-insensitively and does not stop at
                                    // the first hit, so when several plans match, the last one is
                                    // kept; no match leaves the plan unset.
                                    for (int plan = 0; plan < ratePlans.size(); plan++) {
                                        if (ratePlans.get(plan).getRatePlanCode().equalsIgnoreCase(ratePlanCode)) {
                                            unfilteredRate.setRatePlan(ratePlans.get(plan));
                                        }
                                    }
                                }

                                // A room-specific deposit wins over the stay's default. A type
                                // code with no entry gets the default, and with neither the
                                // deposit setters are not called.
                                GuaranteePayment gp = null;
                                if (depositsByRoomCode != null) {
                                    gp = depositsByRoomCode.get(unfilteredRate.getRoomTypeCode());
                                }
                                if (gp == null) {
                                    gp = defaultDeposit;
                                }

                                if (gp != null) {
                                    unfilteredRate.setDepositAmount(gp.amount);
                                    unfilteredRate.setDepositPercent(gp.percent);
                                    unfilteredRate.setDepositPolicyDesc(gp.depositPolicyDesc);
                                }

                                // Post-increment gives this rate the current value and advances
                                // the counter for the next rate.
                                unfilteredRate.setOrdinal(currentOrdinal++);
                                rates.add(unfilteredRate);
                            }
                        }
                    }
                }
            }
        }

        return new SPGRateCollection(rates);
    }

    /**
     * Indexes the backing list directly; an index outside 0..size()-1 throws
     * IndexOutOfBoundsException.
     */
    public SPGRate getRate(int i) {
        return rates.get(i);
    }

    @Override
    public boolean add(Object object) {
        // Casts to SPGRate and forwards to addRate, which always throws, so the Collection methods
        // cannot add a rate.
        return this.addRate((SPGRate) object);
    }

    public boolean addRate(SPGRate rate) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean contains(Object object) {
        return rates.contains(object);
    }

    public boolean containsAll(Collection collection) {
        return rates.containsAll(collection);
    }

    public int describeContents() {
        return 0;
    }

    public boolean isEmpty() {
        return rates.isEmpty();
    }

    public Iterator<SPGRate> iterator() {
        return rates.iterator();
    }

    public boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        return rates.size();
    }

    public Object[] toArray() {
        return rates.toArray();
    }

    /**
     * Follows ArrayList.toArray(T[]): the given array is filled if large enough, otherwise a new
     * one of its runtime type is returned.
     */
    public Object[] toArray(Object[] array) {
        return rates.toArray(array);
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes each rate through its own Parcelable form, read back by the private Parcel
        // constructor.
        dest.writeTypedList(this.rates);
    }

    /**
     * Android uses this to rebuild a collection from a Parcel through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SPGRateCollection> CREATOR = new Parcelable.Creator<SPGRateCollection>() {
        public SPGRateCollection createFromParcel(Parcel in) {
            return new SPGRateCollection(in);
        }

        public SPGRateCollection[] newArray(int size) {
            return new SPGRateCollection[size];
        }
    };
}
