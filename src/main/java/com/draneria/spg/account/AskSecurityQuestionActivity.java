/*
 * Hosts AskSecurityQuestionFragment for a security question passed in the launching Intent, under
 * a toolbar action bar with an upper-case title. The fragment is created from the question on
 * first launch and recovered from the fragment manager after recreation. The Up button is
 * forwarded to the fragment's handleBack before normal menu handling, and each resume logs a
 * Flurry event.
 */
package com.draneria.spg.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.draneria.shared.model.AskSecurityQuestion;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AskSecurityQuestionActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(AskSecurityQuestionActivity.class);

    private AskSecurityQuestionFragment questionFragment;

    public static Intent createIntent(Context context, AskSecurityQuestion question) {
        Intent intent = new Intent(context, AskSecurityQuestionActivity.class);
        intent.putExtra("ask_security_question", question);
        return intent;
    }

    @Override
    public int getContentRootId() {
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

        //get the argument question
        AskSecurityQuestion question = getIntent().getParcelableExtra("ask_security_question");

        //set up the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.ask_security_question_title).toUpperCase());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //attach the question frag
        if (savedInstanceState == null) {
            questionFragment = (AskSecurityQuestionFragment) AskSecurityQuestionFragment.newInstance(question);
            if (questionFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.layout_root, questionFragment).commit();
            }
        } else {
            questionFragment = (AskSecurityQuestionFragment) getFragmentManager().findFragmentById(R.id.layout_root);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home still falls through to super.onOptionsItemSelected after handleBack, so both
            // run.
            case android.R.id.home:
                questionFragment.handleBack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logFlurryEvent("Ask Security Question");
    }

}
