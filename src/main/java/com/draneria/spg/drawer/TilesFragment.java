package com.draneria.spg.drawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlator.images.ImageTools;
import com.torlator.ui.BRImageView;
import com.squareup.picasso.Picasso;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.property.PropertyLoadFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TilesFragment extends PropertyLoadFragment {

    public static interface OnTileEventListener {
        public void onOfferClicked(String interioOfferParameters);
        public void onNameClicked(long hotelCode, String brandCode);
        public void onAddressClicked(long locationId, String hotelBrand);
        public void onPhoneClicked(String phoneNumber);
    }

    private static final String ARG_THEME_ID = "mThemeId";
    private static final String ARG_BACKGROUND_URL = "mBackgroundUrl";
    private static final String ARG_TILE_INFO = "mTileInfoQueue";
    private static final String ARG_USER_RESERVATION = "reservation";

    /**
     * Contextual LayoutInflater
     */
    private LayoutInflater mThemedInflater;
    private BRImageView mBackground;
    private LinearLayout mTileList;
    private LinearLayout mLeftColumn;
    private TextView mPhotoCaption;
    private UserReservation mUserReservation;

    private String mBackgroundUrl;
    private int mBackgroundResource = 0;

    protected boolean mPaused;
    private WeakReference<OnTileEventListener> mEventListener;

    /**
     * The background bitmap is released only while the fragment is paused. onResume reloads
     * the background when it finds the bitmap recycled.
     */
    BroadcastReceiver mLowMemoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing() && mPaused) {
                mBackground.setImageBitmap(null);
            }
            System.gc();
            System.runFinalization();
        }
    };

    private ArrayList<TileTools.TileInfo> mTileInfoQueue = new ArrayList<TileTools.TileInfo>();

    public static TilesFragment newInstance(int themeId, String backgroundUrl, ArrayList<TileTools.TileInfo> tileInfo, UserReservation ur) {
        TilesFragment f = new TilesFragment();
        Bundle args = getArgumentBundle("", themeId);
        args.putString(ARG_BACKGROUND_URL, backgroundUrl);
        args.putParcelableArrayList(ARG_TILE_INFO, tileInfo);
        args.putParcelable(ARG_USER_RESERVATION, ur);
        f.setArguments(args);
        return f;
    }

    /**
     * Sets the alpha of the tile view
     * @param alpha
     */
    public void setTileAlpha(float alpha) {
        // Negative alpha is clamped to 0; values above 1 are passed through unchanged.
        mTileList.setAlpha(alpha < 0 ? 0 : alpha);
        mLeftColumn.setAlpha(alpha < 0 ? 0 : alpha);
    }

    /**
     * Sets the translation X of the containing view
     * @param translation
     */
    public void setTileTranslationX(float translation) {
        // The translation is a fraction of the list width. For example, 0.5 on a 400 px wide list
        // moves it 200 px.
        mTileList.setTranslationX(mTileList.getWidth() * translation);
    }

    /**
     * Sets the alpha of the hotel info container
     * @param alpha
     */
    public void setLeftColumnAlpha(float alpha) {
        mLeftColumn.setAlpha(alpha < 0 ? 0 : alpha);
    }

    public void setSpgLogoVisibility(boolean visible) {
        View v = mLeftColumn.findViewById(R.id.spg_logo);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mThemedInflater = getThemedInflater(inflater);
        mDoOmniture = false;

        Bundle args = getArguments();
        if (args != null) {
            mBackgroundUrl = args.getString(ARG_BACKGROUND_URL);
            mTileInfoQueue = getTileInfos(args);
            mUserReservation = (UserReservation)args.getParcelable(ARG_USER_RESERVATION);
        }
        // Saved state wins over the arguments, so tiles added or removed at runtime survive
        // recreation. A missing saved list leaves the argument tiles in place.
        if (savedInstanceState != null) {
            ArrayList<TileTools.TileInfo> savedTileQueue = getTileInfos(savedInstanceState);
            if (savedTileQueue != null) {
                mTileInfoQueue = savedTileQueue;
            }
        }

        View v = mThemedInflater.inflate(R.layout.fragment_tiles, container, false);
        loadViews(v);
        addTilesFromInfoQueue(inflater.getContext());

        if (!TextUtils.isEmpty(mBackgroundUrl) && isAdded()) {
            setDrawerBackgroundUrl(mBackgroundUrl);
        }

        // if there is a reservation show the hotel info
        if (mUserReservation != null && mUserReservation.getProperty() != null) {
            setHotel(mUserReservation.getProperty());
        }

        // listen for low memory events to release the background image
        registerLowMemoryReceiver();

        return v;
    }

    private void loadViews(View v) {
        mBackground = (BRImageView) v.findViewById(R.id.drawer_background);
        mTileList = (LinearLayout) v.findViewById(R.id.tile_list);
        mLeftColumn = (LinearLayout) v.findViewById(R.id.left_column);
        mPhotoCaption = (TextView)mLeftColumn.findViewById(R.id.caption);
    }

    private void registerLowMemoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SPGApplication.BCAST_LOW_MEMORY);
        getActivity().registerReceiver(mLowMemoryReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The low memory receiver checks this flag before releasing the bitmap.
        mPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        mPaused = false;

        boolean recycled = ImageTools.isBitmapRecycled(mBackground);

        log.debug( String.format("Resume called, background URL is  %s and image is %s recycled", mBackgroundUrl, recycled ? "" : "not"));
        // A URL takes priority over a resource id. A resource id of 0 means none was set.
        if (recycled) {
            if (!TextUtils.isEmpty(mBackgroundUrl)) {
                setDrawerBackgroundUrl(mBackgroundUrl);
            } else if (mBackgroundResource != 0) {
                setDrawerBackgroundResource(mBackgroundResource);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The tile list is nulled here, so tile methods may only be called while a view exists.
        getActivity().unregisterReceiver(mLowMemoryReceiver);
        if (mTileList != null) {
            mTileList.removeAllViews();
        }
        mTileList = null;
        if (mBackground != null) {
            mBackground.setImageBitmap(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor details) {
        // The cursor is positioned before SPGProperty reads it. An empty cursor, or one without
        // columns, leaves the background unchanged.
        details.moveToFirst();
        if (details.getCount() > 0 && details.getColumnCount() > 0) {
            SPGProperty property = new SPGProperty(details);
            // The cover image path is appended to the image URL base, so getCoverImage must return
            // a relative path.
            String imageUrl = UrlTools.getImageUrlBase(getActivity()) + property.getCoverImage();
            setDrawerBackgroundUrl(imageUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // only put the tiles in to the bundle if they differ from the ones in the arguments
        ArrayList<TileTools.TileInfo> argumentTiles = getTileInfos(getArguments());
        // The tiles themselves are compared with the arguments, so a tile replaced at runtime is
        // written even when the count is unchanged. A queue holding the same tiles as the
        // arguments (as when it is the argument list itself, changed in place) is not written,
        // and onCreateView then rebuilds it from the arguments.
        if (argumentTiles == null || !argumentTiles.equals(TilesFragment.this.mTileInfoQueue)) {
            outState.putParcelableArrayList(ARG_TILE_INFO, TilesFragment.this.mTileInfoQueue);
        }
    }

    /**
     * Sets the drawer background to the image retrieved from the given URL
     * @param url
     */
    public void setDrawerBackgroundUrl(String url) {
        mBackgroundUrl = url;
        // The field keeps the value as given, empty string included. Only the Picasso request gets
        // null, because Picasso rejects an empty path but accepts null.
        if (TextUtils.isEmpty(url)) {
            url = null;
        }
        Picasso.with(getActivity()).load(url).into(mBackground);
    }

    /**
     * Sets the drawer background to the given resource id
     * @param resource
     */
    public void setDrawerBackgroundResource(int resource) {
        mBackgroundResource = resource;
        mBackground.setImageResource(resource);
    }

    public void setTileInfos(ArrayList<TileTools.TileInfo> tileInfo) {
        TilesFragment.this.mTileInfoQueue = tileInfo;
    }

    public void setOfferInfo(String offerTitle, String offerDesc, String link, String caption) {
        setOffer(offerTitle, offerDesc, link);
        setCaption(caption);
    }

    public static ArrayList<TileTools.TileInfo> getTileInfos(Bundle args) {
        return args == null ? null : args.getParcelableArrayList(ARG_TILE_INFO);
    }

    /**
     * Adds the given tile to the view and the info queue. Note that the tile is added to the end
     * @param tileInfo
     */
    public void addTile(TileTools.TileInfo tileInfo) {
        if (tileInfo != null) {
            enqueueTile(tileInfo);
            addTile(TileTools.getTileFromInfo(getActivity(), tileInfo));
        }
    }

    private void addTile(final View smallTile, final int position) {
        mTileList.addView(smallTile, position);
        View tileButton = (View)smallTile.findViewById(R.id.tile_button);
        if (tileButton != null) {
            tileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The TileInfo is read from the tag of the button's parent, not looked up by
                    // position. The captured position goes stale once tiles are inserted or
                    // removed before this one.
                    onTileSelected(smallTile, position, (TileTools.TileInfo)((View)v.getParent()).getTag());
                }
            });
        }
        mTileList.requestLayout();
    }

    /**
     * Adds the given tile to the view, but does not add it to the info queue
     * @param context
     * @param tileInfo
     */
    public void addTile(Context context, TileTools.TileInfo tileInfo) {
        addTile(TileTools.getTileFromInfo(context, tileInfo));
    }

    private void addTile(View smallTile) {
        addTile(smallTile, mTileList.getChildCount());
    }

    /**
     * Adds all the tiles from the info queue to the view displayed. It should really only be used
     * when bootstrapping the fragment
     * @param context
     */
    public void addTilesFromInfoQueue(Context context) {
        // This uses the view-only addTile overload, because the entries are already queued. The
        // queuing overload would append to the list being iterated, and the for-each loop would
        // then throw ConcurrentModificationException.
        if (mTileInfoQueue != null && mTileInfoQueue.size() > 0) {
            for (TileTools.TileInfo tile : mTileInfoQueue) {
                addTile(context, tile);
            }
        }
    }

    /**
     * Inserts the given tile at the given position
     * @param tile
     * @param position
     */
    public void insertTile(TileTools.TileInfo tile, int position) {
        enqueueTile(tile, position);

        addTile(TileTools.getTileFromInfo(mThemedInflater.getContext(), tile), position);
        mTileList.requestLayout();
        mTileList.invalidate();
    }

    /**
     * Replaces the tile with the given tag with the given tile.
     * @param tileTag tag of the tile that is to be replaced
     * @param tile the tile that is to replace it
     */
    public void replaceTile(String tileTag, TileTools.TileInfo tile) {
        replaceTile (tileTag, tile, -1);
    }

    /**
     * Replaces the tile with the given tag with the given tile.
     * @param tileTag tag of the tile that is to be replaced
     * @param tile the tile that is to replace it
     * @param defaultPosition the position that's intended to be for this tile even if the one to be replaced isn't there
     */
    public void replaceTile(String tileTag, TileTools.TileInfo tile, int defaultPosition) {
        // A defaultPosition other than -1 always overrides where the old tile was found. When both
        // are -1 the tile is appended to the end.
        int position = removeTilesWithTextTag(tileTag);
        if (defaultPosition != -1) {
            position = defaultPosition;
        }
        if (position == -1) {
            addTile (tile);
        } else {
            insertTile(tile, position);
        }
    }

    /**
     * Inserts the given tile after the tile with the given tag
     * @param tile
     * @param tag
     */
    public void insertTileAfterTag(TileTools.TileInfo tile, String tag) {
        // Nothing is inserted when the tag is not found.
        int position = findIndexByTag(tag);
        if (position != -1) {
            insertTile(tile, position + 1);
        }
    }

    /**
     * Removes all tiles with the given tag
     * @param tag
     * @return position of the first tile to be removed, or -1 if none were found
     */
    public int removeTilesWithTextTag(String tag) {
        // Matching views are collected first and removed afterwards. Removing inside the index
        // loop would shift the children and skip the one after each removal. Tag comparison
        // ignores case.
        ArrayList<View> tilesToRemove = new ArrayList<View> ();
        for (int i = 0; i < mTileList.getChildCount(); i++) {
            View view = mTileList.getChildAt(i);
            if (view != null) {
                Object tag2 = view.getTag();
                if (tag2 instanceof TileTools.TileInfo) {
                    if (((TileTools.TileInfo)tag2).getTag().equalsIgnoreCase(tag)) {
                        tilesToRemove.add(view);
                    }
                }
            }
        }

        for (View v : tilesToRemove) {
            mTileList.removeView(v);
        }
        // The returned position comes from the info queue, not from the view children.
        return removeTilesFromQueueWithTag(tag);
    }

    /**
     * The queue and the views are cleared together so later saved state matches what is shown.
     */
    public void removeAllTiles() {
        mTileInfoQueue.clear();
        mTileList.removeAllViews();
    }

    /**
     * Removes all tile objects from the tile info queue that are found with a particular tag,
     * starting from the bottom up.
     * @param tag the tag used to search the tile info queue
     * @return an integer that represents the lowest position of a tile that would be removed if
     * using this tag or -1 if no match was found.
     */
    private int removeTilesFromQueueWithTag(String tag) {
        // The scan runs from the end, so removing an entry never shifts an index still to be
        // visited. The index kept is the last one removed in that order, which is the lowest
        // matching position. For tags "a","b","a" and tag "a", it returns 0. It returns -1 when
        // nothing matches.
        int tileIndex = -1;
        if (mTileInfoQueue.size() == 0) {
            return tileIndex;
        }

        // index must move from the bottom up to avoid remove index out of bounds exception
        for (int tileQIndex = mTileInfoQueue.size() - 1;  tileQIndex >= 0; tileQIndex--) {
            TileTools.TileInfo tile = mTileInfoQueue.get(tileQIndex);
            if (tile.getTag().equalsIgnoreCase(tag)) {
                mTileInfoQueue.remove(tileQIndex);

                //capture the lowest index of a tile that was removed.
                tileIndex = tileQIndex;
            }
        }
        return tileIndex;
    }


    /**
     * Returns the index of the first element found with the given tag in the tile q,
     * @param tag
     * @return the index of the found item, -1 if none were found
     */
    public int findIndexByTag(String tag) {
        if (mTileInfoQueue.size() == 0) {
            return -1;
        }

        int tileIndex = -1;
        for (int i = 0; i < mTileInfoQueue.size(); i++) {
            TileTools.TileInfo tile = mTileInfoQueue.get(i);
            if (tile.getTag().equalsIgnoreCase(tag)) {
               return i;
            }
        }
        return tileIndex;
    }

    /**
     * Adds the given tile to the array list at the given position.
     * @param tile
     * @param position in zero based index
     */
    private void enqueueTile(TileTools.TileInfo tile, int position) {
        mTileInfoQueue.add(position, tile);
    }

    private void enqueueTile(TileTools.TileInfo tile) {
        mTileInfoQueue.add(tile);
    }


    /**
     * Sets the caption text for the top-left photo caption text view
     * @param caption
     */
    public void setCaption(CharSequence caption) {
        if (mPhotoCaption != null) {
            mPhotoCaption.setText(caption);
        }
    }

    /**
     * Hotel Offer information
     * @param offerTitle
     * @param offerDescription
     */
    public void setOffer(String offerTitle, String offerDescription, final String link) {
        TextView offerTitleView = (TextView) mLeftColumn.findViewById(R.id.offer_title);
        if (offerTitleView != null) {
            offerTitleView.setText(offerTitle);
            offerTitleView.setVisibility(View.VISIBLE);
        }
        TextView offerDescView = (TextView) mLeftColumn.findViewById(R.id.offer_description);
        if (offerDescView != null) {
            // Html.fromHtml strips the markup, but joining the result into a String discards any
            // styling, so only plain text and the trailing arrow are shown.
            offerDescView.setText(Html.fromHtml(offerDescription) + " " + "\u25B6");
            offerDescView.setVisibility(View.VISIBLE);
            offerDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOfferClick(link);
                }
            });
        }
    }

    /**
     * Hotel information
     * @param info
     */
    public void setHotel(final SPGProperty info) {
        final String hotelName = info.getName();
        final String address = info.getAddress();
        final String phone = info.getPhone();

        // One TypedValue is reused for all three attributes. Each value is copied out before the
        // next resolveAttribute call overwrites it.
        TypedValue themedColor = new TypedValue();
        Context context = getActivity();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.brandTextColorLight, themedColor, true);
        int textColor = themedColor.data;

        theme.resolveAttribute(R.attr.phoneIcon, themedColor, true);
        int phoneResId = themedColor.resourceId;

        theme.resolveAttribute(R.attr.stayBrandLogo, themedColor, true);
        int logoResId = themedColor.resourceId;

        final TextView personalGreeting = (TextView) mLeftColumn.findViewById(R.id.hotel_welcome);

        mLeftColumn.findViewById(R.id.brand_logo).setVisibility(View.VISIBLE);
        personalGreeting.setVisibility(View.VISIBLE);

        ImageView brandLogo = (ImageView) mLeftColumn.findViewById(R.id.brand_logo);

        if (brandLogo != null) {
            brandLogo.setImageResource(logoResId);
        }

        TextView hotelNameView = (TextView) mLeftColumn.findViewById(R.id.hotel_name);
        if (hotelNameView != null) {
            hotelNameView.setText(hotelName);
            hotelNameView.setTextColor(textColor);
            hotelNameView.setVisibility(View.VISIBLE);
            hotelNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hotel code must be numeric text; otherwise Long.valueOf throws
                    // NumberFormatException on click.
                    onNameClick(Long.valueOf(info.getHotelCode()), info.getBrandCode());
                }
            });
        }

        TextView hotelAddressView = (TextView) mLeftColumn.findViewById(R.id.hotel_address);
        if (hotelAddressView != null) {
            hotelAddressView.setText(address);
            hotelAddressView.setVisibility(View.VISIBLE);
            hotelAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddressClick(Long.valueOf(info.getHotelCode()), info.getBrandCode());
                }
            });
        }

        TextView hotelPhoneView = (TextView) mLeftColumn.findViewById(R.id.hotel_phone);
        if (hotelPhoneView != null) {
            // An empty or null phone hides the row, so it shows no click target.
            if (TextUtils.isEmpty(phone)) {
                hotelPhoneView.setVisibility(View.GONE);
            } else {
                hotelPhoneView.setText(phone);
                hotelPhoneView.setTextColor(textColor);
                hotelPhoneView.setCompoundDrawablesWithIntrinsicBounds(phoneResId, 0, 0, 0);
                hotelPhoneView.setVisibility(View.VISIBLE);
                hotelPhoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPhoneClick(phone);
                    }
                });
            }
        }
    }

    private void onTileSelected(View view, int position, TileTools.TileInfo info) {
        Intent i;
        i = TileTools.getIntentByInfo(info, getActivity());
        if (i != null) {
            i.putExtra("extra_from_tile", true);

            int tileWidth = view.getWidth();
            int tileHeight = view.getHeight();
            // The launch animation scales up from the tile's centre, starting at the tile's full
            // size.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, tileWidth/2,
                    tileHeight/2, tileWidth, tileHeight);
            i.putExtra("extra_tile_y_position", getNormalizedTileYPosition(view));
            startActivity(i, options.toBundle());
        }
    }

    /**
     * Gets the Y position of this tile.  Must be called after the view has been laid out.
     * @param view the view to get the position of
     * @return
     */
    private float getNormalizedTileYPosition(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int absoluteY = loc[1];

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        int tiledHeight = view.getHeight();
        // This maps the tile's top edge to 0..1 across the range it can occupy. For example, a
        // 1920 px screen, a 320 px tile and a top at 800 px give 800 / 1600 = 0.5. The result is
        // clamped, so a tile partly off screen still reports 0 or 1.
        float scrollHeight =  (float)absoluteY/(screenHeight - tiledHeight);

        return Math.max(0, Math.min(1, scrollHeight));
    }

    private void onOfferClick(String link) {
        OnTileEventListener h = getOnTileEventListener();
        if (h != null) {
            h.onOfferClicked(link);
        }
    }

    private void onNameClick(long hotelCode, String hotelBrand) {
        OnTileEventListener h = getOnTileEventListener();
        if (h != null) {
            h.onNameClicked(hotelCode, hotelBrand);
        }
    }

    private void onAddressClick(long hotelCode, String hotelBrand) {
        OnTileEventListener h = getOnTileEventListener();
        if (h != null) {
            h.onAddressClicked(hotelCode, hotelBrand);
        }
    }

    private void onPhoneClick(String phoneNumber) {
        OnTileEventListener h = getOnTileEventListener();
        if (h != null) {
            h.onPhoneClicked(phoneNumber);
        }
    }

    /**
     * Only a weak reference is kept. The caller must hold the listener strongly, or clicks are
     * silently dropped once it is collected.
     */
    public void setOnTileEventListener(OnTileEventListener onTileEventListener) {
        mEventListener = new WeakReference<OnTileEventListener>(onTileEventListener);
    }

    private OnTileEventListener getOnTileEventListener() {
        return mEventListener != null ? mEventListener.get() : null;
    }

    public static class HotelInfo implements Parcelable {

        private long id;
        private String name;
        private String address;
        private String phoneNumber;
        private String brand;

        public HotelInfo() {}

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

        public void setPhoneNumber(String number) {
            this.phoneNumber = number;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match the order read in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(phoneNumber);
            dest.writeString(brand);
        }

        private HotelInfo(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.address = in.readString();
            this.phoneNumber = in.readString();
            this.brand = in.readString();
        }

        public static final Parcelable.Creator<HotelInfo> CREATOR = new Parcelable.Creator<HotelInfo>() {
            @Override
            public HotelInfo createFromParcel(Parcel in) {
                return new HotelInfo(in);
            }

            @Override
            public HotelInfo[] newArray(int size) {
                return new HotelInfo[size];
            }
        };

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

    }


}
