/*
 * Hosts one WebViewFragment in content_layout, loading the URL from the KEY_ARG_WEBVIEW_URL intent
 * extra. It gives the fragment the first chance at each back press and draws a white status bar
 * with dark icons.
 */
package com.pelridor.mrt.core.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelridor.mrt.ui.home.MarriottBaseActivity;
import com.draneria.spg.R;

public class WebViewActivity extends MarriottBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Only adds the fragment on first creation. After recreation the fragment manager restores
        // the existing fragment, and replacing it would discard its state.
        if (savedInstanceState == null && getSupportFragmentManager() != null) {
            String webViewUrl = getIntent().getStringExtra(WebViewFragment.KEY_ARG_WEBVIEW_URL);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, WebViewFragment.newInstance(webViewUrl)).commit();
        }

        // The light-status-bar flag darkens the icons to suit the white colour. setStatusBarColor
        // only applies with system-bar backgrounds drawn and translucent status cleared, hence the
        // flag changes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.ui_white_digital));
    }

    @Override
    public void onBackPressed() {
        boolean isBackPressedHandled = false;

        Fragment contentLayoutFragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // The fragment may consume the press by going back in web history. Otherwise the
        // activity's default back handling runs.
        if (contentLayoutFragment instanceof WebViewFragment && ((WebViewFragment) contentLayoutFragment).handleBackPressed(true)) {
            isBackPressedHandled = true;
        }

        if (!isBackPressedHandled) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isOfflineModeSupported() {
        return true;
    }
}
