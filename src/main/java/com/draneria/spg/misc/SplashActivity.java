/*
 * Shows a splash fragment while a 1000 ms first-run timer and a 6000 ms splash timer run. It
 * records the first-run and intro flags in preferences, and either clears or restores stored
 * credentials depending on the remember-me setting. The app moves on through launchMainScreen once
 * both timerElapsed and dataReady are true, as recorded by proceedIfReady. launchMainScreen
 * cancels the timers, resets both flags and hands the main intent to the splash fragment, or
 * starts it directly. The timers sit in static fields that onDestroy cancels and nulls.
 */
package com.draneria.spg.misc;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.account.AccountActions;
import com.draneria.spg.home.MainActivity;
import com.draneria.spg.util.ActivityUtils;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashActivity extends BaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(SplashActivity.class);

    /**
     * Starts true, so before the first launch only dataReady has to be reported. After
     * resetReadyFlags, both must be set again.
     */
    boolean timerElapsed = true;
    boolean dataReady = false;

    static boolean startupDone = false;
    /**
     * Static, so onDestroy of any instance cancels and clears whichever timers are current.
     */
    static SplashTimer splashTimer = null;
    static FirstRunTimer firstRunTimer = null;

    @Override
    public int getContentRootId() {
        return R.id.layout_root;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean firstRun;

        // Must run before setContentView, or the platform rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityUtils.setup(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //Make it fullscreen

        setContentView(R.layout.activity_linear_layout_no_nav);

        // A missing KEY_HAS_RUN means this is the first run.
        firstRun = !prefs.getBoolean(PreferencesStore.KEY_HAS_RUN, false);
        // Receives firstRun as computed before the flag is staged in the editor below.
        firstRunTimer = new FirstRunTimer(this, 1000, firstRun);
        if (firstRun) {
            prefsEditor.putBoolean(PreferencesStore.KEY_HAS_RUN, true);
        }
        firstRunTimer.start();

        splashTimer = new SplashTimer(this, 6000);
        splashTimer.start();
        initPreferences();

        boolean hasSeenIntro = prefs.getBoolean(PreferencesStore.KEY_HAS_SEEN_INTRO, false);

        // The fragment is added once, on a fresh start and only if its tag is not already present.
        // launchMainScreen finds it by the same tag.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            SplashFragment fragment = (SplashFragment) getFragmentManager().findFragmentByTag(SplashFragment.class.getSimpleName());

            if (fragment == null) {
                // The fragment is told to show the intro when it has not been seen. hasSeenIntro
                // is read before the flag is written below.
                transaction.add(R.id.layout_root, SplashFragment.newInstance(!hasSeenIntro),
                        SplashFragment.class.getSimpleName()).commit();
            }
        }

        if (!hasSeenIntro) {
            prefsEditor.putBoolean(PreferencesStore.KEY_HAS_SEEN_INTRO, true);
            prefsWriter.save(prefsEditor, false);
        }

        // Automatic tracking is turned off for this screen, and the launch event is tracked
        // explicitly on the next line.
        omnitureTrackingEnabled = false;

        OmnitureAnalyticsHelper.trackSafely(getClass(), "Launch", "", null, null, null, null);
    }

    /**
     * Clears or restores the stored accounts depending on the remember-me preference.
     */
    private void initPreferences() {
        // The default of true means a missing preference takes the restore path.
        if (!prefs.getBoolean("bRememberMe", true)) {
            AuthTools.clearStoredCredentials(getApplicationContext());
        } else {
            AccountActions.restoreAccounts(this, null, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSplashTimer(splashTimer);
        cancelFirstRunTimer(firstRunTimer);
        splashTimer = null;
        firstRunTimer = null;
    }

    private void cancelSplashTimer(SplashTimer localTimer) {
        if (localTimer != null) {
            localTimer.cancelTimer();
        }
    }

    private void cancelFirstRunTimer(FirstRunTimer localTimer) {
        if (localTimer != null) {
            localTimer.cancelTimer();
        }
    }

    private void setDataReady(boolean localVar) {
        dataReady = localVar;
    }

    private void resetReadyFlags() {
        timerElapsed = false;
        setDataReady(false);
    }

    /**
     * Records finished tasks and proceeds once all of them have completed.
     */
    private void proceedIfReady(boolean timerElapsed2, boolean dataReady2) {
        if (timerElapsed2) {
            timerElapsed = true;
        }

        if (dataReady2) {
            dataReady = true;
        }

        if (timerElapsed && dataReady) {
            launchMainScreen();
        }
    }

    final void launchMainScreen() {

        // Cancels both timers and clears both flags before launching. A later proceedIfReady call
        // then does not launch again until both flags are set anew.
        cancelSplashTimer(splashTimer);
        cancelFirstRunTimer(firstRunTimer);
        resetReadyFlags();

        Intent mainIntent = MainActivity.createIntent(this);
        SplashFragment fragment = (SplashFragment) getFragmentManager()
                .findFragmentByTag(SplashFragment.class.getSimpleName());

        // Without the tagged splash fragment, the main screen is started here and the splash
        // activity finishes itself.
        if (fragment != null) {
            fragment.launch(mainIntent);
        } else {
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Passes the current flags, so it launches only if both are already true and sets nothing new.
     */
    final void recheckReady() {
        proceedIfReady(timerElapsed, dataReady);
    }

    @Override
    public void onResume() {
        super.onResume();
        logFlurryEvent("App Open");
    }
}
