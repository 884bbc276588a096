/*
 * Reads rows straight from the activity's listItems on every call, so the list is changed on the
 * activity, and changes show only after the adapter is notified. getItemViewType picks one of
 * three layouts, and onCreateViewHolder inflates it into a RowHolder. onBindViewHolder fills the
 * row and sets SuperSLim layout params: every row uses the linear section manager, and
 * findHeaderPosition gives the first position of the row's section, so the layout manager can
 * group properties under their brand header.
 */
package com.draneria.spg.home;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.HotelOverviewActivity;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

/**
 * The member favorites list of MemberFavoritesActivity.listItems: row 0 is the program's info
 * (image and description), every other brand is a section header, and each property row sits
 * under the brand it was found for. A property row opens that hotel's overview.
 */
class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PROGRAM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_PROPERTY = 2;

    private final MemberFavoritesActivity activity;

    FavoritesAdapter(MemberFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list instead of a failure.
        return activity.listItems == null ? 0 : activity.listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the program row regardless of its item; onBindViewHolder fills it only
        // when that item has a brand.
        if (position == 0) {
            return TYPE_PROGRAM;
        }
        return activity.listItems.get(position).brand != null ? TYPE_HEADER : TYPE_PROPERTY;
    }

    /** The nearest brand row at or above a property row; other rows head their own section. */
    private int findHeaderPosition(int position) {
        // Example: with items [program, brandA, p1, p2, brandB, p3], p2 at 3 walks 3, 2, 1 and
        // returns 1, and p3 at 5 returns 4. Program and header rows return their own position, as
        // does a property with no brand above it.
        if (activity.listItems.get(position).property != null) {
            for (int i = position; i >= 0; i--) {
                if (activity.listItems.get(i).brand != null) {
                    return i;
                }
            }
        }
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PROGRAM) {
            return new RowHolder(inflater.inflate(R.layout.item_member_favorite_info, parent, false),
                    R.id.member_favorite_program_image, R.id.member_favorite_program_text);
        } else if (viewType == TYPE_HEADER) {
            // Header rows have no image, so 0 as the image id makes RowHolder leave image null,
            // and setImage then skips it.
            return new RowHolder(inflater.inflate(R.layout.item_member_favorite_header, parent, false),
                    0, R.id.member_favorite_header_text);
        }
        return new RowHolder(inflater.inflate(R.layout.item_member_favorite_property, parent, false),
                R.id.member_favorite_property_image, R.id.member_favorite_property_text);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FavoriteListItem item = activity.listItems.get(position);
        RowHolder row = (RowHolder) holder;
        LayoutManager.LayoutParams lp = LayoutManager.LayoutParams.from(holder.itemView.getLayoutParams());
        lp.setSlm(LinearSLM.ID);
        lp.setFirstPosition(findHeaderPosition(position));
        lp.isHeader = false;
        // Holders are reused across types, so isHeader and the click listener are reset here
        // before the switch sets them for this row's type.
        holder.itemView.setOnClickListener(null);

        switch (getItemViewType(position)) {
            case TYPE_PROGRAM:
                if (item.brand != null) {
                    setImage(row.image, item.brand.getImageUrl());
                    row.text.setText(TextUtils.isEmpty(item.brand.getDescription()) ? "" : Html.fromHtml(item.brand.getDescription()));
                }
                break;
            case TYPE_HEADER:
                row.text.setText(item.text);
                lp.isHeader = true;
                break;
            default:
                setImage(row.image, item.property.getBestCoverImage());
                row.text.setText(item.text);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(HotelOverviewActivity.createIntent(activity, null, item.property.getHotelCode(), item.property));
                    }
                });
                break;
        }
        // The params are set back on the view so the layout manager reads the section and header
        // values chosen above.
        holder.itemView.setLayoutParams(lp);
    }

    private void setImage(ImageView image, String path) {
        if (image != null && !TextUtils.isEmpty(path)) {
            // Image paths are relative and are joined to the base URL from UrlTools; an empty path
            // leaves the image untouched.
            PresenterTools.setImage(image, activity, UrlTools.getImageUrlBase(activity) + path);
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        RowHolder(View itemView, int imageId, int textId) {
            super(itemView);
            image = imageId == 0 ? null : (ImageView) itemView.findViewById(imageId);
            text = (TextView) itemView.findViewById(textId);
        }
    }
}
