/*
 * Builds a UserReservation with a fixed guest, card, preferences and SMS number, and checks the
 * JSON that generateOutgoingJSON produces for the booking request. The tests cover the main fields
 * of a booking with a new card, the absence of any body when there is no rate, and a card saved on
 * the profile being sent by its id. booking() takes the rate as a parameter so that each test
 * varies only that.
 */
package com.draneria.shared.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The booking request body that the review screen's reservation sends (ReservationAgent). */
@RunWith(RobolectricTestRunner.class)
public class UserReservationBookingTest {

    private static UserReservation booking(SPGRate rate) {
        CustomerInfo guest = new CustomerInfo();
        guest.nameFirst = "Ann";
        guest.nameLast = "Lee";
        guest.email1 = "ann@example.com";
        guest.spgNumber = "12345";
        // The guest's telephone and the SMS number below hold the same digits. The first test
        // relies on this to see that number sent once.
        guest.telephone = new PhoneNumber("1", "US", "2125550100");
        PaymentInfo payment = new PaymentInfo();
        payment.setNumber("4111111111111111");
        payment.setExpirationMonth(4);
        payment.setExpirationYear(2030);
        payment.setType(new CreditCardType("VI", "Visa", null));

        UserReservation reservation = new UserReservation();
        reservation.setRate(rate);
        reservation.setCustomerInfo(guest);
        reservation.setPaymentInfo(payment);
        // The body's arrivalDate and departureDate carry these times, hours included.
        reservation.setPreferences(new PrefHolder(new DateTime(2027, 3, 1, 16, 0), new DateTime(2027, 3, 3, 11, 0),
                new ArrayList<PrefEntity>(), new ArrayList<PrefMessage>(), false));
        PhoneNumber sms = new PhoneNumber("1", "US", "2125550100");
        // Type "M" marks the SMS number as mobile, which matches the MOBILE contact code the first
        // test expects.
        sms.setType("M");
        reservation.setPhoneNumber(sms);
        return reservation;
    }

    @Test
    public void theBodyCarriesTheRatesStayTheChosenTimesAndTheSmsNumberOnce() throws Exception {
        SPGRate rate = new SPGRate();
        rate.setEffectiveDate("2027-03-01");
        rate.setExpireDate("2027-03-03");
        rate.setRateToken("token-1");
        rate.setHotelCode("1234");

        JSONObject body = booking(rate).generateOutgoingJSON(RuntimeEnvironment.getApplication());
        JSONObject reservation = body.getJSONObject("reservation");

        assertEquals("1234", reservation.getString("hotelCode"));
        // The expected strings pair the rate's dates with the hours given to PrefHolder, in ISO
        // form with milliseconds and a Z suffix.
        assertEquals("2027-03-01T16:00:00.000Z", reservation.getString("arrivalDate"));
        assertEquals("2027-03-03T11:00:00.000Z", reservation.getString("departureDate"));
        assertEquals("12345", reservation.getString("spgMembershipID"));
        JSONObject guest = reservation.getJSONObject("resGuests").getJSONArray("resGuest").getJSONObject(0);
        // The rate token is sent as the first room stay's availabilityToken.
        assertEquals("token-1", reservation.getJSONObject("roomStays").getJSONArray("roomStay")
                .getJSONObject(0).getString("availabilityToken"));
        // The home phone is the SMS number, so it is sent once, as the mobile contact, then the email.
        JSONArray contacts = guest.getJSONObject("guestContacts").getJSONArray("guestContact");
        // There are two contacts, not three: the duplicate phone is dropped, and the mobile
        // contact comes before the email.
        assertEquals(2, contacts.length());
        assertEquals("MOBILE", contacts.getJSONObject(0).getString("contactMethodCode"));
        assertEquals("2125550100", contacts.getJSONObject(0).getString("contactMethodValue"));
        assertEquals("EMAIL", contacts.getJSONObject(1).getString("contactMethodCode"));
    }

    @Test
    public void noBodyWhileTheBookingHasNoRate() throws Exception {
        // With a null rate, generateOutgoingJSON returns null rather than a partial body.
        assertNull(booking(null).generateOutgoingJSON(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aCardOnTheProfileIsSentByItsIdAndTakenFromTheProfile() throws Exception {
        SPGRate rate = new SPGRate();
        rate.setEffectiveDate("2027-03-01");
        rate.setExpireDate("2027-03-03");
        rate.setHotelCode("1234");
        UserReservation booking = booking(rate);
        // The saved card's first constructor argument, 7, should come back as ccId.
        booking.setPaymentInfo(new PaymentInfo(new CreditCard(7, "XXXXXXXXXXXX1111", "VI", 4, 30, true, false)));

        JSONObject card = booking.generateOutgoingJSON(RuntimeEnvironment.getApplication()).getJSONObject("reservation")
                .getJSONObject("resGuests").getJSONArray("resGuest").getJSONObject(0)
                .getJSONObject("resGuestPayments").getJSONArray("paymentCard").getJSONObject(0);

        // The id is sent as a string, together with a flag marking the card as one taken from the
        // profile.
        assertEquals("7", card.getString("ccId"));
        assertTrue(card.getBoolean("usePaymentCardOnProfile"));
    }
}
