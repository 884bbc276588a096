/*
 * Runs the guest details step of a booking around one BookingStateEngine, which arrives as an
 * intent extra and is kept across recreation in the saved state. On a first start the fragment is
 * built from the engine's rate and customer info and added under a tag; after recreation it is
 * found again by that tag. The Next button calls onNext, which reads the fragment's entries and,
 * when the check passes, stores them in the engine and starts the intent it returns.
 */
package com.draneria.spg.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.draneria.shared.model.CustomerInfo;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingStateEngine;
import com.draneria.spg.book.BookingStep;

import java.util.ArrayList;

/**
 * Guest details step of the booking flow. It hosts UserInfoFragment and, once every required field
 * is filled in, stores the details in the state engine and moves on to the next step.
 */
public class UserInfoActivity extends BaseActivity implements PersonalInfoHost {

    /**
     * One key serves the intent extra and the saved state, so onCreate reads the engine under the
     * same name on both paths.
     */
    private static final String KEY_STATE_ENGINE = "stateEngine";
    private static final String TAG_USER_INFO = "user_info_fragment";

    private BookingStateEngine stateEngine;
    private UserInfoFragment userInfoFragment;

    public static Intent createIntent(Context context, BookingStateEngine stateEngine) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(KEY_STATE_ENGINE, stateEngine);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.fragment_container;
    }

    /**
     * Marks the missing fields; with none missing the details go into the engine and the next
     * step opens.
     */
    @Override
    public void onNext() {
        // userInfoFragment must already be set by onCreate, either newly added or found by tag.
        CustomerInfo customerInfo = userInfoFragment.buildCustomerInfo();
        ArrayList<Integer> missingIds = UserInfoFragment.getMissingFieldIds(this, customerInfo);
        // Only a true result lets the details be stored and the next step start; otherwise the
        // user stays on this screen.
        if (BookingStateEngine.highlightInvalidFields(this, UserInfoFragment.getRequiredFieldIds(), missingIds)) {
            stateEngine.setCustomerInfo(customerInfo);
            startActivity(stateEngine.advanceStep(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        Button nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });

        if (savedInstanceState == null) {
            stateEngine = getIntent().getParcelableExtra(KEY_STATE_ENGINE);
            userInfoFragment = UserInfoFragment.newInstance(stateEngine.getRate(), stateEngine.getCustomerInfo());
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, userInfoFragment, TAG_USER_INFO)
                    .commit();
        } else {
            stateEngine = savedInstanceState.getParcelable(KEY_STATE_ENGINE);
            // Finding the fragment by tag means onNext reads from the restored instance, not a
            // fresh one.
            userInfoFragment = (UserInfoFragment) getFragmentManager().findFragmentByTag(TAG_USER_INFO);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // This runs only when an action bar exists; onResume sets USER again anyway, so the
            // step is USER whenever this screen is in front.
            stateEngine.setStep(BookingStep.USER);
            actionBar.setTitle(stateEngine.getFullTitle(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Paired with resumeAlarms in onResume, so the alarm receiver is registered only while
        // this screen is shown.
        stateEngine.unregisterAlarmReceiver(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        stateEngine.resumeAlarms(this);
        stateEngine.setStep(BookingStep.USER);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this the recreation path in onCreate would read a null engine.
        outState.putParcelable(KEY_STATE_ENGINE, stateEngine);
    }
}
