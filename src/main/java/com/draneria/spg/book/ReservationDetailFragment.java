/*
 * Shows one hotel reservation and lets the member cancel it, change it on the web, and view and
 * edit stay preferences. The presenter delivers a reservation to onObjectUpdatedByPresenter, which
 * starts a chain of loaders: property (id 101) leads to updateProperty, then the room (702) to
 * updateRoom, then policies (105) to updatePolicies, and each step redraws part of the screen.
 * Cancelling runs from a bottom sheet through CancelReservationAgent, and mCancelling blocks the
 * other click handlers until it ends. Flags saved across recreation make onResume refresh stays or
 * preferences after the user comes back from a change.
 */
package com.draneria.spg.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.TelephonyTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.mparticle.MParticle;
import com.draneria.shared.model.SPGPolicy;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SPGRoomType;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.LoginController;
import com.draneria.spg.account.agent.CancelledStaysAgent;
import com.draneria.spg.account.model.CancelledStaysResult;
import com.draneria.spg.adapters.CancelStaysBottomSheetAdapter;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.mci.BaseMciBroadcastReceiverFragment;
import com.draneria.spg.mci.MciManager;
import com.draneria.spg.preferences.SPGPrefLocateBookingAgent;
import com.draneria.spg.preferences.SPGPrefPresenter;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.presenters.SPGReservationDetailPresenter;
import com.draneria.spg.property.HotelOverviewActivity;
import com.draneria.spg.search.RateDetailsActivity;
import com.draneria.spg.tools.CalendarTools;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.AccordionItem;

import org.joda.time.DateTime;

/**
 * Acts as the loader host, the reservation presenter's listener, the preferences CTA listener and
 * the clipboard dialog's callback target, and receives mobile check-in broadcasts through its base
 * class.
 */
public class ReservationDetailFragment extends BaseMciBroadcastReceiverFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, UserInfo.LoaderCallbacks,
        SPGReservationDetailPresenter.Callbacks,
        SPGPrefPresenter.OnPreferencesBrandedCTAListener, ClipboardDialogFragment.Callbacks {
    public static final int ACT_REQUEST_MODIFY_BOOKING_RATE = 5;
    /**
     * These keys are shared by the creation arguments and the saved instance state, because
     * onCreateView reads the same keys from whichever bundle applies.
     */
    private static final String ARG_RESERVATION_ID = "arg_reservation_id";
    private static final String ARG_PROPERTY = "arg_property";
    private static final String ARG_JUST_CANCELLED = "arg_just_cancelled";
    private static final String ARG_RESERVATION = "arg_reservation";
    private static final String ARG_RESERVATION_CANCELLATION_REQUESTED = "arg_cancel_requested";
    private static final String ARG_BRANDED_PREFERENCE_CLICKED = "arg_branded_preference_clicked";
    /**
     * The navigation template takes only the encoded address; the geo template takes latitude,
     * longitude and encoded address, in that order.
     */
    private static final String URI_NAVIGATION = "google.navigation:q=%1$s";
    private static final String URI_GEO = "geo:%1$s,%2$s?q=%3$s";

    /**
     * Must differ from the ids 101 (property) and 105 (policies) that onLoadFinished also routes.
     */
    private static final int LOADER_ROOM = 702;
    private static final int ANIMATION_DURATION = 300;
    /**
     * Milliseconds to wait before the cancel confirmation snackbar appears when the screen opens
     * with justCancelled set.
     */
    private static final int CANCEL_SNACKBAR_START_DELAY = 1000;
    // Fragment's parent activity
    private Callbacks mCallbacks;
    // SPGPref
    private AccordionItem mPreferencesAccordion;
    private LinearLayout mPreferencesAnchor;
    private SPGPrefPresenter mPreferencesPresenter;
    /**
     * Holds the preference holder and rate that lookupReservationPreferences sets before handing
     * the engine to mPreferencesPresenter.
     */
    private BookingStateEngine mBookingStateEngine;
    private View mSPGPreferences;
    // Reservation View Holder
    private SPGReservationDetailPresenter.ViewHolder mReservationViewHolder;
    private String mReservationId;
    private UserReservation mReservation;
    private SPGProperty mProperty;
    private UserInfo mUserInfo;
    /**
     * Set through setReservationChangeRequested and consumed once in onResume; it is saved so that
     * it survives recreation.
     */
    private boolean mReservationChangeRequested = false;
    /**
     * Set before the branded preferences page opens, so the next onResume reloads preferences.
     */
    private boolean mBrandedPreferenceClicked = false;
    /**
     * True while a cancel request is in flight; the click and menu handlers check it and do
     * nothing while it is set.
     */
    private boolean mCancelling;
    private View mCoordinatorLayoutView;
    private View mLoadingLayout;
    /**
     * Non-null only while the cancel sheet is showing; its dismiss listener clears it.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Starts from the base class's argument bundle for the property code, then adds the
     * reservation id and the just-cancelled flag that onCreateView reads.
     */
    public static Fragment newInstance(String reservationId, String propertyCode, boolean justCancelled) {
        Fragment f = new ReservationDetailFragment();
        Bundle args = getArgumentBundle(propertyCode, 0);
        args.putString(ARG_RESERVATION_ID, reservationId);
        args.putBoolean(ARG_JUST_CANCELLED, justCancelled);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the add-to-calendar item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = getThemedInflater(inflater);
        Bundle args;
        // On recreation the saved state replaces the arguments. ARG_JUST_CANCELLED is not written
        // by onSaveInstanceState, so the delayed snackbar is not shown again after a restore.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
        }

        mReservationId = args.getString(ARG_RESERVATION_ID);
        mReservationChangeRequested = args.getBoolean(ARG_RESERVATION_CANCELLATION_REQUESTED, false);
        mBrandedPreferenceClicked = args.getBoolean(ARG_BRANDED_PREFERENCE_CLICKED, false);
        // A reservation is found here only in a bundle that holds one, such as the saved state,
        // and it lets the screen be drawn without loading by id.
        mReservation = args.getParcelable(ARG_RESERVATION);

        mProperty = args.getParcelable(ARG_PROPERTY);
        // When a property is already known, its hotel code is passed to fetchProperty.
        if (mProperty != null) {
            fetchProperty(mProperty.getHotelCode());
        }

        // A new engine is made for each view, so preferences must be looked up again before the
        // section can show.
        mBookingStateEngine = new BookingStateEngine();

        // Layout
        View view = inflater.inflate(R.layout.fragment_reservation_details, container, false);
        mReservationViewHolder = new SPGReservationDetailPresenter.ViewHolder((ViewGroup) view);

        // SPG Preferences
        mPreferencesPresenter = new SPGPrefPresenter(getActivity());

        mPreferencesPresenter.setOnPreferencesBrandedCTAListener(this);
        mSPGPreferences = view.findViewById(R.id.spg_preferences);
        mPreferencesAccordion = (AccordionItem) view.findViewById(R.id.reservation_spg_preferences_accordion);
        mPreferencesAnchor = (LinearLayout) view.findViewById(R.id.spgp_hook);
        mCoordinatorLayoutView = view.findViewById(R.id.snackbar_position);
        mLoadingLayout = view.findViewById(R.id.layout_loading);
        // Without a reservation, the presenter is given only the id and reports the loaded object
        // through onObjectUpdatedByPresenter. A NullArgumentException is logged and sent to
        // MParticle rather than thrown.
        if (mReservation == null) {
            try {
                SPGReservationDetailPresenter.present(getActivity(), mReservationViewHolder, this, mReservationId);
            } catch (ExceptionUtils.NullArgumentException e) {
                log.error("SPGReservationDetailPresenter threw an exception", e);
                MParticle.getInstance().logException(e);
            }
        } else {
            SPGReservationDetailPresenter.present(getActivity(), mReservationViewHolder, this, mReservation, true);
        }
        // The user info arrives asynchronously in onLoadComplete; until then mUserInfo is null,
        // and modify, cancel and cancelled-stay refresh do nothing.
        loadMemberAccountInfo();
        // Starts in the non-cancelling state: hides the loading overlay and tells the activity.
        stopCancelling();

        // Show the cancel snackbar if the stay was just cancelled
        if (args.getBoolean(ARG_JUST_CANCELLED, false)) {
            // Waits CANCEL_SNACKBAR_START_DELAY (1000 ms) before showing the snackbar.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCancelConfirmedSnackbar();
                }
            }, CANCEL_SNACKBAR_START_DELAY);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement Callbacks, the cast fails and mCallbacks is left
        // null.
        try {
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            mCallbacks = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a change, the stays list and the cancelled stays are refreshed once; clearing the
        // flag stops the refresh from running on every resume.
        if (mReservationChangeRequested) {
            LoginController.refreshStays(getActivity(), null);
            getCancelledStays();
            mReservationChangeRequested = false;
        }
        // Clearing the flag first means only one lookup runs per return from the branded page.
        if (mBrandedPreferenceClicked) {
            // Refresh preferences after returning from the branded preferences page
            mBrandedPreferenceClicked = false;
            lookupReservationPreferences();
        }

        // Request the check-in status if it hasn't been loaded yet
        if (mReservation!=null && mReservation.getMciStatus() == null) {
            MciManager.getInstance().getMobileCheckinStatus(mReservation.getConfirmationNumber());
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_RESERVATION_ID, mReservationId);
        outState.putBoolean(ARG_RESERVATION_CANCELLATION_REQUESTED, mReservationChangeRequested);
        outState.putBoolean(ARG_BRANDED_PREFERENCE_CLICKED, mBrandedPreferenceClicked);
        outState.putParcelable(ARG_RESERVATION, mReservation);
        outState.putParcelable(ARG_PROPERTY, mProperty);
    }

    /**
     * Needs the user info (for the membership number) and an attached fragment, otherwise nothing
     * runs. When the agent completes, the reservation is presented again by id so the presenter
     * reloads it, and the cancelling state is cleared.
     */
    private void getCancelledStays() {
        if ((mUserInfo != null) && isAdded()) {
            GroundControl.uiAgent(this, new CancelledStaysAgent(getActivity(), null, null, null, mUserInfo.getMembershipNumber()))
                    .uiCallback(new SimpleNetworkAgentListener<CancelledStaysResult, Void>(getActivity()) {
                        @Override
                        public void onCompletion(String agentIdentifier, CancelledStaysResult result) {
                            super.onCompletion(agentIdentifier, result);
                            try {
                                SPGReservationDetailPresenter.present(getActivity(), mReservationViewHolder,
                                        ReservationDetailFragment.this, mReservationId);
                            } catch (ExceptionUtils.NullArgumentException e) {
                                BaseFragment.log.error("SPGReservationDetailPresenter threw an exception", e);
                                MParticle.getInstance().logException(e);
                            }
                            stopCancelling();
                        }
                    })
                    .execute();
        }
    }

    /**
     * Builds only the room loader itself; every other id goes to the base class. An empty room
     * type code is logged as an error, but the query is still built.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            case LOADER_ROOM:
                if (TextUtils.isEmpty(mReservation.getRoomTypeCode())) {
                    log.error("Room type unknown, cannot display room information.");
                }
                Uri uri = DraneriaDBHelper.PropertyDB.RoomType.sContentUri;
                String[] projection = DraneriaDBHelper.PropertyDB.RoomType.LINKED_PROJECTION;
                // Matches one room type by hotel and type code; for example the args {"1234",
                // "KING"} select the row whose foreign hotel code is 1234 and whose type code is
                // KING.
                String selection = "roomType." + DraneriaDBHelper.PropertyDB.RoomType.Columns.FK_HOTEL_CODE + " = ? AND "
                        + DraneriaDBHelper.PropertyDB.RoomType.Columns.TYPE_CODE + " = ?";
                String[] selectionArgs = new String[]{mProperty.getHotelCode(), mReservation.getRoomTypeCode()};
                String sortOrder = null;
                loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
                break;

            default:
                loader = super.onCreateLoader(id, args);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // 101 is started by loadProperty in onObjectUpdatedByPresenter and 105 by updateRoom, so
        // the results arrive in the order property, room, policies.
        switch (loader.getId()) {
            case LOADER_ROOM:
                updateRoom(data);
                break;

            case 101:
                updateProperty(data);
                break;

            case 105:
                updatePolicies(data);
                break;

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Callback when the policies have loaded.
     */
    public void updatePolicies(Cursor data) {
        // Adds every policy row to mProperty. A null cursor skips that step, but the terms section
        // is still redrawn with whatever policies the property already has.
        if (data != null) {
            data.moveToFirst();
            while (!data.isAfterLast()) {
                SPGPolicy policy = new SPGPolicy(data);
                mProperty.addPolicy(policy);
                data.moveToNext();
            }
        }
        SPGReservationDetailPresenter.rePresentTermsAndConditions(getActivity(),
                mReservationViewHolder.getTermsAndConditionsViewHolder(), mReservation, mProperty);
    }

    /**
     * Callback when the room has loaded.
     */
    public void updateRoom(Cursor data) {
        SPGRoomType room = null;

        if (data != null) {
            // Only the first row is used, and the rate details are redrawn only when a row exists.
            if (data.moveToFirst()) {
                room = new SPGRoomType(data);
                mProperty.addRoomType(room);
                SPGReservationDetailPresenter.rePresentRateDetails(getActivity(),
                        mReservationViewHolder.getRateDetailViewHolder(), mReservation, mProperty);
            }
        }
        // The policy loader is started even when no room row was found, keyed by "property_code".
        final Bundle args = new Bundle();
        args.putString("property_code", mProperty.getHotelCode());
        getLoaderManager().initLoader(105, args, this);
    }

    /**
     * Callback when the property has loaded.
     */
    public void updateProperty(Cursor data) {
        // Replaces mProperty with the freshly loaded row and attaches it to the reservation before
        // redrawing.
        if (data != null && data.moveToFirst()) {
            mProperty = new SPGProperty(data);
            if (mReservation != null) {
                mReservation.setProperty(mProperty);
                SPGReservationDetailPresenter.rePresent(getActivity(), mReservationViewHolder, this, mReservation);

                // The room loader starts only when the reservation has a room type code, and the
                // policy loader is started only from updateRoom.
                if (!TextUtils.isEmpty(mReservation.getRoomTypeCode())) {
                    getLoaderManager().initLoader(LOADER_ROOM, null, this);
                }
            }
        }
    }

    @Override
    public void onModifyReservationClick() {
        // Does nothing until the user info has loaded or while a cancellation is in progress.
        if ((mUserInfo == null) || mCancelling) {
            return;
        }
        // Falls back to an empty string, so the clipboard is still written when there is no
        // confirmation number.
        String confNum = "";
        if ((mReservation != null) && !TextUtils.isEmpty(mReservation.getConfirmationNumber())) {
            confNum = mReservation.getConfirmationNumber();
        }

        // The confirmation number goes on the clipboard before the dialog opens, so the user can
        // paste it on the modification page.
        addToClipboard(confNum);

        mUserInfo.getUserAccountToken();
        String base = UrlTools.getModifyReservationBase(getActivity().getApplicationContext());
        // For example, the result looks like
        // "<base>?un_jtt_application_platform=android&propertyID=1234&language=en_US", with the
        // property code taken from the arguments.
        base += "?un_jtt_application_platform=android";

        base += "&propertyID=" + getPropertyCodeFromArguments();
        base += "&language=" + LocalizationTools.getUsableLocale();

        // The dialog receives the built URL and calls back through
        // ClipboardDialogFragment.Callbacks.
        ClipboardDialogFragment.newInstance(this, base).show(getFragmentManager(), "ClipboardDialog");
        MParticleHelper.onModifyReservation(mReservation);
    }

    @Override
    public void onCancelReservationClick() {
        if ((mUserInfo == null) || mCancelling) {  // we should not allow multiple cancellations
            return;
        }

        // The sheet asks for confirmation; the cancel request starts only from its cancel item.
        showBottomSheetDialog();
        MParticleHelper.onCancelReservation(mReservation);
    }

    private void showBottomSheetDialog() {
        // When the reservation is flagged too late to cancel, the sheet shows the alternative
        // text.
        int textId = (mReservation.isTooLateCancelInd()) ?
                R.string.cancel_stay_bottom_sheet_text_too_late :
                R.string.cancel_stay_bottom_sheet_text;
        mBottomSheetDialog = new BottomSheetDialog(getActivity());

        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet, null);

        TextView title = (TextView) sheetView.findViewById(R.id.title);
        title.setText(textId);

        RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both items dismiss the sheet; only the cancel item goes on to send the request.
        recyclerView.setAdapter(new CancelStaysBottomSheetAdapter(getActivity(), new CancelStaysBottomSheetAdapter.ItemListener() {
            @Override
            public void OnCancelClicked() {
                mBottomSheetDialog.dismiss();
                onConfirmCancelReservationClick();
            }

            @Override
            public void OnBackClicked() {
                mBottomSheetDialog.dismiss();
            }
        }));

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        // Clears the field when the sheet is dismissed, whether by an item or by the user.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    private void onConfirmCancelReservationClick() {

        // The confirmation number comes from the original arguments, not from saved state, and the
        // last name from the loaded user info.
        String confNum = getArguments().getString(ARG_RESERVATION_ID);
        String lastName = mUserInfo.getLastName();
        // Enters the cancelling state before the request, so the other handlers are blocked until
        // it ends.
        startCancelling();

        GroundControl.uiAgent(this,
                new CancelReservationAgent(confNum, lastName, getActivity()))
                .uiCallback(new SimpleNetworkAgentListener<CancelReservationAgent.CancelReservationResult, Void>
                        (getActivity()) {
                    @Override
                    public void onCompletion(String agentIdentifier,
                                             CancelReservationAgent.CancelReservationResult result) {

                        // Only a successful result goes through the base listener; a null or
                        // failed result shows the failure snackbar. Either way stopCancelling
                        // runs.
                        if ((result != null) && result.isSuccessful()) {
                            super.onCompletion(agentIdentifier, result);

                            // Update stay status
                            showCancelConfirmedSnackbar();
                            // The local reservation is updated with the cancellation number and
                            // redrawn at once, without waiting for the server refresh.
                            mReservation.setCancelInd(false);
                            mReservation.setCancellationNumber(result.getCancellationNumber());
                            SPGReservationDetailPresenter.rePresent(getActivity(), mReservationViewHolder,
                                    ReservationDetailFragment.this, mReservation);

                            // Passing mRefreshStaysListener chains a cancelled-stays fetch after
                            // the stays refresh, which redraws the screen and clears the
                            // cancelling state again.
                            LoginController.refreshStays(getActivity(), mRefreshStaysListener);
                            LoginController.updateUserInfo(getActivity(), null);
                        } else {
                            showCancelFailedSnackbar();
                        }
                        stopCancelling();
                    }
                })
                .execute();
    }

    private void showCancelConfirmedSnackbar() {
        // Anchored on the snackbar position view; PresenterTools chooses between a snackbar and a
        // dialog.
        PresenterTools.showSnackbarOrDialog(
                getActivity(),
                mCoordinatorLayoutView,
                getString(R.string.all_stays_cancel_stay_snackbar));
    }

    private void showCancelFailedSnackbar() {
        PresenterTools.showSnackbarOrDialog(
                getActivity(),
                mCoordinatorLayoutView,
                getString(R.string.reservation_cancellation_failed_message));
    }

    // Callback when the user reservation has changed, to
    // force a refresh of the reservation information on the next resume
    @Override
    public void setReservationChangeRequested() {
        mReservationChangeRequested = true;
    }

    @SuppressLint("NewApi")
    private void addToClipboard(String text) {
        // The clip's label is "simple text", and the clip replaces the current primary clip.
        final ClipboardManager clipboard = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
    }

    private void loadMemberAccountInfo() {
        // Results arrive through onLoadComplete, which stores them in mUserInfo.
        UserInfo.loadFromDatabase(getActivity(), this);
    }

    @Override
    public void onLoadComplete(UserInfo loadedUserInfo) {
        mUserInfo = loadedUserInfo;
    }

    private void lookupReservationPreferences() {
        log.debug("Looking up reservation preferences...");
        // Fetches the preferences saved for this confirmation number. On success they are written
        // into the reservation's preference holder, given to the engine, and the section fades in
        // and is presented.
        GroundControl.uiAgent(this, new SPGPrefLocateBookingAgent(getActivity(), mReservation.getConfirmationNumber(), false))
                .uiCallback(new SimpleNetworkAgentListener<SPGPrefLocateBookingAgent.SPGPrefLocateBookingResult, Void>(getActivity()) {
                    @Override
                    public void onCompletion(String agentIdentifier, SPGPrefLocateBookingAgent.SPGPrefLocateBookingResult result) {
                        // isAdded guards against a reply that arrives after the fragment has been
                        // detached.
                        if (isAdded() && (result != null) && result.isSuccessful()) {
                            mReservation.getPrefHolder().setMessages(result.getMessages());
                            mReservation.getPrefHolder().setPrefEntities(result.getPrefEntities());
                            mBookingStateEngine.setPrefHolder(mReservation.getPrefHolder());
                            if (mReservation != null) {
                                mBookingStateEngine.setRate(mReservation.getRate());
                            }
                            // Starts fully transparent, becomes visible, then animates to opaque
                            // over ANIMATION_DURATION (300 ms).
                            mSPGPreferences.setAlpha(0.f);
                            mSPGPreferences.setVisibility(View.VISIBLE);
                            mSPGPreferences.animate()
                                    .alpha(1.f)
                                    .setDuration(ANIMATION_DURATION);
                            // Apply color to arrow icon
                            Drawable themeExpandCollapseIcon = DrawableCompat.wrap(getResources()
                                    .getDrawable(R.drawable.ic_arrow_drop_down_white_24dp));
                            // mutate gives this drawable its own state, so the tint does not
                            // change other users of the same resource.
                            themeExpandCollapseIcon = themeExpandCollapseIcon.mutate();
                            // The arrow is tinted with the brand's primary colour only when the
                            // reservation has a property; otherwise it keeps its default colour.
                            if (mReservation.getProperty() != null) {
                                // Set the accordion theme to match the property's brand code
                                BrandTheme brandTheme = BrandThemeFactory.getBrandTheme(mReservation.getBrandCode());
                                DrawableCompat.setTint(themeExpandCollapseIcon,
                                        brandTheme.getBrandPrimaryColor(getActivity()));
                            }
                            mPreferencesAccordion.setExpandCollapseIcon(themeExpandCollapseIcon);
                            try {
                                // The presenter builds the preference rows under
                                // mPreferencesAnchor for the reservation-detail host screen and
                                // the property's brand code; a NullArgumentException is logged and
                                // reported.
                                mPreferencesPresenter.present(
                                        mPreferencesAnchor,
                                        mBookingStateEngine,
                                        SPGPrefPresenter.HostScreen.RESERVATION_DETAIL,
                                        mReservation.getProperty().getBrandCode());
                            } catch (ExceptionUtils.NullArgumentException e) {
                                BaseFragment.log.error("SPGPrefPresenter threw exception: ", e);
                                MParticle.getInstance().logException(e);
                            }
                        }
                    }
                })
                .execute();
    }

    private void launchUrl(String url) {
        // Records the in-app browser visit for this class, then opens the URL with any activity
        // that handles ACTION_VIEW.
        OmnitureAnalyticsHelper.trackInAppBrowser(this.getClass());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onInfoClick() {
        // The hotel overview opens only when the reservation has a property and no cancellation is
        // in progress.
        SPGProperty property = mReservation.getProperty();
        if ((property != null) && !mCancelling) {
            Intent intent = HotelOverviewActivity.createIntentWithConfirmation(getActivity(), null, property.getHotelCode(), property, mReservation.getConfirmationNumber());
            startActivity(intent);
        }
    }

    @Override
    public void onCallClick() {
        SPGProperty property = mReservation.getProperty();
        if ((property != null) && !mCancelling) {
            // Calls the property's phone number; TelephonyTools shows a toast when it cannot.
            TelephonyTools.callPhoneNumberOrToast(getActivity(), property.getPhone());
        }
    }

    @Override
    public void onMapClick() {
        SPGProperty property = mReservation.getProperty();
        if ((property != null) && !mCancelling) {
            // The encoded address feeds both URI forms. Navigation in Google Maps is tried first;
            // when Maps is not installed, a geo URI such as "geo:40.7,-74.0?q=1%20Main%20St" goes
            // to any map app, and a toast appears if none exists.
            String address = Uri.encode(property.getFormattedAddress());
            Uri launchUri = Uri.parse(String.format(URI_NAVIGATION, address));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
            // setPackage limits the intent to Maps, and resolveActivity returns null when Maps is
            // not installed.
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                String latitude = property.getLatitude();
                String longitude = property.getLongitude();
                launchUri = Uri.parse(String.format(URI_GEO, latitude, longitude, address));
                mapIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                try {
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_application_found), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onTermsAndDetailsClick() {
        // Fills the reservation's rate with the property, room type, plan, cancel policy, adult
        // count and stay dates, then passes it as the "rate" extra. Nothing opens when the
        // reservation has no rate.
        if (!mCancelling && mProperty != null) {
            Intent intent = new Intent(getActivity(), RateDetailsActivity.class);
            SPGRate rate = mReservation.getRate();
            if (rate != null) {
                rate.setProperty(mProperty);
                // The room type is found among those updateRoom added to the property; before the
                // room loader finishes, the lookup runs against the property's room types without
                // that row.
                rate.setRoomType(mProperty.findRoomTypeByCode(mReservation.getRoomTypeCode()));
                rate.setRatePlan(mReservation.getRatePlan());
                rate.setCancelPolicy(mReservation.getCancelPolicyDescription());
                rate.setOccupancy(mReservation.getNumberOfAdults());
                // Check-in and check-out millis are turned into DateTime values and formatted as
                // year, month, day for the effective and expiry dates.
                rate.setEffectiveDate(DateTools.formatYYYYMMDD(new DateTime(mReservation.getCheckInDateMillis())));
                rate.setExpireDate(DateTools.formatYYYYMMDD(new DateTime(mReservation.getCheckOutDateMillis())));
                intent.putExtra("rate", (Parcelable) rate);
                startActivity(intent);
            }
        }
    }

    /**
     * Click event for the toolbar menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false while cancelling leaves every menu item unhandled.
        if (mCancelling) {
            return false;   //do not mess with menu while cancelling
        }
        switch (item.getItemId()) {
            // Add to calendar
            case R.id.menu_add_to_calendar:
                // A null intent means no calendar entry could be built; the item is still reported
                // as handled.
                Intent calendarIntent = CalendarTools.addReservationToCalendar(mReservation);
                if (calendarIntent != null) {
                    getActivity().startActivity(calendarIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBrandedCTAClicked() {
        if (!mCancelling) {
            // Set before leaving so the next onResume looks up the preferences again.
            mBrandedPreferenceClicked = true;
            String url = UrlTools.getUsableNetBase(getActivity());
            url += getActivity().getString(R.string.preferences_branded_url);
            // For example, the URL becomes "<net base><branded path>?resConfNum=ABC123" for
            // confirmation ABC123.
            url += "?resConfNum=" + mReservation.getConfirmationNumber();
            launchUrl(url);
        }
    }

    @Override
    public void onObjectUpdatedByPresenter(UserReservation userReservation) {
        // The check-in status is requested here only for the first reservation delivered without a
        // status; onResume requests it on later resumes.
        if (mReservation==null && userReservation!=null && userReservation.getMciStatus() == null) {
            MciManager.getInstance().getMobileCheckinStatus(userReservation.getConfirmationNumber());
        }
        mReservation = userReservation;
        if (mReservation != null) {
            // Loader 101 feeds updateProperty, which starts the room and policy loaders in turn;
            // the preference lookup runs alongside it.
            loadProperty(mReservation.getHotelCode(), 101);
            lookupReservationPreferences();
        }
    }

    /**
     * Shows the loading overlay and tells the parent activity; the activity is told even when the
     * overlay view is missing.
     */
    private void startCancelling() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        mCancelling = true;
        mCallbacks.setCancelling(true);
    }

    /**
     * The reverse of startCancelling. It runs at view creation, after every cancel reply, and
     * after each cancelled-stays refresh.
     */
    private void stopCancelling() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        mCancelling = false;
        mCallbacks.setCancelling(false);
    }

    /** BEGIN LoginController callbacks **/
    LoginController.LoginListener mRefreshStaysListener = new LoginController.LoginListener() {
        @Override
        public void onLoginFinished(int resultCode, String message) {
            getCancelledStays();
        }
    };
    /** END LoginController callbacks **/

    /**
     * Interface for the parent activity.
     */
    public interface Callbacks {
        void setCancelling(boolean isCancelling);
    }

    /**
     * The next three flags tell the base receiver which check-in broadcasts to deliver:
     * reservation updates and key receipts, but not registration status.
     */
    @Override
    public boolean registerForUserReservationUpdates() {
        return true;
    }

    @Override
    public void onMciUserReservationUpdated(UserReservation userReservation) {
        Context context = getActivity();
        if (context != null) {
            // Confirmation numbers are compared ignoring case; only a matching reservation is
            // replaced, and only the keyless section is redrawn.
            if (userReservation.getConfirmationNumber().equalsIgnoreCase(mReservation.getConfirmationNumber())) {
                mReservation = userReservation;
                SPGReservationDetailPresenter.updateKeyless(mReservationViewHolder, mReservation);
            }
        }
    }

    @Override
    public boolean registerForMciKeyReceivedUpdates() {
        return true;
    }

    @Override
    public void onMciKeyReceived(int receivedKeyCount) {
        Context context = getActivity();
        // Redraws the keyless section from the current reservation, and only while the fragment
        // has an activity.
        if (context != null) {
            SPGReservationDetailPresenter.updateKeyless(mReservationViewHolder, mReservation);
        }
    }

    @Override
    public boolean registerForMciRegistrationStatusUpdates() {
        return false;
    }

    @Override
    public void onMciRegistrationStatusUpdate(String status, boolean success) {

    }
}
