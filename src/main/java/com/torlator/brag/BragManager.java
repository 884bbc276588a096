package com.torlator.brag;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.draneria.spg.R;

import com.torlator.http.BRHttpMethod;
import com.torlator.http.BRHttpProgress;
import com.torlator.http.BRHttpRequest;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpClientService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class helps manage some of the logic for prompting a user to rate an application. It acts as
 * the listener of the prompt and feedback dialogs it shows and reports the user's choices through a
 * {@link BragManagerListener}. Basic usage, instantiate the BragManager in an activity's onCreate and
 * call notifyStart in all activities onStart(). notifyStart also checks if there are pending zendesk
 * requests that still need to be sent. To increase a custom event counter you can call notifyEvent().
 */
public class BragManager implements BragPromptDialogFragment.BragPromptListener, 
		BragFeedbackDialogFragment.BragFeedbackListener, HttpClientService.HttpClientListener {
	
	/** The Constant BRAG_PREFERENCES. */
	private static final String BRAG_PREFERENCES = "BragPreferences";
	
	/** The Constant BRAG_PREF_LAUNCHES. */
	private static final String BRAG_PREF_LAUNCHES = "BragLaunchesKey";
	
	/** The Constant BRAG_PREF_LAST_LAUNCH. */
	private static final String BRAG_PREF_LAST_LAUNCH = "BragLastLaunchKey";
	
	/** The Constant BRAG_PREF_DAYS. */
	private static final String BRAG_PREF_DAYS = "BragDaysKey";	
	
	/** The Constant BRAG_PREF_DEFERRED. */
	private static final String BRAG_PREF_DEFERRED = "BragDeferred";	
	
	/** The Constant BRAG_PREF_PENDING_ZENDESK. */
	private static final String BRAG_PREF_PENDING_ZENDESK = "BragPendingZendeskKeys";
	
	/** The Constant BRAG_PREF_DEVICE_ID. */
	private static final String BRAG_PREF_DEVICE_ID = "BragDeviceId";
	
	/** The Constant CREATE_TICKET_REQUEST. */
	private static final int CREATE_TICKET_REQUEST = 100;
	
	/** The Constant LOOKUP_TICKETS_REQUEST. */
	private static final int LOOKUP_TICKETS_REQUEST = 101;
	
	/** The Constant BRAG_DISABLED. */
	private static final int BRAG_DISABLED = -1;
	
	/** The Constant DIALOG_BRAG_INITIAL_PROMPT. */
	private static final String DIALOG_BRAG_INITIAL_PROMPT = "brag_initial_prompt";
	
	/** The Constant DIALOG_BRAG_INITIAL_PROMPT_CONDENSED. */
	private static final String DIALOG_BRAG_INITIAL_PROMPT_CONDENSED = "brag_initial_prompt_condensed";
	
	/** The Constant DIALOG_BRAG_RATE_PROMPT. */
	private static final String DIALOG_BRAG_RATE_PROMPT = "brag_rate_prompt";
	
	/** The Constant DIALOG_BRAG_LEAVE_FEEDBACK. */
	private static final String DIALOG_BRAG_LEAVE_FEEDBACK = "brag_leave_feedback";
	
    /** The Constant DEFAULT_LAUNCHES_TO_PROMPT. */
    private static final int DEFAULT_LAUNCHES_TO_PROMPT = 5;
    
    /** The Constant DEFAULT_DAYS_TO_PROMPT. */
    private static final int DEFAULT_DAYS_TO_PROMPT = 5;
    
    private static final int DEFAULT_MINS_NEW_LAUNCH = 30;
    
    /** The Constant MINUTE_IN_MILLIS. */
	private static final long MINUTE_IN_MILLIS = 1000 * 60; // 1 minute
    
    /** The Constant DAY_IN_MILLIS. */
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
	
	private static final String TAG = BragManager.class.getSimpleName();
	
	private BragFeedbackDialogFragment mFeedbackDialogFragment;
	
	private BragPromptDialogFragment mPromptDialogFragment;

	private FragmentManager mFragManager;

	private Context mContext;
	
	private BragConfig mBragConfig;
	
	private Uri mPlayUri;
	
	private Intent mRateAppIntent; 
	
	private boolean mDeviceHasAnAppStore;
	
	private String mDefaultTitle;
	
	private String mAppName;
	
	private String mAppVersion;
	
	//number of app launches before asking the user if they like the app
	private int mNumLaunchesBeforePrompt;
	
	//number of days since the first launch before asking user if they like the app
	private int mNumDaysBeforePrompt;
	
	private int mNumMinutesForNewLaunch;
	
	/**
	 * When true, all criteria in prompt() must be met. When false, any one of them is enough.
	 */
	private boolean mDaysAndLaunchesEvaluatedForPrompt;
	
	//Use condensed prompt before asking user if they like the app
	private boolean mCondensedPrompt;
	
	/**
	 * Set only by useRepromptConfig. It makes custom events use recount instead of count.
	 */
	private boolean mUseRepromptConfig;
	
    private BragManagerListener mBragManagerListener;
    
    /**
     * Stays INITIAL_PROMPT until a prompt(PromptType...) call sets it.
     */
    private PromptType mCurrentPromptType = PromptType.INITIAL_PROMPT;
	
	public BragManager(Context context, FragmentManager fragManager, String title, String appVersion) {
		this(context, fragManager, title, appVersion, null);
	}
	
	public BragManager(Context context, FragmentManager fragManager, String title, 
			String appVersion, BragConfig bragConfig) {
		mDeviceHasAnAppStore = false;
		mFragManager = fragManager;
		mContext = context;
		mBragConfig = bragConfig;
		mPlayUri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
		mDefaultTitle = (TextUtils.isEmpty(title)) ? context.getString(R.string.brag_default_title) : title;		
		mAppName = context.getString(R.string.brag_app_tag);		
		mAppVersion = appVersion;		
		init();
	}
	
	private void init() {
		mDeviceHasAnAppStore = false;
		mRateAppIntent = new Intent(Intent.ACTION_VIEW, mPlayUri);
		
		//the device has an app store if something can handle the rate app intent
		List<ResolveInfo> resolveActivities = mContext.getPackageManager().queryIntentActivities(mRateAppIntent, 0);
		if (resolveActivities.size() > 0) {
			mDeviceHasAnAppStore = true;
		}
		
		// Each threshold falls back to its DEFAULT_* constant when the integer resource is not
		// defined.
		try {
			mNumLaunchesBeforePrompt = mContext.getResources().getInteger(R.integer.brag_num_launches_before_prompt);
		} catch (Resources.NotFoundException e) {
			mNumLaunchesBeforePrompt = DEFAULT_LAUNCHES_TO_PROMPT;
		}
		
		try {
			mNumDaysBeforePrompt = mContext.getResources().getInteger(R.integer.brag_num_days_before_prompt);	
		} catch (Resources.NotFoundException e) {
			mNumDaysBeforePrompt = DEFAULT_DAYS_TO_PROMPT;
		}
		
		try {
			mNumMinutesForNewLaunch = mContext.getResources().getInteger(R.integer.brag_num_minutes_before_considered_new_launch);	
		} catch (Resources.NotFoundException e) {
			mNumMinutesForNewLaunch = DEFAULT_MINS_NEW_LAUNCH;
		}
		
		// Unlike the integers above, these booleans have no fallback. Resources.getBoolean throws
		// NotFoundException if they are not defined.
		mDaysAndLaunchesEvaluatedForPrompt = mContext.getResources().getBoolean(
				R.bool.brag_both_days_and_launches_evaluated);
		
		mCondensedPrompt = mContext.getResources().getBoolean(R.bool.brag_use_condensed_prompt);
	}
	
	/**
	 * Dismiss the currently displayed prompts.
	 */
	public void dismissDialogs() {
		// Only the dialogs this manager last created or found by tag are dismissed.
		if (mFeedbackDialogFragment != null) {
			mFeedbackDialogFragment.dismiss();
		}
		
		if (mPromptDialogFragment != null) {
			mPromptDialogFragment.dismiss();
		}
	}
	
	/**
	 * Notify brag the activity has been started.
	 */
	public void notifyStart() {
		// Pending tickets are retried on every start, whether or not an app store is present.
		checkPendingTickets(); //checks if there are any zendesk tickets that still need to be sent out
		
		if (mDeviceHasAnAppStore && mContext != null) {
			SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
			int numLaunches = sharedPrefs.getInt(BRAG_PREF_LAUNCHES, 0);
			
			//if the brag launches were already set to disabled or this isn't a new launch don't increment and prompt
			if (numLaunches != BRAG_DISABLED && isNewLaunch()) {
				numLaunches++;
				
				//save the new number of launches
				SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
				prefsEditor.putInt(BRAG_PREF_LAUNCHES, numLaunches);
				// commit writes synchronously, so the count is stored before prompt() reads it
				// back.
				prefsEditor.commit();
				
				//keep track of when the last launch was to determine if it is a new launch
				setLastLaunchDate();
				
				//prompt the user to rate app if they have launched the app enough times
				prompt();
			}
		}
	}
	
	/**
	 * Increment the value of a specific event by {@code 1}. Your associated {@code BragConfig} will define 
	 * the threshold at which the user will be prompted. 
	 *
	 * @param customEvent  the event
	 */
	public void notifyEvent(BragEvent customEvent) {
		// Custom events need a BragConfig. Without one, the call is logged and pending tickets are
		// not checked.
		if (mBragConfig == null) {
			Log.e(TAG, "Unable to track custom BragEvent. Custom BragConfig is null.");
		} else {
			checkPendingTickets(); //checks if there are any zendesk tickets that still need to be sent out
			
			if (mDeviceHasAnAppStore && mContext != null) {
				SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
				// The event name is used directly as a key in the same prefs file, so it must not
				// match any BRAG_PREF_* key or a ticket external id.
				int numEvents = sharedPrefs.getInt(customEvent.name, 0);
				
				//if the brag event was already set to disabled don't increment and prompt
				if (numEvents != BRAG_DISABLED) {
					numEvents++;
					
					//save the new number of events
					SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
					prefsEditor.putInt(customEvent.name, numEvents);
					prefsEditor.commit();
					
					//prompt the user to rate app if the criteria are met
					prompt();
				}
			}
		}
	}
	
	private boolean isNewLaunch() {
		boolean isNew = true;
		
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
		long lastLaunch = sharedPrefs.getLong(BRAG_PREF_LAST_LAUNCH, 0);
		
		if (lastLaunch != 0) {
			//grab the current time
			long currentTime = new Date().getTime();
			
			//if in the last few minutes
			long minutesSinceLastLaunch = (currentTime - lastLaunch)/MINUTE_IN_MILLIS;
			if (minutesSinceLastLaunch <= mNumMinutesForNewLaunch) {
				isNew = false;
			}
		}
		
		return isNew;
	}
	
	/**
	 * Besides returning whole days, this may write the first-launch timestamp and switch to the
	 * reprompt thresholds.
	 */
	private int getDaysSinceFirstLaunch() {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
		long initialLaunchTimestamp = sharedPrefs.getLong(BRAG_PREF_DAYS, 0);
		boolean isDeferred = sharedPrefs.getBoolean(BRAG_PREF_DEFERRED, false);
		// This has a side effect: thresholds and mUseRepromptConfig change for the rest of this
		// instance's life, and nothing here switches them back.
		if (isDeferred)
			useRepromptConfig();
		
		//if there is no date set, set it to now
		if (initialLaunchTimestamp == 0) {
			initialLaunchTimestamp = setInitialLaunchDate();
		} 
		
		//grab the current time
		long currentTime = new Date().getTime();
		
		//calculate the days that have passed since launching
		int daysSinceFirstLaunch = (int)((currentTime - initialLaunchTimestamp)/DAY_IN_MILLIS);
		
		return daysSinceFirstLaunch;
	}
	
	private boolean customEventCriteriaMet(boolean inclusive) {
		boolean criteriaMet = true;
		
		if (mBragConfig != null) {
			SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
			// In inclusive mode every event must reach its threshold (AND, starting from true).
			// Otherwise any one event is enough (OR, starting from false). An empty event list
			// therefore gives true when inclusive and false otherwise. With no BragConfig the
			// result is true in both modes.
			criteriaMet = !inclusive; // Initialize to true if comparing all criteria, false if only one.
			
			for (BragEvent event : mBragConfig.getCustomEvents()) {		
				if (inclusive) {
					// After a deferral, each event is compared against its recount instead of its
					// count.
					criteriaMet &= (sharedPrefs.getInt(event.name, 0) >= (mUseRepromptConfig ? event.recount : event.count));
				} else {
					criteriaMet |= (sharedPrefs.getInt(event.name, 0) >= (mUseRepromptConfig ? event.recount : event.count));
				}
			}
		} else {
			Log.i(TAG, "No custom BragConfig supplied. Considering custom event criteria met.");
		}
		
		return criteriaMet;
	}

	private void prompt() {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
		
		int numLaunches = sharedPrefs.getInt(BRAG_PREF_LAUNCHES, 0);
		// This call must come before the threshold comparisons below. When the deferred flag is
		// set, it swaps mNumLaunchesBeforePrompt and mNumDaysBeforePrompt to the reprompt values
		// first.
		int daysSinceFirstLaunch = getDaysSinceFirstLaunch();
		
		// Rule-driven prompts always start with an initial prompt. The rate prompt only follows
		// from onLikesApp.
		PromptType promptType = mCondensedPrompt ? PromptType.INITIAL_PROMPT_CONDENSED : PromptType.INITIAL_PROMPT;
		
		//show the prompt if the number of launches passes the threhold
		if (mDaysAndLaunchesEvaluatedForPrompt && numLaunches >= mNumLaunchesBeforePrompt && 
				daysSinceFirstLaunch > mNumDaysBeforePrompt && customEventCriteriaMet(mDaysAndLaunchesEvaluatedForPrompt)) {
			prompt(promptType);
		} else if (!mDaysAndLaunchesEvaluatedForPrompt && (numLaunches >= mNumLaunchesBeforePrompt || 
				daysSinceFirstLaunch > mNumDaysBeforePrompt || (mBragConfig != null && customEventCriteriaMet(mDaysAndLaunchesEvaluatedForPrompt)))) {	
			prompt(promptType);
		}		
	}
	
	/**
	 * Prompt the user with the specified {@code PromptType}. This will typically be called from within 
	 * the currently displayed Activity's {@code onStart} method.
	 * @param promptType the prompt type
	 */
	public void prompt(PromptType promptType) {
		prompt(promptType, null, null, null, null, null);
	}
	
	/**
	 * Prompt the user with the specified {@code PromptType}. This will typically be called from within 
	 * the currently displayed Activity's {@code onStart} method.
	 * Title and message can be passed in to overwrite the default title and message.
	 * @param promptType the prompt type
	 * @param title the title
	 * @param optionalMessagePrompt the message
	 */
	public void prompt(PromptType promptType, String title, String optionalMessagePrompt) {
		prompt(promptType, title, optionalMessagePrompt, null, null, null);
	}
	
	/**
	 * Prompt the user with the specified {@code PromptType}. This will typically be called from within 
	 * the currently displayed Activity's {@code onStart} method.
	 * Title, message, and button titles can be passed in to overwrite the default text.
	 * @param promptType the prompt type
	 * @param title the title
	 * @param optionalMessagePrompt the message
	 * @param btnTitlePositive the title of the positive button
	 * @param btnTitleNeutral  the title of the neutral button
	 * @param btnTitleNegative the title of the negative button
	 */
	public void prompt(PromptType promptType, String title, String optionalMessagePrompt,
			String btnTitlePositive, String btnTitleNeutral, String btnTitleNegative) {
		// The type is recorded before the app-store and FragmentManager check, so it changes even
		// when no dialog is shown and nothing is persisted.
		mCurrentPromptType = promptType;
		
		if (mDeviceHasAnAppStore && mFragManager != null) {
			SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
			// Showing any prompt sets the launch counter to BRAG_DISABLED, so notifyStart stops
			// counting launches until onNotNow resets it to 0. The deferred flag is also cleared
			// here, even when the dialog is only being rewired rather than shown.
			prefsEditor.putInt(BRAG_PREF_LAUNCHES, BRAG_DISABLED);
			prefsEditor.putBoolean(BRAG_PREF_DEFERRED, false);
			prefsEditor.commit();
			
			String dialogTitle = mDefaultTitle;
			if (!TextUtils.isEmpty(title))
				dialogTitle = title;
			
			switch (promptType) {
				case FEEDBACK_ONLY:		
						// A dialog already registered under this tag is reused and given this
						// manager as its listener, instead of a second copy being shown.
						if (mFragManager.findFragmentByTag(DIALOG_BRAG_LEAVE_FEEDBACK) == null) {
							mFeedbackDialogFragment = BragFeedbackDialogFragment.newInstance(optionalMessagePrompt);
							mFeedbackDialogFragment.setBragFeedbackListener(BragManager.this);
						    mFeedbackDialogFragment.show(mFragManager, DIALOG_BRAG_LEAVE_FEEDBACK);
						} else {
							mFeedbackDialogFragment = (BragFeedbackDialogFragment) mFragManager.findFragmentByTag(DIALOG_BRAG_LEAVE_FEEDBACK);
							mFeedbackDialogFragment.setBragFeedbackListener(BragManager.this);
						}
					break;
				case INITIAL_PROMPT:
						if (mFragManager.findFragmentByTag(DIALOG_BRAG_INITIAL_PROMPT) == null) {
							mPromptDialogFragment = BragPromptDialogFragment.newInstance(dialogTitle, promptType, optionalMessagePrompt, 
									btnTitlePositive, btnTitleNeutral, btnTitleNegative);
							mPromptDialogFragment.setBragPromptListener(BragManager.this);
							mPromptDialogFragment.show(mFragManager, DIALOG_BRAG_INITIAL_PROMPT);
						} else {
							mPromptDialogFragment = (BragPromptDialogFragment) mFragManager.findFragmentByTag(DIALOG_BRAG_INITIAL_PROMPT);
							mPromptDialogFragment.setBragPromptListener(BragManager.this);
						}
					break;		
				case INITIAL_PROMPT_CONDENSED:
						if (mFragManager.findFragmentByTag(DIALOG_BRAG_INITIAL_PROMPT_CONDENSED) == null) {
							mPromptDialogFragment = BragPromptDialogFragment.newInstance(dialogTitle, promptType, optionalMessagePrompt, 
									btnTitlePositive, btnTitleNeutral, btnTitleNegative);
							mPromptDialogFragment.setBragPromptListener(BragManager.this);
							mPromptDialogFragment.show(mFragManager, DIALOG_BRAG_INITIAL_PROMPT_CONDENSED);
						} else {
							mPromptDialogFragment = (BragPromptDialogFragment) mFragManager.findFragmentByTag(DIALOG_BRAG_INITIAL_PROMPT_CONDENSED);
							mPromptDialogFragment.setBragPromptListener(BragManager.this);
						}
					break;
					
				default:
						if (mFragManager.findFragmentByTag(DIALOG_BRAG_RATE_PROMPT) == null) {
							mPromptDialogFragment = BragPromptDialogFragment.newInstance(dialogTitle, promptType, optionalMessagePrompt, 
									btnTitlePositive, btnTitleNeutral, btnTitleNegative);
							mPromptDialogFragment.setBragPromptListener(BragManager.this);
							mPromptDialogFragment.show(mFragManager, DIALOG_BRAG_RATE_PROMPT);
						} else {
							mPromptDialogFragment = (BragPromptDialogFragment) mFragManager.findFragmentByTag(DIALOG_BRAG_RATE_PROMPT);
							mPromptDialogFragment.setBragPromptListener(BragManager.this);
						}
					break;
			}
		}
	}
	
	/**
	 * Checks if InitialPrompt already exists  
	 * @return true if the initial prompt is shown
	 */
	public boolean isInitialPromptExists() {
		return mFragManager.findFragmentByTag(DIALOG_BRAG_INITIAL_PROMPT) != null;
	}
	
	/**
	 * Checks if Condensed Prompt already exists 
	 * @return true if the condensed prompt is shown
	 */
	public boolean isCondensedPromptExists() {
		return mFragManager.findFragmentByTag(DIALOG_BRAG_INITIAL_PROMPT_CONDENSED) != null;
	}
	
	/**
	 * Checks if FeedbackPrompt already exists 
	 * @return true if the feedback prompt is shown
	 */
	public boolean isFeedbackPromptExists() {
		return mFragManager.findFragmentByTag(DIALOG_BRAG_LEAVE_FEEDBACK) != null;
	}
	
	/**
	 * Checks if DefatulPrompt already exists 
	 * @return true if the rate prompt is shown
	 */
	public boolean isDefatulPromptExists() {
		return mFragManager.findFragmentByTag(DIALOG_BRAG_RATE_PROMPT) != null;
	}
	
	/**
	 * Whether the device has an app store that can open the rate app page.
	 * 
	 * @return true, if an app store is available
	 */
	public boolean getDeviceHasAnAppStore() {
		return mDeviceHasAnAppStore;
	}

	@Override
	public void onLikesApp() {
		// A positive answer to the initial prompt leads to the rate prompt.
		prompt(PromptType.RATE_PROMPT);
	}

	@Override
	public void onNotNow() {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		prefsEditor.putInt(BRAG_PREF_LAUNCHES, 0);
		// Zeroing the first-launch timestamp restarts the day window. The next
		// getDaysSinceFirstLaunch stores the current time, and the deferred flag makes it switch
		// to the reprompt thresholds.
		prefsEditor.putLong(BRAG_PREF_DAYS, 0);
		prefsEditor.putBoolean(BRAG_PREF_DEFERRED, true);
		prefsEditor.commit();
        
        if (mBragManagerListener != null) {
        	mBragManagerListener.onCancelDialog();
        	mBragManagerListener.onNotNow();
        }
	}
	
	@Override
	public void onDislikesApp() {
		if (mBragManagerListener != null) {
        	mBragManagerListener.onCancelDialog();
        	mBragManagerListener.onDoneWithBrag();
        	mBragManagerListener.onSendFeedback(mAppName, mAppVersion);
        }
	}

	@Override
	public void onRateApp() {
		if (mBragManagerListener != null) {
        	mBragManagerListener.onCancelDialog();
        	mBragManagerListener.onDoneWithBrag();
        }
		
		// Launch the Google Play Store Application on the Rate App Page
        mContext.startActivity(mRateAppIntent);
	}
	
	@Override
	public void onNotInterested() {
		if (mBragManagerListener != null) {
			// Nothing is persisted here. The launch counter stays disabled from when the prompt
			// was shown.
			mBragManagerListener.onShowNextVersion();
		}
	}
	
	@Override
	public void onSubmitFeedback(ZendeskTicket zendeskTicket) {
		if (mBragManagerListener != null) {
        	mBragManagerListener.onCancelDialog();
        	mBragManagerListener.onDoneWithBrag();
        }
		
		zendeskTicket.setAppName(mAppName);
		zendeskTicket.setAppVersion(mAppVersion);
		zendeskTicket.setOperatingSystem(mContext.getString(R.string.brag_operating_system));
		zendeskTicket.setOsVersion(Build.VERSION.RELEASE);
		zendeskTicket.setDeviceModel(Build.MODEL);
		
		//the external id lets a pending ticket be looked up later, so it is only resent if it wasn't created yet
		String externalId = getDeviceId() + "_" + Calendar.getInstance().getTimeInMillis();
		zendeskTicket.setExternalId(externalId);

		// The ticket is saved as pending before it is posted. If the post never completes, the
		// next notifyStart or notifyEvent looks it up and resends it.
		savePendingZendeskPost(zendeskTicket);

		postFeedbackToZendesk(zendeskTicket.toJson(mContext), zendeskTicket.getExternalId());
	}
	
	/**
	 * The returned value is the same timestamp that was stored, so the caller can use it without
	 * reading prefs again.
	 */
	private long setInitialLaunchDate() {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);

		Calendar cal = Calendar.getInstance();
		long timestamp = cal.getTimeInMillis();

		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		prefsEditor.putLong(BRAG_PREF_DAYS, timestamp);
		prefsEditor.commit();

		return timestamp;
	}
	
	private long setLastLaunchDate() {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);

		Calendar cal = Calendar.getInstance();
		long timestamp = cal.getTimeInMillis();

		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		prefsEditor.putLong(BRAG_PREF_LAST_LAUNCH, timestamp);
		prefsEditor.commit();

		return timestamp;
	}

	/**
	 * Only the launch and day thresholds change for a reprompt. The new-launch window keeps its
	 * value, and a missing reprompt resource falls back to the same defaults as the first prompt.
	 */
	private void useRepromptConfig() {
		mUseRepromptConfig = true;
		
		try {
			mNumLaunchesBeforePrompt = mContext.getResources().getInteger(R.integer.brag_num_launches_before_reprompt);
		} catch (Resources.NotFoundException e) {
			mNumLaunchesBeforePrompt = DEFAULT_LAUNCHES_TO_PROMPT;
		}
		
		try {
			mNumDaysBeforePrompt = mContext.getResources().getInteger(R.integer.brag_num_days_before_reprompt);	
		} catch (Resources.NotFoundException e) {
			mNumDaysBeforePrompt = DEFAULT_DAYS_TO_PROMPT;
		}
	}
	
	private void postFeedbackToZendesk(String data, String externalId) {
		BRHttpRequest httpReq = new BRHttpRequest(mContext.getString(R.string.zendesk_url));
		httpReq.setDoNotCache(true);
		// The HTTP client may attempt the ticket post up to five times.
		httpReq.setMaxAttempts(5);
		httpReq.setMethod(BRHttpMethod.POST);
		// The username and API key are joined into one string of the form
		// "<username>/token:<apiKey>".
		httpReq.setBasicAuthUsernamePassword(mContext.getString(R.string.zendesk_username) + "/token:" + mContext.getString(R.string.zendesk_api_key));
		httpReq.setKey(externalId);
		httpReq.setRequestId(CREATE_TICKET_REQUEST);
		Map<String, String> header = new HashMap<String,String>();
		header.put("Content-type", "application/json");
		
		httpReq.setHeaders(header);
		
		httpReq.setPostStringAsEntity(data);
        		
		HttpClientService.RequestResult result = HttpClientService.performHttpRequest(mContext, this, httpReq);
		Log.d(TAG, result.toString());
		
	}
	
	private String getDeviceId() { 
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
		
		// The id is cached after the first read so that external ids built from it stay the same
		// on this install.
		String deviceId = sharedPrefs.getString(BRAG_PREF_DEVICE_ID, null);
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
			prefsEditor.putString(BRAG_PREF_DEVICE_ID, deviceId);
			prefsEditor.commit();
		}
		
	   return deviceId;
	}
	
	private void checkPendingTickets() {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
		
		String pendingZendeskKeys = sharedPrefs.getString(BRAG_PREF_PENDING_ZENDESK, null);
		if (pendingZendeskKeys != null && pendingZendeskKeys.length() > 0) {
			String[] externalIds = pendingZendeskKeys.split(",");
			if (externalIds != null && externalIds.length > 0) {
				for (int i = 0; i < externalIds.length; i++) {
					BRHttpRequest httpReq = new BRHttpRequest(mContext.getString(R.string.zendesk_search_url));
					
					HashMap<String, String> params = new HashMap<String,String>();
					// This searches for tickets by external id. The response comes back to
					// onHttpClientResult with this id as its key.
					params.put("query", "type:ticket external_id:" + externalIds[i]);
					httpReq.setQueryParameters(params);
					
					httpReq.setDoNotCache(true);
					httpReq.setMethod(BRHttpMethod.GET);
					httpReq.setBasicAuthUsernamePassword(mContext.getString(R.string.zendesk_username) + "/token:" + mContext.getString(R.string.zendesk_api_key));
					httpReq.setKey(externalIds[i]);
					httpReq.setRequestId(LOOKUP_TICKETS_REQUEST);
							        		
					HttpClientService.performHttpRequest(mContext, this, httpReq);
				}
			}
		}
	}
	
	private void savePendingZendeskPost(ZendeskTicket zendeskTicket) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		String pendingZendeskKeys = sharedPrefs.getString(BRAG_PREF_PENDING_ZENDESK, null);
		if (pendingZendeskKeys == null) {
			pendingZendeskKeys = zendeskTicket.getExternalId();
		} else {
			if (pendingZendeskKeys.length() > 0)
				pendingZendeskKeys += ",";
			pendingZendeskKeys += zendeskTicket.getExternalId();
		}
		
		prefsEditor.putString(BRAG_PREF_PENDING_ZENDESK, pendingZendeskKeys);
		
		prefsEditor.putString(zendeskTicket.getExternalId(), zendeskTicket.toJson(mContext));
		prefsEditor.commit();
	}
	
	private void cleanupPendingTicket(String externalId) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);	
		String pendingZendeskKeys = sharedPrefs.getString(BRAG_PREF_PENDING_ZENDESK, null);
		
		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		
		if (pendingZendeskKeys != null && pendingZendeskKeys.indexOf(externalId) != -1) {
			// The comma-prefixed form is removed first so the separator goes with the id. Example:
			// removing "b" from "a,b,c" leaves "a,c".
			pendingZendeskKeys = pendingZendeskKeys.replaceAll("," + externalId, "");
			pendingZendeskKeys = pendingZendeskKeys.replaceAll(externalId, "");
			
			if (pendingZendeskKeys.length() == 0)
				prefsEditor.remove(BRAG_PREF_PENDING_ZENDESK);
			else
				prefsEditor.putString(BRAG_PREF_PENDING_ZENDESK, pendingZendeskKeys);
		}
		
		// The stored ticket JSON under this id is removed even when the id was not in the pending
		// list.
		prefsEditor.remove(externalId);
		prefsEditor.commit();
	}
	
	@Override
	public void onHttpClientResult(int requestId, boolean success, BRHttpResponse response) {
		switch (requestId) {
			case CREATE_TICKET_REQUEST:
				// A successful create response ends the pending life cycle for this id: it is removed from
				// the list and its stored JSON is dropped.
				if (success)
					cleanupPendingTicket(response.getKey());
				break;
				
			case LOOKUP_TICKETS_REQUEST:
				String searchResult = response.getResponseData();
				// If the search response text contains the external id, the ticket already exists
				// and the pending entry is dropped. Otherwise the stored JSON is posted again. If
				// no JSON is stored, there is nothing to resend, so the entry is dropped too.
				if (searchResult != null && searchResult.indexOf(response.getKey()) != -1) {
					cleanupPendingTicket(response.getKey());
				} else {
					SharedPreferences sharedPrefs = mContext.getSharedPreferences(BRAG_PREFERENCES, Context.MODE_PRIVATE);
					String zendeskJson = sharedPrefs.getString(response.getKey(), null);
					if (zendeskJson != null && zendeskJson.length() > 0) {
						postFeedbackToZendesk(zendeskJson, response.getKey());	
					} else {
						cleanupPendingTicket(response.getKey());
					}
				}
				break;
		}
	}

	@Override
	public void onHttpClientProgress(int requestId, BRHttpProgress progress) {}
	
	/**
	 * Get the current prompt type so it is possible to know within your BragManagerListener which prompt type it is
	 * @return the current prompt type
	 */
	public PromptType getCurrentPromptType() {
		return mCurrentPromptType;
	}
	
	/**
	 * Set your listener so it is possible to wait until to show your next prompt until the previous prompt was cancelled
	 * @param listener the listener
	 */
	public void setOnCancelBragListener(BragManagerListener listener) {
		// Passing null turns off every listener callback.
		mBragManagerListener = listener;
	}
	
    @Override
	public void onCancel() {
		if (mBragManagerListener != null) {
        	mBragManagerListener.onCancelDialog();
        }
	}
    
    @Override
	public void onCancelFeedback() {
    	if (mBragManagerListener != null) {
        	mBragManagerListener.onCancelDialog();
        }
	}

	/**
	 * The Interface BragManagerListener.
	 */
	public interface BragManagerListener {
    	
    	/**
	 	* When the dialog has been completely finished this will be called.
	 	*/
		public void onDoneWithBrag();
    	
    	/**
	 	* When a prompt has been cancelled without explicit action of "not now", 
	 	* "rate", "feedback", or "not interested" being selected. 
	 	* 
	 	* This can occur either when a touch occurs outside of the dialog or
	 	* when the dismiss button or home button is pressed. This can be 
	 	* helpful when dictating whether or not to show additional 
	 	* BragManager prompts.
	 	*/
		void onCancelDialog();
    	
    	/**
	 	* When the prompt has requested feedback to be sent.  Will return with App Name and App Version.
	 	*/
		public void onSendFeedback(String appName, String version);
		
    	/**
	 	* When a call was made to have the dialog not be shown for a number of days.
	 	*/
		public void onNotNow();
    	
    	/**
	 	* When "Not Interested" button was pressed, so that BragManager can be the one to show the next version of the prompt.
	 	*/
		public void onShowNextVersion();
		
	}
	
	/**
	 * The types of prompts that can be supported
	 */
	public enum PromptType {
		
	    /** The initial Brag prompt. */
    	INITIAL_PROMPT, 
	    /** The initial Brag prompt minus the message. */
    	INITIAL_PROMPT_CONDENSED, 
	    /** The rate prompt. */
    	RATE_PROMPT,
    	/**The feedback prompt*/
    	FEEDBACK_ONLY
    }
}
