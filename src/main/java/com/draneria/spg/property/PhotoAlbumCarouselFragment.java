package com.draneria.spg.property;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;

/**
 * A hotel's photo album as a carousel: one photo a page, swiped sideways, with the caption of the
 * photo shown. Starts at the given photo and keeps the current one across recreation.
 */
public class PhotoAlbumCarouselFragment extends Fragment {

    private static final String ARG_MEDIA = "media";
    private static final String ARG_POSITION = "position";

    private ArrayList<SPGMedia> mMediaList;
    private ViewPager mPager;
    private TextView mCaption;

    public static PhotoAlbumCarouselFragment newInstance(ArrayList<SPGMedia> mediaList, int position) {
        PhotoAlbumCarouselFragment f = new PhotoAlbumCarouselFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_MEDIA, mediaList);
        args.putInt(ARG_POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo_album_carousel, container, false);
        mMediaList = getArguments().getParcelableArrayList(ARG_MEDIA);
        if (mMediaList == null) {
            mMediaList = new ArrayList<SPGMedia>();
        }
        mCaption = (TextView) v.findViewById(R.id.txt_photo_caption);
        mPager = (ViewPager) v.findViewById(R.id.photo_pager);
        mPager.setAdapter(new PhotoAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        int position = savedInstanceState != null ? savedInstanceState.getInt(ARG_POSITION)
                : getArguments().getInt(ARG_POSITION);
        if (position >= 0 && position < mMediaList.size()) {
            mPager.setCurrentItem(position, false);
        }
        showCaption(mPager.getCurrentItem());
        return v;
    }

    private void showCaption(int position) {
        String caption = position < mMediaList.size() ? mMediaList.get(position).getCaption() : null;
        mCaption.setText(caption);
        mCaption.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPager != null) {
            outState.putInt(ARG_POSITION, mPager.getCurrentItem());
        }
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mMediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            SPGMedia media = mMediaList.get(position);
            // The largest size there is: the original, else the medium one.
            String url = !TextUtils.isEmpty(media.getURL()) ? media.getURL() : media.getMediumUrl();
            if (!TextUtils.isEmpty(url)) {
                PresenterTools.setImage(image, container.getContext(), UrlTools.getImageUrlBase(container.getContext()) + url,
                        R.drawable.loading_photo);
            }
            image.setContentDescription(media.getCaption());
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
