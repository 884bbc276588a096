/*
 * Shows the user's saved credit cards in a ManageCreditCardsFragment. The list starts from the
 * intent extra written by createIntent, then onCreate refreshes the user info through
 * AccountActions; a successful refresh replaces the list with the cards from AuthTools. The
 * fragment is built only after that refresh returns. The back and up buttons go through the
 * fragment first, so it can handle them before the activity does.
 */
package com.draneria.spg.account;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

import java.util.ArrayList;

public class ManageCreditCardsActivity extends BaseActivity
{

    /**
     * Holds the intent's list until a successful refresh replaces it; whichever list is current is
     * handed to ManageCreditCardsFragment.newInstance.
     */
    ArrayList<CreditCard> creditCards;
    ManageCreditCardsFragment creditCardFragment;
    /**
     * Set in onDestroy and checked first in the refresh callback, so a late reply does not touch
     * views or add a fragment to a destroyed activity.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_cc);

        final View progress = findViewById(R.id.manage_cc_progress);

        setupNavigation(ActionBarMode.UP_BUTTON);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            String title = getString(R.string.manage_cc_title).toUpperCase();
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent testCreditCards = getIntent();
        // The key must match the one written by createIntent.
        creditCards = testCreditCards.getParcelableArrayListExtra("credit_cards");

        // Refresh and fragment add run only when no fragment is present; after recreation the
        // fragment manager restores the fragment itself.
        Fragment restored = getFragmentManager().findFragmentById(R.id.layout_root);
        if (restored instanceof ManageCreditCardsFragment)
            creditCardFragment = (ManageCreditCardsFragment) restored;

        // A null fragment here means a fresh start rather than a recreation, so only then is a
        // refresh and a fragment add needed.
        if (creditCardFragment == null)
        {
            progress.setVisibility(View.VISIBLE);

            AccountActions.refreshUserInfo(this, new AccountActionListener() {
                @Override
                public void onComplete(int status, String errorCode)
                {
                    if (destroyed)
                        return;
                    progress.setVisibility(View.GONE);
                    // Status 0 is the success case. On any other status the list from the intent
                    // is kept, so the fragment shows whatever the caller passed in.
                    if (status == 0) {
                        UserInfo userInfo = AuthTools.getUserInfo(ManageCreditCardsActivity.this);
                        creditCards = userInfo.getCreditCards();

                        // no saved cards yet, go straight to adding one
                        if (creditCards == null || creditCards.isEmpty()) {
                            startActivity(AddCreditCardActivity.createIntent(ManageCreditCardsActivity.this, creditCards));
                            finish();
                        }
                    }

                    // Runs for both success and failure statuses, so a failed refresh still shows
                    // the intent's cards.
                    creditCardFragment = ManageCreditCardsFragment.newInstance(creditCards);
                    if (creditCardFragment != null) {
                        getFragmentManager()
                                .beginTransaction()
                                .add(R.id.layout_root, creditCardFragment)
                                .commit();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Sends the up button through onBackPressed so the fragment gets the same first
                // chance it gets for the hardware back key.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        // Set before super.onDestroy so the pending refresh callback sees it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public int getContentRootId()
    {
        return R.id.layout_root;
    }

    @Override
    public void onBackPressed()
    {
        // A true return from handleBackPressed means the fragment consumed the event, and the
        // activity stays open.
        if (creditCardFragment != null && creditCardFragment.handleBackPressed())
            return;

        super.onBackPressed();
    }

    /**
     * Writes the list under the key that onCreate reads back.
     */
    public static Intent createIntent(Context context, ArrayList<CreditCard> creditCards)
    {
        Intent intent = new Intent(context, ManageCreditCardsActivity.class);
        intent.putParcelableArrayListExtra("credit_cards", creditCards);
        return intent;
    }
}
