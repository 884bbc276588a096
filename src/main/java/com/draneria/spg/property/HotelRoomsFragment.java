/*
 * Lists one hotel's room classes below a header button for standard amenities. onActivityCreated
 * starts an async content query whose cursor arrives on doResultDeliver; its rows are copied into
 * SPGRoomClass objects, the cursor is closed and the list is shown through RoomAdapter. Tapping
 * the header or a room opens HotelDetailActivity with the hotel and search parameters read from
 * the hosting activity's intent extras, plus the activity's theme code.
 */
package com.draneria.spg.property;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRoomClass;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;

public class HotelRoomsFragment extends BaseFragment implements AsyncQueryReceiver {

    private static final String ARG_HOTEL_CODE = "hotel_code";
    private static final String ARG_HOTEL_NAME = "hotel_name";
    public static final int TOKEN_PROPERTIES = 0;
    
    private String mHotelCode;
    
    private String mHotelName;
    
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    private ListView mRoomList;

    /**
     * Holds one row's views; a null group leaves all three views null.
     */
    public static class ViewHolder implements BaseFragment.BaseViewHolder {

        public TextView mName;
        public TextView mShortDesc;
        public ImageView mImage;

        @Override
        public void getViews(ViewGroup v) {

            if (v != null) {

                mName = (TextView) (v.findViewById(R.id.txtTitle));
                mShortDesc = (TextView) (v.findViewById(R.id.txtShortDesc));
                mImage = (ImageView) (v.findViewById(R.id.imgThumb));
            }

        }

    }

    /**
     * Adapter over an in-memory room list, so it holds no cursor and needs no closing.
     */
    private class RoomAdapter extends BaseAdapter implements ListAdapter {

        private ArrayList<SPGRoomClass> mRooms;

        public RoomAdapter(ArrayList<SPGRoomClass> rooms) {

            mRooms = rooms;

        }

        @Override
        public int getCount() {

            return mRooms.size();
        }

        @Override
        public Object getItem(int position) {

            return mRooms.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The returned view's tag is expected to hold a ViewHolder of the class passed in,
            // which the next line reads back.
            View v = getAdapterConvertView(ViewHolder.class,
                    R.layout.list_item_multiuse_child_with_image, convertView,
                    parent);

            ViewHolder holder = (ViewHolder) v.getTag();

            SPGRoomClass room = (SPGRoomClass) getItem(position);

            holder.mName.setText(room.getName());

            // HTML descriptions are flattened to plain one-line text, e.g. "Sea view\nKing bed"
            // becomes "Sea view King bed"; with no description the text is cleared so a recycled
            // row does not keep another room's text.
            if (!TextUtils.isEmpty(room.getDesc())) {
                holder.mShortDesc.setText(Html.fromHtml(room.getDesc())
                        .toString().replace('\n', ' '));

            } else {
                holder.mShortDesc.setText("");
            }

            // Both branches set the image and the margins, because a recycled row may carry the
            // other state.
            String imageUrl = room.getThumbnail();

            if (!TextUtils.isEmpty(imageUrl)) {
                String remoteUrl =
                        UrlTools.getImageUrlBase(getActivity()) + imageUrl;

                PresenterTools.setImage(holder.mImage, getActivity(),
                        remoteUrl, R.drawable.loading_photo);

                holder.mImage.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) holder.mShortDesc
                                .getLayoutParams();

                // With a thumbnail the description sits flush against it; only the left margin
                // changes.
                params.setMargins(0, params.topMargin, params.rightMargin,
                        params.bottomMargin);
            } else {
                holder.mImage.setImageBitmap(null);
                holder.mImage.setVisibility(View.GONE);

                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) holder.mShortDesc
                                .getLayoutParams();

                // Without a thumbnail the description gets a 16-pixel left margin (setMargins
                // takes pixels) and keeps its other margins.
                params.setMargins(16, params.topMargin, params.rightMargin,
                        params.bottomMargin);
            }

            return v;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Saved state wins over arguments so the code and name survive recreation;
        // onSaveInstanceState writes the same two keys.
        Bundle args;
        
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }
        
        mHotelCode = args.getString(ARG_HOTEL_CODE);
        mHotelName = args.getString(ARG_HOTEL_NAME);
        
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_rooms,
                container, false);

        setupViews(inflater, fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {

        super.onActivityCreated(savedState);

        // The query uses the code from the arguments, not from saved state.
        String hotelCode = getArguments().getString(ARG_HOTEL_CODE);

        loadRooms(hotelCode);
    }

    public static HotelRoomsFragment newInstance(String hotelCode, String hotelName) {

        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putString(ARG_HOTEL_NAME, hotelName);

        HotelRoomsFragment f = new HotelRoomsFragment();
        f.setArguments(args);

        return f;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString(ARG_HOTEL_CODE, mHotelCode);
        outState.putString(ARG_HOTEL_NAME, mHotelName);
        
        super.onSaveInstanceState(outState);
    }

    private void setupViews(LayoutInflater inflater, View v) {
        
        View headerView =
                inflater.inflate(R.layout.include_standard_amenities_link,
                        mRoomList, false);

        mRoomList = (ListView) v.findViewById(R.id.list_rooms);

        mEmptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) v.findViewById(R.id.layout_loading);
        
        View standardAmenitiesBtn =
                headerView.findViewById(R.id.btnStandardAmenities);
        
        // The header is added as not selectable, so taps on it are not item clicks, but it still
        // takes list position 0.
        mRoomList.addHeaderView(headerView, null, false);
        mRoomList.setOnItemClickListener(mRoomListItemClickListener);
        
        standardAmenitiesBtn.setOnClickListener(mAmenitiesOnClickListener);
    }
    
    View.OnClickListener mAmenitiesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Expects the hosting activity's intent to carry "hotel" and "search_parameters"
            // extras and the activity to be a ThemeableActivity.
            Bundle extras = getActivity().getIntent().getExtras();
            
            SPGProperty hotel = extras.getParcelable("hotel");
            SearchParameters searchParameters = extras.getParcelable("search_parameters");

            startActivity(HotelDetailActivity.newIntent(v.getContext(), hotel,
                    HotelDetailActivity.HotelDetailType.STANDARD_AMENITIES, searchParameters, ((ThemeableActivity) getActivity()).getThemeCode()));
        }
    };
    
    AdapterView.OnItemClickListener mRoomListItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    
                    // Same extras as the amenities button; the room index sent on is the adapter
                    // index of the tapped row.
                    Bundle extras = getActivity().getIntent().getExtras();
                    
                    SPGProperty hotel = extras.getParcelable("hotel");
                    SearchParameters searchParameters = extras.getParcelable("search_parameters");

                    // position - 1 skips the header view
                    startActivity(HotelDetailActivity.newIntent(view.getContext(),
                            hotel,
                            HotelDetailActivity.HotelDetailType.HOTEL_ROOM_DETAILS, position - 1,
                            searchParameters, ((ThemeableActivity) getActivity()).getThemeCode()));
                    
                }
            };
            
    /**
     * Each update sets a new adapter, replacing any earlier list.
     */
    private void updateListAdapter(ArrayList<SPGRoomClass> rooms) {

        mRoomList.setAdapter(new RoomAdapter(rooms));
    }

    /**
     * Queries room classes whose hotel-code column equals hotelCode; the result comes back through
     * the handler on doResultDeliver. Skipped when the fragment is not attached, as there is then
     * no activity to take a content resolver from.
     */
    public void loadRooms(String hotelCode) {

        String querySelection = DraneriaDBHelper.PropertyDB.RoomType.Columns.FK_HOTEL_CODE + " = ?";
        String[] querySelectionArgs = {hotelCode};
        Uri queryUri = DraneriaDBHelper.PropertyDB.RoomClass.sContentUri;

        if (isAdded()) {
            AsyncQueryHandler mQueryHandler =
                    new FragmentQueryHandler(this, getActivity()
                            .getContentResolver());
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri,
                    DraneriaDBHelper.PropertyDB.RoomClass.DEFAULT_PROJECTION, querySelection,
                    querySelectionArgs, null);
        }
    }

    /**
     * The loading indicator is hidden in both cases; noRow chooses whether the list or the
     * empty-result layout is visible.
     */
    private void setNoRow(boolean noRow) {
        
        mRoomList.setVisibility(noRow? View.INVISIBLE:View.VISIBLE);
        mEmptyLayout.setVisibility(noRow? View.VISIBLE:View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A null cursor shows the empty layout; an empty but non-null cursor takes the other branch
     * and shows an empty list. Rows are copied out and the cursor is closed before the adapter is
     * set, so the adapter holds no cursor.
     */
    public void updateRoomList(Cursor cursor) {

        if(cursor == null) {
            setNoRow(true);
        }
        else {
            setNoRow(false);
            
            ArrayList<SPGRoomClass> rooms = new ArrayList<SPGRoomClass>();
    
            cursor.moveToFirst();
    
            while (!cursor.isAfterLast()) {
    
                rooms.add(new SPGRoomClass(cursor));
    
                cursor.moveToNext();
            }
    
            cursor.close();
    
            updateListAdapter(rooms);
        }
    }

    /**
     * Every delivered cursor goes to updateRoomList, whatever its token.
     */
    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {

        updateRoomList(cursor);
        
    }

}
