/*
 * Shows the member's account summary and actions when a user id is stored; otherwise it shows a
 * reduced view with a sign-in button. onCreateView binds the views, applies the sign-in state and
 * registers a receiver for the current-user-info broadcast. onActivityCreated, that broadcast and
 * a successful login result each reload the user from the database and request the registered
 * device list; two callbacks then fill the text views. The device callback is given to the shared
 * MciManager in onResume and reset to null in onPause. An activity that implements
 * LocalUserUpdateListener is told of each sign-in state refresh, and confirming sign-out finishes
 * that activity.
 */
package com.draneria.spg.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draneria.shared.model.UserInfo;
import com.draneria.shared.service.LoginService;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.AllAccountActivityActivity;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.account.MySPGCardActivity;
import com.draneria.spg.account.PastStaysActivity;
import com.draneria.spg.mci.MciManager;
import com.draneria.spg.mci.MciRegisterActivity;
import com.draneria.spg.mci.MciTools;
import com.draneria.spg.util.AlertDialogFragment;

public class MemberAccountFragment extends BaseFragment implements
        UserInfo.LoaderCallbacks,
        AlertDialogFragment.OnDialogButtonClickListener,
        MciManager.RegisteredDevicesCallbacks {

    /**
     * Optional hook for the hosting activity, called at the end of every setupFragment run, i.e.
     * whenever the sign-in state is re-applied to the views.
     */
    public interface LocalUserUpdateListener {
        void onLocalUserUpdate();
    }

    private View mLayoutLeft;
    private View mLayoutRight;
    private TextView mTVMemberName;
    private TextView mTVLevel;
    private TextView mTVPoints;
    private TextView mTVStays;
    private TextView mTVNights;
    private TextView mTVRemainingStays;
    private Button mBtnAccountActivity;
    private Button mBtnPastStays;
    private TextView mDevicesRegisteredForSPGKeyless;
    private Button mBtnMobileCheckIn;
    private Button mBtnMyCard;
    private Button mBtnAddShortcut;
    private Button mBtnSignIn;
    private LocalUserUpdateListener mLocalUserUpdateListener;

    /**
     * Tag for the sign-out confirmation dialog; handlePositiveClick compares the returned tag with
     * it, ignoring case, before signing out.
     */
    private final String ALERT_DIALOG_FRAGMENT_TAG_SIGN_OUT = "sign_out";

    /**
     * Set at the end of loadViews; used only to log the sign-in and sign-out events, and checked
     * for null each time.
     */
    private BaseActivity mBaseActivity;

    /**
     * Request code for LoginActivity; onActivityResult refreshes only for this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_ID_LOGIN = 2;

    public MemberAccountFragment() {

    }

    /**
     * The bundle is left empty because this fragment reads no arguments. MainTileActivity creates
     * it through Fragment.instantiate instead, which relies on the public no-argument constructor.
     */
    public static Fragment newInstance() {
        MemberAccountFragment frag = new MemberAccountFragment();
        Bundle b = new Bundle();
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails when the host does not implement the listener; null then makes
        // setupFragment skip the notification.
        try {
            mLocalUserUpdateListener = (LocalUserUpdateListener) activity;
        } catch (ClassCastException e) {
            // this is fine, nothing to implement
            mLocalUserUpdateListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.member_account, null);

        // loadViews must run first, because setupFragment dereferences every view field it
        // assigns.
        loadViews(fragmentView);
        setupFragment();
        // This registration is matched by the unregister in onDestroyView, so each created view
        // has exactly one live receiver.
        registerLocalUserUpdateReceiver();

        return fragmentView;
    }

    private void loadViews(View view) {

        //find the layouts that present the views
        mLayoutLeft = view.findViewById(R.id.drawer_list_container_left);
        mLayoutRight = view.findViewById(R.id.drawer_list_container_right);

        // find all the text views
        mTVMemberName = (TextView) view.findViewById(R.id.txtName);
        mTVLevel = (TextView) view.findViewById(R.id.txtLevel);
        mTVPoints = (TextView) view.findViewById(R.id.txtPoints);
        mTVStays = (TextView) view.findViewById(R.id.txtStays);
        mTVNights = (TextView) view.findViewById(R.id.txtNights);
        mTVRemainingStays = (TextView) view.findViewById(R.id.txtRemainingStays);

        // find all of the buttons
        mBtnAccountActivity = (Button) view.findViewById(R.id.btnAccountActivity);
        mBtnPastStays = (Button) view.findViewById(R.id.btnPastStays);
        mDevicesRegisteredForSPGKeyless = (TextView) view.findViewById(R.id.txtSpgKeyless);
        mBtnMobileCheckIn = (Button) view.findViewById(R.id.btnMobileCheckIn);
        mBtnMyCard = (Button) view.findViewById(R.id.btnMyCard);
        mBtnAddShortcut = (Button) view.findViewById(R.id.btnAddShortcut);

        mBtnSignIn = (Button) view.findViewById(R.id.btnSignIn);
        // set click listeners

        mBtnAccountActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logFlurryEvent("SPG Tile - My SPG Account");
                onAccountClick();
            }
        });

        mBtnPastStays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPastStaysClick();
            }
        });

        mBtnMobileCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMobileCheckInClick();
            }
        });


        mBtnMyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logFlurryEvent("SPG Tile - MY SPG Card");
                onActivityClick();
            }
        });

        mBtnAddShortcut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logFlurryEvent("SPG Tile - Add shortcut");
                addSPGCardShortcutToHome();
            }
        });

        mBtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignOutClick();
            }
        });
        mBaseActivity = (BaseActivity)getBaseActivity();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the activity, because the receiver was registered on the activity and
        // not on the fragment.
        getActivity().unregisterReceiver(mLocalUserUpdateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Device-list results reach onDeviceListReceived through the shared MciManager instance.
        // This fragment is set as the callback here and replaced with null in onPause.
        MciManager.getInstance().setRegisteredDevicesCallbacks(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MciManager.getInstance().setRegisteredDevicesCallbacks(null);
    }

    /**
     * Runs on LoginService.BCAST_UPDATE_CURRENT_USER_INFO and performs the same refresh as a
     * successful login result: it re-applies the sign-in state, then reloads the data.
     */
    BroadcastReceiver mLocalUserUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setupFragment();
            loadMemberAccountInfo();
        }
    };

    private void registerLocalUserUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mLocalUserUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mLocalUserUpdateReceiver, filter);
        }
    }

    // setup the fragment given that the user may or may not be logged in
    private void setupFragment() {

        Activity activity = getActivity();
        // Counts as signed in only with an attached activity and a non-empty stored user id. A
        // detached fragment or an empty id takes the signed-out branch, which hides the panels and
        // relabels the shared button as sign-in.
        if (activity != null && !TextUtils.isEmpty(UserTools.getUserId(activity.getApplicationContext()))) {
            // signed in
            mLayoutLeft.setVisibility(View.VISIBLE);
            mLayoutRight.setVisibility(View.VISIBLE);
            mBtnAccountActivity.setVisibility(View.VISIBLE);
            mBtnPastStays.setVisibility(View.VISIBLE);
            mBtnMyCard.setVisibility(View.VISIBLE);
            mBtnAddShortcut.setVisibility(View.VISIBLE);
            mBtnSignIn.setText(R.string.drawer_sign_out);
            mScreenName = "MySPGAccount";
        } else {
            // not signed in
            logFlurryEvent("Access your SPG Account");
            mLayoutLeft.setVisibility(View.GONE);
            mLayoutRight.setVisibility(View.GONE);
            mBtnAccountActivity.setVisibility(View.GONE);
            mBtnPastStays.setVisibility(View.GONE);
            mBtnMyCard.setVisibility(View.GONE);
            mBtnAddShortcut.setVisibility(View.GONE);
            mBtnSignIn.setText(R.string.drawer_sign_in);
            mScreenName = "AccessYourAccount";
        }
        if (mLocalUserUpdateListener != null) {
            mLocalUserUpdateListener.onLocalUserUpdate();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // First data load; the views were already bound in onCreateView, so the callbacks can
        // write into them.
        loadMemberAccountInfo();
    }

    protected void onAccountClick() {
        Intent intent = new Intent(getActivity(), AllAccountActivityActivity.class);
        startActivity(intent);

    }

    protected void onMobileCheckInClick() {
        startActivity(MciRegisterActivity.newIntent(getActivity()));
    }

    protected void onActivityClick() {
        Intent intent = new Intent(getActivity(), MySPGCardActivity.class);
        startActivity(intent);
    }

    private void onPastStaysClick() {
        Intent intent = new Intent(getActivity(), PastStaysActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed login changes nothing, and the signed-out layout stays.
        if (requestCode == REQUEST_ID_LOGIN && resultCode == Activity.RESULT_OK) {
            setupFragment();
            loadMemberAccountInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Starts two independent loads. The stored user arrives in onLoadComplete, and the device list
     * arrives in onDeviceListReceived through MciManager.
     */
    private void loadMemberAccountInfo() {

        // fire off the db load call
        UserInfo.loadFromDatabase(getActivity(), this);

        // Fire off the call to update the list of registered devices
        MciManager.getInstance().getRegisteredDevices();
    }

    @Override
    public void onDeviceListReceived() {

        // Results can arrive after the fragment is detached; getResources and getString need an
        // attached fragment, hence the null check.
        Activity activity = getActivity();
        if (activity != null) {

            // Get the plural form matching the number of registered devices
            String devicesRegisteredPlurals = getResources().getQuantityString(R.plurals.mci_devices_registered_plurals, MciTools.getNumberDevicesRegistered());

            // Show the device count
            if (mDevicesRegisteredForSPGKeyless != null) {
                // The same count picks the plural form and fills the format string, and the result
                // is then parsed as HTML. For example, 1 device selects the singular quantity
                // string and 3 select the plural one.
                mDevicesRegisteredForSPGKeyless.setText(Html.fromHtml(String.format(getString(R.string.mci_drawer_member_fragment_device_count), String.valueOf(MciTools.getNumberDevicesRegistered()), devicesRegisteredPlurals)));
            }
        }
    }

    @Override
    public void onLoadComplete(UserInfo userInfo) {

        Activity activity = getActivity();
        if (activity != null) {

            // Even when signed in, a missing row or an empty membership number hides both info
            // panels. Otherwise every summary field is filled from the loaded user.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getMembershipNumber())) {
                mLayoutLeft.setVisibility(View.GONE);
                mLayoutRight.setVisibility(View.GONE);
            } else {
                mLayoutLeft.setVisibility(View.VISIBLE);
                mLayoutRight.setVisibility(View.VISIBLE);
                mTVMemberName.setText(userInfo.getMemberName(activity));
                mTVLevel.setText(UserTools.getUserLevelTitle(activity, userInfo.getLevel(), false, true, false));
                mTVPoints.setText(Html.fromHtml(userInfo.getPointsString(activity)));
                mTVStays.setText(Html.fromHtml(userInfo.getStaysYTDString(activity)));
                mTVNights.setText(Html.fromHtml(userInfo.getNightsYTDString(activity)));
                mTVRemainingStays.setText(Html.fromHtml(userInfo.getRemainingStaysString(activity)));
                // The remaining-stays line is shown only when a next level exists.
                mTVRemainingStays.setVisibility(userInfo.getNextLevel() != null ? View.VISIBLE : View.GONE);
            }
        }
    }


    // SIGN IN

    protected void onSignOutClick() {

        // One button does both jobs, and setupFragment sets its label. With no stored user id it
        // starts LoginActivity for a result; otherwise it asks for confirmation, passing this
        // fragment's id to the dialog.
        if (TextUtils.isEmpty(UserTools.getUserId(getActivity().getApplicationContext()))) {
            // sign in
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_ID_LOGIN);
            if(mBaseActivity != null) {
                mBaseActivity.logFlurryEvent("My SPG - Sign in");
            }
        } else {
            // sign out
            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(getString(R.string.settings_sign_out), getString(R.string.settings_sign_out_message), getId());
            newFragment.show(getFragmentManager(), ALERT_DIALOG_FRAGMENT_TAG_SIGN_OUT);
        }
    }
    @Override
    public void handlePositiveClick(String tag) {
        if (ALERT_DIALOG_FRAGMENT_TAG_SIGN_OUT.equalsIgnoreCase(tag)) {
            // finish() only schedules closing the activity, so the logging call after it still
            // runs in this method.
            UserTools.signOut(getActivity().getApplicationContext());
            getActivity().finish();
            if(mBaseActivity != null) {
                mBaseActivity.logFlurryEvent("My SPG - Sign out");
            }
        }
    }

    /**
     * Cancelling the sign-out dialog leaves everything unchanged.
     */
    @Override
    public void handleNegativeClick(String tag) {

    }

    //Add a My SPG card shortcut to the home screen
    private void addSPGCardShortcutToHome() {
        // Builds the launcher install-shortcut broadcast: the target intent opens
        // MySPGCardActivity with ACTION_MAIN, and the name and icon come from app resources. No
        // reply is received, so the app cannot tell whether a shortcut was added.
        final Intent myCard = new Intent(getActivity().getApplicationContext(), MySPGCardActivity.class);
        myCard.setAction(Intent.ACTION_MAIN);
        Intent i = new Intent();
        i.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myCard);
        i.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_spg_card));
        i.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), R.mipmap.ic_launcher));
        i.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getActivity().getApplicationContext().sendBroadcast(i);
        // The toast appears only on JELLY_BEAN or newer and when Build.MANUFACTURER does not match
        // the one excluded string, compared case-insensitively.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                && !(Build.MANUFACTURER.equalsIgnoreCase("samsung")) ) {
            Toast.makeText(getActivity(), R.string.drawer_shortcut_added, Toast.LENGTH_LONG).show();
        }
    }
}
