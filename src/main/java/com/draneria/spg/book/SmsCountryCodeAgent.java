/*
 * Fetches the per-country SMS permission list with a GET on the reference endpoint and parses it
 * into SmsCountryCode entries. The constructor builds the request with only the locale and API key
 * as parameters. SmsCountryCodeResult hands parsing to SmsCountryCodePermissionResponseData and
 * keeps the resulting list for callers such as SmsCountryCodeManager.
 */
package com.draneria.spg.book;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.model.SmsCountryCode;
import com.draneria.spg.model.SmsCountryCodePermissionResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requests the per-country SMS permissions from the reference API endpoint.
 */
public class SmsCountryCodeAgent extends SimpleNetworkAgent {
    private final Logger log = LoggerFactory.getLogger(SmsCountryCodeAgent.class);

    private final String smsCountryCodeUrl = "/reference/countrySmsPermissions";

    public SmsCountryCodeAgent(Context context) {
        String url = UrlTools.getUrlBase(context) + smsCountryCodeUrl;

        Map<String, String> params = new HashMap<>();
        UrlTools.addLocale(params);
        UrlTools.addApiKey(context, params);

        // Logs only the base URL, before NetworkTools.buildURL appends the locale and API key
        // parameters.
        log.debug("Url to copy: " + url);
        setRequest(new Request.Builder().url(NetworkTools.buildURL(url, params)).get().build());
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new SmsCountryCodeResult();
    }

    public static class SmsCountryCodeResult extends SimpleNetworkResult {
        /**
         * Returned from getHeader to the base result class as this response's header name.
         */
        private static final String RESPONSE_SMS_COUNTRY_OUTPUT = "countrySmsPermissionsResponse";

        private List<SmsCountryCode> mSmsCountryCodeList;

        @Override
        public String getHeader() {
            return RESPONSE_SMS_COUNTRY_OUTPUT;
        }

        @Override
        public boolean parseDetails(JSONObject response) throws JSONException {
            // The locale code held by the base result is passed along, so entries are parsed for
            // the same locale the request carried.
            SmsCountryCodePermissionResponseData responseData = SmsCountryCodePermissionResponseData.parseJSON(response, getLocaleCode());
            mSmsCountryCodeList = responseData.getSMSCountryCodeList();
            // Always reports success once parseJSON returns; a JSONException thrown inside it
            // propagates instead.
            return true;
        }

        public List<SmsCountryCode> getSmsCountryCodeList() {
            return mSmsCountryCodeList;
        }
    }
}
