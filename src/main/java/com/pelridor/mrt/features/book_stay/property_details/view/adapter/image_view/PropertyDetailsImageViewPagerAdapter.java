/*
 * Feeds property photos to a ViewPager. Two parallel lists hold each image and its title at the
 * same index. getItem builds a new image fragment for a position from both lists, and getCount
 * reports how many images there are. addImage and clearImages keep the two lists the same length.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;

import java.util.ArrayList;

/**
 * PropertyDetailsImageFragment adapter
 */
public class PropertyDetailsImageViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Property images
     */
    private ArrayList<Image> mImages = new ArrayList<>();
    /**
     * Must stay the same length as mImages, because getItem and getPageTitle use one position to
     * index both lists. Example: after three addImage calls, position 2 gives the third image and
     * the third title.
     */
    private ArrayList<String> mImageTitles = new ArrayList<>();

    public PropertyDetailsImageViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return PropertyDetailsImageFragment.getInstance(mImages.get(position),
                mImageTitles.get(position));
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mImageTitles.get(position);
    }

    public void addImage(Image image, String title) {
        mImages.add(image);
        mImageTitles.add(title);
    }

    /**
     * Clearing only empties the lists. The pager learns of the change only when
     * notifyDataSetChanged is called on this adapter.
     */
    public void clearImages() {
        mImages.clear();
        mImageTitles.clear();
    }
}
