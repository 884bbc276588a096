package com.draneria.spg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;

import com.draneria.TestServers;

import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UserTools;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.LocalDate;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in member, Ann Lee, and her stays in tests, stored as the sign-in stores them. */
public final class TestStays {
    public static final String MEMBER = "123456789";

    private TestStays() {
    }

    /** Stores Ann Lee, a Gold member, signed in, with these phone numbers. */
    public static void storeMember(PhoneNumber... phones) {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo member = new UserInfo();
        member.setMembershipNumber(MEMBER);
        member.setFirstName("Ann");
        member.setLastName("Lee");
        member.setLevel("G");
        member.setUserAccountToken("tok123");
        member.setPhoneNumbers(new ArrayList<PhoneNumber>(Arrays.asList(phones)));
        UserTools.setMembershipNumber(context, MEMBER);
        UserTools.storeUserInfo(context, member);
    }

    /**
     * A stay of Ann Lee as the stays service answers it: at the hotel (in Austin), checking in in the given
     * number of days for two nights, and one that may be cancelled.
     */
    public static String stay(String confirmation, String hotelCode, String hotelName, int days) {
        LocalDate checkIn = LocalDate.now().plusDays(days);
        return "{\"confirmationNumber\":\"" + confirmation + "\",\"hotelCode\":\"" + hotelCode + "\",\"hotelName\":\""
                + hotelName + "\",\"hotelAddress\":{\"line\":[\"1 Harbour Road\"],\"city\":\"Austin\",\"stateCode\":\"TX\","
                + "\"countryCode\":\"US\"},\"arrivalDate\":\"" + checkIn + "\",\"departureDate\":\"" + checkIn.plusDays(2)
                + "\",\"numberOfRooms\":1,\"numberOfAdults\":1,\"cancelInd\":true,\"guestNames\":{\"guestName\":"
                + "[{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"primaryInd\":true}]}}";
    }

    /** Stores the member's stays (each as stay() answers it), each with its hotel, as the sign-in does. */
    public static void storeStays(String... stays) {
        ArrayList<UserReservation> reservations = new ArrayList<UserReservation>();
        for (String stay : stays) {
            reservations.add(JsonConverter.getInstance().fromJson(stay, UserReservation.class));
        }
        UserTools.storeReservationsToDB(RuntimeEnvironment.getApplication(), reservations, MEMBER);
    }

    /**
     * Starts the stays service (TestServers' API server) for cancelling the stay: the lookup of the stay answers
     * it, and its cancellation (DELETE /reservation/confirmation) answers a cancellation number.
     */
    public static MockWebServer startCancellingServer(final String confirmation, final String stay) throws IOException {
        MockWebServer server = TestServers.startApiServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("DELETE".equals(request.getMethod()) && request.getPath().startsWith("/reservation/" + confirmation)) {
                    return new MockResponse().setBody("{\"cancelBookingOutput\":{\"cancellationNumber\":\"CX1\"}}");
                } else if (request.getPath().startsWith("/user/upcomingStays")) {
                    return new MockResponse().setBody("{\"upcomingStaysResponse\":{\"upcomingStays\":{\"upcomingStay\":["
                            + stay + "]}}}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        return server;
    }

    /** Taps the cancellation (the cancel sheet's second row) once the sheet shows. */
    public static void confirmOnTheCancelSheet() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        RecyclerView rows = null;
        while ((rows == null || rows.getChildCount() < 2) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Dialog sheet = ShadowDialog.getLatestDialog();
            rows = sheet instanceof BottomSheetDialog && sheet.isShowing()
                    ? (RecyclerView) sheet.findViewById(R.id.recyclerView) : null;
        }
        assertNotNull("the sheet did not open", rows);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
    }

    /** The cancellation that the server got. */
    public static RecordedRequest takeCancellation(MockWebServer server) throws InterruptedException {
        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        while (request != null && !"DELETE".equals(request.getMethod())) {
            request = server.takeRequest(30, TimeUnit.SECONDS);
        }
        assertNotNull("no cancellation was sent", request);
        return request;
    }
}
