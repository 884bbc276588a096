/*
 * Coordinates push-notification registration and delivery for the app. For registration, the
 * controller reports a new registration through onPushNotificationServiceRegistered. This class
 * then binds the stay and communication registration services, passing each a bundle with a result
 * receiver and an action code. Outcomes return through onReceiveResult, which stores the state in
 * shared preferences, stops the service, and schedules delayed retries on the main handler after
 * failures. For delivery, incoming notifications go to the default receiver unless an activity is
 * attached and the app is in the foreground. In that case they hop from a worker handler thread to
 * the main handler, which offers them to the registered listeners in order.
 */
package com.pelridor.mrt.core.pushnotifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.draneria.spg.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class PushNotificationManagerImpl implements
		ServiceConnection,
		Handler.Callback,
		PushNotiificationJobResultReceiver.OnResultReceivedListener,
		PushNotificationProvider,
		PushNotificationController.NotificationListener
{

	/**
	 * Listeners are asked in registration order to consume foreground notifications; add does not
	 * check for duplicates, and null entries are skipped at distribution.
	 */
	private ArrayList<PushNotificationReceivedListener> mListeners;
	/**
	 * The controller whose events this object receives, since the constructor adds it as a
	 * listener; its getProviderName value serves as the registration token and is sent in the stay
	 * bundle.
	 */
	private PushNotificationController mPushNotificationProvider;

	private Context mContext;
	private SharedPreferences mSharedPreferences;
	/**
	 * Set by onActivityCreated and cleared by onActivityDestroy; only whether it is null matters,
	 * and that decides foreground delivery.
	 */
	private Activity mActivity;

	//used to notify about push notification only when the hosted app is in foreground.
	private Handler mNotificationHandler;

	/**
	 * Message codes for both handlers; the two RECEIVED codes take the same path. Retry messages
	 * reuse the service result codes as their what values, so new codes must not collide with
	 * those.
	 */
	private static final int NOTIFICATION_RECEIVED = 100;
	private static final int FIREBASE_NOTIFICATION_RECEIVED = 102;
	private static final int DISTRIBUTE_FIREBASE_NOTIFICATION = 103;

	/**
	 * True between onActivityResume and onActivityPause; it is read together with isActivityAlive
	 * in onNotificationReceived.
	 */
	private boolean mIsAppInForeground;

	private static final String TAG = PushNotificationManagerImpl.class.getSimpleName();
	private PushNotificationReceivedListener mDefaultPushNotificationHandler;
	/**
	 * A retry is scheduled while the counter is below 3, and the counter grows when the retry
	 * runs. For example: counter 0 fails and retries (1), fails and retries (2), fails and retries
	 * (3); the next failure sees 3 < 3 as false and stops.
	 */
	private static final int RETRY_COUNT = 3;
	/**
	 * Wait before each retry: 3 * 1000 = 3000 ms.
	 */
	private static final long DELAY_RETRY_MILLIS = 3 * 1000;
	private int mRetryToRegisterWithMPG;
	/**
	 * Created without a Looper argument, so it uses the looper of the thread that ran the
	 * constructor; retries and listener distribution run there.
	 */
	private Handler mMainHandler;
	/**
	 * Parcelled into every registration bundle; its results reach onReceiveResult because the
	 * constructor sets this object as its listener.
	 */
	PushNotiificationJobResultReceiver mResultReceiver = new PushNotiificationJobResultReceiver();
	private int mRetryToRegisterCommWithMPG;
	/**
	 * The last intents used for binding are kept so that stopCommService and stopStayService stop
	 * those same services.
	 */
	private Intent mCommunicationService;
	private Intent mStayService;

	/**
	 * Set on connection and cleared by the stop methods; while non-null, enable and disable call
	 * the running service directly instead of binding again.
	 */
	private PushNotificationBinder mCommServiceBinder;
	private PushNotificationBinder mStayServiceBinder;
	private AuthTokenStore mAuthManager;

	/**
	 * Keeps the stay binder on connect; a disconnect only logs, so the binder stays set until
	 * stopStayService clears it.
	 */
	private ServiceConnection mStayServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			// Called when the connection with the service has been established;
			// keep the binder to interact with the service.
			mStayServiceBinder = (PushNotificationBinder)service;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			Log2.info(TAG, "InStayServiceConnection disconnected");
		}
	};

	private ServiceConnection mCommServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			// Called when the connection with the service has been established;
			// keep the binder to interact with the service.
			mCommServiceBinder = (PushNotificationBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			Log2.info(TAG, "mCommServiceConnection disconnected");
		}
	};

	/**
	 * Wires the controller listener, the default receiver, the main handler and the result
	 * receiver; no registration happens here.
	 */
	public PushNotificationManagerImpl(Context context, SharedPreferences preferences, PushNotificationController pushNotificationProvider, AuthTokenStore auth) {
		mContext = context;
		mSharedPreferences = preferences;
		mPushNotificationProvider = pushNotificationProvider;
		mPushNotificationProvider.addListener(this);
		mDefaultPushNotificationHandler = new DefaultPushNotificationReceiver(mContext);
		mMainHandler = new Handler(this);
		mListeners = new ArrayList<>();
		mAuthManager = auth;
		mResultReceiver.setOnResultReceivedListener(this);
	}

	@Override
	public void onActivityCreated(Activity activity) {

		mActivity = activity;
	}

	@Override
	public void setupPushNotificationProvider() {

		// Registration is skipped only when both keys are stored and both are false; if either key
		// is missing, for example on first launch, the provider registers anyway.
		if(mSharedPreferences.contains("KEY_SHARED_PREFS_ARG_STAY_PUSH_NOTIFICATION_ENABLED") && mSharedPreferences.contains("KEY_SHARED_PREFS_ARG_OFFER_PUSH_NOTIFICATION_ENABLED")) {
			boolean stayNotificationEnabled = mSharedPreferences.getBoolean("KEY_SHARED_PREFS_ARG_STAY_PUSH_NOTIFICATION_ENABLED", true);
			boolean commNotificationEnabled = mSharedPreferences.getBoolean("KEY_SHARED_PREFS_ARG_OFFER_PUSH_NOTIFICATION_ENABLED", true);
			if(!stayNotificationEnabled && !commNotificationEnabled) {
				return;
			}
		}

		mPushNotificationProvider.register();
	}

	@Override
	public void enableNotification() {

		// Resetting the counter gives this new request its full budget of retries.
		mRetryToRegisterWithMPG = 0;
		// Nothing happens until the controller reports a non-empty provider name.
		if(!(StringUtils.isEmpty(getProviderRegistrationToken()))) {
			mPushNotificationProvider.setEnabled(true);
			if(mStayServiceBinder != null){
				mStayServiceBinder.subscribe();
			}else {
				// With no live stay binder, the service is bound with the register action instead.
				registerServiceToMPG(true, false);
			}
		}
	}



	@Override
	public void enableCommunicationNotification() {
		mRetryToRegisterCommWithMPG = 0;
		if(!(StringUtils.isEmpty(getProviderRegistrationToken()))) {
			mPushNotificationProvider.setEnabled(true);

			if(mCommServiceBinder != null){
				mCommServiceBinder.subscribe();
			}else {
				registerCommunicationServiceToMPG(true, false);
			}
		}
	}

	@Override public void disableNotification() {
		mRetryToRegisterWithMPG = 0;

		if(!(StringUtils.isEmpty(getProviderRegistrationToken()))) {
			// The controller is switched off only when the communication preference is not true,
			// so disabling stay keeps the provider on while communication notifications are
			// wanted.
			if(!mSharedPreferences.getBoolean("KEY_SHARED_PREFS_ARG_OFFER_PUSH_NOTIFICATION_ENABLED", false))
				mPushNotificationProvider.setEnabled(false);

			if(mStayServiceBinder != null){
				mStayServiceBinder.unsubscribe();
			}else {
				registerServiceToMPG(false,false);
			}
		}
	}

	@Override
	public void disableCommunicationNotification() {

		mRetryToRegisterCommWithMPG = 0;
		if(!(StringUtils.isEmpty(getProviderRegistrationToken()))) {
			// When stay is off and a comm binder exists, unsubscribe and return. In every other
			// case the code falls through to bind the service with the deregister action.
			if(!mSharedPreferences.getBoolean("KEY_SHARED_PREFS_ARG_STAY_PUSH_NOTIFICATION_ENABLED", false)) {
				mPushNotificationProvider.setEnabled(false);
				if(mCommServiceBinder != null){
					mCommServiceBinder.unsubscribe(); return;
				}
			}

			registerCommunicationServiceToMPG(false, false);
		}

	}

	@Override
	public void onActivityResume() {

		// A new HandlerThread is created on every resume because onActivityPause quits its looper;
		// the handler cannot be reused afterwards.
		mIsAppInForeground = true;

		/**
		 * Foreground notifications are handled on a separate handler thread.
		 */
		HandlerThread handlerThread = new HandlerThread("notification-thread");
		handlerThread.start();
		mNotificationHandler = new Handler(handlerThread.getLooper(), this);
	}

	@Override
	public void onActivityPause() {

		mIsAppInForeground = false;
		// Requires onActivityResume to have run first; quitting drops any foreground notifications
		// still queued on the worker thread.
		mNotificationHandler.getLooper().quit();
	}

	@Override
	public boolean isStayNotificationEnabled() {

		Log2.info(TAG, "isNotificationRegisteredToMPG::"+isStayNotificationRegisteredToMPG());
		// Both the stored stay preference and the controller's enabled state must be true.
		return isStayNotificationRegisteredToMPG() && mPushNotificationProvider.isEnabled();
	}

	@Override
	public boolean isCommunicationNotificationEnabled() {

		Log2.info(TAG, "isNotificationRegisteredToMPG::"+isCommunicationNotificationRegisteredToMPG());
		return isCommunicationNotificationRegisteredToMPG() && mPushNotificationProvider.isEnabled();
	}

	@Override
	public void onActivityDestroy() {

		mActivity = null;
	}

	@Override
	public String getProviderRegistrationToken() {

		// Enable and disable treat an empty value here as meaning the provider has not registered
		// yet.
		return mPushNotificationProvider.getProviderName();
	}

	@Override
	public void onApplicationLaunch() {

		// On versions below Oreo, createNotificationChannels does nothing.
		createNotificationChannels(mContext);
	}

	@Override
	public void registerPushNotificationReceivedListener(PushNotificationReceivedListener listener) {

		mListeners.add(listener);
	}

	@Override
	public void unregisterPushNotificationReceivedListener(PushNotificationReceivedListener listener) {

		mListeners.remove(listener);
	}

	@Override
	public void deregisterStayService(boolean externalUserAction) {
		// Unregisters only when the stay preference is true but the controller is disabled, which
		// makes isStayNotificationEnabled false.
		if(isStayNotificationRegisteredToMPG() && !isStayNotificationEnabled()) {
			mPushNotificationProvider.unregister();
		}
	}

	@Override
	public void deregisterCommunicationService(boolean externalUserAction) {

		if(isCommunicationNotificationRegisteredToMPG() && !isCommunicationNotificationEnabled()) {
			mPushNotificationProvider.unregister();
		}
	}

	@Override
	public void onNotificationReceived(Context context, PushNotification pushNotification)
	{
		// Foreground delivery needs an attached activity and the resumed state, and goes through
		// the worker thread; in every other case the default receiver handles the notification
		// directly.
		if (isActivityAlive() && isAppInForeground()) {
			Message message = Message.obtain();
			message.obj = pushNotification;
			message.what = FIREBASE_NOTIFICATION_RECEIVED;
			mNotificationHandler.sendMessage(message);
		} else {
			mDefaultPushNotificationHandler.onPushNotificationReceived(pushNotification);
		}
	}

	@Override
	public void onPushNotificationServiceRegistered(String registrationId, String provider) {

		// A fresh provider registration resets both counters and binds both services with the
		// register action; each bind returns quietly if there is no customer id.
		mRetryToRegisterWithMPG = 0;
		mRetryToRegisterCommWithMPG = 0;
		registerServiceToMPG(true, false);
		registerCommunicationServiceToMPG(true, false);
	}

	public void onError(Object error) {

		Log2.debug(TAG, "error while registering with Provider +"+mPushNotificationProvider.getRegistrationToken());
	}

	public boolean isAppInForeground() {

		return mIsAppInForeground;
	}

	private boolean isActivityAlive() {

		return mActivity != null;
	}

	@Override
	public boolean handleMessage(Message message) {

		// Notification codes arrive on the worker thread; distribution and retries arrive on the
		// main handler. The cases 4100 and 8196 are posted by onReceiveResult, with arg1 holding
		// the failed action.
		switch (message.what) {

		case NOTIFICATION_RECEIVED:
			handleNotification((PushNotification) message.obj);
			break;

		case FIREBASE_NOTIFICATION_RECEIVED:
			handleNotification((PushNotification) message.obj);
			break;

		case DISTRIBUTE_FIREBASE_NOTIFICATION:
			distributeNotification((PushNotification) message.obj);
			break;

		// stay registration failed, retry
		case 4100:
			// arg1 stays 0 when the result bundle was null, which reaches the default case and
			// only logs a warning.
			retryIfMPGRegistrationFailed(message.arg1);
			break;
		// communication registration failed, retry
		case 8196:
			retryIfMPGCommunicationRegistrationFailed(message.arg1);
			break;
		}
		return true;
	}

	/**
	 * Holds the last requested or confirmed state: registerServiceToMPG writes it before the
	 * service runs, and onReceiveResult overwrites it on success.
	 */
	private boolean isStayNotificationRegisteredToMPG(){
		return mSharedPreferences.getBoolean("KEY_SHARED_PREFS_ARG_STAY_PUSH_NOTIFICATION_ENABLED", false);
	}

	private boolean isCommunicationNotificationRegisteredToMPG(){
		return mSharedPreferences.getBoolean("KEY_SHARED_PREFS_ARG_OFFER_PUSH_NOTIFICATION_ENABLED", false);
	}

	private void retryIfMPGRegistrationFailed(int action) {

		switch (action) {

	    // 4096 is the register action that registerServiceToMPG sends when flag is true; the retry
	    // repeats it and counts the attempt.
	    case 4096:
			mRetryToRegisterWithMPG ++;
			registerServiceToMPG(true,false);
		    break;

	    case 4097:
			mRetryToRegisterWithMPG ++;
			registerServiceToMPG(false,false);
		    break;

	    default:
		    Log2.warn(TAG, "invalid flag returned..");
		    break;
		}
	}

	private void retryIfMPGCommunicationRegistrationFailed(int action) {

		switch (action) {

	    case 8192:
			mRetryToRegisterCommWithMPG ++;
			registerCommunicationServiceToMPG(true, false);
		    break;

	    case 8193:
			mRetryToRegisterCommWithMPG ++;
			registerCommunicationServiceToMPG(false, false);
		    break;


	    default:
		    Log2.warn(TAG, "invalid flag returned..");
		    break;
		}
	}

	@Override
	public void registerServiceToMPG(boolean flag, boolean overrideConsumerFeatureFlag) {

		Log2.info(TAG, "onPushnotificationService registered");
		// A missing or blank customer id means no bind, no preference write and no result, so any
		// retry chain ends here.
		if(mAuthManager.getCustomerId() == null || mAuthManager.getCustomerId().trim().length() == 0){
			return;
		}
		// Written with apply, which is asynchronous, before the service reports; the success path
		// later rewrites it with commit.
		mSharedPreferences.edit().putBoolean("KEY_SHARED_PREFS_ARG_STAY_PUSH_NOTIFICATION_ENABLED", flag).apply();
		String deviceId = AppUtils.getDeviceId(mContext);
		String deviceModel = AppUtils.getDeviceModelName();
		String densityDpiText = AppUtils.getDensityDpiText(mContext);
		String osVersionInfoForMPG = AppUtils.getOsVersionString();

		mStayService = new Intent(mContext,
				PushNotificationRegistrationService.class);
		Bundle bundle = new Bundle();
		// The action code comes back in the result data, so a failure retry repeats the same
		// action.
		bundle.putParcelable("_receiver_tag", mResultReceiver);
		// if flag true then register, else deregister
		bundle.putInt("_extra_service_action",
				flag ? 4096
						: 4097);
		bundle.putString("_extra_registration_key", deviceId);
		bundle.putString("_extra_customer_id", mAuthManager.getCustomerId());
		bundle.putString("_extra_guest_service_device_id", mPushNotificationProvider.getProviderName());
		// Model, a fixed build label, density text and OS version, separated by spaces.
		bundle.putString("_extra_device_info", deviceModel + " spgProd 8.4.4 " + densityDpiText + " " + osVersionInfoForMPG);
		bundle.putBoolean("_extra_override_consumer_feature_flag", overrideConsumerFeatureFlag);
		mStayService.putExtras(bundle);
		// BIND_AUTO_CREATE creates the service if it is not running; its binder arrives in
		// mStayServiceConnection.
		mContext.bindService(mStayService, mStayServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Communication counterpart of registerServiceToMPG; it sends only the customer id and the
	 * override flag, with no device details.
	 */
	private void registerCommunicationServiceToMPG(boolean flag, boolean overrideConsumerFeatureFlag) {

		if(mAuthManager.getCustomerId() == null || mAuthManager.getCustomerId().trim().length() == 0) {
			return;
		}
		mSharedPreferences.edit().putBoolean("KEY_SHARED_PREFS_ARG_OFFER_PUSH_NOTIFICATION_ENABLED", flag).apply();
		mCommunicationService = new Intent(mContext, CommunicationPushNotificationRegistrationService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("_receiver_tag", mResultReceiver);
		// if flag true then register, else deregister
		bundle.putInt("_extra_service_action",
				flag ? 8192
						: 8193);
		bundle.putString("_extra_customer_id", mAuthManager.getCustomerId());
		bundle.putBoolean("_extra_override_consumer_feature_flag", overrideConsumerFeatureFlag);
		mCommunicationService.putExtras(bundle);
		mContext.bindService(mCommunicationService, mCommServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 *  Called to notify push notification when Hosted app is in foreground. Here we post a message to the main handler to distribute the notification to the listeners.
	 */
	private void handleNotification(PushNotification pushNotification) {

		// Hands off from the worker thread to the main handler, so listeners run on the main
		// handler's thread.
		Message message = Message.obtain();
		message.obj = pushNotification;
		message.what = DISTRIBUTE_FIREBASE_NOTIFICATION;
		mMainHandler.sendMessage(message);
	}

	private void distributeNotification(PushNotification pushNotification) {

		boolean isNotificationConsumed = false;
		// The first listener that returns true wins, and later listeners are not asked. If none
		// consumes the notification, the default receiver gets it and the outcome is logged. With
		// no listeners at all, the default receiver gets it directly.
		if(!mListeners.isEmpty())
		{
			for (PushNotificationReceivedListener pushNotificationReceivedListener : mListeners) {

				if(pushNotificationReceivedListener == null) continue;

				if(pushNotificationReceivedListener.onPushNotificationReceived(pushNotification)){

					isNotificationConsumed = true;
					break;
				}
			}

			if(!isNotificationConsumed) {

				isNotificationConsumed = mDefaultPushNotificationHandler.onPushNotificationReceived(pushNotification);
			}

			Log2.info(TAG, isNotificationConsumed?"notification consumed succesfully":"notification not consumed...");
			return;
		}

		mDefaultPushNotificationHandler.onPushNotificationReceived(pushNotification);
	}

	private void createNotificationChannels(Context context) {
		if(AppUtils.isAtLeastOreo()){
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Channel id "1" with high importance; its name comes from resources.
			NotificationChannel mNotificationChannel = new NotificationChannel("1", context.getResources().getString(R.string.notification_primary_notification_channel_name),NotificationManager.IMPORTANCE_HIGH);
			mNotificationChannel.setShowBadge(true);
			if(manager != null){
				manager.createNotificationChannel(mNotificationChannel);
			}
		}
	}

	@Override
	public void onReceiveResult(int requestCode, Bundle resultData) {

		Log2.info(TAG, "onReceiveResult::"+requestCode);
		// 4100 is a stay failure and 4098/4099 are stay successes; 8196 is a comm failure and
		// 8194/8195 are comm successes. 8198 and 8197 only stop the stay or comm service, without
		// touching preferences or counters.
		if (requestCode == 4100) {

			stopStayService();
			// For example, with the counter at 2 the retry is still posted, and it runs 3000 ms
			// later with the failed action; once that attempt raises the counter to 3, a further
			// failure posts nothing.
			if (mRetryToRegisterWithMPG < RETRY_COUNT) {
				Message message = Message.obtain();
				message.what = requestCode;
				if (resultData != null)
					message.arg1 = resultData.getInt("_extra_service_action");
				mMainHandler.sendMessageDelayed(message, DELAY_RETRY_MILLIS);
			}
		} else if (requestCode == 4098 || requestCode == 4099) {
			Log2.info(TAG, "Successfully stay " + (requestCode == 4098 ? "registered" : "deregistered"));
			mRetryToRegisterWithMPG = 0;
			// commit is synchronous, so the confirmed state is saved before the service is
			// stopped.
			mSharedPreferences.edit().putBoolean("KEY_SHARED_PREFS_ARG_STAY_PUSH_NOTIFICATION_ENABLED", requestCode == 4098).commit();
			stopStayService();
		} else if (requestCode == 8198) {
			stopStayService();
		} else if (requestCode == 8196) {
			stopCommService();
			if(mRetryToRegisterCommWithMPG < RETRY_COUNT){
				Message message = Message.obtain();
				message.what = requestCode;
				if(resultData != null)
					message.arg1 = resultData.getInt("_extra_service_action");
				mMainHandler.sendMessageDelayed(message, DELAY_RETRY_MILLIS);
			}
		} else if (requestCode == 8194 || requestCode == 8195) {
			Log2.info(TAG, "Successfully "+(requestCode == 8194 ?"registered": "deregistered"));
			mRetryToRegisterCommWithMPG = 0;
			mSharedPreferences.edit().putBoolean("KEY_SHARED_PREFS_ARG_OFFER_PUSH_NOTIFICATION_ENABLED", requestCode == 8194).commit();
			stopCommService();
		} else if (requestCode == 8197) {
			stopCommService();
		}
	}

	/**
	 * Clearing the binder makes the next enable or disable bind again rather than use the old
	 * binder.
	 */
	private void stopCommService() {
		Log2.info(TAG, "Stopping comm service");
		mCommServiceBinder = null;
		mContext.unbindService(mCommServiceConnection);
		mContext.stopService(mCommunicationService);
	}

	private void stopStayService() {
		Log2.info(TAG, "Stopping stay service");
		mStayServiceBinder = null;
		mContext.unbindService(mStayServiceConnection);
		mContext.stopService(mStayService);
	}

	/**
	 * Used when this object itself is the connection: a binder named "stay", compared
	 * case-insensitively, becomes the stay binder, and any other name becomes the comm binder. The
	 * bind methods here pass the two field connections instead.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {

		Log2.info(TAG, "Service Connected:"+name.getClassName());
		if(binder instanceof  PushNotificationBinder){

			PushNotificationBinder b = (PushNotificationBinder) binder;

			if(StringUtils.equalsIgnoreCase(b.getServiceName(), "stay")){
				mStayServiceBinder = b;
			}else {
				mCommServiceBinder = b;
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

		Log2.info(TAG, "Service Disconnected:"+name);
	}
}
