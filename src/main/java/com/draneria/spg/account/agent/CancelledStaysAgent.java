package com.draneria.spg.account.agent;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.executor.JobPriority;
import com.syladex.groundcontrol.listener.FireAndForgetAgentListener;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.account.model.CancelledStaysResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches cancelled stays from the API for all cancelled reservations or
 * for a single cancelled reservation, and updates local storage accordingly.
 */

public class CancelledStaysAgent extends SimpleNetworkAgent<CancelledStaysResult, Void> {
    private final static String URL_CANCELLED_STAYS = "/user/cancelledStays";

    private final static String HEADER_USER_TOKEN = "userToken";

    private final static String PARAM_CONFIRMATION_NUMBER = "confirmationNumber";

    private final static String PARAM_START_DATE = "startDate";
    private final static String PARAM_END_DATE = "endDate";

    private Context mApplicationContext;
    private String mMembershipNumber;
    private boolean mFetchingSingleReservation;


    /**
     * Creates an agent to hit the cancelledStays API.
     * If confirmationNumber is not null or empty, will return a single reservation.  Otherwise, returns all cancelled reservations.
     * If startDate and endDate are provided, they are sent as the date range
     * If membership number is provided, will attempt to store data retrieved to the local Db
     *
     * @param context            Application context
     * @param confirmationNumber Optional
     * @param membershipNumber   Optional
     */
    public CancelledStaysAgent(Context context, String confirmationNumber, String startDate, String endDate, String membershipNumber) {
        this.mApplicationContext = context.getApplicationContext();
        this.mMembershipNumber = membershipNumber;
        // Null and "" both mean fetch all cancelled stays; only a non-empty number selects
        // single-reservation mode.
        this.mFetchingSingleReservation = !TextUtils.isEmpty(confirmationNumber);

        Map<String, String> parameters = new HashMap<>();
        UrlTools.addLocale(parameters);

        // Server 0 gets the signed API version and is signed below; other servers get the user
        // token as a query parameter. Keep this check in step with the one before signRequest.
        if (UrlTools.getServer(context) == 0) {
            UrlTools.addSignedApiVersion(parameters);
        } else {
            UrlTools.adduserToken(context, parameters);
        }

        UrlTools.addApiKey(context, parameters);

        if (!TextUtils.isEmpty(confirmationNumber)) {
            parameters.put(PARAM_CONFIRMATION_NUMBER, confirmationNumber);
        }

        // Each date is sent only when non-empty; detail fetches pass null for both, so they send
        // no range.
        if (!TextUtils.isEmpty(startDate)) {
            parameters.put(PARAM_START_DATE, startDate);
        }

        if (!TextUtils.isEmpty(endDate)) {
            parameters.put(PARAM_END_DATE, endDate);
        }
        String url = UrlTools.getUrlBase(context) + URL_CANCELLED_STAYS;

        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .header(HEADER_USER_TOKEN, UserTools.getUserToken(context))
                .get()
                .build());

        if (UrlTools.getServer(context) == 0) {
            signRequest(context, URL_CANCELLED_STAYS, "GET");
        }
    }

    @Override
    public void run() {
        // A failed call completes without touching the database. On success the membership number
        // is loaded from the database when it wasn't supplied, and finish runs from that callback.
        final CancelledStaysResult result = doOperation();
        if (result.isSuccessful()) {
            if (!TextUtils.isEmpty(mMembershipNumber)) {
                finish(result);
            } else {
                UserInfo.loadFromDatabase(mApplicationContext, new UserInfo.LoaderCallbacks() {
                    @Override
                    public void onLoadComplete(UserInfo userInfo) {
                        mMembershipNumber = userInfo.getMembershipNumber();
                        finish(result);
                    }
                });
            }
        } else {
            getAgentListener().onCompletion(getUniqueIdentifier(), result);
        }
    }

    private void finish(CancelledStaysResult result) {
        ArrayList<UserReservation> cancelledStays = result.getCancelledStays();
        // A single-reservation fetch only updates the first entry. If it returns an empty list or
        // has no membership number, it leaves the database untouched.
        if (mFetchingSingleReservation) {
            if (cancelledStays != null && !cancelledStays.isEmpty() && !TextUtils.isEmpty(mMembershipNumber)) {
                UserTools.updateReservationInDB(mApplicationContext, cancelledStays.get(0), mMembershipNumber);
            }
        } else if (cancelledStays != null) {
            // Execute a bulk delete of all cancelledStays, then bulk store using the new list
            ContentResolver cr = mApplicationContext.getContentResolver();
            // Loaded before the delete so the diff below can still see what was stored.
            ArrayList<UserReservation> existingStays = UserTools.loadCancelledStays(cr);
            UserTools.deleteCancelledReservationsFromDB(mApplicationContext);

            // A non-null empty list leaves no cancelled stays stored; a null list leaves the
            // database untouched.
            if (!cancelledStays.isEmpty() && !TextUtils.isEmpty(mMembershipNumber)) {
                ArrayList<UserReservation> newCancelledStays = new ArrayList<>(cancelledStays);
                // Relies on UserReservation equality. Existing {A, B} and returned {B, C} leave
                // {C} to fetch in detail.
                newCancelledStays.removeAll(existingStays);

                // The full returned list is stored, not only the new entries.
                UserTools.storeReservationsToDB(mApplicationContext, cancelledStays, mMembershipNumber, true);

                for (UserReservation newStay : newCancelledStays) {
                    // Each child agent gets a confirmation number and the membership number, so a
                    // non-empty reply takes the single-update branch instead of deleting again.
                    fetchDetailedReservation(newStay.getConfirmationNumber());
                }
            }
        }
        getAgentListener().onCompletion(getUniqueIdentifier(), result);
    }

    private void fetchDetailedReservation(String confirmationNumber) {
        // Low priority, with callbacks on the background looper; the result is discarded by the
        // fire-and-forget listener.
        GroundControl.bgAgent(getAgentExecutor(), new CancelledStaysAgent(mApplicationContext, confirmationNumber, null, null, mMembershipNumber))
                .policy(new StandardAgentPolicyBuilder()
                        .clear()
                        .setJobPriority(JobPriority.LOW)
                        .setCallbackLooperId(getAgentExecutor().getBackgroundLooperId())
                        .build())
                .bgSerialCallback(new FireAndForgetAgentListener())
                .execute();
    }

    @Override
    protected CancelledStaysResult resultFactory() {
        return new CancelledStaysResult();
    }

}
