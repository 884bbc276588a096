/*
 * Collects a new credit card through AddCreditCardFragment and saves it through
 * SaveCreditCardAgent. On success it stores the card locally, masked, and returns RESULT_OK with a
 * "cc_default" extra of Y or N. The caller passes in the user's existing cards, which decide the
 * primary flag. The saving flag is set when a save starts and cleared when its result arrives.
 * While it is set, the save button and back press do nothing, so one screen never runs two saves
 * at once.
 */
package com.draneria.spg.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.api.ApiModels;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.CreditCardTypeResolver;
import com.draneria.shared.tools.NetworkUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.AccountManager;
import com.draneria.spg.account.agent.SaveCreditCardAgent;
import com.draneria.spg.account.fragment.AddCreditCardFragment;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.ConfirmListener;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;

import java.util.ArrayList;

public class AddCreditCardActivity extends BaseActivity {
	/**
	 * Intent key under which createIntent stores the existing cards and onCreate reads them back.
	 */
	private static final String EXTRA_CREDITCARDS = "credit_cards";

	private View loadingView;
	Button saveButton;

	private AddCreditCardFragment creditCardFragment;

	/**
	 * True from the start of a save request until its result is handled. It is the guard that
	 * blocks repeat saves and back navigation.
	 */
	private boolean saving = false;

	/**
	 * The user's existing cards as passed by the caller; may be null. It decides whether the new
	 * card becomes primary, and it is what clearOtherPrimaryCards rewrites.
	 */
	private ArrayList<CreditCard> creditCards;

	public static Intent createIntent(Context context,
			ArrayList<CreditCard> creditCards) {
		Intent intent = new Intent(context, AddCreditCardActivity.class);
		intent.putParcelableArrayListExtra(EXTRA_CREDITCARDS, creditCards);
		return intent;
	}

	/**
	 * A null result counts as a service error too, so a missing response shows the service error
	 * dialog rather than the form's failure state.
	 */
	private boolean isServiceError(ApiModels.ApiResponse result) {
		return (result == null || ErrorUtils.hasServiceError(result));
	}
	
	/**
	 * Run the save agent for the new credit card and store the card locally on success
	 */
	private void saveCreditCard() {
		// Offline, only the no-network dialog appears. No agent runs, and saving stays false.
		if (!NetworkUtils.isConnected(this)) {
			DialogHelper.showNoNetworkDialog(this);
		} else {
			// Enable progress logo
			ViewUtils.setVisibility(View.VISIBLE, new View[]{loadingView});
			ViewUtils.setEnabled(saveButton, false);
			// Set before the agent starts, so taps and back presses during the request are
			// ignored.
			saving = true;

			// Read once here. The callback edits and stores this same object, not a fresh copy
			// from the form.
			final CreditCard creditCard = creditCardFragment.getCreditCard();
			
			GroundControl
					.uiAgent(this, new SaveCreditCardAgent(this, null, creditCard))
					.uiCallback(
							new UiCallback() {
								@Override
								public void onResponse(String agentName,
										ApiModels.ApiResponse response) {
									// Both onResponse and onCompletion send the result to
									// handleResult, so success and failure are handled in one
									// place.
									handleResult(agentName, (SaveCreditCardAgent.Result) response);
								}

								public void handleResult(String agentName,
										SaveCreditCardAgent.Result result) {
									// The base callback's handling runs before any of this
									// screen's success or failure steps.
									super.onResponse(agentName, result);

									if (result != null && result.isSuccess()) {
										final String userId = AccountUtils.getUserId(AddCreditCardActivity.this.getApplicationContext());

										// If this new card is marked as primary, update other primary cards to be non-primary
										if (creditCard.isPrimary()) {
											// The new card is primary, so every stored card loses
											// its primary flag first.
											clearOtherPrimaryCards();
										} else {
											// If there are no existing cards, store this as the default card
											if (creditCards == null || creditCards.isEmpty()) {
												creditCard.setPrimary(true);
											}
										}
										
										// Only the masked number is stored locally and handed on.
										// The full number goes only to the save agent.
										creditCard.setNumber(CreditCardTypeResolver.maskNumber(creditCard.getNumber()));
										CreditCard.storeCreditCard(AddCreditCardActivity.this.getApplicationContext(), creditCard, userId);
									
										// Refreshes the account info after the local store, so
										// other screens see the new card.
										AccountManager.updateAccountInfo(AddCreditCardActivity.this, null);

										Intent intent = new Intent();
										
										// Pass back whether the new credit card is marked as the default card
										intent.putExtra("cc_default", creditCard.isPrimary() ? "Y" : "N");
										// The result extra carries the card's final primary flag,
										// including the flag forced on for a first card.
										AddCreditCardActivity.this.finishWithResult(Activity.RESULT_OK, intent);
									} else {
										// Disable progress logo
										ViewUtils.setVisibility(View.GONE, new View[]{loadingView});
										ViewUtils.setEnabled(saveButton, true);

										// A failure without a service error is handed to the
										// fragment, for example to show field errors. In both
										// cases the loading view is hidden and the save button is
										// enabled again.
										if (isServiceError(result)) {
											DialogHelper.showServiceErrorDialog(AddCreditCardActivity.this);
										} else {
											creditCardFragment.onSaveFailed();
										}
									}

									// Cleared on both success and failure, so a retry is possible
									// after an error.
									saving = false;
								}

								@Override
								public void onCompletion(String agentName, Object result) {
									// Same path as onResponse. Whichever of the two the agent
									// calls, the result is handled.
									handleResult(agentName, (SaveCreditCardAgent.Result) result);
								}
							}).execute();
		}
	}

	/*
	 * The new credit card is now the default, so clear the primary status of all other credit cards
	 */
	private void clearOtherPrimaryCards() {
		// Rewrites the cards passed in by the caller. The new card itself is stored separately by
		// the success path.
		final String userId = AccountUtils.getUserId(getApplicationContext());
		
		if (creditCards != null && !creditCards.isEmpty()) {
			
			// Every card in the list is cleared, so after the save the new card is the only
			// primary one.
			for (CreditCard card : creditCards) {
				if (card.isPrimary()) {
					card.setPrimary(false);
				}
			}
			
			// Nothing is written when the list is null or empty, since there are no other cards to
			// demote.
			CreditCard.storeCreditCards(getApplicationContext(), creditCards, userId);
		}
	}
	
	@Override
	public int getRootViewId() {
		return R.id.layout_root;
	}

	@Override
	public void onBackPressed() {
		// User cannot back away while the save request is running
		if (!saving) {
			// Changes are only confirmed by the dialog. With no changes, back navigation falls
			// through to BaseActivity.
			if (creditCardFragment.hasChanges()) {
				ConfirmListener listener = new ConfirmListener() {

					@Override
					public void onDialogResult(boolean isPositive) {
						// Choosing to save leaves the screen only if validation passes and the
						// save succeeds. Choosing to discard finishes at once, without a result.
						if (isPositive) {
							if (creditCardFragment.validate()) {
								saveCreditCard();
							}
						} else {
							finish();
						}
					}

					@Override
					public void onDismiss() {
					}

				};

				DialogHelper.showUnsavedChangesDialog(this, listener);
			} else {
				// Hand off back button behavior to BaseActivity if we have no changes
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the card details out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_add_cc);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		setNavigationType(NavigationType.UP_BUTTON);

		// Set up the action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			setActionBarTitle(getString(R.string.add_cc_title).toUpperCase());
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// ArrayList of saved cards
		creditCards = getIntent().getParcelableArrayListExtra(EXTRA_CREDITCARDS);
		
		// After recreation the fragment manager has already restored the fragment under this tag.
		// Looking it up first stops a second form from being added on top.
		creditCardFragment = (AddCreditCardFragment) getFragmentManager()
				.findFragmentByTag("addCreditCard");
		if (creditCardFragment == null) {
			creditCardFragment = AddCreditCardFragment.newInstance();
			getFragmentManager().beginTransaction()
					.add(R.id.layout_root, creditCardFragment, "addCreditCard")
					.commit();
		}

		loadingView = findViewById(R.id.add_cc_layout_loading);
		saveButton = (Button) findViewById(R.id.add_cc_save);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is ignored while a save is running. A save starts only after the
				// fragment's validation passes.
				if (!saving) {
					if (creditCardFragment.validate()) {
						saveCreditCard();
					}
				}
			}
		});
	}
}
