/*
 * Fragment that shows a single label for one kind of stay: upcoming, past or cancelled. The kind
 * is passed as an int in the arguments Bundle by newInstance and read back when the view is
 * created.
 */
package com.draneria.spg.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

public class AllStaysFragment extends BaseFragment {

    private static final String ARG_TYPE = "type";

    public AllStaysFragment() {
    }
    /**
     * Arguments are used instead of constructor parameters because the framework keeps a
     * fragment's arguments when it recreates the fragment through the empty constructor.
     */
    public static AllStaysFragment newInstance(int type) {
        AllStaysFragment f = new AllStaysFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, type);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_all_stays, container, false);
        // Assumes creation through newInstance; otherwise getArguments returns null.
        int type = getArguments().getInt(ARG_TYPE);
        String typeString;
        // 0 maps to upcoming, 1 to past, and any other value, including negatives, falls through
        // to cancelled.
        switch(type) {
            case 0:
                typeString = getResources().getString(R.string.all_stays_upcoming);
                break;
            case 1:
                typeString = getResources().getString(R.string.all_stays_past);
                break;
            default:
                typeString = getResources().getString(R.string.all_stays_cancelled);
                break;
        }
        TextView typeView = (TextView) fragmentView.findViewById(R.id.type);
        typeView.setText(typeString);
        return fragmentView;
    }
}
