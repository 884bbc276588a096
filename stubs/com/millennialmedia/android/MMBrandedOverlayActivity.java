// Stand-in for the Millennial Media ad SDK's branded overlay browser: it hands the URL it is started
// with to the device's browser and closes.
package com.millennialmedia.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class MMBrandedOverlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getData() != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, getIntent().getData()));
            } catch (ActivityNotFoundException e) {
                // nothing can show it
            }
        }
        finish();
    }
}
