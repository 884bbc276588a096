package com.draneria.spg;

import android.content.Context;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UserTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** A signed-in member and the member's stays in tests, stored as the sign-in stores them. */
public final class TestStays {
    public static final String MEMBER = "123456789";

    private TestStays() {
    }

    /** Stores Ann Lee, signed in. */
    public static void storeMember() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo member = new UserInfo();
        member.setMembershipNumber(MEMBER);
        member.setFirstName("Ann");
        member.setLastName("Lee");
        member.setUserAccountToken("tok123");
        UserTools.setMembershipNumber(context, MEMBER);
        UserTools.storeUserInfo(context, member);
    }

    /** A stay at the hotel that checks in in the given number of days, for two nights, and may be cancelled. */
    public static UserReservation stay(String confirmation, String hotelCode, String hotelName, int days) {
        SPGProperty hotel = new SPGProperty();
        hotel.setHotelCode(hotelCode);
        hotel.setName(hotelName);
        UserReservation stay = new UserReservation();
        stay.setConfirmationNumber(confirmation);
        stay.setHotelCode(hotelCode);
        stay.setHotelName(hotelName);
        stay.setProperty(hotel);
        stay.setCheckInDateMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days));
        stay.setCheckOutDateMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days + 2));
        stay.setCancelInd(true);
        return stay;
    }

    /** Stores the member's stays, each with its hotel. */
    public static void storeStays(UserReservation... stays) {
        UserTools.storeReservationsToDB(RuntimeEnvironment.getApplication(),
                new ArrayList<UserReservation>(Arrays.asList(stays)), MEMBER);
    }
}
