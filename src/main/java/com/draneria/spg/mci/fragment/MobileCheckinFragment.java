package com.draneria.spg.mci.fragment;

import android.os.Bundle;

import java.util.Map;

/**
 * The mobile check-in request page for a confirmation number, asking for one kind of check-in:
 * 1 while in the stay, 2 before it (MciOptInFormActivity's types). The page gets the type with
 * the reservation.
 */
public class MobileCheckinFragment extends KeylessInviteFragment {
    private static final String ARG_CHECK_IN_TYPE = "checkInType";

    public static MobileCheckinFragment newInstance(int checkInType, String confirmationNumber) {
        MobileCheckinFragment fragment = new MobileCheckinFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHECK_IN_TYPE, checkInType);
        args.putString(ARG_CONFIRMATION_NUMBER, confirmationNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Map<String, String> getPageParameters() {
        Map<String, String> parameters = super.getPageParameters();
        parameters.put(ARG_CHECK_IN_TYPE, String.valueOf(getArguments().getInt(ARG_CHECK_IN_TYPE, 1)));
        return parameters;
    }
}
