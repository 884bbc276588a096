/*
 * Shows a security question passed in as an argument and checks the user's answer against the
 * server. When Continue is pressed and the device is online, validateAnswer sends the current
 * question id, the answer and the toggle state through a SecurityQuestionValidationAgent. A valid
 * answer saves the returned device id and finishes the activity with RESULT_OK. A wrong answer
 * fetches a new question through askSecurityQuestion and shows an error dialog. Lockout and server
 * errors lead to dialogs that can call customer care or open a web page. Both requests share one
 * cache-bypassing policy, and mAskSecurityQuestion holds the question currently on screen.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.torlator.brag.tools.NetworkTools;
import com.torlator.tools.TelephonyTools;
import com.torlator.ui.brfont.BRFontEditText;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.shared.agents.AskSecurityQuestionsAgent;
import com.draneria.shared.agents.SecurityQuestionValidationAgent;
import com.draneria.shared.model.AskSecurityQuestion;
import com.draneria.shared.model.NextQuestion;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.misc.SPGPreferences;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.presenters.AskSecurityQuestionPresenter;
import com.draneria.spg.search.CallWarningDialogFragment;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AskSecurityQuestionFragment extends BaseFragment {
    public static final Logger log = LoggerFactory.getLogger(AskSecurityQuestionFragment.class);
    private static final String TAG = AskSecurityQuestionFragment.class.getSimpleName();
    private static final String DIALOG_TAG_NEXT_QUESTION = "next_question_dialog";
    /**
     * HTTP status that, together with a non-null first error, selects the lockout and no-response
     * branches in validateAnswer.
     */
    private static final int STATUS_401_ERROR = 401;
    /**
     * Error codes are compared case-insensitively with the first error of a 401 result. The first
     * code leads to the locked-account dialog and sign-out, and the second to the system-down
     * dialog.
     */
    private static final String RESPONSE_ERROR_CODE_NO_SECURITY_QUESTIONS_SET = "OTA195";
    private static final String RESPONSE_ERROR_CODE_NO_RESPONSE = "OTA283";
    private static final String ARG_SECURIY_QUESTION = "ask_security_question";
    /**
     * Applies to both agent calls, converted to 10,000 ms in mBypassCachePolicy.
     */
    private static final int API_TIMEOUT_SECONDS = 10;

    /**
     * Created in onCreateView, so validateAnswer, askSecurityQuestion and hideKeyboard rely on the
     * view already existing.
     */
    private AskSecurityQuestionPresenter.AskSecurityQuestionViewHolder mAskSecurityQuestionViewHolder;

    /**
     * Starts as the fragment argument and is replaced whenever askSecurityQuestion receives a new
     * question, so the next validateAnswer sends the id of the latest question.
     */
    private AskSecurityQuestion mAskSecurityQuestion;

    /**
     * Shared by both requests, so each answer check and question fetch goes to the network rather
     * than a cached result and stops waiting after API_TIMEOUT_SECONDS.
     */
    private AgentPolicy mBypassCachePolicy = new StandardAgentPolicyBuilder().setBypassCache(true)
            .setPolicyTimeoutMs(TimeUnit.SECONDS.toMillis(API_TIMEOUT_SECONDS)).build();

    /**
     * Stores the question as a parcelable argument, and onCreate reads it back under the same key,
     * so it survives fragment recreation.
     */
    public static Fragment newInstance(AskSecurityQuestion askSecurityQuestion) {
        AskSecurityQuestionFragment f = new AskSecurityQuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SECURIY_QUESTION, askSecurityQuestion);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDoOmniture = true;
        // getArguments must be non-null here, which holds when the fragment is built through
        // newInstance.
        mAskSecurityQuestion = getArguments().getParcelable(ARG_SECURIY_QUESTION);
    }

    @Override
    public void onResume() {
        // Forces the soft keyboard open every time the screen resumes, so the answer can be typed
        // at once; hideKeyboard closes it again.
        super.onResume();
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ask_security_question, container, false);

        // The holder needs the activity and must bind its views from the inflated root before the
        // presenter wires the Continue callback to them.
        mAskSecurityQuestionViewHolder = new AskSecurityQuestionPresenter.AskSecurityQuestionViewHolder(getActivity());
        mAskSecurityQuestionViewHolder.getViews((ViewGroup) root);

        AskSecurityQuestionPresenter.present(mAskSecurityQuestionViewHolder,
                new AskSecurityQuestionPresenter.Callbacks() {
                    @Override
                    public void onContinueButtonClickListener() {
                        // Connectivity is checked before any request. When offline, only the
                        // no-internet dialog appears and no agent runs.
                        if (NetworkTools.isNetworkConnected(getActivity())) {
                            validateAnswer();
                        } else {
                            displayDialogNoInternet();
                        }
                    }
                });

        // Shows the argument question; later questions come through the same presenter call in
        // askSecurityQuestion.
        AskSecurityQuestionPresenter.setQuestion(mAskSecurityQuestion, mAskSecurityQuestionViewHolder);

        return root;
    }

    /**
     * Validate the answer for this question, show next question if incorrect, lock out the account on the matching
     * error response or finish if correct
     */
    private void validateAnswer() {
        // A blank answer is ignored without a request or a dialog. Otherwise the request carries
        // the question id as a string, the typed answer, the toggle button's checked state and
        // null as the last argument.
        if (!AskSecurityQuestionPresenter.isEmptyAnswer(mAskSecurityQuestionViewHolder)) {
            GroundControl
                    .uiAgent(
                            this,
                            new SecurityQuestionValidationAgent(getActivity(), String.valueOf(mAskSecurityQuestion
                                    .getNextQuestion().getQuestionId()), mAskSecurityQuestionViewHolder
                                    .getAnswerEditText().getText().toString(), mAskSecurityQuestionViewHolder
                                    .getToggleButton().isChecked(), null)).policy(mBypassCachePolicy)
                    .uiCallback(new SimpleNetworkAgentListener<SecurityQuestionValidationAgent.SecurityQuestionValidationResult, Void>(getActivity()) {
                        @Override
                        public void onCompletion(String agentIdentifier,
                                SecurityQuestionValidationAgent.SecurityQuestionValidationResult result) {
                            // super runs before the branches. The branches cover null, success,
                            // 401 with an error, and failure without any error; a non-401 failure
                            // that carries an error matches none of them and shows nothing.
                            super.onCompletion(agentIdentifier, result);
                            if (result == null) {
                                // Should happen when there is network connectivity, but locked up
                                displayDialogSystemDown();
                            } else if (result.isSuccessful()) {
                                // A successful response still needs isValidAnswer; only then is
                                // the returned device id persisted before finishing.
                                if (result.getValidateSecurityAnswer().isValidAnswer()) {
                                    saveDeviceInSharedPreference(result.getValidateSecurityAnswer().getDeviceId());
                                    // Finished
                                    onCompleteSecurityQuestionsCheck();
                                } else {
                                    // Ask new question
                                    askSecurityQuestion();
                                    // show next question dialog
                                    displayNextQuestionDialog(result.getValidateSecurityAnswer().getNextQuestion());

                                    // Do omniture
                                    OmnitureAnalyticsHelper.setVariable("sqerror", "Incorrect Answer", true);
                                    // Tracks the incorrect-answer value with the screen's
                                    // analytics fields, then clears the variables so "sqerror"
                                    // does not carry into later tracking calls.
                                    OmnitureAnalyticsHelper.trackSafely(AskSecurityQuestionFragment.class, mScreenType,
                                            mScreenName, mPropId, mDates, mSearchParameters, mProducts);
                                    OmnitureAnalyticsHelper.clearVariables();
                                }
                            } else if (result.getStatusCode() == STATUS_401_ERROR && result.getFirstError() != null) {
                                // Check for 401 response with response message
                                // lockout account
                                if (RESPONSE_ERROR_CODE_NO_SECURITY_QUESTIONS_SET.equalsIgnoreCase(result
                                        .getFirstError().getCode())) {
                                    // For OTA195 the dialog is created before UserTools.signOut,
                                    // so it is already showing when the session ends.
                                    displayDialogAccountLockedDialog();
                                    // Log out of the app after locking the
                                    // user out.
                                    UserTools.signOut(getActivity());
                                }
                                // System asked a question but never got a
                                // response
                                else if (RESPONSE_ERROR_CODE_NO_RESPONSE.equalsIgnoreCase(result.getFirstError()
                                        .getCode())) {
                                    // A 401 whose first error matches neither code falls through
                                    // both checks and shows nothing.
                                    displayDialogSystemDown();
                                }
                            } else if (result.getFirstError() == null) {
                                // no response returned but status code was not
                                // 401
                                displayDialogSystemDown();
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Get a new account question
     */
    public void askSecurityQuestion() {
        // Reads the id written by saveDeviceInSharedPreference under the same " deviceId" key. The
        // value is null before any valid answer, and that null is passed to the agent unchanged.
        String deviceId = getActivity()
                .getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE)
                .getString(" deviceId", null);
        GroundControl.uiAgent(this, new AskSecurityQuestionsAgent(getActivity(), deviceId))
                .policy(mBypassCachePolicy)
                .uiCallback(new SimpleNetworkAgentListener<AskSecurityQuestionsAgent.AskSecurityQuestionsResult, Void>(getActivity()) {
                    @Override
                    public void onCompletion(String agentIdentifier,
                            AskSecurityQuestionsAgent.AskSecurityQuestionsResult result) {
                        super.onCompletion(agentIdentifier, result);
                        // Unsuccessful non-null results take neither branch below, so no dialog
                        // appears and the old question stays in place.
                        if (result == null) {
                            // Should happen when there is network connectivity, but locked up
                            displayDialogSystemDown();
                        } else if (result.isSuccessful()) {
                            // Replaces the shared question before the presenter call, so the next
                            // validateAnswer uses the new question id.
                            mAskSecurityQuestion = result.getAskSecurityQuestion();
                            // A registered device finishes the activity, and the presenter call
                            // below still runs afterwards.
                            if (result.getAskSecurityQuestion().isDeviceRegistered()) {
                                // The given deviceId is already registered
                                // close the screen
                                getActivity().finish();
                            }
                            AskSecurityQuestionPresenter.setQuestion(mAskSecurityQuestion,
                                    mAskSecurityQuestionViewHolder);
                        }
                    }
                }).execute();
    }

    /**
     * Tell the user the answer was incorrect, with the remaining attempts once the failure count reaches 5
     */
    private void displayNextQuestionDialog(NextQuestion nextQuestion) {
        // A null next question shows no dialog. For example, a failure count of 4 gives the
        // generic message, while 5 or more uses the format string with
        // getNumberOfRemainingAttempts, so 2 remaining is inserted into the text.
        if (nextQuestion != null) {
            String errorMessage;
            if (nextQuestion.getFailureCount() < 5) {
                errorMessage = getString(R.string.security_questions_not_incorrect_answer_first_five_attempts);
            } else {
                errorMessage = getString(R.string.security_questions_not_incorrect_answer_last_three_attempts,
                        nextQuestion.getNumberOfRemainingAttempts());
            }

            AlertDialogFragment dialog = AlertDialogFragment.newInstance(null, errorMessage);
            // Shown under a fixed tag with no listener. The new question loads independently
            // through askSecurityQuestion, which validateAnswer calls just before this method.
            dialog.show(getFragmentManager(), DIALOG_TAG_NEXT_QUESTION);
        }
    }

    /**
     * Read from the SupportContactManager singleton on every call, so the dialog text and the dial
     * action each get the number at that moment. The dial path checks it for null.
     */
    private String getCustomerCareContactNumber() {
        return SupportContactManager.getInstance().getCustomerCarePhoneNumber();
    }

    /**
     * The user has gotten their security answers incorrect too many times and the account is locked
     */
    private void displayDialogAccountLockedDialog() {
        // Read once, when the dialog is built, and captured as final for the listener.
        final String unlockAccountCustomerCareContactNumber = CallWarningDialogFragment
                .getUnlockAccountCustomerCareContactNumber();
        CallWarningDialogFragment.createAccountLockedDueToIncorrectSecurityAnswerDialog(getActivity(),
                new CallWarningDialogFragment.CallWarningDialogListener() {
                    @Override
                    public void callWarningCallback() {
                        // Dials only when the device can place calls and a number exists.
                        // Otherwise it opens the URL from UrlTools through ACTION_VIEW.
                        if (TelephonyTools.canMakeCalls(getActivity()) && unlockAccountCustomerCareContactNumber != null) {
                            TelephonyTools.callPhoneNumberOrToast(getActivity(), unlockAccountCustomerCareContactNumber);
                        } else {
                            // Can't call phone number so let's open it in
                            // the browser to allow them to manually
                            // contact cusomter care via their preferred
                            // method (email, chat, facebook/twitter)
                            String url = UrlTools.getUrl();

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }
                    }
                });
        // Do omniture
        OmnitureAnalyticsHelper.setVariable("sqerror", "System Locked", true);
        // Same track-then-clear sequence as the incorrect-answer case, with "System Locked" as the
        // value.
        OmnitureAnalyticsHelper.trackSafely(AskSecurityQuestionFragment.class, mScreenType, mScreenName, mPropId,
                mDates, mSearchParameters, mProducts);
        OmnitureAnalyticsHelper.clearVariables();
    }

    /**
     * The system is down, show dialog asking user to call for help
     */
    private void displayDialogSystemDown() {
        // Arguments: no title, the call text as the positive label, the cancel text as the
        // negative label, and a message with the customer care number substituted in.
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                null,
                Integer.valueOf(R.string.dialog_error_system_down_call),
                Integer.valueOf(R.string.security_questions_dialog_cancel_button),
                getString(R.string.dialog_error_system_down, getCustomerCareContactNumber()));
        dialog.setListener(new AlertDialogFragment.OnDialogButtonClickListener() {

            @Override
            public void handlePositiveClick(String dialogFragmentTag) {
                // user wants to make the call
                String phoneNumber = getCustomerCareContactNumber();

                // Check if the phone can make calls
                if (TelephonyTools.canMakeCalls(getActivity()) && phoneNumber != null) {
                    // Mark that the activity is returning RESULT_CANCELED
                    if (TelephonyTools.callPhoneNumberOrToast(getActivity(), phoneNumber, true)) {
                        // Analytics records the contact only when the call was placed. Either way
                        // the activity ends with RESULT_CANCELED, so the launcher sees the check
                        // as not passed.
                        MParticleHelper.onContactCustomerCare(SupportContactManager.getInstance().getCountry(),
                                SupportContactManager.getInstance().getCustomerCarePhoneNumber());
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        // Close the ask security activity
                        getActivity().finish();
                    } else {
                        // Phone not found, return result cancel
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                } else {
                    // Can't call phone number so let's open it in
                    // the browser to allow them to manually
                    // contact cusomter care via their preferred
                    // method (email, chat, facebook/twitter)
                    String url = UrlTools.getUrl();

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                // Reached on every positive path, so the activity also closes after the browser is
                // opened.
                getActivity().finish();
            }

            @Override
            public void handleNegativeClick(String dialogFragmentTag) {
                // Cancel closes the screen without placing a call or setting a result here.
                getActivity().finish();
            }
        });

        // Uses TAG as the dialog tag, which is the same tag the no-internet dialog uses.
        dialog.show(getFragmentManager(), TAG);
    }

    /**
     * Display a dialog if there is no internet
     */
    private void displayDialogNoInternet() {
        // Single OK button, which closes the whole activity; the empty negative handler does
        // nothing.
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(null, Integer.valueOf(R.string.ok), null,
                getString(R.string.dialog_error_network_connectivity));
        dialog.setListener(new AlertDialogFragment.OnDialogButtonClickListener() {

            @Override
            public void handlePositiveClick(String dialogFragmentTag) {
                getActivity().finish();
            }

            @Override
            public void handleNegativeClick(String dialogFragmentTag) {
            }
        });

        dialog.show(getFragmentManager(), TAG);
    }

    /**
     * Save the current device id to shared preferences using the key " deviceId"
     * 
     * @param deviceId
     */
    private void saveDeviceInSharedPreference(String deviceId) {
        // Save the device id in the shared preferences
        SharedPreferences prefs = getActivity().getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // The key, leading space included, must match the one askSecurityQuestion reads. commit
        // writes synchronously before onCompleteSecurityQuestionsCheck finishes the activity.
        prefsEditor.putString(" deviceId", deviceId);
        prefsEditor.commit();
    }

    /**
     * Leaving the question unanswered (up or back) closes the check as not passed.
     */
    public void handleBack() {
        // Sets the result only and does not finish the activity itself.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    private void onCompleteSecurityQuestionsCheck() {
        // RESULT_OK is set only on this path, which runs only after a valid answer.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Make sure the arguments are saved so we don't crash if Activity is
        // autofinished when swiping back
        outState.putAll(getArguments());
    }

    public void hideKeyboard() {
        BRFontEditText editText = mAskSecurityQuestionViewHolder.getAnswerEditText();
        // The answer field can be null; in that case the keyboard is left as it is.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }
}
