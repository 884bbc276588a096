/*
 * Walks the edit-personal-info screen end to end against a mock server, using a latch to fix the
 * order of answers. The member's profile is answered at once, while the lookups are held until the
 * test has seen the member shown, so the screen must cope with the member arriving before the
 * country and state lists. The test then checks the country, name, gender and state fields and the
 * phone hints. It taps Save with an empty ZIP to get an error and no progress dialog, then fixes
 * the ZIP, changes the mobile and gender and saves again. Two posts must follow, names and contact
 * information, each with its own ETag in If-Match, and the fragment must leave.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Editing the contact details: the screen fills in the member's address (a US state in the country's
 * list of states, also when the member's answer comes before the lists), e-mail, phones (each field
 * says which phone it is) and gender; a US address without its ZIP code is not saved; a
 * new mobile number is saved against the contact details' current version (the e-mail on file is not
 * sent again), a new gender against the names' version, and the screen goes back to the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPersonalInfoFragmentTest {

    /**
     * Every POST in arrival order; a copy-on-write list because the dispatcher thread writes while
     * waitUntil reads.
     */
    private final List<RecordedRequest> posts = new CopyOnWriteArrayList<>();

    /** The lookups the request asks for, as the back end answers: only the included sections. */
    private static String lookups(String include) {
        // Builds a response holding only the sections the include names. An include naming
        // country-types and countryregion-types gets those two sections and no dialling codes.
        StringBuilder body = new StringBuilder("{\"id\":\"lookups\"");
        if (include.contains("lookups.country-types")) {
            body.append(",\"lookups.country-types\":{\"data\":[{\"code\":\"US\",\"label\":\"USA\",\"description\":\"USA\"},"
                    + "{\"code\":\"CA\",\"label\":\"Canada\",\"description\":\"Canada\"}]}");
        }
        if (include.contains("lookups.countryregion-types")) {
            // Each region names its country, so TX and MD belong to US and ON to CA; the state
            // list the test checks is the US one, holding Texas.
            body.append(",\"lookups.countryregion-types\":{\"data\":[{\"code\":\"MD\",\"label\":\"Maryland\",\"description\":\"Maryland\",\"country\":\"US\"},"
                    + "{\"code\":\"ON\",\"label\":\"Ontario\",\"description\":\"Ontario\",\"country\":\"CA\"},"
                    + "{\"code\":\"TX\",\"label\":\"Texas\",\"description\":\"Texas\",\"country\":\"US\"}]}");
        }
        if (include.contains("lookups.country-dialing-code-types")) {
            body.append(",\"lookups.country-dialing-code-types\":{\"data\":[{\"code\":\"1\",\"label\":\"US\",\"description\":\"United States\"}]}");
        }
        return body.append("}").toString();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * All three phone fields use the same included layout, so the input layout is found inside the
     * given include; its hint tells which phone that field is.
     */
    private static String hint(View screen, int phoneId) {
        return String.valueOf(((TextInputLayout) screen.findViewById(phoneId).findViewById(R.id.phone_edit_text_input_layout)).getHint());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aNewMobileNumberIsSavedWithTheAddressOnFile() throws Exception {
        // Counted down by the test once the member is on screen; until then the lookups answer is
        // held back.
        final CountDownLatch memberShown = new CountDownLatch(1);
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                if (path.startsWith("/v2/lookups")) {
                    // the lists answer after the member's answer was handled
                    memberShown.await(30, TimeUnit.SECONDS);
                    // The include query parameter picks the sections, as the back end does.
                    return new MockResponse().setBody(lookups(request.getRequestUrl().queryParameter("include")));
                } else if (request.getMethod().equals("POST")) {
                    posts.add(request);
                    return new MockResponse().setBody("{}");
                } else if (path.startsWith("/v2/consumers/customer-1/names")) {
                    return new MockResponse().setHeader("ETag", "etag-3").setBody("{\"givenName\":\"Ann\",\"surname\":\"Lee\"}");
                } else if (path.startsWith("/v2/consumers/customer-1/contact-information")) {
                    return new MockResponse().setHeader("ETag", "etag-7")
                            .setBody("{\"emails\":[{\"address\":\"ann@example.com\"}]}");
                } else if (path.startsWith("/v2/consumers/customer-1?")) {
                    // The member: one address in TX, US with ZIP 78701, one e-mail, one MT phone
                    // and gender M.
                    return new MockResponse().setBody("{\"id\":\"customer-1\","
                            + "\"consumers.names\":{\"givenName\":\"Ann\",\"surname\":\"Lee\","
                            + "\"gender\":{\"code\":\"M\",\"description\":\"Male\"}},"
                            + "\"consumers.contact-information\":{"
                            + "\"addresses\":[{\"line1\":\"1 Main Street\",\"city\":\"Austin\",\"stateProvince\":\"TX\","
                            + "\"postalCode\":\"78701\",\"country\":{\"code\":\"US\",\"description\":\"USA\"}}],"
                            + "\"emails\":[{\"address\":\"ann@example.com\"}],"
                            + "\"phones\":[{\"number\":\"3015551234\",\"type\":{\"code\":\"MT\"}}]}}");
                }
                // Any path not matched above gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        // The default locale is process-wide, so it is saved here and put back in finally.
        Locale locale = Locale.getDefault();
        try {
            // a phone set to Canada: the form shows the member's country, not the phone's
            Locale.setDefault(Locale.CANADA);
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");

            // opened over the profile screen in the home screen's content, as the profile screen opens it
            FeatureTestSupport.Host activity = host();
            FrameLayout content = new FrameLayout(activity);
            content.setId(R.id.content_layout);
            activity.setContentView(content);
            final EditPersonalInfoFragment fragment = EditPersonalInfoFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment)
                    .addToBackStack("ManageProfileFragment").commit();
            activity.getSupportFragmentManager().executePendingTransactions();
            final View screen = fragment.getView();
            final Spinner countries = screen.findViewById(R.id.manage_profile_edit_personal_info_country_spinner);
            final EditText mobile = screen.findViewById(R.id.manage_profile_edit_personal_info_country_dial_code_mobile_phone_layout_include)
                    .findViewById(R.id.phone_edit_text);
            // The member counts as shown once the mobile number is filled and no progress dialog
            // is found under its tag.
            waitUntil("member shown", () -> mobile.getText().toString().equals("3015551234")
                    && fragment.getFragmentManager().findFragmentByTag("com.pelridor.mrt.PROGRESS_DIALOG_ID") == null);
            // Only now are the lookups released, which forces the member-before-lists order.
            memberShown.countDown();
            // The country spinner has a selected view only once its list has arrived and been
            // bound.
            waitUntil("lists shown", () -> countries.getSelectedView() != null);
            // USA comes from the member's country code US, although the default locale is Canada.
            assertEquals("USA", text(countries.getSelectedView(), R.id.text));
            assertEquals("Ann Lee", text(screen, R.id.manage_profile_edit_personal_info_first_name_second_name_label));
            Spinner gender = screen.findViewById(R.id.manage_profile_edit_personal_info_gender_spinner);
            // The gender spinner holds plain strings; Male matches the member's code M.
            assertEquals("Male", gender.getSelectedItem());

            // the member's state, chosen in the list of the country's states
            final Spinner states = screen.findViewById(R.id.manage_profile_edit_personal_info_state_spinner);
            // The state spinner must be shown and set to Texas, matched from the member's TX among
            // the US regions.
            waitUntil("the member's state in the list", () -> states.isShown() && states.getSelectedView() != null
                    && text(states.getSelectedView(), R.id.text).equals("Texas"));
            // With the state chosen from a list, the free-text state field stays hidden.
            assertFalse(screen.findViewById(R.id.manage_profile_edit_personal_info_state_text_input_layout).isShown());
            // each phone field says which phone it is
            assertEquals("Mobile phone", hint(screen, R.id.manage_profile_edit_personal_info_country_dial_code_mobile_phone_layout_include));
            assertEquals("Home phone", hint(screen, R.id.manage_profile_edit_personal_info_country_dial_code_home_phone_layout_include));
            assertEquals("Business phone", hint(screen, R.id.manage_profile_edit_personal_info_country_dial_code_business_phone_layout_include));

            // a US address needs its ZIP code: left empty, nothing is saved
            EditText zip = ((TextInputLayout) screen.findViewById(R.id.manage_profile_edit_personal_info_zip_code_text_input_layout)).getEditText();
            // Empties the ZIP of a US address, which must stop the save.
            zip.setText("");
            final View save = screen.findViewById(R.id.manage_profile_edit_personal_info_save_text_view);
            // (a tap while the form waits to be laid out again lands late: wait for its layout)
            waitUntil("save laid out", () -> save.isShown() && save.getWidth() > 0 && save.getHeight() > 0 && !screen.isLayoutRequested());
            assertEquals(activity.getString(R.string.save), ((TextView) save).getText().toString());
            // Scrolls Save wholly onto the screen so the tap lands on it.
            save.requestRectangleOnScreen(new Rect(0, 0, save.getWidth(), save.getHeight()), true);
            tap(save);
            // The ZIP error is set and no progress dialog appears, so nothing was sent.
            assertEquals(activity.getString(R.string.ERROR_ENTER_VALID_ZIP_CODE_LABEL), String.valueOf(((TextInputLayout)
                    screen.findViewById(R.id.manage_profile_edit_personal_info_zip_code_text_input_layout)).getError()));
            assertEquals(null, fragment.getFragmentManager().findFragmentByTag("com.pelridor.mrt.PROGRESS_DIALOG_ID"));

            // Restores the ZIP and changes the mobile number and the gender; index 1 is the gender
            // whose code F the names post must carry.
            zip.setText("78701");
            mobile.setText("3015559876");
            gender.setSelection(1);
            // the error gone, the form moves up: tap where Save lies once it is laid out
            waitUntil("the form laid out again", () -> !screen.isLayoutRequested());
            save.requestRectangleOnScreen(new Rect(0, 0, save.getWidth(), save.getHeight()), true);
            tap(save);
            // saved: the screen goes back to the profile
            waitUntil("contact details and gender saved", () -> posts.size() == 2 && !fragment.isAdded());

            // The two posts can arrive in either order, so the names post is picked by its path
            // and the contact post is the other one.
            RecordedRequest names = posts.get(0).getPath().endsWith("/names") ? posts.get(0) : posts.get(1);
            assertEquals("/v2/consumers/customer-1/names", names.getPath());
            // The names post carries the names ETag, etag-3, not the contact one.
            assertEquals("etag-3", names.getHeader("If-Match"));
            String namesBody = names.getBody().readUtf8().replace(" ", "");
            // The new gender is sent as code F.
            assertTrue(namesBody, namesBody.contains("\"gender\":{\"code\":\"F\""));
            RecordedRequest post = posts.get(names == posts.get(0) ? 1 : 0);
            String body = post.getBody().readUtf8().replace(" ", "");
            assertEquals("/v2/consumers/customer-1/contact-information", post.getPath());
            // The contact post carries etag-7 and holds the new number with its type MT, the
            // address unchanged with TX and ZIP 78701.
            assertEquals("etag-7", post.getHeader("If-Match"));
            assertTrue(body, body.contains("\"number\":\"3015559876\"") && body.contains("\"code\":\"MT\"")
                    && body.contains("\"line1\":\"1MainStreet\"") && body.contains("\"stateProvince\":\"TX\"")
                    && body.contains("\"postalCode\":\"78701\""));
            // The e-mail on file is left out of the contact post.
            assertFalse(body, body.contains("\"emails\""));
        } finally {
            // Restores the locale and releases the latch in case the test failed before the
            // release above, so the dispatcher is not left waiting.
            Locale.setDefault(locale);
            memberShown.countDown();
            server.shutdown();
        }
    }
}
