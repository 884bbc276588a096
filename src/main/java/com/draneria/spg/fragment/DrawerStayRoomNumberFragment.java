/*
 * Shows one reservation's room number in a themed drawer and lets the user edit it. The
 * reservation is identified by its confirmation number. On creation the fragment either reuses the
 * room number cached in the static fields for the same reservation or starts a CursorLoader on the
 * reservation provider. The first loaded row then fills the view, which switches between a large
 * read-only label and an editable field. The button first switches to editing, and on the next
 * press writes the text back through the content resolver and returns to the label.
 */
package com.draneria.spg.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draneria.spg.R;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;

public class DrawerStayRoomNumberFragment extends PropertyLoadFragment 
	implements LoaderManager.LoaderCallbacks<Cursor> 
{
	/**
	 * Key under which newInstance stores the reservation's confirmation number; the query and the
	 * update both use it as the confNum filter value.
	 */
	private final static String ARG_RESERVATION_ID = "arg_reservation_id";
	private static final int LOADER_STAYS = 701;
	
	private EditText mRoomNumberField;
	private TextView mDescriptivePrompt, mBigRoomNumber;
	private Button mSaveButton;
	/**
	 * Static, so the value outlives this instance and is shared by every instance of the class;
	 * the reservation id below records which reservation the cached text belongs to.
	 */
	private static String mRoomNumber;
	private static String mRoomNumberReservationId;

	public static Fragment newInstance(String propertyCode, String reservationId, int themeResourceId) {
		DrawerStayRoomNumberFragment f = new DrawerStayRoomNumberFragment();
		Bundle args = getArgumentBundle(propertyCode, themeResourceId);
		args.putString(ARG_RESERVATION_ID, reservationId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater themedInflater = getThemedInflater(inflater);
		View fragmentView = themedInflater.inflate(R.layout.drawer_room_number, null);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is only non-null here because onCreateView has already returned the inflated
		// layout.
		View v = getView();
		
		mDescriptivePrompt = (TextView)v.findViewById(R.id.drawer_text);
		mRoomNumberField = (EditText)v.findViewById(R.id.drawer_edittext);
		mBigRoomNumber = (TextView)v.findViewById(R.id.drawer_bigtext);
		
		mSaveButton = (Button)v.findViewById(R.id.drawer_button);
		mSaveButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) 
			{
				onSaveClick();
			}			
		});
		
		// A room number left for this reservation from onSaveInstanceState or an earlier save skips
		// the database query. The field is reopened for editing with that text.
		if ( TextUtils.isEmpty(mRoomNumber)
				|| !TextUtils.equals(mRoomNumberReservationId, getArguments().getString(ARG_RESERVATION_ID)) ){
			loadStay();
		}
		else{
			mRoomNumberField.setText(mRoomNumber);
			enableEditMode(true);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
        // Caching the field text in the statics lets onActivityCreated of the recreated fragment
        // restore it in edit mode without querying again; nothing is written into outState itself.
        mRoomNumber = mRoomNumberField.getText().toString();
        mRoomNumberReservationId = getArguments().getString(ARG_RESERVATION_ID);
        
        super.onSaveInstanceState(outState);
    }
	
	public void loadStay() {
		// initLoader reuses an existing loader with this id, so repeated calls deliver the
		// loader's current cursor instead of starting a second query.
		getLoaderManager().initLoader(LOADER_STAYS, null, this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		Loader<Cursor> loader;
		switch (loaderId) {
		case LOADER_STAYS:
			// Matches only reservations with a positive check-in time and this confirmation
			// number; onSaveClick updates rows with the same selection, so what is shown and what
			// is written stay the same rows.
			loader = new CursorLoader(
					getActivity(),
					UserInfoContentProvider.RESERVATION_CONTENT_URI,
					UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION,
					"checkInDateMillis > 0 AND confNum=?",
					new String[] {
							getArguments().getString(ARG_RESERVATION_ID),
					},
					null
					);
			break;

		default:
			// Other ids are the base class's loaders and are created there.
			loader = super.onCreateLoader(loaderId, args);
			break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,
			final Cursor result) {
		// The base class handles its own loader ids first; only LOADER_STAYS is handled below.
		super.onLoadFinished(loader, result);

		switch (loader.getId()) {
		case LOADER_STAYS:
		{
			// The update runs later, as a message on this thread's looper; by then the cursor may
			// be closed or the view destroyed, which the check inside run guards against.
			Handler h = new Handler();
			h.post(new Runnable() {
				@Override
				public void run() {
					if (result == null || result.isClosed() || getView() == null) return;
					updateProperty(LOADER_STAYS, result);
				}
			});
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// With a null cursor updateProperty does nothing, so the values on screen stay after the
		// reset.
		updateProperty(LOADER_STAYS, null);
	}

	@Override
	protected void onLoaded(Cursor propertyDetails) {
	}
	
	/**
	 * Reads only the first row and refreshes the static cache even when the room number is empty;
	 * a non-empty number shows the large label and hides the prompt, an empty one opens the field
	 * with the prompt. An empty cursor returns before anything changes.
	 */
	public void updateProperty(int token, Cursor cursor) {
		if (cursor != null) {
			cursor.moveToFirst();

			int count = cursor.getCount();
			if (count == 0) return;

			UserInfo.UserReservation userResInfo = getInfoFromCursor(cursor);
			mRoomNumber = userResInfo.getRoomNumber();
			mRoomNumberReservationId = getArguments().getString(ARG_RESERVATION_ID);
			if (!TextUtils.isEmpty(mRoomNumber)){
				mRoomNumberField.setText(mRoomNumber);
				mBigRoomNumber.setText(mRoomNumber);
				mDescriptivePrompt.setVisibility(View.INVISIBLE);
				enableEditMode(false);
			}
			else{
				enableEditMode(true);
				mDescriptivePrompt.setVisibility(View.VISIBLE);
			}
		}
	}	
	
	/**
	 * Each column is looked up by name, so the loader's projection has to include all of them.
	 */
	private UserInfo.UserReservation getInfoFromCursor(Cursor cursor)
	{
		UserInfo.UserReservation res = new UserInfo.UserReservation();
		res.setBeddingType(cursor.getString(cursor
				.getColumnIndex("beddingType")));
		res.setCheckInDateMillis(cursor.getLong(cursor
				.getColumnIndex("checkInDateMillis")));
		res.setCheckOutDateMillis(cursor.getLong(cursor
				.getColumnIndex("checkOutDateMillis")));
		res.setConfNum(cursor.getString(cursor
				.getColumnIndex("confNum")));
		res.setPropertyId(cursor.getString(cursor
				.getColumnIndex("propID")));
		res.setRooms(cursor.getInt(cursor
				.getColumnIndex("rooms")));
		res.setRoomType(cursor.getString(cursor
				.getColumnIndex("roomType")));
		res.setRoomNumber(cursor.getString(cursor
				.getColumnIndex("roomNumber")));
		res.setRoomFeatures(cursor.getString(cursor
				.getColumnIndex("roomFeatures")));

		return res;
	}
	
	private boolean isEditMode()
	{
		// Field visibility is the only record of the mode; enableEditMode always shows exactly one
		// of the field and the large label.
		return (mRoomNumberField.getVisibility() == View.VISIBLE);
	}
	
	private void enableEditMode(boolean editModeEnabled)
	{
		if (editModeEnabled){
			mBigRoomNumber.setVisibility(View.GONE);
			mRoomNumberField.setVisibility(View.VISIBLE);
			mSaveButton.setText(R.string.save);
		}
		else{
			mBigRoomNumber.setVisibility(View.VISIBLE);
			mRoomNumberField.setVisibility(View.GONE);
			mSaveButton.setText(R.string.edit);
		}
	}

	/**
	 * A two-step toggle: in label mode a press only opens the field; in edit mode it writes the
	 * text to every matching reservation row, shows a toast if no row changed, hides the keyboard
	 * and returns to the label. In both cases the static cache is refreshed from the field first.
	 */
	protected void onSaveClick() {
		mRoomNumber = mRoomNumberField.getText().toString();
		if (TextUtils.isEmpty(mRoomNumber)) mRoomNumber = "";
		mRoomNumberReservationId = getArguments().getString(ARG_RESERVATION_ID);
		
		if(isEditMode() == false){
			enableEditMode(true);
		}
		else{
			// persist the room number to the db
		// build where & whereArgs
		Uri uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;
	    String selection = "checkInDateMillis > 0 AND confNum=?";
	    String[] selectionArgs = new String[] {getArguments().getString(ARG_RESERVATION_ID)};
	    ContentValues values = new ContentValues();
		values.put("roomNumber", mRoomNumber);
		
		// The update returns the number of rows it changed; zero (no reservation matched the
		// selection) is reported to the user, but the label is still switched to the new text
		// below.
		int count = getActivity().getContentResolver().update(uri, values, selection, selectionArgs);
		if (count == 0) {
			Toast.makeText(getActivity(), "Unable to update Reservation", Toast.LENGTH_SHORT).show();
		}
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mRoomNumberField.getWindowToken(),0);

			if (isEditMode()){
				mRoomNumberField.setText(mRoomNumber);	
				mBigRoomNumber.setText(mRoomNumber);
				enableEditMode(false);
			}
		}
	}

	/**
	 * These static accessors read and write the cached value shared by all instances, without
	 * checking which reservation it was cached for.
	 */
	public static String getRoomNumber() {
		return mRoomNumber;
	}

	public static void setmRoomNumber(String roomNumber) {
		DrawerStayRoomNumberFragment.mRoomNumber = roomNumber;
	}
}
