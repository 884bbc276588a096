/*
 * Hosts the login fragment under a fixed tag and reuses one already attached, so recreating the
 * activity does not add a second copy. When the fragment calls back, the activity returns
 * RESULT_OK to its caller and finishes. A busy progress dialog, built on request by id, stops
 * LoginService when it is dismissed.
 */
package com.draneria.spg;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import com.draneria.spg.fragment.LoginFragment;
import com.draneria.spg.service.LoginService;

/**
 * Activity for login view.
 */
public class LoginActivity extends BaseActivity
	implements LoginFragment.LoginCompleteListener {

	/** Identifier for the busy loading dialog */
	public static final int DIALOG_BUSY = 0;

	/** Extra for the member number to login with */
	public static final String EXTRA_MEMBER_NUMBER = "member_number";

	private Fragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		omnitureTrackingEnabled = true;

		setContentView(R.layout.activity_linear_layout);
		setupNavigation(ActionBarMode.NAV_BUTTON);

		//make sure we don't create multiple login fragments on orientation change
		String tag = getString(R.string.fragment_tag);
		// A fragment found here is kept as is; only when none exists is a new one built from the
		// member number extra, which may be absent.
		mFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if(mFragment == null)
		{
			String memberNumber = getIntent().getStringExtra(EXTRA_MEMBER_NUMBER);
			mFragment = LoginFragment.newInstance(memberNumber);
			if (mFragment != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.layout_root, mFragment, tag).commit();
			}
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.login_my_account);
		actionBar.setLogo(R.drawable.ic_my_spg);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items of its own; returning true still lets the options menu be shown.
		return true;
	}

	@Override
	public void onActionBarItemSelected(int itemId) {
		switch(itemId) {
			case android.R.id.home:
			{
				finish();
				break;
			}
		}
	}

	@Override
	public void onLoginComplete() {
		//The activity returns success to the starting activity and finishes
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case DIALOG_BUSY :
			{
				// Set up the busy progress dialog
				final ProgressDialog progress = new ProgressDialog(this);
				progress.setMessage(getText(R.string.login_dialog_busy));
				// Any dismissal of the busy dialog stops LoginService, so the service does not
				// outlive the dialog.
				progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						stopService(new Intent(LoginActivity.this, LoginService.class));
					}
				});
				dialog = progress;
				break;
			}
		}
		// Ids other than DIALOG_BUSY fall through and return null.
		return dialog;
	}

}
