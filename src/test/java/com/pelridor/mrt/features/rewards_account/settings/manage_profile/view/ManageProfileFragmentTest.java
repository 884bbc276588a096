package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The account settings' profile: the member's address, phones (with their dialling codes) and
 * earning; the earning row opens the earning preferences, and the personal information's Edit its editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageProfileFragmentTest {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Scrolls the view onto the screen and taps it once it has room there. */
    private static void tapWhenLaidOut(View view) throws Exception {
        waitUntil("laid out", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
    }

    @Test
    public void theProfileShowsTheMembersContactDetails() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v2/lookups")) {
                    return new MockResponse().setBody("{\"lookups.country-dialing-code-types\":{\"data\":["
                            + "{\"code\":\"1\",\"label\":\"US\",\"description\":\"United States\"},"
                            + "{\"code\":\"44\",\"label\":\"GB\",\"description\":\"United Kingdom\"}]}}");
                }
                return new MockResponse().setBody("{\"id\":\"customer-1\",\"consumers.contact-information\":{"
                        + "\"addresses\":[{\"line1\":\"1 Main Street\",\"city\":\"Bethesda\"}],"
                        + "\"phones\":[{\"number\":\"3015551234\",\"type\":{\"description\":\"Home\"},\"country\":{\"code\":\"US\"}},"
                        + "{\"number\":\"2071234567\",\"type\":{\"description\":\"Work\"},\"country\":{\"code\":\"GB\"}}]},"
                        + "\"consumers.rewards\":{\"currency\":{\"description\":\"points\"}}}");
            }
        });
        try {
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");

            // in the home screen's content, as the settings screen opens it
            FeatureTestSupport.Host activity = host();
            FrameLayout content = new FrameLayout(activity);
            content.setId(R.id.fragment_content_layout);
            activity.setContentView(content);
            ManageProfileFragment fragment = ManageProfileFragment.newInstance(false);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content_layout, fragment)
                    .addToBackStack(null).commit();
            activity.getSupportFragmentManager().executePendingTransactions();
            final View screen = fragment.getView();
            waitUntil("profile shown", () -> text(screen, R.id.manage_profile_personal_info_phonenumber_textview)
                    .length() > 0 && text(screen, R.id.manage_profile_personal_info_address_textview).length() > 0);

            assertTrue(text(screen, R.id.manage_profile_personal_info_address_textview).startsWith("1 Main Street\nBethesda"));
            assertEquals("Home: \n\nWork: ", text(screen, R.id.manage_profile_personal_info_phonetype_textview));
            assertEquals("+1 3015551234\n+44 2071234567", text(screen, R.id.manage_profile_personal_info_phonenumber_textview));
            assertEquals("Points", text(screen, R.id.manage_profile_earn_preference_text_view));

            tapWhenLaidOut(screen.findViewById(R.id.earn_preference_layout));
            waitUntil("earning preferences shown", () -> activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_content_layout) instanceof EarnPreferencesFragment);
            activity.getSupportFragmentManager().popBackStackImmediate();

            // the personal information's Edit opens its editor
            tapWhenLaidOut(fragment.getView().findViewById(R.id.manage_profile_personal_info_edit_text_view));
            waitUntil("personal information editor shown", () -> activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_content_layout) instanceof EditPersonalInfoFragment);
        } finally {
            server.shutdown();
        }
    }
}
