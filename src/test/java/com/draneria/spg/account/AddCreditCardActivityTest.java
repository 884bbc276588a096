/*
 * Drives the add-card screen under Robolectric against a local API server whose dispatcher answers
 * only the lookup path. setUp starts the server and sets an API key. It then asks the lookup
 * manager for card types before any screen is built, so the form has its list; tearDown clears the
 * key and stops the server. The one test builds the screen with an empty card list, recreates it,
 * drains the main looper and taps save on the blank form.
 */
package com.draneria.spg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.view.View;

import com.draneria.TestServers;
import com.draneria.shared.agent.LookupAgent;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.ArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Adding a card: the form the screen shows is the one its save button checks, also after the screen is
 * rebuilt (a turn of the phone).
 */
@RunWith(RobolectricTestRunner.class)
public class AddCreditCardActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startEmptyApiServer();
        UrlTools.setApiKey("test-key");
        // The form's card types come from the lookup, which the back end answers at the app's start.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the exact encoded path /reference/lookup gets the one-entry card-type list.
                // Any other path gets a 404, and a query string does not change the match, since
                // encodedPath excludes it.
                return request.getRequestUrl().encodedPath().equals("/reference/lookup")
                        ? new MockResponse().setBody("{\"lookupListsResponse\":{\"creditCardTypes\":[{\"code\":\"VI\",\"description\":\"Visa\"}]}}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        LookupServiceManager.getInstance().lookup(RuntimeEnvironment.getApplication(), LookupAgent.LookupType.CREDIT_CARD_TYPES);
        // The condition is the manager returning a non-null card-type list for a null argument, so
        // the screen built later finds the list already present.
        FeatureTestSupport.waitUntil("the card types looked up", () -> LookupServiceManager.getInstance().getCreditCardTypes(null) != null);
    }

    @After
    public void tearDown() throws Exception {
        // The key was set through a static call, so it is cleared here to keep it from carrying
        // into other tests in the same process.
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void afterATurnOfThePhoneSaveChecksTheShownForm() {
        ActivityController<AddCreditCardActivity> controller = Robolectric.buildActivity(AddCreditCardActivity.class,
                AddCreditCardActivity.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<CreditCard>())).setup();
        // recreate tears the activity down and builds a new instance. controller.get() below
        // therefore returns the rebuilt screen, and the save button tapped belongs to it, not to
        // the instance setup created.
        controller.recreate();
        // Idling the main looper runs work posted during the rebuild before the form is touched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AddCreditCardActivity activity = controller.get();

        // an empty form: save marks the missing expiry month and keeps the screen open
        FeatureTestSupport.tap(activity.findViewById(R.id.add_cc_save));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_cc_exp_month_error).getVisibility());
        // Not finishing shows that the failed check kept the screen open instead of closing it.
        assertFalse(activity.isFinishing());
    }
}
