/*
 * Shows a keyless-registration status header above a list of keys, invitations and program
 * information entries. onResume restarts a cursor loader over reservations that check out later
 * than one day ago. onLoadFinished keeps the eligible ones in mKeylessReservations and calls
 * checkMci, which registers a local broadcast receiver for state changes, asks MciManager for the
 * registration status and requests the program information list. When that list arrives through
 * onReceiveProgramInformationList, a fresh MciListAdapter is built from the information, the
 * manager's assigned keys and the filtered reservations. updateRegistrationInfo then chooses which
 * header sub-layouts are visible from the state string, and the broadcast receiver calls it again
 * on every state change.
 */
package com.draneria.spg.mci;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlator.brag.tools.NetworkTools;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.misc.SPGPreferences;
import com.draneria.spg.misc.SettingsActivity;
import com.draneria.spg.model.MciKey;
import com.draneria.spg.model.MciProgramInformation;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.LittleBigDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the program information list through MciToolsCallbacks and the reservation cursor
 * through LoaderCallbacks; the list adapter is only built once both have arrived, in that order.
 */
public class MciRegisterFragment extends BaseFragment implements MciTools.MciToolsCallbacks,
																 LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Row holders keep references to a row's views plus its current item; getView assigns the item
	 * and then calls present to push it into the views.
	 */
	interface Holder {
		void present(View convertView);
	}

	/**
	 * Loader id used both to start the loader in onResume and to dispatch in onCreateLoader and
	 * onLoadFinished.
	 */
	private static final int LOADER_STAYS = 100;

	public static final Logger log = LoggerFactory.getLogger(MciRegisterFragment.class);

	private MciListAdapter mAdapter;
	private ListView mListView;
	private View mErrorView;
	private View mHeaderView;

	private ViewGroup mGenericInfoLayout;
	private TextView mGenericTitle;
	private TextView mGenericMessage;
	private ViewGroup mButtonViewGroup;
	private Button mRegisterButton;
	private ViewGroup mRegisteringLayout;

	private ViewGroup mLoadingContainer;
	private TextView mLoadingText;

	private ViewGroup mDeviceRegisteredLayout;
	private TextView mDeviceRegisteredTitle;
	private TextView mDeviceRegisteredDescription;

	private ProgressBar mProgressBar;

	private View mPlayServicesHint;

	/**
	 * Guards onLoadFinished so that only the first cursor delivered after each onResume is parsed;
	 * later deliveries for the same loader are ignored until onResume resets it.
	 */
	private boolean mHasAlreadyLoaded;

	/**
	 * Null until the program information callback succeeds; the "N" branch of
	 * updateRegistrationInfo reads its description and link text.
	 */
	private MciProgramInformation mProgramInfo;

	// this is used for retaining the position of the scroll view when
	// you move in and out of the fragment
	int mIndex;
	/**
	 * Pixel offset of the first visible row from the top of the list, paired with mIndex for
	 * setSelectionFromTop.
	 */
	int mTop;

	// this is the database info we need to visually build the lists of keyless reservations and invitations
	private ArrayList<UserReservation> mKeylessReservations = new ArrayList<UserReservation>();

	/**
	 * Reacts only to the state-changed action and passes its "lb_state" extra straight to
	 * updateRegistrationInfo; registered in checkMci and unregistered in onDestroy.
	 */
	private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("com.draneria.spg.onstatechanged".equalsIgnoreCase(intent.getAction())) {
				String state = intent.getStringExtra("lb_state");

				updateRegistrationInfo(state);
			}
		}
	};

	/**
	 * Fragments are recreated by the framework through a public no-argument constructor, so none
	 * of the setup happens here.
	 */
	public MciRegisterFragment() {
	}

	public static Fragment newInstance() {
		return new MciRegisterFragment();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Not attached to the container here; the framework adds the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_mci_info, container, false);

		mListView = (ListView) rootView.findViewById(R.id.mci_register_listview);

		// Inflated with the list as parent only for layout parameters; it is added as the list
		// header in onActivityCreated.
		mHeaderView = inflater.inflate(R.layout.include_mci_register, mListView, false);

		// generic stuff
		mGenericTitle = (TextView) mHeaderView.findViewById(R.id.mci_register_generic_title);
		mGenericMessage = (TextView) mHeaderView.findViewById(R.id.mci_register_generic_message);
		mButtonViewGroup = (ViewGroup) mHeaderView.findViewById(R.id.mci_button_viewgroup);
		mRegisterButton = (Button) mHeaderView.findViewById(R.id.button_register);
		mRegisteringLayout = (ViewGroup) mHeaderView.findViewById(R.id.mci_registering_container);

		mGenericInfoLayout = (ViewGroup) mHeaderView.findViewById(R.id.mci_generic_info_layout);
		mDeviceRegisteredLayout = (ViewGroup) mHeaderView.findViewById(R.id.mci_registered_layout);
		mDeviceRegisteredTitle = (TextView) mHeaderView.findViewById(R.id.mci_device_registered_title);
		mDeviceRegisteredDescription = (TextView) mHeaderView.findViewById(R.id.mci_device_registered_description);

		// loading indicator shown while checking the registration status
		mLoadingContainer = (ViewGroup) mHeaderView.findViewById(R.id.loading_container);
		mLoadingText = (TextView) mHeaderView.findViewById(R.id.mci_loading_title);

		mPlayServicesHint = mHeaderView.findViewById(R.id.mci_play_update_hint);

		// The error view and progress bar sit in the root layout rather than the header, so they
		// stay visible when the list itself is hidden by showErrorView.
		mErrorView = rootView.findViewById(R.id.mci_register_error_view);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.mci_register_progressbar);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is only set later in onReceiveProgramInformationList, so the header is
		// already in place before any adapter is attached.
		mListView.addHeaderView(mHeaderView);
	}

	@Override
	public void onResume() {
		final Context context = getActivity();

		if (context != null) {
			// "mciCapable" needs both BLE hardware and API 18 or later; a BLE device on API 17
			// reports "false".
			boolean bluetoothSystemFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
			boolean apiCheck = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
			OmnitureAnalyticsHelper.setVariable("mciCapable", String.valueOf(bluetoothSystemFeature && apiCheck), true);
			OmnitureAnalyticsHelper.setVariable("mciAllowed", String.valueOf(MciTools.canWeMci(context, true)), true);
		}

		super.onResume();

		// Refresh our reservation set from the database before reloading the UI
		mHasAlreadyLoaded = false;
		// restartLoader discards any earlier loader and queries again, and the flag reset above
		// lets that new delivery through onLoadFinished.
		getLoaderManager().restartLoader(LOADER_STAYS, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Stays null for any id other than LOADER_STAYS.
		CursorLoader loader = null;

		switch (id) {
			case LOADER_STAYS:
				// only reservations checking out after this time yesterday
				Uri uri = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;
				String[] projection = DraneriaDBHelper.UserInfoDB.ReservationTable.DEFAULT_PROJECTION;
				String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_OUT_MILLIS + " > ?";
				// Cutoff is the current UTC instant minus one day, in epoch millis, passed as a
				// string argument; a reservation checking out 23 hours from now passes, one that
				// checked out 25 hours ago does not.
				String utc = String.valueOf(new DateTime(DateTimeZone.UTC).minusDays(1).getMillis());
				String[] selectionArgs = new String[]{utc};

				// No sort order is given, so rows arrive in the provider's default order and the
				// key lists follow it.
				loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, null);
				break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case LOADER_STAYS:
				// A null cursor leaves the flag unset, so a later non-null delivery is still
				// processed.
				if (!mHasAlreadyLoaded && (data != null)) {
					mHasAlreadyLoaded = true;

					// Go through the reservation set and keep the ones eligible for the mci UI
					mKeylessReservations.clear();

					while (data.moveToNext()) {
						UserReservation reservation = new UserReservation(data);
						// The device-registration check is made for every row; when it is false
						// nothing is kept, and no key or invitation can later match a reservation.
						if (MciTools.isDeviceMciRegistered() &&
								(MciTools.reservationIsMciEligible(reservation.getMciStatus()) && !reservation.isExpired())) {
							mKeylessReservations.add(reservation);
						}
					}

					// checkMci runs once per load, after the reservation list is complete, because
					// the adapter it leads to reads that list.
					checkMci();
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Registering the receiver before asking for the status lets a state-change broadcast that
	 * follows the request reach updateRegistrationInfo.
	 */
	public void checkMci() {
		final Context context = getActivity();

		if (MciTools.canWeMci(getActivity(), true)) {
			// theoretically, we can MCI (good as far as we can tell right now)
			LocalBroadcastManager.getInstance(context).unregisterReceiver(mLocalBroadcastReceiver);
			LocalBroadcastManager.getInstance(context).registerReceiver(mLocalBroadcastReceiver,
					new IntentFilter("com.draneria.spg.onstatechanged"));

			MciManager.getInstance().getRegistrationStatus();

			// Draws the manager's current state at once instead of waiting for a broadcast.
			updateRegistrationInfo(MciManager.getInstance().getState());

		} else {
			// we cannot MCI, update UI accordingly
			MciManager.getInstance().setState("MciNotSupported");
		}

		// one way or another, we need our information list for the below listview loading
		MciTools.fetchProgramInformationList(context, this);

		if (mListView != null) {
			// Restores the position saved in onPause; before any pause both values are 0, which
			// scrolls to the top.
			mListView.setSelectionFromTop(mIndex, mTop);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// the receiver is only registered when MCI is possible
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		if (MciTools.canWeMci(getActivity(), true)) {
			MciManager.getInstance().setRegisteredDevicesCallbacks(null);
		}

		// Records the first visible row and its top offset; with no child shown, the offset falls
		// back to 0.
		mIndex = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		mTop = (v == null) ? 0 : (v.getTop());
	}

	/**
	 * Without a connection only an error dialog appears; otherwise the registration dialog is
	 * shown, the registered devices are requested and an analytics event is sent.
	 */
	private void onRegisterClick() {
		if (!NetworkTools.isNetworkConnected(getActivity())) {
			AlertDialogFragment.newInstance(getString(R.string.error_internet_connection),
					getString(R.string.error_internet_connection_missing))
					.show(getFragmentManager(), "NetworkErrorDialog");
		} else {
			MciRegisterDialogFragment.newInstance().show(getFragmentManager(), "RegisterDialog");
			MciManager.getInstance().getRegisteredDevices();

			MParticleHelper.onRegisterKeylessDevice();
		}
	}

	/**
	 * Branches are checked in priority order and exactly one runs: unsupported or ineligible
	 * device, then signed-out user, then a device registered to someone else, then the state
	 * string (N, failed or limbo, pending, Y, checking, anything else). For example, "P" with a
	 * recent failure falls into the failure branch because the limbo check precedes the pending
	 * branch.
	 */
	private void updateRegistrationInfo(final String registrationState) {

		// the views may not have been created yet
		if (mListView == null) {
			log.error("mListView is null. abort");
			return;
		}

		MciTools.DeviceEligibilityEnum eligibilityEnum = MciTools.isDeviceMciCapable(getActivity(), true);
		// Hidden by default; only the "Y" branch with GPS_PROBLEM eligibility shows it again.
		mPlayServicesHint.setVisibility(View.GONE);

		if (registrationState.equalsIgnoreCase("MciNotSupported") ||
				(eligibilityEnum == MciTools.DeviceEligibilityEnum.NO)) {

			mGenericInfoLayout.setVisibility(View.VISIBLE);
			mGenericTitle.setText(getString(R.string.mci_device_not_supported_title_copy));
			mGenericMessage.setText(getString(R.string.mci_device_not_supported_message_copy));

			mButtonViewGroup.setVisibility(View.GONE);
			mRegisterButton.setVisibility(View.GONE);

			mLoadingContainer.setVisibility(View.GONE);
			mRegisteringLayout.setVisibility(View.GONE);
			mDeviceRegisteredLayout.setVisibility(View.GONE);


		} else if (TextUtils.isEmpty(UserTools.getUserId(getActivity()))) {

			mLoadingContainer.setVisibility(View.GONE);
			mRegisteringLayout.setVisibility(View.GONE);
			mGenericInfoLayout.setVisibility(View.VISIBLE);
			mGenericMessage.setVisibility(View.VISIBLE);
			mButtonViewGroup.setVisibility(View.VISIBLE);
			mRegisterButton.setVisibility(View.VISIBLE);

			mGenericTitle.setText(getString(R.string.mci_must_login_title));
			mGenericMessage.setText(getString(R.string.mci_must_login_message));

			mRegisterButton.setText(getString(R.string.mci_signin_to_your_spgaccount));
			mRegisterButton.setEnabled(true);
			mRegisterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(LoginActivity.createIntent(getActivity(), 0));
				}
			});

			mDeviceRegisteredLayout.setVisibility(View.GONE);

		} else if (MciTools.DeviceEligibilityEnum.THIS_DEVICE_IS_REGISTERED_TO_SOMEONE_ELSE == eligibilityEnum) {

			mLoadingContainer.setVisibility(View.GONE);
			mRegisteringLayout.setVisibility(View.GONE);

			mGenericInfoLayout.setVisibility(View.GONE);

			mButtonViewGroup.setVisibility(View.GONE);
			mRegisterButton.setVisibility(View.GONE);

			mDeviceRegisteredLayout.setVisibility(View.VISIBLE);
			mDeviceRegisteredTitle.setText(getString(R.string.mci_device_registered_to_another_user_text));
			mDeviceRegisteredDescription.setVisibility(View.GONE);
			// The button is hidden in this branch, so this text and the disabled state only matter
			// if a later branch shows it without resetting them.
			mRegisterButton.setText(getString(R.string.mci_drawer_go_spg_keyless));
			mRegisterButton.setEnabled(false);

		} else if (registrationState.equalsIgnoreCase("N")) {

			mLoadingContainer.setVisibility(View.GONE);
			mRegisteringLayout.setVisibility(View.GONE);
			mGenericInfoLayout.setVisibility(View.VISIBLE);

			// If program information has not arrived yet, the message keeps whatever text it
			// already had and the button falls back to the string resource below.
			if (mProgramInfo != null) {
				mGenericMessage.setVisibility(View.VISIBLE);
				mGenericMessage.setText(Html.fromHtml(MciTools.makeHtmlFriendlyTextViewText(mProgramInfo.description, true)));
			}
			mGenericTitle.setVisibility(View.GONE);

			mButtonViewGroup.setVisibility(View.VISIBLE);
			mRegisterButton.setVisibility(View.VISIBLE);
			mRegisterButton.setEnabled(true);

			if (mProgramInfo != null) {
				mRegisterButton.setText(mProgramInfo.linkCopy);
			} else {
				mRegisterButton.setText(getString(R.string.mci_drawer_go_spg_keyless));
			}

			mRegisterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRegisterClick();
				}
			});

			mDeviceRegisteredLayout.setVisibility(View.GONE);

		} else if (wereSittingInLimbo(registrationState) || "F".equalsIgnoreCase(registrationState)) {

			mLoadingContainer.setVisibility(View.GONE);
			mRegisteringLayout.setVisibility(View.GONE);
			mGenericInfoLayout.setVisibility(View.VISIBLE);

			mGenericTitle.setText(getString(R.string.mci_register_failed_try_again_later_title));
			String errorMessage = MciManager.getInstance().getRegistrationError();
			mGenericMessage.setText(errorMessage);
			mGenericMessage.setVisibility(View.VISIBLE);

			mButtonViewGroup.setVisibility(View.GONE);
			mRegisterButton.setVisibility(View.GONE);

			mDeviceRegisteredLayout.setVisibility(View.GONE);

		} else if (registrationState.equalsIgnoreCase("P") || "RETRYING".equals(registrationState)) {

			mLoadingContainer.setVisibility(View.GONE);
			mRegisteringLayout.setVisibility(View.VISIBLE);

			mGenericInfoLayout.setVisibility(View.GONE);

			mButtonViewGroup.setVisibility(View.GONE);
			mRegisterButton.setVisibility(View.GONE);

			mDeviceRegisteredLayout.setVisibility(View.GONE);

		} else if (registrationState.equalsIgnoreCase("Y")) {

			mLoadingContainer.setVisibility(View.GONE);
			mRegisteringLayout.setVisibility(View.GONE);

			mGenericInfoLayout.setVisibility(View.GONE);

			mButtonViewGroup.setVisibility(View.GONE);
			mRegisterButton.setVisibility(View.GONE);

			mDeviceRegisteredLayout.setVisibility(View.VISIBLE);
			mDeviceRegisteredTitle.setText(getString(R.string.mci_device_currently_registered));
			mDeviceRegisteredDescription.setVisibility(View.VISIBLE);
			mDeviceRegisteredDescription.setText(MciTools.localizeDeviceName(getActivity(), MciManager.getInstance().getDevice().getDeviceName()));

			// Asks the manager for the assigned keys; the returned list is not used in this
			// branch.
			MciManager.getInstance().getAssignedKeys();

			// In this case the hidden button is reused as a link that opens a store listing
			// through ACTION_VIEW, with the update hint shown beside it.
			if (eligibilityEnum == MciTools.DeviceEligibilityEnum.GPS_PROBLEM) {

				mButtonViewGroup.setVisibility(View.VISIBLE);
				mRegisterButton.setVisibility(View.VISIBLE);
				mPlayServicesHint.setVisibility(View.VISIBLE);
				mRegisterButton.setText(getString(R.string.mci_play_store_button_link));
				mRegisterButton.setEnabled(true);

				mRegisterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
					}
				});

			}

		} else if (registrationState.equalsIgnoreCase("MciCheckingStatus")) {

			mLoadingContainer.setVisibility(View.VISIBLE);
			mGenericInfoLayout.setVisibility(View.GONE);

			mButtonViewGroup.setVisibility(View.GONE);
			mRegisterButton.setVisibility(View.GONE);

			mLoadingText.setText(getString(R.string.mci_getting_status));

			mDeviceRegisteredLayout.setVisibility(View.GONE);

		} else {
			// unknown case
			log.warn("Unknown mci status " + registrationState);

			// show the form so they can submit to try again
			mDeviceRegisteredLayout.setVisibility(View.GONE);

			mLoadingContainer.setVisibility(View.GONE);
			mRegisteringLayout.setVisibility(View.GONE);

			mGenericInfoLayout.setVisibility(View.VISIBLE);
			mGenericTitle.setText(getString(R.string.mci_register_failed_try_again_later_title));
			mGenericMessage.setVisibility(View.VISIBLE);

			mButtonViewGroup.setVisibility(View.VISIBLE);
			mRegisterButton.setVisibility(View.VISIBLE);

			String errorMessage = MciManager.getInstance().getRegistrationError();
			// Null or empty error text falls back to the generic failure message.
			if (TextUtils.isEmpty(errorMessage)) {
				errorMessage = getString(R.string.mci_register_failed_text);
			}
			mGenericMessage.setText(errorMessage);

			mRegisterButton.setText(getString(R.string.mci_retry_registration_button));
			mRegisterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRegisterClick();
				}
			});
			mRegisterButton.setEnabled(true);
		}
	}

	/**
	 * Returns true only for "P" when the stored failure time is less than 60 days old. A failure
	 * 10 days ago gives 864,000,000 ms, under the 5,184,000,000 ms limit, so true; with no stored
	 * failure the default 0 makes the difference the full epoch time, so false. Every true result
	 * also logs an out-of-sync event.
	 */
	private boolean wereSittingInLimbo(String registrationState) {
		// a pending ("P") state counts as failed when a registration failure was recorded
		// within the last 60 days

		boolean inMyOpinion = false;

		SharedPreferences prefs = getActivity().getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		long timeOfLastFailure = prefs.getLong("timeOfLastRegistrationFailure", 0);
		long timeNow = new DateTime().getMillis();

		if ("P".equalsIgnoreCase(registrationState) &&
				(timeNow - timeOfLastFailure) < TimeUnit.DAYS.toMillis(60)) {

			inMyOpinion = true;

			String source = "Draneria says we're STATUS_PENDING \"P\", but AssaAbloy says we've failed";
			MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_OUT_OF_SYNC, source);
		}

		return inMyOpinion;
	}

	/**
	 * The adapter gets an empty information list, so its constructor adds no FAQ or settings
	 * entries and the info section is left out; the list is then hidden anyway.
	 */
	private void showErrorView() {
		// we only show one error view regardless of where the error came from
		mListView.setAdapter(new MciListAdapter(getActivity(), new ArrayList<MciProgramInformation>(),
				MciManager.getInstance().getAssignedKeys(), mKeylessReservations)); // fill with nothing

		mListView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onReceiveProgramInformationList(ArrayList<MciProgramInformation> informationList, MciProgramInformation programInfo) {
		// Hidden for both outcomes, before the context check.
		mProgressBar.setVisibility(View.GONE);

		final Context context = getActivity();
		// A null activity means the fragment is detached, and the result is dropped.
		if (context != null) {

			// A null list marks a failed fetch; an empty but non-null list still builds the normal
			// adapter.
			if (informationList == null) {
				showErrorView();

			} else {

				// we have a good return, clear out the error view
				mErrorView.setVisibility(View.GONE);
				mProgramInfo = programInfo;

				ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
				if (mProgramInfo != null && actionBar != null) {
					// The title is upper-cased using the default locale.
					actionBar.setTitle(mProgramInfo.title.toUpperCase());
				}

				// The constructor edits informationList in place, removing hidden and FAQ entries
				// and inserting the synthetic FAQ and settings entries.
				mAdapter = new MciListAdapter(getActivity(), informationList,
						MciManager.getInstance().getAssignedKeys(), mKeylessReservations);

				// complete reset of listview
				mListView.setAdapter(null);
				// Clearing the adapter first forces the list to drop all recycled rows built by
				// the previous adapter.
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(mAdapter);

				// Runs after mProgramInfo is set, so the "N" branch can use the new description
				// and link text.
				updateRegistrationInfo(MciManager.getInstance().getState());
			}
		}
	}

	/**
	 * Flattens invitations, keys and program information into one typed row list, and handles row
	 * taps by looking at the holder stored in each row's tag.
	 */
	private class MciListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		/**
		 * The item is a String for header and empty-message rows, an MciKey for key rows and an
		 * MciProgramInformation for info rows; getView and getItemId cast it according to type.
		 */
		private class ItemWrapper {
			public ItemWrapper(int type, Object item) {
				this.type = type;
				this.item = item;
			}

			int type;
			Object item;
		}

		/**
		 * Builds the rows in a fixed order of invitations, keys, then info. With 0 invitations, 2
		 * keys and 3 infos this gives header, empty message, header, key, key, header and three
		 * info rows, 9 in all.
		 */
		private class Items {
			private final String mInvitationsHeader = getString(R.string.keyless_my_invitations);
			private final String mKeysHeader = getString(R.string.keyless_my_keys);
			private final String mInfosHeader = getString(R.string.mci_info_header);
			private final String mNoInvitations = getString(R.string.keyless_no_invitations_message);
			private final String mNoKeys = getString(R.string.keyless_no_keys);

			private List<MciKey> mInvitations;
			private List<MciKey> mKeys;
			private List<MciProgramInformation> mInfos;

			public Items(List<MciKey> invitations, List<MciKey> keys, List<MciProgramInformation> infos) {
				// Shallow copies, so the caller's lists are not changed by this class.
				mInvitations = new ArrayList<>(invitations);
				mKeys = new ArrayList<>(keys);
				mInfos = new ArrayList<>(infos);
			}

			public List<ItemWrapper> getItems() {
				List<ItemWrapper> items = new ArrayList<>();

				items.addAll(getInvitationsSection());
				items.addAll(getKeysSection());
				items.addAll(getInfoSection());

				return items;
			}

			private List<ItemWrapper> getInvitationsSection() {
				final List<ItemWrapper> invitations = new ArrayList<>();

				invitations.add(new ItemWrapper(TYPE_HEADER, mInvitationsHeader));
				// Invitations and keys always get a header, plus an empty-message row when there
				// is nothing to list.
				if (mInvitations.isEmpty()) {
					invitations.add(new ItemWrapper(TYPE_NO_KEYS, mNoInvitations));
				} else {
					for (MciKey invitation : mInvitations) {
						invitations.add(new ItemWrapper(TYPE_KEY, invitation));
					}
				}

				return invitations;
			}

			private List<ItemWrapper> getKeysSection() {
				final List<ItemWrapper> keys = new ArrayList<>();

				keys.add(new ItemWrapper(TYPE_HEADER, mKeysHeader));
				if (mKeys.isEmpty()) {
					keys.add(new ItemWrapper(TYPE_NO_KEYS, mNoKeys));
				} else {
					for (MciKey invitation : mKeys) {
						keys.add(new ItemWrapper(TYPE_KEY, invitation));
					}
				}

				return keys;
			}

			private List<ItemWrapper> getInfoSection() {
				final List<ItemWrapper> infos = new ArrayList<>();

				// Unlike the other sections, an empty info list produces no rows at all, not even
				// a header.
				if (!mInfos.isEmpty()) {
					infos.add(new ItemWrapper(TYPE_HEADER, mInfosHeader));
					for (MciProgramInformation info : mInfos) {
						infos.add(new ItemWrapper(TYPE_INFO, info));
					}
				}

				return infos;

			}
		}

		Context mContext;
		List<ItemWrapper> mItems;
		private static final int TYPE_KEY = 1;
		private static final int TYPE_HEADER = 0;
		private static final int TYPE_NO_KEYS = 2;
		private static final int TYPE_INFO = 3;
		/**
		 * Must stay equal to the number of type values 0 to 3, because getItemViewType returns
		 * them and the list uses them as recycling bins.
		 */
		private static final int HOW_MANY_TYPES = 4;
		ArrayList<UserReservation> mKeylessReservations;
		private final ArrayList<MciProgramInformation> faqArrayList;


		public MciListAdapter(Context context, ArrayList<MciProgramInformation> programInformationList,
							  ArrayList<MciKey> keys, ArrayList<UserReservation> reservations) {

			mContext = context;

			/**
			 * Here we split the program information responses into groups.
			 * Right now we are only filtering them into "FAQ"
			 */

			MciProgramInformation faqItem = new MciProgramInformation("SPGKeyless-FakeCID-FAQ",  getString(R.string.faq));
			MciProgramInformation spgKeylessSettingsItem = new MciProgramInformation("SPGKeyless-FakeCID-SETTINGS", getString(R.string.mci_spgkeyless_settings));

			// Content ids moved out of the main list into the FAQ group, which opens from the
			// synthetic FAQ entry.
			String faqItems[] = new String[]{ "SPGKeyless-Trouble", "SPGKeyless-Notifications", "SPGKeyless-WIMPGSOL", "SPGKeyless-Video", "SPGKeyless-Unlocked" };

			ArrayList<String> faqProgramInformation = new ArrayList<String>(Arrays.asList(faqItems));

			faqArrayList = new ArrayList<MciProgramInformation>();

			// A null or empty list skips the whole grouping, so no synthetic FAQ or settings entry
			// is added.
			if (programInformationList != null && programInformationList.size() > 0) {
				// if the program information list has contents, let's parse them
				Iterator<MciProgramInformation> iterator = programInformationList.iterator();
				while (iterator.hasNext()) {
					MciProgramInformation programInformation = iterator.next();

					// there are a few CIDs that we don't want to show in the UI
					if ("SPGKeyless-Register".equalsIgnoreCase(programInformation.contentId)) {
						iterator.remove();
					}

					// if the programInfo is in our faq contingent, move to the faq list
					if (faqProgramInformation.contains(programInformation.contentId)) {
						faqArrayList.add(programInformation);
					}

					if ("SPGKeyless-Unregister".equals(programInformation.contentId)) {
						iterator.remove();
					}
				}

				programInformationList.removeAll(faqArrayList);
				// The FAQ entry goes at index 2 or at the end of a shorter list, and settings is
				// always last. Five entries with two FAQ ids leave three, so the result is a, b,
				// FAQ, c, settings.
				programInformationList.add(Math.min(2, programInformationList.size()), faqItem);
				programInformationList.add(spgKeylessSettingsItem);
			}

			mKeylessReservations = reservations;

			// A key counts as active when its reservation is among the filtered reservations and
			// not expired; initFromReservation fills the key from that reservation.
			List<MciKey> activeKeys = new ArrayList<>();
			for (MciKey key : keys) {
				UserReservation reservation = findReservationById(key.getResId());
				if (reservation != null && !reservation.isExpired()) {
					key.initFromReservation(reservation);
					activeKeys.add(key);
				}
			}

			// For each key only the first reservation with a matching confirmation number is
			// examined. If its UI state is one of the four invitation states, the key moves from
			// the active list to the invitations.
			List<MciKey> invitations = new ArrayList<>();
			for (MciKey key : keys) {
				for (UserReservation reservation : mKeylessReservations) {
					if (TextUtils.equals(key.getResId(), reservation.getConfirmationNumber())) {
						key.initFromReservation(reservation);
						switch (MciTools.getMciUiState(reservation)) {
							case OPTIN_CODE_G_INVITATION_SENT:
							case CODE_N_ELIGIBLE_FOR_INVITATION:
							case CODE_R_ALREADY_OPTED_IN:
							case OPTIN_COMPLETE_CODE_P_OR_R_I_GUESS:
								invitations.add(key);
								activeKeys.remove(key);
								break;
						}
						break;
					}
				}
			}

			mItems = new Items(invitations, activeKeys, programInformationList).getItems();
		}

		@Override
		public int getViewTypeCount() {
			return HOW_MANY_TYPES;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions past the end report the header type instead of throwing.
			return position < mItems.size() ? mItems.get(position).type: TYPE_HEADER;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			Holder holder = null;

			// New rows are inflated and given a holder for their type. Recycled rows come back
			// with a view of the same type, so their tagged holder only needs the new item
			// assigned.
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(mContext);
				switch (getItemViewType(position)) {
					case TYPE_HEADER:
						convertView = inflater.inflate(R.layout.mci_item_header, parent, false);
						holder = new HeaderHolder();
						((HeaderHolder) holder).headerText = (String) getItem(position);
						((HeaderHolder) holder).title = (TextView) convertView.findViewById(R.id.mci_header_title);
						break;
					case TYPE_KEY:
						convertView = inflater.inflate(R.layout.mci_item_key, parent, false);
						holder = new KeyHolder();
						((KeyHolder) holder).key = (MciKey) getItem(position);
						((KeyHolder) holder).property = (TextView) convertView.findViewById(R.id.mci_key_property_name);
						((KeyHolder) holder).status = (TextView) convertView.findViewById(R.id.mci_key_status);
						((KeyHolder) holder).startDate = (LittleBigDate) convertView.findViewById(R.id.mci_key_date_start);
						((KeyHolder) holder).endDate = (LittleBigDate) convertView.findViewById(R.id.mci_key_date_end);
						((KeyHolder) holder).button = (Button) convertView.findViewById(R.id.mci_key_button);
						break;
					case TYPE_NO_KEYS:
						convertView = inflater.inflate(R.layout.mci_item_no_keys, parent, false);
						holder = new EmptyHolder();
						((EmptyHolder) holder).message = (String) getItem(position);
						((EmptyHolder) holder).text = (TextView) convertView.findViewById(R.id.text_no_keys);
						break;
					case TYPE_INFO:
						convertView = inflater.inflate(R.layout.mci_item_program_information, parent, false);
						holder = new InfoHolder();
						((InfoHolder) holder).title = (TextView) convertView.findViewById(R.id.mci_program_information_item_title);
						((InfoHolder) holder).programInformation = (MciProgramInformation) getItem(position);
						break;
				}

				// Stays null only for a type value outside the four cases, and such a row gets no
				// tag.
				if (convertView != null) {
					convertView.setTag(holder);
				}
			} else {
				holder = (Holder) convertView.getTag();
				final Object item = getItem(position);
				if (holder instanceof HeaderHolder) {
					((HeaderHolder) holder).headerText = (String) item;
				} else if (holder instanceof KeyHolder) {
					((KeyHolder) holder).key = (MciKey) item;
				} else if (holder instanceof EmptyHolder) {
					((EmptyHolder) holder).message = (String) item;
				} else if (holder instanceof InfoHolder) {
					((InfoHolder) holder).programInformation = (MciProgramInformation) item;
				}
			}

			if (holder != null) {
				holder.present(convertView);
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end yield null.
			return position < mItems.size() ? mItems.get(position).item : null;
		}

		/**
		 * Header and empty rows use their position. Key rows use the numeric credential id, or the
		 * position when it does not parse, for example "A12". Info rows use their rank.
		 */
		@Override
		public long getItemId(int position) {

			long whatever;

			if ((getItemViewType(position) == TYPE_HEADER) || (getItemViewType(position) == TYPE_NO_KEYS)) {
				whatever = position;
			} else if (getItemViewType(position) == TYPE_KEY) {
				try {
					whatever = Long.parseLong(((MciKey) getItem(position)).getCredentialId());
				} catch (NumberFormatException e) {
					whatever = position;
				}
			} else if (getItemViewType(position) == TYPE_INFO) {
				whatever = ((MciProgramInformation) getItem(position)).rank;
			} else {
				whatever = 0;
			}
			return whatever;
		}

		/**
		 * Dispatches on the holder stored in the tapped row's tag; rows whose tag is neither
		 * InfoHolder nor KeyHolder, such as headers, do nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			final Object tag = view.getTag();

			if (tag instanceof InfoHolder) {
				final String cid = ((InfoHolder) tag).programInformation.contentId;
				final MciProgramInformation programInformation = ((InfoHolder) tag).programInformation;
				if ("SPGKeyless-About".equalsIgnoreCase(cid)) {
					startActivity(MciGenericTutorialActivity.newIntent(getActivity(), programInformation));

				} else if ("SPGKeyless-Video".equalsIgnoreCase(cid)) {
					startActivity(MciVideoTutorialActivity.newIntent(getActivity(), programInformation));

				} else if ("SPGKeyless-Terms".equalsIgnoreCase(cid)) {
					// The locale's string form fills the format placeholder in the terms URL
					// resource, which is then opened through ACTION_VIEW.
					String locale = LocalizationTools.getUsableLocale().toString();
					String url = getString(R.string.mci_terms_of_use_url);
					url = String.format(url, locale);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

				} else if ("SPGKeyless-FakeCID-FAQ".equalsIgnoreCase(cid)) {
					// Passes the FAQ entries collected in the constructor, not the visible list.
					startActivity(MciFaqTutorialActivity.newIntent(getActivity(), faqArrayList));

				} else if ("SPGKeyless-FakeCID-SETTINGS".equals(cid)) {
					startActivity(SettingsActivity.newIntent(getActivity(), SettingsActivity.AutoScrollTarget.KEYLESS_SETTINGS));

				} else {
					// Any other content id, including unknown ones, opens the generic tutorial for
					// that entry.
					startActivity(MciGenericTutorialActivity.newIntent(getActivity(), programInformation));
				}
			} else if (tag instanceof KeyHolder) {
				String resId = ((KeyHolder) tag).key.getResId();
				startActivity(MciStatusActivity.newIntent(getActivity(), resId));
			}
		}

		/**
		 * Linear search returning the first reservation whose confirmation number equals resId, or
		 * null; TextUtils.equals treats two nulls as equal.
		 */
		private UserReservation findReservationById(String resId) {

			UserReservation reservation = null;

			for (UserReservation res : mKeylessReservations) {
				if (TextUtils.equals(resId, res.getConfirmationNumber())) {
					reservation = res;
					break;
				}
			}

			return reservation;
		}

		class HeaderHolder implements Holder {
			TextView title;
			String headerText;

			@Override
			public void present(View convertView) {
				// The title view is looked up once when the row is inflated, and only the text
				// changes on reuse.
				title.setText(headerText);
			}
		}

		class KeyHolder implements Holder {
			TextView property;
			LittleBigDate startDate;
			LittleBigDate endDate;
			TextView status;
			Button button;
			MciKey key;

			@Override
			public void present(View convertView) {
				property.setText(key.getPropertyName());

				// The dates are set only when both parse; otherwise the date views are left
				// untouched.
				DateTime start = DateTools.parseReservationCheckDate(key.getStartDate());
				DateTime end = DateTools.parseReservationCheckDate(key.getEndDate());
				if (start != null && end != null) {
					startDate.setDate(start);
					endDate.setDate(end);
				}

				UserReservation reservation = findReservationById(key.getResId());

				if (reservation != null) {
					String statusMessage = MciTools.getStatusMessageFromReservation(convertView.getContext(), reservation);
					// Status messages written for tiles are swapped for their hub wording by
					// comparing against the tile string resources.
					if (TextUtils.equals(statusMessage, getString(R.string.mci_tile_invitation_pending))) {
						statusMessage = getString(R.string.mci_hub_invitation_pending);
					} else if (TextUtils.equals(statusMessage, getString(R.string.mci_tile_requested))) {
						statusMessage = getString(R.string.mci_hub_requested);
					}
					status.setText(statusMessage);

					int color;

					// The three room-release states use the active colour; every other state uses
					// the inactive colour.
					switch (MciTools.getMciUiState(reservation)) {
						case ROOMRELEASE_CODE_C:
						case ROOMRELEASE_CODE_C_BUT_NO_KEYS:
						case ROOMRELEASE_CODE_C_KEY_IN_ANOTHER_CASTLE:
							color = getResources().getColor(R.color.keyless_active_key);
							break;
						default:
							color = getResources().getColor(R.color.keyless_inactive_key);
							break;
					}

					status.setTextColor(color);
				}

				// Status "C" (any case) gets the use-keyless call to action, anything else the
				// view-message one; both open the status screen for the key's reservation.
				button.setText(key.getMciStatus().equalsIgnoreCase("C")
						? getString(R.string.mci_use_keyless_cta) : getString(R.string.mci_view_message_cta));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String resId = key.getResId();
						startActivity(MciStatusActivity.newIntent(getActivity(), resId));
					}
				});
			}
		}

		class EmptyHolder implements Holder {
			String message;
			TextView text;

			@Override
			public void present(View convertView) {
				text.setText(message);
			}
		}

		class InfoHolder implements Holder {
			TextView title;
			MciProgramInformation programInformation;

			@Override
			public void present(View convertView) {
				// Shows the entry's subtitle, not its title.
				title.setText(programInformation.subTitle);
			}
		}
	}
}
