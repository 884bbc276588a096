/*
 * Runs a dialog through a state machine: load the registered devices, pick one from radio buttons,
 * confirm, wait while unregistering, then show success or failure. The device list arrives through
 * the RegisteredDevicesCallbacks hook on the MciManager singleton, which is set only while the
 * fragment is resumed. The unregister outcome arrives as a local broadcast. setState is the only
 * place that changes the visible layout and mState. It also rebinds both buttons, so a positive
 * click acts on whatever state is current when it happens, and both clicks are passed to the host
 * activity when that activity implements ButtonListener. The state, the selected ID and name, and
 * the checked radio position are saved and restored across recreation.
 */
package com.draneria.spg.mci;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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

import com.draneria.spg.R;
import com.draneria.spg.misc.SPGPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user unregister one of the registered devices.
 */
public class MciUnregisterDialogFragment extends DialogFragment implements MciManager.RegisteredDevicesCallbacks{

	// States of this dialog.
	public static final int STATE_LOADING_DEVICES = 0;
	/**
	 * These int values are written into the saved Bundle and read back, so changing them changes
	 * how an existing saved state is restored.
	 */
	public static final int STATE_NO_DEVICES = 1;
	public static final int STATE_CHOOSE_DEVICE = 2;
	public static final int STATE_CONFIRM_UNREGISTRATION = 3;
	public static final int STATE_UNREGISTERING = 4;
	public static final int STATE_UNREGISTER_SUCCESS = 5;
	public static final int STATE_UNREGISTER_FAILURE = 6;

	// saved instance state keys
	private static final String CURRENT_STATE = "currentState";
	/**
	 * Saved as -1 when no radio is checked.
	 */
	private static final String SELECTED_DEVICE_POS = "selectedDevice"; // save which pos you were in for Multi-Step Confirmation.
	private static final String DEVICE_ID = "deviceId";
	private static final String DEVICE_NAME = "deviceName"; //we need the name to display refreshed status after MCI does unregister

	public static final Logger log = LoggerFactory.getLogger(MciUnregisterDialogFragment.class);

	// buttons
	private Button mPositiveButton;
	private Button mNegativeButton;

	private ButtonListener mListener;

	//content
	private TextView mTitleText;
	private TextView mMessageText;
	private LinearLayout mContent;
	private RadioGroup mDevicesRadios;
	private TextView mDevicesErrorText;

	//loading
	private LinearLayout mLoading;
	private TextView mLoadingText;

	//deviceId of current
	private String mThisDeviceId;
	/**
	 * Empty until a device is chosen on the choose screen. It is then compared with mThisDeviceId
	 * after a successful unregister.
	 */
	private String mSelectedDeviceId;
	private String mSelectedDeviceName;
	/**
	 * Changes only in setState, and only for one of the seven state constants.
	 */
	private int mState;


	//inteface with calling class
	public interface ButtonListener {
		void onDialogPositiveClick(MciUnregisterDialogFragment dialog);
		void onDialogNegativeClick(MciUnregisterDialogFragment dialog);
	}

	public static MciUnregisterDialogFragment newInstance() {
	    return new MciUnregisterDialogFragment();
	}

	public MciUnregisterDialogFragment(){

	}


    /**
     * Ignores other actions and any broadcast that arrives while the fragment is not added,
     * because setState needs attached views and resources.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!"com.draneria.spg.unregisterresult".equals(intent.getAction()) || !isAdded()) {
				return;
			}
		    // A broadcast without this extra counts as a failure.
		    boolean unregisterSucceeded = intent.getBooleanExtra("lb_successorfail!?", false);

		    if(unregisterSucceeded){
			    setState(STATE_UNREGISTER_SUCCESS);
			} else{
			    setState(STATE_UNREGISTER_FAILURE);
			}
		}
	};

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);

    	// Verify that the calling activity implements Button calls
    	try {
    		// If the cast fails, mListener stays null and clicks are handled only inside the
    		// dialog.
    		mListener = (ButtonListener) activity;
    	} catch (ClassCastException e) {
    		// The activity doesn't implement the interface, log it
    		log.error(activity.toString() + " does not implement ButtonListener");
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.dialog_mci_unregister, container, false);

        // show different layouts based on loading and not loading state.
        mContent = (LinearLayout) v.findViewById(R.id.unregister_content);
    	mLoading = (LinearLayout) v.findViewById(R.id.unregister_loading);

    	// get pointers to different parts of the dialog.
    	mTitleText = (TextView) v.findViewById(R.id.title);
    	mMessageText = (TextView) v.findViewById(R.id.message);
    	mDevicesRadios = (RadioGroup) v.findViewById(R.id.devices);
    	mDevicesErrorText = (TextView) v.findViewById(R.id.devices_error_text);
    	// Picking any radio clears the "choose a device" error set by onPositiveButtonClick.
    	mDevicesRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	// fix error display when you select from errored list
		    	mDevicesErrorText.setError(null);
		    	mDevicesErrorText.setText("");
	    	}
		});
    	mPositiveButton = (Button) v.findViewById(R.id.button_positive);
    	mNegativeButton = (Button) v.findViewById(R.id.button_negative);

    	mLoadingText = (TextView) v.findViewById(R.id.loading_text);

    	// Read on every view creation, so the comparison in unregisteredThisDevice uses the
    	// current device.
    	mThisDeviceId = MciManager.getInstance().getDevice().getDeviceId(); //needed to tell whether this device was unregistered
        return v;
    }

    @Override
	public void onViewCreated(View v, Bundle savedInstanceState){
    	super.onViewCreated(v, savedInstanceState);
    	// Setup the dialog
        if(savedInstanceState != null){
        	//get state
        	mSelectedDeviceName = savedInstanceState.getString(DEVICE_NAME, "");
    		// The name is restored before setState because the success state formats it into its
    		// message.
    		setState(savedInstanceState.getInt(CURRENT_STATE, STATE_LOADING_DEVICES));
    		mSelectedDeviceId = savedInstanceState.getString(DEVICE_ID, "");
    		// The radio is checked after setState because STATE_CHOOSE_DEVICE rebuilds the radio
    		// group, which would drop an earlier check.
    		setSelectedDevice(savedInstanceState.getInt(SELECTED_DEVICE_POS, -1));
        } else{
        	setState(STATE_LOADING_DEVICES);
        	mSelectedDeviceId = "";
    	}
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	//the layout has its own title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title because the layout draws its own title text.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

	@Override
	public void onResume() {
		super.onResume();
		// The receiver stays registered until onDestroy, so a result that arrives while the
		// fragment is paused is still handled if it is added. Device-list callbacks are delivered
		// only between onResume and onPause.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalBroadcastReceiver, new IntentFilter("com.draneria.spg.unregisterresult"));
		MciManager.getInstance().setRegisteredDevicesCallbacks(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the hook stops the manager from calling back into a paused dialog.
		MciManager.getInstance().setRegisteredDevicesCallbacks(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
		} catch (IllegalArgumentException e){} // was already unregistered
	}

    @Override
    public void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    	outState.putInt(CURRENT_STATE, mState);
    	outState.putString(DEVICE_ID, mSelectedDeviceId);
    	outState.putString(DEVICE_NAME, mSelectedDeviceName);
    	// Stores the checked index, or -1, for setSelectedDevice to use on restore.
    	outState.putInt(SELECTED_DEVICE_POS, getSelectedDevice());
    }

	/**
	 * Status received
	 */
	@Override
	public void onDeviceListReceived() {
		// The list can arrive after the fragment has detached. getString and getActivity inside
		// setState need it to be attached.
		if(isAdded()){
			//check to see if there's devices
			MciDevice[] devices = MciManager.getInstance().getRegisteredDeviceList();

			// If result succeeds but content is empty, handle as there were no devices found.
			if (devices == null || devices.length <= 0) {
				setState(STATE_NO_DEVICES);
				return;
			}

			// devices not null
			setState(STATE_CHOOSE_DEVICE);
		}
	}

    /**
     * Each known state sets which panel is visible (loading or content), the texts, the buttons
     * and mState. An unknown value changes nothing except that the click listeners are set again.
     */
    public void setState(int state){

    	switch(state){
    	case STATE_LOADING_DEVICES:
    		mContent.setVisibility(View.GONE);
     		mLoading.setVisibility(View.VISIBLE);

    		mTitleText.setText(getString(R.string.mci_unregister_this_device));

    		mLoadingText.setText(getString(R.string.mci_getting_registered_devices));

    		mState = state;
    		break;

    	case STATE_NO_DEVICES:
    		// Only 1 button which is a "turn arrow" to go back
    		mLoading.setVisibility(View.GONE);
     		mContent.setVisibility(View.VISIBLE);

    		mMessageText.setText(getString(R.string.mci_no_registered_devices));

    		// Only the negative button remains, and it just dismisses the dialog.
    		mPositiveButton.setVisibility(View.GONE);
    		mNegativeButton.setText(getString(R.string.back_button));

    		mState = state;
    		break;

    	case STATE_CHOOSE_DEVICE:
    		mLoading.setVisibility(View.GONE);
     		mContent.setVisibility(View.VISIBLE);

    		mMessageText.setText(getString(R.string.mci_unregister_device_name));

    		// The radios are rebuilt from the manager's current list every time this state is
    		// entered.
    		addDevices(MciManager.getInstance().getRegisteredDeviceList());

    		mPositiveButton.setText(getString(R.string.select_button));
    		mNegativeButton.setText(getString(R.string.cancel_button));

    		mState = state;
    		break;

    	case STATE_CONFIRM_UNREGISTRATION:
    		mLoading.setVisibility(View.GONE);
     		mContent.setVisibility(View.VISIBLE);

    		mTitleText.setText(getString(R.string.mci_confirm));
    		mMessageText.setText(getString(R.string.mci_unregister_agreement_text));
    		// The radios stay hidden for confirm and all later states.
    		mDevicesRadios.setVisibility(View.GONE);

    		mPositiveButton.setText(getString(R.string.mci_unregister_this_device));
    		mNegativeButton.setText(getString(R.string.cancel_button));

    		mState = state;
    		break;

    	case STATE_UNREGISTERING:
    		mContent.setVisibility(View.GONE);
     		mLoading.setVisibility(View.VISIBLE);

    		mTitleText.setText(getString(R.string.mci_unregister_this_device));

    		mLoadingText.setText(getString(R.string.mci_unregistering));

    		mState = state;
    		break;

    	case STATE_UNREGISTER_SUCCESS:
    		mLoading.setVisibility(View.GONE);
     		mContent.setVisibility(View.VISIBLE);

    		mTitleText.setText(getString(R.string.mci_unregister_success));
    		// the device name is localized before display
    		mMessageText.setText(String.format(getString(R.string.mci_device_successfully_unregistered), MciTools.localizeDeviceName(getActivity(), mSelectedDeviceName)));
    		mDevicesRadios.setVisibility(View.GONE);

    		mPositiveButton.setVisibility(View.GONE);
    		mNegativeButton.setText(getString(R.string.ok));

    		// refresh the registration status
    		MciManager.getInstance().getRegistrationStatus();

    		mState = state;
    		//clear last known registration when this device was unregistered
    		if(unregisteredThisDevice()){
    			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("lastregisteredusertoken", "");
    			editor.putString("lastregisteredmcideviceid", "");
                editor.commit();
    		}
    		break;

    	case STATE_UNREGISTER_FAILURE:
    		mLoading.setVisibility(View.GONE);
     		mContent.setVisibility(View.VISIBLE);

    		mTitleText.setText(getString(R.string.mci_unregister_this_device));
    		mMessageText.setText(getString(R.string.mci_device_unregistration_failed));
    		mDevicesRadios.setVisibility(View.GONE);

    		mPositiveButton.setVisibility(View.GONE);
    		mNegativeButton.setText(getString(R.string.ok));

    		mState = state;
    		break;
    	}

    	//add positive button action
    	mPositiveButton.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			onPositiveButtonClick();

    			// This is null when the host activity does not implement ButtonListener.
    			if (mListener != null) {
    				// Send the positive button event back to the host activity
    				mListener.onDialogPositiveClick(MciUnregisterDialogFragment.this);
    			}
    		}
    	});

    	//add negative button action
    	mNegativeButton.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			onNegativeButtonClick();

    			if (mListener != null) {
    				// Send the negative button event back to the host activity
					mListener.onDialogNegativeClick(MciUnregisterDialogFragment.this);
    			}
    		}
    	});
    }

    private boolean unregisteredThisDevice(){
    	// The match ignores case, so "ABC12" and "abc12" count as the same device.
    	if(mThisDeviceId.equalsIgnoreCase(mSelectedDeviceId)){
    		return true;
    	}
    	return false;
    }

     public int getState(){
    	return mState;
    }

     public String getSelectedDeviceId(){
     	// Maps the checked radio's index to the same index in the manager's list. This relies on
     	// addDevices having added one radio per device in list order. For example, if the second
     	// radio is checked, it returns list[1]'s ID and stores list[1]'s name.
     	for(int i=0; i < mDevicesRadios.getChildCount(); i++){
 			RadioButton rb = (RadioButton)mDevicesRadios.getChildAt(i);
 			if(rb.isChecked()){
 				//we keep the name also for unregister success screen
 				mSelectedDeviceName = MciManager.getInstance().getRegisteredDeviceList()[i].getDeviceName();
 				return MciManager.getInstance().getRegisteredDeviceList()[i].getDeviceId();
 			}
 		}
 	    // Returns null when nothing is checked, which TextUtils.isEmpty treats as empty.
 	    return null;
     } 

    private void setSelectedDevice(int pos){
    	// Positions out of range, including -1, are ignored, so nothing is checked.
    	if(pos >= 0 && pos < mDevicesRadios.getChildCount()){
    		((RadioButton)mDevicesRadios.getChildAt(pos)).setChecked(true);
    	}
    }

    private int getSelectedDevice(){
    	for(int i=0; i < mDevicesRadios.getChildCount(); i++){
 			RadioButton rb = (RadioButton)mDevicesRadios.getChildAt(i);
 			if(rb.isChecked()){
 				return i;
 			}
 		}
 	    return -1;
     } 

    /**
     * Nothing is added when the fragment has no activity, which leaves the radio group as it was.
     */
    private void addDevices(MciDevice[] devices){
    	final Activity activity = getActivity();
    	if(activity == null){
    		return;
    	}

    	final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Clears the old radios first so that entering the choose state again does not add
    	// duplicates.
    	mDevicesRadios.removeAllViews();
		RadioButton rb;
		for(MciDevice device: devices){
			rb = (RadioButton) inflater.inflate(R.layout.radio_button_mci, null);
			rb.setText(MciTools.localizeDeviceName(activity, device.getDeviceName()));

			// mark the entry that is this device
			if (MciManager.getInstance().getDevice() != null &&
				device.getDeviceId().equalsIgnoreCase(MciManager.getInstance().getDevice().getDeviceId())) {
				rb.append(getString(R.string.mci_current_device));
			}

			mDevicesRadios.addView(rb);
		}
    }

    private void onPositiveButtonClick(){
    	switch(getState()){
    	// Only the choose and confirm states react to the positive button. Other states hide that
    	// button.
    	case STATE_CHOOSE_DEVICE:
    		//if no devices are selected, show error
    		if(TextUtils.isEmpty(getSelectedDeviceId())){
    			mDevicesErrorText.setText(getString(R.string.mci_choose_a_device));
    			mDevicesErrorText.setError(getString(R.string.mci_choose_a_device));//this makes the red error appear
    		} else{ //we have device selected, go to confirmation
    			//grab the selected device ID and save to class
    			mSelectedDeviceId = getSelectedDeviceId();
    			//show Confirm Unregister
    			setState(STATE_CONFIRM_UNREGISTRATION);
    		}
    		break;

    	case STATE_CONFIRM_UNREGISTRATION:
    		//start unregister to WS
    		MciManager.getInstance().startUnregistration(mSelectedDeviceId, true);

    		setState(STATE_UNREGISTERING);
    		break;
    	}
    }

    private void onNegativeButtonClick(){
    	//close the dialog
    	dismiss();
    }

}
