package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.presenter;

import static org.junit.Assert.assertEquals;

import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.EditGuestInformationContract;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guest's first name, checked against the name patterns of the edit guest information page. */
@RunWith(RobolectricTestRunner.class)
public class EditGuestInformationPresenterTest {

    private static final String LATIN_NAME = "^[A-Za-z' -]+$";
    private static final String CHINESE_NAME = "^[\\u4e00-\\u9fa5]+$";

    @Test
    public void firstNameIsCheckedAgainstTheLanguagePatternBeforeTheLatinOne() {
        final List<Integer> codes = new ArrayList<>();
        EditGuestInformationContract.View view = (EditGuestInformationContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{EditGuestInformationContract.View.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setFirstNameValidationError")) {
                        codes.add((Integer) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        EditGuestInformationPresenter presenter =
                new EditGuestInformationPresenter(view, null, null, null, "USA", "Canada", null);

        presenter.validateFirstName("", null, LATIN_NAME, true);
        presenter.validateFirstName("Anne-Marie O'Neil", null, LATIN_NAME, true);
        presenter.validateFirstName("Anne2", null, LATIN_NAME, true);
        presenter.validateFirstName("\u674e\u660e", CHINESE_NAME, LATIN_NAME, true);
        presenter.validateFirstName("Anne", CHINESE_NAME, LATIN_NAME, true);

        assertEquals(Arrays.asList(1, 3, 2, 3, 2), codes);
    }
}
