/*
 * Holds a user's identity fields (membership number, GMP ID, first and last name), built either
 * from a UserInfo or by parsing a JSON string nested as profileResponse.profile. CRITICAL_FIELDS
 * lists the two keys that the JSON constructor reads as required.
 */
package com.draneria.shared.model;

import com.draneria.shared.tools.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile {

    /**
     * Can refer to constants declared further down because they are compile-time constant strings,
     * which Java inlines.
     */
    public static final String[] CRITICAL_FIELDS = new String[] {
    	Profile.RESPONSE_SPG_NUMBER,
    	Profile.RESPONSE_GUEST_MASTER_PROFILE_ID
    };

        private String mSpgNumber;
        private String mGmpId;

        private String mFirstName;
        private String mLastName;

        /**
         * The GMP ID comes from UserInfo.getSuperCookie and the membership number from
         * getMembershipNumber.
         */
        public Profile(UserInfo info) {
            mFirstName = info.getFirstName();
            mLastName = info.getLastName();
            mSpgNumber = info.getMembershipNumber();
            mGmpId = info.getSuperCookie();
        }
        /**
         * A malformed string throws JSONException. If either wrapper object is missing, every
         * field stays null without an error. The names use optString, so an absent name becomes ""
         * rather than null.
         */
        public Profile(String jsonString) throws JSONException {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.has(RESPONSE_PROFILE_RESPONSE)) {
                JSONObject profileResponseObject = jsonObject.getJSONObject(RESPONSE_PROFILE_RESPONSE);

                if (profileResponseObject.has(RESPONSE_PROFILE)) {
                    JSONObject profileObject = profileResponseObject.getJSONObject(RESPONSE_PROFILE);

                    mSpgNumber = JsonFieldReader.readRequiredString(profileObject, RESPONSE_SPG_NUMBER);
                    mGmpId = JsonFieldReader.readRequiredString(profileObject, RESPONSE_GUEST_MASTER_PROFILE_ID);

                    mFirstName = profileObject.optString(RESPONSE_FIRST_NAME);
                    mLastName = profileObject.optString(RESPONSE_LAST_NAME);
                }
            }
        }

        public String getFirstName() {
            return mFirstName;
        }

        public String getGmpId() {
            return mGmpId;
        }

        public String getLastName() {
            return mLastName;
        }

        public String getSpgNumber() {
            return mSpgNumber;
        }

    private static final String RESPONSE_PROFILE_RESPONSE = "profileResponse";

    private static final String RESPONSE_PROFILE = "profile";

    private static final String RESPONSE_SPG_NUMBER = "spgNumber";

    private static final String RESPONSE_GUEST_MASTER_PROFILE_ID = "guestMasterProfileId";

    private static final String RESPONSE_FIRST_NAME = "firstName";

    private static final String RESPONSE_LAST_NAME = "lastName";
}
