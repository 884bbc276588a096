/*
 * Shows a hotel's in-stay features as a list, read asynchronously from the local content provider.
 * The factory stores hotel and brand codes. onActivityCreated starts a query for the hotel's
 * features whose TYPE column is 3 and resolves the brand's primary colour, which the adapter uses
 * for row titles. The result returns through doResultDeliver: a non-null cursor replaces the held
 * one, the old cursor is closed and a cursor-backed adapter is rebuilt, while a null result shows
 * the empty layout. A header row opens the hotel amenities screen, and a footer shows a
 * disclaimer. Tapping a feature opens its detail screen using the hotel and search parameters from
 * the host activity's intent.
 */
package com.draneria.spg.home;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.shared.model.SPGFeature;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.HotelDetailActivity;

public class InStayFeaturesFragment extends BaseFragment implements AsyncQueryReceiver {
    private static final String ARG_HOTEL_CODE = "hotelCode";
    private static final String ARG_BRAND_CODE = "brandCode";
    /**
     * Token passed to startQuery. It comes back in doResultDeliver, but updateAmenityList does not
     * branch on it.
     */
    public static final int TOKEN_PROPERTIES = 0;
    private ListView mFeatureList;
    /**
     * Cursor currently behind the adapter. This fragment closes it when a different cursor
     * replaces it and in onDestroy.
     */
    private Cursor mCursor;

    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;

    private View mAmenitiesButton;

    /**
     * Brand primary colour applied to every row title. It stays 0 until onActivityCreated assigns
     * it.
     */
    private int mBrandColor;

    public static InStayFeaturesFragment newInstance(String hotelCode, String brandCode) {
        InStayFeaturesFragment f = new InStayFeaturesFragment();

        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putString(ARG_BRAND_CODE,brandCode);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        View fragmentView = inflater.inflate(R.layout.fragment_instay_features, null);
        loadViews(inflater, fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        Bundle args = getArguments();
        String hotelCode = args.getString(ARG_HOTEL_CODE);
        // The query is started before the brand colour is resolved. Both happen on this same call.
        loadAmenities(hotelCode);
        String brandCode = args.getString(ARG_BRAND_CODE);
        BrandTheme theme = BrandThemeFactory.getBrandTheme(brandCode);
        mBrandColor = theme.getBrandPrimaryColor(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the last delivered cursor here matters because the adapter never closes it.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    private void loadViews(LayoutInflater inflater, View v) {
        // These are inflated without a parent and attached only through addHeaderView and
        // addFooterView below.
        View headerView = inflater.inflate(R.layout.include_instay_hotel_amenities_link, null);
        View footerView = inflater.inflate(R.layout.include_instay_disclaimer_footer, null);

        mFeatureList = (ListView) v.findViewById(R.id.list_amenities);
        mEmptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) v.findViewById(R.id.layout_loading);
        mAmenitiesButton = headerView.findViewById(R.id.btnHotelAmenities);
        TextView disclaimerView = (TextView) footerView.findViewById(R.id.txt_disclaimer);

        // Header and footer are added before any adapter is set in updateListAdapter, which older
        // ListView versions require.
        mFeatureList.addHeaderView(headerView);
        mFeatureList.addFooterView(footerView);

        mFeatureList.setOnItemClickListener(mFeatureListClickListener);

        mAmenitiesButton.setOnClickListener(mAmenitiesButtonClickListener);
        disclaimerView.setText(R.string.feature_amenity_disclaimer);
    }

    /**
     * A new adapter wraps the cursor on every delivery. The cursor itself stays owned by mCursor.
     */
    private void updateListAdapter(Cursor c) {
        FeatureAdapter features = (new FeatureAdapter(getActivity(), c));

        mFeatureList.setAdapter(features);
    }

    public void loadAmenities(String hotelCode) {
        // The hotel code is bound through the placeholder, while the type is fixed at 3 in the
        // selection text.
        String querySelection = DraneriaDBHelper.PropertyDB.Feature.Columns.FK_HOTEL_CODE+" = ? AND "+
                DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE+" = 3";

        String[] querySelectionArgs = {hotelCode};

        Uri queryUri = DraneriaDBHelper.PropertyDB.Feature.sContentUri;

        // Keep from calling startQuery if the fragment has been detached.
        if(isAdded()) {
            // This fragment is passed as the receiver, so the result returns through
            // doResultDeliver. The null sort order leaves row order to the provider.
            AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri,
                    DraneriaDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION, querySelection, querySelectionArgs, null);
        }
    }

    /**
     * Reads straight from the cursor without copying. Each getItem moves the cursor and builds a
     * new SPGFeature, so no row objects are cached. The Context argument is not stored.
     */
    private class FeatureAdapter extends BaseAdapter implements ListAdapter {
        private Cursor mCursor;

        public FeatureAdapter(Context c, Cursor cursor) {
            mCursor = cursor;
        }

        @Override
        public int getCount() {
            return mCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            mCursor.moveToPosition(position);
            SPGFeature feature = new SPGFeature(mCursor);

            return feature;
        }

        @Override
        public long getItemId(int position) {
            SPGFeature feature = (SPGFeature) getItem(position);

            // The feature id is parsed as a long, so a non-numeric id throws NumberFormatException
            // here.
            return Long.parseLong(feature.getId());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = getAdapterConvertView(HotelFeaturesFeatureViewHolder.class, R.layout.list_item_instay_feature, convertView, parent);
            HotelFeaturesFeatureViewHolder holder = (HotelFeaturesFeatureViewHolder) itemView.getTag();

            SPGFeature feature = (SPGFeature)getItem(position);

            holder.mName.setText(feature.getTitle());
            holder.mName.setTextColor(mBrandColor);

            holder.mShortDesc.setText(feature.getShortDesc());

            //load image only if present.
            String imageUrl = feature.getThumbnail();
            // Without a thumbnail the image is set to GONE, so a recycled row does not keep the
            // previous feature's picture.
            if(!TextUtils.isEmpty(imageUrl)) {
                String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + imageUrl;
                PresenterTools.setImage(holder.mImage, getActivity(), remoteUrl, R.drawable.loading_photo);
                holder.mImage.setVisibility(View.VISIBLE);
            } else {
                holder.mImage.setVisibility(View.GONE);
            }

            // This is the adapter position, not counting the list header. The first feature
            // therefore shows the spacer and no divider, and every later feature shows the
            // divider.
            holder.mDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.mSpacer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            return itemView;
        }
    }

    private void setNoRow(boolean noRow) {
        // INVISIBLE keeps the hidden view's space in the layout. The loading layout is hidden in
        // both cases.
        mFeatureList.setVisibility(noRow ? ListView.INVISIBLE : ListView.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE);
        mLoadingLayout.setVisibility(RelativeLayout.INVISIBLE);
    }

    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {
        updateAmenityList(token, cursor);
    }

    /**
     * A null cursor shows the empty layout. An empty but non-null cursor shows the list with only
     * the header and footer.
     */
    public void updateAmenityList(int token, Cursor cursor) {
        if (cursor == null) {
            setNoRow(true);
        } else {
            setNoRow(false);
            Cursor oldCursor = mCursor;
            mCursor = cursor;
            updateListAdapter(mCursor);
            // The old cursor is closed only after the new adapter is set. It is not closed when
            // the same cursor is delivered again.
            if (oldCursor != null && oldCursor != cursor) {
                oldCursor.close();
            }
        }
    }

    AdapterView.OnItemClickListener mFeatureListClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Positions count the header and footer. With one header, one footer and four
            // features, getCount is 6: position 0 and position 5 (5 + 1 >= 6) are ignored, and 1
            // to 4 are features.
            if (position < mFeatureList.getHeaderViewsCount() ||
                    position + mFeatureList.getFooterViewsCount() >= mFeatureList.getCount()) {
                // ignore clicks on header or footer section
                return;
            }

            // Hotel and search parameters come from the host activity's intent under "hotel" and
            // "search_parameters", not from this fragment's arguments.
            Bundle extras = getActivity().getIntent().getExtras();
            SPGProperty hotel = extras.getParcelable("hotel");
            SearchParameters searchParameters = extras.getParcelable("search_parameters");

            // position - 1 turns the list position into a feature index by allowing for the single
            // header, so position 1 becomes index 0.
            view.getContext().startActivity(HotelDetailActivity.newIntent(view.getContext(),
                    hotel, HotelDetailActivity.HotelDetailType.FEATURE_DETAIL,
                    position - 1, searchParameters));
        }
    };

    View.OnClickListener mAmenitiesButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the amenities screen for the hotel parcelled in the host activity's intent.
            SPGProperty hotel = getActivity().getIntent().getExtras().getParcelable("hotel");
            v.getContext().startActivity(InStayHotelAmenitiesActivity.newIntent(v.getContext(), hotel));
        }
    };

    /**
     * Row view references for one feature. Every field is looked up from the row group passed to
     * getViews.
     */
    public static class HotelFeaturesFeatureViewHolder implements BaseFragment.BaseViewHolder {

        public TextView mName;

        public TextView mShortDesc;

        public ImageView mImage;

        public View mSpacer;
        public View mDivider;

        public void getViews (ViewGroup v) {
            mName = (TextView) v.findViewById(R.id.txtTitle);
            mShortDesc = (TextView) v.findViewById(R.id.txtShortDesc);
            mImage = (ImageView) v.findViewById(R.id.imgFeatureThumb);
            mDivider = (View) v.findViewById(R.id.divider);
            mSpacer = (View) v.findViewById(R.id.spacer);
        }
    }
}
