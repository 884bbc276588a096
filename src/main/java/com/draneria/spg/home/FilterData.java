/*
 * Holds only the activity and reads its brands list on each call, so the list is replaced or
 * changed on the activity. onCreateViewHolder inflates one row layout into a BrandViewHolder,
 * which finds its three views once. onBindViewHolder fills them from the brand at that position
 * and sets a click listener that starts a web view activity for the brand's link.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.home.agents.SPGBrand;
import com.draneria.spg.presenters.PresenterTools;

/**
 * The brands list of DraneriaBrandsActivity: one row per brand of the activity's brands field,
 * with its image and tagline; a tap opens the brand's link. It shows no rows while brands is null.
 */
class FilterData extends RecyclerView.Adapter<FilterData.BrandViewHolder> {

    private final DraneriaBrandsActivity activity;

    FilterData(DraneriaBrandsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return activity.brands == null ? 0 : activity.brands.size();
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_starwoodbrand, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        final SPGBrand brand = activity.brands.get(position);
        Context context = holder.itemView.getContext();
        // A brand without an image path leaves the background as it is; otherwise the relative
        // path is joined to the image base URL.
        if (!TextUtils.isEmpty(brand.getImageUrl())) {
            PresenterTools.setImage(holder.backgroundImage, context, UrlTools.getImageUrlBase(context) + brand.getImageUrl());
        }
        // The logo gets only the title as its content description; no image is loaded into it
        // here.
        holder.logo.setContentDescription(brand.getTitle());
        holder.tagline.setText(brand.getSubTitle());
        // A new listener is set on each bind, so a reused row opens the brand now bound, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a brand with no link does nothing.
                if (!TextUtils.isEmpty(brand.getLinkUrl())) {
                    activity.startActivity(GenericWebViewActivity.createIntent(v.getContext(), brand.getLinkUrl()));
                }
            }
        });
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {
        final ImageView backgroundImage;
        final ImageView logo;
        final TextView tagline;

        BrandViewHolder(View itemView) {
            super(itemView);
            backgroundImage = (ImageView) itemView.findViewById(R.id.item_starwoodbrand_backgroundimage);
            logo = (ImageView) itemView.findViewById(R.id.item_starwoodbrand_logo);
            tagline = (TextView) itemView.findViewById(R.id.item_starwoodbrand_tagline);
        }
    }
}
