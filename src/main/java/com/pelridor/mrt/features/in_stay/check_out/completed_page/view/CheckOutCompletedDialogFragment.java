/*
 * Shows the check-out confirmation inside a parent dialog and hands colors and analytics to
 * CheckOutCompletedPresenter. newInstance packs the stay details into arguments, and onCreate
 * reads them back to build the presenter. onCreateView finds the widgets and paints the Done
 * button, and onViewCreated fills in the text, sends the tracking calls and schedules an
 * accessibility announcement. Touches on the Done button swap its background through the
 * presenter, and a click tracks it and dismisses the parent. The presenter calls back through the
 * ColorView methods, which all write to the same button.
 */
package com.pelridor.mrt.features.in_stay.check_out.completed_page.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.features.in_stay.check_out.completed_page.CheckOutCompletedContract;
import com.pelridor.mrt.features.in_stay.check_out.completed_page.presenter.CheckOutCompletedPresenter;
import com.pelridor.mrt.features.in_stay.check_out.view.CheckOutParentDialogFragment;
import com.pelridor.mrt.ui.common.NetworkDialogFragment;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class CheckOutCompletedDialogFragment extends NetworkDialogFragment implements View.OnClickListener, View.OnTouchListener, CheckOutCompletedContract.ColorView {
    private String[] mBookingDates;
    private String mPropertyName;

    private TextView mCheckOutCompletedBookingDates;
    private TextView mCheckOutCompletedPropertyName;
    private Button mCheckOutCompletedDoneButton;

    private CheckOutCompletedPresenter mPresenter;

    /**
     * The argument keys written here must match those read in onCreate; the three flags only feed
     * the presenter's analytics.
     */
    public static CheckOutCompletedDialogFragment newInstance(String[] bookingDates, String propertyName, String propertyColorCode, String marshaCode, boolean emailOptOut, boolean emailChanged, boolean localCurrency) {
        CheckOutCompletedDialogFragment fragment = new CheckOutCompletedDialogFragment();
        Bundle args = new Bundle();

        args.putStringArray("extra_booking_dates", bookingDates);
        args.putString("extra_property_name", propertyName);
        args.putString("extra_property_color_code", propertyColorCode);
        args.putString("extra_property_marsha_code", marshaCode);
        args.putBoolean("extra_email_folio_flag", emailOptOut);
        args.putBoolean("extra_email_address_changed_flag", emailChanged);
        args.putBoolean("extra_local_currency_selected", localCurrency);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the dates and name stay null, and the presenter gets a null color, a
        // null code and all-false flags.
        if (getArguments() != null) {
            mBookingDates = getArguments().getStringArray("extra_booking_dates");
            mPropertyName = getArguments().getString("extra_property_name");
        }

        String colorCode = null;
        String marshaCode = null;
        boolean emailOptOut = false;
        boolean emailChanged = false;
        boolean localCurrency = false;


        if (getArguments() != null) {
            colorCode =  getArguments().getString("extra_property_color_code");
            marshaCode = getArguments().getString("extra_property_marsha_code");
            emailOptOut = getArguments().getBoolean("extra_email_folio_flag");
            emailChanged = getArguments().getBoolean("extra_email_address_changed_flag");
            localCurrency = getArguments().getBoolean("extra_local_currency_selected");
        }

        // The presenter must exist before onCreateView, which calls applyPropertyColor on it.
        mPresenter = new CheckOutCompletedPresenter(this, colorCode, marshaCode, emailOptOut, emailChanged, localCurrency);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_check_out_completed, container, false);
        //Set up the UI
        mCheckOutCompletedBookingDates = (TextView) view.findViewById(R.id.check_out_completed_booking_date_text_text_view);
        mCheckOutCompletedPropertyName = (TextView) view.findViewById(R.id.check_out_completed_property_name_text_text_view);
        mCheckOutCompletedDoneButton = (Button) view.findViewById(R.id.check_out_completed_done_button);

        //Set up listeners
        mCheckOutCompletedDoneButton.setOnClickListener(this);
        mCheckOutCompletedDoneButton.setOnTouchListener(this);

        // Runs after the button lookup because setPropertyColorCode writes to
        // mCheckOutCompletedDoneButton; this call also sets the pressed color used by later
        // touches.
        mPresenter.applyPropertyColor();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a CheckOutParentDialogFragment parent is resized, to full width and content height;
        // any other parent is left as it is.
        if (getParentFragment() instanceof CheckOutParentDialogFragment) {
            ((CheckOutParentDialogFragment) getParentFragment()).changeLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Called immediately after onCreateView() has returned, but before any saved state has been
     * restored in to the view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page view is tracked before the completion link, and both use the same state name.
        mPresenter.trackPageView();
        mPresenter.trackCompletion();

        // Check for booking date and prevent array out of bounds exception
        if (mBookingDates != null && mBookingDates.length > 1
                && StringUtils.isNotEmpty(mBookingDates[0])
                && StringUtils.isNotEmpty(mBookingDates[1])) {

            mCheckOutCompletedBookingDates.setText(mBookingDates[0]);
            mCheckOutCompletedBookingDates.setContentDescription(getResources().getString(R.string.stay_dates) + mBookingDates[1]);
        }
        mCheckOutCompletedPropertyName.setText(mPropertyName);
        // Screen readers hear the localized title, a colon and a space, and then the name.
        mCheckOutCompletedPropertyName.setContentDescription(getResources().getString(R.string.property_name_title) + ": " + mPropertyName);

        // Accessibility announcement for the check-out confirmation, after a short delay
        AccessibilityUtils.announceThenReadDelayed(mCheckOutCompletedBookingDates, getString(R.string.check_out_confirmation_announce_for_ada), 100L);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_out_completed_done_button: {
                mPresenter.trackDoneClicked();
                // The parent is dismissed, not this fragment; if the parent is not a
                // DialogFragment, the click is only tracked.
                if (getParentFragment() instanceof DialogFragment) {
                    ((DialogFragment) getParentFragment()).dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void setPropertyColorCode(String colorCode) {
        // All three color setters ignore null or empty codes and leave the current background in
        // place.
        if (StringUtils.isNotEmpty(colorCode)) {
            mCheckOutCompletedDoneButton.setBackgroundColor(ColorUtils.parseColor(colorCode));
        }
    }

    @Override
    public void setButtonColorOnPressedState(String colorCode) {
        if (StringUtils.isNotEmpty(colorCode)) {
            mCheckOutCompletedDoneButton.setBackgroundColor(ColorUtils.parseColor(colorCode));
        }
    }

    @Override
    public void setButtonColorOnReleasedState(String colorCode) {
        if (StringUtils.isNotEmpty(colorCode)) {
            mCheckOutCompletedDoneButton.setBackgroundColor(ColorUtils.parseColor(colorCode));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN shows the pressed color and ACTION_UP restores the property color; other
        // actions change nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                mPresenter.applyPressedColor();
                break;
            }

            case MotionEvent.ACTION_UP: {
              mPresenter.applyReleasedColor();
                break;
            }

            default: {
                break;
            }
        }

        // Asks the parent not to intercept the rest of this gesture, so it cannot take over the
        // touch while the button is held.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the button's own handling still runs and
        // onClick fires.
        return false;
    }
}
