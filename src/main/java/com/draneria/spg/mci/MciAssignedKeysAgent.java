/*
 * Asks the server for the keys assigned to this device and merges them into the locally stored
 * reservations. The agent builds one POST to the mobile check-in assigned-keys path, with the API
 * key and user token as query parameters and a body of the form
 * {"getAssignedKeys":{"deviceId":...}}. resultFactory supplies the MciAssignedKeysResult that
 * parses the reply. Parsing turns each entry of the keys array into an MciKey, copies its details
 * into either a stored reservation found by confirmation number or a new placeholder, and saves
 * all those reservations in one call.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.model.MciKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests keys from the server which have been assigned to a particular user.
 */
public class MciAssignedKeysAgent extends SimpleNetworkAgent {

    /**
     * Application context, so the agent never keeps the caller's own context alive.
     */
    private final Context mContext;

    public MciAssignedKeysAgent(Context context, String deviceId) {
        mContext = context.getApplicationContext();

        String url = UrlTools.getMCIUrlBase(context) + assignedKeysUrl;

        Map<String, String> params = new HashMap<String, String>();
        UrlTools.addApiKey(context, params);
        UrlTools.adduserToken(context, params);

        // If building the body throws JSONException, the body holds whatever was put before the
        // failure, possibly an empty object, and the request is still built.
        JSONObject o = getJsonInputObject(deviceId);
        RequestBody requestBody = RequestBody.create(JSON, o.toString());

        Request request = new Request.Builder()
                .url(NetworkTools.buildURL(url, params))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(requestBody)
                .build();

        setRequest(request);
    }

    protected SimpleNetworkResult resultFactory() {
        return new MciAssignedKeysResult(mContext);
    }

    private static final String assignedKeysUrl = "/mobilecheckin/assignedkeys";

    private static final String REQUEST_GET_ASSIGNED_KEYS = "getAssignedKeys";
    private static final String REQUEST_DEVICE_ID = "deviceId";

    private static JSONObject getJsonInputObject(String mobileDevId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject getAssignedKeysObject = new JSONObject();
        try {
            getAssignedKeysObject.put(REQUEST_DEVICE_ID, mobileDevId);
            jsonObject.put(REQUEST_GET_ASSIGNED_KEYS, getAssignedKeysObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static class MciAssignedKeysResult extends SimpleNetworkResult {

        private final Context mContext;
        private String mRawJson;
        private static final String RESPONSE_ASSIGNED_KEYS_RESPONSE = "getAssignedKeysResponse";
        private static final String RESPONSE_KEYS = "keys";
        private static final String RESPONSE_CREDENTIAL_TYPE = "credentialType";
        private static final String RESPONSE_RES_ID = "resId";


        MciAssignedKeysResult(Context c) {
            mContext = c.getApplicationContext();
        }

        private ArrayList<MciKey> mKeys;

        /**
         * Returns true only when at least one key was parsed. A key with an empty resId gets a new
         * placeholder reservation. Otherwise the reservation table is queried for a confirmation
         * number equal to resId; if no row is found, nothing is stored for that key, although it
         * stays in the key list.
         */
        @Override
        public boolean parseDetails(JSONObject object) {

            mKeys = new ArrayList<>();
            boolean success = false;

            try {
                // optJSONArray yields null when the keys field is missing, and the loop condition
                // treats that as an empty list, so the result is false but an empty reservation
                // list is still stored.
                JSONArray keysArray = object.optJSONArray(RESPONSE_KEYS);
                // A key without a reservation id still gets a placeholder reservation.

                // Keep track of which reservations we need to store
                ArrayList<UserReservation> resToStore = new ArrayList<>();
                for (int i = 0; keysArray != null && i < keysArray.length(); i++) {
                    JSONObject JSONkey = keysArray.getJSONObject(i);
                    MciKey key = new MciKey();
                    key.parseDetails(JSONkey);
                    mKeys.add(key);
                    if (TextUtils.isEmpty(key.getResId())) {
                        UserReservation tempRes = new UserReservation();
                        // If we didn't get a reservation, put in whatever key info we can.
                        putKeyInReservation(key, tempRes);
                        resToStore.add(tempRes);
                    } else {
                        // check for cached reservation in db
                        Uri uri = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;
                        String[] projection = DraneriaDBHelper.UserInfoDB.ReservationTable.DEFAULT_PROJECTION;
                        String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + " = ?";
                        String[] selectionArgs = {key.getResId()};
                        Cursor reservationInfo = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                        // Only the first matching row is used, and the cursor is closed whether or
                        // not a row was found.
                        if (reservationInfo != null && reservationInfo.moveToFirst()) {
                            UserReservation userRes = new UserReservation(reservationInfo);
                            putKeyInReservation(key, userRes);
                            resToStore.add(userRes);
                        }
                        if (reservationInfo != null) {
                            reservationInfo.close();
                        }
                    }
                }
                // Store the reservations in the DB.
                UserTools.storeReservationsToDB(mContext, resToStore, UserTools.getUserId(mContext));
                success = mKeys.size() > 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;
        }

        /**
         * Values the reservation already has are kept: the confirmation number is set only when
         * empty, and check-in and check-out only when 0. For example, a placeholder for credential
         * id ABC1 gets confirmation number !ABC1 and dates parsed from the key's start and end.
         * Status, stop-by, verification and credential fields are always overwritten.
         */
        private void putKeyInReservation(MciKey key, UserReservation userRes) {
            // Store info from the key in the reservation, filling in reservation info that is missing.
            if (TextUtils.isEmpty(userRes.getConfirmationNumber())) {
                userRes.setConfirmationNumber("!"+key.getCredentialId());
            }
            if (userRes.getCheckInDateMillis() == 0) {
               userRes.setCheckInDateMillis(DateTools.parseSearchDate(key.getStartDate()).getMillis());
            }
            if (userRes.getCheckOutDateMillis() == 0) {
               userRes.setCheckOutDateMillis(DateTools.parseSearchDate(key.getEndDate()).getMillis());
            }
            userRes.setMciStatus(key.getMciStatus());
            userRes.setStopBy(key.getStopBy());
            userRes.setVerifyId(key.getVerifyId());
            userRes.setVerifyRatePlan(key.getVerifyRatePlan());
            userRes.setCredentialId(key.getCredentialId());
        }

        /**
         * Name of the response object, returned to the base result class.
         */
        protected String getHeader() {
            return RESPONSE_ASSIGNED_KEYS_RESPONSE;
        }

        /**
         * Returns the list from the last parse itself, or null if nothing has been parsed yet.
         */
        public Collection<MciKey> getAssignedKeys() {
            return mKeys;
        }
    }
}
