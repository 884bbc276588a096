/*
 * Builds one ViewPager page per offer. instantiateItem creates a full-size ImageView, adds it to
 * the container and returns the view itself as the page key. destroyItem removes that same view,
 * and isViewFromObject matches by identity because the key is the view.
 */
package com.draneria.spg.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.shared.model.Offer;
import com.draneria.spg.common.ui.ViewUtils;

import java.util.ArrayList;

/**
 * Pages of offers: each page shows the offer's image, and a tap on it hands the offer to the
 * listener (if any).
 */
public class OfferPagerAdapter extends PagerAdapter {

    public interface OfferClickListener {
        void onOfferClicked(Offer offer);
    }

    private final ArrayList<Offer> offers;
    private final OfferClickListener clickListener;

    public OfferPagerAdapter(ArrayList<Offer> offers, OfferClickListener clickListener) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing. A given list
        // is kept as it is, so after changing it the caller has to call notifyDataSetChanged.
        this.offers = offers != null ? offers : new ArrayList<Offer>();
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The offer is final so that the click listener below reports this page's offer, not
        // whichever position was bound last.
        final Offer offer = offers.get(position);
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(offer.getTitle());
        ViewUtils.loadImage(image, offer.getImageUrl());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps then do nothing.
                if (clickListener != null) {
                    clickListener.onOfferClicked(offer);
                }
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The view itself is the page key that destroyItem and isViewFromObject rely on.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
