package com.draneria.spg.account.response;

import com.draneria.spg.book.ReservationLookupAgent;

/**
 * The reservations that a ReservationLookupRequest found (only those that can be shown).
 */
public class ReservationResponse extends ReservationLookupAgent.ReservationLookupResult {
}
