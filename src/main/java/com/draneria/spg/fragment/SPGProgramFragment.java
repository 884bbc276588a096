/*
 * Shows a program information screen: four text buttons that each open SPGProgramViewPagerActivity
 * with its own mode value, and a two-page image pager with previous and next arrows. The pager,
 * its adapter and both arrows sit in static fields so the static helpers and the static adapter
 * class can reach them. The adapter's finishUpdate and the pager's page listener both call
 * updateIndicatorArrows, which shows or hides each arrow from the current position. onDestroyView
 * releases the static references.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.spg.R;
import com.draneria.spg.SPGProgramViewPagerActivity;

public class SPGProgramFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so every instance of this fragment shares these four references and each
     * onCreateView overwrites them; the arrow helpers and the adapter read them without an
     * instance.
     */
    private static ViewPager mImagePager;
    private static ImageViewPagerAdapter mImageViewPagerAdapter;
   
    private static View mPrevBtn;
    private static View mNextBtn;
    private View mAboutBtn;
    private View mAccessBtn;
    private View mBenefitsBtn;
    private View mNewHotelBtn;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.fragment_spg_information, container, false);
          
        // About button
        mAboutBtn = v.findViewById(R.id.txt_about_btn);
        mAboutBtn.setOnClickListener(this);
        
        // Benefits button
        mBenefitsBtn = v.findViewById(R.id.txt_benefits_btn);
        mBenefitsBtn.setOnClickListener(this);

        // Access button
        mAccessBtn = v.findViewById(R.id.txt_access_btn);
        mAccessBtn.setOnClickListener(this);

        // New Hotel button
        mNewHotelBtn = v.findViewById(R.id.txt_new_hotels_btn);
        mNewHotelBtn.setOnClickListener(this);
        
        // Next arrow
        mNextBtn = v.findViewById(R.id.btn_next);
        mNextBtn.setOnClickListener(this);
        // Both arrows start hidden; the adapter's finishUpdate sets their real visibility once the
        // pager has built its pages.
        mNextBtn.setVisibility(View.GONE);
        
        // Previous arrow
        mPrevBtn = v.findViewById(R.id.btn_prev);
        mPrevBtn.setOnClickListener(this);
        mPrevBtn.setVisibility(View.GONE);
        
        // Image pager
        mImagePager = (ViewPager) v.findViewById(R.id.pager);
        mImageViewPagerAdapter = new ImageViewPagerAdapter(getActivity());
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires after a swipe and after setCurrentItem, so the arrows follow every page
                // change.
                updateIndicatorArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mImagePager.setAdapter(mImageViewPagerAdapter);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared statics only when they still point at this instance's pager, so a
        // newer instance that has already reassigned them keeps its references.
        if (getView() != null && mImagePager == getView().findViewById(R.id.pager)) {
            mImagePager = null;
            mImageViewPagerAdapter = null;
            mPrevBtn = null;
            mNextBtn = null;
        }
    }

    @Override
    public void onClick(View v) {
        
        Intent i = null;
        
        // Each text button sets a mode value from 1 to 4 for the same activity; the arrow cases
        // move the pager and leave i null, so no activity starts.
        switch (v.getId()) {
           case R.id.txt_about_btn:
               i = new Intent(getActivity(), SPGProgramViewPagerActivity.class);
               i.putExtra("mode", 1);
               break;
           case R.id.txt_benefits_btn:
               i = new Intent(getActivity(), SPGProgramViewPagerActivity.class);
               i.putExtra("mode", 2);
               break;   
           case R.id.txt_access_btn:
               i = new Intent(getActivity(), SPGProgramViewPagerActivity.class);
               i.putExtra("mode", 3);
               break;
           case R.id.txt_new_hotels_btn:
               i = new Intent(getActivity(), SPGProgramViewPagerActivity.class);
               i.putExtra("mode", 4);
               break;   
           case R.id.btn_next:
               moveToNextImage();
               break;
           case R.id.btn_prev:
               moveToPrevImage();
               break;
        }
        if (i != null) startActivity(i);
    }



    /**
     * Call this when moving to next image
     */
    private void moveToNextImage() {
        
        int position = mImagePager.getCurrentItem();
        // Advances only while the current index is below the number of page views the pager holds
        // as children; setCurrentItem then triggers onPageSelected to refresh the arrows.
        if (position < mImagePager.getChildCount()) mImagePager.setCurrentItem(++position);
    }
    
    /**
     * Call this when moving to previous image
     */
    private void moveToPrevImage() {
        
        int position = mImagePager.getCurrentItem();
        // Stops at the first page, index 0.
        if (position > 0) mImagePager.setCurrentItem(--position);
    }
    
    /**
     * Update the previous and next buttons based on the viewpager position 
     */
    private static void initIndicatorArrows() {
       updateIndicatorArrows(mImagePager.getCurrentItem());
    }   
    
    /**
     * Update the previous and next buttons based on the viewpager position
     * 
     * @param currentPosition
     */
    private static void updateIndicatorArrows(int currentPosition) {
        // With getCount returning 2, position 0 hides previous and shows next, and position 1
        // shows previous and hides next.
        if (currentPosition == 0) {
            mPrevBtn.setVisibility(View.GONE);
        } else {
            mPrevBtn.setVisibility(View.VISIBLE);
        }

        if (currentPosition == mImageViewPagerAdapter.getCount() - 1) {
            mNextBtn.setVisibility(View.GONE);
        } else {
            mNextBtn.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Simple pager adapter; used to hold ImageViews instead of fragments
     *
     */
    private static class ImageViewPagerAdapter extends PagerAdapter {
        
        private Context mContext;
        
         public ImageViewPagerAdapter(Context context) {
            super();
            mContext = context;
         }
        
        @Override
        public int getCount() {
            // Fixed count of two pages; updateIndicatorArrows treats getCount() - 1 as the last
            // position.
            return 2;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each page is a freshly inflated ImageView that is also the key object returned to
            // the pager, which isViewFromObject compares by identity.
            ImageView iv = (ImageView) inflater.inflate(R.layout.item_imageview, null);
            iv.setImageResource(getResourceByPosition(position));
            ((ViewPager) container).addView(iv, 0);
            return iv;
        }        
        
        private int getResourceByPosition(int position) {
           // Position 1 gets the second drawable and any other position the first.
           return (position == 1) ? R.drawable.program_and_benefits_2 : R.drawable.program_and_benefits_1;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((ImageView) object);
            super.destroyItem(container, position, object);
        }
        
        @Override
        public void finishUpdate(ViewGroup container) {
           super.finishUpdate(container);
            // Runs after each batch of page changes, including the first one right after
            // setAdapter, so the arrows match the current item before any page has been selected.
            initIndicatorArrows();
        }        
    }
}
