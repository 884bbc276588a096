/*
 * Builds the JSON body for a guest profile update. Callers set values on the nested Builder, and
 * build() assembles one "updateGuestRequest" object, adding each section only when its check finds
 * a non-empty string, a non-null object or a non-empty list. Contact data nests as personalInfo
 * holding comms, while prefs and mbrshp sit beside it, and every list item serializes itself
 * through generateOutgoingJSON. Phone and mobile numbers are validated together for order sequence
 * and primary count, and a failure ends build() with an exception, while a JSONException is only
 * logged. The finished body is kept by the request and handed out by getBody().
 */
package com.draneria.shared.agents.updateprofile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateProfileRequest {

    private static final Logger log = LoggerFactory.getLogger(UpdateProfileRequest.class);
    /**
     * Set once from Builder.build(); getBody() returns this same object, so changes a caller makes
     * to it change the request too.
     */
    private JSONObject mBody;

    /**
     * Private, so instances come only from Builder.build().
     */
    private UpdateProfileRequest(JSONObject body){
        mBody = body;
    }

    public JSONObject getBody() {
        return mBody;
    }

    /**
     * Setters return the builder for chaining and keep list arguments by reference, so a list the
     * caller changes before build() is sent as changed. Fields never set stay null, and their
     * sections are left out of the body.
     */
    public static class Builder {
        /**
         * Key of the single top-level entry; every other key below sits inside it or deeper.
         */
        private static final String JSON_UPDATE_GUEST_REQUEST = "updateGuestRequest";
        private static final String REQUEST_GUEST_ID = "guestId";
        private static final String REQUEST_SGP_NUMBER = "spgNumber";
        private static final String REQUEST_PERSONAL_INFO = "personalInfo";
        private static final String REQUEST_LANGUAGE_CD = "languageCd";
        private static final String REQUEST_BIRTH_INFO = "birthInfo";
        private static final String REQUEST_PROFILE_IMAGE = "profileImage";
        private static final String REQUEST_ADDRS = "addrs";
        private static final String REQUEST_ADDR = "addr";
        private static final String REQUEST_COMPANY_INFO = "companyInfo";
        private static final String REQUEST_COMMS = "comms";
        private static final String REQUEST_EMAIL = "email";
        private static final String REQUEST_PHONE = "phone";
        private static final String REQUEST_MOBILE = "mobile";
        private static final String REQUEST_PREFS = "prefs";
        private static final String REQUEST_PREF = "pref";
        private static final String REQUEST_MEMBERSHIP = "mbrshp";
        private static final String REQUEST_EXTERNAL_MEMBERSHIPS = "extlMbrshps";

        private String mGuestId;
        private String mSpgNumber;
        private String mLanguageCd;
        private UpdateProfileBirthInfo mBirthInfo;
        private UpdateProfileProfileImage mProfileImage;
        private ArrayList<UpdateProfileAddress> mAddresses;
        private UpdateProfileCompanyInfo mCompanyInfo;
        private ArrayList<UpdateProfileEmailAddress> mEmailAddresses;
        private ArrayList<UpdateProfilePhoneNumber> mPhoneNumbers;
        private ArrayList<UpdateProfilePhoneNumber> mMobileNumbers;
        private ArrayList<UpdateProfilePreference> mPreferences;
        private ArrayList<UpdateProfileExternalMembership> mExternalMemberships;

        /**
         * The number goes under "spgNumber" only when non-empty; a null or empty value just omits
         * that key and raises no error.
         */
        public Builder(String spgNumber) {
            mSpgNumber = spgNumber;
        }

        public Builder setGuestId(String guestId) {
            mGuestId = guestId;
            return this;
        }

        public Builder setLanguageCd(String languageCd) {
            mLanguageCd = languageCd;
            return this;
        }

        public Builder setBirthInfo(UpdateProfileBirthInfo birthInfo) {
            mBirthInfo = birthInfo;
            return this;
        }

        public Builder setProfileImage(UpdateProfileProfileImage profileImage) {
            mProfileImage = profileImage;
            return this;
        }

        public Builder setAddresses(ArrayList<UpdateProfileAddress> addresses) {
            mAddresses = addresses;
            return this;
        }

        public Builder setCompanyInfo(UpdateProfileCompanyInfo companyInfo) {
            mCompanyInfo = companyInfo;
            return this;
        }

        public Builder setEmailAddresses(ArrayList<UpdateProfileEmailAddress> emailAddresses) {
            mEmailAddresses = emailAddresses;
            return this;
        }

        public Builder setPhoneNumbers(ArrayList<UpdateProfilePhoneNumber> phoneNumbers) {
            mPhoneNumbers = phoneNumbers;
            return this;
        }

        public Builder setMobileNumbers(ArrayList<UpdateProfilePhoneNumber> mobileNumbers) {
            mMobileNumbers = mobileNumbers;
            return this;
        }

        public Builder setPreferences(ArrayList<UpdateProfilePreference> preferences) {
            mPreferences = preferences;
            return this;
        }

        public Builder setExternalMemberships(ArrayList<UpdateProfileExternalMembership> externalMemberships) {
            mExternalMemberships = externalMemberships;
            return this;
        }

        /**
         * The body is built here rather than in getBody(), so validation errors surface at this
         * call. Each call builds a new JSONObject from the builder's current fields.
         */
        public UpdateProfileRequest build() throws ValidationException {
            return new UpdateProfileRequest(getBodyJsonObject());
        }

        /**
         * Resulting shape is {"updateGuestRequest": {spgNumber, guestId, personalInfo, prefs,
         * mbrshp}}, with each inner key present only when its check passes.
         */
        private JSONObject getBodyJsonObject() throws ValidationException {
            JSONObject body = new JSONObject();
            JSONObject updateGuest = new JSONObject();
            try {
                putSpgNumber(updateGuest);
                putGuestId(updateGuest);
                putPersonalInfo(updateGuest);
                putPreferences(updateGuest);
                putExternalMemberships(updateGuest);
                // The wrapper is put last, so if an earlier put throws JSONException the returned
                // body is an empty object.
                body.put(JSON_UPDATE_GUEST_REQUEST, updateGuest);
            } catch (JSONException e) {
                // Only JSONException is caught here; ValidationException from the phone checks
                // passes through to build()'s caller.
                log.error("Error generating request body: " + e.getMessage());
            }
            return body;
        }


        private void putSpgNumber(JSONObject jsonObject) throws JSONException {
            if (isSpgNumberValid()) {
                jsonObject.put(REQUEST_SGP_NUMBER, mSpgNumber);
            }
        }

        private void putGuestId(JSONObject jsonObject) throws JSONException {
            if (isGuestIdValid()) {
                jsonObject.put(REQUEST_GUEST_ID, mGuestId);
            }
        }

        private void putPersonalInfo(JSONObject jsonObject) throws JSONException, ValidationException {
            // This check can already run the phone-number validation through areCommsValid and
            // throw before anything is added.
            if (isPersonalInfoValid()) {
                jsonObject.put(REQUEST_PERSONAL_INFO, getPersonalInfoJsonObject());
            }
        }

        /**
         * Each put below applies its own check, so personalInfo can come out with any subset of
         * its six entries.
         */
        private JSONObject getPersonalInfoJsonObject() throws JSONException, ValidationException {
            JSONObject personalInfo = new JSONObject();
            putLanguageCd(personalInfo);
            putBirthInfo(personalInfo);
            putProfileImage(personalInfo);
            putAddresses(personalInfo);
            putCompanyInfo(personalInfo);
            putComms(personalInfo);
            return personalInfo;
        }

        private void putLanguageCd(JSONObject jsonObject) throws JSONException {
            if (isLanguageCdValid()) {
                jsonObject.put(REQUEST_LANGUAGE_CD, mLanguageCd);
            }
        }

        private void putBirthInfo(JSONObject jsonObject) throws JSONException {
            if (isBirthInfoValid()) {
                jsonObject.put(REQUEST_BIRTH_INFO, mBirthInfo.generateOutgoingJSON());
            }
        }

        private void putProfileImage(JSONObject jsonObject) throws JSONException {
            if (isProfileImageValid()) {
                jsonObject.put(REQUEST_PROFILE_IMAGE, mProfileImage.generateOutgoingJSON());
            }
        }

        private void putAddresses(JSONObject jsonObject) throws JSONException {
            if (areAddressesValid()) {
                jsonObject.put(REQUEST_ADDRS, getAddressJsonObject());
            }
        }

        /**
         * Wraps the addresses as {"addr": [...]}, one array element per list item in list order.
         */
        private JSONObject getAddressJsonObject() throws JSONException {
            JSONObject addrs = new JSONObject();
            JSONArray addr = new JSONArray();
            for (UpdateProfileAddress address : mAddresses) {
                addr.put(address.generateOutgoingJSON());
            }
            addrs.put(REQUEST_ADDR, addr);
            return addrs;
        }

        private void putCompanyInfo(JSONObject jsonObject) throws JSONException {
            if (isCompanyInfoValid()) {
                jsonObject.put(REQUEST_COMPANY_INFO, mCompanyInfo.generateOutgoingJSON());
            }
        }

        /**
         * areCommsValid is true when at least one of the three lists is non-empty, and each put
         * below repeats its own check, so only non-empty lists get a key.
         */
        private void putComms(JSONObject jsonObject) throws JSONException, ValidationException {
            if (areCommsValid()) {
                jsonObject.put(REQUEST_COMMS, getCommsJsonObject());
            }
        }

        private JSONObject getCommsJsonObject() throws JSONException, ValidationException {
            JSONObject comms = new JSONObject();
            putEmails(comms);
            putPhoneNumbers(comms);
            putMobileNumbers(comms);
            return comms;
        }

        private void putEmails(JSONObject jsonObject) throws JSONException {
            if (areEmailsValid()) {
                jsonObject.put(REQUEST_EMAIL, getEmailInfoJsonArray());
            }
        }

        /**
         * Emails go out as a bare array under "email", unlike addresses and preferences, which get
         * a wrapping object.
         */
        private JSONArray getEmailInfoJsonArray() throws JSONException {
            JSONArray email = new JSONArray();
            for (UpdateProfileEmailAddress emailAddress : mEmailAddresses) {
                email.put(emailAddress.generateOutgoingJSON());
            }
            return email;
        }

        private void putPhoneNumbers(JSONObject jsonObject) throws JSONException, ValidationException {
            // The combined check runs before this list's own emptiness check, so the mobile
            // numbers are validated here even when the phone list is empty. With both lists empty
            // it returns true and nothing is put.
            if (arePhoneAndMobileNumbersValid() && arePhoneNumbersValid()) {
                jsonObject.put(REQUEST_PHONE, getPhoneNumberJsonArray());
            }
        }

        private JSONArray getPhoneNumberJsonArray() throws JSONException {
            JSONArray phone = new JSONArray();
            for (UpdateProfilePhoneNumber phoneNumber : mPhoneNumbers) {
                phone.put(phoneNumber.generateOutgoingJSON());
            }
            return phone;
        }

        private void putMobileNumbers(JSONObject jsonObject) throws JSONException, ValidationException {
            // The same combined validation runs again; if it fails, it throws from whichever call
            // reaches it first.
            if (arePhoneAndMobileNumbersValid() && areMobileNumbersValid()) {
                jsonObject.put(REQUEST_MOBILE, getMobileNumberJsonArray());
            }
        }

        private JSONArray getMobileNumberJsonArray() throws JSONException {
            JSONArray mobile = new JSONArray();
            for (UpdateProfilePhoneNumber phoneNumber : mMobileNumbers) {
                mobile.put(phoneNumber.generateOutgoingJSON());
            }
            return mobile;
        }

        private void putPreferences(JSONObject jsonObject) throws JSONException {
            if (arePreferencesValid()) {
                jsonObject.put(REQUEST_PREFS, getPreferencesJsonObject());
            }
        }

        /**
         * Preferences sit at the top level of updateGuestRequest, not inside personalInfo, wrapped
         * as {"pref": [...]}.
         */
        private JSONObject getPreferencesJsonObject() throws JSONException {
            JSONObject prefs = new JSONObject();
            JSONArray pref = new JSONArray();
            for (UpdateProfilePreference preference : mPreferences) {
                pref.put(preference.generateOutgoingJSON());
            }
            prefs.put(REQUEST_PREF, pref);
            return prefs;
        }

        private void putExternalMemberships(JSONObject jsonObject) throws JSONException {
            if (areExternalMembershipsValid()) {
                jsonObject.put(REQUEST_MEMBERSHIP, getExternalMembershipsJsonObject());
            }
        }

        /**
         * Sent under "mbrshp" as {"extlMbrshps": [...]}, one element per membership in list order.
         */
        private JSONObject getExternalMembershipsJsonObject() throws JSONException {
            JSONObject mbershp = new JSONObject();
            JSONArray extlMbrshps = new JSONArray();
            for (UpdateProfileExternalMembership membership : mExternalMemberships) {
                extlMbrshps.put(membership.generateOutgoingJSON());
            }
            mbershp.put(REQUEST_EXTERNAL_MEMBERSHIPS, extlMbrshps);
            return mbershp;
        }


        /**
         * TextUtils.isEmpty treats null and "" alike, so either value leaves the key out.
         */
        private boolean isSpgNumberValid() {
            return !TextUtils.isEmpty(mSpgNumber);
        }

        private boolean isGuestIdValid() {
            return !TextUtils.isEmpty(mGuestId);
        }

        /**
         * Evaluated left to right with short-circuit, so areCommsValid, and with it the phone
         * validation, runs only when the first four checks are all false.
         */
        private boolean isPersonalInfoValid() throws ValidationException {
            return (isLanguageCdValid() || isBirthInfoValid() || areAddressesValid() || isCompanyInfoValid() || areCommsValid());
        }

        private boolean isLanguageCdValid() {
            return !TextUtils.isEmpty(mLanguageCd);
        }

        /**
         * Only null is checked; a birth info built from empty strings still counts as present and
         * is sent.
         */
        private boolean isBirthInfoValid() {
            return mBirthInfo != null;
        }

        private boolean isProfileImageValid() {
            return mProfileImage != null;
        }

        /**
         * Null and empty lists are treated alike; both leave the key out rather than sending an
         * empty array.
         */
        private boolean areAddressesValid() {
            return mAddresses != null && !mAddresses.isEmpty();
        }

        private boolean isCompanyInfoValid() {
            return mCompanyInfo != null;
        }

        /**
         * True when there are emails, phone numbers or mobile numbers. The phone check runs only
         * when there are numbers and emails are absent; it returns true or throws.
         */
        private boolean areCommsValid() throws ValidationException {
            return (areEmailsValid() || ((arePhoneNumbersValid() || areMobileNumbersValid()) && arePhoneAndMobileNumbersValid()));
        }

        private boolean areEmailsValid() {
            return (mEmailAddresses != null && !mEmailAddresses.isEmpty());
        }

        // Checks that the order sequences run 1..n without gaps and that exactly one number is primary,
        // unless every number is being deleted.
        private boolean arePhoneAndMobileNumbersValid() throws ValidationException {
            // Phone and mobile lists are merged so that order sequences and the single primary are
            // checked across both kinds of number.
            ArrayList<UpdateProfilePhoneNumber> allNumbers = new ArrayList<>();
            // Stays true only if every entry is a DeleteProfilePhoneNumber; with an empty merged
            // list it also stays true and both checks are skipped.
            boolean isOnlyDelete = true;
            if (arePhoneNumbersValid()) {
                allNumbers.addAll(mPhoneNumbers);
            }
            if (areMobileNumbersValid()) {
                allNumbers.addAll(mMobileNumbers);
            }
            // Collections.sort is stable, so entries with equal order sequence keep
            // phone-before-mobile order.
            Collections.sort(allNumbers, new Comparator<UpdateProfilePhoneNumber>() {
                @Override
                public int compare(UpdateProfilePhoneNumber lhs, UpdateProfilePhoneNumber rhs) {
                    return lhs.getOrderSequence() - rhs.getOrderSequence();
                }
            });
            int orderSequenceCount = 0;
            int primaryCount = 0;
            for (int i = 0; i < allNumbers.size(); i++) {
                UpdateProfilePhoneNumber number = allNumbers.get(i);
                if (!(number instanceof DeleteProfilePhoneNumber)) {
                    isOnlyDelete = false;
                }
                // Counts entries that take the next expected slot, and a delete always takes a
                // slot whatever its sequence. For example, updates with sequences 1 and 2 plus a
                // delete with 7 sort to 1, 2, 7 and count 3 of 3, which passes. Sequences 1 and 3
                // count only 1 of 2, and so do duplicates 1 and 1; both throw.
                if (number.getOrderSequence() == orderSequenceCount + 1 || number instanceof DeleteProfilePhoneNumber) {
                    orderSequenceCount++;
                }
                // Deleted entries never count as primary, so exactly one kept number must be
                // primary. Zero or two primaries throw PrimaryPhoneException.
                if (number.isPrimary() && !(number instanceof DeleteProfilePhoneNumber)) {
                    primaryCount++;
                }
            }
            // Both checks apply only when at least one number is kept; a request that only deletes
            // numbers passes with any sequences and primary flags.
            if (!isOnlyDelete) {
                if (!allNumbers.isEmpty() && orderSequenceCount != allNumbers.size()) {
                    // The sequence check comes first, so a list failing both reports the
                    // order-sequence error.
                    throw new OrderSequenceException();
                }
                if (!allNumbers.isEmpty() && primaryCount != 1) {
                    throw new PrimaryPhoneException();
                }
            }

            return true;
        }

        private boolean arePhoneNumbersValid() {
            return (mPhoneNumbers != null && !mPhoneNumbers.isEmpty());
        }

        private boolean areMobileNumbersValid() {
            return (mMobileNumbers != null && !mMobileNumbers.isEmpty());
        }

        private boolean arePreferencesValid() {
            return (mPreferences != null && !mPreferences.isEmpty());
        }

        private boolean areExternalMembershipsValid() {
            return (mExternalMemberships != null && !mExternalMemberships.isEmpty());
        }
    }
}
