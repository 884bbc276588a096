/*
 * Loads up to five photos for one property in the background and shows them in the inherited
 * carousel, with a button that opens the property's detail screen on its photos section.
 * onActivityCreated stores the theme resource in a static field, sets the heading and starts
 * LoadBrands. LoadBrands queries the property's media rows off the main thread and builds a
 * PhotoCollection. When the task finishes and the fragment is still attached, loadBrandsComplete
 * wraps the collection in a PhotoAdapter, whose pages read the static theme field to choose the
 * image placeholder. The task and the adapter both hold the fragment weakly: once it is gone, the
 * task delivers nothing and the adapter creates no pages.
 */
package com.draneria.spg.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.shared.model.SPGMedia;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.HotelDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class StayPhotosFragment extends CarouselFragment {

    /**
     * Caps how many photos the first pass selects and how many the top-up may bring the result to.
     */
    public static final int MAX_PHOTOS = 5;
    /**
     * Static, so every instance shares it; the adapter reads whatever value the most recent
     * onActivityCreated stored.
     */
    private static int mThemeResourceId;

    public static Fragment newInstance(String text, String propertyCode,
                                       int themeResourceId, boolean onClickOmniture) {
        StayPhotosFragment f = new StayPhotosFragment();
        Bundle args = getArgumentBundle(propertyCode, themeResourceId);

        // button_text is stored only when non-empty, while the boolean is always stored; later
        // reads fetch the property code under "property_code".
        if ( !TextUtils.isEmpty(text) ) {
            args.putString("button_text", text);
        }

        args.putBoolean("bLetActivityDoOmniture", onClickOmniture);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Must be set before any page is built, because loadViews reads it to pick the
        // placeholder.
        mThemeResourceId = getThemeResourceIdFromArguments();

        // Assign custom heading text
        setDrawerHeader(getText(R.string.drawer_photos));

        // Photos load asynchronously, and the adapter is set only when the task completes.
        loadBrands();

        logFlurryEvent("Photos");
    }

    @Override
    protected void onButtonClick() {
        Context c = getActivity();
        if (null != c) {
            Intent i = HotelDetailActivity.newIntent(c, getArguments().getString("property_code"), R.id.btnAwesomePhotos);
            startActivity(i);
        }
    }
    
    private void loadBrands() {
        LoadBrands task = new LoadBrands(this);
        // String.valueOf turns a missing code into the text "null", which then becomes the query
        // argument.
        task.execute(String.valueOf(getArguments().getString("property_code")));
    }
    
    
    /**
     * Sets a new adapter showing the loaded PhotoInfo objects.
     */
    public void loadBrandsComplete(PhotoCollection result) {
        // Each completed load installs a new adapter over the collection it returned.
        PhotoAdapter adapter = new PhotoAdapter(this, result);
        setAdapter(adapter);
    }
    
    private static class LoadBrands extends AsyncTask<String, Integer, PhotoCollection> {

        /**
         * Held weakly so a running task does not keep a closed fragment alive; each use checks for
         * null and isAdded.
         */
        private WeakReference<StayPhotosFragment> mFragment;
        private String mOverviewTable;
        
        public LoadBrands(StayPhotosFragment fragment) {
            mFragment = new WeakReference<StayPhotosFragment>(fragment);
            // Read once at construction, while the fragment is certainly present, for the
            // owner-table comparison in doInBackground.
            mOverviewTable = fragment.getString(R.string.drawer_stay_photos_ptoperty_overview);
        }
        
        @Override
        protected PhotoCollection doInBackground(String... params) {
            //Get property photos
            StayPhotosFragment fragment = mFragment.get();
            PhotoCollection result;
            // A fragment that is gone or detached yields an empty collection.
            if (null == fragment || !fragment.isAdded()) {
                result = new PhotoCollection();
            } else {
                result = new PhotoCollection();
                PhotoCollection restOfResults = new PhotoCollection();
                // Records which owner tables already have a photo in the result; only the presence
                // of a key matters, and keys match exactly.
                HashMap<String, Integer> ownerTableTracker = new HashMap<String, Integer>();

                Activity a = fragment.getActivity();

                // Selects the media rows whose hotel-code column equals params[0], with no sort
                // order given.
                Cursor cursor = a.getContentResolver().query(DraneriaDBHelper.PropertyDB.Media.sContentUri,
                        DraneriaDBHelper.PropertyDB.Media.DEFAULT_PROJECTION,
                        DraneriaDBHelper.PropertyDB.Media.Columns.FK_HOTEL_CODE + " = ?",
                        new String[] { params[0] },
                        null);

                if (null != cursor) {
                    cursor.moveToFirst();

                    int photoCount = 0;
                    // First pass: the first photo from each distinct owner table goes into the
                    // result until it holds five. A later photo from a table already seen is kept
                    // as an extra only if that table is the overview table, compared ignoring
                    // case; other repeats are skipped. The loop stops at five photos, so rows
                    // after that point are never read.
                    while (photoCount < MAX_PHOTOS
                            && !cursor.isAfterLast()) {
                        SPGMedia photo = new SPGMedia(cursor);
                        String photoUrl = UrlTools.getImageUrlBase(a)
                                + photo.getUrl();

                        if (!ownerTableTracker.containsKey(photo
                                .getOwnerTable())) {
                            // The caption becomes the heading, the text is left empty and the id
                            // argument is a fixed value.
                            result.add(photoUrl, photo.getCaption(), "", 42);
                            ownerTableTracker.put(photo.getOwnerTable(), 1);
                            photoCount++;
                        } else {
                            if (mOverviewTable.equalsIgnoreCase(photo.getOwnerTable())) {
                                restOfResults.add(photoUrl, photo.getCaption(), "", 42);
                            }
                        }
                        cursor.moveToNext();
                    }

                    // Do we need more photos?
                    if (result.size() < MAX_PHOTOS) {
                        int cntNeededPhotos = MAX_PHOTOS - result.size();
                        if (restOfResults.size() <= cntNeededPhotos) {
                            // getList returns the collection's own list, so addAll grows the
                            // result directly.
                            result.getList().addAll(restOfResults.getList());
                        } else {
                            result.getList().addAll(restOfResults.getList().subList(0, cntNeededPhotos));
                        }
                    }
                }
                if (null != cursor) {
                    cursor.close();
                }
            }

            return result;
        }
        
        @Override
        protected void onPostExecute(PhotoCollection result) {
            // Runs on the main thread; a result for a fragment that was destroyed or detached in
            // the meantime is dropped.
            StayPhotosFragment fragment = mFragment.get();
            if (null != fragment && fragment.isAdded()) {
                fragment.loadBrandsComplete(result);
            }
        }
    }

    /**
     * Holds the image url, heading and text of a property photo.
     * 
     */
    private static class PhotoInfo {
        private String imageUrl;
        private String heading;
        private String text;
        private long hotelId;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setHeading(String heading) {
            this.heading = heading;
        }

        public String getHeading() {
            return heading;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setHotelId(long id) {
            this.hotelId = id;
        }

        public long getHotelId() {
            return hotelId;
        }
    }

    /**
     * A photo collection which stores property photos.
     * 
     */
    private static class PhotoCollection {
        private ArrayList<PhotoInfo> mPhotoInfos;

        public PhotoCollection() {
            // Insertion order is display order: page N shows the Nth stored photo.
            mPhotoInfos = new ArrayList<PhotoInfo>();
        }

        /**
         * Returns the size of the collection.
         * 
         * @return The size of the collection.
         */
        public int size() {
            return mPhotoInfos.size();
        }

        /**
         * Adds a photo to the collection.
         * 
         * @param imageUrl
         *            The image url
         * @param heading
         *            The heading of the photo that will be displayed in the
         *            photo collection.
         * @param text
         *            The text associated with the photo
         * @param hotelId
         *            The id of the hotel associated with the photo
         */
        public void add(String imageUrl, String heading, String text,
                long hotelId) {
            PhotoInfo photo = new PhotoInfo();
            photo.setImageUrl(imageUrl);
            photo.setHeading(heading);
            photo.setText(text);
            photo.setHotelId(hotelId);
            mPhotoInfos.add(photo);
        }

        /**
         * Returns the info encapsulated in the PhotoInfo object at the
         * specified location of the collection.
         * 
         * @return PhotoInfo object
         */
        public PhotoInfo get(int position) {
            return mPhotoInfos.get(position);
        }

        public ArrayList<PhotoInfo> getList() {
            // Returns the backing list itself, so changes made through it change the collection.
            return mPhotoInfos;
        }
    }

    /**
     * The adapter which manages the collection of photos that will be displayed
     * in the carousel.
     * 
     */
    private static class PhotoAdapter extends PagerAdapter {
        
        /**
         * Weak for the same reason as in LoadBrands; instantiateItem creates no page once the
         * reference is cleared.
         */
        private WeakReference<StayPhotosFragment> mFragment;
        private PhotoCollection mCollection;

        public PhotoAdapter(StayPhotosFragment fragment,
                PhotoCollection result) {
            mFragment = new WeakReference<StayPhotosFragment>(fragment);
            mCollection = result;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Empties the page's view tree bottom-up before removing the page from the pager.
            if(view instanceof ViewGroup){
                removeAllChildren(((ViewGroup)view));
            }
            collection.removeView((View) view);
        }

        
        private void removeAllChildren(ViewGroup viewGroup) {
            if(null != viewGroup){
                // Depth-first, so each child group is emptied before its parent. AdapterView
                // subclasses throw UnsupportedOperationException from removeAllViews, so that
                // exception is caught and the children of such a group stay in place.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if(viewGroup.getChildAt(i) instanceof ViewGroup){
                        removeAllChildren(((ViewGroup)viewGroup.getChildAt(i)));
                    }
                }
                try{ viewGroup.removeAllViews();
                } catch (UnsupportedOperationException ex) {
                }
            }
        }

        /**
         * Both update hooks are empty because pages are added and removed directly in
         * instantiateItem and destroyItem.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            // Equals the collection size, which LoadBrands keeps at five or fewer.
            return mCollection.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Stays null when the fragment is gone, so nothing is added and isViewFromObject
            // matches no view for that position.
            View v = null;
            StayPhotosFragment fragment = mFragment.get();
            if (null != fragment && fragment.isAdded()) {
                v = fragment.getActivity().getLayoutInflater()
                        .inflate(R.layout.carousel_item, null);
                // A new holder is made for each page and is not stored as a tag, so the views are
                // looked up every time.
                ViewHolder theViews = new ViewHolder();
                loadViews(position, fragment, v, theViews);
                // Added at index 0; the pager identifies pages by the returned object, not by
                // child order.
                collection.addView(v, 0);
            }
            return v;
        }

        private void loadViews(int position, StayPhotosFragment fragment,
                View v, ViewHolder theViews) {
            theViews.photo = (ImageView) v.findViewById(R.id.item_image);
            theViews.title = (TextView) v.findViewById(R.id.item_heading);
            theViews.text = (TextView) v.findViewById(R.id.item_text);

            PhotoInfo photoInfo = mCollection.get(position);
            String url = photoInfo.getImageUrl();
            String heading = photoInfo.getHeading();
            String text = photoInfo.getText();
            photoInfo.getHotelId();

            theViews.title.setText(heading);
            theViews.text.setText(text);

            String tag = (String) theViews.photo.getTag();
            // The image tag holds the URL last requested for this view. A non-empty URL is loaded
            // only when it differs from the tag, ignoring case; an empty URL shows the loading
            // drawable; a matching URL leaves the image as it is.
            if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(tag)) {
                // The placeholder comes from brandLoaderImage in the static theme resource, and
                // getResourceId falls back to 0 if the attribute is absent. The TypedArray is
                // recycled as soon as the value is read.
                TypedArray attributes = fragment.getActivity().getTheme()
                        .obtainStyledAttributes(
                                StayPhotosFragment.mThemeResourceId,
                                new int[] { R.attr.brandLoaderImage });
                int resourceId = attributes.getResourceId(0, 0);
                attributes.recycle();
                theViews.photo.setTag(url);
                theViews.photo.setVisibility(View.VISIBLE);
                PresenterTools.setImage(theViews.photo, fragment.getActivity(),
                        url, resourceId);
            } else if (TextUtils.isEmpty(url)) {
                theViews.photo.setImageResource(R.drawable.loading_photo);
            }
        }

        /**
         * This class encapsulates the views which make up the photo carousel
         * 
         */
        private class ViewHolder {
            public ImageView photo;
            public TextView title;
            public TextView text;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches only the exact object instantiateItem returned for it.
            return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved or restored, so after recreation the pages are rebuilt from a new
            // collection.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }
    }

}
