/*
 * Shows the dining fragment for a hotel passed in the intent under the key "hotel". It has two
 * entry intents: a plain one and a circular-reveal one built from a touch. onCreate titles the
 * action bar with the brand's themed dining string in upper case. It adds the fragment only when
 * not restoring state.
 */
package com.draneria.spg.home;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.brand.BrandResolver;
import com.draneria.spg.util.ThemeTools;

public class InStayDiningActivity extends BaseActivity {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent newTransitionIntent(Context context, MotionEvent touch, SPGProperty property) {
        // The reveal is built by createCircularRevealIntent from the touch and the drawer_layout
        // root id, which getContentRootId also returns.
        Intent intent = createCircularRevealIntent(context, touch, R.id.drawer_layout, InStayDiningActivity.class);
        // The cast picks the Parcelable overload of putExtra, matching the getParcelableExtra read
        // in onCreate.
        intent.putExtra("hotel", (Parcelable) property);
        return intent;
    }

    public static Intent newIntent(Context context, SPGProperty property) {
        Intent intent = new Intent(context, InStayDiningActivity.class);
        intent.putExtra("hotel", (Parcelable) property);
        return intent;
    }

    private void addDiningFragment(SPGProperty thisStaysHotel) {
        Fragment fragment = InStayDiningFragment.newInstance(thisStaysHotel);
        getFragmentManager().beginTransaction()
                .add(R.id.content_frame, fragment)
                .commit();
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_and_frame);
        setupNavigation(ActionBarMode.UP_BUTTON);

        ActionBar actionBar = getSupportActionBar();
        SPGProperty thisStaysHotel = getIntent().getParcelableExtra("hotel");

        // The hotel's brand code selects a theme, and the title is read from that theme's dining
        // attribute, so each brand can word the title its own way.
        int themeResId = BrandResolver.forBrandCode(thisStaysHotel.getBrandCode()).getThemeResId(true);
        String titleText = ThemeTools.getThemedString(getApplicationContext(), themeResId, R.attr.dining);
        // A theme without the attribute yields null; using an empty title stops toUpperCase from
        // throwing.
        if (titleText == null) {
            titleText = "";
        }
        titleText = titleText.toUpperCase(); //make sure it is uppercase
        actionBar.setTitle(titleText);

        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            addDiningFragment(thisStaysHotel);
        }

    }
}
