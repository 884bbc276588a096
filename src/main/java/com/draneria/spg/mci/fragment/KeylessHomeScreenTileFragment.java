package com.draneria.spg.mci.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.R;
import com.draneria.spg.common.view.KeylessIndicatorView;
import com.draneria.spg.mci.MciStatusActivity;
import com.draneria.spg.mci.MciTools;

/**
 * A stay's keyless tile on the home screen: the key indicator labelled with the stay's mobile
 * check-in status; a tap opens the stay's mobile check-in status screen.
 */
public class KeylessHomeScreenTileFragment extends Fragment {
    static final String ARG_RESERVATION = "reservation";

    public static KeylessHomeScreenTileFragment newInstance(UserReservation reservation) {
        KeylessHomeScreenTileFragment fragment = new KeylessHomeScreenTileFragment();
        fragment.setArguments(arguments(reservation));
        return fragment;
    }

    static Bundle arguments(UserReservation reservation) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESERVATION, reservation);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final UserReservation reservation = getArguments() != null
                ? (UserReservation) getArguments().getParcelable(ARG_RESERVATION) : null;
        KeylessIndicatorView tile = new KeylessIndicatorView(inflater.getContext());
        TextView label = (TextView) tile.findViewById(R.id.keyless_indicator_label);
        if (label != null) {
            label.setText(MciTools.getStatusMessageFromReservation(inflater.getContext(), reservation));
        }
        if (reservation != null) {
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(MciStatusActivity.newIntent(v.getContext(), reservation.getConfirmationNumber()));
                }
            });
        }
        return tile;
    }
}
