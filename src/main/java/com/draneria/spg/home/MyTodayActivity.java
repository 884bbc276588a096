/*
 * Shows one reservation full screen. The reservation arrives as the "key_reservation" extra set by
 * createIntent and is handed to a MyTodayFragment added into the layout root. The fragment is
 * added only on a fresh start, since after recreation the fragment manager restores the earlier
 * one and todayFragment stays null.
 */
package com.draneria.spg.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

/**
 * Hosts the fragment built for a single reservation.
 */
public class MyTodayActivity extends BaseActivity {

    Fragment todayFragment;

    public static Intent createIntent(Context context, UserReservation reservation) {

        Intent intent = new Intent(context, MyTodayActivity.class);
        intent.putExtra("key_reservation", reservation);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserReservation reservation = getIntent().getParcelableExtra("key_reservation");
        // Applied before setContentView so the theme reaches the inflated views, and only before
        // Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            applyThemeForReservation(reservation);
        }
        setContentView(R.layout.activity_mytoday);

        if (savedInstanceState == null) {
            todayFragment = MyTodayFragment.newInstance(reservation, false);
            // If newInstance returns null, no fragment is added.
            if (todayFragment != null) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ta = fm.beginTransaction();
                ta.add(R.id.layout_root, todayFragment);
                ta.commit();
            }
        }

        setupNavigation(ActionBarMode.UP_BUTTON);
    }
}
