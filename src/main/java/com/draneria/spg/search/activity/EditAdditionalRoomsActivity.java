/*
 * Lets the user edit guest names and SPG numbers for every booked room after the first on the
 * booking held by the BookingManager singleton. onCreate seeds a room list when the booking has
 * none and hosts an EditRoomsFragment that supplies the edits and displays validation errors. The
 * save button stays disabled until the fragment reports it is ready or is restored with pending
 * changes. Saving from the button or the unsaved-changes dialog runs submitRooms: the fragment's
 * rooms become GuestFormValidator entries and run through GroundControl with a UI callback. An
 * empty error list copies the guests into booking rooms two onward and finishes; otherwise the
 * errors go back to the fragment. The roomInfoChanged flag, kept across recreation, decides
 * between RESULT_OK and RESULT_CANCELED.
 */
package com.draneria.spg.search.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.RoomList;
import com.draneria.shared.model.RoomRate;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingManager;
import com.draneria.spg.book.agent.BookingAgent;
import com.draneria.spg.book.agent.GuestFormValidator;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ValidationTools;
import com.draneria.spg.search.fragment.EditRoomsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The EditAdditionalRoomsActivity class allows users to modify information about additional rooms (i.e. not the first)
 * being booked on the current reservation
 */
public class EditAdditionalRoomsActivity extends BaseActivity implements View.OnClickListener, EditRoomsFragment.RoomsChangeListener {

    private EditRoomsFragment roomsFragment;
    /**
     * Set to the rooms fragment itself in onCreate, so validation results are shown by the
     * fragment.
     */
    private ValidationTools.ValidationCallback validationDisplay;
    private Button nextButton;
    private GuestFormValidator validator;
    private BookingManager booking;
    private RelativeLayout loadingLayout;
    /**
     * Becomes true only after guests were copied into the booking, and it is restored from
     * "EXTRA_ROOM_INFO_CHANGED" after recreation.
     */
    private boolean roomInfoChanged = false;

    /**
     * Handed to GuestFormValidator in onCreate, and links each of the three validated guest fields
     * to an input view id.
     */
    public static final Map<BookingAgent.GuestField, Integer> fieldIdMap = new HashMap<BookingAgent.GuestField, Integer>();

    static {
        fieldIdMap.put(BookingAgent.GuestField.ROOM_SPG_NUM, R.id.editSPGNumber);
        fieldIdMap.put(BookingAgent.GuestField.ROOM_FIRST_NAME, R.id.editFirstName);
        fieldIdMap.put(BookingAgent.GuestField.ROOM_LAST_NAME, R.id.editLastName);
    }

    /**
     * Does nothing, not even showing the loading view, when the validator or the fragment's room
     * list is missing.
     */
    private void submitRooms() {
        RoomList rooms = getRoomList();
        if ((validator != null) && (rooms != null)) {
            showLoading();
            // Each entry's index is the fragment's 0-based position, and that position maps to
            // booking room index plus one in copyGuestsToBooking.
            List<GuestFormValidator.GuestEntry> entries = new ArrayList<GuestFormValidator.GuestEntry>(rooms.size());
            for (int i = 0; i < rooms.size(); i++) {
                entries.add(new GuestFormValidator.GuestEntry(i, rooms.getGuest(i).getSpgNumber(), rooms.getGuest(i).getLastname(), rooms.getGuest(i).getFirstname()));
            }
            validator.setEntries(entries);
            if (validationDisplay != null) {
                // The display gets onSuccess before the run starts, ahead of any new errors.
                validationDisplay.onSuccess();
            }
            GroundControl.uiAgent(this, validator).uiCallback(new AgentListener<List<ValidationTools.Error>, Boolean>() {
                @Override
                public void onProgress(String fromPath, Boolean inProgress) {
                    // do nothing, the loading animation is managed elsewhere
                }

                @Override
                public void onCompletion(String fromPath, List<ValidationTools.Error> errors) {
                    // An empty list means validation passed, and onValidationPassed hides the
                    // loading view itself. A non-empty list is shown on the form, and null means
                    // no result, which gets a generic error dialog.
                    if ((errors != null) && (errors.isEmpty())) {
                        onValidationPassed();
                        return;
                    }
                    hideLoading();
                    if (errors != null) {
                        if (validationDisplay != null) {
                            validationDisplay.onErrors(errors);
                        }
                    } else {
                        // no result at all, show an error dialog
                        DialogHelper.showErrorDialog(EditAdditionalRoomsActivity.this);
                    }
                }
            }).execute();
        }
    }

    /**
     * Helper method for when validation passes.
     * Copies room info to the booking manager, marks the room info as changed, disables the button
     * and finishes the activity
     */
    private void onValidationPassed() {
        // When the copy fails because the booking, its rooms or its rate is missing, the activity
        // stays open and only the loading view is hidden.
        if (copyGuestsToBooking()) {
            roomInfoChanged = true;
            disableNextButton();
            if (roomsFragment != null) {
                roomsFragment.clearChanges();
            }
            finishWithResult();
        }
        hideLoading();
    }

    /**
     * Helper method to copy the room info from the list at the top of the activity to the booking manager
     *
     * @return a boolean representing whether or not the guest info was copied correctly
     */
    private boolean copyGuestsToBooking() {
        RoomList guests = getRoomList();
        if ((guests == null) || (booking == null) ||
                (booking.getRoomList() == null) || (booking.getRoomRate() == null)) {
            return false;
        }
        // Starts at 1 because booking room 0 is the first room, which is not edited here. Example:
        // with 3 booking rooms and 2 fragment guests, room 1 gets guest 0 and room 2 gets guest 1.
        // Rooms without a matching fragment guest, or with a null entry, keep their current info.
        for (int i = 1; i < booking.getRoomList().size(); i++) {
            // the guest list in the edit fragment is 0-indexed to match rooms booked on the current screen, i.e. 0 would correspond to booking room 2
            if (guests.size() > (i - 1)) {
                RoomList.GuestInfo targetInfo = guests.getGuest(i - 1);
                if (targetInfo != null) {
                    booking.getRoomList().getGuest(i).setGuestInfo(targetInfo.getFirstname(), targetInfo.getLastname(), targetInfo.getSpgNumber());
                }
            }
        }
        // The result is true even when some rooms had no matching guest, since only the null
        // checks above can fail the copy.
        return true;
    }

    private void showLoading() {
        ViewUtils.setVisibility(View.VISIBLE, new View[]{loadingLayout});
    }

    private void hideLoading() {
        ViewUtils.setVisibility(View.GONE, new View[]{loadingLayout});
    }

    /**
     * RESULT_OK only when this screen, or an earlier instance before recreation, saved guest
     * changes and a booking exists.
     */
    private void finishWithResult() {
        if (roomInfoChanged && (booking != null)) {
            returnResult(RESULT_OK, null);
        } else {
            returnResult(RESULT_CANCELED, null);
        }
    }

    public static Intent createIntent(Context ctx) {
        Intent intent = new Intent(ctx, EditAdditionalRoomsActivity.class);
        // With NO_HISTORY the activity is not kept in the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    private void enableNextButton() {
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
    }

    private void disableNextButton() {
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
    }

    private RoomList getRoomList() {
        return (roomsFragment != null) ? roomsFragment.getRooms() : null;
    }

    /**
     * A missing fragment counts as unchanged, so back then finishes directly.
     */
    private boolean isFragmentUnchanged() {
        return ((roomsFragment == null) || (!roomsFragment.hasChanges()));
    }

    private void showUnsavedChangesDialog() {
        // The dialog cannot be cancelled, so the user must choose between saving, which validates
        // and submits, and leaving with the result set by roomInfoChanged.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.book_edit_additional_room_unsaved_dialog_message))
                .setPositiveButton(getString(R.string.book_edit_additional_room_unsaved_dialog_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitRooms();
                    }
                })
                .setNegativeButton(getString(R.string.book_edit_additional_room_unsaved_dialog_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithResult();
                    }
                })
                .setCancelable(false)
                .create().show();

    }

    @Override
    public int getLayoutId() {
        return R.id.fragment_container;
    }

    @Override
    public void onRoomsReady() {
        enableNextButton();
    }

    /**
     * Overridden in order to show unsaved changes dialog if necessary
     */
    @Override
    public void onBackPressed() {
        if (isFragmentUnchanged()) {
            finishWithResult();
        } else {
            showUnsavedChangesDialog();
        }
    }

    @Override
    public void onClick(View view) {
        submitRooms();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the booking layout, and its next button is relabelled as the save action below.
        setContentView(R.layout.activity_book);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        nextButton = (Button) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
            // The button stays disabled until onRoomsReady, or until a restored fragment reports
            // changes.
            nextButton.setEnabled(false);
            nextButton.setText(R.string.book_edit_additional_room_save_button);
        }
        setHomeAsUp(BaseActivity.NavigationType.UP_BUTTON);
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            setToolbarTitle(R.string.book_edit_additional_room_title);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        booking = BookingManager.getInstance();

        if (savedInstanceState == null) {
            // without a room list in the booking manager, start a new one filled with the current guest's information
            RoomList roomList = booking.getRoomList();
            RoomRate roomRate = booking.getRoomRate();
            CustomerInfo customerInfo = booking.getCustomerInfo();
            if (roomList == null) {
                booking.setRoomList(new RoomList());
                if ((roomRate != null) && (customerInfo != null)) {
                    // Each unit of the room rate gets the current customer's name and SPG number.
                    // Example: a rate with 3 units seeds 3 identical guests, and with no rate or
                    // customer info the new list stays empty.
                    for (int i = 0; i < roomRate.getNumberOfUnits(); i++) {
                        booking.getRoomList().addGuest(customerInfo.nameFirst, customerInfo.nameLast, customerInfo.spgNumber);
                    }
                }
            }
            roomsFragment = EditRoomsFragment.newInstance(roomList, customerInfo, roomRate);
            if (roomsFragment != null) {
                validationDisplay = roomsFragment;
                getFragmentManager().beginTransaction().add(R.id.fragment_container, roomsFragment, "edit_additional_fragment").commit();
            }
        } else {
            // After recreation the FragmentManager has already restored the fragment, so it is
            // found by tag instead of being added again.
            roomInfoChanged = savedInstanceState.getBoolean("EXTRA_ROOM_INFO_CHANGED", false);
            roomsFragment = (EditRoomsFragment) getFragmentManager().findFragmentByTag("edit_additional_fragment");
            if (roomsFragment != null) {
                validationDisplay = roomsFragment;
                if (roomsFragment.hasChanges()) {
                    enableNextButton();
                }
            }
        }
        if (booking != null) {
            // Marks the booking step as editing room info; onResume sets it again each time the
            // screen returns.
            booking.setStep(BookingManager.BookingStep.REVIEW_EDIT_ROOMINFO);
        }
        validator = new GuestFormValidator(getApplicationContext(), fieldIdMap);
    }

    @Override
    protected void onPause() {
        if (this.booking != null) {
            // Unregistering here pairs with the register call in onResume, so the booking manager
            // only holds this activity while it is in the foreground.
            booking.unregister(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (booking != null) {
            booking.register(this);
            booking.setStep(BookingManager.BookingStep.REVIEW_EDIT_ROOMINFO);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("EXTRA_ROOM_INFO_CHANGED", roomInfoChanged);
    }
}
