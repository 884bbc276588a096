/*
 * Shows one security question, passed in the intent, inside a SecurityInfoFragment. The fragment
 * is added only on first creation and looked up again after recreation. The Up button is forwarded
 * to the fragment before the base activity handles it. Each resume records a screen view.
 */
package com.draneria.spg.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.draneria.shared.model.AskSecurityQuestion;
import com.draneria.spg.R;
import com.draneria.spg.account.fragment.SecurityInfoFragment;
import com.draneria.spg.common.activity.BaseActivity;

public class AskSecurityQuestionActivity extends BaseActivity {
	/**
	 * The question must be Parcelable, since onCreate reads it back with getParcelableExtra under
	 * the same key.
	 */
	public static Intent createIntent(Context context, AskSecurityQuestion question) {
		Intent intent = new Intent(context, AskSecurityQuestionActivity.class);
		intent.putExtra("ask_security_question", question);
		return intent;
	}

	private SecurityInfoFragment securityQuestionFragment;

	@Override
	public int getRootViewId() {
		return R.id.layout_root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_security_questions);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		
		AskSecurityQuestion question = getIntent().getParcelableExtra("ask_security_question");
		
		// Set up the action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			setActionBarTitle(getString(R.string.ask_security_question_title).toUpperCase());
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// On a restore the fragment manager has already re-added the fragment, so adding again
		// here would stack a second copy.
		if (savedInstanceState == null) {
			securityQuestionFragment = (SecurityInfoFragment) SecurityInfoFragment.newInstance(question);

			if (securityQuestionFragment != null) {
				getFragmentManager().beginTransaction()
						.add(R.id.layout_root, securityQuestionFragment)
						.commit();
			}
		} else {
			// The restored fragment is the one in layout_root, the container it was first added
			// to.
			securityQuestionFragment = (SecurityInfoFragment) getFragmentManager().findFragmentById(R.id.layout_root);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// The fragment is told first. The base class then still handles the same item,
				// because the switch only breaks and does not return.
				securityQuestionFragment.onHomePressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sent on every resume, so returning to this screen counts as another view.
		trackScreenView("Ask Security Question");
	}

}
