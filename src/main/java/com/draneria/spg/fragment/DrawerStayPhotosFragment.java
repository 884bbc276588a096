/*
 * Shows up to five photos of one property in a drawer carousel. onActivityCreated stores the theme
 * id in a static field, sets the header and starts the LoadBrands task. That task queries the
 * property's media rows off the UI thread and builds a PhotoCollection with one photo per owner
 * table, topped up with extra overview photos. Its onPostExecute passes the collection to
 * loadBrandsComplete, which installs a PhotoAdapter through setAdapter. The adapter builds one
 * page per photo and reads the static theme id for the placeholder image, so that field must be
 * set before any page is built.
 */
package com.draneria.spg.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.UrlTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawerStayPhotosFragment extends DrawerCarouselFragment {
    
    /**
     * Limit on collected photos: the query loop stops once this many distinct owner tables are
     * taken, and the fill-up step adds only enough to reach it.
     */
    public static final int MAX_PHOTOS = 5;
    /**
     * Static so the static PhotoAdapter can read it without a fragment reference; it holds the
     * value from whichever instance most recently ran onActivityCreated.
     */
    private static int mThemeResourceId;
    
    /**
     * The base helper builds the shared arguments, and button_text is added only when non-empty.
     * With a null or empty text the key is simply absent, and doOmniture is stored under
     * bLetActivityDoOmniture.
     */
    public static Fragment newInstance(String buttonText, 
                        String propertyCode, 
                        int themeResourceId, 
                        boolean doOmniture){
        Fragment f = new DrawerStayPhotosFragment();
        
        Bundle args = getArgumentBundle(propertyCode, themeResourceId);
        if(!TextUtils.isEmpty(buttonText)){
            args.putString("button_text", buttonText);
        }
        
        args.putBoolean("bLetActivityDoOmniture", doOmniture);
        f.setArguments(args);
        
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Must run before loadBrands, because pages built from the loaded result read this static
        // field for their placeholder drawable.
        mThemeResourceId = getThemeResourceIdFromArguments();
        
        setDrawerHeader(getText(R.string.drawer_photos));
        
        loadBrands();
    }

    /**
     * Left empty; this fragment gets its photos from LoadBrands, not from this cursor callback.
     */
    @Override
    protected void onLoaded(Cursor details) {
    }
    
    @Override
    protected void onButtonClick(){
        // Opens the detail screen for the same property, with drawer index 2 and the photos button
        // id as the requested type.
        Intent i = new Intent(getActivity(), HotelDetailActivity.class);
        
        i.putExtra("drawer_index", 2);
        i.putExtra("hotel_code", getArguments().getString("property_code"));
        i.putExtra("type", R.id.btnAwesomePhotos);
        getActivity().startActivity(i);
        
    }
    
    private void loadBrands(){
        // Concatenating "" turns a null property code into the string "null" rather than passing
        // null to the query.
        new LoadBrands(this, getActivity().getContentResolver(), this).execute(getArguments().getString("property_code")+"");
    }
    
    /**
     * Runs on the UI thread from onPostExecute and replaces the carousel adapter. The host
     * activity has to be a BaseActivity or the cast throws.
     */
    public void loadBrandsComplete(PhotoCollection result){
        setAdapter(new PhotoAdapter((BaseActivity)getActivity(), this, result));
    }
    
    /**
     * Background loader for the carousel photos. Everything that needs the fragment or its
     * resources is read in the constructor on the UI thread, so doInBackground works only from the
     * stored fields.
     */
    private static class LoadBrands extends AsyncTask<String, Integer, PhotoCollection> {
        
        private ContentResolver mProvider;
        private DrawerStayPhotosFragment mReceiver;
        private String mImageUrlBase;
        private String mOverviewText;

        /**
         * Constructor.
         * 
         * @param fragment the fragment used to look up strings
         * @param provider the provider to get the cursor from
         * @param receiver the fragment that receives the loaded photos
         */
        public LoadBrands(Fragment fragment, ContentResolver provider, DrawerStayPhotosFragment receiver) {
            mProvider = provider;
            mReceiver = receiver;
            // Prefix that is joined to each media row's relative URL.
            mImageUrlBase = UrlTools.getImageUrlBase(receiver.getActivity());
            // Compared case-insensitively with each row's owner table to recognise property
            // overview photos.
            mOverviewText = fragment.getString(R.string.drawer_stay_photos_ptoperty_overview);
        }

        /**
         * Loads the photos of the property in a background thread
         * so it doesn't block the UI.
         * 
         * @param params the arguments to the task:
         *            property code - the hotel code whose media are loaded
         * 
         * @return the collection of photos to show
         */
        @Override
        protected PhotoCollection doInBackground(String... params){
            /* Use the cursor to get the media. */
            Cursor details = mProvider.query(PropertyDBHelper.PropertyDB.Media.CONTENT_URI, PropertyDBHelper.PropertyDB.Media.DEFAULT_PROJECTION, 
                        "FK_prop_hotelCode = ?",
                        new String[]{params[0]},
                        null);
            
            // results gets the first row of each owner table, and results2 gets later overview
            // rows that serve only as filler.
            PhotoCollection results = new PhotoCollection();
            PhotoCollection results2 = new PhotoCollection();
            HashMap<String, Integer> categoryToCount = new HashMap<String, Integer>();
            
            // With a null cursor nothing is added and an empty collection is returned.
            if (details != null) {
                details.moveToFirst();
                int total = 0;
                // Stops after MAX_PHOTOS distinct tables or at the last row, so overview rows
                // after the fifth distinct table are never seen.
                while(total < MAX_PHOTOS && !details.isAfterLast())
                {
                    SPGMedia media = new SPGMedia(details);
                    
                    String imageUrl = mImageUrlBase + media.getURL();
                    
                    // The first-seen test runs before the overview test. The first overview row
                    // therefore lands in results, and only its repeats can reach results2.
                    if (categoryToCount.containsKey(media.getOwnerTable()) == false) {
                        results.add(imageUrl, media.getCaption(), "", 42L);
                        categoryToCount.put(media.getOwnerTable(), 1);
                        total++;
                    }
                    else if (mOverviewText.equalsIgnoreCase(media.getOwnerTable())) {
                        results2.add(imageUrl, media.getCaption(), "", 42L);
                    }
                    
                    // Repeat rows of any other owner table are skipped without being stored.
                    details.moveToNext();
                }
                
                // Fill up the remaining slots with additional property overview photos
                if (results.size() < MAX_PHOTOS) {
                    int cntNeededPhotos = MAX_PHOTOS - results.size(); 
                    if (results2.size() <= cntNeededPhotos) {
                        results.getList().addAll(results2.getList());
                    }
                    else {
                        // addAll copies the elements of the subList view into results' own list.
                        results.getList().addAll(results2.getList().subList(0, cntNeededPhotos));
                    }
                    
                }
            }

            // Closed once reading is finished; the built collection no longer depends on the
            // cursor.
            if (details != null) {
                details.close();
            }

            return results;
        }
        
        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(PhotoCollection result) {
            if (mReceiver != null) {
                mReceiver.loadBrandsComplete(result);
            }
        }
    }
    
    /**
     * Pager adapter that builds one page per PhotoInfo. The activity and fragment are held only
     * weakly, so the adapter does not keep them alive.
     */
    private static class PhotoAdapter extends PagerAdapter {

        private WeakReference<BaseActivity> mActivity;
        private WeakReference<DrawerStayPhotosFragment> mFragment;
        
        private PhotoCollection mCollection;
        
        public PhotoAdapter(BaseActivity activity, DrawerStayPhotosFragment fragment, PhotoCollection result) {
            mActivity = new WeakReference<BaseActivity>(activity);
            mFragment = new WeakReference<DrawerStayPhotosFragment>(fragment);
            mCollection = result;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            if (view instanceof ViewGroup) {
                removeAllChildren((ViewGroup) view);
            }
           ((ViewPager) collection).removeView((View) view);
        }

        /**
         * Depth-first: nested groups are emptied before their parent is.
         */
        private void removeAllChildren(ViewGroup viewGroup) {

            if (viewGroup != null) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                        removeAllChildren((ViewGroup) viewGroup.getChildAt(i));
                    }
                }
              
                // AdapterView subclasses throw UnsupportedOperationException from removeAllViews,
                // so they are left as they are instead of aborting the teardown.
                try {
                    viewGroup.removeAllViews();
                } catch (UnsupportedOperationException e) {
                    // some view groups do not support removing their children
            }
          }
        }
        
        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // One page per collected photo, so from 0 to MAX_PHOTOS pages.
            return mCollection.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            final BaseActivity activity = mActivity.get();
            // If the activity has already been reclaimed, no page is built and null is returned.
            if(activity == null)
                return null;
            
            // Inflated without a parent; the pager adds it further down.
            View populatedPage = activity.getLayoutInflater().inflate(R.layout.drawer_carousel_item, null);

            ViewHolder holder = new ViewHolder();
            
            holder.photo = (ImageView) populatedPage.findViewById(R.id.item_image);
            holder.title = (TextView) populatedPage.findViewById(R.id.item_heading);
            holder.text = (TextView) populatedPage.findViewById(R.id.item_text);
            
            PhotoInfo info = mCollection.get(position);
            final String imageUrl = info.getImageUrl();
            final String heading = info.getHeading();
            final String text = info.getText();
            final long id = info.getHotelId();
            
            holder.title.setText(heading);
            holder.text.setText(text);
            
            // An empty URL shows the loading_photo drawable. A URL equal to the view's current tag
            // is left alone. Any other URL gets the themed loader placeholder, a click listener
            // and an image request.
            String imageTagUrl = (String) holder.photo.getTag();
            if(TextUtils.isEmpty(imageUrl)||imageUrl.equalsIgnoreCase(imageTagUrl)){
                if(TextUtils.isEmpty(imageUrl)){
                    holder.photo.setImageResource(R.drawable.loading_photo);
                }
            } else {
                // Resolves brandLoaderImage from the theme stored in the static field, using 0
                // when the attribute is absent. The TypedArray is recycled as soon as the id has
                // been read.
                TypedArray a = activity.getTheme().obtainStyledAttributes(mThemeResourceId, new int[] {R.attr.brandLoaderImage});
                int resId = a.getResourceId(0, 0);
                a.recycle();
                holder.photo.setImageDrawable(activity.getResources().getDrawable(resId));
                // Records the requested URL so the check above can recognise it.
                holder.photo.setTag(imageUrl);
                holder.photo.setVisibility(View.VISIBLE);
                
                holder.photo.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        onImageClick(id);
                    }
                });
                // Hands the URL and a wrapper around this ImageView to the activity's image
                // manager.
                activity.getImageManager().getImage(imageUrl, new SimpleImageViewIR(holder.photo));
            }            
            
            ViewPager viewPager = (ViewPager) collection;
            // The page goes in at index 0; the pager keeps pages identified through
            // isViewFromObject, not by child order.
            viewPager.addView(populatedPage, 0);
            
            return populatedPage;
        }

        /**
         * Handle when an image is clicked.
         */
        protected void onImageClick(long id) {
            DrawerStayPhotosFragment fragment = mFragment.get();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the identity comparison is enough.
            return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Pager state is neither saved nor restored; pages are rebuilt from the collection.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
        
        private class ViewHolder {
            public ImageView photo;
            public TextView title;
            public TextView text;
        }

    }
    
    /**
     * Ordered list of photos. getList returns the backing list itself, so the addAll calls in
     * doInBackground change this collection directly.
     */
    private static class PhotoCollection {
        private ArrayList<PhotoInfo> mPhotoInfos = new ArrayList<PhotoInfo>();
        
        public PhotoCollection() {
        }
        
        public int size() {
            return mPhotoInfos.size();
        }
        
        public void add(String imageUrl, String heading, String text, long id) {
            PhotoInfo p = new PhotoInfo();
            p.setImageUrl(imageUrl);
            p.setHeading(heading);
            p.setText(text);
            p.setHotelId(id);
            
            mPhotoInfos.add(p);
        }
        
        public PhotoInfo get(int position) {
            return mPhotoInfos.get(position);
        }
        
        public ArrayList<PhotoInfo> getList() {
            return mPhotoInfos;
        }
    }
    
    /**
     * Per-page data: image URL, heading, text and an id, which the click listener passes to
     * onImageClick.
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
        
        public void setHotelId(long hotelId) {
            this.hotelId = hotelId;
        }
        
        public long getHotelId() {
            return hotelId;
        }
    }
}
