/*
 * Turns a rate search JSON response into a read-only, parcelable list of RoomRate objects.
 * fromJson walks roomStays.roomStay in order. For each item it collects lookup tables: room IDs,
 * rate plans, deposits, cancel policies, guarantee codes and a cancel penalty. It then fills each
 * roomRate of that item from those tables, from the hotel-level flags in basicPropertyInfo, and
 * from the dates and name in the RatesParameters. After construction the list is only read: the
 * mutating Collection methods throw, and the Parcel constructor and writeToParcel move the list as
 * a typed list.
 */
package com.draneria.spg.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.model.CancelPenalty;
import com.draneria.shared.model.RatePlan;
import com.draneria.shared.model.RoomRate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A raw Collection whose elements are RoomRate in practice; the cast in add and the
 * Iterator<RoomRate> return both rely on that.
 */
public class RateCollection implements Parcelable, Collection {
    private static final Logger LOG = LoggerFactory.getLogger(RateCollection.class);
    /**
     * Rebuilds a collection from the typed list written by writeToParcel, as Parcelable requires.
     */
    public static final Creator<RateCollection> CREATOR = new Creator<RateCollection>() {
        @Override
        public RateCollection createFromParcel(Parcel parcel) {
            RateCollection item = new RateCollection(parcel);
            return item;
        }

        @Override
        public RateCollection[] newArray(int size) {
            return new RateCollection[size];
        }
    };
    /**
     * Backing list. It is package-private, so same-package code can reach it directly without
     * going through the read-only Collection methods.
     */
    ArrayList<RoomRate> roomRates = new ArrayList<RoomRate>();

    /**
     * Refills the list with RoomRate.CREATOR, so it must read exactly what writeToParcel wrote.
     */
    private RateCollection(Parcel parcel) {
        roomRates = new ArrayList<RoomRate>();
        parcel.readTypedList(roomRates, RoomRate.CREATOR);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show through
     * this collection.
     */
    private RateCollection(ArrayList<RoomRate> rates) {
        roomRates = rates;
    }

    /**
     * Keys that are missing are skipped rather than failing, but a present key of the wrong JSON
     * type makes the getX calls throw JSONException. searchParams must carry a non-null rate
     * preference, because every rate's SET number is read from it. memberLevelSearchInd is stamped
     * on every rate that is kept.
     */
    public static RateCollection fromJson(JSONObject source, RatesParameters searchParams, boolean memberLevelSearchInd) throws JSONException {
        ArrayList<RoomRate> roomRates = new ArrayList<RoomRate>();
        String hotelCode = null;
        String participationLevel = null;
        // Hotel-level values are read once from basicPropertyInfo and copied onto every rate; they
        // stay null or false when absent.
        boolean exception = false;
        boolean tcpExclusion = false;
        if (source.has("roomStays")) {
            JSONObject roomStays = source.getJSONObject("roomStays");
            if (roomStays.has("basicPropertyInfo")) {
                JSONObject basicPropertyInfo = roomStays.getJSONObject("basicPropertyInfo");
                if (basicPropertyInfo.has("hotelCode")) {
                    hotelCode = basicPropertyInfo.getString("hotelCode");
                }
                if (basicPropertyInfo.has("tcpException")) {
                    exception = basicPropertyInfo.getBoolean("tcpException");
                }
                if (basicPropertyInfo.has("tcpExclusion")) {
                    tcpExclusion = basicPropertyInfo.getBoolean("tcpExclusion");
                }
                if (basicPropertyInfo.has("keylessParticipationLevel")) {
                    participationLevel = basicPropertyInfo.getString("keylessParticipationLevel");
                }
            }
            if (roomStays.has("roomStay")) {
                JSONArray roomStay = roomStays.getJSONArray("roomStay");
                // These tables are declared outside the loop. A roomStay item that lacks, for
                // example, ratePlans or depositPayments reuses the table built by an earlier item;
                // each table is replaced only when its own key appears.
                CancelPenalty cancelPenalty = null;

                HashMap<String, DepositInfo> depositTypes = null;
                HashMap<String, String> roomIDs = null;
                HashMap<String, String> rateTypes = null;
                ArrayList<String> guaranteeCodes = null;
                // Sequential rate ID across all roomStay items; only rates that are kept consume a
                // number.
                long orderRank = 0;
                ArrayList<RatePlan> ratePlans = null;
                DepositInfo commonDeposit = null;
                for (int i = 0; i < roomStay.length(); i++) {
                    // Guest totals are reset for every roomStay item, unlike the tables above.
                    int adults = 0;
                    int children = 0;
                    JSONObject roomStayItem = roomStay.getJSONObject(i);
                    // extract room types
                    if (roomStayItem.has("roomTypes")) {
                        // Maps roomTypeCode to roomID. A later entry with the same code overwrites
                        // an earlier one, and entries missing either field are skipped.
                        roomIDs = new HashMap<String, String>();
                        JSONObject roomIdList = roomStayItem.getJSONObject("roomTypes");
                        if (roomIdList.has("roomType")) {
                            JSONArray roomIDList = roomIdList.getJSONArray("roomType");
                            for (int j = 0; j < roomIDList.length(); j++) {
                                JSONObject roomType = roomIDList.getJSONObject(j);
                                if (roomType.has("roomID")) {
                                    String roomId = roomType.getString("roomID");
                                    if (roomType.has("roomTypeCode")) {
                                        String roomTypeCode = roomType.getString("roomTypeCode");
                                        roomIDs.put(roomTypeCode, roomId);
                                        LOG.debug("Found room ID " + roomId + " with type code " + roomTypeCode);
                                    }
                                }
                            }
                        }
                    }
                    // extract rate plans
                    if (roomStayItem.has("ratePlans")) {
                        ratePlans = new ArrayList<RatePlan>();
                        JSONObject ratePlansContainer = roomStayItem.getJSONObject("ratePlans");
                        if (ratePlansContainer.has("ratePlan")) {
                            JSONArray ratePlanItems = ratePlansContainer.getJSONArray("ratePlan");
                            for (int k = 0; k < ratePlanItems.length(); k++) {
                                JSONObject ratePlanJSON = ratePlanItems.getJSONObject(k);
                                // Each plan is deserialized by turning the JSON object back into a
                                // string and passing it to the shared converter.
                                RatePlan rateplan = JsonConverter.getInstance().fromJson(ratePlanJSON.toString(), RatePlan.class);
                                ratePlans.add(rateplan);
                            }
                        }
                    }
                    // determine # of guests for this stay
                    if (roomStayItem.has("guestCounts")) {
                        JSONObject guestCounts = roomStayItem.getJSONObject("guestCounts");
                        if (guestCounts.has("guestCount")) {
                            JSONArray guestCountsArray = guestCounts.getJSONArray("guestCount");
                            for (Integer ii = 0; ii < guestCountsArray.length(); ii++) {
                                JSONObject guestCountArrayItem = guestCountsArray.getJSONObject(ii);
                                if (guestCountArrayItem.has("count") && guestCountArrayItem.has("ageQualifyingCode")) {
                                    // A count whose ageQualifyingCode is "Adult" or "10" adds to
                                    // adults; any other code adds to children. Example: entries
                                    // {Adult, 2} and {X, 1} give adults 2 and children 1.
                                    if ("Adult".equals(guestCountArrayItem.getString("ageQualifyingCode")) || "10".equals(guestCountArrayItem.getString("ageQualifyingCode"))) {
                                        adults += guestCountArrayItem.getInt("count");
                                    } else {
                                        children += guestCountArrayItem.getInt("count");
                                    }
                                }
                            }
                        }
                    }
                    // extract deposit details
                    if (roomStayItem.has("depositPayments")) {
                        JSONObject depositPayments = roomStayItem.getJSONObject("depositPayments");
                        // A new depositPayments block clears both the per-room-type map and the
                        // common deposit before refilling them.
                        depositTypes = new HashMap<String, DepositInfo>();
                        commonDeposit = null;
                        if (depositPayments.has("guaranteePayment")) {
                            JSONArray guaranteePayments = depositPayments.getJSONArray("guaranteePayment");
                            for (Integer z = 0; z < guaranteePayments.length(); z++) {
                                JSONObject guaranteePayment = guaranteePayments.getJSONObject(z);
                                DepositInfo depositInfo = new DepositInfo();
                                // amount and percent stay 0 when their keys are absent.
                                if (guaranteePayment.has("amountPercent")) {
                                    JSONObject amountPercent = guaranteePayment.getJSONObject("amountPercent");
                                    if (amountPercent.has("amount")) {
                                        depositInfo.amount = amountPercent.getInt("amount");
                                    }
                                    if (amountPercent.has("percent")) {
                                        depositInfo.percent = amountPercent.getDouble("percent");
                                    }
                                    if (amountPercent.has("depositPolicyDesc")) {
                                        depositInfo.policyDesc = amountPercent.getString("depositPolicyDesc");
                                    }
                                }
                                if (guaranteePayment.has("depositRequiredDescription")) {
                                    depositInfo.requiredDescription = guaranteePayment.getString("depositRequiredDescription");
                                }
                                // A payment tied to a roomTypeCode goes into the map. A payment
                                // without a code becomes the common deposit, and the last such
                                // payment wins.
                                if (guaranteePayment.has("roomTypeCode")) {
                                    String roomTypeCode = guaranteePayment.getString("roomTypeCode");
                                    depositTypes.put(roomTypeCode, depositInfo);
                                } else {
                                    commonDeposit = depositInfo;
                                }
                            }
                        } else {
                            commonDeposit = null;
                        }
                    }
                    // extract cancel policy text from room stays
                    if (roomStayItem.has("cancelPoliciesByRoomTypes")) {
                        JSONObject cancelPoliciesByRoomTypes = roomStayItem.getJSONObject("cancelPoliciesByRoomTypes");
                        if (cancelPoliciesByRoomTypes.has("cancelPoliciesByRoomType")) {
                            JSONArray cancelPolicies = cancelPoliciesByRoomTypes.getJSONArray("cancelPoliciesByRoomType");
                            // Only policies with both a roomTypeCode and a description are kept; a
                            // rate whose code has no entry gets a null cancel policy.
                            rateTypes = new HashMap<String, String>();
                            for (int y = 0; y < cancelPolicies.length(); y++) {
                                JSONObject cancelPolicy = cancelPolicies.getJSONObject(y);
                                if (cancelPolicy.has("roomTypeCode") && cancelPolicy.has("cancelPolicyDesc")) {
                                    rateTypes.put(cancelPolicy.getString("roomTypeCode"), cancelPolicy.getString("cancelPolicyDesc"));
                                }
                            }
                        }
                    }
                    // extract guarantee details
                    if (roomStayItem.has("guarantee")) {
                        JSONObject guarantee = roomStayItem.getJSONObject("guarantee");
                        if (guarantee.has("guaranteeCode")) {
                            JSONArray codes = guarantee.getJSONArray("guaranteeCode");
                            // Entries that optString reads as empty are dropped.
                            guaranteeCodes = new ArrayList<String>();
                            for (int x = 0; x < codes.length(); x++) {
                                if (!TextUtils.isEmpty(codes.optString(x))) {
                                    guaranteeCodes.add(codes.getString(x));
                                }
                            }
                        }
                    }
                    if (roomStayItem.has("cancelPenalties")) {
                        JSONObject cancelPenaltyObject = roomStayItem.getJSONObject("cancelPenalties");
                        if (cancelPenaltyObject.has("cancelPenalty")) {
                            JSONArray penalties = cancelPenaltyObject.getJSONArray("cancelPenalty");
                            // Only the first penalty is used. Because it is never reset, it also
                            // applies to later items that have no cancelPenalties.
                            if (penalties.length() > 0) {
                                cancelPenalty = JsonConverter.getInstance().fromJson(penalties.getJSONObject(0).toString(), CancelPenalty.class);
                            }
                        }
                    }
                    if (roomStayItem.has("roomRates")) {
                        JSONObject roomRatesContainer = roomStayItem.getJSONObject("roomRates");
                        if (roomRatesContainer.has("roomRate")) {
                            JSONArray roomRate = roomRatesContainer.getJSONArray("roomRate");
                            for (int j = 0; j < roomRate.length(); j++) {
                                JSONObject roomRateItem = roomRate.getJSONObject(j);
                                RoomRate rate = JsonConverter.getInstance().fromJson(roomRateItem.toString(), RoomRate.class);
                                // Requires searchParams.getRatePreference() to be non-null.
                                rate.setSETNumber(searchParams.getRatePreference().getPrefCode());
                                // With no room-type table, the rate keeps whatever room ID it was
                                // deserialized with.
                                if (roomIDs != null) {
                                    rate.setRoomId(roomIDs.get(rate.getRoomTypeCode()));
                                }
                                LOG.debug("This room had a roomTypeCode of " + rate.getRoomTypeCode() + " so I assigned it to room ID " + rate.getRoomId());
                                // Expects the deserialized rate to have a property and a summary
                                // object. The hotel code, flags and participation level are copied
                                // as they are, possibly null.
                                rate.getProperty().setHotelCode(hotelCode);
                                rate.setNumberOfAdults(adults);
                                rate.setNumberOfChildren(children);
                                rate.setTcpException(exception);
                                rate.setTcpExclusion(tcpExclusion);
                                rate.getProperty().getSummary().setKeylessParticipationLevel(participationLevel);
                                if (rateTypes != null) {
                                    rate.setCancelPolicy(rateTypes.get(rate.getRoomTypeCode()));
                                }
                                if (guaranteeCodes != null) {
                                    rate.setGuaranteeCodes(guaranteeCodes);
                                }
                                // Effective and expiry dates come from the search's display date
                                // strings, not from the ISO ones.
                                rate.setEffectiveDate(searchParams.getArrivalDate());
                                rate.setExpireDate(searchParams.getDepartureDate());
                                rate.getProperty().getSummary().setPropertyName(searchParams.getPropertyName());
                                // match rate plan
                                String ratePlanCode = rate.getRatePlanCode();
                                // A rate is kept only when some roomStay item so far has supplied
                                // a ratePlans block; otherwise it is dropped and consumes no ID.
                                if (ratePlans != null) {
                                    for (int k = 0; k < ratePlans.size(); k++) {
                                        String compare = ratePlans.get(k).getCode();
                                        // Codes are compared case-insensitively and the loop does
                                        // not stop at the first hit, so the last matching plan
                                        // wins. With no match, the rate keeps the plan it was
                                        // deserialized with.
                                        if (compare != null && compare.equalsIgnoreCase(ratePlanCode)) {
                                            rate.setRatePlan(ratePlans.get(k));
                                        }
                                    }
                                    // apply deposit requirements: the room type specific deposit if present,
                                    // otherwise the deposit that applies to all room types
                                    DepositInfo deposit = null;
                                    if (depositTypes != null) {
                                        deposit = depositTypes.get(rate.getRoomTypeCode());
                                    }
                                    // Example: a map {A: 50%} plus a common 100% deposit gives
                                    // room type A a 50% deposit and every other room type 100%.
                                    if (deposit == null) {
                                        deposit = commonDeposit;
                                    }
                                    if (deposit != null) {
                                        rate.setDepositAmount(deposit.amount);
                                        rate.setDepositPercent(deposit.percent);
                                        rate.setDepositPolicy(deposit.policyDesc);
                                        rate.setDepositRequiredDescription(deposit.requiredDescription);
                                    }
                                    // copy cancel penalty data to all rate/room combos
                                    if (cancelPenalty != null) {
                                        rate.setCancelPenalty(cancelPenalty);
                                    }
                                    // assign sequential ID
                                    rate.setId(orderRank);
                                    rate.setMemberLevelSearchInd(memberLevelSearchInd);
                                    // Example: two items with 3 and 2 kept rates get IDs 0 to 2
                                    // and 3 to 4.
                                    orderRank += 1;
                                    roomRates.add(rate);
                                }
                            }
                        }
                    }
                }
            }
        }
        return new RateCollection(roomRates);
    }

    public RoomRate getRoomRate(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return roomRates.get(index);
    }

    /**
     * The collection is read-only after construction: this method and every other mutator throw
     * UnsupportedOperationException.
     */
    public boolean addRoomRate(RoomRate item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean add(Object object) {
        // The cast happens first, so a non-RoomRate argument throws ClassCastException before the
        // unsupported-operation error.
        return addRoomRate((RoomRate) object);
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(Object object) {
        // Membership depends on RoomRate.equals.
        return roomRates.contains(object);
    }

    @Override
    public boolean containsAll(Collection collection) {
        return roomRates.containsAll(collection);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return roomRates.isEmpty();
    }

    @Override
    public Iterator<RoomRate> iterator() {
        // For collections built by fromJson, iteration order matches the assigned IDs.
        return roomRates.iterator();
    }

    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return roomRates.size();
    }

    @Override
    public Object[] toArray() {
        return roomRates.toArray();
    }

    @Override
    public Object[] toArray(Object[] array) {
        // Follows ArrayList.toArray rules: fills the given array when it is large enough,
        // otherwise allocates a new array of the same runtime type.
        return roomRates.toArray(array);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must stay in step with the Parcel constructor, which reads the same typed list back with
        // RoomRate.CREATOR.
        parcel.writeTypedList(roomRates);
    }

    /**
     * Deposit values parsed from one guaranteePayment; fields keep Java defaults (0, 0.0, null)
     * when the JSON omits them.
     */
    private static class DepositInfo {
        public int amount;
        public double percent;
        public String policyDesc;
        public String requiredDescription;
    }
}
