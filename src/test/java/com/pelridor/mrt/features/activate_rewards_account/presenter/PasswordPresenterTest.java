/*
 * Checks which inputs let PasswordPresenter enable submission, using a view that records each
 * value passed to setSubmitButton. Five updateSubmitButton calls run in order, and the recorded
 * list must match the five expected states in that same order.
 */
package com.pelridor.mrt.features.activate_rewards_account.presenter;

import static org.junit.Assert.assertEquals;

import com.pelridor.mrt.features.activate_rewards_account.ActivateAccountContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule that lets a member submit the Activate Account credentials page. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPresenterTest {

    @Test
    public void submitIsEnabledOnlyForAnEmailAndTwoEqualPasswordsOfTheMinimumLength() {
        RecordingView view = new RecordingView();
        // Only updateSubmitButton is called, so the three other constructor arguments are left
        // null.
        PasswordPresenter presenter = new PasswordPresenter(view, null, null, null);

        // An email, two equal passwords and 8 characters against a minimum of 8: the one case
        // expected to enable submit.
        presenter.updateSubmitButton("member@example.com", "abc12345", "abc12345", 8);
        // Seven characters is one short of the minimum of 8, so submit stays disabled even though
        // both passwords match.
        presenter.updateSubmitButton("member@example.com", "abc1234", "abc1234", 8);
        // The passwords have the same length but differ in case, and are expected to count as
        // unequal.
        presenter.updateSubmitButton("member@example.com", "abc12345", "ABC12345", 8);
        // An empty email disables submit even with valid, matching passwords.
        presenter.updateSubmitButton("", "abc12345", "abc12345", 8);
        // An empty confirmation disables submit.
        presenter.updateSubmitButton("member@example.com", "abc12345", "", 8);

        List<Boolean> expected = new ArrayList<>();
        expected.add(true);
        expected.add(false);
        expected.add(false);
        expected.add(false);
        expected.add(false);
        // Each call records exactly one state, so a missing or extra setSubmitButton call would
        // shift every later entry and fail the comparison.
        assertEquals(expected, view.submitStates);
    }

    /**
     * Implements the whole view contract as no-ops, except setSubmitButton, which appends each
     * state in call order.
     */
    private static class RecordingView implements ActivateAccountContract.ActivateAccountView {
        final List<Boolean> submitStates = new ArrayList<>();

        @Override public void setSubmitButton(boolean enabled) { submitStates.add(enabled); }
        @Override public void startNetworkService() { }
        @Override public void handleSuccessfulAccountActivation() { }
        @Override public void handleSuccessfulSignIn() { }
        @Override public void loadContent(ArrayList<String> responseText) { }
        @Override public void startNetworkRequest() { }
        @Override public void displayNotFoundErrorMessage() { }
        @Override public void displayRetrofitErrorMessage() { }
        @Override public void displayUnprocessedErrorMessage(String message) { }
        @Override public void displayDefaultErrorMessage() { }
        @Override public void showProgressIndicator() { }
        @Override public void hideProgressIndicator() { }
    }
}
