package com.draneria.spg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.flurry.android.FlurryAgent;
import com.draneria.shared.IntentFactory;
import com.draneria.shared.agent.LookupAgent;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.ProviderContract;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SearchHistoryContract;
import com.draneria.shared.provider.DraneriaProvider;
import com.draneria.shared.provider.UserInfoContentProvider;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.DebugUtils;
import com.draneria.spg.book.SmsCountryCodeManager;
import com.draneria.spg.common.AppPreferences;
import com.draneria.spg.common.CommonManager;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;
import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.mci.manager.MciManager;
import com.draneria.spg.mci.notification.PushNotificationFactory;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.support.SupportManager;
import com.draneria.spg.widget.StaysWidgetUpdateService;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import io.fabric.sdk.android.Fabric;

import java.security.cert.Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPGApplication extends IntentFactory {

	/** Timeout of the agent policies in milliseconds */
	private static final long policyTimeout = TimeUnit.SECONDS
			.toMillis(20);

	private static Logger logger = LoggerFactory
			.getLogger(SPGApplication.class);

	/** Broadcast sent to this package when the system runs low on memory, so screens drop their images. */
	public static final String BCAST_LOW_MEMORY = "com.draneria.spg.LOW_MEMORY";
	/** Broadcast sent when a hotel's overview is opened. */
	public static final String HOTEL_VIEW_ACTION = "com.draneria.spg.HOTEL_VIEW";
	/** The app's preferences file; the same file as AppPreferences. */
	public static final String SHARED_PREFERENCE_FILE = AppPreferences.PREFS_NAME;
	/** Set once the app has run for the first time. */
	public static final String SP_KEY_RUN_ONCE = "runOnce";
	private static final String SP_KEY_BRAG_STATE = "bragState";
	private static final String SP_KEY_ACCOUNT_OPENED_COUNT = "myAccountOpenedCount";
	private static final String SP_KEY_RESERVATIONS_CONFIRMED = "reservationsConfirmedCount";

	public static boolean sIsKeylessLoggingEnabled = false;

	private static SPGApplication sInstance;
	private static android.app.Activity sCurrentActivity;
	private static int sResumedActivities;

	/** The application context; set when the application is created. */
	public static Context getContext() {
		return sInstance;
	}

	public static void setCurrentActivity(android.app.Activity activity) {
		sCurrentActivity = activity;
	}

	public static android.app.Activity getCurrentActivity() {
		return sCurrentActivity;
	}

	public static void onActivityResumed() {
		sResumedActivities++;
	}

	public static void onActivityPaused() {
		if (sResumedActivities > 0) {
			sResumedActivities--;
		}
	}

	public static boolean isInForeground() {
		return sResumedActivities > 0;
	}

	private static void incrementCount(String key) {
		if (sInstance != null) {
			SharedPreferences prefs = AppPreferences.getPreferences(sInstance);
			prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
		}
	}

	public static void onMyAccountOpened() {
		incrementCount(SP_KEY_ACCOUNT_OPENED_COUNT);
	}

	public static void onReservationConfirmed() {
		incrementCount(SP_KEY_RESERVATIONS_CONFIRMED);
	}

	private static void recordBragState(String state) {
		if (sInstance != null) {
			AppPreferences.getPreferences(sInstance).edit().putString(SP_KEY_BRAG_STATE, state).apply();
		}
	}

	/** The rating prompt was answered with a rating. */
	public static void recordBragDone() {
		recordBragState("done");
	}

	public static void recordBragFeedbackRequested() {
		recordBragState("feedback");
	}

	public static void recordBragNoThanks() {
		recordBragState("nothanks");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		sendBroadcast(new Intent(BCAST_LOW_MEMORY).setPackage(getPackageName()));
	}
	
	/**
	 * Returns 0 when the package manager cannot find this package, so 0 means the version is
	 * unknown.
	 */
	public static int getVersionCode(Context context) {
		int version = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		return version;
	}
	
	// IntentFactory abstract method implementations
	@Override
	public Intent getStartIntent(boolean fromDeepLink, String url) {
		// The URL is not used. Only the deep-link flag is passed on to MainActivity.
		return MainActivity.newIntent(getApplicationContext(), fromDeepLink);
	}

	/**
	 * These callbacks take no action in this application.
	 */
	@Override
	public void onReset() {
	}
	
	@Override
	public void onTokenReceived(String token) {
	}
	
	@Override
	public void onCertificatesValidated(List<Certificate> certs, String hostName) {
		
	}

	@Override
    protected void attachBaseContext(Context base) {
        // Under Robolectric the base context attach can throw. The exception is swallowed only
        // when the Robolectric class is loadable; otherwise it is rethrown unchanged.
        try {
			super.attachBaseContext(base);
		} catch (RuntimeException re){
			boolean isRobolectric = false;
			try {
				if (Class.forName("org.robolectric.Robolectric") != null){
					isRobolectric = true;
				}
			} catch (ClassNotFoundException e){
				//ignore
			}
			if (!isRobolectric){
				throw(re);
			}
		}
    }

	/**
	 * Authorities must be set before the UriMatcher is rebuilt. Shared tables and user info tables
	 * use two different authorities.
	 */
	@Override
	public void registerProviders() {
		// Register the provider authority for the shared tables
		ProviderContract.Tables.MainTable.setAuthority("com.draneria.spg.common.provider");
		SharedProviderContract.Tables.contentTable.setAuthority("com.draneria.spg.common.provider");
		SearchHistoryContract.SearchHistoryTable.Content.setAuthority("com.draneria.spg.common.provider");
		
		// Register the user info provider authority
		UserInfoContentProvider.setAuthority("com.draneria.spg.common.provider.userinfo");
		SharedProviderContract.ContractTables.setAuthority("com.draneria.spg.common.provider.userinfo");
		
		// Re-build UriMatcher to include newly added authorities
		DraneriaProvider.buildUriMatcher();
	}
	
	@Override
	public void startBackgroundServices() {
		startService(new Intent(this, StaysWidgetUpdateService.class));
	}
	
	/**
	 * In debug builds Urban Airship takes off only after a choice is stored under
	 * urbanairship_prod. A stored value other than ua_debug or ua_prod keeps the production flag
	 * from the default properties.
	 */
	public void initUrbanAirship() {
		// Set up Urban Airship
		com.urbanairship.AirshipConfigOptions.Builder builder = new com.urbanairship.AirshipConfigOptions.Builder();
		builder.applyDefaultProperties(this);
		// Only use urbanairship_prod when in debug
		if (DebugUtils.isDebug(this)) {
			String prodFlag = com.draneria.spg.common.AppPreferences.getPreferences(this)
					.getString("urbanairship_prod", null);

			// Choice is not yet set
			if (prodFlag == null)
				return;

			if ("ua_debug".equals(prodFlag)) {
				builder.setInProduction(false);
			} else if ("ua_prod".equals(prodFlag)) {
				builder.setInProduction(true);
			}
			// Auto launch is turned off in both debug and release.
			builder.setAutoLaunchApplication(false);
			logger.debug("UA Urban Airship version " + UAirship.getVersion());
		} else {
			builder.setInProduction(true);
			builder.setAutoLaunchApplication(false);
			logger.debug("UA Urban Airship version " + UAirship.getVersion());
		}

		// Launch Urban Airship
		UAirship.takeOff(this, builder.build(),
				new UAirship.OnReadyCallback() {
					@Override
					public void onAirshipReady(UAirship airship) {
						// Enable push
						PushManager pushManager = airship.getPushManager();
						// Once Airship is ready, both push and user-visible notifications are
						// enabled. Notifications are then built by PushNotificationFactory.
						pushManager.setPushEnabled(true);
						pushManager.setUserNotificationsEnabled(true);
						pushManager
								.setNotificationFactory(new PushNotificationFactory(getApplicationContext()));
					}
				});
	}
	

	public void updatePushConfig() {
		initUrbanAirship();
	}

	/**
	 * Tracks a screen under section and subsection. Dates (or, without them, the search's dates)
	 * and events go with this track only.
	 */
	public void sendOmniture(Class<?> clazz, String section, String subsection, String propId,
			String dates, String events, SearchParameters searchParameters, String products) {
		if (TextUtils.isEmpty(dates)) {
			dates = OmnitureAnalyticsHelper.formatSearchDates(this, searchParameters);
		}
		OmnitureAnalyticsHelper.putParam("dates", dates, true);
		OmnitureAnalyticsHelper.putParam("&&events", events, true);
		OmnitureAnalyticsHelper.trackScreen(clazz, section, subsection, propId, products);
	}

	public void doOmniture(Class<?> clazz, String section, String subsection, String propId,
			String dates, boolean useSearchParameters, SearchParameters searchParameters, String products) {
		sendOmniture(clazz, section, subsection, propId, dates, null,
				useSearchParameters ? searchParameters : null, products);
	}

	/** The app's start, tracked from the splash screen; the first start after installing is told apart. */
	public void sendSplashOmniture(boolean isRunOnce) {
		sendOmniture(getClass(), "Launch", isRunOnce ? "" : "FirstLaunch", null, null, null, null, null);
	}

	/** An in-app browser page is tracked as Other:InAppBrowser. */
	public void sendBrowserOmniture(Class<?> clazz) {
		OmnitureAnalyticsHelper.trackInAppBrowser(clazz);
	}

	/**
	 * Each of the three named policies is rebuilt from its current settings with cache bypass and
	 * the 20 second timeout. It is then registered again under the same name.
	 */
	protected void registerAgentPolicies() {
		AgentPolicy uiPolicy = GroundControl
				.getPolicy("uiPolicy");
		AgentPolicy bgSerialPolicy = GroundControl
				.getPolicy("bgSerial");
		AgentPolicy bgParallelPolicy = GroundControl
				.getPolicy("bgParallel");
		uiPolicy = new StandardAgentPolicyBuilder()
				.buildUpon(uiPolicy).setBypassCache(true)
				.setPolicyTimeoutMs(policyTimeout).build();
		bgSerialPolicy = new StandardAgentPolicyBuilder()
				.buildUpon(bgSerialPolicy)
				.setBypassCache(true)
				.setPolicyTimeoutMs(policyTimeout).build();
		bgParallelPolicy = new StandardAgentPolicyBuilder()
				.buildUpon(bgParallelPolicy)
				.setBypassCache(true)
				.setPolicyTimeoutMs(policyTimeout).build();
		GroundControl.registerPolicy("uiPolicy", uiPolicy);
		GroundControl.registerPolicy("bgSerial",
				bgSerialPolicy);
		GroundControl.registerPolicy("bgParallel",
				bgParallelPolicy);
	}
	
	@Override
	public void onCreate() {
		sInstance = this;
		super.onCreate();
		// Release builds always start Urban Airship. Debug builds start it only when a non-empty
		// urbanairship_prod choice is stored.
		if (!DebugUtils.isDebug(this)
				|| !TextUtils
						.isEmpty(com.draneria.spg.common.AppPreferences
								.getPreferences(this).getString("urbanairship_prod", null))) {
			initUrbanAirship();
		}

		// Set up Crashlytics
		Crashlytics crashlyticsKit = new Crashlytics.Builder()
				.core(new CrashlyticsCore.Builder()
						.disabled(BuildConfig.BUILD_TYPE.equals("debug"))
						.build()).build();

		// Initialize Fabric with the Crashlytics Kit
		Fabric.with(this, crashlyticsKit);
		logger.debug("Crashlytics version " + crashlyticsKit.getVersion());

		registerAgentPolicies();
		
		OmnitureAnalyticsHelper.init(getApplicationContext());
		com.draneria.spg.util.OmnitureAnalyticsHelper.init(getApplicationContext());
		
		CommonManager.getInstance().init(this);

		FlurryAgent.setLogEvents(true);
		
		// Initialize manager for MCI
		MciManager.getInstance().init(this);
		
		// Initialize manager for Support module
		SupportManager.getInstance().init(this);

		// The support numbers that screens read for guests and members alike
		SupportContactManager.getInstance().init(this);

		// The lookup lists (states, phone types, opt-ins, card types) that the screens read as held
		LookupServiceManager.getInstance().lookup(this, LookupAgent.LookupType.values());
		// The countries whose mobile numbers may get texts, which the text preferences and the booking
		// review read as held
		SmsCountryCodeManager.getInstance().init(this);
		PhoneNumber.loadPhoneTypeLabels(getResources());
		
		// Initialize currentMvpOfferNumber and save to shared preferences
		SharedPreferences preferences = AppPreferences.getPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		// Reset to 0 on every process start, so the offer number never carries over between
		// launches.
		editor.putInt("currentMvpOfferNumber", 0);
		editor.apply();
		
		// The cache is initialised before it is refreshed, and the refresh runs on every app
		// start.
		ApiVersionProvider.initCache(this);
		ApiVersionProvider.refreshCache(this);
	}
}
