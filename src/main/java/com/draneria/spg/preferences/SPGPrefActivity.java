/*
 * Hosts a preferences fragment built from a booking state engine passed in the intent, and wires
 * the layout's save and cancel buttons to it. On a fresh start it creates the fragment and adds it
 * under a string-resource tag. After recreation it finds the restored fragment by that same tag,
 * so the buttons always reach the live instance. Each button hides the soft keyboard first and
 * then hands off to the fragment's onSave or onCancel.
 */
package com.draneria.spg.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingStateEngine;

public class SPGPrefActivity extends BaseActivity {
    SPGPrefFragment preferencesFragment = null;

    /**
     * The extra key written here must match the one onCreate reads, or the fragment is built with
     * a null engine.
     */
    public static Intent createIntent(Context context, BookingStateEngine engine) {
	    Intent i = new Intent(context, SPGPrefActivity.class);
		i.putExtra("extra_booking_state_engine", engine);
		return i;
    }

	/**
	 * Skipped when no view has focus or the focused view has no window token yet, since hiding
	 * needs a token to target.
	 */
	final void hideKeyboard() {
		// slide the keyboard down when the form is saved or cancelled
		if ( getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null ) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
		}
	}

	@Override
	public int getContentRootId() {
		return R.id.fragment_container;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_preference);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// Relies on an action bar existing, either the toolbar installed above or one supplied by
		// the theme.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getString(R.string.preference_header));

		// A null bundle means a first launch, so the fragment must be created. Otherwise the
		// system has already restored it and adding another would stack a duplicate.
		if (savedInstanceState == null) {
			BookingStateEngine engine = (BookingStateEngine) getIntent().getParcelableExtra("extra_booking_state_engine");
			preferencesFragment = SPGPrefFragment.newInstance(engine);
			if (preferencesFragment != null) {
				getFragmentManager().beginTransaction()
						.add(R.id.fragment_container, preferencesFragment, getString(R.string.fragment_tag)).commit();
			}
		} else {
			// Re-binds the field to the restored fragment, because the listeners below read
			// preferencesFragment and would otherwise do nothing after a rotation.
			preferencesFragment = (SPGPrefFragment) getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
		}

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a fragment exists are ignored. The keyboard is hidden before
				// onSave so it is already dismissed when the fragment acts on the form.
				if (preferencesFragment != null && preferencesFragment instanceof SPGPrefFragment) {
					hideKeyboard();
					preferencesFragment.onSave();
				}
			}
		});

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (preferencesFragment != null && preferencesFragment instanceof SPGPrefFragment) {
					hideKeyboard();
					preferencesFragment.onCancel();
				}
			}
		});
	}
}
