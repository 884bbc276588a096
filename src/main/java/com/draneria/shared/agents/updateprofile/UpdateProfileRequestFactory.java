/*
 * Builds UpdateProfileRequest objects from a UserInfo for three cases: a baseline request with
 * placeholder values, a contact-information update whose sections are chosen by flags, and an
 * email-preference update. Each method fills a Builder keyed by the membership number and calls
 * build(), so the builder's checks decide which sections appear. Its phone validation can throw
 * ValidationException out of these methods. The "H" type constant is used for both address and
 * email entries.
 */
package com.draneria.shared.agents.updateprofile;

import com.draneria.shared.model.Email;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.UserInfo;

import java.util.ArrayList;

public class UpdateProfileRequestFactory {
    private static final String ADDRESS_TYPE = "H";

    /**
     * Given the builder's checks, the null language and empty lists are left out. The birth info,
     * profile image and company info objects, though made of empty strings, are non-null and so
     * are sent inside personalInfo. No comms are sent, so the phone validation never runs.
     */
    public static UpdateProfileRequest createFromUserInfo(UserInfo userInfo) throws ValidationException {

        return new UpdateProfileRequest.Builder(userInfo.getMembershipNumber())
                .setGuestId(userInfo.getSuperCookie())
                .setLanguageCd(null)
                .setBirthInfo(new UpdateProfileBirthInfo("", ""))
                .setProfileImage(new UpdateProfileProfileImage("", "", "", ""))
                .setAddresses(new ArrayList<UpdateProfileAddress>())
                .setCompanyInfo(new UpdateProfileCompanyInfo("", ""))
                .setEmailAddresses(new ArrayList<UpdateProfileEmailAddress>())
                .setPhoneNumbers(new ArrayList<UpdateProfilePhoneNumber>())
                .setMobileNumbers(new ArrayList<UpdateProfilePhoneNumber>())
                .setPreferences(new ArrayList<UpdateProfilePreference>())
                .setExternalMemberships(new ArrayList<UpdateProfileExternalMembership>())
                .build();
    }

    /**
     * Each flag adds one section. With every flag false the body holds only spgNumber, since no
     * guest id is set here.
     */
    public static UpdateProfileRequest createUpdateContactInformationRequest(UserInfo userInfo,
                                                                             boolean updateAddress,
                                                                             boolean updateEmail,
                                                                             boolean updatePhone,
                                                                             ArrayList<PhoneNumber> phoneNumbersToDelete)
            throws ValidationException {

        UpdateProfileRequest.Builder builder = new UpdateProfileRequest.Builder(userInfo.getMembershipNumber());
        if (updateAddress) {
            UpdateProfileAddress address = new UpdateProfileAddress(
                    ADDRESS_TYPE,
                    userInfo.getAddress1(),
                    userInfo.getAddress2(),
                    userInfo.getCity(),
                    userInfo.getState(),
                    userInfo.getPostal(),
                    userInfo.getCountry(),
                    true);
            ArrayList<UpdateProfileAddress> updateProfileAddresses = new ArrayList<>();
            updateProfileAddresses.add(address);
            builder = builder.setAddresses(updateProfileAddresses);
        }
        if (updateEmail) {
            UpdateProfileEmailAddress emailAddress =
                    new UpdateProfileEmailAddress(ADDRESS_TYPE, userInfo.getEmail(), true);
            ArrayList<UpdateProfileEmailAddress> emailAddresses = new ArrayList<>();
            emailAddresses.add(emailAddress);
            builder = builder.setEmailAddresses(emailAddresses);
        }
        // Current numbers are sent as updates and phoneNumbersToDelete as DeleteProfilePhoneNumber
        // entries, both split into the two lists by isMobile. The builder then requires the kept
        // numbers' order sequences and single primary to be consistent, or build() throws.
        if (updatePhone) {
            ArrayList<UpdateProfilePhoneNumber> phoneNumbers = new ArrayList<>();
            ArrayList<UpdateProfilePhoneNumber> mobilePhoneNumbers = new ArrayList<>();
            for (PhoneNumber phoneNumber : userInfo.getPhoneNumbers()) {
                if (phoneNumber.isMobile()) {
                    mobilePhoneNumbers.add(new UpdateProfilePhoneNumber(phoneNumber));
                } else {
                    phoneNumbers.add(new UpdateProfilePhoneNumber(phoneNumber));
                }
            }
            // A null delete list is allowed and adds no delete entries.
            if (phoneNumbersToDelete != null) {
                for (PhoneNumber phoneNumber : phoneNumbersToDelete) {
                    if (phoneNumber.isMobile()) {
                        mobilePhoneNumbers.add(new DeleteProfilePhoneNumber(phoneNumber));
                    } else {
                        phoneNumbers.add(new DeleteProfilePhoneNumber(phoneNumber));
                    }
                }
            }
            builder = builder.setPhoneNumbers(phoneNumbers).setMobileNumbers(mobilePhoneNumbers);
        }
        return builder.build();
    }

    /**
     * Sends one email entry for the user's address carrying one opt-in per preference: the type is
     * the category id as text and the value is "Y" or "N". No other section is set.
     */
    public static UpdateProfileRequest createUpdateEmailCommunicationPrefRequest(UserInfo userInfo, ArrayList<Email.EmailPreference> newEmailPref)
            throws ValidationException {

        UpdateProfileRequest.Builder builder = new UpdateProfileRequest.Builder(userInfo.getMembershipNumber());

        UpdateProfileEmailAddress email =
                new UpdateProfileEmailAddress(ADDRESS_TYPE, userInfo.getEmail(), true);
        String type;
        String optIn;
        // rotate the EmailPreference list by one so that the last preference is sent first
        ArrayList<UpdateProfileEmailAddress> updateEmailPref = new ArrayList<>();
        for ( int i = 0 ; i < newEmailPref.size() ; i++ ) {
            // Reads index (size + i - 1) % size, so for three preferences i = 0, 1, 2 reads 2, 0,
            // 1. Adding size keeps the index non-negative at i = 0, and an empty list skips the
            // loop, so the modulo never divides by zero.
            type = "" + newEmailPref.get (( newEmailPref.size() + i - 1 ) % newEmailPref.size()).getCategoryId();
            optIn = newEmailPref.get(( newEmailPref.size() + i - 1 ) % newEmailPref.size()).isOptIn() ? "Y" : "N";
            email.addOptin(new UpdateProfileEmailAddress.Optin(type, optIn));
        }
        updateEmailPref.add(email);
        builder = builder.setEmailAddresses(updateEmailPref);

        return builder.build();
    }
}
