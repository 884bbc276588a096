package com.draneria.spg.book;

/**
 * Receives the answer to a booking session dialog: the result is the dialog's type (1 for the
 * warning that the session is ending, 2 for the notice that it has ended).
 */
public interface BookingSessionDialogListener {
    void onDialogResult(int result);
}
