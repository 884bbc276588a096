/*
 * Covers building and sending a contact-information update. UpdateProfileRequestFactory turns a
 * UserInfo's phone numbers into a request body and throws before anything is sent when the number
 * set breaks its rules. UpdateProfileAgent posts that body and parses the answer. The two network
 * tests run the agent through runLikeAScreen against a local API server; the other two only
 * inspect the request the factory builds. The helpers build numbers and a member with a fixed
 * membership number, so each test states only the numbers that matter.
 */
package com.draneria.shared.agents.updateprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.draneria.TestAgents;
import com.draneria.TestServers;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.UrlTools;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member's contact details sent by the profile update agent, run through GroundControl as the edit screens run it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProfileAgentTest {

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        context = RuntimeEnvironment.getApplication();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    /**
     * Sets the order sequence, primary flag and mobile flag, which are the fields the factory's
     * checks and its phone/mobile split read.
     */
    private static PhoneNumber phone(String value, int order, boolean primary, boolean mobile) {
        PhoneNumber number = new PhoneNumber();
        number.setValue(value);
        number.setOrderSequence(order);
        number.setPrim(primary);
        number.setMobile(mobile);
        return number;
    }

    /**
     * Numbers are kept in argument order. Calling member() with no arguments gives an empty list
     * rather than null.
     */
    private static UserInfo member(PhoneNumber... numbers) {
        UserInfo userInfo = new UserInfo();
        userInfo.setMembershipNumber("12345");
        ArrayList<PhoneNumber> list = new ArrayList<>();
        for (PhoneNumber number : numbers) {
            list.add(number);
        }
        userInfo.setPhoneNumbers(list);
        return userInfo;
    }

    /** Runs the update as EditContactInfoActivity does and waits for the screen's callback. */
    private UpdateProfileAgent.UpdateProfileResult update(UpdateProfileRequest request) throws Exception {
        // runLikeAScreen fails the test if the callback does not arrive within thirty seconds.
        return TestAgents.runLikeAScreen(this, new UpdateProfileAgent(context, request));
    }

    @Test
    public void changedPhoneNumbersArePostedAndTheGuestIdComesBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"updateGuestResponse\": {\"status\": {\"statusCode\": 200},"
                + " \"updateAccount\": {}, \"guestId\": \"G-77\"}}"));
        // Order 1 is a primary home number and order 2 a non-primary mobile. The sequence has no
        // gap and exactly one primary, so the factory accepts it.
        UserInfo userInfo = member(phone("2125550100", 1, true, false), phone("6465550199", 2, false, true));

        // With flags false, false, true the body gets a comms section. The last test shows that
        // with only the first flag set it gets addrs and no comms.
        UpdateProfileAgent.UpdateProfileResult result = update(
                UpdateProfileRequestFactory.createUpdateContactInformationRequest(userInfo, false, false, true, null));

        assertNotNull(result);
        assertTrue(result.isSuccessful());
        assertEquals("G-77", result.getUpdateProfileResponse().getGuestId());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/user/update", request.getRequestUrl().encodedPath());
        assertEquals("test-key", request.getRequestUrl().queryParameter("apiKey"));
        // The posted body is read as UTF-8 JSON and walked down to personalInfo.comms.
        JSONObject comms = new JSONObject(request.getBody().readUtf8()).getJSONObject("updateGuestRequest")
                .getJSONObject("personalInfo").getJSONObject("comms");
        // Non-mobile numbers go in the phone array and mobile ones in the mobile array. The
        // primary flag is sent as the string "Y".
        assertEquals("2125550100", comms.getJSONArray("phone").getJSONObject(0).getString("value"));
        assertEquals("Y", comms.getJSONArray("phone").getJSONObject(0).getString("isPrim"));
        assertEquals("6465550199", comms.getJSONArray("mobile").getJSONObject(0).getString("value"));
    }

    @Test
    public void anUpdateTheServerRefusesIsNotSuccessfulAndCarriesItsError() throws Exception {
        // HTTP 200, but the body's own status says the session has run out.
        server.enqueue(new MockResponse().setBody("{\"updateGuestResponse\": {\"status\": {\"statusCode\": 401},"
                + " \"errors\": {\"error\": {\"code\": \"OTA283\", \"message\": \"Session expired\"}}}}"));

        // A single primary number passes the factory's checks, so here the refusal comes only from
        // the server's answer.
        UpdateProfileAgent.UpdateProfileResult result = update(UpdateProfileRequestFactory
                .createUpdateContactInformationRequest(member(phone("2125550100", 1, true, false)), false, false, true, null));

        assertFalse(result.isSuccessful());
        // getStatusCode reports the body's 401, not the HTTP 200 of the response.
        assertEquals(401, result.getStatusCode());
        // Here errors.error is a single object rather than an array, and getFirstError still reads
        // its code.
        assertEquals("OTA283", result.getFirstError().getCode());
    }

    @Test
    public void phoneNumbersNeedAnUnbrokenOrderAndOnePrimaryUnlessTheyAreDeleted() throws Exception {
        try {
            // Orders 1 and 3 leave a gap at 2, so the factory throws OrderSequenceException.
            UpdateProfileRequestFactory.createUpdateContactInformationRequest(
                    member(phone("2125550100", 1, true, false), phone("6465550199", 3, false, true)), false, false, true, null);
            fail("a gap in the order sequence was let through");
        } catch (OrderSequenceException expected) {
            // refused before anything is sent
        }
        try {
            // Both numbers are marked primary, so the factory throws PrimaryPhoneException.
            UpdateProfileRequestFactory.createUpdateContactInformationRequest(
                    member(phone("2125550100", 1, true, false), phone("6465550199", 2, true, true)), false, false, true, null);
            fail("two primary numbers were let through");
        } catch (PrimaryPhoneException expected) {
            // refused before anything is sent
        }

        // The second of three numbers removed and the third moved up: the removed one keeps its old
        // place in the order, and it is no second primary.
        ArrayList<PhoneNumber> removed = new ArrayList<>();
        // The removed number keeps order 2 and is even marked primary. Being in the removed list
        // keeps it out of both checks, although the remaining numbers also use order 2 and already
        // have a primary.
        removed.add(phone("6465550199", 2, true, true));
        UpdateProfileRequest request = UpdateProfileRequestFactory.createUpdateContactInformationRequest(
                member(phone("2125550100", 1, true, false), phone("2125550111", 2, false, false)), false, false, true, removed);
        JSONObject mobile = request.getBody().getJSONObject("updateGuestRequest").getJSONObject("personalInfo")
                .getJSONObject("comms").getJSONArray("mobile").getJSONObject(0);
        // The removed mobile is still sent in the mobile array, with an empty value and isPrim "N"
        // whatever its own primary flag says.
        assertEquals("", mobile.getString("value"));
        assertEquals("N", mobile.getString("isPrim"));
    }

    @Test
    public void anAddressOnlyUpdateSendsNoCommsSection() throws Exception {
        // A member with no numbers and only the first flag set still gets an address section.
        UpdateProfileRequest request = UpdateProfileRequestFactory.createUpdateContactInformationRequest(
                member(), true, false, false, null);

        JSONObject personalInfo = request.getBody().getJSONObject("updateGuestRequest").getJSONObject("personalInfo");
        assertTrue(personalInfo.has("addrs"));
        assertFalse(personalInfo.has("comms"));
    }
}
