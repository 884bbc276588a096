/*
 * Keeps direct references to the child views of one home-screen rectangle item, so a RecyclerView
 * adapter can fill them on each bind without looking them up again.
 */
package com.draneria.spg.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class HomeScreenRectangleViewHolder extends RecyclerView.ViewHolder {
    View root;
    TextView title;
    TextView badge;
    ImageView icon;
    View divider;
    ViewGroup badgeViewGroup;

    /**
     * Each child is looked up once, when the holder is created. An id missing from the inflated
     * layout leaves its field null. The view with the subtitle id is stored as badge.
     */
    public HomeScreenRectangleViewHolder(View itemView) {
        super(itemView);

        root = itemView;
        title = (TextView) root.findViewById(R.id.home_rectangle_title);
        badge = (TextView) root.findViewById(R.id.home_rectangle_subtitle);
        icon = (ImageView) root.findViewById(R.id.item_home_grid_rectangle_icon);
        divider = (View) root.findViewById(R.id.home_rectangle_divider);
        badgeViewGroup = (ViewGroup) root.findViewById(R.id.home_rectangle_badge_viewgroup);
    }
}
