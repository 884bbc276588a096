package com.draneria.spg.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.AskSecurityQuestionsAgent;
import com.draneria.shared.model.AskSecurityQuestion;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.misc.SPGPreferences;

/**
 * Stands in front of a profile edit screen: asks the server for a security question for this
 * device, has the member answer it, then opens the edit screen given as the next intent and hands
 * its result back to the caller. A device the server reports as registered goes straight on,
 * unless the question is always to be asked.
 */
public class SecurityQuestionsManagerActivity extends BaseActivity {

    private static final String EXTRA_NEXT_INTENT = "next_intent";
    private static final String EXTRA_ALWAYS_ASK = "always_ask";
    private static final int REQUEST_QUESTION = 1;
    private static final int REQUEST_NEXT = 2;

    public static Intent newIntent(Context context, Intent nextIntent) {
        return newIntent(context, nextIntent, Boolean.FALSE);
    }

    public static Intent newIntent(Context context, Intent nextIntent, Boolean alwaysAsk) {
        Intent intent = new Intent(context, SecurityQuestionsManagerActivity.class);
        intent.putExtra(EXTRA_NEXT_INTENT, nextIntent);
        intent.putExtra(EXTRA_ALWAYS_ASK, alwaysAsk.booleanValue());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A question or the edit screen is already open; its result comes back here.
            return;
        }
        final boolean alwaysAsk = getIntent().getBooleanExtra(EXTRA_ALWAYS_ASK, false);
        // The same device id that the question screen stores after a right answer.
        String deviceId = alwaysAsk ? null : getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE)
                .getString(" deviceId", null);
        GroundControl.uiAgent(this, new AskSecurityQuestionsAgent(this, deviceId))
                .uiCallback(new ServiceCallback<AskSecurityQuestionsAgent.AskSecurityQuestionsResult, Void>(this) {
                    @Override
                    public void onResult(String tag, AskSecurityQuestionsAgent.AskSecurityQuestionsResult result) {
                        if (result == null || !result.isSuccessful() || result.getAskSecurityQuestion() == null) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                            return;
                        }
                        AskSecurityQuestion question = result.getAskSecurityQuestion();
                        if (!alwaysAsk && question.isDeviceRegistered()) {
                            startNext();
                        } else {
                            startActivityForResult(AskSecurityQuestionActivity.createIntent(SecurityQuestionsManagerActivity.this, question),
                                    REQUEST_QUESTION);
                        }
                    }
                }).execute();
    }

    private void startNext() {
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT_INTENT);
        startActivityForResult(next, REQUEST_NEXT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_QUESTION && resultCode == Activity.RESULT_OK) {
            startNext();
            return;
        }
        if (requestCode == REQUEST_QUESTION || requestCode == REQUEST_NEXT) {
            setResult(resultCode, data);
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
