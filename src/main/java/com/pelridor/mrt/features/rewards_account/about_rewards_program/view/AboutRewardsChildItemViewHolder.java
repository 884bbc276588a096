/*
 * Shows one about-rewards item as a child row: header, details, up to three tappable links, a
 * divider, and a tier icon in the second group. For each row the adapter calls bindData, which
 * sets spacing by position and hides the divider on the last row. It then fills texts and links
 * through setData and picks the icon. Each link view carries its target and the row header as view
 * tags, and onClick reads them back to call the listener supplied at construction.
 */
package com.pelridor.mrt.features.rewards_account.about_rewards_program.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelridor.mrt.features.rewards_account.about_rewards_program.item.AboutRewardsItem;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class AboutRewardsChildItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Serves both as the zero padding value and as the first child position tested in bindData.
     */
    private static final int PADDING_ZERO = 0;

    //Click listener interface instance.
    private AboutRewardsClickListener mAboutRewardsClickListener;

    private Context mContext;

    private FontableTextView mSubHeaderTextView;

    private FontableTextView mProgramDetailsTextView;

    private FontableTextView mUrlTextView;

    private FontableTextView mBuyPointsTextView;

    private FontableTextView mGiftPointsTextView;

    private View mDivider;

    private ImageView mMemberBasedIcon;

    public AboutRewardsChildItemViewHolder(View itemView, AboutRewardsClickListener aboutRewardsClickListener) {
        super(itemView);
        // Kept for reading dimensions and strings while binding.
        mContext = itemView.getContext();
        mAboutRewardsClickListener = aboutRewardsClickListener;
        mSubHeaderTextView = (FontableTextView) itemView.findViewById(R.id.about_rewards_type_text_view);
        mProgramDetailsTextView = (FontableTextView) itemView.findViewById(R.id.about_rewards_program_details_text_view);
        mUrlTextView = (FontableTextView) itemView.findViewById(R.id.about_rewards_program_url_text_view);
        mBuyPointsTextView = (FontableTextView) itemView.findViewById(R.id.about_rewards_buy_points_text_view);
        mGiftPointsTextView = (FontableTextView) itemView.findViewById(R.id.about_rewards_gift_points_text_view);
        mDivider = itemView.findViewById(R.id.about_rewards_divider_view);
        mMemberBasedIcon = (ImageView) itemView.findViewById(R.id.about_rewards_icon);

        // All three link views share this holder as their listener; onClick tells them apart by
        // view id.
        mUrlTextView.setOnClickListener(this);
        mBuyPointsTextView.setOnClickListener(this);
        mGiftPointsTextView.setOnClickListener(this);
    }

    public void bindData(AboutRewardsItem aboutRewardsItem, int groupPosition, int childPosition, int totalChildItemsInGroup) {

        // The first child gets no top padding and later children get the default top padding. The
        // icon keeps the small right padding in both cases.
        if(childPosition==PADDING_ZERO) {
            mSubHeaderTextView.setPadding(PADDING_ZERO, PADDING_ZERO, PADDING_ZERO, PADDING_ZERO);
            mMemberBasedIcon.setPadding( PADDING_ZERO, PADDING_ZERO, mContext.getResources().getDimensionPixelOffset(R.dimen.padding_default_xxs), PADDING_ZERO);
        }else{
            mSubHeaderTextView.setPadding( PADDING_ZERO, mContext.getResources().getDimensionPixelOffset(R.dimen.padding_default), PADDING_ZERO, PADDING_ZERO);
            mMemberBasedIcon.setPadding( PADDING_ZERO, mContext.getResources().getDimensionPixelOffset(R.dimen.padding_default), mContext.getResources().getDimensionPixelOffset(R.dimen.padding_default_xxs), PADDING_ZERO);
        }

        // With 4 children, position 3 hides the divider. A total of 0 gives -1, which matches no
        // position.
        if(totalChildItemsInGroup-1==childPosition){
            mDivider.setVisibility(View.GONE);
        }else{
            mDivider.setVisibility(View.VISIBLE);
        }
        setData(aboutRewardsItem.getHeader(), aboutRewardsItem.getDetails(), aboutRewardsItem.getUrls());

        //Show the membership level icon only in the second group.
        if(groupPosition==1) {
            displayMemberBasedIcon(childPosition);
            mMemberBasedIcon.setVisibility(View.VISIBLE);
        }else{
            mMemberBasedIcon.setVisibility(View.GONE);
        }
    }


    //Sets data to the views
    private void setData(String header, String details, String[] urls) {

        //Set the header text
        if (StringUtils.isNotEmpty(header)) {
            mSubHeaderTextView.setVisibility(View.VISIBLE);
            mSubHeaderTextView.setText(header);
        }else{
            mSubHeaderTextView.setVisibility(View.GONE);
        }

        //Set the details text
        if (StringUtils.isNotEmpty(details)) {
            mProgramDetailsTextView.setVisibility(View.VISIBLE);
            mProgramDetailsTextView.setText(details);
        }else{
            mProgramDetailsTextView.setVisibility(View.GONE);
        }

        // The number of urls picks the link layout. One url shows a single view-details link.
        // Three urls show the donate link plus the buy and gift links, with targets in that order.
        // A count of 0, 2, or 4 and more hides every link.
        if (urls != null) {
            if (urls.length == 1) {
                mUrlTextView.setVisibility(View.VISIBLE);
                mBuyPointsTextView.setVisibility(View.GONE);
                mGiftPointsTextView.setVisibility(View.GONE);
                mUrlTextView.setText(mContext.getResources().getString(R.string.about_rewards_view_details));
                // Tags are rewritten on every bind because the adapter reuses rows for other
                // items.
                mUrlTextView.setTag(R.id.key_item, urls[0]);
                // A null header stores a non-String tag, so onClick later ignores taps on this
                // link.
                mUrlTextView.setTag(R.id.key_item_click_type, header);
            } else if (urls.length == 3) {
                mUrlTextView.setVisibility(View.VISIBLE);
                mBuyPointsTextView.setVisibility(View.VISIBLE);
                mGiftPointsTextView.setVisibility(View.VISIBLE);
                mUrlTextView.setText(mContext.getResources().getString(R.string.about_rewards_donate_now));
                mUrlTextView.setTag(R.id.key_item, urls[0]);
                mUrlTextView.setTag(R.id.key_item_click_type, header);
                mBuyPointsTextView.setTag(R.id.key_item, urls[1]);
                mBuyPointsTextView.setTag(R.id.key_item_click_type, header);
                mGiftPointsTextView.setTag(R.id.key_item, urls[2]);
                mGiftPointsTextView.setTag(R.id.key_item_click_type, header);
            } else {
                hideAllUrlViews();
            }
        } else {
            hideAllUrlViews();
        }
    }

    private void hideAllUrlViews() {
        mUrlTextView.setVisibility(View.GONE);
        mBuyPointsTextView.setVisibility(View.GONE);
        mGiftPointsTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_rewards_program_url_text_view:
            case R.id.about_rewards_buy_points_text_view:
            case R.id.about_rewards_gift_points_text_view: {

                //When a user clicks on the view, the item can be a url or action that the presenter has to handle.
                //The item type is passed along as well, so analytics can tell
                //exactly what part of About Rewards Program view was clicked on.
                if (v.getTag(R.id.key_item) instanceof String && v.getTag(R.id.key_item_click_type) instanceof String) {
                    mAboutRewardsClickListener.handleMoreDetailsLinkClick((String) v.getTag(R.id.key_item), (String) v.getTag(R.id.key_item_click_type));
                }
                break;
            }
        }
    }

    /**
     * Receives the child position from bindData. Values 1 to 6 map to tier icons, and 0 or
     * anything above 6 gets the basic member icon; child 3, for example, shows the platinum elite
     * icon.
     */
    private void displayMemberBasedIcon(int groupIndex){

        switch (groupIndex) {

            case 1: {
                mMemberBasedIcon.setImageResource(R.drawable.ic_rewards_level_indicator_silver_elite);
                break;
            }
            case 2: {
                mMemberBasedIcon.setImageResource(R.drawable.ic_rewards_level_indicator_gold_elite);
                break;
            }
            case 3: {
                mMemberBasedIcon.setImageResource(R.drawable.ic_rewards_level_indicator_platinum_elite);
                break;
            }
            case 4: {
                mMemberBasedIcon.setImageResource(R.drawable.ic_rewards_level_indicator_platinum_premier);
                break;
            }
            case 5: {
                mMemberBasedIcon.setImageResource(R.drawable.ic_ambassador_small);
                break;
            }
            case 6: {
                mMemberBasedIcon.setImageResource(R.drawable.ic_lifetime_small);
                break;
            }
            default: {
                mMemberBasedIcon.setImageResource(R.drawable.ic_rewards_level_indicator_basic_member);
                break;
            }
        }
    }

    //Passes the more details link click action on for handling.
    public interface AboutRewardsClickListener{
        /**
         * item is the url or action key from the tag, and itemType is the row header used for
         * analytics.
         */
        void handleMoreDetailsLinkClick(String item, String itemType);
    }
}
