package com.draneria.spg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draneria.LocalServerApplication;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.book.SmsCountryCodeManager;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The text preferences that the profile opens: the member's mobile numbers in the countries that the start's
 * lookup lists as taking texts show on the first visit, and a change that opts one in is sent once its terms
 * are accepted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApplication.class)
public class ManageTextPreferencesActivityTest {
    private static MockWebServer server;
    /** The bodies of the profile updates that the server got. */
    private static final List<String> updates = new CopyOnWriteArrayList<>();

    /** A mobile number of the member's, in this country, with or without the text opt-in, listed in this place. */
    private static String mobile(String number, String country, boolean optedIn, int place) {
        return "{\"type\":\"M\",\"value\":\"" + number + "\",\"phoneCountryCode\":\"" + country + "\",\"orderSequence\":"
                + place + ",\"isPrim\":\"" + (place == 2 ? "Y" : "N") + "\",\"smsPermissionOptIns\":[{\"smsPermissionOptIn\":[{\"permissionId\":\"60\",\"optIn\":\""
                + (optedIn ? "Y" : "N") + "\"}]}]}";
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServerApplication.startServer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/reference/countrySmsPermissions")) {
                    // Texts go to numbers in the US, not in Britain.
                    return new MockResponse().setBody("{\"countrySmsPermissionsResponse\":{\"responseData\":{\"countries\":["
                            + "{\"countryCode\":\"US\",\"smsInd\":true},{\"countryCode\":\"GB\",\"smsInd\":false}]}}}");
                } else if (path.equals("/user/refresh")) {
                    return new MockResponse().setBody("{\"authorizationResponse\":{\"token\":\"tok-2\"}}");
                } else if (path.equals("/user/profile")) {
                    // A home number, two US mobile numbers (the first, her main number, opted in to texts) and a
                    // British one.
                    return new MockResponse().setBody("{\"profileResponse\":{\"profile\":{\"spgNumber\":\"" + TestStays.MEMBER
                            + "\",\"guestMasterProfileId\":\"G-7\",\"memberLevel\":\"G\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
                            + "\"callType\":{\"phoneNumbers\":[{\"type\":\"H\",\"value\":\"5125550111\",\"phoneCountryCode\":\"US\","
                            + "\"orderSequence\":1}],\"mobileNumbers\":[" + mobile("5125550122", "US", true, 2) + ","
                            + mobile("5125550133", "US", false, 3) + "," + mobile("7700900144", "GB", true, 4) + "]},"
                            + "\"email\":\"ann@example.com\"}}}");
                } else if (path.equals("/user/update")) {
                    updates.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"updateGuestResponse\":{}}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
    }

    @AfterClass
    public static void stopServer() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    /** The box of the listed number, or null when the number is not listed. */
    private static CheckBox box(Activity texts, String number) {
        RecyclerView list = (RecyclerView) texts.findViewById(R.id.manage_text_prefs_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.text_pref_phone_checkbox);
            if (row != null && number.equals(((CheckBox) row).getText().toString())) {
                return (CheckBox) row;
            }
        }
        return null;
    }

    /** The mobile numbers of the profile update, each with its texts opt-in (Y or N), in their order. */
    private static String textsTo(String update) throws JSONException {
        JSONArray mobiles = new JSONObject(update).getJSONObject("updateGuestRequest").getJSONObject("personalInfo")
                .getJSONObject("comms").getJSONArray("mobile");
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < mobiles.length(); i++) {
            JSONObject mobile = mobiles.getJSONObject(i);
            texts.append(i == 0 ? "" : " ").append(mobile.getString("value")).append('=').append(mobile
                    .getJSONObject("sMSPermissionOptIns").getJSONArray("sMSPermissionOptIn").getJSONObject(0).getString("optIn"));
        }
        return texts.toString();
    }

    /** Waits until the screen has closed, and answers its result. */
    private static int closed(final Activity texts) throws Exception {
        FeatureTestSupport.waitUntil("the screen closed", texts::isFinishing);
        return Shadows.shadowOf(texts).getResultCode();
    }

    @Test
    public void aChangeThatOptsANumberInIsSentOnceItsTermsAreAccepted() throws Exception {
        // The countries that take texts come from the lookup that the application's start runs.
        FeatureTestSupport.waitUntil("the start's lookup of the countries that take texts",
                () -> ReflectionHelpers.getField(SmsCountryCodeManager.getInstance(), "mSmsCountryCodeList") != null);
        // Ann Lee signs in, with the profile that the server has (as the sign-in's refresh fetches and keeps it).
        TestStays.storeMember();
        final int[] error = {-1};
        LoginController.refreshUserData(RuntimeEnvironment.getApplication(), (code, message) -> error[0] = code);
        FeatureTestSupport.waitUntil("the member's refresh", () -> error[0] != -1);
        assertEquals(0, error[0]);

        // Her profile's edit text preferences asks the security questions first, which open the text
        // preferences once answered: opened so, at their first visit.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        FeatureTestSupport.idle();
        FeatureTestSupport.tap(TestScreens.reach(profile.findViewById(R.id.text_prefs_button)));
        Intent questions = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(SecurityQuestionsManagerActivity.class.getName(), questions.getComponent().getClassName());
        Activity texts = Robolectric.buildActivity(ManageTextPreferencesActivity.class,
                (Intent) questions.getParcelableExtra("next_intent")).setup().get();

        // The member's two US mobile numbers are listed at once, the opted-in one ticked; the British one is not.
        assertTrue(box(texts, "5125550122").isChecked());
        assertFalse(box(texts, "5125550133").isChecked());
        assertNull(box(texts, "7700900144"));
        assertNull(box(texts, "5125550111"));

        // Save with nothing changed does nothing.
        View save = texts.findViewById(R.id.save_changes);
        FeatureTestSupport.tap(save);
        assertFalse(texts.isFinishing());
        assertNull(texts.findViewById(R.id.accept_button));

        // Texts move from the first number to the second: Save shows the terms first, and nothing is sent
        // before they are accepted.
        FeatureTestSupport.tap(box(texts, "5125550122"));
        FeatureTestSupport.tap(box(texts, "5125550133"));
        FeatureTestSupport.tap(save);
        assertNotNull("Save did not show the terms", texts.findViewById(R.id.accept_button));
        assertFalse(texts.isFinishing());
        assertTrue(updates.isEmpty());
        // The terms' support address and privacy statement are links to their addresses.
        Spanned terms = (Spanned) TestScreens.reach((TextView) texts.findViewById(R.id.terms_and_conditions)).getText();
        for (String words : new String[] {"https://www.hotelgroup.example/support/16", "privacy statement"}) {
            int at = terms.toString().indexOf(words);
            URLSpan[] links = terms.getSpans(at, at + words.length(), URLSpan.class);
            assertEquals(words, 1, at < 0 ? 0 : links.length);
            assertTrue(links[0].getURL().startsWith("https://www.hotelgroup.example/"));
        }
        FeatureTestSupport.tap(TestScreens.reach(texts.findViewById(R.id.accept_button)));

        assertEquals(Activity.RESULT_OK, closed(texts));
        assertEquals(1, updates.size());
        assertEquals("5125550122=N 5125550133=Y 7700900144=Y", textsTo(updates.get(0)));

        // The profile, given the screen's result as the security questions hand it on, lists the second number's texts.
        Shadows.shadowOf(profile).receiveResult(questions, Activity.RESULT_OK, Shadows.shadowOf(texts).getResultIntent());
        TestScreens.waitFor(profile.getWindow().getDecorView(), "512-555-0133 (MOBILE)");
        assertNull(TestScreens.find(profile.getWindow().getDecorView(), "512-555-0122 (MOBILE)"));
    }
}
