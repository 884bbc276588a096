package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.ReservationDetailActivity;
import com.draneria.spg.StaysListActivity;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.UserTools;

import java.util.Date;

/**
 * Drawer section showing at most MAX_STAYS upcoming stays, plus a button that opens the full stays
 * list.
 */
public class DrawerUpcomingStaysFragment extends BaseFragment {

	private Button mAllStaysButton;
	private LinearLayout mLinearLayout;

	public static DrawerUpcomingStaysFragment newInstance() {
		DrawerUpcomingStaysFragment f = new DrawerUpcomingStaysFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.drawer_upcoming_stays,
				null);

		mLinearLayout = (LinearLayout) fragmentView
				.findViewById(R.id.drawer_list_container);

		mAllStaysButton = (Button) fragmentView
				.findViewById(R.id.drawer_button);
		mAllStaysButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewAllStays();
			}

		});

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		// doInBackground never reads the argument passed here.
		new LoadUpcomingStaysTask().execute(String.valueOf(true));
	}

	/**
	 * This is an AsyncTask used to load all of the upcoming stays from the
	 * database.
	 */
	public class LoadUpcomingStaysTask extends
			AsyncTask<String, Integer, UserTools.StayCollection> {

		/**
		 * Caps both the loop below and the count passed to UserTools.loadUpcomingStays.
		 */
		private static final int MAX_STAYS = 3;

		/**
		 * Overriding the doInBackground() event to do the actual loading of the
		 * upcoming stays
		 * 
		 * @param params
		 *            : Not used
		 * 
		 * @return : A collection of upcoming stays
		 */
		@Override
		protected UserTools.StayCollection doInBackground(String... params) {
			UserTools.StayCollection bc = new UserTools.StayCollection();
			// Only reservations checking out after the DateTools cutoff. The in-loop check below
			// applies the same kind of cutoff.
			String selection = "checkOutDateMillis"
					+ " > ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = String.valueOf(DateTools
					.getCurrentTimeAsIfItWereGMTYesterday());
			// Ascending check-in order means the first rows collected are the soonest stays.
			String sortOrder = "checkInDateMillis"
					+ " ASC";
			Uri uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;

			// The fragment may be detached by the time this runs. In that case an empty collection
			// is returned, and the placeholder row is shown.
			Activity activity = getActivity();
			if (activity != null
					&& activity.getContentResolver() != null) {
				boolean keepGoing = true;
				Cursor cursor = activity.getContentResolver().query(uri,
						UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION,
						selection, selectionArgs, sortOrder);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					Date now = new Date(
							DateTools.getCurrentTimeAsIfItWereGMTYesterday());
					while ((!cursor.isAfterLast()) && (keepGoing)) {
						// Only collect up to 3 Upcoming Stays
						Date checkOutDate = new Date(
								cursor.getLong(cursor
										.getColumnIndex("checkOutDateMillis")));
						// The cutoff here is recomputed, so it can be slightly later than the one
						// bound into selectionArgs.
						if (checkOutDate.after(now)) {
							Date checkInDate = new Date(
									cursor.getLong(cursor
											.getColumnIndex("checkInDateMillis")));
							long id = cursor.getLong(cursor
									.getColumnIndex("_id"));
							final String confirmationNumber = cursor
									.getString(cursor
											.getColumnIndex("confNum"));
							final String hotelCode = cursor
									.getString(cursor
											.getColumnIndex("propID"));
							String hotelName = cursor
									.getString(cursor
											.getColumnIndex("hotelName"));
							String hotelLocation = cursor
									.getString(cursor
											.getColumnIndex("hotelCityStateZip"));
							String phone = cursor
									.getString(cursor
											.getColumnIndex("hotelPhone"));
							String dates = DateTools.formatReservationDateRange(
									checkInDate, checkOutDate);
							// Add this upcoming stay to the collection
							bc.add(hotelCode, hotelName, hotelLocation, dates,
									id, confirmationNumber, phone);
							// Size grows by one per added stay, so testing for equality stops the
							// loop exactly at the cap.
							if (bc.size() == MAX_STAYS) {
								keepGoing = false;
							}
						}
						cursor.moveToNext();
					}
				}
				if (cursor != null) {
					cursor.close();
				}

				// The collection returned comes from this call, capped at MAX_STAYS.
				bc = UserTools.loadUpcomingStays(activity
						.getContentResolver(), MAX_STAYS);
			}
			return bc;
		}

		/**
		 * Overriding the onPostExecute event to do UI actions after the loading
		 * of Upcoming Stays has completed
		 * 
		 * @param result
		 *            : The loaded collection of upcoming stays
		 */
		@Override
		protected void onPostExecute(UserTools.StayCollection result) {
			// Runs on the UI thread, so views can be touched here.
			loadComplete(result);
		}
	}

	/**
	 * This method handles the logic surrounding the event that's fired when the
	 * "View All Stays" button is clicked
	 */
	protected void viewAllStays() {
		Intent i = new Intent(getActivity(), StaysListActivity.class);
		i.putExtra(StaysListActivity.HIDE_USEFUL_FUNCTIONALITY, true);
		startActivity(i);
	}

	/**
	 * This method inflates the view with all the upcoming stays and does all
	 * the actions that need to be done after the retrieval of all the upcoming
	 * stays.
	 * 
	 * @param result
	 *            : A list of upcoming stays
	 */
	public void loadComplete(UserTools.StayCollection result) {
		LayoutInflater inflater;
		// If no inflater can be obtained, return before touching any views. The loading indicator
		// then stays visible.
		try {
			inflater = getLayoutInflater(null);
		} catch (NullPointerException e) {
			return;
		}

		for (int i = 0; i < result.size(); i++) {
			UserTools.StayInfo info = result.get(i);
			View view = inflater
					.inflate(R.layout.drawer_upcoming_stays_item, null);
			TextView name = (TextView) view.findViewById(R.id.item_name);
			TextView location = (TextView) view.findViewById(R.id.item_location);
			TextView dates = (TextView) view.findViewById(R.id.item_dates);

			name.setText(info.getHotelName());
			location.setText(info.getLocation());
			dates.setText(info.getDates());
			// The confirmation number and hotel code ride on the view's tags, so the click handler
			// reads them from the clicked view.
			view.setTag(R.id.tag_id, String.valueOf(info.getConfNum()));
			view.setTag(R.id.tag_property_id, info.getHotelCode());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					launchReservationDetail((String) v.getTag(R.id.tag_id),
							(String) v.getTag(R.id.tag_property_id));
				}

			});

			mLinearLayout.addView(view);
			// The button becomes visible only when at least one stay is listed.
			mAllStaysButton.setVisibility(View.VISIBLE);
		}

		// With no stays, a single placeholder row shows a centred message and has no click
		// handler.
		if (result.size() == 0) {
			View view = inflater
					.inflate(R.layout.drawer_upcoming_stays_item, null);
			TextView name = (TextView) view.findViewById(R.id.item_name);
			TextView location = (TextView) view.findViewById(R.id.item_location);
			TextView dates = (TextView) view.findViewById(R.id.item_dates);

			name.setVisibility(View.INVISIBLE);
			location.setGravity(Gravity.CENTER);
			dates.setVisibility(View.INVISIBLE);

			location.setText(R.string.drawer_no_upcoming_stays);

			mLinearLayout.addView(view);
		}

		getView().findViewById(R.id.loading).setVisibility(View.GONE);
	}

	/**
	 * This method launches the reservation detail screen
	 * 
	 * @param reservationId
	 *            : The confirmation number of the reservation
	 * @param propertyId
	 *            : The code of the reserved hotel
	 */
	protected void launchReservationDetail(String reservationId,
			String propertyId) {
		Intent i = new Intent(getActivity(), ReservationDetailActivity.class);
		// Despite the key name, this carries the confirmation number, not the row _id.
		i.putExtra("reservation_id", reservationId);
		i.putExtra("property_id", propertyId);
		startActivity(i);
	}

}
