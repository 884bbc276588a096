/*
 * Reads an opt-in lookup response into a locale code, a file path and a list of OptInMapping
 * entries. parseDetails fills all three from the optins object, and the getters expose them
 * afterwards. OptInMapping holds one emailOptinQuestion entry and has no setters. Entries are not
 * parsed inside a per-item try, so one malformed entry ends parsing with an exception after the
 * earlier entries have already been added.
 */
package com.draneria.spg.account.model;

import com.draneria.shared.agents.SimpleNetworkAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for opt in information.
 *
 */
public class OptInLookupResult extends SimpleNetworkAgent.SimpleNetworkResult {
    private static final String RESPONSE_LOOKUP_LISTS = "lookupListsResponse";
    private static final String RESPONSE_OPT_INS = "optins";
    private static final String RESPONSE_LOCALE_CODE = "localeCode";
    private static final String RESPONSE_FILE_PATH = "filePath";
    private static final String RESPONSE_EMAIL_OPT_IN_QUESTION = "emailOptinQuestion";
    private static final String RESPONSE_ID = "id";
    private static final String RESPONSE_TITLE = "title";
    private static final String RESPONSE_DESCRIPTION = "description";
    private static final String RESPONSE_SPG = "spg";

    /**
     * Both stay null until parseDetails finds an optins object.
     */
    private String mLocale;
    private String mFilePath;
    private List<OptInMapping> mOptInMappings;

    public OptInLookupResult() {
        super();
        mOptInMappings = new ArrayList<OptInMapping>();
    }

    public String getLocale() {
        return mLocale;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public List<OptInMapping> getOptInMappings() {
        return mOptInMappings;
    }

    @Override
    protected boolean parseDetails(JSONObject response) throws JSONException {
        // Without optins, the locale and file path stay null and the mapping list stays empty, yet
        // the method still returns true.
        if (response.has(RESPONSE_OPT_INS)) {
            JSONObject optIns = response.getJSONObject(RESPONSE_OPT_INS);
            // optString does not throw on a missing key, so an absent locale or path field does
            // not stop parsing.
            mLocale = optIns.optString(RESPONSE_LOCALE_CODE);
            mFilePath = optIns.optString(RESPONSE_FILE_PATH);

            if (optIns.has(RESPONSE_EMAIL_OPT_IN_QUESTION)) {
                JSONArray mappings = optIns.getJSONArray(RESPONSE_EMAIL_OPT_IN_QUESTION);

                for (int i = 0; i < mappings.length(); i++) {
                    JSONObject mapping = mappings.getJSONObject(i);

                    // The id is read as text and then parsed, so both "42" and 42 in the JSON give
                    // 42, and a missing id falls back to "-1", giving -1. Text that is not a
                    // number makes Long.parseLong throw NumberFormatException, which is not a
                    // JSONException.
                    long id = Long.parseLong(mapping.optString(RESPONSE_ID, "-1"));
                    String title = mapping.optString(RESPONSE_TITLE);
                    String description = mapping.optString(RESPONSE_DESCRIPTION);
                    // optBoolean yields false when spg is absent.
                    boolean spg = mapping.optBoolean(RESPONSE_SPG);

                    // Example: {"id":"7","title":"Offers","description":"Deals","spg":true}
                    // becomes OptInMapping(7, "Offers", "Deals", true).
                    mOptInMappings.add(new OptInMapping(id, title, description, spg));
                }
            }
        }

        return true;
    }

    @Override
    protected String getHeader() {
        return RESPONSE_LOOKUP_LISTS;
    }

    /**
     * All values are fixed at construction.
     */
    public static class OptInMapping {
        private long mId;
        private String mTitle, mDescription;
        private boolean mIsSpg;

        public OptInMapping(long id, String title, String description, boolean isSpg) {
            mId = id;
            mTitle = title;
            mDescription = description;
            mIsSpg = isSpg;
        }

        public long getId() {
            return mId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        public boolean isSpg() {
            return mIsSpg;
        }
    }
}
