/*
 * Builds the sort-order dialog, whose radio buttons map to sort strings such as "+distance" and
 * "+price". It reads the booking and consumer id from its arguments to preselect the current order
 * and to hide options that don't apply. Checking a button records its string in mSortOption. OK
 * passes that string to the parent fragment when the parent implements SortListListener, and both
 * buttons dismiss. The listener is taken in onAttach and dropped in onDetach.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class ListSortDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = ListSortDialogFragment.class.getSimpleName();
    /**
     * Stays null unless the parent fragment implements the interface; OK then just dismisses.
     */
    private SortListListener mSortListListener;
    private BookingObject mBookingObject;
    private String mConsumerId;
    /**
     * Set only by onCheckedChanged, so it stays null unless the user changes the selection, and OK
     * with no change sends nothing.
     */
    private String mSortOption;

    public interface SortListListener {
        void sortListBy(String sortParameter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.fragment_sort_lar_list_dialog, null);

        RadioButton distanceRadioButton = (RadioButton) view.findViewById(R.id.lowest_available_rates_sort_list_dialog_distance_radio_button);
        RadioButton priceRadioButton = (RadioButton) view.findViewById(R.id.lowest_available_rates_sort_list_dialog_price_radio_button);
        RadioButton pointsRadioButton = (RadioButton) view.findViewById(R.id.lowest_available_rates_sort_list_dialog_points_radio_button);
        RadioButton cityRadioButton = (RadioButton) view.findViewById(R.id.lowest_available_rates_sort_list_dialog_city_radio_button);
        RadioButton brandRadioButton = (RadioButton) view.findViewById(R.id.lowest_available_rates_sort_list_dialog_brand_radio_button);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //noinspection ConstantConditions
        builder.setTitle(getContext().getString(R.string.lowest_available_rates_list_dialog_header));
        builder.setView(view);
        builder.setNegativeButton(R.string.lowest_available_rates_list_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        builder.setPositiveButton(R.string.lowest_available_rates_list_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mSortOption != null && mSortListListener != null) {
                    mSortListListener.sortListBy(mSortOption);
                }
                dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // AlertDialog buttons exist only once the dialog has been shown, so show() must come
        // before getButton; the null check still guards the recolouring.
        alertDialog.show();

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (positiveButton != null && negativeButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
            negativeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
        }

        boolean hideDistanceOption = false;
        boolean hidePriceOption = false;
        boolean hidePointsOption = false;
        // Used when there are no arguments or no booking, and also as the preselected order in
        // that case.
        String sortParameter = "+distance";
        if (getArguments() != null) {

            mBookingObject = getArguments().getParcelable("extra_booking_object");
            mConsumerId = getArguments().getString("extra_consumer_id");

            if (mBookingObject != null) {
                sortParameter = mBookingObject.getSortParameter();
                // Distance is hidden for a smart-destination suggestion whose location has no
                // city, latitude or longitude, and for a suggestion whose type code is "country"
                // in any letter case.
                if (mBookingObject.getAutoSuggestionsResult() != null && ((mBookingObject.getAutoSuggestionsResult().isUseSmartDestination() && mBookingObject.getAutoSuggestionsResult().getLocation() != null && mBookingObject.getAutoSuggestionsResult().getLocation().getCity() == null && mBookingObject.getAutoSuggestionsResult().getLocation().getLatitude() == null && mBookingObject.getAutoSuggestionsResult().getLocation().getLongitude() == null) || (mBookingObject.getAutoSuggestionsResult().getType() != null && StringUtils.equalsIgnoreCase(mBookingObject.getAutoSuggestionsResult().getType().getCode(), "country")))) {
                    hideDistanceOption = true;
                }

                if (mBookingObject.getStartDate() == null) {
                    hidePriceOption = true;
                }

                // Only a non-empty consumer id is looked up; four exact rate-type tags set the
                // points flag.
                if (mBookingObject != null && StringUtils.isNotEmpty(mConsumerId)) {
                    String rateTypeTag = mBookingObject.getRateTypeTag(mConsumerId);
                    if ((StringUtils.equals(rateTypeTag, "MRW") || StringUtils.equals(rateTypeTag, "MW1") || StringUtils.equals(rateTypeTag, "P17") || StringUtils.equals(rateTypeTag, "REW"))) {
                        hidePointsOption = true;
                    }
                }
            }

            if (hideDistanceOption) {
                distanceRadioButton.setVisibility(View.GONE);
            }

            // The build flag hides price on its own, even when the booking has a start date.
            if (hidePriceOption || BuildFlags.hidePriceSort) {
                priceRadioButton.setVisibility(View.GONE);
            }

            // Without a start date, both price and points are hidden.
            if (hidePriceOption) {
                priceRadioButton.setVisibility(View.GONE);
                pointsRadioButton.setVisibility(View.GONE);
            } else if (hidePointsOption) {
                priceRadioButton.setVisibility(View.GONE);
                pointsRadioButton.setVisibility(View.VISIBLE);
            }

            // Case-insensitive matching; any value that matches none of the four, "+brand"
            // included, checks brand.
            if (sortParameter.equalsIgnoreCase("+distance")) {
                distanceRadioButton.setChecked(true);
            } else if (sortParameter.equalsIgnoreCase("+price")) {
                priceRadioButton.setChecked(true);
            } else if (sortParameter.equalsIgnoreCase("+points")) {
                pointsRadioButton.setChecked(true);
            } else if (sortParameter.equalsIgnoreCase("+city")) {
                cityRadioButton.setChecked(true);
            } else  {
                brandRadioButton.setChecked(true);
            }
        } else {
            // Without arguments nothing is hidden and distance is preselected.
            distanceRadioButton.setChecked(true);
        }

        RadioGroup sortRadioGroup = (RadioGroup) view.findViewById(R.id.lowest_available_rates_sort_list_radio_group);
        // The listener is attached after the preselection, so those setChecked calls don't fill
        // mSortOption.
        sortRadioGroup.setOnCheckedChangeListener(this);

        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes only from a parent fragment; a dialog shown directly by an activity
        // gets no callback.
        if (getParentFragment() instanceof SortListListener) {
            this.mSortListListener = (SortListListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a later OK press can't call into a parent that has already detached.
        mSortListListener = null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed here leaves mSortOption unchanged.
        switch (checkedId) {
            case R.id.lowest_available_rates_sort_list_dialog_distance_radio_button:
                mSortOption = "+distance";
                break;
            case R.id.lowest_available_rates_sort_list_dialog_city_radio_button:
                mSortOption = "+city";
                break;
            case R.id.lowest_available_rates_sort_list_dialog_price_radio_button:
                mSortOption = "+price";
                break;
            case R.id.lowest_available_rates_sort_list_dialog_points_radio_button:
                mSortOption = "+points";
                break;
            case R.id.lowest_available_rates_sort_list_dialog_brand_radio_button:
                mSortOption = "+brand";
                break;
        }
    }
}
