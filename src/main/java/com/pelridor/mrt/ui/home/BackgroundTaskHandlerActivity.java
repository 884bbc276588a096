/*
 * Runs as a screen with no UI that injects a DeepLinksManager, passes its launching intent to that
 * manager on a new background thread, and then closes itself at once.
 */
package com.pelridor.mrt.ui.home;

import android.app.Activity;
import android.os.Bundle;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;

import javax.inject.Inject;

public class BackgroundTaskHandlerActivity extends Activity {

    @Inject
    DeepLinksManager mDeepLinksManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before the thread starts, because run() reads mDeepLinksManager.
        MainApplication.getInstance().getMainComponent().inject(this);

        Thread handleAppLinksIntentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mDeepLinksManager.handleIntent(getIntent());
            }
        });

        handleAppLinksIntentThread.start();

        // finish() is called right after start() and does not wait for the deep-link thread to
        // complete.
        finish();
    }
}
