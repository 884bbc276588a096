/*
 * Collects page-view, link-click, campaign and error events into key/value tables and hands them
 * to the Adobe Mobile analytics tracker. It also routes crash-reporting calls (user name, user
 * flows, breadcrumbs, handled exceptions) to Crittercism. All state is static: init stores the
 * session and cache manager, and loadRewards later uses them to fetch the member's rewards record,
 * caching account number, member level and lifetime value in fields that putCommonData adds to
 * each event. Public track methods build a fresh table and pass it to sendState, or to
 * sendStateBasic for the "without landing" variants. Only sendState and trackStateWithParams can
 * emit the one-time "User Landed" state, which needs landingPending still true and a cached
 * consumers response.
 */
package com.pelridor.mrt.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.crittercism.app.Crittercism;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.RewardsLevels;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.draneria.spg.R;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class AnalyticsTracker {
    private static final String tag = AnalyticsTracker.class.getSimpleName();

    public static class UriBuilder {
        public static String buildUri(String location, String name, String description) {
            // Joins the three parts with fixed labels, e.g. ("home", "signIn", "button") gives
            // "uri=home:loc=signIn:linkDescription=button"; string concatenation turns a null part
            // into the text "null".
            final String uri = "uri=" + location
                    + ":loc=" + name
                    + ":linkDescription=" + description;
            return uri;
        }
    }

    /**
     * Set only by init; while it or serviceClient is null, loadRewards makes no request and events
     * carry no member fields.
     */
    private static AuthTokenStore userSession;
    private static CacheManager serviceClient;
    /**
     * Last fetched response that carried rewards; the landing event can only fire once this is
     * set.
     */
    private static ConsumersResponse consumersResponse;
    /**
     * Names begun and not yet ended or failed; end and fail calls for names not held here are
     * ignored, so Crittercism gets no end or fail without a matching begin from this class.
     */
    private static final HashSet<String> activeUserflows = new HashSet<String>();
    /**
     * Starts true and is cleared by the first landing event; init can set it back to true.
     */
    private static boolean landingPending = true;
    /**
     * Public and settable from elsewhere; loadRewards fills each of these three only while it is
     * empty, so a value set beforehand is kept.
     */
    public static String accountNumber;
    public static String memberLevel;
    public static String lifetimeValue;

    private AnalyticsTracker() {
    }

    /**
     * Sets user session to be used to retieve member information for general purpose methods
     *
     * @param userSession
     */
    public static void init(AuthTokenStore userSession, CacheManager serviceClient, boolean initLanding) {
        // The analytics config needs the application context before any trackState call can send
        // data.
        Config.setContext(MainApplication.getInstance().getApplicationContext());
        Config.setDebugLogging(false);
        AnalyticsTracker.userSession = userSession;
        AnalyticsTracker.serviceClient = serviceClient;
        // Passing true re-arms the one-time "User Landed" event for the next sendState or
        // trackStateWithParams call.
        AnalyticsTracker.landingPending = initLanding;
    }

    /**
     * Fetches the consumer record with rewards included whenever any of the three member fields is
     * still empty and both session and client are set. execute returns the response directly, so
     * every tracking call waits on this fetch until all three fields are filled, after which the
     * method does nothing.
     */
    private static void loadRewards(){
        if ((!StringUtils.isNotEmpty(memberLevel) || !StringUtils.isNotEmpty(accountNumber) || !StringUtils.isNotEmpty(lifetimeValue)) && userSession != null && serviceClient != null) {
            ConsumersRequest request = new ConsumersRequest.Builder(null)
                    .setConsumerId(userSession.getCustomerId())
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("consumers.rewards")
                            .build())
                    .build();
            ConsumersResponse consumersResponse = serviceClient.execute(request, ConsumersResponse.class);
            if (consumersResponse != null && consumersResponse.getRewards() != null) {
                AnalyticsTracker.consumersResponse = consumersResponse;
                Rewards rewards = consumersResponse.getRewards();
                if (StringUtils.isEmpty(accountNumber)) {
                    AnalyticsTracker.accountNumber = rewards.getNumber();
                }
                if (StringUtils.isEmpty(lifetimeValue)) {
                    AnalyticsTracker.lifetimeValue = rewards.getEliteLifetimeNights();
                }
                // The level is built in two steps: the preferred program sets a prefix and the
                // level code appends a suffix, e.g. program "spg" upper-cased to "SPG" with
                // GOLD_MEMBER gives "SPG:Gold". A program outside the three cases leaves
                // memberLevel empty, no suffix is added, and the next call fetches again.
                if (StringUtils.isEmpty(memberLevel) && rewards != null) {
                    RewardsLevels level = null;
                    if (rewards.getLevel() != null) {
                        level = RewardsLevels.fromLevel(rewards.getLevel().getCode());
                    }

                    // The brand prefix is stored first; the level suffix is appended below
                    if (StringUtils.isNotEmpty(rewards.getPrefferedProgram())) {
                        switch (rewards.getPrefferedProgram().toUpperCase()) {
                            case "HGA":
                                memberLevel = "MR";
                                break;
                            case "SPG":
                                memberLevel = "SPG";
                                break;
                            case "RCR":
                                memberLevel = "RCR";
                                break;
                        }
                    }

                    if (level != null && StringUtils.isNotEmpty(memberLevel)) {
                        switch (level) {
                            case REWARDS_MEMBER:
                                memberLevel = memberLevel + ":Basic";
                                break;
                            case SILVER_MEMBER:
                                memberLevel = memberLevel + ":Silver";
                                break;
                            case GOLD_MEMBER:
                                memberLevel = memberLevel + ":Gold";
                                break;
                            case PLATINUM_MEMBER:
                                // Platinum is split by the sub-status flags, checked in this
                                // order; when none is set the prefix stays alone, e.g. "RCR".
                                if (rewards.isMemberPlatinumEliteAchiever() || rewards.isMemberPlatinumEliteReferral()) {
                                    memberLevel = memberLevel + ":Platinum";
                                } else if (rewards.isPlatinumPremierAchieverMember() || rewards.isMemberPlatinumPremier()) {
                                    memberLevel = memberLevel + ":Platinum Premiere";
                                } else if (rewards.isMemberPlatinumFiveStar() || rewards.isPlatinumPremierAmbassadorReferralMember()) {
                                    memberLevel = memberLevel + ":Ambassador";
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the site code and whichever member fields are known to the table. A null table would be
     * replaced by a local one, but every caller in this class passes a non-null table.
     */
    private static void putCommonData(Hashtable<String, Object> data)
    {
        loadRewards();

        if (data == null)
        {
            data = new Hashtable<String, Object>();
        }

        // The site code is a fixed prefix plus the language code resource, and the debug-menu flag
        // takes precedence over the pinning flag; e.g. with debug off, pinning on and a language
        // code "EN" the value is "ANDSPGEN".
        if(BuildFlags.enableDebugMenu)
        {
            data.put("mhr.marriottWebsites", "ANDRZ" + MainApplication.getInstance().getString(R.string.language_code));
        }
        else
        {
            if (BuildFlags.enableCertificatePinning)
            {
                data.put("mhr.marriottWebsites", "ANDSPG" + MainApplication.getInstance().getString(R.string.language_code));
            }
            else
            {
                data.put("mhr.marriottWebsites", "AND" + MainApplication.getInstance().getString(R.string.language_code));
            }
        }

        // Empty member fields are left out instead of being sent blank.
        if (StringUtils.isNotEmpty(accountNumber)) {
            data.put("mhr.rewards.accountNumber", accountNumber);
        }
        if (StringUtils.isNotEmpty(memberLevel)) {
            data.put("mhr.rewards.memberLevel", memberLevel);
        }
        if (StringUtils.isNotEmpty(lifetimeValue)) {
            data.put("mhr.lifetimeValue", lifetimeValue);
        }


    }
    /**
     * Marks each event as a product view, adds common data, and on the first call that finds a
     * cached consumers response also sends a separate "User Landed" state carrying trip counts
     * joined with the location. The landing event reuses the same table, so the mhr.userState
     * entry also goes out with the normal state sent right after.
     */
    private static void sendState(String location, Hashtable<String, Object> data)
    {
        if (data == null)
        {
            data = new Hashtable<String, Object>();
        }

        data.put("s.prodView", 1);
        try {
            putCommonData(data);
            // The flag is cleared before trip counts are loaded, so if that load throws, later
            // calls still do not retry the landing event.
            if(landingPending && consumersResponse != null) {
                landingPending = false;
                AnalyticsHelper.loadTripCounts(serviceClient, consumersResponse);
                final String userState = AnalyticsHelper.joinFields(location, AnalyticsHelper.totalTripCount, AnalyticsHelper.activeTripCount, null, null, null);
                data.put("mhr.userState", userState);
                Analytics.trackState("User Landed", data);
            }
            Log2.info(tag, "trackState: " + location + " with data " + data.toString());
            Analytics.trackState(location, data);

        }
        catch(Exception ee)
        {
            Log2.debug(tag,"trackState: Exception tacking " + location + " with data " + data.toString());
        }
    }

    /**
     * Same path as sendState but without the s.prodView flag and without the landing event, so it
     * neither needs nor clears landingPending.
     */
    private static void sendStateBasic(String location, Hashtable<String, Object> data)
    {
        if (data == null)
        {
            data = new Hashtable<String, Object>();
        }

        try
        {
            putCommonData(data);
            Log2.info(tag, "trackState: " + location + " with data " + data.toString());
            Analytics.trackState(location, data);

        }
        catch(Exception ee)
        {
            Log2.debug(tag,"trackState: Exception tacking " + location + " with data " + data.toString());
        }
    }

    /**
     * Tracks a page view with the given data
     *
     * @param location
     */
    public static void trackState(String location, Hashtable<String, Object> data)
    {
        sendState(location, data);
    }

    public static void trackStateWithParams(String location, Hashtable<String, Object> data, String userState, String pageName, String parameters)
    {
        // Like sendState, but the caller's userState, pageName and parameters go into the joined
        // landing value, and s.prodView is not set.
        if (data == null) {
            data = new Hashtable<String, Object>();
        }
        try {
            putCommonData(data);
            if (landingPending && consumersResponse != null) {
                landingPending = false;
                AnalyticsHelper.loadTripCounts(serviceClient, consumersResponse);
                final String userStateObject = AnalyticsHelper.joinFields(location, AnalyticsHelper.totalTripCount, AnalyticsHelper.activeTripCount, userState, pageName, parameters);
                data.put("mhr.userState", userStateObject);
                Analytics.trackState("User Landed", data);
            }
            Log2.info(tag, "trackState: " + location + " with data " + data.toString());
            Analytics.trackState(location, data);
        } catch (Exception ee) {
            Log2.debug(tag, "trackState: Exception tacking " + location + " with data " + data.toString());
        }
    }
    /**
     * Tracks a page view
     *
     * @param location
     */
    public static void trackState(String location)
    {
        sendState(location, new Hashtable<String, Object>());
    }

    /**
     * Tracks a link click without tracking user landing
     *
     * @param location
     * @param name
     */
    public static void trackLinkWithoutLanding(String location, String name, String description, Hashtable<String, Object> openntuxObjects)
    {

        // Caller entries are copied after the uri and linkClicks keys, so a caller key of the same
        // name replaces them.
        Hashtable<String,Object> data = new Hashtable<String,Object>();
        data.put("mhr.uri", UriBuilder.buildUri(location, name, description));
        data.put("mhr.linkClicks", 1);

        if(openntuxObjects != null && !openntuxObjects.isEmpty())
        {
            for (Map.Entry<String,Object> entry : openntuxObjects.entrySet())
            {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        sendStateBasic(location, data);
    }

    /**
     * Track Campaign data
     */
    public static void trackCampaign(String ackowledger_id, String ack_id)
    {
        // Hashtable rejects null values with a NullPointerException, so both ids must be non-null;
        // the event is always sent under the fixed location "/default.mi".
        Hashtable<String,Object> data = new Hashtable<String,Object>();
        data.put("mhr.campaign.nck", ackowledger_id);
        data.put("mhr.campaign.ck", ack_id);
        sendState("/default.mi", data);

    }

    /**
     * Tracks a page view and sets the uri
     *
     * @param location
     */
    public static void trackUri(String location, String name, String description)
    {

        Hashtable<String,Object> data = new Hashtable<String,Object>();
        data.put("mhr.uri", UriBuilder.buildUri(location, name, description));

        sendState(location, data);
    }

    /**
     * Tracks a page view and data
     *
     * @param location
     */
    public static void trackStateWithData(String location, Hashtable<String, Object> openntuxObjects)
    {

        // The caller's entries are copied into a new table, so the common keys added later do not
        // change the caller's table.
        Hashtable<String,Object> data = new Hashtable<String,Object>();

        if(openntuxObjects != null && !openntuxObjects.isEmpty())
        {
            for (Map.Entry<String,Object> entry : openntuxObjects.entrySet())
            {
                data.put(entry.getKey(), entry.getValue());
            }
        }

        sendState(location, data);
    }

    /**
     * Tracks a page view and data without user landing
     *
     * @param location
     */
    public static void trackStateWithoutLanding(String location, Hashtable<String, Object> openntuxObjects)
    {

        // Same copy as trackStateWithData, but sent through sendStateBasic, so it never triggers
        // the landing event.
        Hashtable<String,Object> data = new Hashtable<String,Object>();

        if(openntuxObjects != null && !openntuxObjects.isEmpty())
        {
            for (Map.Entry<String,Object> entry : openntuxObjects.entrySet())
            {
                data.put(entry.getKey(), entry.getValue());
            }
        }

        sendStateBasic(location, data);
    }



    /**
     * Tracks a link click
     *
     * @param location
     * @param name
     */
    public static void trackLink(String location, String name, String description)
    {
        // Passing null sends only the uri and the click count.
        trackLink(location, name, description, null);
    }

    public static void trackError(String location, String name, String description, Hashtable<String, Object> openntuxObjects){
        // Counts one error per call through mhr.errorCount and goes through sendState, so an error
        // event can also trigger the landing event.
        Hashtable<String,Object> data = new Hashtable<String,Object>();
        data.put("mhr.uri", UriBuilder.buildUri(location, name, description));
        data.put("mhr.errorCount", 1);

        if(openntuxObjects != null && !openntuxObjects.isEmpty())
        {
            for (Map.Entry<String,Object> entry : openntuxObjects.entrySet())
            {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        sendState(location, data);
    }

    /**
     * Tracks a link click
     *
     * @param location
     * @param name
     */
    public static void trackLink(String location, String name, String description, Hashtable<String, Object> openntuxObjects)
    {

        Hashtable<String,Object> data = new Hashtable<String,Object>();
        data.put("mhr.uri", UriBuilder.buildUri(location, name, description));
        data.put("mhr.linkClicks", 1);

        if(openntuxObjects != null && !openntuxObjects.isEmpty()) {
            for (Map.Entry<String,Object> entry : openntuxObjects.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        sendState(location, data);
    }

    public static void trackLinkWithPage(String currentPage, String brightTagPageName, String location, String name, Hashtable<String, Object> openntuxObjects)
    {

        Hashtable<String,Object> data = new Hashtable<String,Object>();
        // The uri is built from currentPage, location and name, while the state is sent under
        // brightTagPageName; e.g. ("home", "Home Page", "header", "logo") sends
        // "uri=home:loc=header:linkDescription=logo" under "Home Page".
        data.put("mhr.uri", UriBuilder.buildUri(currentPage, location, name));
        data.put("mhr.linkClicks", 1);

        if(openntuxObjects != null && !openntuxObjects.isEmpty()) {
            for (Map.Entry<String,Object> entry : openntuxObjects.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        sendState(brightTagPageName, data);
    }

    //region Crashes
    public static void logResponseError(NetworkResponse response, Class sender, String type) {
        // Builds a multi-line text from status code, message plus errors (only when both are
        // present) and the first failure message. A null response leaves no breadcrumb; a response
        // with none of these parts leaves one with only sender and type, since leaveBreadcrumb
        // drops an empty message.
        String errorMetricsMessage = "";

        if (response != null) {
            if (response.getHttpStatusCode() != null) {
                errorMetricsMessage = "Response Status Code: " + response.getHttpStatusCode();
            }
            if (StringUtils.isNotEmpty(response.getMessage()) && response.getErrors() != null) {
                errorMetricsMessage += "\nResponse Message: " + response.getMessage() + "\nResponse Errors: " + response.getErrors().toString();
            }
            if (response.getFailureMessages() != null && !response.getFailureMessages().isEmpty()) {
                errorMetricsMessage += "\nResponse Failure Information: " + response.getFailureMessages().get(0).getMessage();
            }

            AnalyticsTracker.leaveBreadcrumb(sender, type, errorMetricsMessage);
        }
    }

    public static void initCrashReporting() {
        // The crash user name is set right after initialising, so reports are tagged from the
        // start; this may trigger a rewards fetch through loadRewards.
        Crittercism.initialize(MainApplication.getInstance(), "CRITTERCISM_APP_ID_PLACEHOLDER");
        AnalyticsTracker.setCrashUsername();
    }

    /**
     * A signed-in user with an account number of at least four characters is identified by its
     * last four, e.g. "123456789" gives "6789". Otherwise an eight-letter id is created once,
     * stored in private preferences and reused on later calls.
     */
    public static void setCrashUsername() {
        loadRewards();
        if ((userSession != null && userSession.hasAccessToken()) && (accountNumber != null && accountNumber.length() >= 4)) {
            String rewardsNum = accountNumber.substring(accountNumber.length() - 4);
            Crittercism.setUsername(rewardsNum);
        } else {
            SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("CrittercismPrefs", Context.MODE_PRIVATE);
            String key = "KEY_SHARED_PREFS_ARG_UNIQUE_ANALYTICS_ID";
            String uniqueMobileID = prefs.getString(key, null);

            if (!StringUtils.isNotEmpty(uniqueMobileID)) {
                StringBuilder builder = new StringBuilder();
                Random r = new Random();
                while (builder.length() < 8) {
                    // nextInt(26) gives 0 to 25, so adding 'A' yields a letter from 'A' to 'Z'.
                    char random = (char) (r.nextInt(26) + 'A');
                    builder.append(random);
                }
                uniqueMobileID = builder.toString();
                // commit writes synchronously, so the id is stored before it is handed to the
                // crash reporter.
                prefs.edit().putString(key, uniqueMobileID).commit();
            }

            Crittercism.setUsername(uniqueMobileID);
        }
    }

    /**
     * Beginning the same name twice keeps a single entry in the set, so one end or fail call
     * clears it.
     */
    public static void beginUserflow(String userFlowName) {
        if (AnalyticsTracker.activeUserflows != null && StringUtils.isNotEmpty(userFlowName)) {
            Crittercism.beginUserflow(userFlowName);
            AnalyticsTracker.activeUserflows.add(userFlowName);
        }
    }

    public static void endUserflow(String userFlowName) {
        if (AnalyticsTracker.activeUserflows != null && StringUtils.isNotEmpty(userFlowName) && AnalyticsTracker.activeUserflows.contains(userFlowName)) {
            Crittercism.endUserflow(userFlowName);
            AnalyticsTracker.activeUserflows.remove(userFlowName);
        }
    }

    public static void failUserflow(String userFlowName) {
        if (AnalyticsTracker.activeUserflows != null && StringUtils.isNotEmpty(userFlowName) && AnalyticsTracker.activeUserflows.contains(userFlowName)) {
            // The name is removed after failing, so a later end for the same name is ignored until
            // it is begun again.
            Crittercism.failUserflow(userFlowName);
            AnalyticsTracker.activeUserflows.remove(userFlowName);
        }
    }

    public static void leaveBreadcrumb(Class sender, String type) {
        AnalyticsTracker.leaveBreadcrumb(sender, type, null);
    }

    /**
     * Formats "<SimpleName> - <type>: <message>", or "<SimpleName> - <type>" when the message is
     * empty, and leaves nothing when type is empty; e.g. (LoginActivity.class, "Error", "timeout")
     * gives "LoginActivity - Error: timeout". sender must be non-null whenever type is non-empty.
     */
    public static void leaveBreadcrumb(Class sender, String type, String logMessage) {
        if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(logMessage)) {
            Crittercism.leaveBreadcrumb(sender.getSimpleName() + " - " + type + ": " + logMessage);
        } else if (StringUtils.isNotEmpty(type)) {
            Crittercism.leaveBreadcrumb(sender.getSimpleName() + " - " + type);
        }
    }

    //region Utilities
    public static String emptyAsNull(String s) {
        // Returns the literal text "(null)" for a null or empty string and the input unchanged
        // otherwise.
        s = StringUtils.isEmpty(s) ? "(null)" : s;

        return s;
    }

    public static void logHandledException(String exception) {
        // The text is wrapped in a new Throwable, so the report carries the stack trace of this
        // call rather than of the original failure.
        Crittercism.logHandledException(new Throwable(exception));
    }
    //endregion
}
