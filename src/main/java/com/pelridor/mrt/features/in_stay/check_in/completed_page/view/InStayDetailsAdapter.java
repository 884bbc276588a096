/*
 * Shows a list of StayDetail items as cards, each with an icon picked by the item's integer type,
 * the item text, and an accessibility description built from both. The list is empty until
 * updateStayList supplies one. Every icon is tinted with the property color, which is parsed once
 * in the constructor. onBindViewHolder drives the path: it reads the item at the bound position,
 * then uses getViewDrawable and handleAdaDescription to turn its type into an icon and a spoken
 * label.
 */
package com.pelridor.mrt.features.in_stay.check_in.completed_page.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.StayDetail;
import com.draneria.spg.R;

import java.util.ArrayList;

/**
 * Displays the in-stay detail items of the check-in confirmation page.
 *
 * @param <T> item type, extending the {@link StayDetail} interface
 */
public class InStayDetailsAdapter<T extends StayDetail> extends RecyclerView.Adapter<InStayDetailsViewHolder> {

    private static final String TAG = InStayDetailsAdapter.class.getSimpleName();
    /**
     * Holds the list passed to updateStayList by reference. It is null before the first call,
     * which getItemCount reports as zero items.
     */
    private ArrayList<StayDetail> mStayList;
    private String mPropertyColorCode;
    /**
     * Parsed once from mPropertyColorCode at construction and used as the tint for every icon.
     * Nothing in this class parses it again, so a new brand color needs a new value here or a new
     * adapter.
     */
    int mProcessedPropertyColorCode;

    public InStayDetailsAdapter(@NonNull String colorCode) {
        mPropertyColorCode = colorCode;
        mProcessedPropertyColorCode = ColorUtils.parseColorWithHash(mPropertyColorCode);
    }

    @Override
    public InStayDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // the same card layout is used for every in-stay item type
        final View recyclerListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_in_stay_details_card, parent, false);
        // Passes the parent's context, which the holder keeps so bind can load drawables and
        // strings.
        return new InStayDetailsViewHolder(parent.getContext(), recyclerListView);
    }

    @Override
    public void onBindViewHolder(InStayDetailsViewHolder holder, final int position) {

        // A null list or null holder leaves the row untouched instead of throwing.
        if (holder != null && mStayList != null) {

            final StayDetail stayDetails = mStayList.get(position);

            if (stayDetails != null) {

                // set the icon matching the item type to in-stay viewholder
                holder.mInStayDetailsIcon.setImageDrawable(getViewDrawable(holder.mContext, stayDetails.getType()));

                //set the property brand color to in-stay icon
                ImageViewCompat.setImageTintList(holder.mInStayDetailsIcon, ColorStateList.valueOf(mProcessedPropertyColorCode));

                // sets details to text view.
                holder.mInStayDetailsLabel.setText(stayDetails.getText());

                //set the corresponding accessibility content description on the label
                holder.mInStayDetailsLabel.setContentDescription(handleAdaDescription(holder.mContext, stayDetails));

            }
        }

    }

    @Override
    public int getItemCount() {
        return mStayList != null ? mStayList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Integer itemTypeId = getStayItemType(position);
        // Uses the item's own type as the view type; for example, an item of type 6 gives view
        // type 6. When no item exists at the position, it falls back to the default from
        // RecyclerView.Adapter.
        return itemTypeId != null
                ? itemTypeId
                : super.getItemViewType(position);
    }

    private Integer getStayItemType(int position) {

        StayDetail stayDetail = getStayItemByPosition(position);
        return stayDetail != null
                ? stayDetail.getType()
                : null;

    }

    private StayDetail getStayItemByPosition(int position) {

        // Bounds-checked lookup. On a list of three items, positions 0 to 2 return items, while -1
        // or 3 return null instead of throwing.
        return (mStayList != null
                && !mStayList.isEmpty()
                && position >= 0
                && position < mStayList.size())
                ? mStayList.get(position)
                : null;
    }

    /**
     * Maps type codes 1 to 8 to their icon resources. Any other code leaves drawableIcon null, so
     * setImageDrawable clears the icon.
     */
    private Drawable getViewDrawable(Context viewContext, int displayCount) {
        Drawable drawableIcon = null;
        switch (displayCount) {
            case 1:
                drawableIcon = ContextCompat.getDrawable(viewContext, R.drawable.ic_check_in_time);
                break;
            case 2:
                drawableIcon = ContextCompat.getDrawable(viewContext, R.drawable.ic_eligible_upgrade);
                break;
            case 3:
                drawableIcon = ContextCompat.getDrawable(viewContext, R.drawable.ic_mobile_key_checkin);
                break;
            case 4:
                drawableIcon = ContextCompat.getDrawable(viewContext, R.drawable.ic_arrival_gift);
                break;
            case 5:
                drawableIcon = ContextCompat.getDrawable(viewContext, R.drawable.ic_currency);
                break;
            case 6:
                drawableIcon = ContextCompat.getDrawable(viewContext, R.drawable.ic_parking);
                break;
            case 7:
                drawableIcon = ContextCompat.getDrawable(viewContext, R.drawable.ic_late_check_out);
                break;
            case 8:
                drawableIcon = ContextCompat.getDrawable(viewContext, R.drawable.ico_greenchoice);
                break;
        }
        return drawableIcon;
    }

    public void updateStayList(@NonNull ArrayList<StayDetail> modifiedList) {
        // Keeps the caller's list itself rather than a copy, so later changes to it reach the
        // adapter only after another notify call. notifyDataSetChanged rebinds every visible row.
        mStayList = modifiedList;
        this.notifyDataSetChanged();
    }

    public String handleAdaDescription(Context context, StayDetail stayDetails) {

        // Types 5 and 8 prefix a string resource and a comma to the item text; for example, type 5
        // with text T gives the resource, then ", ", then T. Type 6 returns the resource alone and
        // drops the text. Every other type reads the text unchanged. stayDetails must be non-null
        // because getType is called on it first.
        switch (stayDetails.getType()) {
            case 5:
                return (context.getString(R.string.check_in_confirmation_property_currency_ada) + ", " + stayDetails.getText());
            case 8:
                return (context.getString(R.string.ada_check_in_green_choice) + ", " + stayDetails.getText());
            case 6:
                return (context.getString(R.string.check_in_confirmation_parking_reserved_ada));

        }
        return stayDetails.getText();
    }
}
