/*
 * Shows the room classes of one hotel as a list, loading them from the property content provider
 * with a background query. newInstance puts the hotel code and name into the arguments, and
 * onCreateView reads them back, preferring saved state, then builds the list with a
 * standard-amenities header button. onActivityCreated starts the query through loadRooms, and
 * RoomQueryHandler hands the cursor to updateRoomList, which copies the rows into SPGRoomClass
 * objects and installs a RoomAdapter. Tapping the header button or a room row opens
 * HotelDetailActivity with the hotel, search parameters and theme code taken from the host
 * activity.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRoomClass;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.UrlTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HotelRoomsFragment extends BaseFragment {

	/**
	 * Passed to startQuery and echoed back to onQueryComplete; updateRoomList receives it but does
	 * not branch on it.
	 */
	public static final int TOKEN_PROPERTIES = 0;

	private static final String ARG_HOTEL_CODE = "hotel_code";
	private static final String ARG_HOTEL_NAME = "hotel_name";

	private ListView mRoomList;
	private String mHotelCode;
	private String mHotelName;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;


	/**
	 * Keeps the fragment only through a WeakReference, so a query still running does not keep a
	 * destroyed fragment reachable; AsyncQueryHandler runs the query off the calling thread and
	 * calls onQueryComplete on the thread that created the handler.
	 */
	static class RoomQueryHandler extends AsyncQueryHandler {

		private WeakReference<Fragment> mMyFragment;

		public RoomQueryHandler(Fragment fragment, ContentResolver rs) {
			super(rs);
			mMyFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			Fragment fragment = mMyFragment.get();

			// The cursor goes to the fragment only while the fragment is alive and its activity is
			// not finishing; otherwise it is closed here, because nothing else will read it. The
			// cast relies on loadRooms building the handler with a HotelRoomsFragment.
			if(fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				((HotelRoomsFragment)fragment).updateRoomList(token, cursor);
			} else if (cursor != null) {
				cursor.close();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	    Bundle args;
	    // Saved state takes priority over the arguments, which works because onSaveInstanceState
	    // writes the same "hotel_code" and "hotel_name" keys that ARG_HOTEL_CODE and
	    // ARG_HOTEL_NAME hold.
	    if (savedInstanceState != null) {
	        args = savedInstanceState;
	    } else {
	        args = getArguments();
	    }
	   
	    mHotelCode = args.getString(ARG_HOTEL_CODE);
	    mHotelName = args.getString(ARG_HOTEL_NAME);

		mEvents = "event1,event2,event8,event64,event68";
		View view = inflater.inflate(R.layout.fragment_hotel_rooms, null);
		mRoomList = (ListView)view.findViewById(R.id.list_rooms);
		View headerView = inflater.inflate(R.layout.include_standard_amenities_link, null);
		// The header takes list position 0, so room rows start at position 1; the item click
		// handler relies on this offset.
		mRoomList.addHeaderView(headerView);
		Button standardAmenitiesButton = (Button)headerView.findViewById(R.id.btnStandardAmenities);
		standardAmenitiesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host activity must have been started with "hotel" and "search_parameters"
				// extras, because both are copied into the new intent. The "type" extra set to
				// btnStandardAmenities selects the standard-amenities screen rather than a room
				// page.
				Bundle intentExtras = getActivity().getIntent().getExtras();
				SPGProperty hotel = intentExtras.getParcelable("hotel");
				SearchParameters searchParameters = intentExtras.getParcelable("search_parameters");
				Intent i = new Intent(getActivity(), HotelDetailActivity.class);
				i.putExtra("hotel_code", mHotelCode);
				i.putExtra("hotel_name", mHotelName);
				i.putExtra("hotel", (Parcelable) hotel);
				i.putExtra("search_parameters", searchParameters);
				i.putExtra("type", R.id.btnStandardAmenities);
				// The host must be a ThemeableActivity, or this cast throws.
				i.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
				startActivity(i);
			}
		});

		mEmptyLayout = (RelativeLayout)view.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout)view.findViewById(R.id.layout_loading);

		mRoomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle intentExtras = getActivity().getIntent().getExtras();
				SPGProperty hotel = intentExtras.getParcelable("hotel");
				SearchParameters searchParameters = intentExtras.getParcelable("search_parameters");

				Intent i = new Intent(getActivity(), HotelDetailActivity.class);
				i.putExtra("hotel_code", mHotelCode);
				i.putExtra("hotel_name", mHotelName);
				i.putExtra("hotel", (Parcelable) hotel);
				i.putExtra("search_parameters", searchParameters);
				i.putExtra("type", R.id.btnHotelRoomDetails);
				// Need to remove the header from the position count.
				i.putExtra("pager_index", (long)position - 1);
				i.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
				startActivity(i);
			}

		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {

		super.onActivityCreated(savedState);

		// Runs after the fragment is attached, so the getActivity() check in loadRooms passes and
		// the query starts.
		String hotelCode = getArguments().getString(ARG_HOTEL_CODE);
		loadRooms(hotelCode);

	}

	/**
	 * Storing the code and name in the arguments lets the framework restore them when it
	 * re-creates the fragment.
	 */
	public static HotelRoomsFragment newInstance(String hotelCode, String hotelName)
	{

		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_CODE, hotelCode);
		args.putString(ARG_HOTEL_NAME, hotelName);

		HotelRoomsFragment f = new HotelRoomsFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("hotel_code", mHotelCode);
		outState.putString("hotel_name", mHotelName);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Serves a fixed room list that is given at construction; each item id is simply its position.
	 */
	private class RoomAdapter extends BaseAdapter implements ListAdapter {

		private ArrayList<SPGRoomClass> mRooms;
		LayoutInflater mLayoutInflater;

		public RoomAdapter(Context c, ArrayList<SPGRoomClass> rooms) {
			mRooms = rooms;
		}

		@Override
		public int getCount() {
			return mRooms.size();
		}

		@Override
		public Object getItem(int index) {
			return mRooms.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			final ViewHolder holder;

			if(row == null) {

				// Inflates only when there is no recycled row, and the ViewHolder kept in the row
				// tag saves repeated findViewById lookups.
				mLayoutInflater = HotelRoomsFragment.this.getLayoutInflater(null);
				row = mLayoutInflater.inflate(R.layout.list_item_multiuse_child_with_image, parent, false);

				holder = new ViewHolder();
				holder.getViews((ViewGroup) row);

				row.setTag(holder);
			} else {
				holder = (ViewHolder)row.getTag();
			}

			SPGRoomClass room = (SPGRoomClass)getItem(position);

			holder.mName.setText(room.getName());
			// The description is rendered as HTML; an empty or null one clears the text so a
			// recycled row does not keep the previous room's description.
			if (!TextUtils.isEmpty(room.getDesc())) {
				holder.mShortDesc.setText(Html.fromHtml(room.getDesc()));
			} else {
				holder.mShortDesc.setText("");
			}
			
			String imageUrl = room.getThumbnail();
			// Both branches set the image visibility and the description margin because rows are
			// recycled, and a row that last showed a thumbnail would otherwise keep both. The URL
			// is the UrlTools base followed by the thumbnail path, and the host must be a
			// BaseActivity.
			if (!TextUtils.isEmpty(imageUrl)){
                ((BaseActivity) getActivity()).getImageManager().getImage(
						UrlTools.getImageUrlBase(getActivity()) + imageUrl,
						new SimpleImageViewIR(holder.mImage));

                holder.mImage.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mShortDesc.getLayoutParams();
				params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
            }
			else {				
				// With no thumbnail, the row drops any bitmap left from earlier use, and the
				// description gets a 16-pixel left margin instead of 0.
				holder.mImage.setImageBitmap(null);
                holder.mImage.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mShortDesc.getLayoutParams();
				params.setMargins(16, params.topMargin, params.rightMargin, params.bottomMargin);
			}
			
			return row;
		}

		private class ViewHolder {
			public TextView mName;
			public TextView mShortDesc;
			public ImageView mImage;

			public void getViews(ViewGroup v) {
				if(v != null) {
					mName = (TextView)v.findViewById(R.id.txtTitle);
					mShortDesc = (TextView)v.findViewById(R.id.txtShortDesc);
					mImage = (ImageView)v.findViewById(R.id.imgThumb);
				}
			}
		}
	}

	private void updateListAdapter(ArrayList<SPGRoomClass> rooms) {
		mRoomList.setAdapter(new RoomAdapter(getActivity(), rooms));
	}

	/**
	 * Selects room-class rows whose FK_prop_hotelCode equals hotelCode, using the default
	 * projection and no sort order; the result arrives through RoomQueryHandler. Nothing happens
	 * while the fragment is detached.
	 */
	public void loadRooms(String hotelCode) {
		String querySelection = "FK_prop_hotelCode = ?";
		String[] querySelectionArgs = new String[] {hotelCode};
		Uri queryUri = PropertyDBHelper.PropertyDB.RoomClass.CONTENT_URI;

		if(getActivity() != null) {
			RoomQueryHandler mQueryHandler = new RoomQueryHandler(this, getActivity().getContentResolver());
			mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri, PropertyDBHelper.PropertyDB.RoomClass.DEFAULT_PROJECTION, querySelection, querySelectionArgs, null);
		}
	}

	/**
	 * The loading layout is hidden in both cases, so every call ends the loading state; INVISIBLE
	 * keeps the hidden views' space in the layout.
	 */
	private void setNoRow(boolean noRow) {
		mRoomList.setVisibility(!noRow ? View.VISIBLE : View.INVISIBLE);
		mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * A null cursor shows the empty layout, but a non-null cursor with zero rows still shows the
	 * list, with no rows. This method owns the cursor: it copies every row into an SPGRoomClass
	 * and then closes it, so the adapter never reads from the cursor.
	 */
	public void updateRoomList(int token, Cursor cursor) {

		if(cursor == null) {
			setNoRow(true);
		} else {
			setNoRow(false);
			ArrayList<SPGRoomClass> rooms = new ArrayList<SPGRoomClass>();
			
			if(cursor!= null){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					rooms.add(new SPGRoomClass(cursor));
					cursor.moveToNext();
				}
				cursor.close();
			}

			updateListAdapter(rooms);
		}
	}

}
