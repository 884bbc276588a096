/*
 * Opens the account screen, first sending a logged-out user to LoginActivity. The account fragment
 * is added once the user is logged in, either at once or after the login result arrives. The
 * opened event is reported only on a fresh start, not after recreation.
 */
package com.draneria.spg.account;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.SPGApplication;

public class MyAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        getSupportActionBar().setTitle(R.string.my_account);
        drawerPosition = 3;

        // A null bundle means a fresh start, so recreation does not report the opening again.
        if (savedInstanceState == null) {
            SPGApplication.onMyAccountOpened();
        }

        if (!AuthTools.isLoggedIn(getApplicationContext())) {
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        } else if (savedInstanceState == null) {
            addAccountFragment();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Both a RESULT_OK and a logged-in state are required; otherwise the activity finishes
            // rather than showing an empty account screen.
            if (resultCode == RESULT_OK && AuthTools.isLoggedIn(getApplicationContext())) {
                addAccountFragment();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addAccountFragment() {
        Fragment fragment = AccountFragment.newInstance();
        getFragmentManager().beginTransaction().add(R.id.layout_root, fragment).commit();
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MyAccountActivity.class);
    }
}
