/*
 * Shows a two-button dialog that asks the user to opt in to push notifications or to location, on
 * top of PositiveNegativeDialogFragment. newInstance packs the texts and a type into the
 * arguments, and onCreate injects dependencies from the application component and reads the type
 * back. The base class's positive and negative callbacks branch on that type. The positive branch
 * turns notifications on or sends the user to location settings, and the negative branch turns
 * notifications off. Each branch records the choice in mFlag, reports the type and the choice to
 * the optional dismiss listener, and then dismisses.
 */
package com.pelridor.mrt.features.opt_in_messages.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.ui.common.PositiveNegativeDialogFragment;

import javax.inject.Inject;

public class OptInDialogFragment extends PositiveNegativeDialogFragment {

	private static final String TAG = OptInDialogFragment.class.getSimpleName();
	private static final String EXTRA_TYPE = "extra_type";

	/**
	 * These are the only two values that the button callbacks act on; with any other type, neither
	 * callback calls the listener or calls dismiss.
	 */
	public static final int PERMISSION_PUSH_NOTIFICATION = 1;
	public static final int PERMISSION_LOCATION = 2;

	public static final int REQUEST_ACCESS_FINE_LOCATION = 0;
	public static final int REQUEST_READ_PHONE_STATE = 1001;

	@Inject
	PushNotificationProvider mPushNotificationManager;
	@Inject
	AuthTokenStore mAuthManager;

	private int mType;
	/**
	 * Holds the last button choice, true for positive and false for negative, and is the value
	 * passed to the dismiss listener.
	 */
	private boolean mFlag;

	/**
	 * This listener is not stored in the arguments, so the caller must set it after newInstance
	 * and set it again on a recreated fragment; null is allowed and just skips the notification.
	 */
	private OnOptInDialogDismissListener mOnOptInDialogDismiss;

	public static final OptInDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText, int type) {
		final OptInDialogFragment fragment = new OptInDialogFragment();
		final Bundle bundle = new Bundle();
		bundle.putString(EXTRA_DIALOG_FRAGMENT_TITLE, title);
		bundle.putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, message);
		bundle.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, positiveButtonText);
		bundle.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, negativeButtonText);
		bundle.putInt(EXTRA_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setOnOptInDialogDismiss(OnOptInDialogDismissListener OnOptInDialogDismiss) {
		this.mOnOptInDialogDismiss = OnOptInDialogDismiss;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must happen here, before any click, because the negative push branch
		// dereferences mPushNotificationManager.
		MainApplication.getInstance().getMainComponent().inject(this);
		if (getArguments() != null) {
			getArguments().putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, getArguments().getString(EXTRA_DIALOG_FRAGMENT_MESSAGE));
			getArguments().putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, getArguments().getString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT));
			getArguments().putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, getArguments().getString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT));
			// If there are no arguments or no type was stored, mType stays 0, which matches
			// neither type, so both buttons do nothing here.
			mType = getArguments().getInt(EXTRA_TYPE);
		}
	}

	@Override
	public DialogInterface.OnClickListener getPositiveCallback() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mType == PERMISSION_PUSH_NOTIFICATION) {
					mFlag = true;
					// Stores the opt-in through AppUtils, using the hosting activity as context.
					AppUtils.setNotificationFlag(getActivity(), true);
					dismissPushNotificationDialog();
				} else if (mType == PERMISSION_LOCATION) {
					mFlag = true;
					// Opens the system location settings only when location services are off;
					// either way the dialog is dismissed right after.
					if (!AppUtils.isLocationEnabled(getActivity())) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
					dismissLocationDialog();
				}
			}
		};
	}

	@Override
	public DialogInterface.OnClickListener getNegativeCallback() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mType == PERMISSION_PUSH_NOTIFICATION) {
					mFlag = false;
					// Declining turns off both the general notifications and the communication
					// notifications.
					mPushNotificationManager.disableNotification();
					mPushNotificationManager.disableCommunicationNotification();
					dismissPushNotificationDialog();
				} else if (mType == PERMISSION_LOCATION) {
					mFlag = false;
					dismissLocationDialog();
				}
			}
		};
	}

	/**
	 * Calls the listener before dismissing, so the callback runs while the fragment is still
	 * attached.
	 */
	private void dismissPushNotificationDialog() {
		if (mOnOptInDialogDismiss != null) {
			mOnOptInDialogDismiss.OnOptInDialogDismiss(PERMISSION_PUSH_NOTIFICATION, mFlag);
		}
		this.dismiss();
	}

	private void dismissLocationDialog() {
		if (mOnOptInDialogDismiss != null) {
			mOnOptInDialogDismiss.OnOptInDialogDismiss(PERMISSION_LOCATION, mFlag);
		}
		this.dismiss();
	}

	public interface OnOptInDialogDismissListener {

		void OnOptInDialogDismiss(int permissionType, boolean flag);
	}

}
