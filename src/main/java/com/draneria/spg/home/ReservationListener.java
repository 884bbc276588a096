package com.draneria.spg.home;

import com.draneria.shared.model.UserReservation;

/**
 * Asked to open a stay from the home screen.
 */
public interface ReservationListener {
    void openReservation(UserReservation reservation);
}
