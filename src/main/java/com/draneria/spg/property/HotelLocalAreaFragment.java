/*
 * Lists one hotel's points of interest in a single RecyclerView, under a header for each
 * classification. The query is started in onCreate, and the delivered cursor is copied into a list
 * of SPGPointOfInterest objects and then closed. That list is shared by reference with the
 * adapter. Calling notifyDataSetChanged fires the adapter's own observer, which sorts the shared
 * list and rebuilds a flat list of header and attraction entries. setNoRow switches between the
 * list, the empty layout and the loading layout.
 */
package com.draneria.spg.property;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.shared.model.SPGPointOfInterest;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.LocationTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.settings.fragment.SettingsFragment;
import com.draneria.spg.model.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotelLocalAreaFragment extends BaseFragment implements AsyncQueryReceiver {
    /**
     * Passed to startQuery and handed back to doResultDeliver, which does not inspect it.
     */
    public static final int TOKEN_PROPERTIES = 0;

    private static final String ARG_HOTEL_CODE = "hotel_code";
    private static final String ARG_BRAND_CODE = "brand_code";

    private RecyclerView mLocalAttractionList;

    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;

    private LocalAttractionAdapter mAdapter;
    /**
     * The same list object is handed to the adapter: this fragment fills it and the adapter sorts
     * it in place.
     */
    private List<SPGPointOfInterest> mLocalAttractions;

    public static HotelLocalAreaFragment newInstance(final String hotelCode, final String brandCode) {
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putString(ARG_BRAND_CODE, brandCode);

        HotelLocalAreaFragment f = new HotelLocalAreaFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // mPropId is not declared here, so it comes from BaseFragment.
        mPropId = args.getString(ARG_HOTEL_CODE);
        String brandCode = args.getString(ARG_BRAND_CODE);

        mLocalAttractions = new ArrayList<>();
        // The adapter is kept in a fragment field, so onViewCreated can attach the same instance
        // to each newly created view.
        mAdapter = new LocalAttractionAdapter(getActivity(), mLocalAttractions, brandCode);

        loadPointsOfInterest(mPropId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_local_area, container, false);

        mLocalAttractionList = (RecyclerView) fragmentView.findViewById(R.id.list_points_of_interest);
        mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_loading);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLocalAttractionList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mLocalAttractionList.setAdapter(mAdapter);
    }

    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {
        // The rows are copied into objects first, so the cursor can be closed at once. Nothing
        // else keeps a reference to it.
        updateLocalAttractions(cursor);
        if (cursor != null) {
            cursor.close();
        }
    }

    public void loadPointsOfInterest(final String hotelCode){
        final String querySelection =   DraneriaDBHelper.PropertyDB.Property_PointOfInterest.Columns.FK_HOTEL_CODE + " = ?";
        final String[] querySelectionArgs = {hotelCode};
        // Adding 0 makes SQLite sort distances numerically, so "9" comes before "10".
        final String orderBy = "(" + DraneriaDBHelper.PropertyDB.Property_PointOfInterest.Columns.DISTANCE + " + 0) ASC";

        final Uri queryUri = DraneriaDBHelper.PropertyDB.Property_PointOfInterest.sLinkedContentUri;

        // When the fragment is detached, getActivity() cannot supply a content resolver, so no
        // query runs.
        if (isAdded()) {
            AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());

            mQueryHandler.startQuery(TOKEN_PROPERTIES,
                    null,
                    queryUri,
                    DraneriaDBHelper.PropertyDB.Property_PointOfInterest.LINKED_PROJECTION,
                    querySelection,
                    querySelectionArgs,
                    orderBy);
        }
    }

    /**
     * The loading layout is hidden in both cases, since any delivered result ends loading.
     * INVISIBLE rather than GONE keeps each view's space in the layout.
     */
    private void setNoRow(boolean noRow) {
        mLocalAttractionList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    public void updateLocalAttractions(Cursor cursor) {
        // A null cursor or a cursor with no rows shows the empty layout.
        if (cursor == null || cursor.getCount() == 0) {
            setNoRow(true);
        } else {
            setNoRow(false);

            // Cleared first, so a second delivery replaces the entries instead of appending to
            // them. On an empty result the old entries stay in the list but are hidden.
            mLocalAttractions.clear();

            // A newly returned cursor sits before its first row, so the first moveToNext lands on
            // row 0.
            while (cursor.moveToNext()) {
                SPGPointOfInterest localAttraction = new SPGPointOfInterest(cursor);
                mLocalAttractions.add(localAttraction);
            }

            // This call fires the observer registered in the adapter's constructor, which rebuilds
            // the header and attraction entries from the refilled list.
            mAdapter.notifyDataSetChanged();
        }
    }

    private static class LocalAttractionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ATTRACTION = 1;

        /**
         * Null until the first data change, and getItemCount reports 0 until then.
         */
        private List<LocalAttractionItem> mLocalAttractionItems;
        private List<SPGPointOfInterest> mPointsOfInterest;

        private String mBrandCode;

        private int mDistanceFormat;

        public LocalAttractionAdapter(final Context context, final List<SPGPointOfInterest> pointsOfInterest, final String brandCode) {
            mPointsOfInterest = pointsOfInterest;
            mBrandCode = brandCode;

            Settings settings = SettingsFragment.getSavedSettings(context.getApplicationContext());
            // 1 for metric distances and 2 otherwise, as LocationTools.formatRelativeDistance
            // expects.
            mDistanceFormat = settings.metricDistance ? 1 : 2;

            // reset data set when notifyDataSetChanged() is called
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();

                    mLocalAttractionItems = buildDataSet();
                }
            });
        }

        // create a new dataset with headers as list items
        private List<LocalAttractionItem> buildDataSet() {
            // sort list by classification
            Collections.sort(mPointsOfInterest, new Comparator<SPGPointOfInterest>() {
                @Override
                public int compare(final SPGPointOfInterest lhs, final SPGPointOfInterest rhs) {
                    return lhs.getClassification().compareTo(rhs.getClassification());
                }
            });

            String currentHeader = null;
            List<LocalAttractionItem> items = new ArrayList<>();

            for (int i = 0; i < mPointsOfInterest.size(); i++) {
                SPGPointOfInterest poi = mPointsOfInterest.get(i);

                // if new filter, add as local attraction item
                if (!TextUtils.equals(currentHeader, poi.getClassification())) {
                    currentHeader = poi.getClassification();
                    items.add(new LocalAttractionItem(currentHeader));
                }

                items.add(new LocalAttractionItem(poi));
            }

            return items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any other view type, but getItemViewType only returns the two handled
            // types.
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    View headerRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_attraction_header, parent, false);
                    holder = new HeaderViewHolder(headerRoot);
                    break;
                case VIEW_TYPE_ATTRACTION:
                    View attractionRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_attraction, parent, false);
                    holder = new LocalAttractionViewHolder(attractionRoot);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LocalAttractionItem item = getItem(position);

            switch (getItemViewType(position)) {
                case VIEW_TYPE_HEADER:
                    HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                    headerHolder.header.setText(item.header);

                    // The theme is looked up on every bind, and the header background takes the
                    // brand's primary color.
                    BrandTheme theme = BrandThemeFactory.getBrandTheme(mBrandCode);
                    headerHolder.header.setBackgroundColor(theme.getBrandPrimaryColor(holder.itemView.getContext()));

                    break;
                case VIEW_TYPE_ATTRACTION:
                    LocalAttractionViewHolder localAttractionHolder = (LocalAttractionViewHolder) holder;

                    // Hides the divider on the first attraction under a header. position - 1
                    // always exists here because index 0 is always a header. For example, in
                    // header, a, b, the divider shows only on b.
                    localAttractionHolder.divider.setVisibility(getItem(position - 1).header != null ? View.GONE : View.VISIBLE);
                    localAttractionHolder.name.setText(item.localAttraction.getName());

                    String formattedDistance = LocationTools.formatRelativeDistance(holder.itemView.getContext(), Long.valueOf(item.localAttraction.getDistance()), mDistanceFormat);
                    localAttractionHolder.distance.setText(formattedDistance);

                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mLocalAttractionItems != null ? mLocalAttractionItems.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // A non-null header marks a header entry, and every other entry is an attraction.
            return getItem(position).header != null ? VIEW_TYPE_HEADER : VIEW_TYPE_ATTRACTION;
        }

        public LocalAttractionItem getItem(int position) {
            return mLocalAttractionItems.get(position);
        }

        private class LocalAttractionViewHolder extends RecyclerView.ViewHolder {
            View divider;
            TextView name;
            TextView distance;

            public LocalAttractionViewHolder(final View root) {
                super(root);
                divider = root.findViewById(R.id.local_attraction_divider);
                name = (TextView) root.findViewById(R.id.local_attraction_name_text);
                distance = (TextView) root.findViewById(R.id.local_attraction_distance_text);
            }
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView header;

            public HeaderViewHolder(final View root) {
                super(root);
                header = (TextView) root.findViewById(R.id.local_attraction_header_text);
            }
        }

        /**
         * Holds either a header or an attraction, never both. The null header is what marks an
         * attraction entry.
         */
        private class LocalAttractionItem {
            String header;
            SPGPointOfInterest localAttraction;

            public LocalAttractionItem(SPGPointOfInterest localAttraction) {
                this.header = null;
                this.localAttraction = localAttraction;
            }

            public LocalAttractionItem(String header) {
                this.header = header;
                this.localAttraction = null;
            }
        }
    }
}
