/*
 * Binds one attraction entry in a RecyclerView list. bindData fills in the name, the website link
 * and the first phone number, and it toggles the separator and the dividers. onClick turns a tap
 * on the link into a web view request on the AttractionsContract.View, and a tap on the phone into
 * a dial request. The holder registers itself as the click listener, so both taps go through the
 * one switch on view ID. The URL travels from bindData to onClick through the link view's tag,
 * while the number is read back from the phone view's text.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.AttractionsContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.model.AttractionItem;
import com.draneria.spg.R;

public class AttractionsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View mDividerView;
    private TextView mUrlTextView;
    private TextView mNameTextView;
    private TextView mPhoneNumberView;
    private TextView mDescriptionTextView;
    private Context mContext;
    private View mSeparator;
    private View mShadowDividerView;
    /**
     * Receives the web view request when the website link is tapped.
     */
    private AttractionsContract.View mView;

    public AttractionsItemViewHolder(Context context, AttractionsContract.View view, View itemView) {
        super(itemView);
        mContext = context;
        mView = view;
        mNameTextView = (TextView) itemView.findViewById(R.id.attractions_list_item_heading_text_view);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.attractions_list_item_text_view);
        mUrlTextView = (TextView) itemView.findViewById(R.id.attractions_list_item_url_text_view);
        mPhoneNumberView = (TextView) itemView.findViewById(R.id.attractions_list_item_phone_number_view);
        mSeparator = itemView.findViewById(R.id.attractions_list_item_separator);
        mDividerView = itemView.findViewById(R.id.attractions_view);
        mShadowDividerView = itemView.findViewById(R.id.attractions_item_shadow_view);
    }

    /**
     * shouldDisplayDivider and lastItemForSection choose between the plain divider, the shadow
     * divider or neither. position, section and positionToBeSelectedOnAccessibilityFocus only
     * decide whether this row takes accessibility focus. A null item leaves the views exactly as
     * the previous binding left them.
     */
    public void bindData(boolean shouldDisplayDivider, final AttractionItem attractionsItem, final int position, final int section, final int positionToBeSelectedOnAccessibilityFocus, boolean lastItemForSection) {
        if (attractionsItem != null) {
            // Holders are recycled, so the texts and the shadow divider are reset before each
            // bind; otherwise a field the new item lacks would still show the previous item's
            // value.
            mNameTextView.setText(null);
            mDescriptionTextView.setText(null);
            mUrlTextView.setText(null);
            mPhoneNumberView.setText(null);
            mShadowDividerView.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(attractionsItem.getName()) && attractionsItem.getName() != null){
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.setText(attractionsItem.getName());

                if (AppUtils.isAtLeastNougat()) {
                    // The name is treated as HTML and shown in the description view: Nougat and
                    // later use the two-argument fromHtml with legacy mode, and older versions use
                    // the single-argument form.
                    mDescriptionTextView.setText(Html.fromHtml(attractionsItem.getName(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    mDescriptionTextView.setText(Html.fromHtml(attractionsItem.getName()));
                }

                // request accessibility focus on the description after a short delay
                if (AppUtils.isTouchExplorationEnabled(mContext) && positionToBeSelectedOnAccessibilityFocus == position && section == 0) {
                    mDescriptionTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccessibilityUtils.requestAccessibilityFocus(mDescriptionTextView);
                        }
                    }, 100);
                }
            }else{
                mDescriptionTextView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(attractionsItem.getUrl()) && attractionsItem.getUrl() != null){
                mUrlTextView.setVisibility(View.VISIBLE);
                mSeparator.setVisibility(View.VISIBLE);
                mUrlTextView.setText(mContext.getResources().getString(R.string.hotel_info_visit_website));
                // The view shows a fixed label, so the raw URL is kept in the tag, and onClick
                // reads the tag to know which page to open.
                mUrlTextView.setTag(attractionsItem.getUrl());
                mUrlTextView.setOnClickListener(this);
            }else{
                mUrlTextView.setVisibility(View.GONE);
                mSeparator.setVisibility(View.GONE);
            }

            // Only the first phone number is shown; if the first entry is empty, the phone view is
            // hidden even when later entries exist.
            if (attractionsItem.getPhones() != null && !attractionsItem.getPhones().isEmpty() && !TextUtils.isEmpty(attractionsItem.getPhones().get(0))) {
                mPhoneNumberView.setVisibility(View.VISIBLE);
                mPhoneNumberView.setText(attractionsItem.getPhones().get(0));
                mPhoneNumberView.setOnClickListener(this);
            } else {
                // Because the separator is also hidden here, it stays visible only when both a URL
                // and a phone number are present; for example, a URL with no phones leaves it
                // gone.
                mSeparator.setVisibility(View.GONE);
                mPhoneNumberView.setVisibility(View.GONE);
            }

            // the last item of a section shows the shadow divider instead of the regular divider
            if (shouldDisplayDivider) {
                if (lastItemForSection) {
                    // INVISIBLE rather than GONE keeps the divider's space in the layout, so the
                    // row does not collapse where the divider sits.
                    mDividerView.setVisibility(View.INVISIBLE);
                    mShadowDividerView.setVisibility(View.VISIBLE);
                } else {
                    mDividerView.setVisibility(View.VISIBLE);
                    mShadowDividerView.setVisibility(View.GONE);
                }
            } else {
                // The shadow divider stays GONE here because of the reset at the start of the
                // bind.
                mDividerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attractions_list_item_url_text_view:
                String urlStr = (String) view.getTag();
                mView.showWebView(urlStr);
                break;
            case R.id.attractions_list_item_phone_number_view:
                // Dials whatever text the phone view currently shows, which is the first number
                // set by bindData.
                PhoneUtils.dialPhoneNumber(mContext, null, mPhoneNumberView.getText().toString());
                break;
        }
    }
}
