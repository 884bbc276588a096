/*
 * Runs the drawer panel for the member's account. The stored user id decides between the signed-in
 * controls and a single sign-in button. Account details come from a UserTools background task that
 * reports back through loadComplete, which fills the text fields. The panel redraws and reloads
 * when the current-user broadcast arrives or when a login started here returns RESULT_OK. The same
 * button opens login or a sign-out confirmation, and another button asks the launcher to add a
 * card shortcut.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draneria.spg.LoginActivity;
import com.draneria.spg.MyAccountActivity;
import com.draneria.spg.account.MySPGCardActivity;
import com.draneria.spg.R;
import com.draneria.spg.settings.activity.SettingsActivity;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.service.LoginService;
import com.draneria.spg.tools.UserTools;

import java.util.Locale;

public class DrawerMemberAccountFragment extends BaseFragment implements
		UserTools.LoadMemberAccountInfoTaskReceiver,
		AlertDialogFragment.OnDialogButtonClickListener {

	/**
	 * Passed to startActivityForResult and matched in onActivityResult, so only results from the
	 * login started here cause a refresh.
	 */
	private static final int REQUEST_ID_LOGIN = 2;

	/**
	 * The same tag is used to show the dialog and to recognise it in handlePositiveClick.
	 */
	private final String ALERT_DIALOG_FRAGMENT_TAG_SIGN_OUT = "sign_out";

	private TextView mTVMemberNumber;
	private TextView mTVMemberName;
	private TextView mTVLevel;
	private TextView mTVPoints;
	private TextView mTVStays;
	private TextView mTVNights;
	private TextView mTVRemainingStays;

	private Button mBtnAccount;
	private Button mBtnActivity;
	private Button mBtnMyCard;
	private Button mBtnSignIn;
	private Button mBtnSettings;

	private View mLayoutLeft;

	private View mLayoutRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.drawer_member_account,
				null);

		mLayoutLeft = fragmentView.findViewById(R.id.drawer_list_container_left);
		mLayoutRight = fragmentView.findViewById(R.id.drawer_list_container_right);

		mTVMemberName = (TextView) fragmentView.findViewById(R.id.txtName);
		mTVMemberNumber = (TextView) fragmentView.findViewById(R.id.txtMemberNumber);
		mTVLevel = (TextView) fragmentView.findViewById(R.id.txtLevel);
		mTVPoints = (TextView) fragmentView.findViewById(R.id.txtPoints);
		mTVStays = (TextView) fragmentView.findViewById(R.id.txtStays);
		mTVNights = (TextView) fragmentView.findViewById(R.id.txtNights);
		mTVRemainingStays = (TextView) fragmentView.findViewById(R.id.txtRemainingStays);

		mBtnAccount = (Button) fragmentView.findViewById(R.id.btnMyAccount);
		mBtnActivity = (Button) fragmentView.findViewById(R.id.btnActivity);
		mBtnMyCard = (Button) fragmentView.findViewById(R.id.btnMyCard);
		mBtnSignIn = (Button) fragmentView.findViewById(R.id.btnSignIn);
		mBtnSettings = (Button) fragmentView.findViewById(R.id.btnSettings);

		mBtnAccount.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAccountClick();
			}
		});
		mBtnActivity.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActivityClick();
			}
		});
		mBtnMyCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSPGCardShortcutToHome();
			}
		});
		mBtnSignIn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSignOutClick();
			}
		});
		mBtnSettings.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSettingsClick();
			}
		});

		// Visibility is set from the stored user id before any details are loaded, so the
		// signed-out layout never shows blank member fields.
		setupFragment();

		// Registered once per view; onDestroyView unregisters it, so the two calls must stay
		// paired.
		registerLocalUserUpdateReceiver();

		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mLocalUserUpdateReceiver);
		super.onDestroyView();
	}

	private void registerLocalUserUpdateReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);

		// From Android 13, RECEIVER_NOT_EXPORTED stops other apps from delivering to this
		// receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mLocalUserUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mLocalUserUpdateReceiver, intentFilter);
		}
	}

	BroadcastReceiver mLocalUserUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Visibility is reapplied before the reload, so a signed-out user sees the sign-in
			// state even if the load returns nothing.
			setupFragment();
			loadMemberAccountInfo();
		}
	};
	
	private void setupFragment() {
		final FragmentActivity activity = getActivity();
		// A null activity or an empty user id counts as signed out. For example, after sign-out
		// the id is empty, the layouts go GONE and the button reads sign in.
		if ( activity != null && !TextUtils.isEmpty(UserTools.getUserId(activity.getApplicationContext()))) {
			mLayoutLeft.setVisibility(View.VISIBLE);
			mLayoutRight.setVisibility(View.VISIBLE);

			mBtnAccount.setVisibility(View.VISIBLE);
			mBtnActivity.setVisibility(View.VISIBLE);
			mBtnMyCard.setVisibility(View.VISIBLE);
			mBtnSignIn.setText(R.string.drawer_sign_out);

			mScreenName = "MySPGAccount";
		} else {
			mLayoutLeft.setVisibility(View.GONE);
			mLayoutRight.setVisibility(View.GONE);

			mBtnAccount.setVisibility(View.GONE);
			mBtnActivity.setVisibility(View.GONE);
			mBtnMyCard.setVisibility(View.GONE);
			mBtnSignIn.setText(R.string.drawer_sign_in);

			mScreenName = "AccessYourAccount";
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loading starts only here, after the activity exists, because loadComplete needs it to
		// format its strings.
		loadMemberAccountInfo();
	}

	protected void onAccountClick() {
		startActivity(new Intent(getActivity(), MyAccountActivity.class));
	}

	protected void onActivityClick() {
		startActivity(new Intent(getActivity(), MySPGCardActivity.class));
	}

	protected void onSettingsClick() {
		startActivity(new Intent(getActivity(), SettingsActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login leaves the panel as it was.
		if (requestCode == REQUEST_ID_LOGIN && resultCode == Activity.RESULT_OK) {
			setupFragment();
			loadMemberAccountInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadMemberAccountInfo() {
		// A new task is built on every call because an AsyncTask can run only once.
		UserTools.LoadMemberAccountInfoTask task = new UserTools.LoadMemberAccountInfoTask();
		task.execute(new UserTools.LoadMemberAccountInfoTaskReceiver[] { this });
	}

	@Override
	public void loadComplete(UserInfo result) {
		FragmentActivity activity = getActivity();

		// A result arriving after the fragment has detached is dropped.
		if (activity != null) {
			// A missing user or an empty membership number hides both layouts, while the buttons
			// keep the state set by setupFragment.
			if (result == null || TextUtils.isEmpty(result.getMembershipNumber())) {
				mLayoutLeft.setVisibility(View.GONE);
				mLayoutRight.setVisibility(View.GONE);
			} else {
				mLayoutLeft.setVisibility(View.VISIBLE);
				mLayoutRight.setVisibility(View.VISIBLE);

				mTVMemberName.setText(result.getMemberName(activity));
				mTVMemberNumber.setText(result.getMembershipNumber());
				// The level title is upper-cased using the device's default locale.
				mTVLevel.setText(result.getLevelTitle(activity).toUpperCase(Locale.getDefault()));
				// These strings are passed through Html.fromHtml, so the TextViews show their
				// markup as formatting.
				mTVPoints.setText(Html.fromHtml(result.getPointsString(activity)));
				mTVStays.setText(Html.fromHtml(result.getStaysYTDString(activity)));
				mTVNights.setText(Html.fromHtml(result.getNightsYTDString(activity)));
				mTVRemainingStays.setText(Html.fromHtml(result.getRemainingStaysString(activity)));
				// The remaining-stays line is shown only when the member has a next level to
				// reach.
				mTVRemainingStays.setVisibility(result.getNextLevel() != null
						? View.VISIBLE
						: View.GONE);
			}
		}
	}

	/**
	 * Returns the hosting activity, which is null while the fragment is detached.
	 */
	@Override
	public Context getContext() {
		return getActivity();
	}

	protected void onSignOutClick() {
		// With no stored user id, the button starts login for a result. Otherwise it asks for
		// confirmation before signing out.
		if (TextUtils.isEmpty(UserTools.getUserId(getActivity().getApplicationContext()))) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, REQUEST_ID_LOGIN);
		} else {
			final AlertDialogFragment newFragment = AlertDialogFragment.newInstance(getString(R.string.settings_sign_out),
					getString(R.string.settings_sign_out_message), getId());
			newFragment.show(getFragmentManager(), ALERT_DIALOG_FRAGMENT_TAG_SIGN_OUT);
		}
	}

	@Override
	public void handlePositiveClick(String dialogFragmentTag) {
		// Other dialog tags are ignored, so only the sign-out dialog signs the user out.
		if (ALERT_DIALOG_FRAGMENT_TAG_SIGN_OUT.equals(dialogFragmentTag)) {
			UserTools.signOut(getActivity().getApplicationContext());
		}
	}

	@Override
	public void handleNegativeClick(String dialogFragmentTag) {
	}

	/**
	 * The shortcut opens the card activity with ACTION_MAIN, and its name and icon travel as
	 * extras in a launcher install broadcast.
	 */
	private void addSPGCardShortcutToHome() {
        Intent shortcutIntent = new Intent(getActivity().getApplicationContext(), MySPGCardActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_spg_card));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), R.drawable.icon));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getActivity().getApplicationContext().sendBroadcast(addIntent);
        // sendBroadcast reports no result, so the toast appears as soon as the request is sent.
        Toast.makeText(getActivity(), R.string.drawer_shortcut_added, Toast.LENGTH_LONG).show();
    }
}
