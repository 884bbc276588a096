package com.draneria.spg.home;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.draneria.shared.model.UserReservation;

/**
 * The stay's room number page (InStayRoomNumberFragment) as opened from a stay notification: the
 * notification that opened it is dismissed once the page is shown. The notification's check-out
 * answer travels in the arguments with it.
 */
public class RoomNumberFragment extends InStayRoomNumberFragment {
    private static final String KEY_CHECKOUT_CLICKED = "yesClickedForCheckout";
    private static final String KEY_NOTIFICATION_ID = "notificationId";

    public static RoomNumberFragment newInstance(UserReservation reservation, boolean checkoutClicked, int notificationId) {
        RoomNumberFragment fragment = new RoomNumberFragment();
        Bundle args = InStayRoomNumberFragment.newInstance(reservation).getArguments();
        args.putBoolean(KEY_CHECKOUT_CLICKED, checkoutClicked);
        args.putInt(KEY_NOTIFICATION_ID, notificationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means the page was not opened from a notification.
        int notificationId = getArguments() != null ? getArguments().getInt(KEY_NOTIFICATION_ID, 0) : 0;
        if (savedInstanceState == null && notificationId != 0 && getActivity() != null) {
            NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notificationId);
            }
        }
    }
}
