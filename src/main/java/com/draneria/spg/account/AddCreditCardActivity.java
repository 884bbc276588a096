/*
 * Adds a credit card to the signed-in account: the form lives in AddCreditCardFragment and the
 * Activity submits it. saveCard checks connectivity, locks the UI and sends the fragment's card
 * through AddCreditCardAgent; on success it updates primary flags in the local store, saves the
 * new card, refreshes the account and finishes with the default flag as its result. The saving
 * flag, set while a request is outstanding, blocks repeat saves from the button and back
 * navigation. clearPrimaryCards edits the card list passed in the Intent.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.torlator.brag.util.DeviceHelper;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.SpgCreditCard;
import com.draneria.shared.agents.SimpleNetworkAgent.SimpleNetworkResult;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.CreditCardTools;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.account.agent.AddCreditCardAgent;
import com.draneria.spg.account.agent.AddCreditCardAgent.AddCreditCardResult;
import com.draneria.spg.ui.ViewUtils;
import com.draneria.spg.util.DialogHelper;
import com.draneria.spg.util.SaveListener;

import java.util.ArrayList;

public class AddCreditCardActivity extends BaseActivity {

    AddCreditCardFragment cardFragment;
    View loadingView;
    Button saveButton;
    /**
     * True from submission until the service callback runs; checked by the save button and
     * onBackPressed.
     */
    boolean saving = false;
    ArrayList<CreditCard> cards;

    public static Intent createIntent(Context context, ArrayList<CreditCard> cards) {
        Intent intent = new Intent(context, AddCreditCardActivity.class);
        intent.putParcelableArrayListExtra("credit_cards", cards);
        return intent;
    }

    /**
     * Chooses between a generic error and marking the number invalid: a null result, a result with
     * no first error, or error code OTA283 all count as missing, so only other error codes flag
     * the number field.
     */
    private boolean isCardMissing(SimpleNetworkResult error) {

        return error == null || error.getFirstError() == null || "OTA283".equalsIgnoreCase(error.getFirstError().getCode());
    }

    /**
     * Both callers reach it only after cardFragment.isValid returns true; it does no validation
     * itself.
     */
    final void saveCard() {
        if(!DeviceHelper.isNetworkAvailable(this)){
            DialogHelper.showNoNetworkDialog(this);
            return;
        }

        //ADD CC
        ViewUtils.setVisibility(View.VISIBLE, loadingView);
        ViewUtils.setEnabled(saveButton, false);
        saving = true;

        final SpgCreditCard card = cardFragment.getCreditCard();
        AddCreditCardAgent request = new AddCreditCardAgent(this, null, card);
        GroundControl.uiAgent(this, request).uiCallback(new ServiceCallback<AddCreditCardResult, Void>(this) {

            @Override
            public void onResult(final String tag, AddCreditCardResult result) {
                super.onResult(tag, result);
                if (result != null && result.isSuccessful()) {
                    String loginId = AuthTools.getLoginId(getApplicationContext());
                    // A new primary card first clears the flag on the existing cards; when there
                    // are no existing cards the new card becomes primary whatever the user chose,
                    // so a first card is always made the default.
                    if (card.isPrimary()) {
                        clearPrimaryCards();
                    } else if (cards == null || cards.isEmpty()) {
                        //if primary wasn't selected, but there was no default card to begin with
                        //automatically make this the default card
                        card.setPrimary(true);
                    }
                    //update the DB to reflect the changes
                    card.setNumber(CreditCardTools.formatNumber(card.getNumber()));
                    SpgCreditCard.saveCard(getApplicationContext(), card, loginId);

                    //refresh account
                    AccountActions.refreshAccount(AddCreditCardActivity.this, null);

                    //return to the previous screen
                    Intent intent = new Intent();
                    // The caller receives Y or N in cc_default to tell whether the new card is now
                    // the default.
                    intent.putExtra("cc_default", (card.isPrimary() ? "Y" : "N"));
                    finishWithResult(Activity.RESULT_OK, intent);
                } else {
                    ViewUtils.setVisibility(View.GONE, loadingView);
                    ViewUtils.setEnabled(saveButton, true);
                    if (isCardMissing(result)) {
                        //show a generic error message
                        DialogHelper.showErrorDialog((Activity) getContext());
                    } else {
                        cardFragment.markCardNumberInvalid();
                    }

                }

                // Reset on both success and failure, so after a failed attempt the user can save
                // or go back again.
                saving = false;
            }
        }).execute();
    }

    /**
     * Clears the primary flag on each card in the list passed in the Intent and stores the whole
     * list again; does nothing when that list is null or empty.
     */
    final void clearPrimaryCards() {
        String loginId = AuthTools.getLoginId(getApplicationContext());

        if(cards != null && !cards.isEmpty()) {
            for(CreditCard card : cards) {
                if(card.isPrimary()) {
                    card.setPrimary(false);
                }
            }
            //store the cards with the default flag cleared
            CreditCard.storeCreditCards(getApplicationContext(), cards, loginId);
        }
    }

    @Override
    public int getContentRootId() {
        return R.id.layout_root;
    }

    @Override
    public void onBackPressed() {
        if(!saving) {
            // With entered data, asks whether to save: choosing save submits only if the form is
            // valid and otherwise keeps the screen open, choosing not to save finishes without
            // saving, and dismissing does nothing.
            if (cardFragment.isInfoEntered()) {
                DialogHelper.showUnsavedChangesDialog(this, new SaveListener() {
                    @Override
                    public void onDecision(boolean save) {
                        if (save) {
                            if (cardFragment.isValid()) {
                                saveCard();
                            }
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        omnitureTrackingEnabled = true;
        setContentView(R.layout.activity_add_cc);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setupNavigation(ActionBarMode.UP_BUTTON);

        //set up the action bar
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(getString(R.string.add_cc_title).toUpperCase());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // May be null when the caller passed no list; saveCard and clearPrimaryCards both handle
        // that case.
        cards = getIntent().getParcelableArrayListExtra("credit_cards");

        //attach the form frag
        if (savedInstanceState == null) {
            cardFragment = AddCreditCardFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.layout_root, cardFragment).commit();
        } else {
            cardFragment = (AddCreditCardFragment) getFragmentManager().findFragmentById(R.id.layout_root);
        }

        loadingView = findViewById(R.id.add_cc_layout_loading);
        saveButton = (Button) findViewById(R.id.add_cc_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saving && cardFragment.isValid()) {
                    saveCard();
                }
            }
        });
    }
}
