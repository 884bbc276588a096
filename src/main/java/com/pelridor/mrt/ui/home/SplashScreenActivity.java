package com.pelridor.mrt.ui.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.launch.LaunchIntents;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.maintenance.view.MaintenanceActivity;
import com.pelridor.mrt.ui.common.ActivityTimerTask;
import com.pelridor.mrt.ui.common.NetworkActivity;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * This activity gets started when the app launches. When it gets created it kicks off the launch process, and as soon
 * as the launch service has finished it continues on to the HomeActivity or the SignInActivity.
 */
public class SplashScreenActivity extends NetworkActivity
        implements ActivityTimerTask.OnActivityTimerTaskExpiredListener {

    //******************************************************************************************************************
    // Private Member Variables and Constants
    //******************************************************************************************************************

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    /**
     * Each pulse cycle scales 1.0 -> 1.1 -> 1.0, so the logo grows by 10% and is back at its
     * original size at every repeat point.
     */
    private static final float LOGO_SCALE_INITIAL = 1.0f;
    private static final float LOGO_SCALE_PULSE = 1.1f;

    /**
     * Both values are in milliseconds. The start delay applies once, so the first cycle ends about
     * 2000 ms after start() and each later cycle ends 1000 ms after the previous one.
     */
    private static final int LOGO_ANIM_DELAY = 1000;
    private static final int LOGO_ANIM_DURATION = 1000;

    // Animation constants for the splash progress bar
    private static final int SPLASH_ANIM_DURATION = 500;
    /**
     * The progress bar fades and grows from invisible and zero size to full opacity and full size
     * over 500 ms.
     */
    private static final float SPLASH_ALPHA_INITIAL = 0.0f;
    private static final float SPLASH_ALPHA_FINAL = 1.0f;
    private static final float SPLASH_SCALE_INITIAL = 0.0f;
    private static final float SPLASH_SCALE_FINAL = 1.0f;

    /**
     * These are set by getMainComponent().inject(this) in onCreate and are null before that call.
     */
    @Inject
	@Named("UserSavedPrefs")
	SharedPreferences mSharedPreferences;
    @Inject DeepLinksManager mDeepLinksManager;

	/**
	 * These are created once in onCreate and registered only between onResume and onPause, so the
	 * completion broadcast is handled only while this activity is in the foreground.
	 */
	private BroadcastReceiver mLaunchServiceCompletedBroadcastReceiver;
	private IntentFilter mLaunchServiceCompletedIntentFilter;
	/**
	 * This is filled from the completion broadcast. If the timer navigates first, it is still null
	 * and HomeActivity gets a null list extra.
	 */
	private List<MarriottNavigationItem> mMarriottNavigationItems;
    private ObjectAnimator mMarriottLogoAnimator;
	/**
	 * This is set when the launch result arrives mid-pulse. The animator listener then ends the
	 * pulse at its next repeat and navigates from onAnimationEnd.
	 */
	private boolean mNavigateToNextActivity = false;
	private ActivityTimerTask mActivityTimerTask;
	/**
	 * This is true only for a fresh creation. startAuthentication clears it before starting the
	 * launch process, so an instance starts the launch process at most once.
	 */
	private boolean isNewInstance = true;
	/**
	 * When this is set, onResume skips the maintenance check and the config check runs straight
	 * from onCreate.
	 */
	private boolean mShouldNotCheckMaintenanceFlag = false;

	//******************************************************************************************************************
	// Overridden Methods
	//******************************************************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// super.onCreate must run even on the early finish path, because Activity requires it
		// before onCreate returns.
		super.onCreate(savedInstanceState);

		// A launcher tap on an app whose task already exists would stack a second splash screen.
		// Finishing before injection and setContentView leaves the existing task as it was.
		if (isDuplicateLauncherInstance()) {
			finish();
			return;
		}

		ConfigManager.resetActivityPauseTime();

		// Inject dependencies via the injector.
        ((MainApplication)getApplicationContext()).getMainComponent().inject(this);

		// This must come before startAnimation, which looks up the logo and progress bar views
		// from this layout.
		setContentView(R.layout.activity_splash_screen);

		// If this is the very initial launch of the app from the icon, delete all stale responses from the database.
		if (isInitialAppLaunch(savedInstanceState)) {
			Log2.info(TAG, "This is a new app instance, deleting all stale responses from database");
			// This runs only on a fresh icon launch. A recreated activity keeps its cached
			// responses.
			ResponseCacheCleaner.clearStaleResponses(getContentResolver(), true);
		}
		mLaunchServiceCompletedBroadcastReceiver = new LaunchServiceCompletedReceiver();
		// Only local broadcasts with exactly this action reach the receiver.
		mLaunchServiceCompletedIntentFilter =  new IntentFilter("com.pelridor.mrt.LAUNCH_SERVICE_COMPLETED");

		//if we are restoring, it means we are not creating a new instance.
		isNewInstance = savedInstanceState == null;
		mShouldNotCheckMaintenanceFlag = getIntent().getBooleanExtra("extra_dont_check_maintenance_flag", false);
		if (mShouldNotCheckMaintenanceFlag) {
			// With the flag set, onResume never asks about maintenance mode, so
			// onMaintenanceModeOff cannot trigger the config check and it has to start here.
			checkConfigUpdate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// LocalBroadcastManager does not queue broadcasts, so a completion broadcast sent while
		// paused is lost and only the timer task can move on.
		LocalBroadcastManager.getInstance(this).registerReceiver(mLaunchServiceCompletedBroadcastReceiver,
				mLaunchServiceCompletedIntentFilter);
		// Register an ActivityTimerTask to ensure that someone will call continueToNextActivity()
		mActivityTimerTask = new ActivityTimerTask(this, this);
		// An AsyncTask can execute only once, so each resume creates a new one. The thread pool
		// executor keeps it from waiting behind other AsyncTasks on the serial executor.
		mActivityTimerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Check the maintenance flag to see whether we should jump to the maintenance screen.
        if (!mShouldNotCheckMaintenanceFlag) {
            // The answer comes back through onMaintenanceModeOn or onMaintenanceModeOff.
            mMaintenanceModeManager.checkMaintenanceMode(this);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLaunchServiceCompletedBroadcastReceiver);
		if (mActivityTimerTask != null) {
			// This keeps the timer from navigating while the activity is paused. onResume starts a
			// fresh one.
			mActivityTimerTask.cancel();
		}
	}

	@Override
	public void handleNetworkResponse(NetworkResponse networkResponse) {
        //nothing to do here
	}


	@Override
	public void onConfigChangeHandled(int fromBackground, int userAction) {
		// userAction 1 always finishes. userAction 2 starts authentication only when
		// fromBackground is 2 or 3 and finishes otherwise. Any other userAction does nothing.
		if (userAction == 1) {
			finish();
		}
		else if (userAction == 2) {
			if (fromBackground == 2 || fromBackground == 3) {
				startAuthentication();
			}
			else {
				finish();
			}
		}
	}

	@Override
	public void onMaintenanceModeOn() {
        // When the maintenance mode flag is on, we stop this activity & start up the MaintenanceActivity instead.
		Intent noInternetIntent = new Intent(this, MaintenanceActivity.class);
		noInternetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		noInternetIntent.putExtra("extra_restart_application", true);
	    startActivity(noInternetIntent);
	    // Finishing keeps Back from returning to the splash screen.
	    finish();
	}

    @Override
    public void onMaintenanceModeOff() {
	    super.onMaintenanceModeOff();
        // The config check runs only once maintenance mode is reported off. handleConfigFile then
        // either starts authentication or cancels the timer.
        checkConfigUpdate();
    }

    // ********************************************************************************************************************************
    // Inner BroadcastReceiver classes
    // *****************************************************************************************************************

	private class LaunchServiceCompletedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is stored before choosing a path, so both immediate and deferred navigation
			// see it.
			mMarriottNavigationItems = intent.getParcelableArrayListExtra("extra_marriott_navigation_items");
			// While the logo is pulsing, navigation waits for the end of the current cycle so the
			// logo never stops mid-scale.
			if (mMarriottLogoAnimator != null && mMarriottLogoAnimator.isStarted()) {
				mNavigateToNextActivity = true;
			}
			else {
                continueToNextActivity();
			}
		}
	}

    // ********************************************************************************************************************************
    // Private Methods
    // *****************************************************************************************************************

	/**
	 * Check if we are dealing with a duplicate activity: this activity was launched from a home screen icon
	 * (indicated by action MAIN, and category LAUNCHER) while it is not the root of its task.
	 *
	 * @return true if this is a duplicate installation activity.
	 */
	private boolean isDuplicateLauncherInstance() {

		boolean isDupe = false;

		// A splash screen that is the root of its task is the real launch and is never treated as
		// a duplicate.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final boolean isMainAction = intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN);
			// All three conditions must hold: launcher category, MAIN action and non-zero intent
			// flags.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && isMainAction && intent.getFlags() != 0) {
				isDupe = true;
			}
		}

		return isDupe;
	}

	/**
	 * Determines whether this is the initial launch intent of the app, in other words, was it just launched from the
	 * home screen icon by the user.
	 *
	 * @param savedInstanceState saved instance state bundle is used since it is non-null if the activity is
	 *                           re-created.
	 *
	 * @return true if this is the initial application launch intent.
	 */
	private boolean isInitialAppLaunch(Bundle savedInstanceState) {

		final Intent intent = getIntent();
		// A null intent counts as not being an initial launch.
		if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
			final boolean isMainAction = intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN);
			// A non-null savedInstanceState means the activity is being recreated, which is never
			// an initial launch.
			if (isMainAction && (savedInstanceState == null)) {
				return true;
			}
		}
		return false;
	}

    private void startAuthentication(){

        // Block the continuation of any actions if the app is running in the background.
        if (!isAppInBackground()) {
            startAnimation();
            // If this is a new instance, start the launch flow.
            if(isNewInstance){
                // The flag is cleared before the call, so a repeated config or auth callback
                // cannot start a second launch process.
                isNewInstance = false;
                LaunchIntents.startLaunchProcess(getApplicationContext());
            }
        }
    }

	private void startAnimation() {

		// The logo pulse runs only when this flag is set. Otherwise the progress bar is shown
		// instead.
		if (BuildFlags.enableStrictMode) {
			// This guard keeps a second animator from starting when startAuthentication runs more
			// than once.
			if (mMarriottLogoAnimator == null || !mMarriottLogoAnimator.isStarted()) {

				// Set up an animation which pulses the Marriott Logo
				final ImageView logo = (ImageView) findViewById(R.id.marriott_logo_image_view);

				// The hardware layer makes repeated scaling cheaper. onAnimationEnd and
				// onAnimationCancel release it.
				logo.setLayerType(View.LAYER_TYPE_HARDWARE, null);

				mMarriottLogoAnimator =
						ObjectAnimator.ofPropertyValuesHolder(logo,
								PropertyValuesHolder.ofFloat("scaleX", LOGO_SCALE_INITIAL, LOGO_SCALE_PULSE, LOGO_SCALE_INITIAL),
								PropertyValuesHolder.ofFloat("scaleY", LOGO_SCALE_INITIAL, LOGO_SCALE_PULSE, LOGO_SCALE_INITIAL));
				mMarriottLogoAnimator.setStartDelay(LOGO_ANIM_DELAY);
				mMarriottLogoAnimator.setDuration(LOGO_ANIM_DURATION);
				mMarriottLogoAnimator.setInterpolator(new FastOutSlowInInterpolator());
				// The pulse repeats until it is ended explicitly. onAnimationRepeat ends it once
				// navigation is pending.
				mMarriottLogoAnimator.setRepeatCount(Animation.INFINITE);
				mMarriottLogoAnimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						logo.setLayerType(View.LAYER_TYPE_NONE, null);
						if (mNavigateToNextActivity) {
                            continueToNextActivity();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						logo.setLayerType(View.LAYER_TYPE_NONE, null);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						if (mNavigateToNextActivity) {
							// end() jumps to the final value, scale 1.0, and fires onAnimationEnd,
							// which performs the navigation.
							animation.end();
						}
					}
				});
				mMarriottLogoAnimator.start();
			}
		} else {
			final ProgressBar progress = (ProgressBar) findViewById(R.id.splash_progress_bar);
			progress.setVisibility(View.VISIBLE);
			// Below Lollipop the bar just appears, without the fade and scale animation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				progress.setAlpha(SPLASH_ALPHA_INITIAL);
				progress.setScaleX(SPLASH_SCALE_INITIAL);
				progress.setScaleY(SPLASH_SCALE_INITIAL);
				progress.animate()
						.setDuration(SPLASH_ANIM_DURATION)
						.alpha(SPLASH_ALPHA_FINAL)
						.scaleX(SPLASH_SCALE_FINAL).scaleY(SPLASH_SCALE_FINAL)
						.start();
			}
		}
	}

	/**
	 * This private method is called when the splashscreen activity is ready to trigger the process which continues on
	 * into the next activity in the app (signIn/HomeActivity).  The next appropriate activity will be launched based
	 * upon the sign in status of the user, after populating the intent with any of the navigation items that were
	 * retrieved by the launch service.
	 */
    private void continueToNextActivity() {

        Log2.info(TAG, "IsAppInBackground:" + isAppInBackground());

        // Do not continue if the app is in the background.
        if (!isAppInBackground()) {

            // Cancel the ATT and Logo Animator if they haven't naturally terminated yet.
            if (mActivityTimerTask != null) {
                // AsyncTask.cancel(true) also interrupts the task's thread if it is sleeping.
                mActivityTimerTask.cancel(true); // mayInterruptIfRunning set to true
            }

            if (mMarriottLogoAnimator != null && mMarriottLogoAnimator.isStarted()) {
                mMarriottLogoAnimator.cancel();
            }

            // Create an Intent for the next activity.
            Intent nextIntent = new Intent();

            // Deep link extras are read from the intent that started the splash screen.
            final Intent currentIntent = getIntent();

            // Determine if there is a deep link to pass on to the next activity.
            checkForDeepLink(currentIntent, nextIntent);

            // If the user is already signed in, then go right into the HomeActivity and skip the sign in activity.
            if (mAuthManager.hasAccessToken()) {

                // Set extras for the next intent
                final String deepLinkId =
                        currentIntent.getStringExtra("extra_deep_link_fid");
                final Bundle deepLinkBundle =
                        currentIntent.getBundleExtra("extra_deep_link_data");

                // Only track deeplinks whose link type is empty.
                if (StringUtils.isNotEmpty(deepLinkId) && deepLinkBundle != null
                        && StringUtils.isEmpty(deepLinkBundle.getString("link_type"))) {

                    // Track the deeplink before creating the Home Activity.
                    mDeepLinksManager.trackDeepLink(deepLinkId, deepLinkBundle.getString("scid"),
                            deepLinkBundle.getString("extra_deep_link_url"));
                }

                // clear the previous search data
                BookStayHelper.clearSearchPreferences(mSharedPreferences, mAuthManager);
                // Only HomeActivity receives the navigation items. SignInActivity gets just the
                // logo flag and any deep link extras.
                nextIntent.setClass(this, HomeActivity.class);
                nextIntent.putExtra("extra_animate_logo", true);
                // getParcelableArrayListExtra returns an ArrayList, so the cast holds, and a null
                // list passes through as null.
                nextIntent.putParcelableArrayListExtra("extra_marriott_navigation_items", (ArrayList<MarriottNavigationItem>)mMarriottNavigationItems);
            } else {
                // If the user is not signed in, then launch sign in activity.
                nextIntent.setClass(this, SignInActivity.class);
                nextIntent.putExtra("extra_animate_logo", true);
            }

            // Start the activity
            this.startActivity(nextIntent,
                    ActivityOptions.makeCustomAnimation(this, 0, R.anim.activity_splash_fade_out).toBundle());
            // Finishing keeps Back from returning to the splash screen.
            finish();
        }
    }

	/**
	 * Copies the deep linking information of the current intent to the intent of the next activity, if a deep link
	 * fragment ID and deep link data are present.
	 *
	 * @param signInIntent intent from the Splash Activity which provides all of the deeplink info.
	 * @param deepLinkBundle intent of the next activity which receives the deep linking fields.
	 */
	private void checkForDeepLink(Intent signInIntent, Intent deepLinkBundle) {

		// Set extras for the next intent
		final String deepLinkId = signInIntent.getStringExtra("extra_deep_link_fid");
		final String deepLinkFragmentTitle = signInIntent.getStringExtra("extra_deep_link_fragment_title");
		final Bundle deepLinkData = signInIntent.getBundleExtra("extra_deep_link_data");

		// Deep link extras are copied only when the id is non-empty and the data bundle is
		// non-null. The title is copied even when it is null.
		final boolean hasDeeplinks = StringUtils.isNotEmpty(deepLinkId) && deepLinkData != null;
		if (hasDeeplinks) {
			deepLinkBundle.putExtra("extra_deep_link_fid", deepLinkId);
			deepLinkBundle.putExtra("extra_deep_link_fragment_title", deepLinkFragmentTitle);
			deepLinkBundle.putExtra("extra_deep_link_data", deepLinkData);
		}
	}

    //******************************************************************************************************************
    // Listener Handling Methods
    //******************************************************************************************************************

	/**
	 * @see com.pelridor.mrt.ui.common.ActivityTimerTask.OnActivityTimerTaskExpiredListener#onActivityTimerTaskExpired
	 */
	@Override
	public void onActivityTimerTaskExpired() {
		// This is the fallback path, so the app moves on even if the completion broadcast never
		// arrives while resumed.
		continueToNextActivity();
	}

    //******************************************************************************************************************
    // Configuration Methods
    //******************************************************************************************************************

    @Override
    public boolean isOfflineModeSupported() {
        return false;
    }


	@Override
	protected boolean shouldCheckConfigUpdate() {
		return true;
	}

	@Override
	protected boolean handleConfigFile(){
		//whether config needs an update
		final boolean needsUpdate = super.handleConfigFile();
		// No update needed starts the animation and launch. A pending update cancels the timer so
		// it cannot navigate before the update is dealt with.
		if(!needsUpdate){
			//config doesn't need an update, start auth
			startAuthentication();
		}else if(mActivityTimerTask != null) {
			mActivityTimerTask.cancel();
		}
		return needsUpdate;
	}
}
