package com.draneria.spg.mci;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class MciRegisterActivity extends BaseActivity implements BaseActivity.MciDeviceCompatibleListener{

    private Fragment mFragment;

    public static Intent newIntent(Context context) {
        final Intent intent = new Intent(context, MciRegisterActivity.class);
        // Brings an existing instance of this screen forward instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * Variant that passes the touch event and drawer layout id to BaseActivity.createCircularRevealIntent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent newIntent(Context context, MotionEvent motionEvent) {
        return BaseActivity.createCircularRevealIntent(context, motionEvent, R.id.drawer_layout,
                MciRegisterActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mci_register);

        setupNavigation(com.draneria.spg.ActionBarMode.UP_BUTTON);

        // no drawer entry is selected for this page; set after the nav drawer is set up
        drawerPosition = -1;

        getSupportActionBar().setTitle(getString(R.string.mci_keyless).toUpperCase());

        // Added only on first creation, so a restored fragment is not added again on top of
        // itself.
        if (savedInstanceState == null) {
            mFragment = MciRegisterFragment.newInstance();
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, mFragment, MciRegisterFragment.class.getSimpleName())
                    .commit();
        } else {
            mFragment = getFragmentManager()
                    .findFragmentByTag(MciRegisterFragment.class.getSimpleName());
        }

        // Registered after the fragment is set up, so compatibility changes can reach it.
        setMciDeviceCompatibleListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    /**
     * Called when the mci device compatability changes; asks the mci registration
     * fragment to check its state again.
     *
     * @see MciRegisterFragment#checkMci()
     */
    @Override
    public void updateMciCompatability() {
        // Null if no fragment was added or restored under its tag. The cast relies on the container holding
        // MciRegisterFragment.
        if (mFragment != null)
            ((MciRegisterFragment)mFragment).checkMci();
    }
}
