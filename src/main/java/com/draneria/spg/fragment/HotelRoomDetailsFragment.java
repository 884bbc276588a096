/*
 * Shows a hotel's room classes in a pager, each page with the room name, its HTML description and
 * its first photo, which opens a full gallery when tapped. Two loads run independently: an
 * AsyncQueryHandler fetches the room classes into updateRoomList, and a support loader fetches
 * media, which onLoaded groups by room class. Whichever result arrives second builds the pager
 * adapter, because pages need both the room adapter and the media map. Room, media, pager and
 * arrow state sit in static fields that the nested pages and adapter read directly.
 */
package com.draneria.spg.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.model.SPGRoomClass;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.widget.MorePhotosImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelRoomDetailsFragment extends PropertyLoadFragment {


	public static final String ARG_HOTEL_ID = "hotel_code";
	public static final String ARG_HOTEL = "hotel";
	public static final String ARG_PAGER_INDEX = "pager_index";
	public static final String ARG_CLASS_ID = "class_id";
	public static final String ARG_HOTEL_NAME = "hotel_name";

	public static final int TOKEN_PROPERTIES = 0;

	/**
	 * Maps a room class id to its media in cursor order; it stays null until a media cursor has
	 * been processed.
	 */
	private static HashMap<String, List<SPGMedia>> mRoomClassId_MediaMap = null;

	private static ViewPager mViewPager;
	private View mFragmentView;
	private static RoomDetailsFragmentPagerAdapter mFragmentPagerAdapter;
	private static RoomListAdapter mRoomListAdapter = null;
	private String mHotelCode;
	private static String mClassId;
	private Cursor mRoomsCursor;
	/**
	 * Either a direct page index or INDEX_UNKNOWN, meaning the page is found by matching mClassId
	 * once the rooms are loaded.
	 */
	private static int mPagerIndex;
	private static ImageView mPrevImage;
	private static ImageView mNextImage;
	private static Animation mAnimation;

	public static final long INDEX_UNKNOWN = -1;

	public static Fragment newInstance(String hotelCodeStr, long pagerIndex, String classid) {
		HotelRoomDetailsFragment f = new HotelRoomDetailsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelCodeStr);
		args.putLong(ARG_PAGER_INDEX, pagerIndex);
		args.putString(ARG_CLASS_ID, classid);
		f.setArguments(args);
		return f;
	}

	public HotelRoomDetailsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mEvents = "event1,event2,event8,event64,event68";
		mFragmentView = inflater.inflate(R.layout.fragment_hotel_room_details, null);

		mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
		mPrevImage = (ImageView) mFragmentView.findViewById(R.id.btn_prev);
		mNextImage = (ImageView) mFragmentView.findViewById(R.id.btn_next);
		mAnimation = AnimationUtils.loadAnimation(mFragmentView.getContext(),
				R.anim.indicator_arrows_fadeout);
		mAnimation.setFillAfter(true);

		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		Bundle args = getArguments();
		mHotelCode = args.getString(ARG_HOTEL_ID);
		// Narrowing -1 from long to int keeps -1, so INDEX_UNKNOWN still compares equal after the
		// cast.
		mPagerIndex = (int) args.getLong(ARG_PAGER_INDEX);
		mClassId = args.getString(ARG_CLASS_ID);

		// Both loads are started here and may complete in either order.
		loadRooms(mHotelCode);

		loadMedia(mHotelCode, 112);
	}

	private void updateListAdapter(Cursor c) {
		mRoomListAdapter = new RoomListAdapter(getActivity(), c);
	}

	/**
	 * restartLoader replaces any loader with the same id, so each call reruns the media query with
	 * this property code.
	 */
	protected void loadMedia(String propertyCode, int loaderType){
		Bundle args = new Bundle();
		args.putString("property_code", propertyCode);

		getActivity().getSupportLoaderManager().restartLoader(loaderType, args, this);
	}

	@Override
	protected void onLoaded(Cursor mediaCursor) {
		processMediaCursor(mediaCursor);

		// Media alone is not enough; the pager is built here only if the rooms have already
		// arrived.
		if(mRoomListAdapter != null && mRoomClassId_MediaMap != null) {
			updatePagerAdapter();
		}
	}

	/**
	 * Example: rows with foreign ids A, A, B give {A: [m1, m2], B: [m3]}. The map is filled
	 * locally and assigned at the end, so readers see either the old map or the complete new one.
	 * A null cursor leaves the previous map in place.
	 */
	private void processMediaCursor(Cursor mediaCursor) {
		if(mediaCursor != null){
			HashMap<String, List<SPGMedia>> roomClassId_MediaMap = new HashMap<String, List<SPGMedia>>();

			mediaCursor.moveToFirst();

			while(!mediaCursor.isAfterLast()){
				SPGMedia media = new SPGMedia(mediaCursor);
				String roomClassId = media.getForeignID();
				List<SPGMedia> mediaList = roomClassId_MediaMap.get(roomClassId);
				if(mediaList == null){
					mediaList = new ArrayList<SPGMedia>();
				}
				mediaList.add(media);
				roomClassId_MediaMap.put(roomClassId, mediaList);

				mediaCursor.moveToNext();
			}

			HotelRoomDetailsFragment.mRoomClassId_MediaMap = roomClassId_MediaMap;
		}
	}

	/**
	 * Runs the room query off the main thread; the result returns through RoomQueryHandler to
	 * updateRoomList. Nothing is queried while the fragment is detached.
	 */
	public void loadRooms(String hotelCode) {
		String querySelection = "FK_prop_hotelCode = ?";
		String[] querySelectionArgs = { hotelCode };
		Uri queryUri = PropertyDBHelper.PropertyDB.RoomClass.CONTENT_URI;

		if(getActivity() != null) {
			RoomQueryHandler mQueryHandler = new RoomQueryHandler(this, getActivity()
					.getContentResolver());
			mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri,
					PropertyDBHelper.PropertyDB.RoomClass.DEFAULT_PROJECTION, querySelection,
					querySelectionArgs, null);
		}
	}

	private void updatePagerAdapter() {
		// Uses the activity's fragment manager, not the child manager, so the pages are registered
		// on the activity.
		mFragmentPagerAdapter = new RoomDetailsFragmentPagerAdapter(getActivity()
				.getSupportFragmentManager(), mHotelCode);

		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);

		// Example: mClassId "dlx" with rooms [STD, DLX] sets index 1, matched case-insensitively.
		// Because mPagerIndex is overwritten, later rebuilds reuse the found index. If no room
		// matches it stays -1.
		if(mPagerIndex == INDEX_UNKNOWN) {
			for (int i = 0; i < mRoomListAdapter.getCount(); i++) {
				if (((SPGRoomClass) mRoomListAdapter.getItem(i)).getID().equalsIgnoreCase(mClassId)) {
					mPagerIndex = i;
					break;
				}
			}
		}

		mViewPager.setCurrentItem(mPagerIndex);

		// Reads the pager's actual item rather than mPagerIndex, since ViewPager clamps an
		// out-of-range request such as -1 to a valid page.
		updateIndicatorArrows(mViewPager.getCurrentItem());
	}

	/**
	 * The new adapter is built before the old cursor is closed, because the previous adapter still
	 * reads from the old one. The same cursor delivered twice is not closed.
	 */
	public void updateRoomList(int token, Cursor c) {
		if (c != null) {
			Cursor oldCursor = mRoomsCursor;
			mRoomsCursor = c;
			updateListAdapter(mRoomsCursor);
			if (oldCursor != null && oldCursor != c) {
				oldCursor.close();
			}

			if(mRoomClassId_MediaMap != null){
				updatePagerAdapter();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRoomsCursor != null) {
			// Drops the shared adapter only if it wraps the cursor about to be closed, so an
			// adapter over another instance's cursor survives.
			if (mRoomListAdapter != null && mRoomListAdapter.mCursor == mRoomsCursor) {
				mRoomListAdapter = null;
			}
			mRoomsCursor.close();
			mRoomsCursor = null;
		}
	}

	public static class HotelRoomDetailsPagerFragment extends Fragment {

		private List<SPGMedia> mMediaList;
		private SPGRoomClass mRoom;

		static HotelRoomDetailsPagerFragment newInstance(int pagerIndex, String hotelCode) {
			HotelRoomDetailsPagerFragment f = new HotelRoomDetailsPagerFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_PAGER_INDEX, pagerIndex);
			args.putString(ARG_HOTEL_ID, hotelCode);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			int pagerIndex;
			if(getArguments() != null){
				pagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
			}
			else{
				pagerIndex = 0;
			}

			View v = inflater.inflate(R.layout.fragment_hotel_room_details_pager, container,
					false);

			TextView txtName = (TextView) v.findViewById(R.id.txtName);
			TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);

			MorePhotosImageView roomImage = (MorePhotosImageView) v
					.findViewById(R.id.imgRoomThumb);

			/*
			 * The room list adapter stays null until the room list has been
			 * loaded, so it must not be accessed before then. Once it is
			 * loaded, a new pager adapter is set and this view is recreated.
			 */
			if (mRoomListAdapter != null) {
				mRoom = (SPGRoomClass) mRoomListAdapter
						.getItem(pagerIndex);

				txtName.setText(mRoom.getName());

				txtDesc.setText(Html.fromHtml(mRoom.getDesc()));

				// Null when the room class has no media rows, which hides the image below.
				mMediaList = mRoomClassId_MediaMap.get(mRoom.getID());

				if(mMediaList != null && mMediaList.size() > 0){
					String imageUrl = mMediaList.get(0).getBorderUrl();
					if (!TextUtils.isEmpty(imageUrl)) {
						roomImage.setVisibility(View.VISIBLE);
						// The more-photos mark appears only when the room has at least two images.
						roomImage.setMorePhotos((mMediaList.size() > 1));
						((BaseActivity) getActivity()).getImageManager().getImage(
								UrlTools.getImageUrlBase(getActivity()) + imageUrl,
								new SimpleImageViewIR(roomImage.getImageView()));

						roomImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Hands the room's full media list and name to the detail activity
								// so it can show the gallery; the hotel code comes from this
								// page's arguments.
								Intent i = new Intent(getActivity(), HotelDetailActivity.class);
								i.putExtra("type", R.id.btnHotelAmenityDetailPhoto);
								i.putExtra("hotel_code", getArguments().getString(ARG_HOTEL_ID));
								i.putExtra("image_type", mRoom.getName());
								i.putParcelableArrayListExtra(
										"media_list",
										(ArrayList<SPGMedia>) mMediaList);

								startActivity(i);
							}
						});
					} else {
						roomImage.setVisibility(View.GONE);
					}
				}
				else{
					roomImage.setVisibility(View.GONE);
				}
			}

			return v;

		}

	}

	public static class RoomDetailsFragmentPagerAdapter extends
			FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		private final String mHotelCode;

		public RoomDetailsFragmentPagerAdapter(FragmentManager fm, String hotelCode) {
			super(fm);
			mHotelCode = hotelCode;
		}

		@Override
		public int getCount() {
			// Depends on mRoomListAdapter, so this adapter is only built after the rooms have
			// loaded.
			return mRoomListAdapter.getCount();
		}

		@Override
		public Fragment getItem(int position) {
			return HotelRoomDetailsPagerFragment.newInstance(position, mHotelCode);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Updates the arrows during scrolling, not only on selection; position is the leftmost
			// page visible at that moment.
			updateIndicatorArrows(position);
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	public static void updateIndicatorArrows(int currentPosition) {
		if (mPrevImage != null && mNextImage != null) {
			if (currentPosition == 0) {
				mPrevImage.clearAnimation();
				mPrevImage.setVisibility(View.GONE);
			} else {
				mPrevImage.setVisibility(View.VISIBLE);
				mPrevImage.startAnimation(mAnimation);
			}

			// Unlike >=, equality only hides the next arrow exactly at the last index.
			if (currentPosition == mFragmentPagerAdapter.getCount() - 1) {
				mNextImage.setVisibility(View.GONE);
				mNextImage.clearAnimation();
			} else {
				mNextImage.setVisibility(View.VISIBLE);
				mNextImage.startAnimation(mAnimation);
			}
		}
	}

	/**
	 * Gives positional access to the room cursor for the pager; getView returns null, so it is
	 * never used to render rows. getItem repositions the shared cursor and builds a room from that
	 * row.
	 */
	private class RoomListAdapter extends BaseAdapter implements ListAdapter {

		private Cursor mCursor;

		public RoomListAdapter(Context c, Cursor cursor) {
			super();
			mCursor = cursor;
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}


		@Override
		public View getView(int position,
				View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public Object getItem(int position) {
			mCursor.moveToPosition(position);
			SPGRoomClass room = new SPGRoomClass(mCursor);
			return room;
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}
	}

	static class RoomQueryHandler extends AsyncQueryHandler {
		/**
		 * A weak reference, so a pending query does not keep a destroyed fragment alive.
		 */
		private WeakReference<Fragment> mMyFragment;

		public RoomQueryHandler(Fragment f, ContentResolver cr) {
			super(cr);
			mMyFragment = new WeakReference<Fragment>(f);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			Fragment fragment = mMyFragment.get();

			// Delivers only to a live fragment in an activity that is not finishing; otherwise the
			// cursor is closed, because no one else will take ownership of it.
			if (fragment != null && fragment.getActivity() != null
					&& !fragment.getActivity().isFinishing()) {
				((HotelRoomDetailsFragment) fragment).updateRoomList(token, cursor);
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}
}
