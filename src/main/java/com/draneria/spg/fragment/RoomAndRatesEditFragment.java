/*
 * Edits a hotel search. A calendar activity picks the dates, two pickers hold the room and adult
 * counts, and the apply button either returns the edited search to the caller or opens the room
 * and rates list. State comes from the arguments or, after recreation, from saved state, and
 * getSearchParameters writes the current picker and date values back into the held
 * SearchParameters before each save or hand-off. Mode 0 returns a result and finishes, mode 1
 * starts RoomAndRatesActivity and finishes, and any other mode makes apply do nothing.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.os.Parcelable;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draneria.spg.CalendarActivity;
import com.draneria.spg.R;
import com.draneria.spg.RoomAndRatesActivity;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.view.NumberPicker;

import java.util.Date;

public class RoomAndRatesEditFragment extends BaseFragment {

	private static final int REQUEST_DATES = 1;

	private Button mDatesButton;
	private NumberPicker mRoomCountPicker;
	private NumberPicker mAdultCountPicker;
	private Button mApplyButton;
	private Date mCheckInDate;
	private Date mCheckOutDate;
	private SPGProperty mProperty;

	private int mMode;

	private static final String ARG_HOTEL_CODE = "hotel_code";
	private static final String ARG_SEARCH_PARAMETERS = "search_parameters";
	private static final String ARG_SPG_PROPERTY = "spg_property";
	private static final String ARG_MODE = "mode";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mEvents, mSearchParameters and mPropId are fields inherited from BaseFragment.
		mEvents = "event1,event2,event8,event64,event68";

		View v = inflater.inflate(R.layout.fragment_room_and_rates_edit, null);

		mDatesButton = (Button) v.findViewById(R.id.btn_dates);
		mRoomCountPicker = (NumberPicker) v.findViewById(R.id.room_picker);
		mAdultCountPicker = (NumberPicker) v.findViewById(R.id.adult_picker);
		mApplyButton = (Button) v.findViewById(R.id.btn_apply);

		mApplyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onApplyClicked();

			}
		});

		return v;
	}

	public static Fragment newInstance(String hotelCode,
			SearchParameters params, SPGProperty property, int mode) {
		Bundle extras = new Bundle();
		extras.putParcelable(ARG_SEARCH_PARAMETERS, params);
		extras.putString(ARG_HOTEL_CODE, hotelCode);
		extras.putParcelable(ARG_SPG_PROPERTY, property);
		extras.putInt(ARG_MODE, mode);

		RoomAndRatesEditFragment fragment = new RoomAndRatesEditFragment();

		fragment.setArguments(extras);

		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle extras = null;
		if (savedInstanceState != null) {
			extras = savedInstanceState;
		} else {
			extras = getArguments();
		}

		// The upper limits of 9 rooms and 4 adults are set before the stored counts are applied to
		// the pickers.
		mRoomCountPicker.setMaxValue(9);
		mAdultCountPicker.setMaxValue(4);

		mDatesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onDatesButtonClick();

			}
		});

		// Saved state uses the same keys as the arguments, but its search parameters include any
		// edits made before recreation.
		mSearchParameters = extras.getParcelable(ARG_SEARCH_PARAMETERS);
		mPropId = extras.getString(ARG_HOTEL_CODE);
		mProperty = extras.getParcelable(ARG_SPG_PROPERTY);

		mRoomCountPicker.setValue(mSearchParameters.getNumRoomsTerm());
		mAdultCountPicker.setValue(mSearchParameters.getNumAdultsTerm());

		// Arrival and departure are parsed from their search-string form, and
		// updateDateButtonDisplay then shows the range on the button.
		mCheckInDate = DateTools.parseSearchDate(mSearchParameters
				.getArrivalTerm());
		mCheckOutDate = DateTools.parseSearchDate(mSearchParameters
				.getDepartureTerm());

		updateDateButtonDisplay();

		mMode = extras.getInt(ARG_MODE);

		// mode 1: the apply button opens the room and rates list
		if (mMode == 1) {
			mApplyButton.setText(R.string.edit_view_rates);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DATES:
			// Only a successful calendar result with both times positive replaces the dates;
			// missing extras default to 0 and leave the old dates in place.
			if (resultCode == Activity.RESULT_OK) {
				long checkIn = data.getLongExtra("out_checkin", 0);
				long checkOut = data.getLongExtra("out_checkout", 0);
				if (checkIn > 0 && checkOut > 0) {
					mCheckInDate = new Date(checkIn);
					mCheckOutDate = new Date(checkOut);
					updateDateButtonDisplay();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Hotel code, property and mode are copied unchanged from the arguments, while the search
		// parameters come from getSearchParameters so that picker values and chosen dates survive
		// recreation.
		Bundle src = getArguments();
		outState.putString(ARG_HOTEL_CODE, src.getString(ARG_HOTEL_CODE));
		outState.putParcelable(ARG_SPG_PROPERTY, src.getParcelable(ARG_SPG_PROPERTY));
		outState.putInt(ARG_MODE, src.getInt(ARG_MODE));
		outState.putParcelable(ARG_SEARCH_PARAMETERS, getSearchParameters());
	}

	private void updateDateButtonDisplay() {

		mDatesButton.setText(DateTools.formatReservationDateRange(mCheckInDate,
				mCheckOutDate));
	}

	protected void onDatesButtonClick() {
		startActivityForResult(
				CalendarActivity.getLaunchIntent(getActivity(), mCheckInDate,
						mCheckOutDate), REQUEST_DATES);
		// The calendar slides in from the bottom while this screen holds still.
		getActivity().overridePendingTransition(R.anim.slide_from_bottom,
				R.anim.hold);
	}

	public SearchParameters getSearchParameters() {
		// No copy is made: the held SearchParameters is updated in place and returned, so every
		// caller gets the same object carrying the current rooms, adults and dates.
		SearchParameters newParams = mSearchParameters;
		newParams.setNumRoomsTerm(mRoomCountPicker.getValue());
		newParams.setNumAdultsTerm(mAdultCountPicker.getValue());
		newParams.setArrivalTerm(DateTools.getSearchDate(mCheckInDate));
		newParams.setDepartureTerm(DateTools.getSearchDate(mCheckOutDate));

		return newParams;
	}

	private void onApplyClicked() {

		// mode 0: return the edited search to the caller
		if (mMode == 0) {
			// The result extras reuse the argument keys for hotel code, property and search
			// parameters.
			Intent returnIntent = new Intent();
			returnIntent.putExtra(ARG_HOTEL_CODE, mPropId);
			returnIntent.putExtra(ARG_SPG_PROPERTY, (Parcelable) mProperty);
			returnIntent.putExtra(ARG_SEARCH_PARAMETERS, getSearchParameters());

			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();
		}
		// mode 1: open the room and rates list
		if (mMode == 1) {

			// The list screen takes the hotel code from the property itself rather than from
			// mPropId, and receives the property under the key hotel.
			Intent rrListIntent = new Intent(getActivity(),
					RoomAndRatesActivity.class);
			rrListIntent.putExtra(ARG_SEARCH_PARAMETERS, getSearchParameters());
			rrListIntent.putExtra(ARG_HOTEL_CODE, mProperty.getHotelCode());
			rrListIntent.putExtra("hotel", (Parcelable) mProperty);

			startActivity(rrListIntent);
			getActivity().finish();
		}
	}

}
