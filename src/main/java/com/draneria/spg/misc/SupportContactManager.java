/*
 * Keeps the support phone numbers in step with the device's country, the member's level and any
 * Amex affiliation. init must be called first, since mContext and mSharedPrefs stay null until
 * then. It registers location listeners, picks a last-known fix, and passes it to
 * updateForLocation, which resolves the country on a background task and hands it to
 * updateForCountry. updateForCountry and updateForUserInfo compare the new country, level or
 * affiliation with cached fields, and start network agents when one changed or the data is
 * missing. Each agent callback caches its result and writes the first number, or the JSON contact,
 * to shared preferences, and the getters prefer memory over those stored strings.
 */
package com.draneria.spg.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.google.android.gms.maps.model.LatLng;
import com.mparticle.MParticle;
import com.draneria.shared.agents.AmexSupportContactAgent;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.AmexSupportContact;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.LocationTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.agent.UnlockAccountCustomerCareContactAgent;
import com.draneria.spg.model.CustomerCareContact;
import com.draneria.spg.model.UnlockAccountCustomerCareContact;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * There is a single process-wide instance, so the cached fields are shared by every caller and by
 * every asynchronous callback.
 */
public class SupportContactManager {

    private static final Logger log = LoggerFactory.getLogger(SupportContactManager.class);

    private static final String TAG =  SupportContactManager.class.getSimpleName();

    public static final String PARAM_LEVEL_PLATINUM = "PLATINUM";
    public static final String PARAM_LEVEL_GOLD = "GOLD";
    public static final String PARAM_LEVEL_PREFERRED = "PREFERRED";
    public static final String DEFAULT_COUNTRY = "US";
    /**
     * Matched case-insensitively against each membership's program id in updateForUserInfo; the
     * matched entry becomes mAmexAffiliation.
     */
    private static final String[] AMEX_IDS = new String[]{
            "SPGCCAX",
            "AXCCCA",
            "AXCCUK",
            "AXCCJP"
    };
    /**
     * 60 * 60 * 1000 = 3,600,000 ms. It is used with MIN_LOCATION_DISTANCE as the minimum time and
     * distance of every requestLocationUpdates call in init.
     */
    public static final int MIN_LOCATION_TIME = 60 * 60 * 1000; // 1 hour
    public static final float MIN_LOCATION_DISTANCE = 40000; //40 kilometers

    private LocationManager mLocationManager;
    /**
     * Holds the context without keeping it alive. Each update path returns quietly once it has
     * been cleared.
     */
    private WeakReference<Context> mContext;
    private SharedPreferences mSharedPrefs;
    /**
     * The last values used for fetching; all three start null. equalsIgnoreCase(null) returns
     * false, so the first country, level or affiliation always counts as a change.
     */
    private String mCountry;
    private String mMemberLevel;
    private String mAmexAffiliation;

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * runs once, so every caller shares one instance without locking.
     */
    private static class SupportContactManagerHolder {
        public static final SupportContactManager instance = new SupportContactManager();
    }

    public static SupportContactManager getInstance() {
        return SupportContactManagerHolder.instance;
    }

    /**
     * Filled by the agent callbacks. A null or empty list makes the update paths fetch again and
     * the getters fall back to shared preferences.
     */
    List<CustomerCareContact> mCustomerCareContactList;
    List<AmexSupportContact> mAmexSupportContactList;

    private UnlockAccountCustomerCareContact mUnlockAccountCustomerCareContact;

    /**
     * Maps single-letter codes and full level names to one of three values: "G" gives GOLD, "V"
     * gives PLATINUM, and an unrecognized "X" gives PREFERRED. Passing a full name returns it
     * unchanged, so mapping twice, as updateForUserInfo followed by
     * updateCustomerCareContactNumbers does, is harmless. A null argument throws
     * NullPointerException, as any String switch does.
     */
    private String getMemberLevelParam(String memberLevel) {

        String levelCode;
        switch (memberLevel) {
            case "A":
            case "B":
            case "C":
            case "E":
            case PARAM_LEVEL_PREFERRED:
                levelCode = PARAM_LEVEL_PREFERRED;
                break;

            case "G":
            case PARAM_LEVEL_GOLD:
                levelCode = PARAM_LEVEL_GOLD;
                break;

            case "P":
            case "V":
            case PARAM_LEVEL_PLATINUM:
                levelCode = PARAM_LEVEL_PLATINUM;
                break;

            default:
                levelCode = PARAM_LEVEL_PREFERRED;
                break;
        }

        return levelCode;
    }

    /**
     * A null context does nothing. A repeat call replaces the preferences and context but
     * registers no new listeners, because mLocationManager is already set.
     */
    public void init(Context context) {
        if (context != null) {

            mSharedPrefs = context.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
            mContext = new WeakReference<Context>(context);

            // The same two providers are used both for one-shot registration and for the
            // last-known-fix lookup below.
            List<String> providers = new ArrayList<String>();
            providers.add(LocationManager.GPS_PROVIDER);
            providers.add(LocationManager.NETWORK_PROVIDER);

            if(mLocationManager == null) {
                mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                for(String provider : providers) {
                    // Only enabled providers get a listener; if both are disabled, only the
                    // passive registration below is made.
                    if(mLocationManager.isProviderEnabled(provider)) {
                        // A one-shot listener: after its first fix it updates the country and
                        // unregisters itself.
                        mLocationManager.requestLocationUpdates(provider, MIN_LOCATION_TIME, MIN_LOCATION_DISTANCE, new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                log.debug("mOneTimeLocationListener - onLocationChanged: provider: " + location.getProvider() + " location: " + location.getLatitude() + ", " + location.getLongitude());
                                updateForLocation(location);

                                if (mLocationManager != null) {
                                    mLocationManager.removeUpdates(this);
                                }
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {

                            }

                            @Override
                            public void onProviderEnabled(String provider) {

                            }

                            @Override
                            public void onProviderDisabled(String provider) {

                            }
                        });
                    }
                }

                // The passive listener stays registered and receives fixes that other requesters
                // obtain, limited by the same time and distance minimums. The field exists here
                // because field initializers run at construction.
                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, MIN_LOCATION_TIME, MIN_LOCATION_DISTANCE, mLocationListener);
            }

            // Picks a fix by accuracy, not by age. The first provider's fix, even null, is taken
            // first, and a later fix with accuracy replaces it if the current one has no accuracy
            // or a larger radius. For example, GPS at 50 m against network at 20 m chooses
            // network, and if GPS has no fix the network fix is taken.
            Location mostRecentLocation = null;
            for(String provider : providers) {
                Location tempLocation = mLocationManager.getLastKnownLocation(provider);

                if(mostRecentLocation == null) {
                    mostRecentLocation = tempLocation;
                } else if(tempLocation != null && tempLocation.hasAccuracy()) {
                    if(mostRecentLocation.hasAccuracy()) {
                        if(tempLocation.getAccuracy() < mostRecentLocation.getAccuracy()) {
                            mostRecentLocation = tempLocation;
                        }
                    } else {
                        mostRecentLocation = tempLocation;
                    }
                }
            }

            // Set before updateForLocation because a null fix reaches updateForCountry
            // synchronously, and that fetch reads mMemberLevel. This value is stored unmapped.
            mMemberLevel = UserTools.getUserLevel(context);

            updateForLocation(mostRecentLocation);
        }
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            log.debug("mLocationListener - onLocationChanged: provider: " + location.getProvider() + " location: " + location.getLatitude() + ", " + location.getLongitude());
            updateForLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * A null fix falls straight back to DEFAULT_COUNTRY. Otherwise doInBackground resolves the
     * country on a worker thread, and onPostExecute passes it to updateForCountry on the main
     * thread. The task holds a strong reference to the context while it runs.
     */
    private void updateForLocation(Location location) {
        Context context = mContext.get();
        if (context != null) {

            if (location != null) {
                final LatLng mostRecentLatLong = new LatLng(location.getLatitude(), location.getLongitude());

                AsyncTask<LatLng, Integer, String> asyncTask = new AsyncTask<LatLng, Integer, String>() {
                    @Override
                    protected String doInBackground(LatLng... params) {

                        String currentCountry = LocationTools.getCurrentLocationCountry(context, params[0]);
                        return currentCountry;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        updateForCountry(result);
                    }
                };
                asyncTask.execute(mostRecentLatLong);

            } else {
                updateForCountry(DEFAULT_COUNTRY);
            }
        }
    }

    /**
     * Empty or null countries become "US". The comparison ignores case, so a change from "US" to
     * "us" fetches only if the cached data is missing.
     */
    private void updateForCountry(String currentLocationCountry) {
        Context context = mContext.get();
        if (context != null) {

            if (TextUtils.isEmpty(currentLocationCountry)) {
                currentLocationCountry = DEFAULT_COUNTRY;
            }

            boolean doUpdate = false;
            if (!currentLocationCountry.equalsIgnoreCase(mCountry)) {
                doUpdate = true;
            }
            mCountry = currentLocationCountry;

            // Customer care numbers depend on both country and level, while the unlock contact
            // depends on country alone.
            if (doUpdate || mCustomerCareContactList == null || mCustomerCareContactList.isEmpty()) {
                updateCustomerCareContactNumbers(context, mCountry, mMemberLevel);
            }
            if (doUpdate || mUnlockAccountCustomerCareContact == null) {
                updateUnlockAccountCustomerCare(context, mCountry);
            }
        }
    }

    private void updateUnlockAccountCustomerCare(Context context, String country) {
        UnlockAccountCustomerCareContactAgent agent = new UnlockAccountCustomerCareContactAgent(context, country);
        @SuppressWarnings("unchecked")
        SimpleNetworkAgentListener<UnlockAccountCustomerCareContactAgent.UnlockAccountCustomerCareContactResult, Void> listener =
                new SimpleNetworkAgentListener<UnlockAccountCustomerCareContactAgent.UnlockAccountCustomerCareContactResult, Void>(context) {
                    @Override
                    public void onCompletion(String agentIdentifier,
                                             UnlockAccountCustomerCareContactAgent.UnlockAccountCustomerCareContactResult result) {
                        super.onCompletion(agentIdentifier, result);

                        if (result != null && result.isSuccessful()) {
                            mUnlockAccountCustomerCareContact = result.getUnlockAccountCustomerCare();

                            if (mUnlockAccountCustomerCareContact != null) {
                                SharedPreferences.Editor editor = mSharedPrefs.edit();

                                // If toJson throws, contactString stays null and the stored entry
                                // is removed. getUnlockAccountCustomerCareContact then reads ""
                                // from storage.
                                String contactString = null;
                                try {
                                    contactString = UnlockAccountCustomerCareContact.toJson(mUnlockAccountCustomerCareContact);
                                } catch (JSONException e) {
                                    MParticle.getInstance().logException(e);
                                    log.error("Failed to get UnlockContact Number", e);
                                }
                                editor.putString(SPGPreferences.PREF_UNLOCK_ACCOUNT_NUMBER, contactString);
                                editor.apply();
                            }

                        } else {

                            // Messages are joined with no separator and only logged; the cached
                            // contact keeps its previous value.
                            String errors = "";
                            if (result != null && result.getErrorList() != null && !result.getErrorList().isEmpty()) {
                                for (SimpleNetworkAgent.SimpleNetworkResult.Error error : result.getErrorList()) {
                                    errors += error.getMessage();
                                }
                            }

                            log.debug("Could not retrieve mUnlockAccountCustomerCareContact support numbers." + "Errors: " + errors);
                        }
                    }
                };

        // Starts the agent with the listener as its callback. The field and preference are updated
        // only later, in onCompletion.
        GroundControl.uiAgent(context, agent).uiCallback(listener).execute();
    }


    /**
     * A null userInfo or empty level means PREFERRED. Because init stores an unmapped level, for
     * example "P", the first mapped value "PLATINUM" differs from it and triggers one refetch.
     */
    public void updateForUserInfo(UserInfo userInfo) {

        Context context = mContext.get();
        if (context != null) {

            //Members
            String level = PARAM_LEVEL_PREFERRED;
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getLevel())) {
                level = userInfo.getLevel();
            }
            level = getMemberLevelParam(level);

            //check whether member level has changed.
            boolean doUpdate = false;
            if (!level.equalsIgnoreCase(mMemberLevel)) {
                doUpdate = true;
            }
            mMemberLevel = level;

            if (doUpdate || mCustomerCareContactList == null || mCustomerCareContactList.isEmpty()) {
                updateCustomerCareContactNumbers(context, mCountry, mMemberLevel);
            }

            // The last matching membership wins. For memberships AXCCUK then SPGCCAX, the
            // affiliation becomes SPGCCAX, and with no match it stays "".
            String amexAffiliation = "";
            if (userInfo != null && userInfo.getMemberships() != null && !userInfo.getMemberships().isEmpty()) {
                List<UserInfo.ExternalMembership> memberships = userInfo.getMemberships();
                for (UserInfo.ExternalMembership membership : memberships) {
                    for (int i = 0; i < AMEX_IDS.length; i++) {
                        if (AMEX_IDS[i].equalsIgnoreCase(membership.getProgramId())) {
                            amexAffiliation = AMEX_IDS[i];
                        }
                    }
                }
            }

            //check whether amex affiliation has changed.
            doUpdate = false;
            if (!amexAffiliation.equalsIgnoreCase(mAmexAffiliation)) {
                doUpdate = true;
            }
            mAmexAffiliation = amexAffiliation;

            if (doUpdate || mAmexSupportContactList == null || mAmexSupportContactList.isEmpty()) {
                // With no affiliation, the in-memory list is cleared but PREF_AMEX_NUMBER is left
                // as stored, so getAmexPhoneNumber then returns the last stored number.
                if (!TextUtils.isEmpty(mAmexAffiliation)) {
                    updateAmexSupportContactNumbers(context, mAmexAffiliation);
                } else {
                    mAmexSupportContactList = null;
                }
            }
        }
    }

    /**
     * The country may still be null if updateForUserInfo runs before any country has been
     * resolved; it is passed to the agent as is.
     */
    private void updateCustomerCareContactNumbers(Context context, String country, String memberLevel) {

        CustomerCareContactAgent agent = new CustomerCareContactAgent(context, country, getMemberLevelParam(memberLevel));
        @SuppressWarnings("unchecked")
        SimpleNetworkAgentListener<CustomerCareContactAgent.CustomerCareContactResult, Void> listener =
                new SimpleNetworkAgentListener<CustomerCareContactAgent.CustomerCareContactResult, Void>(context) {
                    @Override
                    public void onCompletion(String agentIdentifier,
                                             CustomerCareContactAgent.CustomerCareContactResult result) {
                        super.onCompletion(agentIdentifier, result);

                        if (result != null && result.isSuccessful()) {
                            mCustomerCareContactList = result.getCustomerCareContactList();

                            if (mCustomerCareContactList != null && !mCustomerCareContactList.isEmpty()) {
                                SharedPreferences.Editor editor = mSharedPrefs.edit();
                                // Only the first contact's number is persisted. An empty
                                // successful list keeps the previously stored number.
                                editor.putString(SPGPreferences.PREF_CUSTOMER_CARE_NUMBER, mCustomerCareContactList.get(0).getPhoneNumber());
                                editor.apply();
                            }

                        } else {

                            String errors = "";
                            if (result != null && result.getErrorList() != null && !result.getErrorList().isEmpty()) {
                                for (SimpleNetworkAgent.SimpleNetworkResult.Error error : result.getErrorList()) {
                                    errors += error.getMessage();
                                }
                            }

                            log.debug("Could not retrieve CustomerCareContact support numbers. " + "Errors: " + errors);
                        }
                    }
                };
        GroundControl.uiAgent(context, agent).uiCallback(listener).execute();
    }

    private void updateAmexSupportContactNumbers(Context context, String amexAffiliation) {

        AmexSupportContactAgent agent = new AmexSupportContactAgent(context, amexAffiliation);
        @SuppressWarnings("unchecked")
        SimpleNetworkAgentListener<AmexSupportContactAgent.AmexSupportContactResult, Void> listener =
                new SimpleNetworkAgentListener<AmexSupportContactAgent.AmexSupportContactResult, Void>(context){
                    @Override
                    public void onCompletion(String agentIdentifier,
                                             AmexSupportContactAgent.AmexSupportContactResult result) {
                        super.onCompletion(agentIdentifier, result);

                        if (result != null && result.isSuccessful()) {
                            mAmexSupportContactList = result.getAmexSupportContactList();

                            if (mAmexSupportContactList != null && !mAmexSupportContactList.isEmpty()) {
                                SharedPreferences.Editor editor = mSharedPrefs.edit();
                                // As with customer care, only the first entry's number is stored.
                                editor.putString(SPGPreferences.PREF_AMEX_NUMBER, mAmexSupportContactList.get(0).getPhoneNumber());
                                editor.apply();
                            }

                        } else {

                            String errors = "";
                            if (result != null && result.getErrorList() != null && !result.getErrorList().isEmpty()) {
                                for (SimpleNetworkAgent.SimpleNetworkResult.Error error : result.getErrorList()) {
                                    errors += error.getMessage();
                                }
                            }

                            log.debug("Could not retrieve Amex support contact numbers. " + "Errors: " + errors);
                        }
                    }
                };
        GroundControl.uiAgent(context, agent).uiCallback(listener).execute();
    }

    /**
     * Returns the in-memory contact if present; otherwise it parses the stored JSON, read with ""
     * as the default. It returns null when parsing throws JSONException.
     */
    public UnlockAccountCustomerCareContact getUnlockAccountCustomerCareContact() {
        Log.d(TAG, "[getUnlockAccountCustomerCareContact]");
        UnlockAccountCustomerCareContact unlockCustomerCareNumber = null;
        if (mUnlockAccountCustomerCareContact != null) {
            unlockCustomerCareNumber = mUnlockAccountCustomerCareContact;
        } else {
            String contactString = mSharedPrefs.getString(SPGPreferences.PREF_UNLOCK_ACCOUNT_NUMBER, "");

            try {
                unlockCustomerCareNumber = UnlockAccountCustomerCareContact.fromJson(contactString);
            } catch (JSONException e) {
                MParticle.getInstance().logException(e);
                log.error("Failed to get UnlockContact Number", e);
            }

        }
        return unlockCustomerCareNumber;
    }

    /**
     * Prefers the first in-memory contact, then the stored number, then "". The result always
     * passes through stripDocumentumJunk.
     */
    public String getCustomerCarePhoneNumber() {
        Log.d(TAG, "[getCustomerCarePhoneNumber]");
        String phoneNumber = "";
        if (mCustomerCareContactList != null && !mCustomerCareContactList.isEmpty()) {

            phoneNumber = mCustomerCareContactList.get(0).getPhoneNumber();
        } else {
            phoneNumber = mSharedPrefs.getString(SPGPreferences.PREF_CUSTOMER_CARE_NUMBER, "");
        }
        return stripDocumentumJunk(phoneNumber);
    }

    /**
     * The greedy pattern removes everything from the first whitespace + "({" to the last "})". For
     * example, "800 123 ({x})" becomes "800 123". Empty or null input is returned unchanged.
     */
    private String stripDocumentumJunk(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {

            phoneNumber = phoneNumber.replaceAll("\\s\\(\\{.*\\}\\)", ""); //get rid of a trailing " ({...})" block
        }
        return phoneNumber;
    }

    /**
     * Unlike getCustomerCarePhoneNumber, no stripping is applied to this number.
     */
    public String getAmexPhoneNumber() {
        Log.d(TAG, "[getAmexPhoneNumber]");
        String phoneNumberAmex = "";
        if (mAmexSupportContactList != null && !mAmexSupportContactList.isEmpty()) {

            phoneNumberAmex = mAmexSupportContactList.get(0).getPhoneNumber();
            Log.d(TAG, "[phoneNumberAmex]" + phoneNumberAmex);
        } else {

            phoneNumberAmex = mSharedPrefs.getString(SPGPreferences.PREF_AMEX_NUMBER, "");
        }
        return phoneNumberAmex;
    }

    /**
     * Null until the first country update; after that it is never empty, because updateForCountry
     * substitutes "US".
     */
    public String getCountry() {
        return mCountry;
    }
}
