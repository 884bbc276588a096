/*
 * Tests the sign-in presenter's credential checks and member-number masking, using a view that
 * records calls and null for its other collaborators. Each validateCredentials call is expected to
 * give exactly one setSignInButtonEnabled, so the recorded states line up one to one with the
 * calls. Every call passes the same minimums: 8 for the password, 9 for a numeric username and 5
 * for any other username. The error variant is expected to flag the field that falls short without
 * ever enabling the button.
 */
package com.pelridor.mrt.features.sign_in.sign_in.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;
import com.pelridor.mrt.features.sign_in.sign_in.SignInContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks that the sign-in form runs before a member may sign in. */
@RunWith(RobolectricTestRunner.class)
public class SignInPresenterImplTest {

    /**
     * Passed in on every call rather than read by the presenter, so the tests set the limits
     * themselves.
     */
    private static final int PASSWORD_MIN = 8;
    /**
     * Applies when the username is all digits, as the member numbers below are.
     */
    private static final int NUMERIC_USERNAME_MIN = 9;
    /**
     * Applies to usernames that are not purely numeric, such as an e-mail address.
     */
    private static final int USERNAME_MIN = 5;

    @Test
    public void signInIsEnabledOnlyForAUsernameAndPasswordOfTheirMinimumLengths() {
        RecordingView view = new RecordingView();
        // The tests pass with null for the other four constructor arguments, so validation and
        // masking don't touch them.
        SignInPresenterImpl presenter = new SignInPresenterImpl(view, null, null, null, null);

        // a member number is held to the numeric minimum, an e-mail to the other one
        presenter.validateCredentials("12345678", "password1", PASSWORD_MIN, NUMERIC_USERNAME_MIN, USERNAME_MIN);
        // The eight-digit number above is one short of 9 and gives false; this e-mail has 18
        // characters, well above 5, with a nine-character password, so it gives true.
        presenter.validateCredentials("member@example.com", "password1", PASSWORD_MIN, NUMERIC_USERNAME_MIN, USERNAME_MIN);
        // a short password keeps the button off
        presenter.validateCredentials("123456789", "short", PASSWORD_MIN, NUMERIC_USERNAME_MIN, USERNAME_MIN);
        // "short" above has 5 characters, under 8, so it gives false; here nine digits meet 9 and
        // "password1" meets 8, so it gives true.
        presenter.validateCredentials("123456789", "password1", PASSWORD_MIN, NUMERIC_USERNAME_MIN, USERNAME_MIN);

        // One state per call, in call order: false, true, false, true.
        List<Boolean> expected = new ArrayList<>();
        expected.add(false);
        expected.add(true);
        expected.add(false);
        expected.add(true);
        assertEquals(expected, view.signInStates);
    }

    @Test
    public void aShortPasswordIsShownAsAnErrorWhenTheMemberSubmits() {
        RecordingView view = new RecordingView();
        SignInPresenterImpl presenter = new SignInPresenterImpl(view, null, null, null, null);

        // Nine digits pass, but the five-character password is under 8, so one password error is
        // expected.
        presenter.validateCredentialsAndShowErrors("123456789", "short", PASSWORD_MIN, NUMERIC_USERNAME_MIN, USERNAME_MIN);
        // Four digits are under the numeric minimum of 9, so one username error is expected, while
        // "password1" passes.
        presenter.validateCredentialsAndShowErrors("1234", "password1", PASSWORD_MIN, NUMERIC_USERNAME_MIN, USERNAME_MIN);

        assertEquals(1, view.passwordErrors);
        assertEquals(1, view.userNameErrors);
        // The button may be reported as off or not reported at all, but never turned on.
        assertFalse(view.signInStates.contains(Boolean.TRUE));
    }

    @Test
    public void aMemberNumberIsMaskedFromTheStart() {
        SignInPresenterImpl presenter = new SignInPresenterImpl(new RecordingView(), null, null, null, null);

        // The first 4 of 7 characters are replaced with '*' and the last 3 are kept.
        assertEquals("****567", presenter.maskLeadingCharacters("1234567", 4));
        // A count larger than the length masks all 7 characters without failing.
        assertEquals("*******", presenter.maskLeadingCharacters("1234567", 10));
        // Null input yields an empty string rather than an exception.
        assertEquals("", presenter.maskLeadingCharacters(null, 4));
    }

    /**
     * Only the button state and the two field errors are recorded; every other view method is a
     * no-op.
     */
    private static class RecordingView implements SignInContract.View {
        final List<Boolean> signInStates = new ArrayList<>();
        int passwordErrors;
        int userNameErrors;

        @Override public void setSignInButtonEnabled(boolean show) { signInStates.add(show); }
        @Override public void showPasswordFieldError() { passwordErrors++; }
        @Override public void showUserNameFieldError() { userNameErrors++; }
        @Override public void removeAllFieldError() { }
        @Override public void resetRewardsAnimationFlags() { }
        @Override public void removeUserNameFieldError() { }
        @Override public void displayRetrofitErrorMessage() { }
        @Override public void displayNotFoundErrorMessage() { }
        @Override public void displayDefaultErrorMessage() { }
        @Override public void displayBadRequestErrorMessage(String message) { }
        @Override public void hideProgressIndicator() { }
        @Override public void showProgressIndicator() { }
        @Override public void startNetworkService() { }
        @Override public void handleSuccessfulSignIn() { }
        @Override public void showSPGNewNumber(LoginResponse loginResponse) { }
        @Override public void clickRewardsLoginHelpOption(String option) { }
        @Override public void displaySignInHelpWebView(String url) { }
        @Override public void clickForgotPassword() { }
        @Override public void clickCreateOnlineAccount() { }
        @Override public void clickPrivacyPolicy() { }
        @Override public void displayForcePasswordChangeDialog(String error) { }
        @Override public void enableGoogleSmartLock() { }
        @Override public void handleFingerPrintUI(boolean enable) { }
    }
}
