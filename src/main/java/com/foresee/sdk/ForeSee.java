package com.foresee.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.foresee.mobileReplay.NoOpRecordingModule;
import com.foresee.mobileReplay.RecordingContext;
import com.foresee.sdk.configuration.Configuration;
import com.foresee.sdk.configuration.ConfigurationLoader;
import com.foresee.sdk.constants.Values;
import com.foresee.sdk.internal.ForeSeeFacade;
import com.foresee.sdk.internal.NoOpForeSeeFacade;
import com.foresee.sdk.tracker.TrackingContext;
import com.foresee.util.FsProperties;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class ForeSee {
	
	/**
	 * Null until start; each initRecording replaces it with a new facade.
	 */
	protected static ForeSeeFacade instance;
	private static Configuration config;
	private static Locale prevLocale;
	
	/**
	 * Held statically so that setters called before start are applied when start builds the
	 * configuration.
	 */
	private static boolean skipPoolingCheckFlag = false;
	private static boolean debugLogEnabledFlag = false;
	private static boolean maskingDebugEnabledFlag = false;

	/**
	 * Initialize the ForeSee SDK with the settings from the local configuration file.
	 * @param application The Application object for the current app.
	 * @return true if the initialization succeeded, false otherwise.
	 */
	public static boolean start(Application application) {
		Configuration cfg = ConfigurationLoader.getInstance().loadFromConfigFile(application);
		if (cfg == null) {
			Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_SDK_LIB", "Unable to load local configuration file. Not initializing ForeSee SDK.");
			return false;
		}
		return start(application, cfg);
	}
	
	/**
	 * Initialize the ForeSee SDK with the local configuration file. If it cannot be loaded, the SDK is started
	 * with no measures.
	 * 
	 * @param application The Application object for the current app.
	 * @param configJsonPath Not used; the local configuration file is loaded.
	 * @return true if the initialization succeeded, false otherwise.
	 */
	public static boolean startWithConfiguration(Application application, String configJsonPath) {
		Configuration cfg = ConfigurationLoader.getInstance().loadFromConfigFile(application);
		// A missing or unreadable local file is replaced by a configuration without measures
		// before start.
		cfg = validateConfiguration(cfg);
		return start(application, cfg);
	}
	
	/**
	 * Initialize the ForeSee SDK with the JSON supplied. If the JSON is malformed, the local configuration
	 * file is used instead.
	 * 
	 * @param application The application currently running.
	 * @param json The JSON configuration of the measures and tracking settings for this intercept.
	 * @return true if the initialization succeeded, false otherwise.
	 */
	public static boolean startWithConfigurationJSON(Application application, String json) {
	    Configuration cfg;
            try {
                // Only malformed JSON triggers the fallback to the local file; other exceptions
                // from the loader propagate to the caller.
                cfg = ConfigurationLoader.getInstance().loadFromJSON(json);
            } catch (JsonSyntaxException ex) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_SDK_LIB", "Malformed JSON supplied. Attempting to fall back to local configuration file.");
                cfg = ConfigurationLoader.getInstance().loadFromConfigFile(application);
                cfg = validateConfiguration(cfg);
            }
	    
	    return start(application, cfg);
	}
	
	
 	/**
	 * Update the configuration settings for the SDK from JSON. The SDK must be initialized first.
	 * 
	 * @param application The application currently running.
	 * @param json The JSON configuration of the measures and tracking settings for this intercept.
	 * @return The Configuration object just set for the SDK. If the JSON was malformed, the previous configuration will be returned.
	 */
	public static Configuration updateConfig(Application application, String json) {
		// Checked before the JSON is parsed, so nothing is loaded when the SDK has not started.
		if (instance == null) {
			throw new IllegalArgumentException("Foresee SDK must be initialized before updating configuration");
		}
	    Configuration cfg;
	    try {
	        cfg = ConfigurationLoader.getInstance().loadFromJSON(json);
	        // The private overload merges unset flags from the current configuration and
	        // reinitializes tracking and recording.
	        cfg = updateConfig(application, cfg);
	    } catch (JsonSyntaxException ex) {
	    	Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_SDK_LIB", "Malformed JSON supplied. Reverting to previous configuration.");
            // On malformed JSON nothing is updated and the current configuration is returned as
            // is.
            cfg = ForeSee.config;
	    }
		return cfg;
	}
	
	/**
	 * Replace the configuration with the local configuration file. Skip pooling, debug logging and perf logging
	 * settings that the new configuration leaves unset are kept from the previous configuration.
	 *  
	 * @param application The Application object for the current app.
	 * @return The Configuration object just set for the SDK. If the file could not be loaded, the previous configuration will be returned.
	 */
	public static Configuration useLocalConfig(Application application) {
		Configuration cfg = ConfigurationLoader.getInstance().loadFromConfigFile(application);
		// A missing local file leaves the running configuration, tracking and recording untouched.
		if (cfg == null) {
			Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_SDK_LIB", "Unable to load local configuration file. Reverting to previous configuration.");
			cfg = ForeSee.config;
		} else {
			cfg = updateConfig(application, cfg);
		}
		
		
		return cfg;
	}

	/**
	 * Updates the configuration currently being used by the SDK, updates the tracking context and re-initializes recording.
	 * 
	 * @param application The application currently running.
	 * @param newConfig The new Configuration for the SDK.
	 * @return The current Configuration running for this session.
	 */
	private static Configuration updateConfig(Application application, Configuration newConfig) {
		if (newConfig != null) {
			// Settings the new configuration leaves null are copied from the current one before it
			// is replaced. For example, debug logging true before and null in the new JSON stays
			// true. This must run before config is reassigned, because it reads the outgoing
			// configuration.
			if (config.shouldSkipPoolingCheck() != null && newConfig.shouldSkipPoolingCheck() == null) {
				newConfig.setSkipPooling(config.shouldSkipPoolingCheck());
			}
			if (config.isDebugLoggingEnabled() != null && newConfig.isDebugLoggingEnabled() == null) {
				newConfig.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
			}
			if (config.isPerfLoggingEnabled() != null && newConfig.isPerfLoggingEnabled() == null) {
				newConfig.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
			}
			
			// Assign before updating tracking and recording so that both, and getConfiguration(),
			// see the merged configuration.
			config = newConfig;
			
			TrackingContext.Instance().update(application, config);
			
			// This builds a new facade and replaces instance, so callers must not hold on to the
			// previous facade after an update.
			initRecording(application, config);
		}
		return getConfiguration();
	}

	/**
	 * Initialize the SDK with the provided configuration.
	 * @param application The application currently running.
	 * @param cfg The Configuration object representing the settings for this ForeSee SDK session.
	 * @return true if the SDK was started successfully.
	 */
	private static boolean start(Application application, Configuration cfg) {
		// The locale at start is the baseline that checkLocale compares against on each resume.
		prevLocale = application.getResources().getConfiguration().locale;
		
		config = cfg;
		// The static flags override whatever the configuration holds for skip pooling and debug
		// logging, so setters called before start still take effect. Perf logging is only
		// defaulted to false when the configuration leaves it unset.
		config.setSkipPooling(skipPoolingCheckFlag);
		config.setDebugLoggingEnabled(debugLogEnabledFlag);
		if (config.isPerfLoggingEnabled() == null) {
			config.setPerfLoggingEnabled(false);
		}
		
		boolean started = false;
		if (null == application) {
			throw new IllegalArgumentException();
		}
		
		// Only the first start builds the tracker and facade. A later call keeps the existing
		// instance and returns false, though config and the flags above have already been
		// replaced.
		if (null == instance) {
			// Outside the supported version range a NoOpForeSeeFacade is installed and start
			// returns false, so the calls below still have an instance to use.
			if (Build.VERSION.SDK_INT >= Values.MINIMUM_SUPPORTED_ANDROID_VERSION && Build.VERSION.SDK_INT <= Values.MAXIMUM_SUPPORTED_ANDROID_VERSION) {
				started = TrackingContext.start(application, cfg);
				initRecording(application, cfg);
			} else {
				Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_SDK_LIB", "Not initializing ForeSee SDK; Android version is not supported");

				instance = new NoOpForeSeeFacade();
			}
		}

		// Both branches above leave instance set on the first call, so getVersion here has a
		// target.
		Logging.alwaysLog(Logging.LogLevel.INFO, "FORESEE_SDK_COMMON", String.format("Initialized ForeSee SDK v%s", instance.getVersion()));
		return started;
		
	}

	/**
	 * Initialize session replay. If replay is not enabled,
	 * the SDK will use the NoOpRecordingModule to ensure no replay is recorded.
	 * @param application The application currently running.
	 * @param cfg The Configuration object containing the settings for the current session.
	 */
	private static void initRecording(Application application, Configuration cfg) {
		// With replay enabled, the shared RecordingContext is set up with the perf logging and
		// masking debug flags. Otherwise a NoOpRecordingModule stands in, so recording calls on
		// the facade still have a module to reach.
		if (cfg.isCxReplayEnabled()) {
			Logging.log(Logging.LogLevel.INFO, "FORESEE_SDK_LIB", "Initializing context with recording enabled");
			RecordingContext.instance(cfg.isPerfLoggingEnabled(), maskingDebugEnabledFlag).init(application, cfg.getClientId());

			instance = new ForeSeeFacade(application, TrackingContext.Instance(), RecordingContext.instance());
		} else {
			Logging.log(Logging.LogLevel.INFO, "FORESEE_SDK_LIB", "Initializing context with recording disabled");

			instance = new ForeSeeFacade(application, TrackingContext.Instance(), new NoOpRecordingModule());
		}
	}

	/**
	 * Check that the SDK was started correctly with the start() method.
	 * @return true if the SDK was started correctly
	 */
	protected static boolean isForeSeeStarted() {
		// This throws instead of returning false, so every "if (isForeSeeStarted())" guard either
		// proceeds or propagates the exception.
		if (instance == null || instance.getTracker() == null) {
			throw new RuntimeException("The ForeSee SDK has not been started. Please check the documentation for the correct way to initialize the SDK.");
		} 
		return true;
	}
	
	/**
	 * Call when an activity starts.
	 * @param activity The activity started in the app.
	 */
	public static void activityStarted(Activity activity)  {
		if (isForeSeeStarted()) {
			instance.activityStarted(activity);
		}
	}
	
	/**
	 * Call this when an activity resumes. Reloads the local configuration if the locale changed.
	 * @param activity The activity resumed.
	 */
	public static void activityResumed(Activity activity) {
		if (isForeSeeStarted()) {
			checkLocale(activity);
			instance.activityResumed(activity);
		}
	}
	
	/**
	 * Call this when an activity pauses.
	 * @param activity The activity paused.
	 */
	public static void activityPaused(Activity activity) {
		if (isForeSeeStarted()) {
			instance.activityPaused(activity);
		}
	}
	
	/**
	 * Register a fragment view with the SDK.
	 * @param view The new view for the fragment.
	 */
	public static void registerFragmentView(View view) {
		if (isForeSeeStarted()) {
			instance.fragmentViewCreated(view);
		}
	}

	/**
	 * Trigger a check of the tracker state to see whether the end user is eligible for a survey.
	 */
	public static void checkIfEligibleForSurvey() {
		if (isForeSeeStarted()) {
			instance.getTracker().checkState();
		}
	}
	
	/**
	 * Change the page name for the recorded replay, for example when a different view or
	 * fragment is shown without changing the activity.
	 * @param pageName The name for that tab/fragment/view.
	 */
	public static void logReplayPageChange(String pageName) {
		if (isForeSeeStarted()) {
			instance.logPageChange(pageName);
		}
	}

	/**
	 * Triggers an invitation for the given surveyID.
	 */
	public static void showInviteForSurveyID(String surveyID) {
		if (isForeSeeStarted()){
			instance.getTracker().triggerInvitation(surveyID);
		}
	}

	/**
	 * Triggers a survey for the given surveyID.
	 */
	public static void showSurveyForSurveyID(String surveyID) {
		if (isForeSeeStarted()){
			instance.getTracker().triggerSurvey(surveyID);
		}
	}

	/**
	 * Marks that a significant event (determined by the developer) with the given key has occurred in the app.
	 */
	public static void incrementSignificantEventCountWithKey(String surveyID) {
		if (isForeSeeStarted()) {
			instance.getTracker().incrementSignificantEventsCountWithKey(surveyID);
		}
	}

	/**
	 * Resets all tracker state and reactivates the recording module.
	 */
	public static void resetState() {
		if (isForeSeeStarted()) {
			instance.getTracker().resetAll();
			// The recording module is reactivated after the tracker reset, so replay resumes even
			// if it had stopped.
			instance.getRecordingModule().reactivate();
		}
	}

	/**
	 * Gets the version of the SDK.
	 */
	public static String getVersion() {
		return instance.getVersion();
	}

	/**
	 * Gets the Configuration object with the settings for the current ForeSee session, including measures.
	 */
	public static Configuration getConfiguration() {
		return config;
	}

	/**
	 * Returns true if currently recording a screen capture
	 */
	public static boolean isRecording() {
		// Before start this throws rather than returning false, because isForeSeeStarted throws.
		return (!isForeSeeStarted()) ? false : instance.isRecording();
	}

	/**
	 * Returns flag showing whether recording has been paused
	 */
	public static boolean isPaused() {
		return (!isForeSeeStarted()) ? false : instance.isPaused();
	}

	/**
	 * Pause all recording of screen captures
	 */
	public static void pauseRecording() {
		instance.pauseRecording();
	}

	/**
	 * Pause all recording of screen captures for a set number of milliseconds
	 */
	public static void pauseRecording(long milliseconds) {
		instance.pauseRecording(milliseconds);
	}

	/**
	 * Resume all recording of screen captures
	 */
	public static void resumeRecording() {
		instance.resumeRecording();
	}

	/**
	 * Mask the given view in the replay.
	 */
	public static void maskView(View view) {
		if (isForeSeeStarted()) {
			instance.maskView(view);
		}
	}

	/**
	 * Unmask a previously masked view.
	 */
	public static void unmaskView(View view) {
		if (isForeSeeStarted()) {
			instance.unmaskView(view);
		}
	}

	/**
	 * In order to see what views are masked (if any) at the current time.
	 * @return list of all views currently masked
	 */
	public static List<WeakReference<View>> getMaskedViews() {
		// Before start this throws rather than returning null, because isForeSeeStarted throws.
		return (!isForeSeeStarted()) ? null : instance.getMaskedViews();
	}

	/**
	 * Set whether the pooling check is skipped. The flag is applied to the current configuration
	 * if there is one, and to the configuration used when the SDK starts.
	 * @param flag true to skip the pooling check
	 */
	public static void setSkipPoolingCheck(boolean flag) {
		skipPoolingCheckFlag = flag;  // in case we are called before the SDK starts
		if (config != null) {
			config.setSkipPooling(skipPoolingCheckFlag);
		}
	}
	
	public boolean shouldSkipPoolingCheck() {
		return skipPoolingCheckFlag;
	}

	/**
	 * Enable or disable debug logging for the SDK. It should not be enabled in published builds.
	 * @param flag true to enable debug logging, false to disable it.
	 */
	public static void setDebugLogEnabled(boolean flag) {
		debugLogEnabledFlag = flag;  // in case we are called before the SDK starts
		if (config != null) {
			config.setDebugLoggingEnabled(debugLogEnabledFlag);
		}
		// Also pushed to the live facade so the change applies without restarting.
		if (instance != null) {
			instance.setDebugLogEnabled(debugLogEnabledFlag);
		}
	}
	
	public static boolean isDebugLogEnabled() {
		return debugLogEnabledFlag;
	}

	/* **********************************************************************************************************************
	 * 
	 * Session Replay/Masking methods
	 */
	/**
	 * Enable or disable debug masking during development. Debug masking interferes with the final masks,
	 * so it should be disabled when reviewing processed replays.
	 * @param flag true to enable debug masking, false to disable it.
	 */
	public static void setMaskingDebugEnabled(boolean flag) {
		// Stored even before start; initRecording passes it to RecordingContext when replay is
		// enabled.
		maskingDebugEnabledFlag = flag;
		
		if (instance != null) {
			instance.setMaskingDebugEnabled(maskingDebugEnabledFlag);
		}
		
		if (maskingDebugEnabledFlag) {
			Logging.alwaysLog(Logging.LogLevel.INFO, "FORESEE_MASKING", String.format("Debug masking enabled"));
			Logging.alwaysLog(Logging.LogLevel.WARN, "FORESEE_MASKING", "WARNING: Debug masking will interfere with the final masks; it should be disabled when reviewing processed replays");
		} else {
			Logging.alwaysLog(Logging.LogLevel.INFO, "FORESEE_MASKING", String.format("Debug masking disabled"));
		}
	}

	/* **********************************************************************************************************************
	 * 
	 * Custom Property Pack methods
	 */
	public static void addCPPValue(String customPropertyID, String customPropertyValue) {
		if (isForeSeeStarted()) {
			instance.addCPPValue(customPropertyID, customPropertyValue);
		}
	}

	public static void removeCPPValue(String customPropertyID) {
		if (isForeSeeStarted()) {
			instance.removeCPPValue(customPropertyID);
		}
	}

	public static void setCaptureRate(int percent) {
		if (isForeSeeStarted()) {
			instance.setCaptureRate(percent);
		}
	}

	public static void resetCaptureRate() {
		if (isForeSeeStarted()) {
			instance.resetCaptureRate();
		}
	}

	/* **********************************************************************************************************************
	 * 
	 * WebView Registration Methods
	 */
	/**
	 * Register a WebView found in your app.
	 */
	public static void registerWebView(WebView webView) {
		if (isForeSeeStarted()) {
			instance.registerWebView(webView);
		}
	}
	
	public static void registerWebView(WebView webView, WebViewClient webViewClient) {
		if (isForeSeeStarted()) {
			instance.registerWebView(webView, webViewClient);
		}
	}

	/**
	 * Deregister a previously registered WebView.
	 */
	public static void deregisterWebView(WebView webView) {
		if (isForeSeeStarted()) {
			instance.deregisterWebView(webView);
		}
	}

	/**
	 * Register the interface activity with the SDK.
	 */
	public static void registerInterfaceActivity() {
		if (isForeSeeStarted()) {
			instance.registerInterfaceActivity();
		}
	}

	public static int getLoggingLevel() {
		return FsProperties.instance().getLoggingLevel();
	}

	/**
	 * Check if the configuration is empty. If it is, the SDK will be started with no measures so the SDK continues
	 * to function.
	 * 
	 * @param cfg The current configuration created during start.
	 * @return The existing configuration (if there is one) or one without measures.
	 */
	private static Configuration validateConfiguration(Configuration cfg) {
		// A null configuration becomes one without measures so that start and the tracker still
		// receive a configuration.
		if (cfg == null) {
			Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_SDK_LIB", "Unable to load local configuration file. Starting SDK with no measures.");
			cfg = ConfigurationLoader.getInstance().loadWithoutMeasures();
		}

		return cfg;
	}
	
	
	/**
	 * Checks if Locale has changed and updates the config if it has.
	 * Should be called during onResume()
	 */
	private static void checkLocale(Activity activity) {
		Locale locale = activity.getResources().getConfiguration().locale;
		// The configuration is reloaded only when the locale differs from the last one seen. The
		// new locale is then stored, so one change causes one reload.
		if (prevLocale != null && !prevLocale.equals(locale)) {
			Logging.alwaysLog(Logging.LogLevel.INFO, "FORESEE_SDK_LIB", "Updating config for locale change");
			// This reloads from the local file; any configuration supplied earlier as JSON is
			// replaced.
			useLocalConfig(activity.getApplication());
		}
		
		prevLocale = locale;
	}
}
