/*
 * Fills one spa card from a Spa response object and turns taps on its contact and booking links
 * into actions on the screen's view. bindData shows each field only when its data is present and
 * hides it otherwise. Because RecyclerView reuses holders, every branch sets visibility
 * explicitly, so a card never keeps values from a spa bound to it earlier. Link targets are stored
 * as view tags during binding and read back in onClick, which dispatches on the tapped view's id
 * and then reports a link name for analytics.
 */
package com.pelridor.mrt.features.in_stay.spa.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.core.network.services.properties.response.spa.Spa;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.in_stay.spa.SpaContract;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * One listener instance serves all four clickable views, and onClick tells them apart by id.
 */
public class SpaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    private SpaContract.View mView;
    private TextView mSpaNameTextView;
    private TextView mPhoneNumberTextView;
    private TextView mEmailTextView;
    private TextView mDistanceTextView;
    private TextView mBodyDescriptionTextView;
    private TextView mFeaturesTitleTextView;
    private TextView mFeaturesDescriptionTextView;
    private TextView mHoursTitleTextView;
    private TextView mHoursDescriptionTextView;
    private TextView mAppointmentRequiredTextView;
    private TextView mBookingURLTextView;
    private TextView mBookServicesTextView;
    private View mPhoneNumberURLdividerView;

    /**
     * Every child view is looked up once here, so bindData only has to set text, tags and
     * visibility.
     */
    public SpaItemViewHolder(Context context, SpaContract.View view, View itemView) {
        super(itemView);
        mContext = context;
        mView = view;
        mSpaNameTextView = itemView.findViewById(R.id.category_info_name_text_view);
        mDistanceTextView = itemView.findViewById(R.id.category_info_distance_text_view);
        mEmailTextView = itemView.findViewById(R.id.category_info_email_text_view);
        mBodyDescriptionTextView = itemView.findViewById(R.id.category_info_description_text_view);
        mFeaturesTitleTextView = itemView.findViewById(R.id.category_info_features_title_text_view);
        mFeaturesDescriptionTextView = itemView.findViewById(R.id.category_info_features_details_text_view);
        mHoursTitleTextView = itemView.findViewById(R.id.category_info_operation_hours_title_text_view);
        mHoursDescriptionTextView = itemView.findViewById(R.id.category_info_operation_hours_details_text_view);
        mAppointmentRequiredTextView = itemView.findViewById(R.id.category_info_appointment_required_text_view);
        mBookingURLTextView = itemView.findViewById(R.id.category_info_booking_url_text_view);
        mBookServicesTextView = itemView.findViewById(R.id.category_info_book_services_textview);
        mPhoneNumberURLdividerView = itemView.findViewById(R.id.category_info_item_divider_vertical_view);
        mPhoneNumberTextView = itemView.findViewById(R.id.category_info_phone_no_text_view);
        // Only these four views are clickable, and each takes its target from the tag set in
        // bindData.
        mEmailTextView.setOnClickListener(this);
        mBookingURLTextView.setOnClickListener(this);
        mPhoneNumberTextView.setOnClickListener(this);
        mBookServicesTextView.setOnClickListener(this);
    }

    public void bindData(Spa spa) {
        // A null spa leaves the card exactly as it was last bound.
        if (spa != null) {
            // Both flags start false on every bind, so the divider between phone and booking link
            // reflects only this spa.
            boolean isPhoneNumberAvailable = false, isBookingURLAvailable = false;

            if (StringUtils.isNotEmpty(spa.getName())) {
                mSpaNameTextView.setText(spa.getName());
                mSpaNameTextView.setVisibility(View.VISIBLE);
            } else {
                mSpaNameTextView.setVisibility(View.GONE);
            }

            // distance
            //Not showing if on property
            if (!spa.isOnProperty() && spa.getDistanceDetails() != null && spa.getDistanceDetails().getValue() != null
                    && spa.getDistanceDetails().getUnit() != null && StringUtils.isNotEmpty(spa.getDistanceDetails().getUnit().getDescription())
                    && StringUtils.isNotEmpty(spa.getDistanceDetails().getUnit().getCode())) {

                //defaulting it to the unit description; known units use plurals (for a value 1 we want to show "1 mile" not "1 miles").
                String unitOfDistance = spa.getDistanceDetails().getUnit().getDescription();
                // Unit codes are compared, ignoring case, with the short kilometre and mile
                // strings from resources; any other code keeps the response's own description.
                if (StringUtils.equalsIgnoreCase(spa.getDistanceDetails().getUnit().getCode(), mContext.getResources().getString(R.string.lowest_available_rates_kilometers_short))) {
                    // The value is truncated to an int to choose the plural form: 1.8 becomes 1
                    // and takes the singular under English rules, while 2.3 becomes 2 and takes
                    // the plural.
                    unitOfDistance = mContext.getResources().getQuantityString(R.plurals.lowest_available_rates_kilometers, (int) spa.getDistanceDetails().getValue().doubleValue());
                } else if (StringUtils.equalsIgnoreCase(spa.getDistanceDetails().getUnit().getCode(), mContext.getResources().getString(R.string.lowest_available_rates_miles_short))) {
                    unitOfDistance = mContext.getResources().getQuantityString(R.plurals.lowest_available_rates_miles, (int) spa.getDistanceDetails().getValue().doubleValue());
                }

                // The distance is shown only for nearby spas that have a value and a unit with
                // both a code and a description; the raw value is printed before the unit.
                mDistanceTextView.setText(spa.getDistanceDetails().getValue() + " " + unitOfDistance);
                mDistanceTextView.setVisibility(View.VISIBLE);
            } else
                mDistanceTextView.setVisibility(View.GONE);

            //Phone number and Email
            if (spa.getContactInformation() != null) {
                //Phone
                if (spa.getContactInformation().getPhones() != null && !spa.getContactInformation().getPhones().isEmpty()) {
                    // Only the first phone number is used; its formatted form goes into both the
                    // text and the tag, so the dialer receives the formatted string.
                    String phoneNumber = PhoneUtils.formatPhoneNumber(spa.getContactInformation().getPhones().get(0).getNumber());
                    mPhoneNumberTextView.setText(phoneNumber);
                    mPhoneNumberTextView.setTag(phoneNumber);
                    mPhoneNumberTextView.setVisibility(View.VISIBLE);
                    isPhoneNumberAvailable = true;
                } else
                    mPhoneNumberTextView.setVisibility(View.GONE);
                //Email
                if (spa.getContactInformation().getEmails() != null && !spa.getContactInformation().getEmails().isEmpty()) {
                    // Only the first email address is shown, and it is stored as the tag that
                    // initEmail later receives.
                    mEmailTextView.setText(spa.getContactInformation().getEmails().get(0).getAddress());
                    mEmailTextView.setTag(spa.getContactInformation().getEmails().get(0).getAddress());
                    mEmailTextView.setVisibility(View.VISIBLE);
                } else
                    mEmailTextView.setVisibility(View.GONE);
            } else {
                // With no contact block, both contact views are hidden.
                mPhoneNumberTextView.setVisibility(View.GONE);
                mEmailTextView.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(spa.getDescription())) {
                mBodyDescriptionTextView.setText(spa.getDescription());
                mBodyDescriptionTextView.setVisibility(View.VISIBLE);
            } else
                mBodyDescriptionTextView.setVisibility(View.GONE);

            //Spa Features
            if (spa.getSpaServicesList() != null && !spa.getSpaServicesList().isEmpty()) {
                mFeaturesTitleTextView.setVisibility(View.VISIBLE);
                StringBuilder descriptionFeatures = new StringBuilder();
                for (String amenity : spa.getSpaServicesList()) {
                    // Joins the services with separators; the loop leaves a trailing ", " that the
                    // next line removes.
                    descriptionFeatures.append(amenity).append(", ");
                }
                // The last comma is always the one appended after the final service, so deleting
                // from it to the end trims ", ": ["Massage", "Sauna"] gives "Massage, Sauna, " and
                // then "Massage, Sauna".
                descriptionFeatures.delete(descriptionFeatures.lastIndexOf(","), descriptionFeatures.length());
                mFeaturesDescriptionTextView.setText(descriptionFeatures.toString());
                mFeaturesDescriptionTextView.setVisibility(View.VISIBLE);
            } else {
                mFeaturesTitleTextView.setVisibility(View.GONE);
                mFeaturesDescriptionTextView.setVisibility(View.GONE);
            }

            //Operation Hours
            if (StringUtils.isNotEmpty(spa.getOperationHours())) {
                mHoursTitleTextView.setVisibility(View.VISIBLE);
                mHoursDescriptionTextView.setText(spa.getOperationHours());
                mHoursDescriptionTextView.setVisibility(View.VISIBLE);
            } else {
                mHoursTitleTextView.setVisibility(View.GONE);
                mHoursDescriptionTextView.setVisibility(View.GONE);
            }

            //Appointment Required
            if (spa.isAppointmentRequired()) {
                mAppointmentRequiredTextView.setVisibility(View.VISIBLE);
            } else {
                mAppointmentRequiredTextView.setVisibility(View.GONE);
            }

            //Booking
            if (StringUtils.isNotEmpty(spa.getUrl())) {
                // Only the URL is stored as the tag; this view's text is not set here.
                mBookingURLTextView.setTag(spa.getUrl());
                mBookingURLTextView.setVisibility(View.VISIBLE);
                isBookingURLAvailable = true;
            } else
                mBookingURLTextView.setVisibility(View.GONE);

            //Divider for Phone and URL
            if (isPhoneNumberAvailable && isBookingURLAvailable)
                mPhoneNumberURLdividerView.setVisibility(View.VISIBLE);
            else
                mPhoneNumberURLdividerView.setVisibility(View.GONE);

            //Book Spa Services URL
            if (StringUtils.isNotEmpty(spa.getBookNowURL())) {
                // The book-now URL is a second link, and it opens the same web view as the booking
                // URL.
                mBookServicesTextView.setVisibility(View.VISIBLE);
                mBookServicesTextView.setTag(spa.getBookNowURL());
            } else
                mBookServicesTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view is shown only after bindData gives it a String tag, so this cast
        // reads the link target.
        String tag = (String) v.getTag();
        String linkName = null;
        // Taps on the booking URL and on the book-services link both open the web view and are
        // logged under the same link name.
        switch (v.getId()) {
            case R.id.category_info_book_services_textview:
                linkName = "Book Spa Services";
                mView.openWebViewFragment(tag);
                break;
            case R.id.category_info_email_text_view:
                linkName = "Email Address";
                mView.initEmail(tag);
                break;
            case R.id.category_info_booking_url_text_view:
                linkName = "Book Spa Services";
                mView.openWebViewFragment(tag);
                break;
            case R.id.category_info_phone_no_text_view:
                linkName = "Click to Call";
                // This is the last case, so it needs no break.
                mView.initPhoneCall(tag);
        }
        // A tap on any other view leaves linkName null, and nothing is logged.
        if (StringUtils.isNotEmpty(linkName))
            mView.trackLinkClick(linkName);
    }
}
