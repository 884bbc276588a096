/*
 * Shows a hotel's features passed in under the key "hotel". At first creation it queries the
 * feature provider for rows of type 3 for that hotel and adds a features fragment if any exist.
 * Otherwise it falls back to the amenities fragment. The action bar title is the brand's themed
 * features string in upper case.
 */
package com.draneria.spg.home;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.FeatureColumns;
import com.draneria.shared.provider.FeatureContract;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.brand.BrandResolver;
import com.draneria.spg.util.ThemeTools;

public class InStayFeaturesActivity extends BaseActivity {

    /**
     * Only the row count is used: any matching row selects InStayFeaturesFragment, and none
     * selects InStayHotelAmenitiesFragment.
     */
    private Fragment createFeaturesFragment(SPGProperty thisStaysHotel) {
        final ContentResolver contentResolver = getContentResolver();
        final String where = FeatureColumns.FK_HOTEL_CODE + "=? and " + FeatureColumns.TYPE + "=?";
        // Selection arguments must be strings, so the type is passed as its text form "3".
        final String[] selectionArgs = {thisStaysHotel.getHotelCode(), Integer.toString(3)};

        Cursor c = contentResolver.query(FeatureContract.CONTENT_URI, FeatureContract.PROJECTION, where, selectionArgs, null);
        boolean propertyFeaturesExist = (c.getCount() > 0);
        // Closed before branching, since no row data is needed beyond the count.
        c.close();
        if (propertyFeaturesExist) {
            return InStayFeaturesFragment.newInstance(thisStaysHotel.getHotelCode(), thisStaysHotel.getBrandCode());
        } else {
            return InStayHotelAmenitiesFragment.newInstance(thisStaysHotel);
        }
    }

    /**
     * Method to launch the circular reveal animation
     *
     * @param context - Context
     * @param touch   - Touch that triggered the button tap
     * @param stay - Property to display on activity
     * @return The intent to be used to launch this activity
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent newTransitionIntent(Context context, MotionEvent touch, SPGProperty stay) {
        Intent intent = createCircularRevealIntent(context, touch, R.id.drawer_layout, InStayFeaturesActivity.class);
        // Stored as Parcelable under "hotel", the key newIntent uses and onCreate reads.
        intent.putExtra("hotel", (Parcelable) stay);
        return intent;
    }

    public static Intent newIntent(Context context, SPGProperty thisStaysHotel) {
        Intent intent = new Intent(context, InStayFeaturesActivity.class);
        intent.putExtra("hotel", (Parcelable) thisStaysHotel);
        return intent;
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

        int themeResId = BrandResolver.forBrandCode(thisStaysHotel.getBrandCode()).getThemeResId(true);
        String titleText = ThemeTools.getThemedString(getApplicationContext(), themeResId, R.attr.features);
        // A missing themed string gives an empty title instead of a null that would throw on
        // toUpperCase.
        if (titleText == null) {
            titleText = "";
        }
        titleText = titleText.toUpperCase(); //make sure it is uppercase
        actionBar.setTitle(titleText);

        // The fragment choice is made only at first creation; after recreation the restored
        // fragment is kept even if the feature rows have changed.
        if (savedInstanceState == null) {

            Fragment fragment = createFeaturesFragment(thisStaysHotel);

            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commit();
        }
    }

}
