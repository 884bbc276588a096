package com.draneria.spg.book;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;

/**
 * What a booking session alarm carries: its expiration type (1 for the first warning, 2 for the
 * end of the session) and the hotel and search it was set for. BookingSessionAlarmReceiver puts
 * these into the alarm's intent.
 */
public class BookingAlarmData {

    final int expirationType;
    final String hotelCode;
    final SPGProperty hotel;
    final SearchParameters searchParameters;

    public BookingAlarmData(int expirationType, String hotelCode, SPGProperty hotel,
                            SearchParameters searchParameters) {
        this.expirationType = expirationType;
        this.hotelCode = hotelCode;
        this.hotel = hotel;
        this.searchParameters = searchParameters;
    }
}
