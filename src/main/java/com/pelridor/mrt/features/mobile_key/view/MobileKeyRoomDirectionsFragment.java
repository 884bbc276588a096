/*
 * Shows a room directions text in a dialog. newInstance puts the text in the fragment's arguments
 * Bundle, and onViewCreated reads it back into the text view. Keeping the text in the arguments
 * rather than a field lets the platform recreate the fragment with the same text.
 */
package com.pelridor.mrt.features.mobile_key.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * Dialog that shows the directions to the guest's room, opened from the mobile key screen.
 */
public class MobileKeyRoomDirectionsFragment extends DialogFragment {

    /**
     * This key is shared by the write in newInstance and the read in onViewCreated.
     */
    private static final String EXTRA_ROOM_DIRECTION = "extra_room_direction";

    public static MobileKeyRoomDirectionsFragment newInstance(String roomDirection) {
        MobileKeyRoomDirectionsFragment fragment = new MobileKeyRoomDirectionsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ROOM_DIRECTION, roomDirection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery, which adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_mobile_key_room_directions_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView directionTextView = (TextView) view.findViewById(R.id.mobile_key_room_directions_text_view);
        // Arguments are absent when the fragment is built without newInstance; the text view then
        // keeps its layout text.
        if (getArguments() != null) {
            directionTextView.setText(getArguments().getString(EXTRA_ROOM_DIRECTION));
        }
        view.findViewById(R.id.mobile_key_room_directions_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button is the dialog's own exit; dismissing removes the fragment.
                dismiss();
            }
        });
    }
}
