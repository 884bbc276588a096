/*
 * Fetches recent reservations and transactions with a GET on the recent activity path. It
 * authenticates like the other user endpoints: server 0 gets the signed API version and
 * signRequest, other servers get the user token as a query parameter, and the userToken header is
 * always sent. run executes the request synchronously. On success with a membership number, it
 * writes the data to the local database before notifying the listener.
 */
package com.draneria.spg.account.agent;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.model.UserTransaction;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.account.model.UserActivityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches recent reservations and transactions, storing them
 * to local storage in bulk
 */
public class UserActivityAgent extends SimpleNetworkAgent<UserActivityResult, Void> {
    private final String URL_RECENT_ACTIVITY = "/user/recentActivity";

    private final static String HEADER_USER_TOKEN = "userToken";

    private Context mApplicationContext;
    private String mMembershipNumber;


    public UserActivityAgent(Context context, String membershipNumber) {
        mApplicationContext = context.getApplicationContext();
        mMembershipNumber = membershipNumber;

        Map<String, String> parameters = new HashMap<>();
        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);

        if (UrlTools.getServer(context) == 0) {
            UrlTools.addSignedApiVersion(parameters);
        } else {
            UrlTools.adduserToken(context, parameters);
        }

        String url = UrlTools.getUrlBase(context) + URL_RECENT_ACTIVITY;

        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .header(HEADER_USER_TOKEN, UserTools.getUserToken(context))
                .get()
                .build());

        if (UrlTools.getServer(context) == 0) {
            signRequest(context, URL_RECENT_ACTIVITY, "GET");
        }
    }

    @Override
    public void run() {
        final UserActivityResult result = doOperation();
        if (result.isSuccessful()) {
            ArrayList<UserReservation> reservations = result.getReservations();
            ArrayList<UserTransaction> transactions = result.getTransactions();

            // Only attempt to store this data if there is a valid Membership Number.
            if (!TextUtils.isEmpty(mMembershipNumber)) {
                // A null list leaves stored past reservations alone, while any non-null list
                // replaces them. For example, an empty list deletes the past reservations and
                // stores nothing.
                if (reservations != null) {
                    UserTools.deletePastReservationsFromDB(mApplicationContext);
                    if (!reservations.isEmpty()) {
                        UserTools.storeReservationsToDB(mApplicationContext, reservations, mMembershipNumber);
                    }
                }
                // Transactions are only added and never deleted first, and null or empty lists are
                // skipped.
                if (transactions != null && !transactions.isEmpty()) {
                    UserTools.storeTransactionsToDB(mApplicationContext, transactions, mMembershipNumber);
                }
            }

        }
        // Also reached on failure, so the listener gets every result. Nothing is stored when the
        // request failed or the membership number is empty.
        getAgentListener().onCompletion(getUniqueIdentifier(), result);
    }

    @Override
    protected UserActivityResult resultFactory() {
        return new UserActivityResult();
    }
}
