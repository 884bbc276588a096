/*
 * Shows a full-screen splash while two timer threads and a deals-feed download race to start
 * MainActivity. The one-second thread and the feed callback each set a flag and call
 * areWeGoForLaunch, which launches once both flags are true; the six-second thread launches
 * regardless of the flags. launchFirstActivity detaches both threads and clears the flags, so a
 * feed result that arrives afterwards does not launch again. The first offer in the feed is parsed
 * into four fields that travel as extras on the launch intent. Along the way it records the first
 * run in shared preferences and either signs the user out or refreshes their data, following the
 * remember-me setting.
 */
package com.draneria.spg;

import com.draneria.spg.home.activity.MainActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import android.view.Menu;
import com.torlator.tools.PlatformSpecificImplementationFactory;
import com.torlator.tools.SharedPreferenceSaver;
import com.torlator.tools.SimpleImageViewIR;
import com.torlator.tools.StringTools;
import com.millennialmedia.android.MMBrandedSDK;
import com.draneria.spg.fragment.SplashFragment;
import com.torlator.service.FeedDownloadService;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements FeedDownloadService.FeedDownloadListener {

	/**
	 * Request id sent with the feed download and checked in onFeedDownloadResult to recognise the
	 * deals feed.
	 */
	private static final int REQUEST_ID_MY_SPG_DEALS = 10;
	
	protected SharedPreferenceSaver mSharedPreferenceSaver;
	protected SharedPreferences mPrefs;
	protected SharedPreferences.Editor mPrefsEditor;

    public static final String EXTRA_FROM_WIDGET = "from_widget";

	/**
	 * Starts false, so the launch waits for the deals feed; the maximum-time thread forces the
	 * launch if the deals feed never returns.
	 */
	boolean mHomeBGLoaded = false;
	/**
	 * Set by the one-second thread; a launch needs both this flag and mHomeBGLoaded.
	 */
	boolean mMinimumTimeCompleted = false;
	// last resort.. 
	// if advertising and other init do not happen within this window, just launch.. 
	static final int maxSplashTime = 6000;
	// the minimum amount of time the splash screen will be on.. just doesn't look
	// so great when it goes away super fast.
	static final int minSplashTime = 1000;
	static boolean isThreadLaunched=false;

	/**
	 * These are static, so each onCreate replaces the references held for any earlier instance;
	 * onDestroy detaches and nulls them.
	 */
	static DelayThread mMaxSplashThread = null;
	static MinimumDelayThread mMinSplashThread = null;

    /**
     * Filled from the first offer in the deals feed and passed to MainActivity as extras; they are
     * null if launch happens before the feed has been parsed.
     */
    private String mOfferDescription;
    private String mOfferImage;
    private String mOfferTarget;
    private String mOfferTitle;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MMBrandedSDK.reportConversionWithGoalId(this, "17818");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_linear_layout);

		// The timers start before any preference or network work, so both windows count from
		// creation.
		mMinSplashThread = new MinimumDelayThread(this, minSplashTime);
		mMinSplashThread.start();
		mMaxSplashThread = new DelayThread(this, maxSplashTime);
		mMaxSplashThread.start();

		
		// Must run before refreshUserStatus and the run-once read, because both use mPrefs.
		setupPreferenceManager();
		refreshUserStatus();

		loadHomeBG();

		// The default is false, so a fresh install reads false; the splash fragment is then told
		// this is a first run, and the flag is written as true below.
		boolean isRunOnce = mPrefs.getBoolean(SPGApplication.SP_KEY_RUN_ONCE, false);
		
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
	        // After a configuration change the tagged fragment is restored, so a new one is added
	        // only when none exists.
	        SplashFragment sf = (SplashFragment) fm.findFragmentByTag(SplashFragment.TAG);
	        if (sf == null) {
	        	SplashFragment splashFragment = SplashFragment.newInstance(!isRunOnce); 
	        	ft.add(R.id.layout_root, splashFragment, SplashFragment.TAG)
	        	.commit();
	        }
		}

		if (!isRunOnce) {
			mPrefsEditor.putBoolean(SPGApplication.SP_KEY_RUN_ONCE, true);
			mSharedPreferenceSaver.savePreferences(mPrefsEditor, false);
		}

		// The inherited tracking flag is turned off, and the splash is reported through the
		// application with whether this is a repeat run.
		omnitureTrackingEnabled = false;
		SPGApplication app = (SPGApplication) getApplication();
		app.sendSplashOmniture(isRunOnce);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown on the splash.
		return false;
	}
	
	/**
	 * The result comes back through onFeedDownloadResult carrying REQUEST_ID_MY_SPG_DEALS as its
	 * request id.
	 */
	private void loadHomeBG() {
		FeedDownloadService.downloadFeed(this,
                this,
                UrlTools.getAuxUrlBase(getApplicationContext()) + getString(R.string.my_spg_deals_url),
                REQUEST_ID_MY_SPG_DEALS);
	}

    @Override
    public void onFeedDownloadResult(boolean success, int statusCode, Bundle resultData) {
        super.onFeedDownloadResult(success, statusCode, resultData);
        // A missing id reads as 0, which never matches 10, so unrelated results are ignored; a
        // failed download leaves the launch to the six-second thread.
        int requestId = resultData.getInt("requestId", 0);
        if(success && requestId == REQUEST_ID_MY_SPG_DEALS) {
            String feed = resultData.getString("feed");
            try {
                JSONObject response = new JSONObject(feed);
                JSONArray offersArray = response.getJSONArray("offers");
                // getJSONObject(0) and each getString throw JSONException when the offers array is
                // empty or a key is missing.
                JSONObject firstOffer = offersArray.getJSONObject(0);
                
                mOfferDescription = StringTools.removeHtmlTags(firstOffer.getString("htmlLongDesc"));
                mOfferTitle = firstOffer.getString("title");
                mOfferTarget = firstOffer.getString("targetURL");
                mOfferImage = firstOffer.getString("media");
                
                // For example, a media value of /img/a.jpg becomes the image base URL followed by
                // /img/a.jpg.
                if(!TextUtils.isEmpty(mOfferImage) && mOfferImage.startsWith("/")) {
                    //relative path, prepend the image url base
                    mOfferImage = UrlTools.getImageUrlBase(getApplicationContext()) + mOfferImage;
                }
                if (!TextUtils.isEmpty(mOfferImage)){
                    SimpleImageViewIR ir = new SimpleImageViewIR(null);
                    ir.cancel(); 
                    getImageManager().getImage(mOfferImage, ir);
                }
            } catch(JSONException e) {
                // A parse error returns before the flag is set, so in that case only the
                // six-second thread can launch.
                return;
            }
            catch (NullPointerException e){
            	// A NullPointerException is only logged and then falls through, so the feed still
            	// counts as loaded with whatever fields were set before it.
            	e.printStackTrace();
            }
            mHomeBGLoaded = true;
            areWeGoForLaunch();
        }
    }

	private void refreshUserStatus() {
		// The preference defaults to true, so a user with no stored choice has their data
		// refreshed rather than being signed out.
		boolean isRememberMe = mPrefs.getBoolean("bRememberMe", true);
		if (!isRememberMe){
			//if the user doesn't want to be signed in, mark them as not signed in
			UserTools.signOut(getApplicationContext());
		} else {
			//if they do want to be signed in, refresh user data
			UserTools.refreshUserData(getApplicationContext());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching first keeps the threads that are still sleeping from calling back into this
		// destroyed activity when they wake.
		destroySplashThread(mMaxSplashThread);
		destroySplashThread(mMinSplashThread);
		mMaxSplashThread = null;
		mMinSplashThread = null;
	}

	private void setupPreferenceManager() {
		mPrefs = getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Activity.MODE_PRIVATE);
		mPrefsEditor = mPrefs.edit();
		mSharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(this);
	}

	/**
	 * Clearing both flags after launch means a feed result that arrives later sets only one of
	 * them and cannot start MainActivity a second time.
	 */
	private void resetLaunchRequirements() {
		mHomeBGLoaded = false;
		setMinimumTimeCompleted(false);
	}

	/**
	 * Replacing the weak reference with an empty one makes the thread's finally block find no
	 * activity and do nothing.
	 */
	private void destroySplashThread(MinimumDelayThread delayThread){
		if (delayThread != null) delayThread.clearActivity();
	}
	
	private void destroySplashThread(DelayThread delayThread){
		if (delayThread != null) delayThread.clearActivity();
	}
	
	private void launchFirstActivity() {
		// The threads are detached first so neither timer can re-enter launching once it has
		// begun.
		destroySplashThread(mMaxSplashThread);
		destroySplashThread(mMinSplashThread);
		resetLaunchRequirements();

        Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		i.putExtra("offerDesc", mOfferDescription);
        i.putExtra("offerImage", mOfferImage);
        i.putExtra("offerTarget", mOfferTarget);
        i.putExtra("offerTitle", mOfferTitle);
        
        // When the splash fragment is attached, it receives the intent to launch; otherwise the
        // activity starts MainActivity itself.
        SplashFragment splash = (SplashFragment) getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        if(splash != null) {
        	splash.handleFirstActivityLaunch(i);
        } else {
            startActivity(i);
        }
	}


	private void setMinimumTimeCompleted(boolean completed) {
		mMinimumTimeCompleted = completed;
	}

	private void areWeGoForLaunch() {
		areWeGoForLaunch(mHomeBGLoaded, mMinimumTimeCompleted);
	}

	/**
	 * The arguments can only raise the flags, never clear them; the no-argument form passes the
	 * current flags, so it simply rechecks them.
	 */
	private void areWeGoForLaunch(boolean adLoaded, boolean minimumTimePassed) {
		if (adLoaded)
			mHomeBGLoaded = true;
		if (minimumTimePassed)
			mMinimumTimeCompleted = true;
		
		if ( mHomeBGLoaded && mMinimumTimeCompleted ) {
			launchFirstActivity();
		} 
	}

	private static class MinimumDelayThread extends Thread {
		private WeakReference<SplashActivity> mActivity;
		private int timeToDelay;
		MinimumDelayThread(SplashActivity activity, int delay) {
			timeToDelay = delay;
			mActivity = new WeakReference<SplashActivity>(activity);
		}
		public void clearActivity(){
			mActivity = new WeakReference<SplashActivity>(null);
		}
		@Override
		public void run() {
			try {
				int time=0;
				// Sleeps in 100 ms steps, so 1000 ms takes ten sleeps; an interruption ends the
				// loop early.
				while (time < timeToDelay) {
					sleep(100);
					time += 100;
				}
			} catch (Exception e) {
				return;
			} finally {
				// This finally block runs even after the catch returns, so an interrupted thread
				// still reports completion unless clearActivity has emptied the reference.
				SplashActivity activity = (SplashActivity) mActivity.get();
				if (activity != null) {
					activity.setMinimumTimeCompleted(true);
					activity.areWeGoForLaunch();
				}
			}
		}
	}
	
	/**
	 * Uses the same 100 ms sleep loop as MinimumDelayThread, but launches directly without
	 * checking either flag.
	 */
	private static class DelayThread extends Thread {
		private WeakReference<SplashActivity> mActivity;
		private int timeToDelay;
		DelayThread(SplashActivity activity, int delay) {
			timeToDelay = delay;
			mActivity = new WeakReference<SplashActivity>(activity);
		}
		public void clearActivity(){
			mActivity = new WeakReference<SplashActivity>(null);
		}
		@Override
		public void run() {
			try {
				int time=0;
				while (time < timeToDelay) {
					sleep(100);
					time += 100;
				}
			} catch (Exception e) {
				return;
			} finally {
				// As in MinimumDelayThread, this block also runs after an interruption.
				SplashActivity activity = (SplashActivity) mActivity.get();
				if (activity != null) {
					activity.launchFirstActivity();
				}
			}
		 }
	 }
}
