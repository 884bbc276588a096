/*
 * Starts the member's profile screen. newIntent builds the intent that opens it, and onCreate sets
 * the layout, an up arrow in the toolbar, the title and the profile fragment.
 */
package com.draneria.spg.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

/**
 * Hosts the member's profile page (contact details, credit cards, stay and communication preferences).
 */
public class ProfileActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setupNavigation(ActionBarMode.UP_BUTTON);
        getSupportActionBar().setTitle(R.string.my_profile);
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores the existing one, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.layout_root, new ProfileFragment()).commit();
        }
    }

    /**
     * Reports the same layout_root container that onCreate adds the fragment to.
     */
    @Override
    public int getContentRootId() {
        return R.id.layout_root;
    }
}
