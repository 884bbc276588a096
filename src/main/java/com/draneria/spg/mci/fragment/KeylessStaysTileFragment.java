package com.draneria.spg.mci.fragment;

import com.draneria.shared.model.UserReservation;

/**
 * The same keyless tile as KeylessHomeScreenTileFragment, shown with a stay of the stays list.
 */
public class KeylessStaysTileFragment extends KeylessHomeScreenTileFragment {

    public static KeylessStaysTileFragment newInstance(UserReservation reservation) {
        KeylessStaysTileFragment fragment = new KeylessStaysTileFragment();
        fragment.setArguments(arguments(reservation));
        return fragment;
    }
}
