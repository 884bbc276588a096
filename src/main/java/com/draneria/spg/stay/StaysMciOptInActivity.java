/*
 * Shows the keyless check-in status for one reservation. It sets up an up-button action bar titled
 * from R.string.mci_keyless and, on first creation only, adds an MciStatusFragment built from the
 * "reservation" intent extra into R.id.layout_root.
 */
package com.draneria.spg.stay;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.mci.MciStatusFragment;

public class StaysMciOptInActivity extends BaseActivity {

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_layout);
        // Setup navigation
        setupNavigation(ActionBarMode.UP_BUTTON);
        // Setup the action bar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.mci_keyless);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);


        // Skipped on recreation because the fragment manager restores the earlier fragment, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            UserReservation reservation = getIntent().getParcelableExtra("reservation");
            MciStatusFragment fragment = MciStatusFragment.newInstance(reservation, -1);
            if (fragment != null) {
                getFragmentManager()
                        .beginTransaction().add(R.id.layout_root, fragment)
                        .commit();
            }
        }
    }
}
