package com.draneria.spg.account.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draneria.TestAgents;
import com.draneria.TestServers;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.TestStays;
import com.draneria.spg.account.model.UpcomingStaysResult;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A member's upcoming stays, fetched from a local server into the stored stays. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingStaysAgentTest {
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The stay as the stays service answers it for a confirmed booking. */
    private static String confirmed(String stay) {
        return stay.replaceFirst("\\{", "{\"reservationStatus\":1,");
    }

    @Test
    public void aStayThatIsNoLongerUpcomingLeavesTheOtherStoredStays() {
        // Ann Lee has two confirmed upcoming stays stored; the server no longer lists the first one.
        TestStays.storeMember();
        TestStays.storeStays(confirmed(TestStays.stay("111", "1234", "Harbour View", 10)),
                confirmed(TestStays.stay("222", "5678", "Lake House", 20)));
        server.enqueue(new MockResponse().setBody("{\"upcomingStaysResponse\":{\"upcomingStays\":{\"upcomingStay\":[]}}}"));

        UpcomingStaysResult result = TestAgents.run(new UpcomingStaysAgent(context, "111", TestStays.MEMBER));

        assertTrue(result.isSuccessful());
        assertEquals(2, UserTools.loadUpcomingStays(context.getContentResolver()).size());
    }
}
