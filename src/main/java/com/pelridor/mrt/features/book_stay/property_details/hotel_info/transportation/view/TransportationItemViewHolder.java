package com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.TransportationContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.model.TransportationItem;
import com.draneria.spg.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Viewholder for transportation item.
 */

public class TransportationItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TransportationContract.View mView;

    private Context mContext;

    private TextView mNameTextView;
    private TextView mDescriptionTextView;
    private TextView mUrlTextView;
    private View mDividerView;
    private View mShadowDividerView;

    private static final int FIRST_LINE_INDENTATION = 10;
    private static final int ADDITIONAL_LINE_INDENTATION = FIRST_LINE_INDENTATION * 4;

    /**
     * Constructs a new {@code TransportationItemViewHolder} object.
     * @param context is the {@link Context} object.
     * @param view is the view that handles web view and phone call requests.
     * @param inflatedView The instance of the inflated {@link View} object.
     */
    public TransportationItemViewHolder(Context context, TransportationContract.View view, View inflatedView) {
        super(inflatedView);
        mContext = context;
        mView = view;
        mNameTextView = (TextView) inflatedView.findViewById(R.id.hotel_info_transportation_list_item_heading_text_view);
        mDescriptionTextView = (TextView) inflatedView.findViewById(R.id.hotel_info_transportation_list_item_text_view);
        mUrlTextView = (TextView) inflatedView.findViewById(R.id.hotel_info_transportation_list_item_url_text_view);
        mDividerView = inflatedView.findViewById(R.id.hotel_info_transportation_view);
        mShadowDividerView = inflatedView.findViewById(R.id.hotel_info_transportation_item_shadow_view);
    }

    /**
     * Binds the {@link TransportationItem} object to the ViewHolder.
     *
     * @param shouldShowDivider indicates if the divider should be displayed.
     * @param transportationItem is the {@link TransportationItem} object.
     * @param position provides the item's position within the list of items.
     * @param itemOffset must be zero for the name to receive accessibility focus.
     * @param numItems is compared with the position to decide whether the name receives accessibility focus.
     * @param showScrollIndicators indicates if the shadow divider is shown instead of the plain divider.
     */
    public void bindData(final boolean shouldShowDivider,
                         final TransportationItem transportationItem,
                         final int position,
                         final int itemOffset,
                         final int numItems,
                         boolean showScrollIndicators) {

        if(transportationItem != null) {
            // The holder is recycled, so text, tag and listener from the last bound item are
            // cleared first; otherwise a non-car-rental row could keep an old phone tag and still
            // dial on click.
            mNameTextView.setText(null);
            mNameTextView.setTag(null);
            mNameTextView.setOnClickListener(null);
            mDescriptionTextView.setText(null);
            mUrlTextView.setText(null);
            // Every bind starts with the shadow hidden; only the divider branch below may show it
            // again.
            mShadowDividerView.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(transportationItem.getName()) && transportationItem.getName() != null) {
                // Each comma-separated piece is styled on its own in makeColoredList, and the
                // commas themselves are dropped.
                final String[] names = transportationItem.getName().split(",");
                mNameTextView.setVisibility(View.VISIBLE);
                mNameTextView.setText(makeColoredList(names), TextView.BufferType.SPANNABLE);
                // For car rentals the last name entry is the phone number to call
                if (StringUtils.equalsIgnoreCase(transportationItem.getTypeCode(), "Car Rental")) {
                    // The tag holds the raw last piece as split, without the line break or
                    // trimming added for display.
                    mNameTextView.setTag(names[names.length - 1]);
                    mNameTextView.setOnClickListener(this);
                }

                // Focus is moved only with touch exploration on, and only for the row where
                // numItems equals position and itemOffset is zero.
                if (AppUtils.isTouchExplorationEnabled(mContext)) {
                    if (numItems == position && itemOffset == 0) {
                        // The focus request runs from the view's message queue 100 ms later, after
                        // this bind has returned.
                        mNameTextView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccessibilityUtils.requestAccessibilityFocus(mNameTextView);
                            }
                        }, 100);
                    }
                }
            } else {
                mNameTextView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(transportationItem.getDescription()) && transportationItem.getDescription() != null) {
                if (transportationItem.getTypeCode().equalsIgnoreCase(mContext.getString(R.string.check_in_confirmation_parking_icon_string))) {
                    // Parking descriptions are shown unchanged; every other type is split on ';'
                    // into bullets.
                    mDescriptionTextView.setText(transportationItem.getDescription());
                } else {
                    final String[] descList = transportationItem.getDescription().split(";");
                    mDescriptionTextView.setText(makeBulletList(descList));
                }
                mDescriptionTextView.setVisibility(View.VISIBLE);
            } else {
                mDescriptionTextView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(transportationItem.getUrl()) && transportationItem.getUrl() != null) {
                mUrlTextView.setVisibility(View.VISIBLE);
                mUrlTextView.setText(R.string.hotel_info_visit_website);
                // onClick reads the URL back from this tag.
                mUrlTextView.setTag(transportationItem.getUrl());
                mUrlTextView.setOnClickListener(this);
            } else {
                mUrlTextView.setVisibility(View.GONE);
            }

            if(shouldShowDivider) {
                if(showScrollIndicators) {
                    mShadowDividerView.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the plain divider's space in the layout while the shadow is
                    // drawn instead.
                    mDividerView.setVisibility(View.INVISIBLE);
                } else {
                    mShadowDividerView.setVisibility(View.GONE);
                    mDividerView.setVisibility(View.VISIBLE);
                }
            } else {
                // The shadow stays hidden here because of the reset at the start of bind.
                mDividerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called when the {@link View} is clicked.
     * @param view is the instance of the {@code view} object.
     */
    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity; only the name and URL views have this holder as
        // listener.
        if(view == mUrlTextView) {
            String url = (String)view.getTag();
            mView.showWebView(url);
        } else if(view == mNameTextView) {
            String phoneNumber = (String)mNameTextView.getTag();
            // The tag is null unless the item is a car rental, because bind clears it each time.
            if(phoneNumber != null) {
                mView.initiatePhoneCall(phoneNumber);
            }
        }
    }

    /**
     * Creates the colored list of the name text.
     * @param names is the {@link String[]} object.
     * @return {@link CharSequence} object.
     */
    public CharSequence makeColoredList(String[] names) {
        // Pieces are appended with no separator. For "A,B" where only B matches the phone pattern
        // and not the address pattern, the result is "A", then B on a new line, trimmed and
        // colored.
        SpannableStringBuilder str = new SpannableStringBuilder();
        for (int i=0; i < names.length; i++) {
            String name = names[i];
            // Both patterns come from string resources and are compiled again for each piece.
            Pattern pattern  = Pattern.compile(mContext.getResources().getString(R.string.hotel_info_phone_number_pattern));
            Pattern pattern2 = Pattern.compile(mContext.getResources().getString(R.string.hotel_info_address_pattern));
            Matcher matcher  = pattern.matcher(name);
            Matcher matcher2 = pattern2.matcher(name);

            boolean isPhoneNumber = matcher.find();
            boolean isAddress = matcher2.find();

            if(i < names.length && isPhoneNumber && !isAddress) {
                name = "\n" + name.toString().trim();
            }

            Spannable spannable = new SpannableString(name);
            // A piece that matches both patterns counts as an address and stays uncolored on the
            // same line.
            if(isPhoneNumber && !isAddress) {
                spannable.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(R.color.ui_blue_731)),
                        0,
                        name.length(),
                        0);
            }

            str.append(spannable);
        }

        return str;
    }

    /**
     * Returns the bullet list of the description text.
     * @param list is the {@link String[]} object.
     * @return the {@link CharSequence} object.
     */
    private CharSequence makeBulletList(String[] list) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String descText;

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                String text = list[i];
                // Empty entries are skipped, such as the empty piece between two consecutive ';'.
                if (!StringUtils.isEmpty(text)) {
                    // Every entry but the last ends with a line break, so each bullet starts a new
                    // line.
                    if (i < list.length - 1) {
                        text += "\n";
                    }

                    // Safe because the entry is non-empty here.
                    descText = text.charAt(0) + "";
                    if (descText.equalsIgnoreCase("-")) {
                        // When an entry starts with '-', only that leading hyphen is removed;
                        // the bullet symbol takes its place.
                        descText = text.toString().substring(1);
                    } else {
                        descText = text.toString();
                    }

                    CharSequence markSymbol = "\u2022 ";
                    Spannable spannable = new SpannableString(markSymbol + descText);
                    spannable.setSpan(new LeadingMarginSpan.Standard(FIRST_LINE_INDENTATION, ADDITIONAL_LINE_INDENTATION), 0, descText.length(), 0);
                    spannableStringBuilder.append(spannable);
                }
            }
        }

        return spannableStringBuilder;
    }
}
