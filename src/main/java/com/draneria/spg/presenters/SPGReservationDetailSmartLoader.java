/*
 * Fetches a single reservation by confirmation number, choosing the source from a status string
 * and reporting through LoaderCallbacks. The upcoming and cancelled loaders run a network agent
 * through GroundControl, then scan the returned stays for a case-insensitive confirmation match. A
 * successful result always reports onLoadComplete, with null when no stay matches. A failed or
 * null result reports onLoadError with the result's error list or null. An empty confirmation
 * number makes no request and no callback, and an unknown status only logs an error.
 */
package com.draneria.spg.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.UserReservation;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.agent.CancelledStaysAgent;
import com.draneria.spg.account.agent.UpcomingStaysAgent;
import com.draneria.spg.account.model.CancelledStaysResult;
import com.draneria.spg.account.model.UpcomingStaysResult;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPGReservationDetailSmartLoader {
    private static final Logger log = LoggerFactory.getLogger(SPGReservationDetailSmartLoader.class);

    public interface LoaderCallbacks {
        void onLoadComplete(UserReservation requestedStay);
        void onLoadError(ArrayList<SimpleNetworkAgent.SimpleNetworkResult.Error> errors);
    }

    /**
     * Status matching ignores case. This method takes the account number before the confirmation
     * number, while the loaders take confirmation first, so the two are swapped at each call to
     * match.
     */
    public static void loadFromAPI(Context context, String spgAccountNumber, String confirmationNumber, LoaderCallbacks loaderCallbacks, String status) {
        if ("upcoming".equalsIgnoreCase(status)) {
            loadFromUpcomingAPI(context, confirmationNumber, spgAccountNumber, loaderCallbacks);
        } else if ("past".equalsIgnoreCase(status)) {
            loadFromPastAPI(context, confirmationNumber, spgAccountNumber, loaderCallbacks);
        } else if ("cancelled".equalsIgnoreCase(status)) {
            loadFromCancelledAPI(context, confirmationNumber, spgAccountNumber, loaderCallbacks);
        } else {
            log.error("loadFromAPI called with an unknown reservation status");
        }
    }

    public static void loadFromCancelledAPI(final Context context, final String confirmationNumber, String spgAccountNumber, final LoaderCallbacks loaderCallbacks) {
        if (! TextUtils.isEmpty(confirmationNumber)) {
            // execute starts the agent, and the listener's onCompletion receives its result.
            GroundControl.uiAgent(context, new CancelledStaysAgent(context, confirmationNumber, null, null, spgAccountNumber)).uiCallback(new SimpleNetworkAgentListener<CancelledStaysResult, Void>(context) {
                @Override
                public void onCompletion(String agentIdentifier, CancelledStaysResult result) {
                    super.onCompletion(agentIdentifier, result);

                    // Only a non-null, successful result is searched.
                    if ((result != null) && result.isSuccessful()) {
                        ArrayList<UserReservation> cancelledStays = result.getCancelledStays();
                        UserReservation requestedStay = null;
                        if ((cancelledStays != null) && (! cancelledStays.isEmpty())) {
                            for (UserReservation stay : cancelledStays) {
                                // Confirmation numbers are compared ignoring case, e.g. "ab12"
                                // matches "AB12", and the first match wins.
                                if (confirmationNumber.equalsIgnoreCase(stay.getConfirmationNumber())) {
                                    requestedStay = stay;
                                    break;
                                }
                            }
                        }
                        // Reached on every successful result, with null when the list is null,
                        // empty or has no match, so callers receive a null stay in those cases.
                        loaderCallbacks.onLoadComplete(requestedStay);
                    } else {
                        // A null result passes a null error list rather than an empty one.
                        loaderCallbacks.onLoadError(result == null ? null : result.getErrorList());
                    }
                }
            }).execute();
        }
    }

    /**
     * For a non-empty confirmation number this reports onLoadError with a null list straight away
     * and makes no request; an empty number produces no callback.
     */
    public static void loadFromPastAPI(final Context context, String confirmationNumber, String spgAccountNumber, final LoaderCallbacks loaderCallbacks) {
        if (! TextUtils.isEmpty(confirmationNumber)) {
            loaderCallbacks.onLoadError(null);
        }
    }

    public static void loadFromUpcomingAPI(final Context context, final String confirmationNumber, final String spgAccountNumber, final LoaderCallbacks loaderCallbacks) {
        if (! TextUtils.isEmpty(confirmationNumber)) {
            // Same flow as the cancelled loader, but the agent takes only the confirmation and
            // account numbers and the stays come from getUpcomingStays.
            GroundControl.uiAgent(context, new UpcomingStaysAgent(context, confirmationNumber, spgAccountNumber)).uiCallback(new SimpleNetworkAgentListener<UpcomingStaysResult, Void>(context) {
                @Override
                public void onCompletion(String agentIdentifier, UpcomingStaysResult result) {
                    super.onCompletion(agentIdentifier, result);

                    if ((result != null) && result.isSuccessful()) {
                        ArrayList<UserReservation> upcomingStays = result.getUpcomingStays();
                        UserReservation requestedStay = null;
                        if ((upcomingStays != null) && (! upcomingStays.isEmpty())) {
                            for (UserReservation stay : upcomingStays) {
                                if (confirmationNumber.equalsIgnoreCase(stay.getConfirmationNumber())) {
                                    requestedStay = stay;
                                    break;
                                }
                            }
                        }
                        loaderCallbacks.onLoadComplete(requestedStay);
                    } else {
                        loaderCallbacks.onLoadError(result == null ? null : result.getErrorList());
                    }
                }
            }).execute();
        }
    }
}
