/*
 * Hosts MyTodayFragment for the UserReservation that createIntent stores under "key_reservation"
 * and onCreate reads back.
 */
package com.draneria.spg.home.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.home.MyTodayFragment;

public class MyTodayActivity extends BaseActivity {

    Fragment fragment;

    public static Intent createIntent(Context parentContext, UserReservation reservation) {
        Intent intent = new Intent(parentContext, MyTodayActivity.class);
        intent.putExtra("key_reservation", reservation);
        return intent;
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserReservation reservation = getIntent().getParcelableExtra("key_reservation");

        // the reservation is only set here before Lollipop
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Runs before setContentView, so the reservation is already set when the layout is
            // inflated.
            setReservation(reservation);
        }

        setContentView(R.layout.activity_mytoday);

        // The fragment is added only on first creation, because the fragment manager restores it
        // after recreation; in that case the fragment field stays null.
        if (savedInstanceState == null) {
            fragment = MyTodayFragment.newInstance(reservation, false);
            if (fragment != null) {
                getFragmentManager().beginTransaction().add(R.id.layout_root, fragment).commit();
            }
        }

        setNavigationType(NavigationType.UP_BUTTON);
    }
}
