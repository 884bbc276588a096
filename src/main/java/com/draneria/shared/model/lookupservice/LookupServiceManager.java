/*
 * Keeps one process-wide cache of lookup sections, such as terms, preferences, phone types, states
 * and card types. It fills the cache from a remote lookup agent or, on failure, from a bundled
 * JSON resource. Callers pass lookup a set of LookupTypes, and shouldRefresh decides whether the
 * agent must run. The agent's completion callback feeds parseJSON, and bundleResults packs just
 * the requested sections into a Bundle for the listener. Every path reads or writes
 * mLastRefreshed, which gates the 24-hour staleness check. refresh and getCreditCardTypes update
 * the cache in the background without notifying anyone.
 */
package com.draneria.shared.model.lookupservice;

import android.content.Context;
import android.os.Bundle;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.draneria.shared.agent.LookupAgent;
import com.draneria.shared.agents.LookupServiceAgent;
import com.draneria.shared.agents.LookupServiceResult;
import com.draneria.shared.AppResources;
import com.draneria.shared.tools.HtmlUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class acts as a manager for lookup services. Components that lookup information can call with
 * a LookupType and indicate if they would like a callback when complete.
 *
 * In the case that the information cannot be retrieved (server error, etc.) the static resource file
 * will be used instead. LookupServiceManager will call the provided callback with all of the values
 * available.
 */
public class LookupServiceManager {
    private static final Logger log = LoggerFactory.getLogger(LookupServiceManager.class);

    /**
     * Receives the Bundle built by bundleResults, keyed by each requested LookupType's toString().
     * A value may be null when that section was never loaded.
     */
    public interface LookupServiceListener {
        void onLookupComplete(Bundle bundle);
    }

    /**
     * Holder idiom: the JVM creates sInstance once, lazily, the first time getInstance touches
     * this class.
     */
    private static class LookupServiceManagerHolder {
        public static final LookupServiceManager sInstance = new LookupServiceManager();
    }

    // Lookup data is refreshed again every 24 hours
    private static final long REFRESH_INTERVAL = 86400000; // 24 hours = 24 * 60 * 60 * 1000

    /**
     * Epoch milliseconds of the last successful remote parse. Zero makes the first staleness check
     * true, because the current time is far past 0 + 86400000. A failed lookup resets it to zero
     * so the next call tries the server again.
     */
    private long mLastRefreshed = 0;

    /**
     * Cached sections. Each stays null until a parse finds its key, and a later parse containing
     * that key replaces it wholesale.
     */
    private SpgTerms terms;
    private SpgPreferences preferences;
    private SpgOptIns optIns;
    private SpgReminders reminders;
    private PhoneTypes phoneTypes;
    private SpgHighlights highlights;
    private SpgTitles titles;
    private SpgStates states;
    private SpgLanguages languages;
    private SpgCreditCardTypes creditCardTypes;
    private SpgInterests interests;
    private SpgFrequentFlyerPrograms frequentFlyerPrograms;

    /**
     * Top-level keys that parseJSON looks for in the lookup JSON, whether it comes from the server
     * or the resource file.
     */
    public static final String JSON_TERMS = "terms";
    public static final String JSON_PREFERENCES = "preferences";
    public static final String JSON_OPTINS = "optins";
    public static final String JSON_REMINDERS = "reminders";
    public static final String JSON_HIGHLIGHTS = "highlights";
    public static final String JSON_TITLES = "titles";
    public static final String JSON_STATES = "stateOrProvinces";
    public static final String JSON_LANGUAGES = "languages";
    public static final String JSON_CREDIT_CARD_TYPES = "creditCardTypes";
    public static final String JSON_INTERESTS = "interests";
    public static final String JSON_FREQUENT_FLYER_PROGRAMS = "frequentFlyerPrograms";
    public static final String JSON_PHONES = "phones";

    private LookupServiceManager() {
        // Singleton. Forces us to use getInstance()
    }

    /**
     * Builds the listener's Bundle. A null array means every LookupType. Each entry is stored
     * under type.toString() even when the cached field is still null, and a type with no case adds
     * nothing.
     */
    private Bundle bundleResults(LookupAgent.LookupType[] types) {
        final Bundle bundle = new Bundle();

        if (types == null) {
            types = LookupAgent.LookupType.values();
        }
        for (LookupAgent.LookupType type : types) {
            switch (type) {
            case TERMS:
                bundle.putParcelable(type.toString(), terms);
                break;
            case PREFS:
                bundle.putParcelable(type.toString(), preferences);
                break;
            case OPTINS:
                bundle.putParcelable(type.toString(), optIns);
                break;
            case REMINDERS:
                bundle.putParcelable(type.toString(), reminders);
                break;
            case HIGHLIGHTS:
                bundle.putParcelable(type.toString(), highlights);
                break;
            case TITLES:
                bundle.putParcelable(type.toString(), titles);
                break;
            case STATES:
                bundle.putParcelable(type.toString(), states);
                break;
            case LANGUAGES:
                bundle.putParcelable(type.toString(), languages);
                break;
            case CREDIT_CARD_TYPES:
                bundle.putParcelable(type.toString(), creditCardTypes);
                break;
            case INTERESTS:
                bundle.putParcelable(type.toString(), interests);
                break;
            case FREQUENT_FLYER_PROGRAMS:
                bundle.putParcelable(type.toString(), frequentFlyerPrograms);
                break;
            case PHONES:
                bundle.putParcelable(type.toString(), phoneTypes);
            break;
            default:
                // Type is not currently handled
                break;
            }
        }
        return bundle;
    }

    public static LookupServiceManager getInstance() {
        return LookupServiceManagerHolder.sInstance;
    }

    /**
     * parseJSON makes an individual object for each lookup section present in the JSON.
     *
     * @param jsonObject - The JSONObject from the lookup service or from the local file
     */
    private void parseJSON(JSONObject jsonObject) throws JSONException {
        // Only sections present in the JSON are replaced, and absent keys keep whatever an earlier
        // parse stored. A JSONException from any section stops the method there, so earlier
        // sections are already updated and later ones are untouched.
        if (jsonObject.has(JSON_TERMS)) {
            terms = new SpgTerms(jsonObject.getJSONObject(JSON_TERMS));
        }
        if (jsonObject.has(JSON_PREFERENCES)) {
            preferences = new SpgPreferences(jsonObject.getJSONObject(JSON_PREFERENCES));
        }
        if (jsonObject.has(JSON_OPTINS)) {
            optIns = new SpgOptIns(jsonObject.getJSONObject(JSON_OPTINS));
        }
        if (jsonObject.has(JSON_REMINDERS)) {
            reminders = new SpgReminders(jsonObject.getJSONObject(JSON_REMINDERS));
        }
        if (jsonObject.has(JSON_PHONES)) {
            phoneTypes = new PhoneTypes(jsonObject.getJSONObject(JSON_PHONES));
        }
        if (jsonObject.has(JSON_HIGHLIGHTS)) {
            highlights = new SpgHighlights(jsonObject.getJSONObject(JSON_HIGHLIGHTS));
        }
        if (jsonObject.has(JSON_TITLES)) {
            // Titles, languages, card types and frequent flyer programs receive the root object
            // rather than their subsection. SpgCreditCardTypes and SpgFrequentFlyerPrograms then
            // read their arrays from it under the same top-level keys.
            titles = new SpgTitles(jsonObject);
        }
        if (jsonObject.has(JSON_STATES)) {
            states = new SpgStates(jsonObject.getJSONObject(JSON_STATES));
        }
        if (jsonObject.has(JSON_LANGUAGES)) {
            languages = new SpgLanguages(jsonObject);
        }
        if (jsonObject.has(JSON_CREDIT_CARD_TYPES)) {
            creditCardTypes = new SpgCreditCardTypes(jsonObject);
        }
        if (jsonObject.has(JSON_INTERESTS)) {
            interests = new SpgInterests(jsonObject.getJSONObject(JSON_INTERESTS));
        }
        if (jsonObject.has(JSON_FREQUENT_FLYER_PROGRAMS)) {
            frequentFlyerPrograms = new SpgFrequentFlyerPrograms(jsonObject);
        }
    }

    /**
     * Fallback source: reads the bundled lookup resource and parses it exactly like a server
     * response. It never touches mLastRefreshed, so data loaded this way still counts as stale.
     */
    private void processResourceFile(Context context) {
        // Parse the bundled lookup resource file
        try {
            String jsonString = HtmlUtils.readResourceText(context, AppResources.ResourceFile.lookup);
            // A null read leaves the cache untouched.
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                parseJSON(jsonObject);
            }
        } catch (JSONException e) {
            // Parse errors are logged and swallowed. Sections parsed before the error stay
            // updated.
            log.error("Error parsing resource file: ", e);
        }

    }

    /**
     * Starts an asynchronous refresh once more than 24 hours have passed since the last success,
     * and returns before that refresh completes. Example: a refresh at 1,000,000 ms goes stale
     * once the clock passes 87,400,000 ms.
     */
    private void refreshIfStale(Context context) {
        if (System.currentTimeMillis() > (mLastRefreshed + REFRESH_INTERVAL)) {
            refresh(context);
        }
    }

    /**
     * Returns true when any requested section is still null or the data is stale, so one missing
     * section forces a full agent round trip. A null array checks every type. Example: asking for
     * STATES, with states loaded an hour ago, gives false.
     */
    private boolean shouldRefresh(final LookupAgent.LookupType[] types) {
        boolean refreshNeeded = false;
        LookupAgent.LookupType[] lookupTypes = types != null ? types : LookupAgent.LookupType.values();
        for (LookupAgent.LookupType lookupType : lookupTypes) {
            switch (lookupType) {
            case TERMS:
                refreshNeeded |= (terms == null);
                break;
            case PREFS:
                refreshNeeded |= (preferences == null);
                break;
            case OPTINS:
                refreshNeeded |= (optIns == null);
                break;
            case REMINDERS:
                refreshNeeded |= (reminders == null);
                break;
            case PHONES:
                refreshNeeded |= (phoneTypes == null);
                break;
            case HIGHLIGHTS:
                refreshNeeded |= (highlights == null);
                break;
            case TITLES:
                refreshNeeded |= (titles == null);
                break;
            case STATES:
                refreshNeeded |= (states == null);
                break;
            case LANGUAGES:
                refreshNeeded |= (languages == null);
                break;
            case CREDIT_CARD_TYPES:
                refreshNeeded |= (creditCardTypes == null);
                break;
            case INTERESTS:
                refreshNeeded |= (interests == null);
                break;
            case FREQUENT_FLYER_PROGRAMS:
                refreshNeeded |= (frequentFlyerPrograms == null);
                break;
            default:
                // Type is not currently handled
                break;
            }
        }

        // Staleness alone also forces a refresh, even when every requested section is cached.
        refreshNeeded |= System.currentTimeMillis() > mLastRefreshed + REFRESH_INTERVAL;

        return refreshNeeded;
    }

    /** The opt-in questions last looked up; null before a lookup holds them. */
    public SpgOptIns getOptIns() {
        return optIns;
    }

    /** The phone types last looked up; null before a lookup holds them. */
    public PhoneTypes getPhoneTypes() {
        return phoneTypes;
    }

    /** The states and provinces last looked up; null before a lookup holds them. */
    public SpgStates getStates() {
        return states;
    }

    /** The frequent flyer programs last looked up, in the lookup's order; null before a lookup holds them. */
    public SpgFrequentFlyerPrograms getFrequentFlyerPrograms() {
        return frequentFlyerPrograms;
    }

    /**
     * Starts a background refresh when the data is stale, but returns the current value at once,
     * which may be null or the previous data. A null context skips the staleness check entirely.
     */
    public SpgCreditCardTypes getCreditCardTypes(Context context) {
        if (context != null) {
            refreshIfStale(context);
        }

        return creditCardTypes;
    }

    /**
     * No listener, so the only effect is refreshing the cache when shouldRefresh asks for it.
     */
    public void lookup(final Context context, LookupAgent.LookupType type) {
        lookup(context, type, null);
    }

    /**
     * Wraps the single type in a one-element array so that all overloads share one path.
     */
    public void lookup(final Context context, LookupAgent.LookupType type, final LookupServiceListener listener) {
        lookup(context, new LookupAgent.LookupType[]{type}, listener);
    }

    public void lookup(final Context context, LookupAgent.LookupType[] types) {
        lookup(context, types, null);
    }

    /**
     * The agent runs only when shouldRefresh says so, and the listener is then called from its
     * completion callback. Otherwise the listener, if any, is called synchronously from the cache
     * before this method returns.
     */
    public void lookup(final Context context, final LookupAgent.LookupType[] types, final LookupServiceListener listener) {
        if (shouldRefresh(types)) {
            LookupServiceAgent lookupAgent = new LookupServiceAgent(context);
            GroundControl.uiAgent(context, lookupAgent).uiCallback(new AgentListener<LookupServiceResult, Void>() {
                @Override
                public void onCompletion(String s, LookupServiceResult lookupResponse) {
                    try {
                        // A null or unsuccessful response falls back to the bundled resource and
                        // resets mLastRefreshed to 0, so the next lookup tries the server again.
                        if (lookupResponse == null || !lookupResponse.isSuccessful()) {
                            processResourceFile(context);
                            mLastRefreshed = 0;
                        } else {
                            log.debug("Lookup response: " + lookupResponse.getResponseJsonObject());
                            // The timestamp is set only after parseJSON returns, so a parse that
                            // throws midway is not recorded as a refresh.
                            parseJSON(lookupResponse.getResponseJsonObject());

                            // We successfully refreshed, store the time so we don't refresh for a short time
                            mLastRefreshed = System.currentTimeMillis();
                        }

                        if (listener != null) {
                            // The bundle holds only the requested types, not everything that was
                            // just parsed.
                            listener.onLookupComplete(bundleResults(types));
                        }
                    } catch (JSONException e) {
                        // Report the error and fall back to the bundled resource file.
                        log.error("LookupServiceManager JSON parsing failed: ", e);
                        // The resource file is parsed on top of whatever the failed server parse
                        // already stored, and mLastRefreshed keeps its previous value.
                        processResourceFile(context);
                        if (listener != null) {
                            listener.onLookupComplete(bundleResults(types));
                        }
                    }
                }

                @Override
                public void onProgress(String s, Void aVoid) {
                    // Does nothing
                }
            }).execute();
        } else if (listener != null) {
            // No refresh needed, so the listener is answered immediately from the cache.
            listener.onLookupComplete(bundleResults(types));
        }
    }

    /**
     * Forces a remote fetch whatever the staleness. Unlike lookup, it leaves the cache and
     * mLastRefreshed unchanged on a null or unsuccessful response, it never falls back to the
     * resource file, and it notifies nobody.
     */
    public void refresh(final Context context) {
        LookupServiceAgent lookupAgent = new LookupServiceAgent(context);
        GroundControl.uiAgent(context, lookupAgent).uiCallback(new AgentListener<LookupServiceResult, Void>() {
            @Override
            public void onCompletion(String s, LookupServiceResult lookupResponse) {
                try {
                    if (lookupResponse != null && lookupResponse.isSuccessful()) {
                        log.debug("Lookup response: " + lookupResponse.getResponseJsonObject());
                        parseJSON(lookupResponse.getResponseJsonObject());

                        // We successfully refreshed, store the time so we don't refresh for a short time
                        mLastRefreshed = System.currentTimeMillis();
                    }
                } catch (JSONException e) {
                    // Only logged: sections parsed before the error stay updated, and the
                    // timestamp is not set.
                    log.error("LookupServiceManager JSON parsing failed: ", e);
                }
            }

            @Override
            public void onProgress(String s, Void aVoid) {
                // Does nothing
            }
        }).execute();
    }
}
