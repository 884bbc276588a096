/*
 * Shows a hotel's features as a list. After the activity is created, loadAmenities starts an
 * asynchronous content-provider query using the hotel code from the fragment arguments. The
 * FragmentQueryHandler hands the resulting cursor back through doResultDeliver, and
 * updateAmenityList wraps it in a new FeatureAdapter. The list has a header holding an amenities
 * button and a footer holding a disclaimer, so list positions are offset from cursor rows. Tapping
 * a feature row or the button opens HotelDetailActivity with the hotel and search parameters taken
 * from the hosting activity's intent extras.
 */
package com.draneria.spg.property;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.shared.model.SPGFeature;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Feature;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.presenters.PresenterTools;

public class HotelFeaturesFragment extends BaseFragment implements
                AsyncQueryReceiver{

    private static final String ARG_HOTEL_CODE = "hotelCode";
    private static final String ARG_HOTEL_NAME = "hotelName";

    /**
     * Passed to startQuery and handed back to updateAmenityList, which does not branch on it.
     */
    public static final int TOKEN_PROPERTIES = 0;

    /**
     * Cursor currently backing the adapter, kept so it can be closed when a new one arrives or in
     * onDestroy.
     */
    private Cursor mCursor;

    private Button mAmenitiesButton;
    private ListView mFeatureList;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;

    AdapterView.OnItemClickListener mFeatureListClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores taps on the header and footer. With one header, one footer and 5 features,
			// the count is 7, so only positions 1 through 5 pass.
			if (position >= mFeatureList.getHeaderViewsCount() && (position + mFeatureList.getFooterViewsCount()) < mFeatureList.getCount()) {
				Bundle args = HotelFeaturesFragment.this.getArguments();
                args.getString(ARG_HOTEL_CODE);
				args.getString(ARG_HOTEL_NAME);

                // The hotel and search parameters come from the activity's intent extras, not the
                // fragment arguments, so the hosting activity must have been started with "hotel"
                // and "search_parameters" extras.
                Intent intent = HotelFeaturesFragment.this.getActivity().getIntent();
                Bundle bundle = intent.getExtras();
                SPGProperty hotel = bundle.getParcelable("hotel");
                SearchParameters searchParameters = bundle.getParcelable("search_parameters");

                Context context = view.getContext();
                // position - 1 removes the single header view, so list position 1 becomes feature
                // index 0.
                context.startActivity(HotelDetailActivity.newIntent(context, hotel, HotelDetailActivity.HotelDetailType.FEATURE_DETAIL,
                    position - 1, searchParameters));
			}
		}
    };

    View.OnClickListener mAmenitiesButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = HotelFeaturesFragment.this.getActivity().getIntent();
            Bundle bundle = intent.getExtras();
            SPGProperty hotel = bundle.getParcelable("hotel");
            SearchParameters searchParameters = bundle.getParcelable("search_parameters");

            Context context = v.getContext();
            // Unlike the feature tap, this also passes the theme code, and the cast requires the
            // host activity to be a ThemeableActivity.
            context.startActivity(HotelDetailActivity.newIntent(
                    context, hotel, HotelDetailActivity.HotelDetailType.AMENITIES, searchParameters,
                    ((ThemeableActivity) getActivity()).getThemeCode()));
        }
    };

    /**
     * Stores the hotel code and name as arguments; onActivityCreated reads the code back from them
     * to build the query.
     */
    public static HotelFeaturesFragment newInstance(String hotelCode, String hotelName) {
        HotelFeaturesFragment f = new HotelFeaturesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putString(ARG_HOTEL_NAME, hotelName);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_features, null);
        loadViews(inflater, fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        // The query is started here, once the activity exists, because loadAmenities needs the
        // activity's content resolver and isAdded() to be true.
        super.onActivityCreated(savedState);

        String hotelCode = getArguments().getString(ARG_HOTEL_CODE);
		loadAmenities(hotelCode);
    }

    private void loadViews(LayoutInflater inflater, View v) {
        // Header and footer are added here, before updateListAdapter sets any adapter; older
        // ListView versions throw if addHeaderView is called after setAdapter.
        View headerView = inflater.inflate(R.layout.include_hotel_amenities_link, null);
        View footerView = inflater.inflate(R.layout.include_disclaimer_footer, null);

        mFeatureList = (ListView) v.findViewById(R.id.list_amenities);
        mEmptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) v.findViewById(R.id.layout_loading);

        mAmenitiesButton = (Button) headerView.findViewById(R.id.btnHotelAmenities);
        TextView disclaimerView = (TextView) footerView.findViewById(R.id.txt_disclaimer);

        mFeatureList.addHeaderView(headerView);
        mFeatureList.addFooterView(footerView);
        mFeatureList.setOnItemClickListener(mFeatureListClickListener);
        mAmenitiesButton.setOnClickListener(mAmenitiesButtonClickListener);
        disclaimerView.setText(R.string.feature_amenity_disclaimer);
    }

    private void updateListAdapter(Cursor c) {
        // A new adapter is built for each delivered cursor rather than swapping the cursor into
        // the existing one.
        mFeatureList.setAdapter(new FeatureAdapter(getActivity(), c));
    }

    public void loadAmenities(String hotelCode) {
        // Selects this hotel's features whose type column equals 3, with the hotel code bound as a
        // selection argument rather than concatenated.
        String querySelection = Feature.Columns.FK_HOTEL_CODE+" = ? AND "+Feature.Columns.TYPE+" = 3";
        String[] querySelectionArgs = new String[] { hotelCode };
        Uri queryUri = Feature.sContentUri; 
        // If the fragment is not attached, no query starts and the list is never filled.
        if (isAdded()) {
            // A new handler is created per call; the result arrives asynchronously through
            // doResultDeliver with token TOKEN_PROPERTIES and a null cookie.
            AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());
            mQueryHandler.startQuery(TOKEN_PROPERTIES, 
                null,
                queryUri, 
                Feature.DEFAULT_PROJECTION, 
                querySelection, 
                querySelectionArgs, 
                null);
        }
    }

	/**
	 * Shows either the list or the empty layout and always hides the loading layout, so every
	 * delivered result ends the loading state.
	 */
	private void setNoRow(boolean noRow) {
		mFeatureList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE );
		mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}

	public void updateAmenityList(int token, Cursor cursor) {
        // Only a null cursor shows the empty layout; a cursor with zero rows still shows the list,
        // with just its header and footer.
        if (cursor == null) {
            setNoRow(true);
        }
        else {
            setNoRow(false);
            // The previous cursor is closed only when it differs from the new one, so
            // re-delivering the same cursor does not close the one about to be shown.
            if (mCursor != null && mCursor != cursor) {
                mCursor.close();
            }
            mCursor = cursor;
            updateListAdapter(mCursor);
        }
    }
	
	/**
	 * getView reads this holder back from the row's tag and fills its title, short description and
	 * thumbnail views.
	 */
	public static class HotelFeaturesFeatureViewHolder implements BaseFragment.BaseViewHolder {
		public TextView mName;
		public TextView mShortDesc;
		public ImageView mImage;

		@Override
		public void getViews(ViewGroup v) {
			mName = (TextView) v.findViewById(R.id.txtTitle);
			mShortDesc = (TextView) v.findViewById(R.id.txtShortDesc);
			mImage = (ImageView) v.findViewById(R.id.imgFeatureThumb);
		}
	}
	
	private class FeatureAdapter extends BaseAdapter implements ListAdapter {
		/**
		 * Holds the same cursor as the fragment; the fragment, not the adapter, closes it.
		 */
		private Cursor mCursor;

		public FeatureAdapter(Context c, Cursor cursor) {
			mCursor = cursor;
		}

		@Override
		public int getCount() {
			// Counts only cursor rows. The ListView wraps the header and footer around them, so
			// positions passed to these methods are already cursor row indexes.
			return mCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Each call repositions the shared cursor and builds a fresh SPGFeature, so getItemId
			// and getView each re-read the row.
			mCursor.moveToPosition(position);
			SPGFeature feature = new SPGFeature(mCursor);
			return feature;
		}

		@Override
		public long getItemId(int position) {
			SPGFeature feature = (SPGFeature) getItem(position);
			// The feature id is stored as a string and must parse as a long, or
			// NumberFormatException propagates.
			return Long.parseLong(feature.getId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = HotelFeaturesFragment.this.getAdapterConvertView(HotelFeaturesFeatureViewHolder.class, R.layout.list_item_feature, convertView, parent);
			HotelFeaturesFeatureViewHolder holder = (HotelFeaturesFeatureViewHolder) itemView.getTag();
			
			SPGFeature feature = (SPGFeature) getItem(position);
			holder.mName.setText(feature.getTitle());
			holder.mShortDesc.setText(feature.getShortDesc());
			String imageUrl = feature.getThumbnail();
            // Rows are recycled, so both branches set the image visibility and the description's
            // left margin. With a thumbnail, the image loads from the image URL base plus the
            // relative path and the margin is 0. Without one, the image is removed from the layout
            // and the margin is 16 pixels.
            if (!TextUtils.isEmpty(imageUrl)) {
                String remoteUrl = UrlTools.getImageUrlBase(getActivity())+imageUrl;
                PresenterTools.setImage(holder.mImage, HotelFeaturesFragment.this.getActivity(), remoteUrl, R.drawable.loading_photo);
            	holder.mImage.setVisibility(View.VISIBLE);
        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mShortDesc.getLayoutParams();
        		params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
            } else {
            	holder.mImage.setVisibility(View.GONE);
        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mShortDesc.getLayoutParams();
        		params.setMargins(16, params.topMargin, params.rightMargin, params.bottomMargin);
            }

			return itemView;
		}
	}

    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {
        // Query-handler callback that forwards straight to updateAmenityList.
        updateAmenityList(token, cursor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cursor the adapter reads from, and nulls the field so the cursor is not
        // closed a second time.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }


}
