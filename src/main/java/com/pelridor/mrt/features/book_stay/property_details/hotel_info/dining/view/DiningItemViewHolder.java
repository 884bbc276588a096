/*
 * Binds one restaurant to a dining row and sends taps on its link and phone views to the fragment
 * through DiningContract.View. bindData decides each field's visibility from the restaurant's data
 * and from whether it is on the property: on-property rows show sitting served, description and
 * attire, while other rows show a distance instead. The link view's tag holds the URL and the
 * phone view's tag holds the formatted number. onClick reads those tags back, so bindData must run
 * before a tap is handled.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.core.network.services.inputs.common.models.Restaurant;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.DiningContract;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Compute the view needs of the dining item for the list fragment
 */
public class DiningItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private Context mContext;
    private DiningContract.View mView;

    private TextView mDiningHeaderTextView;
    private TextView mCuisineTextView;
    private TextView mSittingServedTextView;
    private TextView mDescriptionTextView;
    private TextView mAttireTextView;
    private TextView mUrl;
    private TextView mPhoneNo;
    private TextView mDressCode;

    private View mHorizontalDividerView;
    private View mVerticalDividerView;

    public View mShadowDividerView;

    /**
     * itemView must be non-null, because every view field is looked up from it here. Only the link
     * and phone views get this holder as their click listener.
     */
    public DiningItemViewHolder(Context context, DiningContract.View view, View itemView) {
        super(itemView);
        this.mContext = context;
        this.mView = view;

        mDiningHeaderTextView = (TextView) itemView.findViewById(R.id.hotel_info_dining_heading_text_view);
        mCuisineTextView = (TextView) itemView.findViewById(R.id.hotel_info_dining_cuisine_text_view);
        mSittingServedTextView = (TextView) itemView.findViewById(R.id.hotel_info_dining_sittingserved_text_view);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.hotel_info_dining_description_text_view);
        mAttireTextView = (TextView) itemView.findViewById(R.id.hotel_info_dining_attire_text_view);
        mUrl = (TextView) itemView.findViewById(R.id.hotel_info_dining_url_text_view);
        mPhoneNo = (TextView) itemView.findViewById(R.id.hotel_info_dining_phone_no_text_view);
        mDressCode = (TextView) itemView.findViewById(R.id.hotel_info_dress_code_text_view);
        mHorizontalDividerView = itemView.findViewById(R.id.hotel_info_dining_item_divider_horizontal_view);
        mVerticalDividerView = itemView.findViewById(R.id.hotel_info_dining_item_divider_vertical_view);
        mShadowDividerView = itemView.findViewById(R.id.dining_shadow_divider_view);

        mUrl.setOnClickListener(this);
        mPhoneNo.setOnClickListener(this);
    }

    /**
     * Important note: At times this bindData function will remove the ending char on the mCuisineTextView
     * when nothing is shown after it.
     *
     * @param restaurant data from restaurant
     */
    public void bindData(Restaurant restaurant) {

        // A null restaurant changes nothing, so a recycled row keeps the previous restaurant's
        // content. For the same reason, every branch below sets visibility explicitly, so that a
        // reused row does not keep another restaurant's state.
        if (restaurant != null) {

            //Start with Dining header. Description Attire Phone and URL are also organized similarly
            if (StringUtils.isNotEmpty(restaurant.getName())) {
                mDiningHeaderTextView.setVisibility(View.VISIBLE);
                mDiningHeaderTextView.setText(restaurant.getName());
            } else {
                mDiningHeaderTextView.setVisibility(View.GONE);
            }

            //Continue with Cuisine TextView
            if (StringUtils.isNotEmpty(restaurant.getCuisine())) {
                mCuisineTextView.setVisibility(View.VISIBLE);
                //Terminate cuisine with ';' for on-property restaurants, else with ','
                if (restaurant.getOnProperty() != null && restaurant.getOnProperty()) {
                    mCuisineTextView.setText(restaurant.getCuisine() + ";");
                } else {
                    mCuisineTextView.setText(restaurant.getCuisine() + ",");
                }
            } else {
                mCuisineTextView.setVisibility(View.GONE);
            }

            //For on-property restaurants, show the sitting served, else the distance
            if (StringUtils.isNotEmpty(restaurant.getSittingServed()) && restaurant.getOnProperty() != null && restaurant.getOnProperty()) {
                mSittingServedTextView.setVisibility(View.VISIBLE);
                mSittingServedTextView.setText(restaurant.getSittingServed());
            } else if (StringUtils.isNotEmpty(restaurant.getDistance()) && (restaurant.getOnProperty() == null || !restaurant.getOnProperty())) {
                String milesOrKilometers = UnitConverter.formatLowestAvailableRate(mContext, Double.valueOf(restaurant.getDistance()));
                mSittingServedTextView.setVisibility(View.VISIBLE);
                mSittingServedTextView.setText(milesOrKilometers);
            } else {
                mSittingServedTextView.setVisibility(View.GONE);
                //Nothing follows the cuisine, so remove its trailing ';' or ','
                if (StringUtils.isNotEmpty(mCuisineTextView.getText())) {
                    String lastCharacter = mCuisineTextView.getText().toString().substring(mCuisineTextView.getText().length() - 1, mCuisineTextView.getText().length());
                    if (StringUtils.equalsIgnoreCase(lastCharacter, ";") || StringUtils.equalsIgnoreCase(lastCharacter, ",")) {
                        mCuisineTextView.setText(mCuisineTextView.getText().toString().substring(0, mCuisineTextView.getText().length() - 1));
                    }
                }
            }

            //Continue with description
            if (StringUtils.isNotEmpty(restaurant.getDescription()) && restaurant.getOnProperty() != null && restaurant.getOnProperty()) {
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.setText(restaurant.getDescription());
            } else {
                mDescriptionTextView.setVisibility(View.GONE);
            }

            //Continue with attire
            if (StringUtils.isNotEmpty(restaurant.getAttire()) && restaurant.getOnProperty() != null && restaurant.getOnProperty()) {
                mDressCode.setVisibility(View.VISIBLE);
                mAttireTextView.setVisibility(View.VISIBLE);
                mAttireTextView.setText(restaurant.getAttire());
            } else {
                mDressCode.setVisibility(View.GONE);
                mAttireTextView.setVisibility(View.GONE);
            }

            //We have a URL: the website, else the reservation link
            boolean isUrlPresent = false;
            boolean isPhonePresent = false;
            // The visible text is a fixed label and the URL goes in the tag, so onClick can pass
            // on both. Only the reservation label makes the fragment keep a web view header.
            if (StringUtils.isNotEmpty(restaurant.getUrl())) {
                isUrlPresent = true;
                mUrl.setVisibility(View.VISIBLE);
                mUrl.setText(mContext.getString(R.string.hotel_info_visit_website));
                mUrl.setAllCaps(false);
                mUrl.setTag(restaurant.getUrl());
            } else if (StringUtils.isNotEmpty(restaurant.getReservationURL())) {
                isUrlPresent = true;
                mUrl.setVisibility(View.VISIBLE);
                mUrl.setText(mContext.getString(R.string.hotel_info_make_a_reservation));
                // setAllCaps changes only how the text is drawn. getText still returns the string
                // as set, and that string is what onClick passes on.
                mUrl.setAllCaps(true);
                mUrl.setTag(restaurant.getReservationURL());
            } else {
                isUrlPresent = false;
                mUrl.setVisibility(View.GONE);
            }

            //We have a phone #
            if (restaurant.getContactInformation() != null && restaurant.getContactInformation().getPhones() != null
                    && !restaurant.getContactInformation().getPhones().isEmpty() && StringUtils.isNotEmpty(restaurant.getContactInformation().getPhones().get(0).getNumber())) {
                isPhonePresent = true;
                mPhoneNo.setVisibility(View.VISIBLE);
                String phoneNumber = restaurant.getContactInformation().getPhones().get(0).getNumber();
                String formattedPhoneNumber = PhoneUtils.formatPhoneNumber(phoneNumber);
                mPhoneNo.setText(formattedPhoneNumber);
                // The tag keeps the formatted number, which is what makePhoneCall receives.
                mPhoneNo.setTag(formattedPhoneNumber);
            } else {
                isPhonePresent = false;
                mPhoneNo.setVisibility(View.GONE);
            }

            //The vertical divider is shown only when both URL and phone are shown
            if (isUrlPresent && isPhonePresent) {
                mVerticalDividerView.setVisibility(View.VISIBLE);
            } else {
                mVerticalDividerView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Both clickable views get a String tag in bindData. A click on any other view id falls
        // through the switch and does nothing.
        String tag = (String)v.getTag();

        switch (v.getId()) {
            case R.id.hotel_info_dining_url_text_view:
                mView.showWebView(tag, ((TextView) v).getText().toString());
                break;
            case R.id.hotel_info_dining_phone_no_text_view:
                mView.makePhoneCall(tag);
                break;
        }
    }
}
