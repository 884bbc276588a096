/*
 * Runs a three-step dialog for registering this device: a loading panel until the device list
 * arrives, then a choice of name from radio buttons, then an agreement step that starts
 * registration. The current step lives in mState and changes only through setState. setState also
 * rewires all three buttons, so each click runs the fragment's handler for that step and then
 * notifies the hosting activity's ButtonListener. While resumed, the fragment is MciManager's
 * device-list callback, and onDeviceListReceived moves it from loading to naming. The step, the
 * chosen name and the checked radio index are saved and are restored in onViewCreated.
 */
package com.draneria.spg.mci;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draneria.shared.tools.LocalizationTools;
import com.draneria.spg.R;
import com.draneria.spg.util.MillenialMediaHelper;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciRegisterDialogFragment extends DialogFragment implements MciManager.RegisteredDevicesCallbacks {

	/**
	 * Implemented by the hosting activity. Each method runs after the fragment's own handling of
	 * that button, so the dialog may already have changed step or been dismissed.
	 */
	public interface ButtonListener {
		public void onDialogPositiveClick(MciRegisterDialogFragment dialog);
		public void onDialogNeutralClick(MciRegisterDialogFragment dialog);
		public void onDialogNegativeClick(MciRegisterDialogFragment dialog);
	}
	

	public static final Logger log = LoggerFactory.getLogger(MciRegisterDialogFragment.class);
	
	public static MciRegisterDialogFragment newInstance() {
		MciRegisterDialogFragment mrd = new MciRegisterDialogFragment();
		return mrd;
	}
	
	/**
	 * Bundle keys for the step, the chosen name and the checked radio's child index.
	 */
	private static final String CURRENT_STATE = "currentState";
	
	private static final String SELECTED_DEVICE_POS= "selectedDevice";	
	private static final String DEVICE_NAME = "deviceName";
	
	/**
	 * Step values passed to setState and saved under CURRENT_STATE. Any other value changes no
	 * view and leaves mState as it was, but still rewires the buttons.
	 */
	public static final int STATE_LOADING_DEVICES = 0;
	public static final int STATE_ASSIGN_DEVICE_ALIAS = 1;
	public static final int STATE_CONFIRM_REGISTRATION = 2;
	
	private int mState;

	/**
	 * Name chosen in the naming step, held as the shown label; it is delocalized only when
	 * registration starts.
	 */
	private String mDeviceName;
	
	private TextView mTitleText;
	private TextView mMessageText;
	private RadioGroup mDevicesRadios;
	private TextView mDevicesErrorText;
	
	private Button mPositiveButton;
	private Button mNeutralButton;
	private Button mNegativeButton;

	private TextView mLoadingText;

	private LinearLayout mContent;

	private LinearLayout mLoading;

	/**
	 * Stays null when the activity does not implement ButtonListener; the click handlers then run
	 * only the fragment's own handling.
	 */
	private ButtonListener mListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mListener = (ButtonListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, log it
			log.error(activity.toString() + " does not implement ButtonListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All views are looked up here, before onViewCreated calls setState, which needs them.
		View view = inflater.inflate(R.layout.dialog_mci_register, container, false);
		
		mContent = (LinearLayout) view.findViewById(R.id.content);
		mLoading = (LinearLayout) view.findViewById(R.id.loading);
		
		mTitleText = (TextView) view.findViewById(R.id.title);
		mMessageText = (TextView) view.findViewById(R.id.message);
		mDevicesRadios = (RadioGroup) view.findViewById(R.id.devices);

		mDevicesErrorText = (TextView) view.findViewById(R.id.devices_error_text);
		// Picking any radio clears the error that the positive button sets when nothing is chosen.
		mDevicesRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					mDevicesErrorText.setError(null);
					mDevicesErrorText.setText("");
				}
		});
		
		mPositiveButton = (Button) view.findViewById(R.id.button_positive);
		mNeutralButton = (Button) view.findViewById(R.id.button_neutral);
		mNegativeButton = (Button) view.findViewById(R.id.button_negative);

		mLoadingText = (TextView) view.findViewById(R.id.loading_text);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// setState must run before setSelectedDevice. In the naming step setState rebuilds the
		// radios and checks the first free name, and only then can the saved index replace that
		// default. In the loading or confirm steps the new group is empty, so the bounds check
		// turns the restore into a no-op.
		if (savedInstanceState != null) {
			setState(savedInstanceState.getInt(CURRENT_STATE, STATE_LOADING_DEVICES));
			mDeviceName = savedInstanceState.getString(DEVICE_NAME, "");
			setSelectedDevice(savedInstanceState.getInt(SELECTED_DEVICE_POS, -1));
		} else {
			setState(STATE_LOADING_DEVICES);
			mDeviceName = "";
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Drops the platform title bar; the layout has its own title view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		return dialog; 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set only while resumed and cleared in onPause, so a device list that arrives while the
		// dialog is in the background is not delivered here.
		MciManager.getInstance().setRegisteredDevicesCallbacks(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MciManager.getInstance().setRegisteredDevicesCallbacks(null);
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
    	outState.putInt(CURRENT_STATE, mState);
    	outState.putString(DEVICE_NAME, mDeviceName);
    	// Saves -1 when nothing is checked, which setSelectedDevice ignores on restore.
    	outState.putInt(SELECTED_DEVICE_POS, getSelectedDevice());
    }

    @Override
    public void onDeviceListReceived() {
		// The callback can arrive after the fragment has left its activity. setState needs
		// getString and getActivity, so it is skipped in that case.
		if (isAdded()) {
			setState(STATE_ASSIGN_DEVICE_ALIAS);
		}
    }
    
	/**
	 * Set the state of the various views in the dialog.
	 */
	public void setState(int state) {
		
		switch(state) {
			case STATE_LOADING_DEVICES:
				mContent.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);
				
				mTitleText.setText(getString(R.string.mci_device_name));
				mLoadingText.setText(getString(R.string.mci_gettingdevices));

				mState = state;
				break;
			case STATE_ASSIGN_DEVICE_ALIAS:
				
				mLoading.setVisibility(View.GONE);
				mContent.setVisibility(View.VISIBLE);
				
				mTitleText.setText(getString(R.string.mci_device_name));
				mMessageText.setText(getString(R.string.mci_assign_device_name));
				// Rebuilds the radios from the full name list, marking registered names, each time
				// the naming step is entered.
				addDevices(MciTools.getDeviceNames(getActivity().getApplicationContext()));
	
				mPositiveButton.setText(getString(R.string.set_button));
				mNegativeButton.setText(getString(R.string.cancel_button));
				
				mState = state;
				break;
				
			case STATE_CONFIRM_REGISTRATION:
				
				mLoading.setVisibility(View.GONE);
				mContent.setVisibility(View.VISIBLE);
				
				mTitleText.setText(getString(R.string.mci_confirm));
				mMessageText.setText(getString(R.string.mci_register_agreement_text));
				// The radio group is hidden here; the chosen name is carried in mDeviceName
				// instead.
				mDevicesRadios.setVisibility(View.GONE);
	
				mPositiveButton.setText(getString(R.string.mci_agree));
				mNeutralButton.setVisibility(View.VISIBLE);
				// The neutral button is made visible only in this step, and labels here are
				// upper-cased with the app's usable locale.
				mNeutralButton.setText(getString(R.string.mci_read_terms).toUpperCase(LocalizationTools.getUsableLocale()));
				mNegativeButton.setText(getString(R.string.cancel_button).toUpperCase(LocalizationTools.getUsableLocale()));
				
				mState = state;
				break;
		}
		
		// Listeners are replaced on every call. Each runs the step handler before the activity
		// listener, so the activity sees the result. For example, a positive click in the naming
		// step with a name chosen reaches the listener with getState() already returning the
		// confirm step.
		mPositiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPositiveButtonClick();
				if (mListener != null) {
					mListener.onDialogPositiveClick(MciRegisterDialogFragment.this);
				}
			}
		});
		
		mNeutralButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNeutralButtonClick();
				if (mListener != null) {
					mListener.onDialogNeutralClick(MciRegisterDialogFragment.this);
				}
			}
		});
		
		mNegativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNegativeButtonClick();
				if (mListener != null) {
					mListener.onDialogNegativeClick(MciRegisterDialogFragment.this);
				}
			}
		});
	}
	
	public int getState() {
		return mState;
	}
	

	/**
	 * Get the name of the currently selected device.
	 * 
	 * @return name of selected device.
	 */
	public String getSelectedDeviceName() {
		// Returns the text of the first checked radio, or null when none is checked; the positive
		// handler treats null as empty.
		String deviceName = null;
		for (int i = 0; i < mDevicesRadios.getChildCount(); i++) {
			RadioButton rb = (RadioButton) mDevicesRadios.getChildAt(i);
			
			if (rb.isChecked()) {
				deviceName = rb.getText().toString();
				break;
			}
		}
		return deviceName;
	}
	
	
	/**
	 * Out-of-range indexes, including -1, are ignored. The child index equals the id given in
	 * addDevices.
	 */
	private void setSelectedDevice(int pos) {
		if (pos >= 0 && pos < mDevicesRadios.getChildCount()) {
			RadioButton rb = (RadioButton) mDevicesRadios.getChildAt(pos);
			rb.setChecked(true);
		}
	}
	
	/**
	 * Returns the child index of the checked radio, or -1 if none is checked.
	 */
	private int getSelectedDevice() {
		int pos = -1;
		for (int i = 0; i < mDevicesRadios.getChildCount(); i++) {
			RadioButton rb = (RadioButton) mDevicesRadios.getChildAt(i);
			
			if (rb.isChecked()) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Populate the device names; names already registered are shown disabled,
	 * and the first available one is checked.
	 */
	private void addDevices(String[] values) {
		// Without an activity nothing is rebuilt, and the group keeps its old radios.
		Activity activity = getActivity();
		if (activity != null) {
			LayoutInflater inflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RadioButton rb;
			boolean setAsDefaultDevice = true;
			// Clears old radios so re-entering the naming step does not duplicate them.
			mDevicesRadios.removeAllViews();
			for (int i = 0; i < values.length; i++) {
				String value = values[i];
				rb = (RadioButton) inflater.inflate(R.layout.radio_button_mci, null);
				// Ids are the array indexes, so check(i) below and the child index used by the
				// save and restore helpers refer to the same button.
				rb.setId(i);
				rb.setText(value);
				
				// A name is disabled and greyed when any registered device's localized name equals
				// it, and the in-use text is appended to its label.
				if (MciManager.getInstance().getRegisteredDeviceList() != null) {
					for (MciDevice device : MciManager.getInstance().getRegisteredDeviceList()) {
						if (MciTools.localizeDeviceName(activity, device.getDeviceName()).equals(value)) {
							rb.append(getString(R.string.mci_registered_devices_in_use));
							rb.setTextColor(getResources().getColor(R.color.grey_text));
							rb.setEnabled(false);
							break;
						}
					}
				}
				
				mDevicesRadios.addView(rb);
				
				// Only the first enabled radio is checked. With names A, B and C where A is
				// registered, A is disabled, B (id 1) is checked and C stays unchecked; if every
				// name is registered, none is checked.
				if (setAsDefaultDevice && rb.isEnabled()) {
					mDevicesRadios.check(i);
					setAsDefaultDevice = false;
				}
			}
		}
	}
	
	private void onPositiveButtonClick() {
		final Activity activity = getActivity();
		if(activity != null){
			// Does nothing without an activity or while still loading, since the switch has no
			// loading case.
			switch (getState()) {
				case STATE_ASSIGN_DEVICE_ALIAS:
					// An empty selection shows the message both as text and as the error marker;
					// otherwise the name is kept and the confirm step follows.
					if (TextUtils.isEmpty(getSelectedDeviceName())) {
						mDevicesErrorText.setText(getString(R.string.mci_pleasechooseadevicename));
						mDevicesErrorText.setError(getString(R.string.mci_pleasechooseadevicename));
					} else {
						mDeviceName = getSelectedDeviceName();
						setState(STATE_CONFIRM_REGISTRATION);
					}
					break;
				case STATE_CONFIRM_REGISTRATION:
					// Records an analytics event, starts registration with the delocalized name,
					// updates the manager's state and reports the activation, all before
					// dismissing.
					OmnitureAnalyticsHelper.trackSafely(getClass(), "SPGKeyless", "Register", null, null, null, null);
					MciManager.getInstance().startRegistration(MciTools.delocalizeDeviceName(activity, mDeviceName));
					MciManager.getInstance().setState("P");
					MillenialMediaHelper.reportKeylessActivation(activity);
					dismiss();
					break;
			}
		}
	}
	
	private void onNeutralButtonClick() {
		switch(getState()) {
			case STATE_CONFIRM_REGISTRATION:
				
				// The terms URL resource is a format pattern that takes the usable locale's
				// string, such as en_US, as its argument. Outside the confirm step the neutral
				// button does nothing.
				final String localeString = LocalizationTools.getUsableLocale().toString();
				String termsUrl = getString(R.string.mci_terms_of_use_url);
				termsUrl = String.format(termsUrl, localeString);
				
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
				startActivity(i);
				
				break;
		}
	}
	
	private void onNegativeButtonClick() {
		// Dismisses in every step, including while loading.
		dismiss();
	}
	

}
