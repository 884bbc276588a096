/*
 * Hosts a SideTileDrawer in a fragment and keeps a list of TileTools.TileInfo entries next to the
 * drawer's tile views, so the drawer can be rebuilt each time its view is created again. Tiles
 * come first from the fragment arguments, then from saved state. Later add, insert, replace and
 * remove calls edit the list, and also edit the drawer while a view exists. The background comes
 * from a URL, a bitmap, a resource, or a property record that a background task looks up by hotel
 * id. A receiver registered in onCreateView and unregistered in onDestroyView recycles the
 * background while the fragment is paused, and onResume loads it again.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlator.tools.ImageManager;
import com.torlator.tools.ImageTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.TileTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.view.SideTileDrawer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TileDrawerFragment extends PropertyLoadFragment {
    /**
     * The state keys hold the drawer scroll and the selected tile. The ARG_ keys name the argument
     * entries; ARG_TILE_INFO is also used for the saved tile list, so getTileInfos reads both.
     */
    private static final String STATE_DRAWER_SCROLL = "state_scroll_y";
    private static final String STATE_SELECTED_TILE = "state_selected_tile";
    private static final String ARG_THEME_ID = "mThemeId";
    private static final String ARG_TILE_INFO = "mTileInfoQueue";
    private static final String ARG_BACKGROUND_URL = "mBackgroundUrl";
    private static final String ARG_HOTEL_INFO = "mHotelInfo";
    /**
     * Listeners are held weakly, so the fragment does not keep the activity or other listener
     * owners alive.
     */
    private WeakReference<SideTileDrawer.OnDrawerEventListener> mListener;
    private WeakReference<OnFragmentEventListener> mFragmentListener;
    private int mBackgroundResource = 0;
    private int mThemeId = 0;
    private String mBackgroundUrl;
    private HotelInfo mHotelInfo;
    private ImageView mBackground;
    /**
     * Bitmap kept across view recreation: setDrawerBackground(Bitmap) sets it, and onCreateView
     * applies it to the next view. Bitmaps loaded from a URL are not kept here.
     */
    private Bitmap mBackgroundBitmap;
    private SideTileDrawer mTileDrawer;
    /**
     * Mirrors the drawer's tiles in order and outlives the view. onCreateView builds the drawer
     * from it, and tile edits made while no view exists change only this list.
     */
    private ArrayList<TileTools.TileInfo> mTileInfoQueue = new ArrayList<TileTools.TileInfo>();

    public static TileDrawerFragment newInstance(int themeId, String backgroundUrl,
                                                 ArrayList<TileTools.TileInfo> tileInfos) {

        TileDrawerFragment f = new TileDrawerFragment();
        // onCreateView reads the theme back under ARG_THEME_ID, and the background URL and tile
        // list under the keys put here.
        Bundle args = getArgumentBundle(null, themeId);
        args.putString(ARG_BACKGROUND_URL, backgroundUrl);
        args.putParcelableArrayList(ARG_TILE_INFO, tileInfos);
        f.setArguments(args);

        return f;
    }

    public static TileDrawerFragment newInstance(int themeId, String backgroundUrl,
                                                 ArrayList<TileTools.TileInfo> tileInfos, HotelInfo hotelInfo) {

        // Builds the plain instance first, then adds the hotel info to the same argument bundle.
        // onCreateView passes it to setHotelInfo.
        TileDrawerFragment f = newInstance(themeId, backgroundUrl, tileInfos);
        Bundle args = f.getArguments();
        args.putParcelable(ARG_HOTEL_INFO, hotelInfo);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement OnDrawerEventListener. A failed cast is thrown again
        // with a message that names the activity.
        try {
            mListener = new WeakReference<SideTileDrawer.OnDrawerEventListener>((SideTileDrawer.OnDrawerEventListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDrawerEventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = getThemedInflater(inflater);

        mDoOmniture = false;

        // Arguments are read first, and saved state then replaces the tile list. This way a list
        // that changed at runtime and was saved in onSaveInstanceState wins over the one first
        // passed in.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mThemeId = arguments.getInt(ARG_THEME_ID);
            mBackgroundUrl = arguments.getString(ARG_BACKGROUND_URL);
            mTileInfoQueue = TileDrawerFragment.getTileInfos(arguments);
            mHotelInfo = arguments.getParcelable(ARG_HOTEL_INFO);
        }
        if (savedInstanceState != null) {
            ArrayList<TileTools.TileInfo> savedTileQueue = TileDrawerFragment.getTileInfos(savedInstanceState);
            if (savedTileQueue != null) {
                mTileInfoQueue = savedTileQueue;
            }
        }
        // A theme id of zero or less keeps the inflater as it is. A positive id inflates the
        // layout under that theme.
        if (mThemeId > 0) {
            inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                    mThemeId));
        }
        View v = inflater.inflate(R.layout.fragment_tile_drawer, container, false);
        mTileDrawer = (SideTileDrawer) v.findViewById(R.id.main_drawer);

        mBackground = (ImageView) v.findViewById(R.id.drawer_background);

        // Each tile is built with the themed inflater context, so the tiles follow the theme
        // chosen above.
        if (mTileInfoQueue != null && mTileInfoQueue.size() > 0) {
            for (TileTools.TileInfo tile : mTileInfoQueue) {
                mTileDrawer.addTile(inflater.getContext(), tile);
            }
        }
        if (mListener != null) {
            SideTileDrawer.OnDrawerEventListener eventListener = mListener.get();
            addListenerToDrawer(eventListener);
        }
        // A cached bitmap is applied first, then replaced by the URL load or by the default
        // resource. With no URL, the default decoded bitmap also becomes the cached one.
        if (mBackgroundBitmap != null) {
            setDrawerBackground(mBackgroundBitmap);
        }
        if (!TextUtils.isEmpty(mBackgroundUrl)) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                setDrawerBackgroundUrl(activity.getImageManager(), mBackgroundUrl);
            }
        } else {
            setDrawerBackground(BitmapFactory.decodeResource(getResources(), R.drawable.stay_load));
        }
        // Starts the provider lookup for the hotel, which can later replace the background with
        // the hotel's image.
        if (mHotelInfo != null) {
            setHotelInfo(mHotelInfo);
        }

        onViewCreated();

        // Registered on each view creation and unregistered in onDestroyView, so the two calls
        // pair up.
        registerLowMemoryReceiver();

        return v;
    }

    public static ArrayList<TileTools.TileInfo> getTileInfos(Bundle arguments) {
        // Returns null for a null bundle. A bundle without the key also yields null, and the
        // callers handle that.
        if (arguments == null) {
            return null;
        }
        return arguments.getParcelableArrayList(ARG_TILE_INFO);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // -9999 and -1 mark a missing value: no saved scroll, and no selected tile. The tile
            // is clicked before the scroll is restored.
            int scrollY = savedInstanceState.getInt(STATE_DRAWER_SCROLL, -9999);
            int lastSelectedTile = savedInstanceState.getInt(STATE_SELECTED_TILE, -1);
            if (lastSelectedTile >= 0) {
                mTileDrawer.clickTile(lastSelectedTile);
            }
            if (scrollY != -9999) {
                mTileDrawer.setTileListScroll(0, scrollY);
            }
        }
    }

    private void registerLowMemoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SPGApplication.BCAST_LOW_MEMORY);
        getActivity().registerReceiver(mLowMemoryReceiver, intentFilter);
    }

    BroadcastReceiver mLowMemoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            // The background bitmap is recycled only while the fragment is paused. onResume
            // reloads any background it finds recycled.
            if (getActivity() == null || getActivity().isFinishing() || !mPaused) {
                // The background is on screen, keep it.
            } else {
                ImageTools.recycleImageBitmap(mBackground, null);
            }
            // Runs in both branches, after any recycling, to ask the VM to collect and finalize
            // freed bitmaps.
            System.gc();
            System.runFinalization();
        }
    };

    protected boolean mPaused;

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;

        Log.d(TAG, "Resume called, background URL is " + mBackgroundUrl
                + " and image is " + (ImageTools.isMyBitmapRecycled(mBackground) ? "" : "not ") + "recycled");

        // A URL takes precedence over a resource id. mBackgroundResource is non-zero only after
        // setDrawerBackgroundResource was called.
        if (ImageTools.isMyBitmapRecycled(mBackground)) {
            if (!TextUtils.isEmpty(mBackgroundUrl)) {
                setDrawerBackgroundUrl(((BaseActivity) getActivity()).getImageManager(), mBackgroundUrl);
            } else if (mBackgroundResource != 0) {
                setDrawerBackgroundResource(mBackgroundResource);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The drawer reference is cleared, so later tile calls update only the queue until
        // onCreateView runs again.
        getActivity().unregisterReceiver(mLowMemoryReceiver);
        mTileDrawer.removeAllViews();
        mTileDrawer = null;
        super.onDestroyView();
    }

    @Override
    protected void onLoaded(Cursor details) {
        details.moveToFirst();

        // Only the first row is used. The cover image path is appended to the image URL base to
        // form a full URL.
        if (details.getCount() > 0 && details.getColumnCount() > 0) {
            // Just use the first result
            SPGProperty property = new SPGProperty(details);

            String imageUrl = UrlTools
                    .getImageUrlBase(getActivity()) + property.getCoverImage();
            setDrawerBackgroundUrl(((BaseActivity) getActivity()).getImageManager(), imageUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Scroll and selection are saved only while a view exists. The tile list below is saved
        // either way.
        if (mTileDrawer != null) {
            outState.putInt(STATE_DRAWER_SCROLL, mTileDrawer.getTileListScrollY());
            outState.putInt(STATE_SELECTED_TILE, mTileDrawer.getSelectedTile());
        }
        ArrayList<TileTools.TileInfo> argumentTiles = TileDrawerFragment.getTileInfos(getArguments());
        // The tile list is saved when it holds other tiles than the arguments list, so a tile
        // replaced at runtime is kept even when the count is unchanged. With the same tiles, a
        // restore reads them from the arguments again.
        if (argumentTiles == null || !argumentTiles.equals(mTileInfoQueue)) {
            outState.putParcelableArrayList(ARG_TILE_INFO, mTileInfoQueue);
        }
    }

    public void setOnDrawerEventListener(SideTileDrawer.OnDrawerEventListener listener) {
        // The listener is remembered for a drawer built later in onCreateView, and set on the
        // current drawer at once if one exists.
        mListener = new WeakReference<SideTileDrawer.OnDrawerEventListener>(listener);
        if (mTileDrawer != null) {
            addListenerToDrawer(listener);
        }
    }

    private void addListenerToDrawer(SideTileDrawer.OnDrawerEventListener listener) {
        mTileDrawer.setOnDrawerEventListener(listener);
    }

    public void setOnFragmentEventListener(OnFragmentEventListener listener) {
        mFragmentListener = new WeakReference<OnFragmentEventListener>(listener);
    }

    private void onViewCreated() {
        // Called at the end of onCreateView, after the tiles, listener, background and hotel info
        // are in place.
        if (mFragmentListener != null) {
            OnFragmentEventListener listener = mFragmentListener.get();
            if (listener != null) {
                listener.onViewCreated();
            }
        }
    }

    public static interface OnFragmentEventListener {
        public void onViewCreated();
    }

    public void setDrawerBackground(Bitmap bitmap) {
        setDrawerBackground(bitmap, true);
    }

    /**
     * When cacheBitmap is set, the bitmap is kept even while no view exists, so onCreateView can
     * apply it to the next view.
     */
    private void setDrawerBackground(Bitmap bitmap, boolean cacheBitmap) {
        if (cacheBitmap) {
            mBackgroundBitmap = bitmap;
        }
        // Without a view only the cache is set; with cacheBitmap false nothing persists until the
        // next URL load.
        if (mBackground != null) {
            mBackground.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    public void setDrawerBackgroundUrl(final ImageManager imageManager, String url) {
        // The URL is stored before the load, so onResume and onCreateView can request it again.
        // The result is shown uncached.
        mBackgroundUrl = url;
        imageManager.getImage(url, new ImageManager.ImageRunnable() {
            @Override
            public void run() {
                setDrawerBackground(getBitmap(), false);
            }
        });
    }


    public void setDrawerBackgroundResource(int resource) {
        mBackgroundResource = resource;
        // Needs a created view, since mBackground is used without a null check.
        mBackground.setImageResource(resource);
    }

    public void setOfferInfo(String title, String description, String link, String caption) {
        // Needs a created view; both setters go straight to mTileDrawer.
        mTileDrawer.setOffer(title, description, link);
        mTileDrawer.setCaption(caption);
    }

    public void setHotelInfo(HotelInfo info) {
        mTileDrawer.setHotel(info);

        // The hotel id is passed as text for the provider query, so id 42 becomes "42".
        new LoadBackgroundImage(this, getActivity().getContentResolver()).execute(new String[]{info.id + ""});
    }

    public void setThemeId(int mThemeId) {
        this.mThemeId = mThemeId;
    }

    public int getThemeId() {
        return mThemeId;
    }


    // ------------ Tile methods ------------- //
    public void addTile(TileTools.TileInfo tileInfo) {
        // Null tiles are ignored. The tile is queued even without a view, so the next onCreateView
        // shows it.
        if (tileInfo != null) {
            enqueueTile(tileInfo);
            if (mTileDrawer != null) {
                mTileDrawer.addTile(TileTools.getTileFromInfo(getActivity(), tileInfo));
            }
        }
    }

    public void insertTile(TileTools.TileInfo tile, int insertionPoint) {
        // insertionPoint must lie between 0 and the queue size, since ArrayList.add throws outside
        // that range. The same index is used in the drawer, which keeps the two in step.
        enqueueTile(tile, insertionPoint);
        if (mTileDrawer != null) {
            mTileDrawer.insertTile(TileTools.getTileFromInfo(getActivity(), tile), insertionPoint);
            mTileDrawer.invalidate();
        }
    }

    private void enqueueTile(TileTools.TileInfo smallTile, int insertionPoint) {
        mTileInfoQueue.add(insertionPoint, smallTile);
    }

    private void enqueueTile(TileTools.TileInfo smallTile) {
        mTileInfoQueue.add(smallTile);
    }

    public void closeDrawer() {
        if (mTileDrawer != null) {
            mTileDrawer.closeDrawer();
        }
    }

    public boolean isDrawerOpen() {
        return mTileDrawer.isDrawerOpen();
    }

    public void replaceTile(String tag, TileTools.TileInfo tileInfo) {
        this.replaceTile(tag, tileInfo, -1);
    }

    public void replaceTile(String tag, TileTools.TileInfo tileInfo, int defaultIndex) {
        // defaultIndex -1 means insert where the first removed tile was. Any other value overrides
        // that position. Example: tiles A, B, C, with B replaced, remove B at 1 and insert at 1,
        // giving A, new, C. When nothing is removed, as when no view exists, the new tile is
        // appended.
        int firstRemovedTileIndex = removeTilesWithTextTag(tag);
        if (defaultIndex != -1) {
            firstRemovedTileIndex = defaultIndex;
        }
        if (firstRemovedTileIndex == -1) {
            addTile(tileInfo);
        } else {
            insertTile(tileInfo, firstRemovedTileIndex);
        }
    }

    public void insertTileAfterTag(String tag, TileTools.TileInfo tileInfo, String precedingTag) {
        // Does nothing when the preceding tag is missing. A match at index 2 inserts at 3.
        int index = findIndexByTag(precedingTag);
        if (index != -1) {
            insertTile(tileInfo, index + 1);
        }
    }

    public int removeTilesWithTextTag(String tag) {
        int firstRemovedTileIndex = -1;
        // With no drawer nothing is removed and -1 is returned, which leaves the queue unchanged
        // as well.
        if (mTileDrawer != null) {
            mTileDrawer.deleteTilesWithTextTag(tag);
            firstRemovedTileIndex = removeTilesFromQueueWithTag(tag);
        }
        return firstRemovedTileIndex;
    }

    private int removeTilesFromQueueWithTag(String tag) {
        int result;
        if (mTileInfoQueue.size() == 0) {
            result = -1;
        } else {
            int firstRemovedTileIndex = -1;
            // Walks backward so that removing an entry never shifts an entry still to be visited.
            // The last match met is recorded, which is the lowest matching index: with matches at
            // 1 and 4 this returns 1.
            for (int i = mTileInfoQueue.size() - 1; i >= 0; i--) {
                TileTools.TileInfo tile = mTileInfoQueue.get(i);
                if (tile.getTag().equalsIgnoreCase(tag)) {
                    mTileInfoQueue.remove(i);
                    firstRemovedTileIndex = i;
                }
            }
            result = firstRemovedTileIndex;
        }
        return result;
    }

    public int findIndexByTag(String tag) {
        if (mTileInfoQueue.size() == 0) {
            return -1;
        }
        int result = -1;
        // Returns the first case-insensitive match, so "Spa" matches a tile tagged "spa", or -1
        // when none matches.
        for (int index = 0; index < mTileInfoQueue.size(); index++) {
            TileTools.TileInfo tile = mTileInfoQueue.get(index);
            if (tile.getTag().equalsIgnoreCase(tag)) {
                result = index;
                break;
            }
        }
        return result;
    }

    private static class LoadBackgroundImage extends AsyncTask<String, Integer, String> {

        /**
         * Weak references let the fragment and resolver be released while the query runs. A
         * cleared resolver yields a null result.
         */
        private WeakReference<TileDrawerFragment> mFragment;
        private WeakReference<ContentResolver> mProvider;

        public LoadBackgroundImage(TileDrawerFragment fragment, ContentResolver provider) {
            mFragment = new WeakReference<TileDrawerFragment>(fragment);
            mProvider = new WeakReference<ContentResolver>(provider);
        }

        @Override
        protected String doInBackground(String... params) {
            String selection = "hotelCode = ?";
            String[] selectionArgs = {params[0]};
            String sortBy = null;
            Uri content = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
            String[] projection = PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION;
            String result;
            ContentResolver provider = mProvider.get();
            if (provider == null) {
                result = null;
            } else {
                // Looks up the property whose hotelCode equals the given id and takes the first
                // row's HD bed image path. With no row the result is an empty string.
                Cursor cursor = provider.query(content, projection, selection, selectionArgs, sortBy);
                cursor.moveToFirst();
                String url = "";
                if (cursor.getCount() > 0) {
                    SPGProperty property = new SPGProperty(cursor);
                    url = property.getBedHd();
                }
                cursor.close();
                result = url;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Null and empty results are skipped, as is a fragment or activity that has gone away.
            // Otherwise the path gets the image URL base prepended.
            if (!TextUtils.isEmpty(result)) {
                TileDrawerFragment tileDrawerFragment = mFragment.get();
                if (tileDrawerFragment != null) {
                    BaseActivity activity = (BaseActivity) tileDrawerFragment.getActivity();
                    if (activity != null) {
                        String imageUrl = UrlTools.getImageUrlBase(activity) + result;
                        tileDrawerFragment.setDrawerBackgroundUrl(activity.getImageManager(), imageUrl);
                    }
                }
            }
        }
    }

    /**
     * Parcelable hotel details passed through fragment arguments. writeToParcel and the Parcel
     * constructor must keep the same field order: id, name, address, phone number, brand.
     */
    public static class HotelInfo implements Parcelable {
        public static final Creator<HotelInfo> CREATOR = new Creator<HotelInfo>() {
            @Override
            public HotelInfo createFromParcel(Parcel in) {
                return new HotelInfo(in);
            }

            @Override
            public HotelInfo[] newArray(int size) {
                return new HotelInfo[size];
            }
        };
        private long id;
        private String name;
        private String address;
        private String phoneNumber;
        private String brand;

        public HotelInfo() {
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(phoneNumber);
            dest.writeString(brand);
        }

        private HotelInfo(Parcel in) {
            id = in.readLong();
            name = in.readString();
            address = in.readString();
            phoneNumber = in.readString();
            brand = in.readString();
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }
    }
}
