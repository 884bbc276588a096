/*
 * Hosts MobileCheckinFragment for a check-in type and a confirmation number. onCreate sets the
 * toolbar as the action bar with an up arrow and reads both values from the intent extras, with
 * type 1 as the default. On a first start, parseDeepLink can override them from a deep link, and
 * only then is the fragment created with the final values.
 */
package com.draneria.spg.mci.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.util.IntentUtils;
import com.draneria.spg.mci.fragment.MobileCheckinFragment;

public class MciOptInFormActivity extends BaseActivity {

    private int checkInType;
    private String confirmationNumber = null;

    /**
     * The reservationId parameter is stored under the "confirmationNumber" key, which is the key
     * onCreate reads.
     */
    public static Intent createIntent(Context context, int checkInType, String reservationId) {
        Intent intent = new Intent(context, MciOptInFormActivity.class);
        intent.putExtra("confirmationNumber", reservationId);
        intent.putExtra("checkInType", checkInType);
        return intent;
    }

    private void parseDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            // This runs after onCreate has read the extras, so a data URI makes the reservationId
            // extra replace any confirmation number read from "confirmationNumber".
            confirmationNumber = IntentUtils.getExtraString(intent, "reservationId");
            // Only this exact path forces type 1. Other paths keep the type from the extra, which
            // is also 1 when the extra is absent.
            if (TextUtils.equals(IntentUtils.getPath(data), "/today/mci_nokeyless")) {
                checkInType = 1;
            }
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mci_opt_in_form);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setActionBarTitle(getString(R.string.mci_title));
            //noinspection ConstantConditions
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The default of 1 covers launches without extras, such as a bare deep link.
        checkInType = getIntent().getIntExtra("checkInType", 1);
        confirmationNumber = getIntent().getStringExtra("confirmationNumber");

        // On recreation the framework restores the fragment, so deep-link parsing and fragment
        // creation happen only on the first start.
        if (savedInstanceState == null) {
            parseDeepLink(getIntent());
            MobileCheckinFragment fragment = MobileCheckinFragment.newInstance(checkInType, confirmationNumber);
            getFragmentManager().beginTransaction()
                    .add(R.id.layout_root, fragment)
                    .commit();
        }
    }
}
