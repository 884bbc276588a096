/*
 * A splash screen that runs app initialisation, records the first launch and then opens the main
 * screen once two independent conditions are met: the account check has reported and a one-second
 * delay has passed. Each condition sets its own flag and calls openMainWhenReady, so whichever
 * finishes last actually starts the main activity. An account result that shows the session is no
 * longer valid clears the stored user session before the main screen opens. The delayed callback
 * is removed in onDestroy so a destroyed splash never launches the main screen.
 */
package com.draneria.spg.splash.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.draneria.shared.tools.AccountUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.AccountManager;
import com.draneria.spg.account.AccountManager.AccountStatus;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.util.AppInitializer;
import com.draneria.spg.common.AppPreferences;
import com.draneria.spg.home.activity.MainActivity;

public class SplashActivity extends BaseActivity implements AccountManager.AccountListener {

    /**
     * Both flags start false and are only ever set to true, so the main screen opens on the call
     * that finds both true.
     */
    private boolean accountCheckDone = false, splashDelayDone = false;

    private Handler splashHandler;

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the app
        AppInitializer.initialize(this);

        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Show full screen no status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        SharedPreferences prefs = AppPreferences.getPreferences(SplashActivity.this);
        // Writes the first-launch flag only when it is still false, so later launches skip the
        // write; apply saves it asynchronously.
        if (!prefs.getBoolean(AppPreferences.KEY_APP_LAUNCHED, false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(AppPreferences.KEY_APP_LAUNCHED, true);
            editor.apply();
        }

        // The account check starts before the delay so the two run in parallel and the wait is
        // about the longer of the two, not their sum.
        checkAccount();
        scheduleSplashDelay();

        // Track the app open event
        appOpenTracked = false;
        trackScreen("App Open");
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.layout_root;
    }

    /**
     * Clearing every pending callback and message stops the delayed runnable from starting the
     * main activity after this one is gone.
     */
    @Override
    protected void onDestroy() {
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * A skipped check counts as done, so only the splash delay still gates the main screen.
     */
    @Override
    public void onAccountCheckSkipped() {
        accountCheckDone = true;
        openMainWhenReady();
    }

    @Override
    public void onAccountResult(AccountStatus status) {
        if (accountCheckDone) {
            return;
        }
        accountCheckDone = true;

        if (status == AccountStatus.USER_NOT_LOGGED_IN || status == AccountStatus.ACCOUNT_LOCKED
                || status == AccountStatus.ACCOUNT_EXPIRED
                || status == AccountStatus.INVALID_USER_TOKEN || status == AccountStatus.TOKEN_EXPIRED) {
            AccountUtils.clearUserSession(getApplicationContext());
        }
        openMainWhenReady();
    }

    @Override
    public void onResult(AccountStatus status) {
        onAccountResult(status);
    }

    /**
     * The third argument is passed as false. The openMainWhenReady call after it opens the main
     * screen only if both flags are already true, for example when the check reported
     * synchronously after the delay had finished.
     */
    private void checkAccount() {
        AccountManager.verifyAccount(this, this, false);
        openMainWhenReady();
    }

    private void scheduleSplashDelay() {
        // wait for splash delay, then mark that splash delay done, then try to open main activity
        splashHandler = new Handler();
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashDelayDone = true;
                openMainWhenReady();
            }
        }, 1000);
    }

    // Opens the main screen only once both the account check and the splash delay are done
    private void openMainWhenReady() {
        if (accountCheckDone && splashDelayDone) {
            // finish removes the splash from the back stack, so Back from the main screen does not
            // return here.
            startActivity(MainActivity.newIntent(this));
            finish();
        }
    }

}
