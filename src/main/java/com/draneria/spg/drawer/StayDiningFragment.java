/*
 * Shows up to three dining outlets for a property in a drawer panel, under a themed heading, with
 * a button that opens the hotel detail screen. onCreateView inflates through the themed inflater
 * and sets the heading from the theme. onActivityCreated reads the property code, starts
 * loadProperty, wires the button and logs the screen. The resulting cursor arrives in
 * onLoadFinished, which adds one row per outlet until the display cap is reached.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.shared.model.SPGDining;
import com.draneria.spg.R;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.util.ThemeTools;

/**
 * Fragment for displaying Stay Dining panels
 */
public class StayDiningFragment extends PropertyLoadFragment {

    private LinearLayout mListContainer;
    private Button mButton;
    private String mPropertyCode;

    /**
     * Caps the number of outlet rows added by onLoadFinished.
     */
    private static final int MAX_DISPLAY_COUNT = 3;

    public static Fragment newInstance(String propertyCode, int themeId) {
        StayDiningFragment f = new StayDiningFragment();
        f.setArguments(getArgumentBundle(propertyCode, themeId));
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInflater = getThemedInflater(inflater);
        // Uses the themed inflater, so the layout's views pick up the property theme; the null
        // parent leaves attachment to the fragment manager.
        View fragmentView = themedInflater.inflate(R.layout.stay_dining, null);

        // Keep references to the UI components used later
        mListContainer = (LinearLayout) fragmentView.findViewById(R.id.drawer_list_container);
        mButton = (Button) fragmentView.findViewById(R.id.drawer_button);

        // Use the heading from the theme
        int themeId = getArguments().getInt("theme_id");
        // An empty or missing themed string leaves the heading defined in the layout untouched.
        String text = ThemeTools.getThemedString(themedInflater.getContext(), themeId, R.attr.dining);
        if (!TextUtils.isEmpty(text)) {
            // Remove newlines
            text = text.replace('\n', ' ');
            ((TextView) fragmentView.findViewById(R.id.drawer_heading)).setText(text);
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retrieve the important arguments and kick off the Loader
        Bundle args = getArguments();        
        if (args != null) {
            mPropertyCode = args.getString("property_code"); 

            // Without arguments no load starts and mPropertyCode stays null, which is then what
            // the button passes on.
            loadProperty(mPropertyCode, 107);
        }

        // Set the button click listener
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        logFlurryEvent("Dining");
    }

    /**
     * Handle a button click
     */
    protected void onButtonClick() {
        Context c = getActivity();
        // getActivity is null once the fragment is detached, and a click is then ignored.
        if (c != null) {
            startActivity(HotelDetailActivity.newIntent(c, mPropertyCode, R.id.btnDining));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor diningDetailsCursor) {
        boolean foundEnough = false;
        int foundCount = 0;

        // Print out the list of dining choices up to the max displayed
        diningDetailsCursor.moveToFirst();
        while(!foundEnough && !diningDetailsCursor.isAfterLast()) {
            // Stops adding rows once the fragment is detached, since getActivity may then be
            // unavailable.
            if (!isDetached()) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.drawer_stay_dining_item, null);
                TextView nameView = (TextView) v.findViewById(R.id.txt_title);
                TextView cuisineView = (TextView) v.findViewById(R.id.txt_cuisine);
                TextView hoursView = (TextView) v.findViewById(R.id.txt_hours);

                SPGDining diningObject = new SPGDining(diningDetailsCursor);
                String name = diningObject.getName();
                String cuisine = diningObject.getCuisine();
                String hours = diningObject.getHours();

                // Set values into the fields
                nameView.setText(name);
                if (!TextUtils.isEmpty(cuisine)) {
                    cuisineView.setText(cuisine);
                } else {
                    // An empty cuisine or hours value hides its whole group rather than showing a
                    // blank field.
                    v.findViewById(R.id.group_cuisine).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(hours)) {
                    hoursView.setText(hours);
                } else {
                    v.findViewById(R.id.group_hours).setVisibility(View.GONE);
                }

                mListContainer.addView(v);

                // Finished this restaurant - keep looping?
                diningDetailsCursor.moveToNext();
                foundCount++;
                if (foundCount >= MAX_DISPLAY_COUNT) {
                    foundEnough = true;
                }
            } else {
                // Detached: nothing more to show
                break;
            }
        }
    }
}
