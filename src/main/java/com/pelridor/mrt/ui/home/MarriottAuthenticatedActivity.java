/*
 * Base for screens that need a signed-in user. While resumed, it listens for a local
 * authentication-required broadcast, for push notifications and for connectivity changes, and
 * turns them into dialogs. onCreate builds the receiver and filter; onResume registers them and
 * onPause removes them, so nothing here reacts while the screen is paused. Push notifications are
 * mapped to a message id and shown in a NotificationDialogFragment, except proactive surveys,
 * which start a consumer request instead. A later successful ConsumersResponse with a given name
 * becomes a snack bar whose button opens the survey dialog for the stored notification. Dismissing
 * the sign-in dialog wipes local user data and returns to SignInActivity.
 */
package com.pelridor.mrt.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.connectivity.ConnectivityListener;
import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.CommaSeparatedList.IncludeParamsBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.RewardsViewUtils;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment;
import com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.ui.common.NetworkActivity;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * A base Activity class for secured screens that shows the sign in dialog
 * fragment when authentication is required.
 */
public abstract class MarriottAuthenticatedActivity extends NetworkActivity
        implements ConnectivityListener, PushNotificationProvider.PushNotificationReceivedListener,
                   SignInDialogFragment.OnSignInListener {
    /**
     * Created in onCreate and registered with LocalBroadcastManager only between onResume and
     * onPause.
     */
    private BroadcastReceiver mAuthenticateBroadcastReceiver;
    private IntentFilter mAuthenticateIntentFilter;
    /**
     * Checked by the receiver: while it holds a "Rewards" tier, authentication broadcasts are
     * ignored and no sign-in dialog appears.
     */
    @Inject
    KillSwitchTierStore mMaintenanceTierManager;

    /**
     * Used to delete Salesforce data when the user is signed out.
     */
    @Inject
    ChatStore mSalesforceDataBaseManager;

    /**
     * Saved search preferences, cleared through BookStayHelper when the sign-in dialog is
     * dismissed.
     */
    @Inject
    @Named("UserSavedPrefs")
    SharedPreferences mSearchResultsPreferences;

	/**
	 * Last notification passed to onPushNotificationReceived, of any kind. The survey snack bar
	 * button reads its cnum when tapped, so a newer notification arriving before the tap replaces
	 * it.
	 */
	private PushNotification mPushNotification;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplicationContext()).getMainComponent().inject(this);
        // The receiver and filter must exist before onResume registers them, which is why they are
        // built here rather than on resume.
        mAuthenticateBroadcastReceiver = new AuthenticationRequiredReceiver();
        mAuthenticateIntentFilter = new IntentFilter("com.pelridor.mrt.AUTHENTICATION_REQUIRED");    

        mPushNotificationManager.onActivityCreated(this);
    }   
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Each registration here has a matching removal in onPause, so the listeners and the
        // receiver are active only while the activity is in the foreground.
        mPushNotificationManager.registerPushNotificationReceivedListener(this);
        
        LocalBroadcastManager.getInstance(this).registerReceiver(mAuthenticateBroadcastReceiver,
                mAuthenticateIntentFilter);  
        
        mPushNotificationManager.onActivityResume();
        
        mConnectionManager.addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        mPushNotificationManager.unregisterPushNotificationReceivedListener(this);
        
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAuthenticateBroadcastReceiver);   

        mPushNotificationManager.onActivityPause();

        mConnectionManager.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        mPushNotificationManager.onActivityDestroy();
    }

    @Override
    public void onSignIn(boolean updatePin) { /* NO-OP */ }

    /**
     * Runs when the user dismisses the sign-in dialog instead of signing in. Search preferences,
     * the rewards log, chat data and push registrations are cleared, first-run is reset and tokens
     * are dropped before SignInActivity starts.
     */
    @Override
    public void onSignInDismiss() {

        BookStayHelper.clearSearchPreferences(mSearchResultsPreferences, mAuthManager);

        RewardsViewUtils.clearLogFields();

        // Reset the first run status
        AppUtils.setFirstRun(this, true);
        mSalesforceDataBaseManager.clear();
        mPushNotificationManager.deregisterStayService(true);
        mPushNotificationManager.deregisterCommunicationService(true);
        mAuthManager.clearTokens();

        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);

        // Removes this screen from the back stack, so pressing Back in SignInActivity does not
        // return to a screen that needs a session.
        finish();
    }
    
    /**
     * Shows the sign in dialog when an authentication required broadcast is received.
     */
    private class AuthenticationRequiredReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {

            // A null tier store is treated as no maintenance, so the dialog can still be shown.
            if (mMaintenanceTierManager == null || !mMaintenanceTierManager.containsTier("Rewards")) {
                
                FragmentManager fm = getSupportFragmentManager();
                
                // The shared tag prevents stacking: if any dialog with that tag is already
                // showing, such as another sign-in or a config dialog, repeated broadcasts add
                // nothing.
                if (fm.findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID") == null) {
                    
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(SignInDialogFragment.EXTRA_IS_REFRESHING_TOKEN, true);
                    
                    DialogFragment signInDialogFragment = (DialogFragment) Fragment.instantiate(
                    		MarriottAuthenticatedActivity.this, SignInDialogFragment.class.getName(), bundle);
                    
                    signInDialogFragment.show(getSupportFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");                    
                }
            }
        }
    }

    /**
     * The first matching predicate wins, so the order of the checks matters. Example: a check-out
     * notification gets id 3, shows the dialog and returns true, while a room-ready-see-front-desk
     * one gets id 8, shows the dialog and returns false. Proactive surveys return true with no
     * dialog, and an unrecognized kind returns false with no dialog.
     */
    @Override
    public boolean onPushNotificationReceived(PushNotification notification) {
        mPushNotification = notification;

        boolean displayPushNotification = false;

        int messageId;
        if (notification.isCheckInNotification()) {
            // Check In Notification
            messageId = 2;
            displayPushNotification = true;
        } else if (notification.isCheckOutNotification()) {
            // Check Out Notification
            messageId = 3;
            displayPushNotification = true;
        } else if (notification.isRoomReadyNotification()) {
            messageId = 0;
            displayPushNotification = true;
        } else if (notification.isRoomReadyUpgradeNotification()) {
            messageId = 1;
            displayPushNotification = true;
        } else if (notification.isRoomReadyUpgradeSkipFrontDeskNotification()) {
            messageId = 5;
        } else if (notification.isRoomReadyUpgradeSeeFrontDeskNotification()) {
            messageId = 6;
        } else if (notification.isRoomReadySeeFrontDeskNotification()) {
            messageId = 8;
        } else if (notification.isRoomReadyMobileKeyReadySkipFrontDeskNotification()) {
            messageId = 11;
        } else if (notification.isMobileKeyReadySkipFrontDeskNotification()) {
            messageId = 9;
        } else if (notification.isMobileKeyReadySeeFrontDeskNotification()) {
            messageId = 10;
        } else if (notification.isRoomReadyMobileKeyReadySeeFrontDeskNotification()) {
            // Shares id 8 with the room-ready-see-front-desk case above.
            messageId = 8;
        } else if (notification.isProactiveSurveyNotification()) {
            handleProactiveSurveyNotification();
            return true;
        } else {
            return false;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        NotificationDialogFragment notificationDialogFragment = NotificationDialogFragment
                .newInstance(notification.getCnum(), messageId);
        // Unlike the sign-in and config dialogs, this one is shown without first checking for an
        // existing fragment with the shared tag.
        notificationDialogFragment.show(fragmentManager, "com.pelridor.mrt.ALERT_DIALOG_ID");

        // Ids 5, 6, 8, 9, 10 and 11 end with false; only ids 0 to 3 keep the true set in their
        // branches.
        if (messageId == 5
                || messageId == 6
                || messageId == 8
                || messageId == 11
                || messageId == 9
                || messageId == 10) {
            displayPushNotification = false;
        }

        return displayPushNotification;
    }

    private void handleProactiveSurveyNotification() {
        // Asks only for the signed-in consumer's names, asynchronously and with response caching,
        // with a cache expiration of 600000 set on the request.
        ConsumersRequest consumersRequest = new ConsumersRequest.Builder(this)
                .setConsumerId(mAuthManager.getCustomerId())
                .setIncludeParams(
                        new IncludeParamsBuilder()
                                .add("consumers.names")
                                .build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(600000L)
                .build();

        NetworkUtils.isRequestValid(consumersRequest);
        NetworkUtils.startService();
    }

    /**
     * Called from handleNetworkResponse with a non-empty given name, which goes into the feedback
     * body text; the title and body are joined by a newline.
     */
    private void showProactiveSurveySnackBar(String firstName) {

        NotificationManager2.showSuccess(MarriottAuthenticatedActivity.this,
                new NotificationManager2.NotificationBuilder()
                        .setMessage(getString(R.string.PUSH_NOTIFICATION_GUEST_FEEDBACK_TITLE) + "\n"
                                + getString(R.string.PUSH_NOTIFICATION_GUEST_FEEDBACK_BODY, firstName))
                        .setButton(getString(R.string.PUSH_NOTIFICATION_GUEST_FEEDBACK_VIEW_BUTTON),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses mPushNotification as it stands at click time, not
                                        // necessarily the survey notification that started the
                                        // request.
                                        SurveyNotificationDialogFragment.newInstance(mPushNotification.getCnum())
                                                .show(getSupportFragmentManager(),
                                                        "com.pelridor.mrt.ALERT_DIALOG_ID");
                                    }
                                })
                        .setDuration(0)
                        .build());
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Other response types and failed statuses are ignored; a subclass that overrides this
        // without calling super loses the survey snack bar.
        if (networkResponse instanceof ConsumersResponse && networkResponse.isHttpStatusCodeSuccess()) {
            ConsumersResponse consumersResponse = (ConsumersResponse) networkResponse;
            // Both a names object and a non-empty given name are required, so a response without
            // names shows nothing.
            if (consumersResponse.getNames() != null && StringUtils.isNotEmpty(consumersResponse.getNames().getGivenName())) {
                showProactiveSurveySnackBar(consumersResponse.getNames().getGivenName());
            }
        }
    }
}
