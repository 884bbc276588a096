/*
 * Asks the user validation endpoint whether an SPG number, optionally paired with a last name, is
 * a valid membership. The constructor builds a GET request with the API key and parameters and
 * hands it to SimpleNetworkAgent. resultFactory supplies ValidateMembershipResult, which reads the
 * membership id and the valid flag from the JSON reply.
 */
package com.draneria.spg.search;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateMembershipAgent extends SimpleNetworkAgent
{
    private static final String userUrl = "/user/valid";
    private static final String spgNumberParam = "spgNumber";
    private static final String lastNameParam = "lastName";

    public ValidateMembershipAgent(String spgNumber, String lastName, Context context)
    {
        // Host base URL for the context plus the validation path.
        final String baseUrl = UrlTools.getUrlBase(context) + userUrl;

        Map<String, String> params = new HashMap<String, String>();

        UrlTools.addApiKey(context, params);

        // The last name is sent only when it is non-empty, while spgNumber is always added.
        if(!TextUtils.isEmpty(lastName))
        {
            params.put(lastNameParam, lastName);
        }

        params.put(spgNumberParam, spgNumber);

        Request request = new Request.Builder().url(NetworkTools.buildURL(baseUrl, params)).get().build();
        setRequest(request);
    }

    @Override
        protected SimpleNetworkAgent.SimpleNetworkResult resultFactory()
    {
        return new ValidateMembershipResult();
    }

    public static class ValidateMembershipResult extends SimpleNetworkAgent.SimpleNetworkResult
    {
        private static final String RESPONSE_DATA        = "responseData";
        private static final String RESPONSE_MEMBERSHIPS = "memberships";
        private static final String RESPONSE_MEMBERSHIP  = "membership";

        private static final String RESPONSE_MEMBERSHIP_ID = "membershipID";
        private static final String RESPONSE_VALID         = "valid";
        private static final String RESPONSE_VALIDATE_MEMBERSHIP_OUTPUT = "validateMembershipOutput";

        private static final String TRUE = "true";

        private String membershipId = "";
        private String valid = "";

        /**
         * Walks responseData, then memberships, then membership, and returns false as soon as a
         * level is missing. Success needs both membershipID and valid to be non-empty.
         */
        @Override
        protected boolean parseDetails(JSONObject json) throws JSONException
        {
            if(!json.has(RESPONSE_DATA))
            {
                return false;
            }

            JSONObject data = json.getJSONObject(RESPONSE_DATA);
            if(!data.has(RESPONSE_MEMBERSHIPS))
            {
                return false;
            }

            JSONObject memberships = data.getJSONObject(RESPONSE_MEMBERSHIPS);
            if(!memberships.has(RESPONSE_MEMBERSHIP))
            {
                return false;
            }

            JSONObject member = memberships.getJSONObject(RESPONSE_MEMBERSHIP);
            membershipId = member.optString(RESPONSE_MEMBERSHIP_ID, "");
            valid        = member.optString(RESPONSE_VALID, "");

            return !TextUtils.isEmpty(membershipId) && !TextUtils.isEmpty(valid);
        }

        @Override
        protected String getHeader()
        {
            return RESPONSE_VALIDATE_MEMBERSHIP_OUTPUT;
        }

        /**
         * True only when valid equals "true" ignoring case, so "TRUE" passes and "yes" does not;
         * before a successful parse valid is empty, which gives false.
         */
        public boolean isMembershipValid()
        {
            return (valid != null && TRUE.equalsIgnoreCase(valid));
        }
    }
}
