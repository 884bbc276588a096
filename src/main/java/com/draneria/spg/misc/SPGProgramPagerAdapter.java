package com.draneria.spg.misc;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.spg.R;

/**
 * The program screen's pager: two image pages (the program and its benefits), held as plain
 * ImageViews instead of fragments.
 */
public class SPGProgramPagerAdapter extends PagerAdapter {

    private final Context mContext;

    public SPGProgramPagerAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_imageview, container, false);
        // Position 1 gives the second image, any other position the first.
        iv.setImageResource(position == 1 ? R.drawable.program_and_benefits_2 : R.drawable.program_and_benefits_1);
        container.addView(iv, 0);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // After every pager update, so the arrows match after setAdapter or a restore too.
        SPGProgramFragment.refreshNavButtons();
    }
}
