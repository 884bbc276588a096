/*
 * Shows the features stored for one hotel (rows of type 3 keyed by hotel code) in a list with a
 * header link and a disclaimer footer. newInstance stores the code and name as arguments, and
 * onActivityCreated starts an asynchronous content-provider query. AttributeQueryHandler passes
 * the result cursor back through updateAmenityList, which binds it to a new FeatureAdapter. The
 * fragment owns that cursor in mCursor and closes it when it is replaced or when the view is
 * destroyed. Taps on a row or on the header button open HotelDetailActivity, using extras taken
 * from the host activity's intent.
 */
package com.draneria.spg.fragment;

import android.content.AsyncQueryHandler;
import android.os.Parcelable;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.model.SPGFeature;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.UrlTools;

import java.lang.ref.WeakReference;

public class HotelFeaturesFragment extends BaseFragment {

    private static final String ARG_HOTEL_CODE = "hotelCode";
    private static final String ARG_HOTEL_NAME = "hotelName";
    private Button mAmenitiesButton;
    /**
     * Passed to startQuery and returned in onQueryComplete; updateAmenityList receives it but does
     * not read it.
     */
    public static final int TOKEN_PROPERTIES = 0;
    private ListView mFeatureList;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    /**
     * The cursor behind the current adapter; only the fragment closes it, never the adapter.
     */
    private Cursor mCursor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mEvents = "event1,event2,event8,event64,event68";
        View v = inflater.inflate(R.layout.fragment_hotel_features, null);
        mFeatureList = (ListView) v.findViewById(R.id.list_amenities);
        mFeatureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Ignore clicks on the header and footer views.
                if((position >= mFeatureList.getHeaderViewsCount() ) && (position +
                        mFeatureList.getFooterViewsCount() < mFeatureList.getCount())){
                    Bundle args = getArguments();
                    String hotelCode = args.getString(ARG_HOTEL_CODE);
                    String hotelName = args.getString(ARG_HOTEL_NAME);
                    // The hotel and search parameters come from the host activity's own intent
                    // extras and are forwarded unchanged.
                    Bundle b = getActivity().getIntent().getExtras();
                    //Re-use activity parcelables.
                    SPGProperty property = b.getParcelable("hotel");
                    SearchParameters sp = b.getParcelable("search_parameters");
                    //Retain hotel code and activate the hotel detail activity features pager.
                    Intent i = new Intent(getActivity(), HotelDetailActivity.class);
                    i.putExtra("hotel_code", hotelCode);
                    i.putExtra("hotel_name", hotelName);
                    i.putExtra("type", R.id.btnHotelFeatureDetail);
                    i.putExtra("hotel", (Parcelable) property);
                    i.putExtra("search_parameters", sp);
                    //Handle header by subtracting one.
                    i.putExtra("pager_index", (long) (position - 1));
                    getActivity().startActivity(i);
                }
            }

        });
        mEmptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) v.findViewById(R.id.layout_loading);
        // The header and footer are added here, before updateListAdapter calls setAdapter, which
        // older ListView versions require.
        View header = inflater.inflate(R.layout.include_hotel_amenities_link, null);
        mFeatureList.addHeaderView(header);
        //Add footer view
        View footer = inflater.inflate(R.layout.include_disclaimer_footer, null);
        TextView t = (TextView) footer.findViewById(R.id.txt_disclaimer);
        t.setText(R.string.feature_amenity_disclaimer);
        mFeatureList.addFooterView(footer);
        mAmenitiesButton = (Button) header.findViewById(R.id.btnHotelAmenities);
        mAmenitiesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = getActivity().getIntent().getExtras();
                SPGProperty property = (SPGProperty) b.getParcelable("hotel");
                SearchParameters sp = b.getParcelable("search_parameters");
                Bundle args = getArguments();
                String hotelCode = args.getString(ARG_HOTEL_CODE);
                String hotelName = args.getString(ARG_HOTEL_NAME);
                Intent i = new Intent(getActivity(),
                        HotelDetailActivity.class);
                i.putExtra("hotel_code", hotelCode);
                i.putExtra("hotel_name", hotelName);
                i.putExtra("hotel", (Parcelable) property);
                i.putExtra("search_parameters", sp);
                // This is the amenities button's id, so HotelDetailActivity gets a different type
                // here than from a row tap.
                i.putExtra("type", v.getId());
                // The host activity must be a ThemeableActivity, or this cast throws
                // ClassCastException.
                i.putExtra("theme_code", ((ThemeableActivity) getActivity()).getThemeCode());
                startActivity(i);
            }
        });
        return v;
    }

    /**
     * Generates a new {@link HotelFeaturesFragment} instance.
     * @param hotelCode the hotel code.
     * @param hotelName the hotel name.
     * @return a new instance of a HotelFeaturesFragment.
     */
    public static HotelFeaturesFragment newInstance(String hotelCode, String hotelName) {
        // Arguments are kept in a Bundle so the framework restores them when it recreates the
        // fragment.
        HotelFeaturesFragment f = new HotelFeaturesFragment();
        // Supply arguments.
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putString(ARG_HOTEL_NAME, hotelName);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String hotelCode = getArguments().getString(ARG_HOTEL_CODE);
        // The query starts only once the activity exists, because loadAmenities does nothing while
        // getActivity is null.
        loadAmenities(hotelCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor when the list goes away, and clears the field so a later
        // updateAmenityList has no stale cursor to close.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Each new cursor gets a fresh adapter instead of being swapped into the existing one.
     */
    private void updateListAdapter(Cursor cursor) {

        FeatureAdapter ourAdapter = new FeatureAdapter(this.getActivity(), cursor);
        mFeatureList.setAdapter(ourAdapter);
    }

    public void loadAmenities(String hotelCode) {
        // Selects features of type 3 for this hotel; the hotel code is bound as a selection
        // argument rather than joined into the string.
        String L_Selection = "FK_prop_hotelCode = ? AND type = 3";
        String[] L_SelectionArgs = { hotelCode };
        Uri CONTENT_URI = PropertyDBHelper.PropertyDB.Feature.CONTENT_URI;
        if (getActivity() != null) {
            AsyncQueryHandler mQueryHandler = new AttributeQueryHandler(this, getActivity()
                    .getContentResolver());
            String[] args = PropertyDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION;
            // No cookie is needed, and a null sort order leaves row order to the provider.
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, CONTENT_URI, args, L_Selection,
                    L_SelectionArgs, null);
        }
    }

    static class AttributeQueryHandler extends AsyncQueryHandler {
        /**
         * Held weakly so a pending query does not keep a destroyed fragment in memory.
         */
        private WeakReference<Fragment> mMyFragment;

        /**
         * Generates a new instance of the AttributeQueryHandler class.
         * @param fragment the over-arching class
         * @param rs the content resolver.
         */
        public AttributeQueryHandler(Fragment fragment, ContentResolver rs) {
            super(rs);
            mMyFragment = new WeakReference<Fragment>(fragment);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Fragment fragment = mMyFragment.get();
            // Results go to the fragment only while its activity is alive; otherwise nobody will
            // own the cursor, so it is closed here.
            if (null != fragment && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing())
            {
                ((HotelFeaturesFragment) fragment).updateAmenityList(token, cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        } //End onQueryComplete
    } // end AttributeQueryHandler

    /**
     * Shows either the feature list or the empty layout, and hides the loading layout.
     * @param noRow true if there are no rows to show.
     */
    private void setNoRow(boolean noRow) {
        // INVISIBLE rather than GONE, so the hidden views still keep their layout space.
        mFeatureList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates the adapter based on the new cursor.
     * @param token the query token.
     * @param cursor the updated cursor.
     */
    public void updateAmenityList(int token, Cursor cursor) {
        // Only a null cursor shows the empty layout; a cursor with zero rows still shows the list,
        // with just the header and footer.
        if (null == cursor) {
            setNoRow(true);
        } else {
            setNoRow(false);
            Cursor oldCursor = this.mCursor;
            this.mCursor = cursor;
            updateListAdapter(mCursor);
            // The identity check stops the cursor now in use from being closed when the same
            // cursor is delivered again.
            if (oldCursor != null && oldCursor != cursor) {
                oldCursor.close();
            }
        }
    }

    private class FeatureAdapter extends BaseAdapter implements ListAdapter {

        private Cursor mCursor;

        LayoutInflater mLayoutInflater;

        public FeatureAdapter(Context c, Cursor cursor) {
            mCursor = cursor;
        }

        @Override
        public int getCount() {
            return mCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Each call moves the shared cursor and builds a new SPGFeature, so getView and
            // getItemId both depend on the position they set.
            mCursor.moveToPosition(position);
            SPGFeature feature = new SPGFeature(mCursor);
            return feature;
        }

        @Override
        public long getItemId(int position) {
            SPGFeature feature = (SPGFeature) getItem(position);
            // Feature ids are stored as strings; an id that is not a decimal long throws
            // NumberFormatException.
            return Long.parseLong(feature.getId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                mLayoutInflater = getLayoutInflater(null);
                v = mLayoutInflater.inflate(R.layout.list_item_feature, parent, false);
                holder = new ViewHolder();
                holder.getViews((ViewGroup) v);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            SPGFeature feature = (SPGFeature) getItem(position);
            holder.mName.setText(feature.getTitle());
            holder.mShortDesc.setText(feature.getShortDesc());

            String imageUrl = feature.getThumbnail();

            // Both branches set the image visibility and the description's left margin, because a
            // recycled row may still hold the other branch's settings.
            if (!TextUtils.isEmpty(imageUrl)) {
                ((BaseActivity) getActivity()).getImageManager().getImage(
                        UrlTools.getImageUrlBase(getActivity()) + imageUrl,
                        new SimpleImageViewIR(holder.mImage));
                holder.mImage.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)holder.mShortDesc.getLayoutParams();
                p.setMargins(0, p.topMargin, p.rightMargin, p.bottomMargin);
            } else {
                holder.mImage.setVisibility(View.GONE);
                //FIXME: 16 is a magic number.
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)holder.mShortDesc.getLayoutParams();
                // setMargins takes pixels, so this left inset is 16 pixels whatever the screen
                // density.
                p.setMargins(16, p.topMargin, p.rightMargin, p.bottomMargin);
            }
            return v;
        }

        private class ViewHolder {
            public TextView mName;
            public TextView mShortDesc;
            public ImageView mImage;

            /**
             * If the view is null, the fields stay null.
             */
            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtTitle);
                    mShortDesc = (TextView) v.findViewById(R.id.txtShortDesc);
                    mImage = (ImageView) v.findViewById(R.id.imgFeatureThumb);
                }
            }

        }

    }
}
