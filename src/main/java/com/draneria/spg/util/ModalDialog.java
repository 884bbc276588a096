/*
 * Shows a dialog fragment whose content is a layout chosen by id, with the window title bar
 * removed. newInstance stores the title and layout id in the arguments. onCreateView reads them
 * back, inflates the layout and passes the modal and its root view to the setup listener.
 */
package com.draneria.spg.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ModalDialog extends DialogFragment {
	private static final String TITLE = "title";
	private static final String LAYOUT_ID = "layout_id";
	/**
	 * Held only in memory, not in the arguments, so it must be set before the view is created and
	 * is lost if the fragment is recreated.
	 */
	private SetupModalInterface mSetupViewListener;

	private int mLayoutId;
	private String mTitle;

	/**
	 * Null until onCreateView has run; this class never displays the title.
	 */
	public String getTitle() {
		return mTitle;
	}

	public int getLayoutId() {
		return mLayoutId;
	}

	public void setSetupViewListener(SetupModalInterface setupViewListener) {
		this.mSetupViewListener = setupViewListener;
	}

	public static ModalDialog newInstance(String title, int layoutId) {
		ModalDialog modalDialog = new ModalDialog();

		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putInt(LAYOUT_ID, layoutId);

		modalDialog.setArguments(args);

		return modalDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public
	@Nullable
	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		mLayoutId = args.getInt(LAYOUT_ID);
		mTitle = args.getString(TITLE);

		View root = inflater.inflate(mLayoutId, container, false);

		if (mSetupViewListener != null)
		{
			mSetupViewListener.onModalCreated(this, root);
		}

		return root;
	}

	/**
	 * Callback for setting up view
	 */
	public interface SetupModalInterface {
		public void onModalCreated(ModalDialog modal, View root);
	}

}
