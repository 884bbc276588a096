package com.draneria.spg.account.agent;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FireAndForgetAgentListener;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.account.model.UpcomingStaysResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches upcoming stays from the API for all upcoming reservations or
 * for a single upcoming reservation, and updates local storage accordingly.
 */
public class UpcomingStaysAgent extends SimpleNetworkAgent<UpcomingStaysResult, Void> {
    private final static String URL_UPCOMING_STAYS = "/user/upcomingStays";

    private final static String HEADER_USER_TOKEN = "userToken";

    private final static String PARAM_CONFIRMATION_NUMBER = "confirmationNumber";

    private Context mApplicationContext;
    private String mMembershipNumber;
    private boolean mFetchingSingleReservation;


    /**
     * Creates an agent to hit the upcomingStays API.
     * If confirmationNumber is not null or empty, will return a single reservation.  Otherwise, returns all upcoming reservations.
     * If membership number is provided, will attempt to store data retrieved to the local Db
     *
     * @param context            Application context
     * @param confirmationNumber Optional
     * @param membershipNumber   Optional
     */
    public UpcomingStaysAgent(Context context, String confirmationNumber, String membershipNumber) {
        this.mApplicationContext = context.getApplicationContext();
        this.mMembershipNumber = membershipNumber;
        // Null and "" both mean fetch all upcoming stays; only a non-empty number selects
        // single-reservation mode.
        this.mFetchingSingleReservation = !TextUtils.isEmpty(confirmationNumber);

        Map<String, String> parameters = new HashMap<>();
        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);

        // Server 0 gets the signed API version and is signed below; other servers get the user
        // token as a query parameter. Keep this check in step with the one before signRequest.
        if (UrlTools.getServer(context) == 0) {
            UrlTools.addSignedApiVersion(parameters);
        } else {
            UrlTools.adduserToken(context, parameters);
        }

        if (!TextUtils.isEmpty(confirmationNumber)) {
            parameters.put(PARAM_CONFIRMATION_NUMBER, confirmationNumber);
        }

        String url = UrlTools.getUrlBase(context) + URL_UPCOMING_STAYS;

        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .header(HEADER_USER_TOKEN, UserTools.getUserToken(context))
                .get()
                .build());

        if (UrlTools.getServer(context) == 0) {
            signRequest(context, URL_UPCOMING_STAYS, "GET");
        }

    }

    @Override
    public void run() {
        // A failed call completes without touching the database. On success the membership number
        // is loaded from the database when missing, and finish runs from that callback.
        final UpcomingStaysResult result = doOperation();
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

    private void finish(UpcomingStaysResult upcomingStaysResult) {
        ArrayList<UserReservation> upcomingStays = upcomingStaysResult.getUpcomingStays();
        // Only the first entry is updated. An empty list or a missing membership number leaves
        // the database untouched in single mode.
        if (mFetchingSingleReservation) {
            if (upcomingStays != null && !upcomingStays.isEmpty() && !TextUtils.isEmpty(mMembershipNumber)) {
                UserTools.updateReservationInDB(mApplicationContext, upcomingStays.get(0), mMembershipNumber);
            }
        } else if (upcomingStays != null) {
            // Execute a bulk delete of all upcomingStays, then bulk store using the new list
            ContentResolver cr = mApplicationContext.getContentResolver();
            // Read before the delete so new stays can be told apart from ones already stored.
            ArrayList<UserReservation> existingStays = UserTools.loadUpcomingStays(cr);
            UserTools.deleteUpcomingReservationsFromDB(mApplicationContext);

            // A non-null empty list leaves no upcoming stays stored; a null list leaves the
            // database untouched.
            if (!upcomingStays.isEmpty() && !TextUtils.isEmpty(mMembershipNumber)) {
                ArrayList<UserReservation> newUpcomingStays = new ArrayList<>(upcomingStays);
                // Relies on UserReservation equality. Existing {A, B} and returned {B, C} leave
                // {C} for a detail fetch.
                newUpcomingStays.removeAll(existingStays);

                // Stores the whole returned list, not only the new entries.
                UserTools.storeReservationsToDB(mApplicationContext, upcomingStays, mMembershipNumber, true);

                for (UserReservation newStay : newUpcomingStays) {
                    fetchDetailedReservation(newStay.getConfirmationNumber());
                }
            }
        }
        getAgentListener().onCompletion(getUniqueIdentifier(), upcomingStaysResult);
    }

    private void fetchDetailedReservation(String confirmationNumber) {
        // Unlike the cancelled-stays detail fetch, no policy is set, so the default priority and
        // callback looper apply. The child agent carries a confirmation number, so a non-empty
        // reply takes the single-update branch.
        GroundControl.bgAgent(getAgentExecutor(), new UpcomingStaysAgent(mApplicationContext, confirmationNumber, mMembershipNumber))
                .bgSerialCallback(new FireAndForgetAgentListener())
                .execute();
    }

    @Override
    protected UpcomingStaysResult resultFactory() {
        return new UpcomingStaysResult();
    }

}
