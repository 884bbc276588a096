package com.draneria.spg.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.syladex.groundcontrol.tether.AgentTether;
import com.syladex.groundcontrol.tether.UIOneTimeAgentHelper;
import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.agents.AuthorizationResult;
import com.draneria.shared.agents.LoginAgentWrapper;
import com.draneria.shared.agents.ProfileAgent;
import com.draneria.shared.agents.ProfileResult;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.service.LoginService;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.agent.CancelledStaysAgent;
import com.draneria.spg.account.agent.CompositeMemberCardAgent;
import com.draneria.spg.account.agent.UpcomingStaysAgent;
import com.draneria.spg.account.agent.UserActivityAgent;
import com.draneria.spg.account.model.CancelledStaysResult;
import com.draneria.spg.account.model.UpcomingStaysResult;
import com.draneria.spg.account.model.UserActivityResult;
import com.draneria.spg.mci.MciManager;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.preferences.SPGPrefProfileAgent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginController extends LoginAgentWrapper implements LoginAgentWrapper.OnAuthorizationCompleteListener, LoginAgentWrapper.OnProfileRetrievedListener {
    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    /**
     * 60 * 60 * 24 * 7 * 1000 = 604,800,000, which still fits in an int (maximum 2,147,483,647).
     * Adding a further factor of 4 or more would overflow.
     */
    private static final int PROPERTY_REFRESH_PERIOD_MILLIS = 60 * 60 * 24 * 7 * 1000; //Seven days in milliseconds.

    private static final String ERROR_CODE_EXPIRED_API_KEY = "OTA192";

    // web service error message that indicates an account has been locked.
    private static final String ERROR_MESSAGE_ACCOUNT_LOCKED = "Web account locked";

    private UserInfo mUserInfo;

    private LoginListener mLoginListener;

    /**
     * Upcoming stays are cached in batches of 10, while past and cancelled stays use batches of
     * 50.
     */
    private static final int DEFAULT_CACHING_BATCH_SIZE = 10;
    private static final int CACHING_BATCH_SIZE = 50;

    /**
     * These stay and card updates go out through Context.sendBroadcast. The working notices below
     * use LocalBroadcastManager, so each receiver must register with the matching mechanism.
     */
    public static final String BCAST_UPDATE_CURRENT_USER_INFO = LoginController.class.getCanonicalName() + ".bcastUpdateCurrentUserInfo";
    public static final String BCAST_UPDATE_MEMBER_CARD = LoginController.class.getCanonicalName() + ".bcastUpdateMemberCard";
    public static final String BCAST_UPDATE_UPCOMING_STAYS = LoginController.class.getCanonicalName() + ".bcastUpdateUpcomingStays";
    public static final String BCAST_UPDATE_PAST_STAYS = LoginController.class.getCanonicalName() + ".bcastUpdatePastStays";
    public static final String BCAST_UPDATE_CANCELLED_STAYS = LoginController.class.getCanonicalName() + ".bcastUpdateCancelledStays";

    //////////////////////////////////////////////////////////////////////////////////////////
    // Cross process work tracking
    //////////////////////////////////////////////////////////////////////////////////////////
    public static final String BCAST_LOGINCONTROLLER_WORKING = LoginController.class.getCanonicalName() + ".loginControllerWorking";

    /**
     * The extra holds a LoginControllerWorkingType, stored as a Serializable.
     */
    public static final String KEY_LOGINCONTROLLER_WORKING_TYPE = BCAST_LOGINCONTROLLER_WORKING + ".type";

    public enum LoginControllerWorkingType {
        USER_ACTIVITY, PAST_STAYS, CANCELLED_STAYS, UPCOMING_STAYS
    }

    //Helpers to keep track of agents created in login agent for easy of saving and recreation on activity re-creation
    private UIOneTimeAgentHelper mCancelledStaysAgentHelper;
    private UIOneTimeAgentHelper mUpcomingStaysAgentHelper;
    private UIOneTimeAgentHelper mUserActivityAgentHelper;

    private AgentListener<CancelledStaysResult, Void> mCancelledStaysAgentListener;
    private AgentListener<UpcomingStaysResult, Void> mUpcomingStaysAgentListener;
    private AgentListener<UserActivityResult, Void> mUserActivityAgentListener;

    private LocalBroadcastManager mLocalBroadcastManager;

    private static final long AGENT_POLICY_TIMEOUT_MILLIS = 15 * 1000;

    //only fetch all stays if the consumer requested us to
    private boolean mRefreshStays = true;
    private boolean mNotifyWhenDone = false; // Another way to decide if we should notify the listener on completion.  Determined by if we have a callback, regardless of whether it's going to refresh stays or not.
    /**
     * Each flag is set only on a successful result and is never reset on this instance.
     */
    private boolean mReceivedUpcomingStays = false;
    private boolean mReceivedPastStays = false;
    private boolean mReceivedCancelledStays = false;

    public interface LoginListener {
        /**
         * call back for logging in
         *
         * @param error indicates if an error occured
         * @param message to display to user
         */
        void onLoginFinished(int error, String message);
    }

    /**
     * Create a new LoginController.
     *
     * @param context - current Android context
     */
    public LoginController(Context context, LoginListener loginListener) {
        super(context, null, null);

        setOnAuthorizationCompleteListener(this);
        setOnProfileRetrievedListener(this);
        mUserInfo = new UserInfo();
        mLoginListener = loginListener;
        SupportContactManager.getInstance().init(getApplicationContext());

        // Rebuilds the inherited bypass-cache policy with a 15 second timeout. This must happen
        // before any run*Agent call, since all three stay agents run under this policy.
        mBypassCachePolicy = new StandardAgentPolicyBuilder().buildUpon(mBypassCachePolicy).setPolicyTimeoutMs(AGENT_POLICY_TIMEOUT_MILLIS).build();

        mCancelledStaysAgentHelper = new UIOneTimeAgentHelper("cancelledStaysAgent");
        mUpcomingStaysAgentHelper = new UIOneTimeAgentHelper("upcomingStaysAgent");
        mUserActivityAgentHelper = new UIOneTimeAgentHelper("userActivityAgent");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

        // Listeners are created in the constructor so that restoreAgents can reattach to them
        // after a configuration change.
        setupAgentListeners(context);
    }

    /**
     * Create a new LoginController
     *
     * @param context - current Android context
     * @param refreshStays - indicates if we should call webservices to get all upcoming, past,
     *                       and cancelled stays
     */
    public LoginController(Context context, LoginListener loginListener, boolean refreshStays) {
        this(context, loginListener);
        mRefreshStays = refreshStays;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Attempt to log the user in from passed inputs
     * Calls listeners onLoginFinished upon return.
     */
    public void login(String username, String password) {
        // When offline, no agent is created and the listener gets error 1 at once.
        if (!NetworkTools.isNetworkConnected(getApplicationContext())) {
            finishLogin(1, getApplicationContext().getString(R.string.error_internet_connection_missing));
        } else {
            //Make calls to initial web service
            mUserInfo = UserTools.loadUserInfo(getApplicationContext());
            createAuthorizationAgent(username, password);
        }
    }

    /**
     * Return a LoginController that re-authorizes with the stored account token and refreshes the user information.
     * Useful if the user data has changed.
     *
     * @param context Any Android Context
     * @param listener Listener to be notified when finished.
     * @return A new LoginController that will invoke listener when finished, or null if there is nothing to refresh.
     */
    public static LoginController refreshUserData(Context context, LoginListener listener) {
        LoginController loginController = null;
        final String currentUser = UserTools.getUserId(context);
        if (!TextUtils.isEmpty(currentUser)) {
            String tpaToken = null;

            final ContentResolver provider = context.getContentResolver();
            final String[] selectionArgs = { currentUser };
            String[] projection = { DraneriaDBHelper.UserInfoDB.UserInfoTable.Columns.TXN_TOKEN.toString(), DraneriaDBHelper.UserInfoDB.UserInfoTable.Columns.RES_TOKEN.toString() };
            final Cursor c = provider.query(DraneriaDBHelper.UserInfoDB.UserInfoTable.sContentUri, projection,
                    DraneriaDBHelper.UserInfoDB.UserInfoTable.Columns.MEMBER_NUMBER + " LIKE ?", selectionArgs, null);

            // Only the first matching row is read. The cursor is closed whether or not it had
            // rows.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                UserInfo userInfo = new UserInfo(c);
                tpaToken = c.getString(0) + c.getString(1);
            }
            if (c != null) {
                c.close();
            }

            // Re-authorizes only when a stored token row exists. The call then passes the account
            // token from the loaded UserInfo, not these keys. Otherwise this returns null and no
            // listener is called.
            if (!TextUtils.isEmpty(tpaToken)) {
                loginController = new LoginController(context, listener);

                loginController.mUserInfo = UserTools.loadUserInfo(context);
                loginController.createAuthorizationAgent(loginController.mUserInfo.getUserAccountToken());
            }
        }
        return loginController;
    }

    /**
     * Return a LoginController that fetches (refetches) stays - cancelled, upcoming, and user activity
     *
     * @param context Any Android Context
     * @param listener Listener to be notified when finished.  If provided, it is notified once all stays have been received.
     * @return A new LoginController that will invoke listener when finished, or null if no user is logged in.
     */
    public static LoginController refreshStays(Context context, LoginListener listener) {
        LoginController loginController = null;

        if (UserTools.isUserLoggedIn(context)) {
            loginController = new LoginController(context, listener);

            loginController.mUserInfo = UserTools.loadUserInfo(context);
            // With a listener, it is called only after all three stay lists succeed. If any agent
            // fails, its flag stays false and this controller never calls the listener.
            loginController.refreshAllStays(listener != null);
        }
        return loginController;
    }

    /**
     * Return a LoginController that fetches and update user info
     *
     * @param context Any Android Context
     * @param listener Listener to be notified when finished.
     * @return A new LoginController that will invoke listener when finished, or null if no user is logged in.
     */
    public static LoginController updateUserInfo(Context context, LoginListener listener) {
        LoginController loginController = null;

        if (UserTools.isUserLoggedIn(context)) {
            // Passing false means a successful profile load does not start a stays refresh.
            loginController = new LoginController(context, listener, false);

            loginController.mUserInfo = UserTools.loadUserInfo(context);
            // Skips authorization and fetches the profile with the stored token.
            loginController.createProfileAgent(UserTools.getUserToken(context));
        }
        return loginController;
    }

    private void setupAgentListeners(Context context) {
        mCancelledStaysAgentListener = new SimpleNetworkAgentListener<CancelledStaysResult, Void>(context) {
            @Override
            public void onCompletion(String identifier, CancelledStaysResult result) {
                super.onCompletion(identifier, result);
                if ((result != null) && (result.isSuccessful())) {
                    log.debug("Received cancelled stays");
                    // Stays are appended to the existing reservation list and never cleared, so
                    // repeating a refresh on the same UserInfo adds the same entries again.
                    mUserInfo.getReservations().addAll(result.getCancelledStays());
                    cachePropertiesFromReservations(result.getCancelledStays(), CACHING_BATCH_SIZE, false);

                    Intent bcastIntent = new Intent(LoginController.BCAST_UPDATE_CANCELLED_STAYS);
                    getApplicationContext().sendBroadcast(bcastIntent);
                    mReceivedCancelledStays = true;

                    notifyListenerIfAllStaysReceived();
                }
            }
        };

        mUpcomingStaysAgentListener = new SimpleNetworkAgentListener<UpcomingStaysResult, Void>(context) {
            @Override
            public void onCompletion(String identifier, UpcomingStaysResult result) {
                super.onCompletion(identifier, result);

                if ((result != null) && (result.isSuccessful())) {
                    log.debug("Received upcoming stays");
                    mUserInfo.getReservations().addAll(result.getUpcomingStays());
                    cachePropertiesFromReservations(result.getUpcomingStays(), true);
                    mReceivedUpcomingStays = true;

                    notifyListenerIfAllStaysReceived();
                }

                // Unlike the other two stay listeners, this broadcast is sent even when the
                // request fails or returns null. Upcoming stays are also cached with the default
                // batch size of 10 and sendReservations set to true.
                Intent bcastIntent = new Intent(LoginController.BCAST_UPDATE_UPCOMING_STAYS);
                getApplicationContext().sendBroadcast(bcastIntent);
            }
        };

        mUserActivityAgentListener = new SimpleNetworkAgentListener<UserActivityResult, Void>(context) {
            @Override
            public void onCompletion(String identifier, UserActivityResult result) {
                super.onCompletion(identifier, result);

                if ((result != null) && (result.isSuccessful())) {
                    log.debug("Received past stays");

                    mUserInfo.getReservations().addAll(result.getReservations());
                    mUserInfo.getTransactions().addAll(result.getTransactions());
                    cachePropertiesFromReservations(result.getReservations(), CACHING_BATCH_SIZE, false);

                    Intent bcastIntent = new Intent(LoginController.BCAST_UPDATE_PAST_STAYS);
                    getApplicationContext().sendBroadcast(bcastIntent);
                    mReceivedPastStays = true;

                    notifyListenerIfAllStaysReceived();
                }
            }
        };
    }

    /**
     * determine if the result indicates that an api key has expired.
     * @param result simple result to test
     * @return true if the first respond error indicates the api key is expired
     */
    private boolean isApiKeyExpired(SimpleNetworkAgent.SimpleNetworkResult result) {
        // Only the first error is checked, and its code is compared without regard to case. A null
        // result or a null error gives false.
        return result != null && result.getFirstError() != null && ERROR_CODE_EXPIRED_API_KEY.equalsIgnoreCase(result.getFirstError().getCode());
    }

    @Override
    public void onAuthorizationComplete(AuthorizationResult result) {
        if ((result != null) && (result.isSuccessful()) && (result.getAuthToken() != null)) {
            //Store the user's token
            mUserInfo.setUserAccountToken(result.getAuthToken().getToken());

            createProfileAgent(result.getAuthToken().getToken());
        } else if (isApiKeyExpired(result)) {
            // Neither branch calls finishLogin, so an expired key never reaches the LoginListener.
            // It is handled only when the context is a BaseActivity.
            if (getContext() != null && getContext() instanceof BaseActivity) {
                ((BaseActivity)getContext()).showApiKeyExpired();
            }
        } else if ((result != null) && (result.getStatusCode() == 401)) {
            // Reached only with a non-null result, so the first error can be read without a null
            // check. Error 3 carries no message.
            if (isAccountLocked(result)) {
                finishLogin(3, null);
            } else { //Normal account failure.
                finishLogin(1, getApplicationContext().getString(R.string.error_401));
            }
        } else {
            finishLogin(1, getApplicationContext().getString(R.string.error_503));
        }
    }

    /**
     * The message must equal the locked-account text exactly, including case.
     */
    private boolean isAccountLocked(SimpleNetworkAgent.SimpleNetworkResult result) {
        return result.getFirstError() != null
                && ERROR_MESSAGE_ACCOUNT_LOCKED.equals(result.getFirstError().getMessage());
    }

    @Override
    public void onProfileRetrieved(ProfileResult result) {
        if ((result != null) && (result.isSuccessful())) {
            // mUserInfo must be replaced before refreshAllStays below, because the stay agents
            // read the membership number from it and append their stays to it.
            mUserInfo = result.getUserInfo();
            UserTools.setMembershipNumber(getApplicationContext(), mUserInfo.getMembershipNumber());
            UserTools.storeUserInfo(getApplicationContext(), mUserInfo);
            MParticleHelper.setupUserAttributes(mUserInfo);
            MParticleHelper.setupUserIdentity(mUserInfo);
            setupMParticleUserTags();
            runCompositeMemberCardAgent();

            // Notify interested parties
            Intent bcastIntent = new Intent(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);
            bcastIntent.putExtra("old_member_number", "");
            bcastIntent.putExtra("new_member_number", mUserInfo.getMembershipNumber());
            getApplicationContext().sendBroadcast(bcastIntent);

            if(mRefreshStays) {
                refreshAllStays(false);
            }

            // The listener hears success here, before any stays arrive, because
            // refreshAllStays(false) leaves mNotifyWhenDone off and the stay callbacks do not call
            // it again.
            finishLogin(0, null);
        } else if (isApiKeyExpired(result)) {
            if (getContext() != null && getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).showApiKeyExpired();
            }
        } else if ((result != null) && (result.getStatusCode() == 401)) {
            finishLogin(1, getApplicationContext().getString(R.string.error_401_api));
        } else {
            finishLogin(1, getApplicationContext().getString(R.string.error_503));
        }
    }

    /**
     * Set the mParticle user tags
     */
    private void setupMParticleUserTags() {
        GroundControl.uiAgent(this, new SPGPrefProfileAgent(getApplicationContext()))
                .uiCallback(new FunctionalAgentListener<SPGPrefProfileAgent.SPGPrefProfileResult, Void>() {
                    @Override
                    public void onCompletion(String agentIdentifier, SPGPrefProfileAgent.SPGPrefProfileResult result) {
                        MParticleHelper.setupUserTags(result.getPrefEntities());
                    }
                }).execute();
    }

    /**
     * The flag is set before any agent starts, so every completion callback sees it.
     */
    private void refreshAllStays(boolean notifyListenerWhenDone) {

        mNotifyWhenDone = notifyListenerWhenDone;

        runUpcomingStaysAgent();
        runUserActivityAgent();
        runCancelledStaysAgent();

        //Fetch the keys assigned through MCI
        MciManager.getInstance().getAssignedKeys();

        updateWidget();
    }

    private void notifyListenerIfAllStaysReceived() {
        // All three flags must be true, and they only become true on success.
        if (mNotifyWhenDone && mReceivedCancelledStays && mReceivedPastStays && mReceivedUpcomingStays) {
            finishLogin(0, null);
        }
    }

    /**
     * Error codes used here: 0 for success, 1 for failure with a user message, 3 for a locked
     * account with no message.
     */
    private void finishLogin(int error, String message) {
        if (mLoginListener != null) {
            mLoginListener.onLoginFinished(error, message);
        }

        // This runs on every outcome, including failures, with whatever mUserInfo holds at the
        // time.
        SupportContactManager.getInstance().updateForUserInfo(mUserInfo);
    }

    private void updateWidget() {
        // Widgets are updated only on API 11 and later. The application context must be a
        // DraneriaApplication, or the cast fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DraneriaApplication application = (DraneriaApplication)getApplicationContext();
            application.updateWidget();
        }
    }

    /**
     * Create and run a profile retrieval agent
     */
    public AgentTether createProfileAgent(String token){
        ProfileAgent newProfileAgent = new ProfileAgent(getApplicationContext(), token, mUserInfo);
        // The agent is registered with its helper before it runs, so saveAgents can persist it
        // while it is in flight.
        mProfileAgentHelper.onAgentCreated(newProfileAgent);
        return AgentExecutor.getDefault().runAgent(newProfileAgent, mProfileAgentListener);
    }

    /**
     * Run a CompositeMemberCardAgent to refresh MemberCard data in the background and update caller via notification.
     *
     * @return AgentTether for agent. Note that callers may choose to ignore the returned tether and have the agent run to completion and callback AgentListener to notify of completion.
     */
    public AgentTether runCompositeMemberCardAgent() {
        // This agent runs without the bypass-cache policy. Its broadcast is sent on completion,
        // whatever the outcome.
        AgentTether startedAgent = AgentExecutor.getDefault().runAgent(
            new CompositeMemberCardAgent(getApplicationContext(), mUserInfo),
            new AgentListener<Void, Void>() {
                @Override
                public void onCompletion(String identifier, Void result) {
                    Intent bcastIntent = new Intent(BCAST_UPDATE_MEMBER_CARD);
                    getApplicationContext().sendBroadcast(bcastIntent);
                }

                @Override
                public void onProgress(String identifier, Void progress) {}
            });
        return startedAgent;
    }

    /**
     * Create and run a cancelled stays agent to get the user's cancelled stays
     */
    public AgentTether runCancelledStaysAgent() {
        CancelledStaysAgent agent = new CancelledStaysAgent(getApplicationContext(), null, null, null, mUserInfo.getMembershipNumber());
        mCancelledStaysAgentHelper.onAgentCreated(agent);

        // The working notice is sent before the agent starts, so receivers always see the start
        // before any update broadcast.
        mLocalBroadcastManager.sendBroadcast(getWorkingBroadcastIntent(LoginControllerWorkingType.CANCELLED_STAYS));

        return AgentExecutor.getDefault().runAgent(agent, mBypassCachePolicy, mCancelledStaysAgentListener);
    }

    public AgentTether runUpcomingStaysAgent() {
        UpcomingStaysAgent agent = new UpcomingStaysAgent(getApplicationContext(), null, mUserInfo.getMembershipNumber());
        mUpcomingStaysAgentHelper.onAgentCreated(agent);

        mLocalBroadcastManager.sendBroadcast(getWorkingBroadcastIntent(LoginControllerWorkingType.UPCOMING_STAYS));

        return AgentExecutor.getDefault().runAgent(agent, mBypassCachePolicy, mUpcomingStaysAgentListener);
    }

    public AgentTether runUserActivityAgent() {
        UserActivityAgent agent = new UserActivityAgent(getApplicationContext(), mUserInfo.getMembershipNumber());
        mUserActivityAgentHelper.onAgentCreated(agent);

        mLocalBroadcastManager.sendBroadcast(getWorkingBroadcastIntent(LoginControllerWorkingType.PAST_STAYS));

        return AgentExecutor.getDefault().runAgent(agent, mBypassCachePolicy, mUserActivityAgentListener);
    }

    private Intent getWorkingBroadcastIntent(LoginControllerWorkingType type) {
        Intent intent = new Intent(BCAST_LOGINCONTROLLER_WORKING);
        intent.putExtra(KEY_LOGINCONTROLLER_WORKING_TYPE, type);
        return intent;
    }

    /**
     * Restores agent tethers if they were interrupted by a configuration change. Note that this should be called *after* the AgentListeners have been re-registered so that nothing will
     * have been missed.
     *
     * @return A list of AgentTethers that were restored.
     */
    @Override
    public List<AgentTether> restoreAgents(Bundle savedInstanceState) {
        // The list returned by super must be mutable, since the three stay tethers are appended to
        // it.
        List<AgentTether> tethers = super.restoreAgents(savedInstanceState);

        tethers.add(mCancelledStaysAgentHelper.onActivityCreated(savedInstanceState, AgentExecutor.getDefault(), mCancelledStaysAgentListener));
        tethers.add(mUpcomingStaysAgentHelper.onActivityCreated(savedInstanceState, AgentExecutor.getDefault(), mUpcomingStaysAgentListener));
        tethers.add(mUserActivityAgentHelper.onActivityCreated(savedInstanceState, AgentExecutor.getDefault(), mUserActivityAgentListener));
        return tethers;
    }

    /**
     * Save agent tethers to the Bundle so they can be restored. Note that this should be called from the Activity's overridden onSaveInstanceState
     */
    @Override
    public void saveAgents(Bundle outState) {
        super.saveAgents(outState);

        mCancelledStaysAgentHelper.onSaveInstanceState(outState);
        mUpcomingStaysAgentHelper.onSaveInstanceState(outState);
        mUserActivityAgentHelper.onSaveInstanceState(outState);
    }

    /**
     * Cache properties (using the default batch size)
     */
    public void cachePropertiesFromReservations(List<UserReservation> reservations, boolean sendReservations) {
        cachePropertiesFromReservations(reservations, DEFAULT_CACHING_BATCH_SIZE, sendReservations);
    }

    /**
     * Cache properties fetched from the user's reservations in batches of a given size.
     */
    public void cachePropertiesFromReservations(List<UserReservation> reservations, int batchSize, boolean sendReservations) {
        // A null or empty list returns without starting any agent.
        if ((reservations == null) || (reservations.size() == 0)) {
            return;
        }

        Context context = getApplicationContext();

        List<UserReservation> pageList;

        // Each call sends the first batchSize items and recurses on the rest, so the tail is
        // requested before the head. For example, 120 reservations with a batch size of 50 start
        // three agents, for items 100-119, 50-99 and 0-49. batchSize must be positive: 0 would
        // recurse on the same list forever, and a negative value makes subList throw.
        if (reservations.size() > batchSize) {
            pageList = reservations.subList(0, batchSize);

            List<UserReservation> refreshTail = reservations.subList(batchSize, reservations.size());
            cachePropertiesFromReservations(refreshTail, batchSize, sendReservations);
        } else {
            pageList = reservations;
        }

        StringBuilder hotelList = new StringBuilder();
        for (UserReservation reservation : pageList) {

            if (hotelList.length() > 0) {
                hotelList.append(',');
            }
            // This builds a comma-separated list of property ids, for example "101,202,303".
            hotelList.append(reservation.getHotelCode());
        }

        SearchParameters sp = new SearchParameters();
        sp.addSearchType(8);
        sp.setFilter(1);
        sp.setCodeTerm(hotelList.toString());

        // The agent gets a new ArrayList holding only this page when reservations are to be sent,
        // so it does not depend on the subList views built above.
        GroundControl.uiAgent(context, new PropertyRetrievalAgent(context, sp, sendReservations ? new ArrayList<UserReservation>(pageList) : new ArrayList<UserReservation>()))
            .uiCallback(new SimpleNetworkAgentListener<>(context))
            .execute();
    }
}
