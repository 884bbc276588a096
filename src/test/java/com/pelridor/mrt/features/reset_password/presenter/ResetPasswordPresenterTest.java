/*
 * Checks the field rules of the reset-password presenter, using a view that does nothing and
 * preferences named "reset-password-test". Each validator returns 0 when a value passes and a
 * string resource id that names the error otherwise. The postal-code rule and label follow the
 * country most recently passed to onCountrySelected.
 */
package com.pelridor.mrt.features.reset_password.presenter;

import static org.junit.Assert.assertEquals;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.reset_password.ResetPasswordContract;
import com.pelridor.mrt.features.reset_password.view.CountryPair;
import com.pelridor.mrt.ui.common.NetworkDialogFragment;
import com.draneria.spg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forgotten-password form's rules: the names and the postal code that each country needs. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordPresenterTest {

    private ResetPasswordPresenter newPresenter() {
        // The second constructor argument is null, and the preferences are opened with mode 0,
        // which is MODE_PRIVATE.
        return new ResetPasswordPresenter(new FakeView(), null,
                RuntimeEnvironment.getApplication().getSharedPreferences("reset-password-test", 0));
    }

    @Test
    public void thePostalCodeRuleFollowsTheSelectedCountry() {
        ResetPasswordPresenter presenter = newPresenter();

        // For the United States, a four-digit "1234" is refused and a five-digit "12345" passes.
        presenter.onCountrySelected(new CountryPair("US", "United States", "United States"));
        assertEquals(R.string.ERROR_ENTER_ZIP_CODE_LABEL, presenter.validateZipCode("1234"));
        assertEquals(0, presenter.validateZipCode("12345"));

        // For Canada, the five-character "K1A 0B" is refused and the six-character "K1A0B1"
        // passes.
        presenter.onCountrySelected(new CountryPair("CA", "Canada", "Canada"));
        assertEquals(R.string.ERROR_ENTER_POSTAL_CODE_LABEL, presenter.validateZipCode("K1A 0B"));
        assertEquals(0, presenter.validateZipCode("K1A0B1"));

        // For Japan, an empty postal code passes and the label marks the field as optional.
        presenter.onCountrySelected(new CountryPair("JP", "Japan", "Japan"));
        assertEquals(0, presenter.validateZipCode(""));
        assertEquals(R.string.label_postal_code_optional, presenter.getZipCodeLabel());
    }

    @Test
    public void namesAreCheckedForLengthAndCharacters() {
        ResetPasswordPresenter presenter = newPresenter();

        // An empty first name asks for the name, a digit as in "Ann3" counts as an invalid
        // character, and a hyphen as in "Ann-Marie" is allowed.
        assertEquals(R.string.ERROR_ENTER_FIRST_NAME_LABEL, presenter.validateUserName(""));
        assertEquals(R.string.ERROR_INVALID_CHARACTERS, presenter.validateUserName("Ann3"));
        assertEquals(0, presenter.validateUserName("Ann-Marie"));
        // A one-letter last name such as "O" is refused, and an apostrophe as in "O'Neil" is
        // allowed.
        assertEquals(R.string.ERROR_ENTER_LAST_NAME_LABEL, presenter.validateUserLastName("O"));
        assertEquals(0, presenter.validateUserLastName("O'Neil"));
    }

    /** The presenter's sender: a network dialog that is also the screen. */
    public static class FakeView extends NetworkDialogFragment implements ResetPasswordContract.View {
        /**
         * Every callback does nothing, and the getters return index 0 and an empty array, so the
         * checks see only what the presenter itself decides.
         */
        @Override public void handleNetworkResponse(NetworkResponse networkResponse) { }
        @Override public void resetViewState() { }
        @Override public void reportError(String message) { }
        @Override public void reportSuccess(String message) { }
        @Override public void startNetworkService() { }
        @Override public int getSelectedCountryIndex() { return 0; }
        @Override public void updateCountryListInView(CountryPair[] countryPairs) { }
        @Override public void setCountrySelection(int index) { }
        @Override public CountryPair[] getAdapterData() { return new CountryPair[0]; }
    }
}
