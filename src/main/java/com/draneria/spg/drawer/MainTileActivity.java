/*
 * Hosts one full-screen tile, chosen by the "type" intent extra. onCreate sets up the layout and a
 * navigation drawer that cannot be slid out, and stores the type in mType. startNewFragment then
 * maps that type to a fragment and an action-bar title and adds the fragment under
 * R.id.layout_root. The fragment's class simple name is used as its tag, so a fragment already
 * held by the fragment manager is not added a second time.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.mci.MciStatusFragment;

public class MainTileActivity extends BaseActivity {

    /**
     * Extra keys: EXTRA_TYPE carries one of the type strings below, and EXTRA_INFO carries the
     * TileTools.TileInfo parcelable, which is read only for the generic MCI type.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INFO = "info";

    // supported types
    private static final String TYPE_MEMBER_ACCOUNT = "member_account";
    private static final String TYPE_OFFERS = "offers";
    private static final String TYPE_MCI_UNKNOWN = "unknown";
    private static final String TYPE_MCI_GENERIC = "generic";
    private static final String TYPE_MCI_SPGKEYLESS = "spgkeyless";
    private static final String TYPE_SOCIAL_STATUS = "social_status";

    /**
     * Read once in onCreate from EXTRA_TYPE; startNewFragment calls equals on it, so it must be
     * non-null by then.
     */
    private String mType;

    /**
     * The order matters here: the content view must exist before startNewFragment adds into
     * R.id.layout_root, and mType must be read before that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load layout
        setContentView(R.layout.activity_tile);

        // get the extras
        Intent intent = getIntent();

        //init the nav drawer - can the user slide it out from the side?
        setupNavigationLegacy(false, false);

        // get extras
        mType = intent.getStringExtra(EXTRA_TYPE);

        // initialize the fragment
        startNewFragment();

        // show the home as UP button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Based on the type of intent, create a fragment
     */
    private void startNewFragment() {
        // Each check is a separate if rather than else-if, but the type strings differ, so at most
        // one branch matches; an unknown type leaves fragment null and nothing is added.
        Fragment fragment = null;
        ActionBar ab = getSupportActionBar();
        String tag = "";
        if (mType.equals(TYPE_SOCIAL_STATUS)) {
            fragment = TileTools.getSPGSocialDrawer(this);
            ab.setTitle(R.string.drawer_social_heading);
            tag = SocialFragment.class.getSimpleName();
        }
        if (mType.equals(TYPE_MEMBER_ACCOUNT)) {
            fragment = Fragment.instantiate(this, MemberAccountFragment.class.getName());
            ab.setTitle(R.string.drawer_my_spg);
            tag = MemberAccountFragment.class.getSimpleName();
        }
        if (mType.equals(TYPE_OFFERS)) {
            fragment = OffersCarouselFragment.newInstance(this,true);
            ab.setTitle(R.string.drawer_offers);
            tag = OffersCarouselFragment.class.getSimpleName();
        }
        if (mType.equals(TYPE_MCI_GENERIC)) {
            // The generic MCI tile takes its reservation and theme id from the parcelable; unlike
            // the other branches, it leaves the action bar title unchanged.
            TileTools.TileInfo info = getIntent().getParcelableExtra(EXTRA_INFO);
            UserReservation reservation = info.getUserReservation();
            String type = reservation.getLastPushNotificationType();

            if (TextUtils.isEmpty(type)) {
                reservation.getMciStatus();
            }

            fragment = MciStatusFragment.newInstance(reservation, info.getThemeId());
            tag = MciStatusFragment.class.getSimpleName();
        }
        // After recreation the fragment manager restores the previously added fragment under the
        // same tag. Skipping the add then avoids a duplicate. For example, with "offers" and a
        // rotation, OffersCarouselFragment's tag is found and no second copy is stacked.
        if (fragment != null && getFragmentManager().findFragmentByTag(tag) == null) {
            getFragmentManager().beginTransaction().add(R.id.layout_root, fragment, tag).commit();
        }
    }

}
