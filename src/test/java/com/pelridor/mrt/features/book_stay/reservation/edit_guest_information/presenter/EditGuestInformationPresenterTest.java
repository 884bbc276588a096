/*
 * Tests EditGuestInformationPresenter with proxy views that record what the presenter passes to
 * the view. The first test runs first names through validateFirstName with and without a
 * language-specific pattern and collects the validation codes in call order. The second test
 * builds a guest and puts it in the fragment's arguments. It sends the Bundle through a Parcel and
 * back, builds a presenter from the kept guest and checks the values bindGuestDetails hands to the
 * view.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.EditGuestInformationContract;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressEntry;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.IdentityDocument;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Name;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.PostalAddress;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Type;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guest's first name, checked against the name patterns of the edit guest information page;
 * the guest handed to the page fills its form.
 */
@RunWith(RobolectricTestRunner.class)
public class EditGuestInformationPresenterTest {

    /**
     * Latin letters, apostrophe, space and hyphen, one or more, anchored at both ends.
     */
    private static final String LATIN_NAME = "^[A-Za-z' -]+$";
    /**
     * One or more characters from the CJK ideograph range U+4E00 to U+9FA5, anchored.
     */
    private static final String CHINESE_NAME = "^[\\u4e00-\\u9fa5]+$";

    @Test
    public void firstNameIsCheckedAgainstTheLanguagePatternBeforeTheLatinOne() {
        final List<Integer> codes = new ArrayList<>();
        // A raw JDK proxy that keeps only the code argument of setFirstNameValidationError.
        EditGuestInformationContract.View view = (EditGuestInformationContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{EditGuestInformationContract.View.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setFirstNameValidationError")) {
                        codes.add((Integer) args[0]);
                    }
                    // Methods returning primitive boolean get FALSE, because returning null there
                    // would throw when the proxy result is unboxed.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // Only the view and the two country names are given; validateFirstName needs nothing else
        // here.
        EditGuestInformationPresenter presenter =
                new EditGuestInformationPresenter(view, null, null, null, "USA", "Canada", null);

        // Traced against the expected list: the empty name gives 1, the Latin name with hyphen and
        // apostrophe gives 3, the digit in Anne2 gives 2, the two ideographs with the Chinese
        // pattern give 3, and Anne with the Chinese pattern gives 2 even though it matches the
        // Latin one.
        presenter.validateFirstName("", null, LATIN_NAME, true);
        presenter.validateFirstName("Anne-Marie O'Neil", null, LATIN_NAME, true);
        presenter.validateFirstName("Anne2", null, LATIN_NAME, true);
        presenter.validateFirstName("\u674e\u660e", CHINESE_NAME, LATIN_NAME, true);
        presenter.validateFirstName("Anne", CHINESE_NAME, LATIN_NAME, true);

        assertEquals(Arrays.asList(1, 3, 2, 3, 2), codes);
    }

    /** The guest in the page's arguments, kept through a Parcel as the system keeps them, still fills the form. */
    @Test
    public void theGuestInTheKeptArgumentsFillsTheForm() {
        Guest guest = new Guest("123456789", new Name("Lee", "Ann"),
                new ArrayList<>(Collections.singletonList(new AddressEntry("ann@example.com", true))),
                new ArrayList<>(Collections.singletonList(new PostalAddress(new Type("H"), "1 Main St", null, "Springfield", "IL", "62701", new Type("US")))),
                new ArrayList<>(Collections.singletonList(new IdentityDocument("5550100", "mobile"))), false, true);
        // newInstance puts the guest in the fragment arguments.
        Bundle arguments = EditGuestInformationFragment.newInstance(guest, true).getArguments();
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle and reading it back copies it the way the system does when it saves
        // fragment arguments.
        arguments.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle kept = Bundle.CREATOR.createFromParcel(parcel);
        // The Parcel can be recycled as soon as the Bundle has been read from it.
        parcel.recycle();
        // Without the test's class loader, getParcelable could not find the Guest class when it
        // unmarshals the entry.
        kept.setClassLoader(getClass().getClassLoader());
        // Keeps the last arguments of each view method by name; a method called twice keeps only
        // its final values.
        final Map<String, List<Object>> shown = new HashMap<>();
        EditGuestInformationContract.View view = TestBackend.view(EditGuestInformationContract.View.class,
                (method, args) -> shown.put(method, Arrays.asList(args)));

        new EditGuestInformationPresenter(view, TestBackend.listener("EditGuest", response -> { }),
                CacheManager.getInstance(RuntimeEnvironment.getApplication()), kept.getParcelable("extra_guest_object"),
                "USA", "Canada", null).bindGuestDetails();

        // Name was built with Lee then Ann, but the view gets Ann first, so the two arguments of
        // Name are in a different order from the arguments of setGuestNames.
        assertEquals(Arrays.asList("Ann", "Lee"), shown.get("setGuestNames"));
        assertEquals(Collections.singletonList("5550100"), shown.get("setGuestPhoneNumber"));
        assertEquals(Collections.singletonList("ann@example.com"), shown.get("setGuestEmail"));
        assertEquals(Collections.singletonList("1 Main St"), shown.get("setGuestAddressLine1"));
        assertEquals(Collections.singletonList("Springfield"), shown.get("setGuestCity"));
        // Only the call itself is checked here; its arguments are not.
        assertTrue(shown.containsKey("enableSaveToProfileFlag"));
    }
}
