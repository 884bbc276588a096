/*
 * Response type for the event post; it adds no fields to NetworkResponse, so a reply offers only
 * the base class members. The EXTRA_ strings are key names only and are not read in this class.
 */
package com.pelridor.mrt.core.network.services.gimbal.response;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class GimbalEventResponse extends NetworkResponse {
    public static final String EXTRA_IS_ENTRY_EVENT = "extra_is_entry_event";

    public static final String EXTRA_PLACE_MARSHA_CODE = "extra_place_marsha_code";
    public static final String EXTRA_PLACE_NAME = "extra_place_name";
    public static final String EXTRA_PLACE_TRIGGER = "extra_place_trigger";
    public static final String EXTRA_PLACE_IDENTIFIER = "extra_place_identifier";
    public static final String EXTRA_PLACE_LOCATION_TYPE = "extra_place_location_type";

    public static final String EXTRA_ARRIVAL_TIME = "extra_arrival_time";
    public static final String EXTRA_DEPARTURE_TIME = "extra_departure_time";
}
