/*
 * Collects the data for one booking, set piece by piece through the setters, and turns it into the
 * JSON body of a reservation request. generateOutgoingJSON needs customer, room rate and payment
 * info and returns null without them, while the room list, preference holder and SMS number are
 * optional. It builds the payment card, the contact list, one guest, room stay and mapping pair
 * per room, and the preference list through the recursive generateJSONForPreferences, then adds
 * the top-level reservation fields and wraps everything under a "reservation" key.
 */
package com.draneria.shared.model;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.LocaleUtils;

import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReservationData {
	private static final String RES_PREF_TYPE = "prefType";
	private static final String RES_PREF_VAL = "prefVal";
	private static final String RES_ROOM_STAY_RPH = "roomStayRPH";
	private static final String RES_PREFERENCE = "resPreference";
	private static final String RES_PREFERENCES = "resPreferences";
	private static final String RES_GUEST_PREFS = "guestPrefs";
	private static final String RES_GUEST_PREF = "guestPref";
    private static final Logger log = LoggerFactory.getLogger(ReservationData.class);

	private PaymentInfo paymentInfo;
	private CustomerInfo customerInfo;
	private RoomRate roomRate;
	private RoomList roomList;
	private PrefHolder prefHolder;
	private PhoneNumber smsNumber;

	/**
	 * Build up the resPreference JSONArray.
	 *
	 * @param reservation resPreference JSONArray
	 * @param questionsOrGroups Preferences, or Lists of Groups
	 * @throws JSONException
	 */
	private void generateJSONForPreferences(JSONArray reservation, List<PrefEntity> questionsOrGroups) throws JSONException {
		// Walks the tree depth-first and appends to one shared array. For a group, its questions
		// come before its sub-groups, so the output follows tree order. A null array or a null
		// list adds nothing.
		if(reservation != null && questionsOrGroups != null) {
			for (PrefEntity prefEntity : questionsOrGroups) {
				if(prefEntity instanceof PrefGroup) {
					generateJSONForPreferences(reservation, ((PrefGroup) prefEntity).getQuestions());
					generateJSONForPreferences(reservation, ((PrefGroup) prefEntity).getSubGroups());
				}
				if (prefEntity instanceof PrefQuestion) {
					PrefQuestion question = (PrefQuestion) prefEntity;
					/*
					 * if no preference pref is set, use userdefined
					 */
					if(TextUtils.isEmpty(question.getSelectedValInRes())){
						// Only type "1" questions fall back to the profile value, and the fallback
						// is written back into the question, so it stays set after this call.
						if ("1".equals(question.getType()))
							question.setSelectedValInRes(question.getSelectedValInProfile());
					}
					// Questions that still have no value are left out of the request.
					if (!TextUtils.isEmpty(question.getSelectedValInRes())) {
						// { "prefVal": "73446", "prefType": "13" },
						JSONObject pref = new JSONObject();
						pref.put(RES_PREF_VAL, question.getSelectedValInRes());
						pref.put(RES_PREF_TYPE, question.getSelectedPrefType());
						reservation.put(pref);
					}
				}
			}
		}
	}

    public JSONObject generateOutgoingJSON(Context context) throws JSONException {
        JSONObject body = null;
        // Without customer, room rate and payment info no body is built, and null is returned.
        if (customerInfo != null && roomRate != null && paymentInfo != null) {
            JSONObject reservation = new JSONObject();

            DateTimeFormatter dtf = DateTimeFormat.forPattern("HH:mm:ss.SSS");
            // ".000" is appended so that a room rate time in HH:mm:ss form gains the milliseconds
            // the HH:mm:ss.SSS pattern gives preference times; for example, "15:00:00" becomes
            // "15:00:00.000".
            String arriveTime = roomRate.getCheckInTime() + ".000";
            String departTime = roomRate.getCheckOutTime() + ".000";
            if (dtf != null) {
                // The formatter is rebuilt with Locale.US so that the formatted times do not
                // depend on the device locale.
                dtf = DateTimeFormat.forPattern("HH:mm:ss.SSS").withLocale(Locale.US);
            } else {
                log.error("For some reason, we can't get a DateTimeFormat");
            }
            if (dtf != null) {
                if (prefHolder != null) {
                    // A preference time at minute zero of the day counts as unset, so the room
                    // rate time is kept.
                    if (prefHolder.getArrivalTime() != null && prefHolder.getArrivalTime().getMinuteOfDay() != 0) {
                        arriveTime = prefHolder.getArrivalTime().toString(dtf);
                    }
                    if (prefHolder.getDepartureTime() != null && prefHolder.getDepartureTime().getMinuteOfDay() != 0) {
                        departTime = prefHolder.getDepartureTime().toString(dtf);
                    }
                } else {
                    log.error("For some reason, mPrefHolder is null!");
                }
            }

            JSONObject paymentCard = new JSONObject();
            // The stored card is used only when the flag is set and the card id is nonzero;
            // otherwise the full card details are sent.
            if (paymentInfo.isUsingStoredCC() && paymentInfo.getCCId() != 0) {
                paymentCard.put("usePaymentCardOnProfile", true);
				paymentCard.put("ccId", Integer.toString(paymentInfo.getCCId()));
            } else {
                // The month is zero-padded to two digits, so 3 becomes "03". The card holder name
                // is the customer's first and last name joined by a space.
                paymentCard.put("expireMonth", String.format(Locale.US, "%02d", paymentInfo.getExpirationMonth()));
                paymentCard.put("expireYear", Integer.toString(paymentInfo.getExpirationYear()));
                paymentCard.put("cardHolderName", customerInfo.nameFirst + " " + customerInfo.nameLast);
                // This "0" is the card reference that every payment mapping below points to.
                paymentCard.put("paymentCardRPH", "0");
                paymentCard.put("cardCode", paymentInfo.getCardCode());
                paymentCard.put("cardNumber", paymentInfo.getNumber());
            }

            JSONArray paymentArray = new JSONArray();
            paymentArray.put(paymentCard);
            JSONObject resGuestPayments = new JSONObject();
            resGuestPayments.put("paymentCard", paymentArray);

            JSONObject phoneContact = null;
            if (customerInfo.telephone != null) {
                phoneContact = new JSONObject();
                phoneContact.put("contactMethodCode", "PHONE");
                phoneContact.put("contactMethodValue", customerInfo.telephone.getValue());
                phoneContact.put("contactMethodType", "H");
                phoneContact.put("contactPhoneCountryCode", customerInfo.telephone.getPhoneDialingCode());
                // When the phone has no country code, the prefix is looked up from its dialing
                // code.
                if (TextUtils.isEmpty(customerInfo.telephone.getPhoneCountryCode()))
                	phoneContact.put("contactCountryPrefix", HotelTools.getCountryCodeForDialingCode(customerInfo.telephone.getPhoneDialingCode(), context));
                else
                    phoneContact.put("contactCountryPrefix", customerInfo.telephone.getPhoneCountryCode());
                phoneContact.put("contactValidInd", "Y");
                phoneContact.put("contactNormalizedValue", customerInfo.telephone.getNormalizedValue());
                // The home phone is sent as primary with sequence 1, while the SMS number below
                // uses sequence 2.
                phoneContact.put("contactPrimInd", "1");
                phoneContact.put("contactSequenceNum", "1");
                phoneContact.put("contactExtension", "");
            }
            JSONObject smsNumberJSON = null;
            if (smsNumber != null) {
                smsNumberJSON = new JSONObject();
                smsNumberJSON.put("contactMethodCode", "MOBILE");
                smsNumberJSON.put("contactMethodValue", smsNumber.getValue());
                smsNumberJSON.put("contactMethodType", smsNumber.getType());
                smsNumberJSON.put("contactPhoneCountryCode", smsNumber.getPhoneDialingCode());
                smsNumberJSON.put("contactCountryPrefix", smsNumber.getPhoneCountryCode());
                // The validation and primary flags become the strings "Y"/"N" and "1"/"0".
                smsNumberJSON.put("contactValidInd", smsNumber.getValidationPassed()?"Y":"N");
                smsNumberJSON.put("contactNormalizedValue", smsNumber.getNormalizedValue());
                smsNumberJSON.put("contactPrimInd", smsNumber.isPrim()?"1":""+0);
                smsNumberJSON.put("contactSequenceNum", "2");
                smsNumberJSON.put("contactExtension", smsNumber.getExt());
	            // Attaches a single contact permission entry to the SMS contact.
	            JSONObject smsNumberPermissionWrapper = new JSONObject();
	            JSONArray smsNumberPermissionArray = new JSONArray();
	            JSONObject temp = new JSONObject();
	            temp.put("usageTopicId", "31");
	            smsNumberPermissionArray.put(temp);
	            smsNumberPermissionWrapper.put("contactPermission", smsNumberPermissionArray);
	            smsNumberJSON.put("contactPermissions", smsNumberPermissionWrapper);
            }

            JSONArray guestContactArray = new JSONArray();

	        // The SMS number goes first. The home phone follows unless it has the same value and
	        // dialing code as the SMS number, so one phone is not listed twice. Without an SMS
	        // number, only the home phone is added.
	        if (smsNumber != null) {
        			guestContactArray.put(smsNumberJSON);
		            if (phoneContact != null
			                && !(customerInfo.telephone.getValue().equals(smsNumber.getValue())
			                && customerInfo.telephone.getPhoneDialingCode().equals(smsNumber
				                .getPhoneDialingCode()))) {
			            guestContactArray.put(phoneContact);
		            }
	        } else if (phoneContact != null) {
		        guestContactArray.put(phoneContact);
	        }

            if (customerInfo.email1 != null) {
                JSONObject emailContact = new JSONObject();
                emailContact.put("contactMethodCode", "EMAIL");
				if (customerInfo.email1.matches(".+@.+\\..+"))
					emailContact.put("contactMethodValue", customerInfo.email1);
				else
		            emailContact.put("contactMethodValue", "");
                emailContact.put("contactMethodType", "H");
                guestContactArray.put(emailContact);
            }

            JSONObject guestContacts = new JSONObject();
            guestContacts.put("guestContact", guestContactArray);

            JSONArray resGuestArray = new JSONArray();
            JSONArray rateArray = new JSONArray();
            JSONArray roomStayMappingArray = new JSONArray();
            JSONArray roomPaymentMappingArray = new JSONArray();

            // One room when there is no room list, otherwise one room per list entry.
            int numRates = 1;
            if (roomList != null) {
                numRates = roomList.size();
            }

            // Each pass adds room i's guest, its room stay and two mappings, all keyed by
            // String.valueOf(i). With three rooms, for example, RPH "0", "1" and "2" each map stay
            // i to guest i, while every payment mapping points to guest "0" and card "0". The same
            // payment and contact objects are put into every guest.
            for (int i = 0; i < numRates; i++) {
                JSONObject resGuest = new JSONObject();
                resGuest.put("arrivalDate", roomRate.getEffectiveDate() + "T" + arriveTime + "Z");
                resGuest.put("departureDate", roomRate.getExpireDate() + "T" + departTime + "Z");
                resGuest.put("resGuestPayments", resGuestPayments);
                resGuest.put("guestContacts", guestContacts);
                resGuest.put("resGuestRPH", String.valueOf(i));

                JSONObject guestProfileName = new JSONObject();

                // Guest 0 is the booking customer, with title and middle name; later rooms take
                // their names and membership id from roomList.getGuest(i).
                if (i > 0) {
                    RoomList.GuestInfo entry = roomList.getGuest(i);
                    guestProfileName.put("givenName", entry.getFirstname());
                    guestProfileName.put("surName", entry.getLastname());
                    resGuest.put("spgMembershipID", entry.getSpgNumber());
                } else {
	                guestProfileName.put("givenName", customerInfo.nameFirst);
	                guestProfileName.put("surName", customerInfo.nameLast);
	                guestProfileName.put("namePrefix", customerInfo.title);
	                guestProfileName.put("nameSuffix", null);
	                guestProfileName.put("middleName", customerInfo.nameMiddle);
                    resGuest.put("spgMembershipID", customerInfo.spgNumber);
                }

                JSONObject guestProfileAddress = new JSONObject();

                // Every guest gets the customer's address.
                guestProfileAddress.put("addressLine1", customerInfo.address1);
                guestProfileAddress.put("addressLine2", customerInfo.address2);
                guestProfileAddress.put("stateProv", customerInfo.state);
                guestProfileAddress.put("postalCode", customerInfo.zip);
                guestProfileAddress.put("countryName", customerInfo.country);
                guestProfileAddress.put("cityName", customerInfo.city);
                guestProfileAddress.put("addressType", "H");

                JSONObject guestProfile = new JSONObject();
                guestProfile.put("language", LocaleUtils.getLanguageCode());
                guestProfile.put("resGuestName", guestProfileName);
                guestProfile.put("resGuestAddress", guestProfileAddress);
                // The single guest profile is wrapped in an array under "guestProfile", which sits
                // inside "guestProfiles".
                JSONArray tempArray = new JSONArray();
                tempArray.put(guestProfile);
                JSONObject temp = new JSONObject();
                temp.put("guestProfile", tempArray);
                resGuest.put("guestProfiles", temp);
                resGuestArray.put(resGuest);

                JSONObject rate = new JSONObject();
                rate.put("roomStayRPH", String.valueOf(i));
                // All rooms carry the same availability token from the single room rate.
                rate.put("availabilityToken", roomRate.getRateToken());
                rateArray.put(rate);

                JSONObject mapping = new JSONObject();
                mapping.put("roomStayRPH", String.valueOf(i));
                mapping.put("resGuestRPH", "0");
                mapping.put("paymentCardRPH", "0");
                roomPaymentMappingArray.put(mapping);


                JSONObject mapping2 = new JSONObject();
                mapping2.put("roomStayRPH", String.valueOf(i));
                mapping2.put("resGuestRPH", String.valueOf(i));
                roomStayMappingArray.put(mapping2);
            }

	        JSONArray resPreference = new JSONArray();

	        // Stays an empty object when there is no preference holder; otherwise it holds one
	        // resPreference tied to room stay "0" that lists every answered question.
	        JSONObject resPrefs = new JSONObject();
            if (prefHolder != null) {
				List<PrefEntity> questions = prefHolder.getPrefEntities();
				generateJSONForPreferences(resPreference, questions);
				JSONObject guestPrefObject = new JSONObject();
				guestPrefObject.put(RES_GUEST_PREF, resPreference);
				JSONObject resPrefObject = new JSONObject();
				resPrefObject.put(RES_ROOM_STAY_RPH, String.valueOf(0));
				resPrefObject.put(RES_GUEST_PREFS, guestPrefObject);
				resPrefs.put(RES_PREFERENCE, resPrefObject);

            } else {
                log.error("For some reason, mPrefHolder became null");
            }


            JSONObject JSONResGuests = new JSONObject();
            JSONResGuests.put("resGuest", resGuestArray);
            JSONObject JSONRoomStays = new JSONObject();
            JSONRoomStays.put("roomStay", rateArray);
            JSONObject JSONRoomStayMappings = new JSONObject();
            JSONRoomStayMappings.put("resGuestRoomStayMapping", roomStayMappingArray);
            JSONObject JSONRoomPaymentStayMappings = new JSONObject();
            JSONRoomPaymentStayMappings.put("resGuestPaymentCardRoomStayMapping", roomPaymentMappingArray);
            // The top-level keys start here; the arrival and departure dates below repeat the
            // per-guest dates.
            reservation.put("setAccountID", roomRate.getSETNumber());
            reservation.put("resGuestRoomStayMappings", JSONRoomStayMappings);
            reservation.put(RES_PREFERENCES, resPrefs);
            reservation.put("roomStays", JSONRoomStays);
            reservation.put("resGuests", JSONResGuests);
            reservation.put("resGuestPaymentRoomStayMappings", JSONRoomPaymentStayMappings);
            reservation.put("hotelCode", roomRate.getHotelCode());
            // JSONObject.NULL keeps these keys in the output with a JSON null value, whereas
            // putting a plain Java null into org.json drops the key.
            reservation.put("iataAccountID", JSONObject.NULL);
            reservation.put("choiceMembershipID", JSONObject.NULL);

            if (prefHolder != null) {
                reservation.put("specialRequest", prefHolder.getOtherRequests());
                // greenChoiceInd is sent as the string "true", and only when the flag is set;
                // otherwise the key is absent.
                if(prefHolder.isMagc())
                    reservation.put("greenChoiceInd", "true");
            } else {
                log.error("For some reason, mPrefHolder became null");
            }

            // Uses the same format as the per-guest dates: the effective or expire date, a "T",
            // the chosen time and a "Z".
            reservation.put("arrivalDate", roomRate.getEffectiveDate() + "T" + arriveTime + "Z");
            reservation.put("departureDate", roomRate.getExpireDate() + "T" + departTime + "Z");
            reservation.put("spgMembershipID", customerInfo.spgNumber);

            body = new JSONObject();
            // The whole reservation is nested under a single "reservation" key.
            body.put("reservation", reservation);
        }

        return body;
    }

	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public PrefHolder getPrefHolder() {
		return prefHolder;
	}

	public RoomList getRoomList() {
		return roomList;
	}

	public RoomRate getRoomRate() {
		return roomRate;
	}

    public PhoneNumber getSmsNumber() {
	    return smsNumber;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public void setPrefHolder(PrefHolder prefHolder) {
		this.prefHolder = prefHolder;
	}

	public void setRoomList(RoomList roomList) {
		this.roomList = roomList;
	}

	public void setRoomRate(RoomRate roomRate) {
		this.roomRate = roomRate;
	}

    public void setSmsNumber(PhoneNumber smsNumber) {
		this.smsNumber = smsNumber;
	}
}
