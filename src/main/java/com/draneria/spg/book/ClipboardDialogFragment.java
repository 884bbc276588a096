/*
 * Shows a confirmation dialog whose OK button opens a stored URL with an ACTION_VIEW intent and
 * then tells the target fragment that a reservation change was requested. newInstance stores the
 * URL and the target fragment. onSaveInstanceState writes the URL to the bundle and onCreateDialog
 * reads it back, so the URL survives when the fragment is recreated without going through
 * newInstance.
 */
package com.draneria.spg.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.draneria.spg.R;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

public class ClipboardDialogFragment extends DialogFragment{
	
	
	/**
	 * Set by newInstance, or restored from saved state in onCreateDialog.
	 */
	String mExitUrl;
	
	static final String EXTRA_URL = "url";
	
	
	public static ClipboardDialogFragment newInstance(Fragment frag, String exitUrl){
		ClipboardDialogFragment cdf = new ClipboardDialogFragment();
		cdf.mExitUrl = exitUrl;
		cdf.setTargetFragment(frag, 0);
		return cdf;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		// The restored value replaces the field only when the bundle actually holds the key.
		if((savedInstanceState != null) && (savedInstanceState.containsKey(EXTRA_URL))){
			mExitUrl = savedInstanceState.getString(EXTRA_URL);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setMessage(getString(R.string.confirmation_dialog_message));
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				OmnitureAnalyticsHelper.trackInAppBrowser(this.getClass());
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(mExitUrl));
				startActivity(i);
				
				
				// The target fragment must implement Callbacks or this cast throws
				// ClassCastException; with no target set, the callback is skipped.
				Callbacks callbacks = (Callbacks) getTargetFragment();
				if (callbacks != null)
					callbacks.setReservationChangeRequested();
			}
		});
		
		
		return builder.create();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		outState.putString(EXTRA_URL, mExitUrl);
		
	}
	
	public static interface Callbacks{
		public void setReservationChangeRequested();
	}

}
