/*
 * Collects guest details for each booked room and allows the move to the next booking step only
 * when those details pass. The Next button calls validateGuestForms, which reads the room list and
 * guest form views from RoomInfoFragment and hands them to validateGuests. That method first
 * requires a first and last name for every room. It then marks each guest as valid through a
 * checked checkbox, through having no SPG number, or through an asynchronous
 * ValidateMembershipAgent result. Verification state lives in the static guestValid and nameFields
 * arrays, indexed by room, where null means not yet known. Once no entry is null,
 * advanceToNextStep stores the room list in the BookingStateEngine and starts the activity the
 * engine returns.
 */
package com.draneria.spg.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torlator.util.NetworkUtils;
import com.micromobs.android.floatlabel.FloatLabelEditText;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.RoomList;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.book.BookingStateEngine;
import com.draneria.spg.book.BookingStep;
import com.draneria.spg.dialogs.ViewUtils;
import com.draneria.spg.util.ErrorDialogFragment;

import java.util.ArrayList;

/**
 * Supplies RoomInfoFragment with room and customer data from the BookingStateEngine, and handles
 * the fragment's request to edit a room's user info.
 */
public class RoomInfoActivity extends BaseActivity implements RoomInfoFragment.EditUserInfoHandler, RoomInfoFragment.BookingInfoHandler
{
    RelativeLayout loadingLayout;
    private RoomInfoFragment roomInfoFragment;
    private BookingStateEngine bookingEngine;
    /**
     * Lets only one verification error message appear per validation pass. validateGuests resets
     * it, and a failed verification sets it once it has shown a message.
     */
    boolean errorShown = false;
    /**
     * Holds one name field per room, filled by validateGuests, so that checkGuestsValid can put an
     * exclamation icon on the guest whose state is false or still null.
     */
    private static FloatLabelEditText[] nameFields;
    /**
     * Holds per-room verification state: null means not yet known, true means verified or exempt,
     * and false means rejected by the membership service. It is static so the static check methods
     * can read it, and it is replaced with a new array on every validation pass.
     */
    static Boolean[] guestValid;

    /**
     * Stores the engine under "stateEngine", the same key that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static Intent createIntent(final Context context, final BookingStateEngine stateEngine)
    {
        final Intent intent = new Intent(context, RoomInfoActivity.class);
        intent.putExtra("stateEngine", stateEngine);
        return intent;
    }

    @Override
    public int getContentRootId()
    {
        return R.id.fragment_container;
    }

    /**
     * Returns the ids of the name fields whose value is empty. For example, first name "Ana" with
     * an empty last name gives [editLastName], and an empty list means both names are present.
     */
    private ArrayList<Integer> getMissingNameFieldIds(final RoomList.GuestInfo info)
    {
        final ArrayList<Integer> fieldIds = new ArrayList<>();

        if( TextUtils.isEmpty(info.getFirstname()) )
        {
            fieldIds.add(R.id.editFirstName);
        }
        if( TextUtils.isEmpty(info.getLastname()) )
        {
            fieldIds.add(R.id.editLastName);
        }

        return fieldIds;
    }

    /**
     * Lists every field whose error icon validateGuests resets. The SPG number field is never
     * reported missing, so its icon is always cleared.
     */
    private ArrayList<Integer> getNameFieldIds()
    {
        final ArrayList<Integer> idList = new ArrayList<>();
        idList.add(R.id.editFirstName);
        idList.add(R.id.editLastName);
        idList.add(R.id.editSPGNumber);
        return idList;
    }

    /**
     * Returns true when no room is still pending. An empty array also returns true.
     */
    static boolean isVerificationDone()
    {
        for( Boolean boo : guestValid )
        {
            if( null == boo )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats both null and false as invalid. It sets or clears the exclamation icon on each room's
     * name field as a side effect, so calling it while requests are pending flags those guests.
     */
    static boolean checkGuestsValid()
    {
        boolean validUsername = true;
        for( int i = 0; i < guestValid.length; i++ )
        {
            final Boolean guest = guestValid[i];
            if( null == guest || !guest )
            {
                validUsername = false;
                nameFields[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclamation, 0);
            }
            else
            {
                nameFields[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return validUsername;
    }

    /**
     * Runs the two phases of validation. A local check that every room has both names comes first,
     * and membership verification runs only if that check passes. guestForms is read by room
     * index, so it needs at least rl.size() entries.
     */
    private void validateGuests(final RoomList rl, final ArrayList<GuestFormView> guestForms)
    {
        nameFields = new FloatLabelEditText[rl.size()];
        guestValid = new Boolean[rl.size()];
        errorShown = false;
        boolean isFormValid = true;
        for( int forms = 0; forms < rl.size(); forms++ )
        {
            final RoomList.GuestInfo gi = rl.getGuest(forms);
            final GuestFormView guestForm = guestForms.get(forms);
            nameFields[forms] = guestForm.nameField;
            boolean isRoomFormValid = true;

            final ArrayList<Integer> idList = getNameFieldIds();

            final ArrayList<Integer> missingInfoIdList = getMissingNameFieldIds(gi);

            if( missingInfoIdList.size() != 0 )
            {
                isRoomFormValid = false;
            }

            // Redraws the icons for all three fields, so fields fixed since the last press lose
            // their exclamation mark.
            for( final Integer integer : idList )
            {
                final View view = guestForm.getField(integer);
                if( view instanceof EditText )
                {
                    EditText et = (EditText) view;

                    int res = 0;
                    if( missingInfoIdList.contains(integer) )
                    {
                        res = R.drawable.ic_exclamation;

                    }
                    et.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                }
            }

            if( !isRoomFormValid )
            {
                isFormValid = false;
            }
        }
        if( isFormValid )
        {
            loadingLayout.setVisibility(View.VISIBLE);
            for( int i = 0; i < rl.size(); i++ )
            {
                final GuestFormView guestForm = guestForms.get(i);
                // A checked checkbox marks a guest as valid without a membership request.
                // Unchecked guests stay null for now.
                if( guestForm.checkBox.isChecked() )
                {
                    guestValid[i] = true;
                }
            }
            // This branch is taken when every guest was settled by checkboxes, so no request is
            // needed.
            if( isVerificationDone() )
            {
                loadingLayout.setVisibility(View.GONE);
                if( RoomInfoActivity.checkGuestsValid() )
                {
                    advanceToNextStep();
                }
                else
                {
                    showErrorDialog(getString(R.string.error_wrong_last_name));
                }
            }
            else if( checkNetworkAvailable() )
            {
                // Requests go out only for rooms still null. A guest without an SPG number is set
                // to true synchronously inside verifyGuestName.
                for( int i = 0; i < rl.size(); i++ )
                {
                    final RoomList.GuestInfo gi = rl.getGuest(i);
                    String lastName = gi.getLastname();
                    String spgNumber = gi.getSpgNumber();
                    if( null == guestValid[i] )
                    {
                        verifyGuestName(spgNumber, lastName, i);
                    }
                }

                // Any guest still awaiting a response counts as invalid here. For example, with
                // two rooms where room 0 is checked and room 1 has an SPG number, the state is
                // [true, null], so this returns false and flags room 1. The loading layout then
                // stays visible until the callback settles room 1.
                if( RoomInfoActivity.checkGuestsValid() )
                {
                    loadingLayout.setVisibility(View.GONE);
                    advanceToNextStep();
                }
            }
            else
            {
                // Offline: checkNetworkAvailable has already shown its dialog, so only the loading
                // layout is hidden.
                loadingLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Shown when any room lacks a first or last name. Verification is skipped entirely in
            // that case.
            showErrorDialog(getString(R.string.book_incomplete_info_message));
        }
    }

    /**
     * Shows its own error dialog when offline, so callers only need to react to false.
     */
    private boolean checkNetworkAvailable()
    {
        // Without a connection the guest names cannot be verified
        if( !NetworkUtils.isNetworkAvailable(this) )
        {
            ErrorDialogFragment edf = ErrorDialogFragment.newInstance(getString(R.string.error_internet_connection), getString(R.string.error_internet_connection_missing));
            edf.show(getFragmentManager(), "error");
            return false;
        }
        return true;
    }

    /**
     * Every validation message shares the incomplete-personal-info title and a single OK button.
     */
    private void showErrorDialog(String errorMessage)
    {
        final String alertTitle = getString(R.string.book_incomplete_personal_info_title);
        ErrorDialogFragment edf = ErrorDialogFragment.newInstance(R.string.ok, alertTitle, errorMessage);
        edf.show(getFragmentManager(), "error");
    }

    /**
     * Settles guestValid[index], either asynchronously through the membership agent or immediately
     * when there is no SPG number. The callback re-runs the completion check, so whichever
     * response arrives last decides whether to advance.
     */
    private void verifyGuestName(final String spgNumber, final String lastName, final int index)
    {
        if( !TextUtils.isEmpty(spgNumber) )
        {
            // Only a guest with an SPG number needs to be verified
            final ValidateMembershipAgent guestRequest = new ValidateMembershipAgent(spgNumber, lastName, this);
            GroundControl.uiAgent(RoomInfoActivity.this, guestRequest).uiCallback(new ServiceCallback<ValidateMembershipAgent.ValidateMembershipResult, Void>(RoomInfoActivity.this)
            {
                @Override
                public void onResult(final String key, final ValidateMembershipAgent.ValidateMembershipResult result)
                {
                    super.onResult(key, result);
                    // A successful call stores the service's membership verdict. Advancing or the
                    // wrong-last-name dialog happens only after the last pending room is settled.
                    if( null != result && result.isSuccessful() )
                    {
                        guestValid[index] = result.isMembershipValid();
                        if( isVerificationDone() )
                        {
                            loadingLayout.setVisibility(View.GONE);
                            if( RoomInfoActivity.checkGuestsValid() )
                            {
                                advanceToNextStep();
                            }
                            else
                            {
                                showErrorDialog(getString(R.string.error_wrong_last_name));
                            }
                        }
                    }
                    else
                    {
                        // On failure, guestValid[index] stays null, so the pass can never
                        // complete. The user has to press Next again, which starts a fresh pass.
                        final String errorMessage = null != result ? result.getTranslatedErrorMessage() : null;
                        loadingLayout.setVisibility(View.GONE);
                        // Several rooms may fail in the same pass, but only the first failure with
                        // a non-empty translated message is shown.
                        if( !errorShown )
                        {
                            if( !TextUtils.isEmpty(errorMessage) )
                            {
                                ViewUtils.showError(RoomInfoActivity.this, findContentView(), errorMessage);
                                errorShown = true;
                            }
                        }
                    }
                }
            }).execute();
        }
        else
        {
            // No SPG number means there is nothing to verify
            guestValid[index] = true;
        }
    }

    /**
     * Copies the fragment's edited room list into the engine before asking the engine for the next
     * step's intent. Without the fragment, nothing happens.
     */
    final void advanceToNextStep()
    {
        if( null != roomInfoFragment )
        {
            bookingEngine.setRoomList(roomInfoFragment.getRoomList());
            startActivity(bookingEngine.advanceStep(this));
        }
    }

    /**
     * Assumes roomInfoFragment has been set by onCreate.
     */
    final void validateGuestForms()
    {
        final RoomList roomList = roomInfoFragment.getRoomList();
        final ArrayList<GuestFormView> guestForms = roomInfoFragment.getGuestForms();

        validateGuests(roomList, guestForms);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

        setupNavigation(ActionBarMode.UP_BUTTON);

        final Button b = (Button) findViewById(R.id.next);
        b.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                validateGuestForms();
            }
        });

        if( savedInstanceState == null )
        {
            // On first launch, the engine comes from the intent and a new fragment is built from
            // its room list, customer info and rate.
            bookingEngine = getIntent().getParcelableExtra("stateEngine");
            roomInfoFragment = RoomInfoFragment.newInstance(bookingEngine.getRoomList(), bookingEngine.getCustomerInfo(), bookingEngine.getRate());
            if( roomInfoFragment != null )
            {
                getFragmentManager().beginTransaction().add(R.id.fragment_container, roomInfoFragment, "room_info_fragment").commit();
            }
        }
        else
        {
            // After recreation, the engine comes from saved state and the existing fragment is
            // found again by its tag.
            bookingEngine = savedInstanceState.getParcelable("stateEngine");
            roomInfoFragment = (RoomInfoFragment) getFragmentManager().findFragmentByTag("room_info_fragment");
        }

        // Marks this screen as the ROOMS step each time the activity is created.
        bookingEngine.setStep(BookingStep.ROOMS);
        final ActionBar actionBar = getSupportActionBar();
        if( null != actionBar )
        {
            actionBar.setTitle(bookingEngine.getFullTitle(this));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Adds no items but still returns true, so the options menu is enabled.
        return true;
    }

    @Override
    public void onPause()
    {
        // Paired with resumeAlarms in onResume, so the engine's alarm receiver is registered only
        // while this screen is in the foreground.
        bookingEngine.unregisterAlarmReceiver(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        bookingEngine.resumeAlarms(this);
        // Sets the step again so the engine is back on ROOMS when the user returns from another
        // booking screen.
        bookingEngine.setStep(BookingStep.ROOMS);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the engine under the same key that onCreate restores it from.
        outState.putParcelable("stateEngine", bookingEngine);
    }

    @Override
    public RoomList getRoomInfo()
    {
        return bookingEngine.getRoomList();
    }

    @Override
    public CustomerInfo getUserInfo()
    {
        return bookingEngine.getCustomerInfo();
    }

    @Override
    public void onEditUserForRoom()
    {
        // FLAG_ACTIVITY_NO_HISTORY keeps the edit screen out of the back stack once the user
        // leaves it.
        final Intent intent = bookingEngine.editRoomUserInfo(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
}
