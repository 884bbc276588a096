/*
 * Shows and edits the room number for one reservation, keyed by the confirmation number passed in
 * its arguments. When the activity is created it either shows a number already held on the
 * instance or starts a cursor loader over the local reservation table. Either way it also loads
 * stored account info, and when that arrives non-null it runs a network reservation lookup using
 * the account's last name. A number from the lookup or from the feed column is treated as
 * permanent: the editor and button are hidden, and a lookup result is written back to the
 * database. Otherwise the one button toggles between an Edit state and a Save state that writes
 * the typed number to the matching reservation rows.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;
import com.draneria.spg.book.ReservationLookupAgent;
import com.draneria.spg.property.PropertyLoadFragment;

public class StayRoomNumberFragment extends PropertyLoadFragment implements LoaderManager.LoaderCallbacks<Cursor>, UserInfo.LoaderCallbacks{
    private final static int LOADER_STAYS = 701;
    private static final String ARG_RESERVATION_ID = "arg_reservation_id";
    private UserInfo mUserInfo;
    private String mRoomNumber;
    private EditText mRoomNumberField;
    /**
     * True once the number came from the lookup or the feed column; it keeps editing hidden, makes
     * saveToReservation also write the feed column, and stops onSaveInstanceState from replacing
     * mRoomNumber with the field's text.
     */
    private boolean mRoomNumberIsFromFeed;
    private TextView mBigRoomNumber;
    private TextView mDescriptivePrompt;
    private Button mSaveButton;

    public static Fragment newInstance(String propertyId, String reservationId, int themeResourceId) {
        StayRoomNumberFragment result = new StayRoomNumberFragment();
        // The base bundle carries the property id and theme; the reservation id added here is the
        // confirmation number used by the loader query, the lookup and the database update.
        Bundle args = getArgumentBundle(propertyId, themeResourceId);
        args.putString(ARG_RESERVATION_ID, reservationId);
        result.setArguments(args);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = getThemedInflater(inflater).inflate(R.layout.room_number, null);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        mDescriptivePrompt = (TextView)v.findViewById(R.id.drawer_text);
        mRoomNumberField = (EditText) v.findViewById(R.id.drawer_edittext);
        mBigRoomNumber = (TextView) v.findViewById(R.id.drawer_bigtext);

        mSaveButton = (Button) v.findViewById(R.id.drawer_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onSaveClick();
           }
        });

        // An empty mRoomNumber means nothing is held yet, so the stay is read from the database;
        // otherwise the held value is shown read-only, and a permanent one also hides the prompt
        // and the button.
        if (TextUtils.isEmpty(mRoomNumber)) {
            loadStay();
        } else {
            mBigRoomNumber.setText(mRoomNumber);
            mRoomNumberField.setText(mRoomNumber);
            enableEditMode(false);
            if (mRoomNumberIsFromFeed) {
                mDescriptivePrompt.setVisibility(View.INVISIBLE);
                mSaveButton.setVisibility(View.GONE);
            }
        }

        // Runs whichever branch was taken above; its callback, onLoadComplete, is what starts the
        // network lookup.
        loadMemberAccountInfo();
    }

    private void loadMemberAccountInfo() {
        UserInfo.loadFromDatabase(getActivity(), this);

        logFlurryEvent("Room Number");
    }

    private void lookupReservation() {
        // Without stored account info there is no last name to search with, so no lookup is made
        // and the number comes only from the database or the user.
        if (mUserInfo != null) {
            //The user has an account so use the last name on their account.
            String lastName = mUserInfo.getLastName();
            String confirmationNumber = getArguments().getString(ARG_RESERVATION_ID);

            //borrow the reservation look up agent to grab the room number
            registerNewTether(AgentExecutor.getDefault().runAgent(new ReservationLookupAgent(getActivity(), lastName, confirmationNumber), new AgentListener<SimpleNetworkAgent.SimpleNetworkResult, Void>() {
                @Override
                public void onCompletion(String key, SimpleNetworkAgent.SimpleNetworkResult result) {
                    // Only a successful result is cast to a lookup result, and only its first
                    // reservation is used; the lock number wins over the feed one, so lock "1204"
                    // and feed "1210" gives "1204", and if both are empty nothing changes.
                    if (result != null && result.isSuccessful()) {
                        ReservationLookupAgent.ReservationLookupResult lookupResult = (ReservationLookupAgent.ReservationLookupResult) result;
                        if (lookupResult.getReservations().size() >= 1) {
                            UserReservation resultReservation = (UserReservation) lookupResult.getReservations().get(0);

                            if(resultReservation != null) {
                                if (!TextUtils.isEmpty(resultReservation.getRoomNumberFromLock())) {
                                    setPermanentRoomNumber(resultReservation.getRoomNumberFromLock());
                                } else if (!TextUtils.isEmpty(resultReservation.getRoomNumberFromFeed())) {
                                    setPermanentRoomNumber(resultReservation.getRoomNumberFromFeed());
                                }
                            }
                        }

                    }

                }

                @Override
                public void onProgress(String key, Void progress) {
                }

            }));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This keeps the typed text on the instance so the check in onActivityCreated can reuse
        // it, unless the number came from a lookup or the feed. It is not put into outState.
        if (!mRoomNumberIsFromFeed) {
            mRoomNumber = mRoomNumberField.getText().toString();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Marks the number permanent and shows it only in the big text view, without setting the edit
     * field, then writes it to both the ROOM_NUMBER and ROOM_NUMBER_FROM_FEED columns.
     */
    public void setPermanentRoomNumber(String roomNumber) {
        mRoomNumberIsFromFeed = true;
        mRoomNumber = roomNumber;

        mBigRoomNumber.setText(mRoomNumber);
        mDescriptivePrompt.setVisibility(View.INVISIBLE);
        enableEditMode(false);
        mSaveButton.setVisibility(View.GONE);

        saveToReservation();
    }

    public void loadStay() {
        // Uses the fixed id LOADER_STAYS, so onCreateLoader builds the reservation query and
        // onLoadFinished routes its cursor to updateProperty.
        getLoaderManager().initLoader(LOADER_STAYS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> result;
        switch(id) {
            case LOADER_STAYS:
                Uri  reservationTable = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;
                String[] defaultProjection = DraneriaDBHelper.UserInfoDB.ReservationTable.DEFAULT_PROJECTION;
                // Matches rows with this confirmation number and a check-in time above zero;
                // saveToReservation builds the same clause, so the read and the write hit the same
                // rows.
                String where = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " > 0 AND " + DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + "=?";
                String[] selectionArgs = new String[] { getArguments().getString(ARG_RESERVATION_ID) };
                String orderBy = null;
                result = new CursorLoader(getActivity(), reservationTable, defaultProjection, where, selectionArgs, orderBy);
                break;

            default:
                // Any other loader id is handed to PropertyLoadFragment.
                result = super.onCreateLoader(id, args);
                break;

        }

        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor result) {
        switch (loader.getId()) {
            case LOADER_STAYS:
                // The Handler is created on the thread running this callback, so the view update
                // runs in a later pass of that thread's looper rather than inside onLoadFinished.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateProperty(LOADER_STAYS, result);
                    }
                });
                break;

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null makes updateProperty do nothing, so the views keep whatever they last
        // showed.
        updateProperty(LOADER_STAYS, null);
    }

    public void updateProperty(int token, Cursor cursor) {
        if (cursor != null) {
            // Only the first row is read; with zero matching rows nothing changes and the views
            // keep their state.
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                UserReservation userReservation = new UserReservation(cursor);

                //Prefer the room number from the feed over the one the user entered.
                mRoomNumber = userReservation.getRoomNumberFromFeed();
                if (!TextUtils.isEmpty(mRoomNumber)) {
                    mRoomNumberIsFromFeed = true;
                    mBigRoomNumber.setText(mRoomNumber);
                    mDescriptivePrompt.setVisibility(View.INVISIBLE);
                    enableEditMode(false);
                    mSaveButton.setVisibility(View.GONE);
                } else {
                    // With no feed number, fall back to the number the user saved; unlike the feed
                    // case the button stays visible, labelled Edit.
                    mRoomNumberIsFromFeed = false;
                    mRoomNumber = userReservation.getRoomNumber();
                    if (!TextUtils.isEmpty(mRoomNumber)) {
                        mRoomNumberField.setText(mRoomNumber);
                        mBigRoomNumber.setText(mRoomNumber);
                        mDescriptivePrompt.setVisibility(View.INVISIBLE);
                        enableEditMode(false);
                    } else {
                        //No room number info is available, set up for the user to enter it.
                        enableEditMode(true);
                        mDescriptivePrompt.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadComplete(UserInfo result) {
        // Called once the stored account info is loaded; a null result leaves mUserInfo null and
        // lookupReservation then does nothing.
        mUserInfo = result;
        lookupReservation();
    }

    private boolean isEditMode() {
        // Edit state is not stored separately; it is read from the field's visibility, which only
        // enableEditMode sets.
        return (mRoomNumberField.getVisibility() == View.VISIBLE);
    }

    private void enableEditMode(boolean editModeEnabled) {
        if (editModeEnabled) {
            mBigRoomNumber.setVisibility(View.GONE);
            mRoomNumberField.setVisibility(View.VISIBLE);
            mSaveButton.setText(R.string.save);
        } else {
            mBigRoomNumber.setVisibility(View.VISIBLE);
            mRoomNumberField.setVisibility(View.GONE);
            mSaveButton.setText(R.string.edit);
        }
    }

    protected void onSaveClick() {
        // The field is read on every click; in the read-only state it is hidden but still holds
        // the text last set on it, so the next save starts from that value.
        mRoomNumber = mRoomNumberField.getText().toString();
        if (TextUtils.isEmpty(mRoomNumber)) {
            mRoomNumber = "";
        }

        // In the read-only state a click only opens the editor; in the edit state it saves, hides
        // the keyboard, refreshes both views and returns to read-only.
        if (!isEditMode()) {
            //Let's edit the room number
            enableEditMode(true);
        } else {
            //attempt to save this to the database
            saveToReservation();
            //hide the keyboard
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRoomNumberField.getWindowToken(), 0);

            //refresh our text views and close edit mode
            mRoomNumberField.setText(mRoomNumber);
            mBigRoomNumber.setText(mRoomNumber);
            enableEditMode(false);
        }
    }

    private void saveToReservation() {

        Uri  reservationTable = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;
        String where = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " > 0 AND " + DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + "=?";
        String[] selectionArgs = new String[] { getArguments().getString(ARG_RESERVATION_ID) };

        ContentValues values = new ContentValues();

        // ROOM_NUMBER is written on every call, so an empty entry stores "" and clears a number
        // saved earlier.
        values.put(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.ROOM_NUMBER.toString(), mRoomNumber);

        if (mRoomNumberIsFromFeed) {
            //also store it as the room number from the feed
            values.put(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.ROOM_NUMBER_FROM_FEED.toString(), mRoomNumber);
        }

        // If no row matches, for example when the reservation has no check-in time above zero, a
        // toast reports the failure, but the caller has already changed mRoomNumber and goes on to
        // show it.
        int count = getActivity().getContentResolver().update(reservationTable, values, where, selectionArgs);

        if (count == 0) {
            Toast.makeText(getActivity(), R.string.error_save_room_number, Toast.LENGTH_SHORT).show();
        }
    }

}
