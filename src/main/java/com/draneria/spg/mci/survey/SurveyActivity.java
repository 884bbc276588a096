/*
 * Hosts the survey screen for one reservation: createIntent packs a UserReservation into the
 * launch Intent, onCreate reads it back and adds SurveyFragment once, and the fragment reports
 * back through OnSurveyListener. Both callbacks post their work to the UI thread, where
 * onSubmitComplete shows a success snackbar and closes the screen while onError only shows the
 * message.
 */
package com.draneria.spg.mci.survey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.dialogs.ViewUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveyActivity extends BaseActivity implements SurveyFragment.OnSurveyListener {

    private static final Logger logger = LoggerFactory.getLogger(SurveyActivity.class);

    /**
     * The extra key "reservation" must match the one read in onCreate; without a reservation
     * there, no survey fragment is added.
     */
    public static Intent createIntent(Context context, UserReservation reservation) {
        Intent intent = new Intent(context, SurveyActivity.class);
        intent.putExtra("reservation", reservation);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onError(final int messageResId) {
        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise, so the snackbar is always created there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showSnackbar(SurveyActivity.this, SurveyActivity.this.findContentView(), getString(messageResId));
            }
        });
    }

    @Override
    public void onSubmitComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showSnackbar(SurveyActivity.this, SurveyActivity.this.findContentView(), getString(R.string.survey_submit_success));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mci_survey);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar acb =  getSupportActionBar();
        acb.setTitle(getString(R.string.survey_action_bar));

        UserReservation reservation = (UserReservation) getIntent().getParcelableExtra("reservation");

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding again would stack a second copy. disallowAddToBackStack means
        // Back leaves the activity rather than removing the fragment.
        if (savedInstanceState == null && reservation != null) {
            getSupportFragmentManager().beginTransaction()
                                       .add(R.id.content_frame, SurveyFragment.newInstance(reservation))
                                       .disallowAddToBackStack()
                                       .commit();
        }
    }
}
