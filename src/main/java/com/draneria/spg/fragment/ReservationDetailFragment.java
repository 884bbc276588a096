/*
 * Shows one stored reservation. A cursor loader queries the reservation provider by confirmation
 * number, and the result is bound to the hotel and stay views one message-loop turn later. When
 * the reservation has no rooms, those views are replaced by an option to remove it. Member account
 * info loads asynchronously and must arrive before the modify and cancel buttons do anything;
 * those buttons open a browser URL and set a flag that the next onResume acts on by refreshing
 * user data and notifying the host. In drawer mode the hotel block, buttons and description are
 * hidden, the property load is skipped, and a view-more button opens the full detail screen. The
 * hosting activity is cast to StayRemovalListener for the removal and return-from-web callbacks.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.ReservationDetailActivity;
import com.draneria.spg.SPGApplication;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.shared.service.LoginService;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;

import java.util.Date;

/**
 * The fragment that displays reservation details
 * 
 */
public class ReservationDetailFragment extends PropertyLoadFragment implements LoaderManager.LoaderCallbacks<Cursor> ,UserTools.LoadMemberAccountInfoTaskReceiver{

	/**
	 * The bundle argument corresponding to the reservation id to display.
	 */
	private static final String ARG_RESERVATION_ID = "arg_reservation_id";

	/**
	 * The bundle argument corresponding to whether a modification or cancellation was requested
	 */
	private static final String ARG_RESERVATION_CANCELLATION_REQUESTED = "arg_cancel_requested";

	/**
	 * The bundle argument corresponding to whether drawer mode is used
	 */
	private static final String ARG_DRAWER_MODE = "arg_drawer";


	/**
	 * The loader id corresponding to the loader that handles the stay/
	 */
	private static final int LOADER_STAYS = 701;
	

	/**
	 * Set just before a modify or cancel URL is launched and saved across recreation, so the next
	 * onResume knows the user is returning from the web page; onResume clears it so the refresh
	 * runs only once.
	 */
	private boolean mReservationChangeRequested = false;

	/**
	 * Whether this drawer is being used in the view_foundation/drawer metaphor.
	 */
	private boolean mIsDrawerMode = false;
	/**
	 * The url parameter to call a number
	 */
	private static final String URI_CALL = "tel:%1$s";

	/**
	 * The url parameter to view a lat/lng on a map
	 */
	private static final String URI_MAP = "geo:%1$s,%2$s";

	private RelativeLayout mHotelInfo;
	private TextView mHotelName;
	private TextView mHotelSpgCategory;
	private TextView mHotelAddress;
	private TextView mHotelCountry;
	private TextView mHotelPhone;
	private RelativeLayout mReservationInfo;
	private TextView mReservationCheckInDate;
	private TextView mReservationCheckOutDate;
	private TextView mReservationRooms;
	private TextView mReservationAdults;
	private TextView mReservationChildren;
	private TextView mReservationSmokingPreference;
	private TextView mReservationBedType;
	private TextView mReservationRoomFeatures;
	private View mBtnModify;
	private View mBtnCancel;
	private View mBtnViewMore;

	private View mLLButtons;
	private View mLLHotelInfo;
	private View mTxtDescription;
	private View mTxtHeader;

	/**
	 * Filled by onLoaded from the cursor rows until a non-empty latitude is found; both
	 * coordinates must be non-empty for onMapOfClick to open a map.
	 */
	private String mLatitude;
	private String mLongitude;
	/**
	 * Null until the member account task calls loadComplete; the modify and cancel clicks do
	 * nothing while it is null.
	 */
	private UserInfo mUserInfo;

	/**
	 * Creates a ReservationDetailFragment with the specified reservationId
	 * and propertyCode.
	 * 
	 * @param reservationId The reservation identifier
	 * @param propertyCode The property identifier
	 * @return The created ReservationDetailFragment
	 */
	public static Fragment newInstance(String reservationId,
			String propertyCode) {
		
		// Delegates with drawer mode off; the chain ends at the four-argument form with theme id
		// 0.
		return newInstance(reservationId, propertyCode, false);
	}

	/**
	 * Creates a ReservationDetailFragment with the specified reservationId
	 * and propertyCode.
	 * 
	 * @param reservationId The reservation identifier
	 * @param propertyCode The property identifier
	 * @param drawerMode Whether to use viewfoundation drawer mode
	 * @return The created ReservationDetailFragment
	 */
	public static Fragment newInstance(String reservationId,
			String propertyCode, boolean drawerMode) {
		
		return newInstance(reservationId, propertyCode, drawerMode, 0);
	}	
		/**
	 * Creates a ReservationDetailFragment with the specified reservationId
	 * and propertyCode.
	 * 
	 * @param reservationId The reservation identifier
	 * @param propertyCode The property identifier
	 * @param drawerMode Whether to use viewfoundation drawer mode
	 * @param themeResourceId The resource identifier of the theme to use
	 * @return The created ReservationDetailFragment
	 */
	public static Fragment newInstance(String reservationId,
			String propertyCode, boolean drawerMode, int themeResourceId) {
		ReservationDetailFragment fragment = new ReservationDetailFragment();
		// The base helper builds the bundle with the property code and theme; the reservation id
		// and drawer flag are added to it so onCreateLoader and the click handlers can read them
		// back from getArguments().
		Bundle extras = getArgumentBundle(propertyCode, themeResourceId);
		extras.putString(ARG_RESERVATION_ID, reservationId);
		extras.putBoolean(ARG_DRAWER_MODE, drawerMode);
		fragment.setArguments(extras);
		
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		inflater = getThemedInflater(inflater);
		
		// Saved state wins over the arguments, so a change flag set before a configuration change
		// survives. Saved state holds only the flag and drawer mode, so the reservation id is
		// always read from getArguments() elsewhere.
		Bundle args = savedInstanceState;
		if(args == null){
			args = getArguments();
		}
		mIsDrawerMode = args.getBoolean(ARG_DRAWER_MODE, false);
		mReservationChangeRequested = 
				args.getBoolean(ARG_RESERVATION_CANCELLATION_REQUESTED, false);
		
		View view = inflater.inflate(R.layout.fragment_reservation_details, null);
		
		mHotelInfo = (RelativeLayout)view.findViewById(R.id.hotel_info);
		mHotelName = (TextView)view.findViewById(R.id.hotel_name);
		mHotelSpgCategory = (TextView)view.findViewById(R.id.hotel_spgcategory);
		mHotelAddress = (TextView)view.findViewById(R.id.hotel_address);
		mHotelCountry = (TextView)view.findViewById(R.id.hotel_country);
		mHotelPhone = (TextView)view.findViewById(R.id.hotel_phone);
		
		mReservationInfo = (RelativeLayout) view.findViewById(R.id.reservation_info);
		mReservationCheckInDate = (TextView)view.findViewById(R.id.reservation_check_in);
		mReservationCheckOutDate = (TextView)view.findViewById(R.id.reservation_check_out);
		mReservationRooms = (TextView)view.findViewById(R.id.reservation_number_of_rooms);
		mReservationAdults = (TextView)view.findViewById(R.id.reservation_number_of_adults);
		mReservationChildren = (TextView)view.findViewById(R.id.reservation_number_of_children);
		mReservationSmokingPreference = (TextView)view.findViewById(R.id.reservation_smoking);
		mReservationBedType = (TextView)view.findViewById(R.id.reservation_bed_type);
		mReservationRoomFeatures = (TextView)view.findViewById(R.id.reservation_room_features);
		
		mBtnModify = (view.findViewById(R.id.modify_reservation));
		mBtnModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onModifyReservationClick();
				
			}
		});
		mBtnCancel = (view.findViewById(R.id.cancel_reservation));
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCancelReservationClick();
			}
		});
		mBtnViewMore = (view.findViewById(R.id.btn_view_more));
		mBtnViewMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onViewAllDetailsClick();
			}
		});
		
		mLLButtons = view.findViewById(R.id.ll_buttons);
		mLLHotelInfo = view.findViewById(R.id.ll_hotel_info);
		mTxtDescription = view.findViewById(R.id.lbl_description);
		mTxtHeader = view.findViewById(R.id.header);
		

		// Starts the reservation loader and the member info task on every view creation; the
		// property load is skipped in drawer mode.
		loadStay();
		loadMemberAccountInfo();
		if (!mIsDrawerMode)
			loadProperty(getPropertyCodeFromArguments(), 102);
		
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Drawer mode collapses the screen to a header and a view-more button; this runs after
		// onCreateView, so the views bound there already exist.
		if (mIsDrawerMode) {
			mLLHotelInfo.setVisibility(View.GONE);
			mLLButtons.setVisibility(View.GONE);
			mTxtDescription.setVisibility(View.GONE);
			mTxtHeader.setVisibility(View.VISIBLE);
			mBtnViewMore.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first resume after a modify or cancel URL was launched, and clearing the
		// flag first keeps later resumes from refreshing again. The host activity must implement
		// StayRemovalListener, or the cast throws ClassCastException.
		if (mReservationChangeRequested) {
			mReservationChangeRequested = false;
			UserTools.refreshUserData(getActivity().getApplicationContext());
			((StayRemovalListener) getActivity()).onReturnFromWeb();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean(ARG_RESERVATION_CANCELLATION_REQUESTED, mReservationChangeRequested);
		outState.putBoolean(ARG_DRAWER_MODE, mIsDrawerMode);
	}

	/**
	 * Loads the stay matching this fragment's reservation id.
	 */
	public void loadStay() {
		// initLoader reuses an existing loader with this id instead of creating a new one, so
		// calling it again after view recreation delivers the existing cursor.
		getLoaderManager().initLoader(LOADER_STAYS, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		
		Loader<Cursor> loader = null;
		
		switch (id) {
		case LOADER_STAYS:
			// Matches rows whose confNum equals the reservation id and whose check-in time is
			// positive, so rows with no check-in time are excluded; the id is bound as a selection
			// argument, not concatenated into the SQL.
			loader = new CursorLoader(getActivity(),
					UserInfoContentProvider.RESERVATION_CONTENT_URI,
					UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION,
					"checkInDateMillis > 0 AND confNum=?",
					new String[] { getArguments().getString(ARG_RESERVATION_ID) },
					null);
			break;
		default:
			// Any other id is left to the base class.
			loader = super.onCreateLoader(id, bundle);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,final Cursor result) {
		// The base class sees the result first. For the stay loader the binding is posted to a
		// Handler on the calling thread, so updateProperty runs after this callback has returned.
		super.onLoadFinished(loader, result);
		switch (loader.getId()) {
		case LOADER_STAYS:
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					
						updateProperty(LOADER_STAYS, result);
					
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Passing null makes updateProperty return at once, so the views keep their last values
		// when the cursor is reset.
		updateProperty(LOADER_STAYS, null);
	}
	
	@Override
	protected void onLoaded(Cursor cursor) {
		
		// Each row is read until one gives a non-empty latitude. For example, if row one's
		// latitude is empty, its country and category are shown and then overwritten by row two's;
		// rows after the first one with a latitude are skipped. The category text is only set when
		// HotelTools returns non-empty text.
		if(cursor != null){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (TextUtils.isEmpty(mLatitude)) {
					mLatitude = cursor.getString(cursor
							.getColumnIndex("latitude"));
					mLongitude = cursor.getString(cursor
							.getColumnIndex("longitude"));
					
					mHotelCountry.setText(cursor.getString(cursor
							.getColumnIndex("countryName")));
					mHotelCountry.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
					
					String sgpCategory = HotelTools.getSpgCategoryText(getActivity(), cursor.getString(cursor
							.getColumnIndex("spgCategory")));
					
					if(!TextUtils.isEmpty(sgpCategory)){
						mHotelSpgCategory.setText(sgpCategory);
					}

				}
				cursor.moveToNext();
			}
		}
	}
	
	public void updateProperty(int token,Cursor result) {
		
		// Null or empty cursors leave the views untouched; only the first row is bound, even if
		// several rows share the confirmation number.
		if(result != null){
			result.moveToFirst();
		} else {
			return;
		}
		
		if(result.getCount() == 0)return;

		final UserInfo.UserReservation reservation = new UserInfo.UserReservation(result);
		final SPGProperty property = reservation.getProperty();
		
		// The room count picks the layout: with at least one room the hotel and stay blocks are
		// filled and faded in, otherwise the removal prompt is shown.
		if (reservation.getRooms() > 0) {

			mHotelName.setText(property.getName());

			mHotelAddress.setText(property.getAddress());
			mHotelAddress.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickDirectionsAndContact();
				}
			});
			
			// This overwrites any country name set by onLoaded with the property's country code,
			// so whichever of the two runs last decides what is shown.
			mHotelCountry.setText(property.getCountryCode());

			mHotelPhone.setText(property.getPhone());
			mHotelPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPhoneClick(property.getPhone());
				}
			});
			
			mReservationCheckInDate.setText(DateTools.formatDateMmDdYyyy(new Date(reservation
					.getCheckInDateMillis())));
			
			mReservationCheckOutDate.setText(DateTools.formatDateMmDdYyyy(new Date(reservation
					.getCheckOutDateMillis())));
			
			// getActivity() is null once the fragment is detached, and this code runs from a
			// posted Runnable. The room count both picks the plural form and fills it, so 2 rooms
			// selects the plural form with 2 inserted.
			if(getActivity() != null)
				mReservationRooms.setText(getActivity().getResources().getQuantityString(R.plurals.stay_number_of_rooms_text, reservation.getRooms(), reservation.getRooms()));
			
			// Concatenating with an empty string turns the int count into text; setText(int) would
			// treat the number as a resource id.
			mReservationAdults.setText(""+reservation.getAdults());
			
			mReservationChildren.setText(""+reservation.getChildren());
			
			mReservationSmokingPreference.setText(reservation.isSmoking() ? getString(R.string.rate_room_smoking) : getString(R.string.rate_room_nonsmoking));
			
			mReservationBedType.setText(reservation.getBeddingType());
			
			mReservationRoomFeatures.setText(reservation.getRoomFeaturesAsString());
			
			if(getActivity() != null){
				mHotelInfo.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
				mHotelInfo.setVisibility(View.VISIBLE);
				
				mReservationInfo.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
				mReservationInfo.setVisibility(View.VISIBLE);
			}
		} else {
			//No room details: hide them and offer to remove the reservation
			mReservationInfo.setVisibility(View.GONE);
			// These lookups go through getView(), so the fragment's view must still exist when the
			// posted update runs.
			TextView header = (TextView)getView().findViewById(R.id.header);
			header.setText(R.string.drawer_reservation_remove);
			getView().findViewById(R.id.btn_view_more).setVisibility(View.GONE);
			// The confirmation number is captured so that the remove button acts on this
			// reservation.
			final String confNum = reservation.getConfNum();
			View verbaiageLayout = getView().findViewById(R.id.reservation_drawer_manual);
			verbaiageLayout.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.btn_remove_reservation).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onRemoveClick(confNum);
				}
			});
		}
		
	}
	
	protected void onPhoneClick(String number) {
		// ACTION_DIAL opens the dialer with the number filled in, without placing the call; for
		// example 555-0100 becomes tel:555-0100. An empty or null number does nothing.
		if (!TextUtils.isEmpty(number))
			startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse(String.format(URI_CALL, number))));
	}

	protected void onMapOfClick() {
		// Both coordinates are inserted as the strings read from the cursor: latitude 40.7 and
		// longitude -74.0 give geo:40.7,-74.0.
		if (isLatLngValid()) {

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String
					.format(URI_MAP, mLatitude, mLongitude))));
		}
	}
	
	protected void onClickDirectionsAndContact(){
		
		// Opens the hotel detail screen for this property, passing the directions-and-contact
		// button id as the type extra.
		Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		i.putExtra("hotel_code", getPropertyCodeFromArguments());
		i.putExtra("type", R.id.btnDirectionsAndContact);
		getActivity().startActivity(i);
		
	}
	
	protected void onViewAllDetailsClick(){
		// Opens the full detail activity for the same reservation and property, using request code
		// 1.
		Intent i = new Intent(getActivity(), ReservationDetailActivity.class);
		i.putExtra("reservation_id", getArguments().getString(ARG_RESERVATION_ID));
		i.putExtra("property_id", getPropertyCodeFromArguments());
		startActivityForResult(i, 1);
	}

	protected void onModifyReservationClick() {
		
		// Does nothing until loadComplete has stored the member info. The flag is set before
		// launching so that onResume refreshes user data on return. The token and last name are
		// URI-encoded, while the member, property and confirmation values are appended as they
		// are.
		if(mUserInfo != null){
			mReservationChangeRequested = true;
			String tpaToken = mUserInfo.getTpaToken("2");
			String url = UrlTools.getModifyReservationBase(getActivity().getApplicationContext());
			url += "?memberId=" + mUserInfo.getMembershipNumber();
			url += "&un_jtt_application_platform=android";
			url += "&tpaToken=" + Uri.encode(tpaToken);
			url += "&requestedLastName=" + Uri.encode(mUserInfo.getLastName());
			url += "&propertyID=" + getPropertyCodeFromArguments();
			url += "&confirmationCancellationNumber=" + getArguments().getString(ARG_RESERVATION_ID);

			launchUrl(url);
		}
		
	}

	protected void onCancelReservationClick() {
		// Builds the same query as the modify handler against the cancellation base URL, with the
		// same null guard and flag.
		if(mUserInfo != null){
			mReservationChangeRequested = true;
			
			String tpaToken = mUserInfo.getTpaToken("2");
			String url = UrlTools.getCancelReservationBase(getActivity().getApplicationContext());
			url += "?memberId=" + mUserInfo.getMembershipNumber();
			url += "&un_jtt_application_platform=android";
			url += "&tpaToken=" + Uri.encode(tpaToken);
			url += "&requestedLastName=" + Uri.encode(mUserInfo.getLastName());
			url += "&propertyID=" + getPropertyCodeFromArguments();
			url += "&confirmationCancellationNumber=" + getArguments().getString(ARG_RESERVATION_ID);

			launchUrl(url);
		}

	}
	
	private void loadMemberAccountInfo() {
		// Runs the account info task with this fragment as the receiver: the task gets its context
		// through getContext and hands back its result through loadComplete.
		UserTools.LoadMemberAccountInfoTask task = new UserTools.LoadMemberAccountInfoTask();
		task.execute(this);
	}
	
	@Override
	public Context getContext() {
		// Returns the hosting activity, which is null while the fragment is detached.
		return getActivity();
	}
	
	@Override
	public void loadComplete(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	private boolean isLatLngValid() {
		return !TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude);
	}
	
	protected void onRemoveClick(final String confNum) {
		// Starts LoginService through the application context with the confirmation number as
		// res_id, then tells the host activity, which must implement StayRemovalListener, to drop
		// the stay.
		FragmentActivity activity = getActivity();
		Context application = activity.getApplicationContext();
		final Intent rrService = new Intent(application,
				LoginService.class);
		rrService.putExtra("action", 3);
		rrService.putExtra("res_id", confNum);
		application.startService(rrService);
		((StayRemovalListener) activity).onRemoveStay();
	}
	
	/**
	 * Reports the browser launch through the application object, which must be an SPGApplication,
	 * then opens the URL with ACTION_VIEW.
	 */
	private void launchUrl(String urlString){
		((SPGApplication) getActivity().getApplication()).sendBrowserOmniture(getClass());
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(urlString));
		startActivity(i);
	}

	/**
	 * Implemented by host activities: onRemoveStay is called after a removal request, and
	 * onReturnFromWeb on the first resume after a modify or cancel page.
	 */
	public interface StayRemovalListener {
		public void onRemoveStay();
		public void onReturnFromWeb();

	}
}
