/*
 * Binds one RecyclerView row to either a Fitness or a Swimming record, reusing a single set of
 * views for both kinds. Because rows are recycled, each bindData overload sets most sections to
 * VISIBLE or GONE on every call, so content from an earlier record is hidden when the new one
 * lacks it. The constructor looks up all views once and registers this holder as click listener on
 * the phone and booking views. bindData stores the formatted phone number or booking URL as that
 * view's tag. onClick reads the tag back, forwards it to the contract view, then reports a link
 * name for tracking.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.core.network.services.properties.response.fitness.Fitness;
import com.pelridor.mrt.core.network.services.properties.response.fitness.FitnessDetails;
import com.pelridor.mrt.core.network.services.properties.response.swimming.Swimming;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.FitnessRecreationContract;
import com.draneria.spg.R;

import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FitnessRecreationAndSwimmingItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Hours segment after which the swimming hours are joined to the next segment with ", "
     * instead of a line break; it is compared ignoring case.
     */
    private static final String SAT = "Sat";
    /**
     * Used here only to resolve string resources for the distance prefix and the pool hours title.
     */
    private Context mContext;
    /**
     * Receives the click actions (open web view, place call) and the link tracking events.
     */
    private FitnessRecreationContract.FitnessRecreationView mView;

    private TextView mNameTextView;
    private TextView mDistanceTextView;
    private TextView mBookingURLTextView;
    private TextView mPhoneNumberTextView;
    private TextView mFeaturesTitleTextView;
    private TextView mFeaturesDescriptionTextView;
    private TextView mGuestPrivilegesTitleTextView;
    private TextView mGuestPrivilegesDescriptionTextView;
    private TextView mHoursTitleTextView;
    private TextView mHoursDescriptionTextView;
    /**
     * Divider between the phone and booking views; the fitness binding shows it only when both of
     * those views are shown.
     */
    private View mPhoneNumberURLdividerView;

    /**
     * Every id below must exist in itemView, since each lookup result is cast and used without
     * null checks; lookups happen once per holder rather than once per bind.
     */
    public FitnessRecreationAndSwimmingItemViewHolder(Context context, FitnessRecreationContract.FitnessRecreationView view, View itemView) {
        super(itemView);

        mContext = context;
        mView = view;

        mNameTextView = (TextView) itemView.findViewById(R.id.fitness_recreation_info_name_text_view);
        mDistanceTextView = (TextView) itemView.findViewById(R.id.fitness_recreation_info_distance_text_view);
        mFeaturesTitleTextView = (TextView)itemView.findViewById(R.id.fitness_recreation_info_features_title_text_view);
        mFeaturesDescriptionTextView = (TextView)itemView.findViewById(R.id.fitness_recreation_info_features_details_text_view);
        mGuestPrivilegesTitleTextView = (TextView)itemView.findViewById(R.id.fitness_recreation_info_guest_privileges_title_text_view);
        mGuestPrivilegesDescriptionTextView = (TextView)itemView.findViewById(R.id.fitness_recreation_info_guest_privileges_details_text_view);
        mHoursTitleTextView = (TextView)itemView.findViewById(R.id.fitness_recreation_info_operation_hours_title_text_view);
        mHoursDescriptionTextView = (TextView)itemView.findViewById(R.id.fitness_recreation_info_operation_hours_details_text_view);
        mBookingURLTextView = (TextView) itemView.findViewById(R.id.fitness_recreation_info_booking_url_text_view);
        mPhoneNumberURLdividerView = itemView.findViewById(R.id.fitness_recreation_info_item_divider_vertical_view);
        mPhoneNumberTextView = (TextView) itemView.findViewById(R.id.fitness_recreation_info_phone_no_text_view);

        // Both views route to the same onClick, which tells them apart by view id.
        mBookingURLTextView.setOnClickListener(this);
        mPhoneNumberTextView.setOnClickListener(this);
    }

    /**
     * A null record returns before any view is touched, so the row keeps whatever the previous
     * binding left. Otherwise each section is shown only when its source data is present.
     */
    public void bindData(Fitness fitness) {

        if(fitness == null) {
            return;
        }

        // Cleared only by the phone and booking URL branches; it decides whether the divider
        // between those two views is shown.
        boolean allOptionalViewsAreVisible = true;

        //Name
        if(StringUtils.isNotEmpty(fitness.getName())) {
            mNameTextView.setText(fitness.getName());
            mNameTextView.setVisibility(View.VISIBLE);
        }else{
            mNameTextView.setVisibility(View.GONE);
        }

        //distance
        if(!fitness.isOnProperty() &&
                fitness.getDistanceDetails() != null && fitness.getDistanceDetails().getValue() != null &&
                fitness.getDistanceDetails().getUnit() != null && StringUtils.isNotEmpty(fitness.getDistanceDetails().getUnit().getDescription())){

            // Shown only for off-property entries that have a value and a non-empty unit
            // description. For example, value 2 with unit "miles" gives the off-property string
            // followed by ", 2 miles".
            mDistanceTextView.setText(mContext.getString(R.string.hotel_info_category_off_property) + ", " +
                    fitness.getDistanceDetails().getValue() + " " + fitness.getDistanceDetails().getUnit().getDescription());
            mDistanceTextView.setVisibility(View.VISIBLE);
        }else{
            mDistanceTextView.setVisibility(View.GONE);
        }

        //phone
        if(fitness.getContactInformation() != null) {

            // Only the first phone entry is used. The formatted result must be non-empty, so a
            // number whose formatted form is empty hides the view. The formatting call runs here
            // and again on the next line.
            if(fitness.getContactInformation().getPhones() != null && !fitness.getContactInformation().getPhones().isEmpty()
                   && StringUtils.isNotEmpty(PhoneUtils.formatPhoneNumber(fitness.getContactInformation().getPhones().get(0).getNumber()))) {

                final String formattedPhoneNumber = PhoneUtils.formatPhoneNumber(fitness.getContactInformation().getPhones().get(0).getNumber());
                mPhoneNumberTextView.setText(formattedPhoneNumber);
                // The tag holds the same formatted number that onClick passes to makePhoneCall.
                mPhoneNumberTextView.setTag(formattedPhoneNumber);
                mPhoneNumberTextView.setVisibility(View.VISIBLE);
            }else{
                allOptionalViewsAreVisible = false;
                mPhoneNumberTextView.setVisibility(View.GONE);
            }
        } else {
            allOptionalViewsAreVisible = false;
            mPhoneNumberTextView.setVisibility(View.GONE);
        }

        // Only the first details entry feeds the features and guest privileges sections. Guest
        // privileges are hidden together with the features when the list is null or empty.
        if (fitness.getFitnessDetailsList() != null && !fitness.getFitnessDetailsList().isEmpty()) {

            mFeaturesTitleTextView.setVisibility(View.VISIBLE);

            final FitnessDetails fitnessDetails = fitness.getFitnessDetailsList().get(0);
            // Each non-empty field is followed by a newline, except services, which comes last.
            // Trimming removes a trailing newline when services is empty: cardio "Treadmills"
            // alone gives "Treadmills\n", which becomes "Treadmills". If all four fields are
            // empty, the description is set to "" but stays visible.
            StringBuilder builder = new StringBuilder();
            if (StringUtils.isNotEmpty(fitnessDetails.getCardioEquip())) {
                builder.append(fitnessDetails.getCardioEquip()).append("\n");
            }
            if (StringUtils.isNotEmpty(fitnessDetails.getFreeWeights())) {
                builder.append(fitnessDetails.getFreeWeights()).append("\n");
            }
            if (StringUtils.isNotEmpty(fitnessDetails.getEquipment())) {
                builder.append(fitnessDetails.getEquipment()).append("\n");
            }
            if (StringUtils.isNotEmpty(fitnessDetails.getServices())) {
                builder.append(fitnessDetails.getServices());
            }
            mFeaturesDescriptionTextView.setText(builder.toString().trim());
            mFeaturesDescriptionTextView.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(fitnessDetails.getGuestPriv())) {

                mGuestPrivilegesTitleTextView.setVisibility(View.VISIBLE);
                mGuestPrivilegesDescriptionTextView.setVisibility(View.VISIBLE);
                mGuestPrivilegesDescriptionTextView.setText(fitnessDetails.getGuestPriv());
            }else{
                mGuestPrivilegesTitleTextView.setVisibility(View.GONE);
                mGuestPrivilegesDescriptionTextView.setVisibility(View.GONE);
            }
        }else{

            mFeaturesTitleTextView.setVisibility(View.GONE);
            mFeaturesDescriptionTextView.setVisibility(View.GONE);
            mGuestPrivilegesTitleTextView.setVisibility(View.GONE);
            mGuestPrivilegesDescriptionTextView.setVisibility(View.GONE);
        }

        if(StringUtils.isNotEmpty(fitness.getOperationHours())){

            // Comma-separated segments are trimmed and joined by newlines, with no trailing
            // newline. For example, "Mon-Fri 6am-10pm, Sat 8am-8pm" becomes two lines.
            String[] operationHours = fitness.getOperationHours().split(",");

            StringBuilder builder = new StringBuilder();
            for(int index = 0; index < operationHours.length; index++){

                builder.append(operationHours[index].trim());
                if(index != operationHours.length-1){
                    builder.append("\n");
                }
            }

            // When the split yields nothing (the input "," gives an empty array), neither hours
            // view is touched here, and both keep their state from the previous bind.
            if(StringUtils.isNotEmpty(builder.toString())) {
                mHoursTitleTextView.setVisibility(View.VISIBLE);
                mHoursDescriptionTextView.setVisibility(View.VISIBLE);
                mHoursDescriptionTextView.setText(builder.toString());
            }
        }else{
            mHoursTitleTextView.setVisibility(View.GONE);
            mHoursDescriptionTextView.setVisibility(View.GONE);
        }

        //Booking URL
        if(StringUtils.isNotEmpty(fitness.getUrl())){
            // Only the tag is set, so the view keeps its layout text. onClick passes this URL to
            // showWebView.
            mBookingURLTextView.setTag(fitness.getUrl());
            mBookingURLTextView.setVisibility(View.VISIBLE);
        }else{
            allOptionalViewsAreVisible = false;
            mBookingURLTextView.setVisibility(View.GONE);
        }

        // Shown only when both a phone number and a booking URL were bound.
        if(allOptionalViewsAreVisible){
            mPhoneNumberURLdividerView.setVisibility(View.VISIBLE);
        }else {
            mPhoneNumberURLdividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the fitness binding with these differences. isOnProperty can be null, the phone
     * check uses the raw number, the features come from a sorted list of strings, the hours title
     * is replaced, and the booking link is always hidden.
     */
    public void bindData(Swimming swimming) {

        if(swimming == null) {
            return;
        }

        //Name
        if(StringUtils.isNotEmpty(swimming.getName())) {
            mNameTextView.setText(swimming.getName());
            mNameTextView.setVisibility(View.VISIBLE);
        }else{
            mNameTextView.setVisibility(View.GONE);
        }

        //Distance
        if(swimming.isOnProperty() != null &&!swimming.isOnProperty() &&
                swimming.getDistanceDetails() != null && swimming.getDistanceDetails().getValue() != null &&
                swimming.getDistanceDetails().getUnit() != null && StringUtils.isNotEmpty(swimming.getDistanceDetails().getUnit().getDescription())){

            // isOnProperty returns an object here, so a null value is checked first and hides the
            // distance rather than being unboxed.
            mDistanceTextView.setText(mContext.getString(R.string.hotel_info_category_off_property) + ", " +
                    swimming.getDistanceDetails().getValue() + " " + swimming.getDistanceDetails().getUnit().getDescription());
            mDistanceTextView.setVisibility(View.VISIBLE);
        }else{
            mDistanceTextView.setVisibility(View.GONE);
        }

        //phone
        if(swimming.getContactInformation() != null) {

            // Unlike the fitness binding, the check is on the raw number being non-empty, so the
            // formatted text shown may differ from what was tested.
            if(swimming.getContactInformation().getPhones() != null && !swimming.getContactInformation().getPhones().isEmpty()
                    && StringUtils.isNotEmpty(swimming.getContactInformation().getPhones().get(0).getNumber())) {

                final String formattedPhoneNumber = PhoneUtils.formatPhoneNumber(swimming.getContactInformation().getPhones().get(0).getNumber());
                mPhoneNumberTextView.setText(formattedPhoneNumber);
                mPhoneNumberTextView.setTag(formattedPhoneNumber);
                mPhoneNumberTextView.setVisibility(View.VISIBLE);
            }else{
                mPhoneNumberTextView.setVisibility(View.GONE);
            }
        } else {
            mPhoneNumberTextView.setVisibility(View.GONE);
        }

        if (swimming.getDetailsList() != null && !swimming.getDetailsList().isEmpty()) {

            mFeaturesTitleTextView.setVisibility(View.VISIBLE);
            // Sorts the record's own list in place, so later readers of getDetailsList see this
            // order. Sorting ignores case: ["sauna", "Hot tub"] becomes ["Hot tub", "sauna"].
            Collections.sort(swimming.getDetailsList(), new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return compareIgnoreNull(o1, o2);
                }

                // A null first argument returns -1 before the second is checked, so two nulls also
                // give -1. A null entry is appended below as the text "null".
                public int compareIgnoreNull(String s1, String s2) {
                    if(s1 == null) {
                        return -1;
                    } else if(s2 == null) {
                        return 1;
                    }
                    return s1.compareToIgnoreCase(s2);
                }
            });


            StringBuilder builder = new StringBuilder();
            for (String string : swimming.getDetailsList()) {
                builder.append(string).append("\n");
            }

            // trim drops the newline that the loop leaves after the last entry.
            mFeaturesDescriptionTextView.setText(builder.toString().trim());
            mFeaturesDescriptionTextView.setVisibility(View.VISIBLE);

        }else{

            mFeaturesTitleTextView.setVisibility(View.GONE);
            mFeaturesDescriptionTextView.setVisibility(View.GONE);
        }

        if(StringUtils.isNotEmpty(swimming.getOperationHours())){

            mHoursTitleTextView.setVisibility(View.VISIBLE);
            // The title text is replaced with the pool hours string whenever swimming hours are
            // present.
            mHoursTitleTextView.setText(mContext.getString(R.string.hotel_info_pool_hours));

            // Segments are joined by newlines, except after one equal to "Sat", which is followed
            // by ", ". For example, "Mon-Fri 9-5, Sat, Sun 10-4" becomes "Mon-Fri 9-5" and "Sat,
            // Sun 10-4" on two lines.
            String[] operationHours = swimming.getOperationHours().split(",");

            StringBuilder builder = new StringBuilder();
            for(int index = 0; index < operationHours.length; index++){

                builder.append(operationHours[index].trim());
                if(index != operationHours.length-1){

                    if(!StringUtils.equalsIgnoreCase(operationHours[index].trim(), SAT)) {
                        builder.append("\n");
                    }else{
                        builder.append(", ");
                    }
                }
            }

            if(StringUtils.isNotEmpty(builder.toString())) {
                mHoursDescriptionTextView.setText(builder.toString().trim());
                mHoursDescriptionTextView.setVisibility(View.VISIBLE);
            }
        }else{
            mHoursTitleTextView.setVisibility(View.GONE);
            mHoursDescriptionTextView.setVisibility(View.GONE);
        }

        // Swimming records never show a booking link, so that click path cannot be reached from
        // these rows.
        mBookingURLTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

        // The tag holds whatever bindData stored, the formatted phone number or the booking URL.
        // The cast assumes a String and gives null if no tag was set.
        final String phoneNumberOrURL = (String) view.getTag();

        // Stays null for any id other than the two handled below, which skips tracking.
        String linkName = null;
        switch (view.getId()){
            case R.id.fitness_recreation_info_booking_url_text_view:
                mView.showWebView(phoneNumberOrURL);
                linkName = "Website";
                break;
            case R.id.fitness_recreation_info_phone_no_text_view:
                mView.makePhoneCall(phoneNumberOrURL);
                linkName = "Click to Call";
                break;
        }

        // Tracking runs after the action, and only when one of the two handled views was clicked.
        if(StringUtils.isNotEmpty(linkName)){
            mView.trackLinkClick(linkName);
        }
    }
}
