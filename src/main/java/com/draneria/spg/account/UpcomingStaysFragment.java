/*
 * Shows the user's upcoming reservations, read from a local content provider, as a list whose rows
 * can open details, start a web-based modification, or cancel the stay. loadUpcomingStays restarts
 * a CursorLoader, and onLoadFinished turns the cursor into UserReservation objects before
 * updateStayList either swaps in a new StaysAdapter or shows the empty layout. Cancelling runs two
 * network agents in sequence: UpcomingStaysAgent fetches the cancel deadline flag, a bottom sheet
 * asks for confirmation, then CancelReservationAgent cancels and a stays refresh ends in
 * mRefreshStaysListener. mReservationChangeRequested is set by the clipboard dialog callback,
 * survives instance-state saves, and triggers one stays refresh on the next onResume.
 */
package com.draneria.spg.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.agent.UpcomingStaysAgent;
import com.draneria.spg.account.model.UpcomingStaysResult;
import com.draneria.spg.adapters.CancelStaysBottomSheetAdapter;
import com.draneria.spg.book.CancelReservationAgent;
import com.draneria.spg.book.ClipboardDialogFragment;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class UpcomingStaysFragment extends BaseFragment implements ContextMenuBaseAdapter.ContextMenuListener, ClipboardDialogFragment.Callbacks, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key under which onSaveInstanceState stores mReservationChangeRequested and
     * onCreateView reads it back.
     */
    private static final String ARG_RESERVATION_MODIFY_REQUESTED = "arg_modify_requested";
    /**
     * Length in milliseconds of the loading-overlay fade run by fadeOutProgress.
     */
    private static final int PROGRESS_FADE_OUT_DURATION = 425;
    /**
     * Loader id that onCreateLoader and onLoadFinished switch on; any other id gets a null loader
     * from onCreateLoader and is ignored by onLoadFinished.
     */
    private static final int LOADER_UPCOMING_STAYS = 2;

    /**
     * Replaced with a new instance on every non-empty load; stays null until the first one, which
     * is why onDestroy checks it.
     */
    private StaysAdapter mStaysAdapter;
    private ListView mStayList;
    private View mEmptyLayout;
    private View mLoadingLayout;
    private Callbacks mCallbacks;
    /**
     * Set only after a cancel succeeds, so mRefreshStaysListener can open that reservation's
     * detail screen once the refresh ends.
     */
    private UserReservation mCancelledReservation;
    /**
     * Pending-refresh flag: set through setReservationChangeRequested, persisted across
     * re-creation, cleared by onResume after it requests a refresh.
     */
    private boolean mReservationChangeRequested;
    /**
     * Holds the bottom sheet only while it is showing; its dismiss listener sets this back to
     * null.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Runs when the post-cancel stays refresh ends; resultCode and errorMessage are ignored, so
     * the detail screen opens with justCancelled true and the progress overlay and cancelling
     * state are cleared regardless of outcome.
     */
    LoginController.LoginListener mRefreshStaysListener = new LoginController.LoginListener() {
        @Override
        public void onLoginFinished(int resultCode, String errorMessage) {
            launchReservationDetail(mCancelledReservation.getConfirmationNumber(), mCancelledReservation.getHotelCode(), true);
            stopCancelling();
        }
    };
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * newInstance just calls it.
     */
    public UpcomingStaysFragment() {
    }

    public static UpcomingStaysFragment newInstance() {
        return new UpcomingStaysFragment();
    }

    /**
     * Must run before any visibility change, since setNoRow, showProgress and fadeOutProgress all
     * use these views.
     */
    private void loadViews(View v) {
        mStayList = (ListView) v.findViewById(R.id.list_stays);
        mEmptyLayout = v.findViewById(R.id.empty_layout);
        mLoadingLayout = v.findViewById(R.id.layout_loading);
    }

    /**
     * restartLoader rather than initLoader discards any previous load with this id, so each call
     * issues a fresh query.
     */
    public void loadUpcomingStays(){
        getLoaderManager().restartLoader(LOADER_UPCOMING_STAYS, null,
                this);
    }

    /**
     * A host activity that does not implement Callbacks leaves mCallbacks null instead of failing
     * here; startCancelling and stopCancelling call it without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            mCallbacks = null;
        }
    }

    /**
     * The saved flag is restored before the view is built, and each view creation starts a new
     * stays query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mReservationChangeRequested = savedInstanceState.getBoolean(ARG_RESERVATION_MODIFY_REQUESTED, false);
        }
        View fragmentView = inflater.inflate(R.layout.fragment_upcoming_stays, container, false);
        loadViews(fragmentView);
        mStayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserReservation reservation = (UserReservation) mStaysAdapter.getItem(position);
                launchReservationDetail(reservation.getConfirmationNumber(), reservation.getHotelCode(), false);
            }
        });
        // Returning true consumes every touch on the loading overlay, so the list beneath cannot
        // be tapped while it is visible.
        mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        loadUpcomingStays();
        logFlurryEvent("Upcoming Stays tile");
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    /**
     * The flag is cleared right after requesting the refresh so it fires once per modify flow, not
     * on every later resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mReservationChangeRequested) {
            LoginController.refreshStays(getActivity(), null);
            mReservationChangeRequested = false;
        }
    }

    /**
     * Drops the adapter's reference to this fragment so row menus no longer call back into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStaysAdapter != null) {
            mStaysAdapter.setContextMenuListener(null);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_RESERVATION_MODIFY_REQUESTED, mReservationChangeRequested);
    }

    /**
     * A null or empty list shows the empty layout; otherwise a new adapter is built. Either way
     * setNoRow hides the loading overlay.
     */
    private void updateStayList(List<UserReservation> stays) {
        if (stays != null && !stays.isEmpty()) {
            setNoRow(false);
            updateStaysAdapter(stays);

        } else {
            setNoRow(true);
        }
    }

    /**
     * Skipped when the fragment has no activity, because the adapter needs a Context; the list is
     * used as passed in.
     */
    private void updateStaysAdapter(List<UserReservation> stays) {
        if (getActivity() != null) {
            mStaysAdapter = new StaysAdapter(getActivity(), stays);
            mStayList.setAdapter(mStaysAdapter);
            mStaysAdapter.setContextMenuListener(this);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views' space in the layout, and the loading overlay is
     * hidden in both cases.
     */
    private void setNoRow(boolean noRow) {
        mStayList.setVisibility(
                noRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(
                noRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from a row's context menu; position indexes the current adapter, and unknown item ids
     * do nothing.
     */
    @Override
    public void onMenuItemClick(int itemId, int position) {
        UserReservation reservation = (UserReservation) mStaysAdapter.getItem(position);
        switch (itemId){
            case R.id.menu_view_details:
                launchReservationDetail(reservation.getConfirmationNumber(), reservation.getHotelCode(), false);
                break;
            case R.id.menu_modify:
                launchModify(reservation);
                break;
            case R.id.menu_cancel:
                cancelStay(reservation);
                break;
            default:
                break;
        }
    }

    /**
     * ClipboardDialogFragment.Callbacks hook; only sets the flag, and onResume acts on it later.
     */
    @Override
    public void setReservationChangeRequested() {
        mReservationChangeRequested = true;
    }

    /**
     * Backs the list with the UserReservation list handed to it, each row showing property name,
     * location, cover image, date range and a context menu.
     */
    private class StaysAdapter extends ContextMenuBaseAdapter {
        private List<UserReservation> mStays;

        public StaysAdapter(Context c, List<UserReservation> stays) {
            super(c);
            mStays = stays;
        }

        @Override
        public int getCount() {
            return mStays.size();
        }

        @Override
        public Object getItem(int position) {
            return mStays.get(position);
        }

        /**
         * The hotel code must be numeric text, since Long.parseLong throws NumberFormatException
         * otherwise; two stays at one hotel get the same id.
         */
        @Override
        public long getItemId(int position) {
            UserReservation reservation = (UserReservation) getItem(position);
            return Long.parseLong(reservation.getHotelCode());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Gets a reused or newly inflated row from BaseFragment whose tag holds a ViewHolder
            // of the given class.
            View v = UpcomingStaysFragment.this.getAdapterConvertView(ViewHolder.class, R.layout.list_item_all_stay, convertView, parent);
            ViewHolder holder = (ViewHolder) v.getTag();

            UserReservation reservation = (UserReservation)getItem(position);
            SPGProperty property = reservation.getProperty();

            holder.mName.setText(property.getName());
            holder.mCityStateCountry.setText(property.getCityStateCountry());
            // The image URL is the configured base plus the property's cover image path, with a
            // placeholder drawable shown while loading.
            String remoteUrl = UrlTools.getImageUrlBase(getActivity())+ property.getCoverImage();
            PresenterTools.setImage(holder.mImage, getActivity(), remoteUrl, R.drawable.loader_550x369_draneria);

            // Check-in and check-out are stored as epoch milliseconds and wrapped in Joda DateTime
            // for the shared formatter.
            String dateRange = DateTools.formatReservationDateRange((new DateTime(reservation.getCheckInDateMillis())),
                    (new DateTime(reservation.getCheckOutDateMillis())),getActivity());
            holder.mDates.setText(dateRange);

            // Enable flags for the three entries of context_menu_upcoming_stays in order: view
            // details is always on, modify and cancel follow the reservation's own indicators.
            boolean[] enabled = {true, reservation.isModifyInd(), reservation.isCancelInd()};

            setupListViewRow(holder.mContextMenuButton, holder.mContextMenuAnchor, v, position, R.menu.context_menu_upcoming_stays, enabled);

            return v;
        }

    }

    /**
     * ReservationDetailActivity receives the confirmation number as reservation_id, the hotel code
     * as property_id, and whether the stay was just cancelled.
     */
    protected void launchReservationDetail(String reservationId, String propertyId, boolean justCancelled) {
        Intent i = new Intent(getActivity(), ReservationDetailActivity.class);
        i.putExtra("reservation_id", reservationId);
        i.putExtra("property_id", propertyId);
        i.putExtra("just_cancelled", justCancelled);

        startActivity(i);
    }

    /**
     * Copies the confirmation number to the clipboard, then builds the modify URL the dialog
     * opens, e.g. base + "?un_jtt_application_platform=android&propertyID=1234&language=en" for
     * hotel code 1234 and locale en; the values are appended without URL encoding.
     */
    private void launchModify(UserReservation reservation) {
        addToClipboard(reservation.getConfirmationNumber());

        String modifyUrl = UrlTools.getModifyReservationBase(getActivity().getApplicationContext());
        modifyUrl += "?un_jtt_application_platform=android";
        modifyUrl += "&" + "propertyID" + "=" + reservation.getHotelCode();
        modifyUrl += "&" + "language" + "=" + LocalizationTools.getUsableLocale();

        ClipboardDialogFragment.newInstance(this, modifyUrl).show(getFragmentManager(), "ClipboardDialog");
    }

    /**
     * Shows the overlay and re-queries this one reservation by confirmation number; only the first
     * returned stay's too-late flag is read, and a failed or empty result only fades the overlay.
     */
    private void cancelStay(final UserReservation reservation){
        showProgress(true);

        // Get the current book/upcoming info for this reservation. This will allow us to determine if the user
        // is beyond the last day to cancel for their reservation
        GroundControl.uiAgent(UpcomingStaysFragment.this, new UpcomingStaysAgent(getActivity(), reservation.getConfirmationNumber(), null))
                .uiCallback(new SimpleNetworkAgentListener<UpcomingStaysResult, Void>(getActivity()) {
                    @Override
                    public void onCompletion(String agentIdentifier, UpcomingStaysResult result) {
                        super.onCompletion(agentIdentifier, result);

                        // Fading runs before the result is checked, so the overlay clears on
                        // success and failure alike.
                        fadeOutProgress();

                        if(result.isSuccessful()) {
                            ArrayList<UserReservation> stays = result.getUpcomingStays();
                            if (stays != null && !stays.isEmpty()) {

                                UserReservation stayToCancel = stays.get(0);
                                boolean isPastLastToCancel = stayToCancel.isTooLateCancelInd();

                                showBottomSheet(reservation, isPastLastToCancel);
                            }
                        }
                    }
                })
                .execute();
    }

    /**
     * Builds a new bottom sheet on each call, choosing the title text by whether the cancel
     * deadline has passed; cancel dismisses it and starts launchCancel, back only dismisses.
     */
    private void showBottomSheet(final UserReservation reservation, boolean isTooLateToCancel) {
        int textId = (isTooLateToCancel ? R.string.cancel_stay_bottom_sheet_text_too_late : R.string.cancel_stay_bottom_sheet_text);

        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(textId);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CancelStaysBottomSheetAdapter(getActivity(), new CancelStaysBottomSheetAdapter.ItemListener() {
            @Override
            public void OnCancelClicked() {
                mBottomSheetDialog.dismiss();
                launchCancel(reservation);
            }

            @Override
            public void OnBackClicked() {
                mBottomSheetDialog.dismiss();
            }
        }));
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        // The listener is attached after show(), and clearing the field here lets a later call
        // build a fresh dialog.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Cancels by confirmation number and the guest's last name. On success the overlay stays up
     * until mRefreshStaysListener runs after the refresh; on failure it is removed at once and a
     * failure message shown.
     */
    private void launchCancel(final UserReservation reservation) {
        startCancelling();

        GroundControl.uiAgent(UpcomingStaysFragment.this, new CancelReservationAgent(reservation.getConfirmationNumber(), reservation.getCustomerInfo().nameLast, getActivity()))
                .uiCallback(new SimpleNetworkAgentListener<CancelReservationAgent.CancelReservationResult, Void>(getActivity()) {
                    @Override
                    public void onCompletion(String agentIdentifier, CancelReservationAgent.CancelReservationResult result) {
                        super.onCompletion(agentIdentifier, result);

                        if (result.isSuccessful()) {
                            showCancelConfirmedSnackbar();
                            // Turns off the local cancel indicator so this in-memory object no
                            // longer offers cancellation before the refreshed data arrives.
                            reservation.setCancelInd(false);
                            mCancelledReservation = reservation;
                            LoginController.refreshStays(getActivity(), mRefreshStaysListener);
                            LoginController.updateUserInfo(getActivity().getApplicationContext(), null);
                        } else {
                            stopCancelling();
                            showCancelFailedSnackbar();
                        }
                    }
                })
                .execute();
    }

    private void showCancelConfirmedSnackbar() {
        PresenterTools.showSnackbarOrDialog(getActivity(), getView(), getString(R.string.all_stays_cancel_stay_snackbar));
    }

    private void showCancelFailedSnackbar() {
        PresenterTools.showSnackbarOrDialog(getActivity(), getView(), getString(R.string.reservation_cancellation_failed_message));
    }

    /**
     * Pairs the overlay with the host's cancelling state; stopCancelling undoes both, and both
     * need mCallbacks set.
     */
    private void startCancelling() {
        showProgress(true);
        mCallbacks.setCancelling(true);
    }

    private void stopCancelling() {
        showProgress(false);
        mCallbacks.setCancelling(false);
    }

    /**
     * Hides with GONE, unlike setNoRow's INVISIBLE; a null overlay, before views exist, is
     * skipped.
     */
    private void showProgress(boolean show) {
        if (mLoadingLayout != null) {
            if (show) {
                mLoadingLayout.setVisibility(View.VISIBLE);
            } else {
                mLoadingLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * After the fade the overlay is set GONE and its alpha reset to 1, so the next
     * showProgress(true) shows it fully opaque rather than invisible at alpha 0.
     */
    private void fadeOutProgress() {
        mLoadingLayout.animate()
                .alpha(0f)
                .setDuration(PROGRESS_FADE_OUT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        mLoadingLayout.setVisibility(View.GONE);
                        mLoadingLayout.setAlpha(1f);
                    }
                });
    }

    /**
     * Interface to mCallbacks on this fragment
     */
    public interface Callbacks {
        void setCancelling(boolean isCancelling);
    }

    /**
     * Replaces the primary clip with plain text under a fixed label.
     */
    private void addToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text",text);
        clipboard.setPrimaryClip(clip);
    }
    /**
     * Selects reservations whose check-out is after DateTools' cutoff time and whose status is not
     * 3, all columns, earliest check-in first. Example: two stays checking in on the 5th and the
     * 2nd are listed 2nd first.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {

        Loader<Cursor> loader = null;
        switch (loaderId){
            case LOADER_UPCOMING_STAYS:
                Uri uri = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;

                String[] projection = new String[]{"*"};
                String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_OUT_MILLIS + " > ? AND " +
                        DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.RESERVATION_STATUS + " <> ?";
                String[] selectionArgs = {String.valueOf(DateTools.getCurrentTimeAsIfItWereGMTYesterday()), String.valueOf(3)};
                String sortOrder =DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " ASC";

                loader = new CursorLoader(getActivity(),
                        uri,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
                return loader;
        }
        return loader;
    }

    /**
     * Cursor reading is deferred with a Handler post to a later pass of the current thread's
     * looper; every row becomes a UserReservation, the cursor is closed, and a null cursor yields
     * an empty list and the empty layout.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor result) {
        switch (loader.getId()) {
            case LOADER_UPCOMING_STAYS:
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<UserReservation> stays = new ArrayList<>();
                        if(result != null){
                            while(result.moveToNext()){
                                stays.add(new UserReservation(result));
                            }
                            result.close();
                        }

                        updateStayList(stays);
                    }
                });
                break;
        }
    }

    /**
     * Treats a reset as no data, so the empty layout is shown.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        updateStayList(null);
    }

    /**
     * Caches row views for reuse; getViews looks each one up by id once and skips a null parent.
     */
    public static class ViewHolder implements BaseFragment.BaseViewHolder{
        public TextView mName;
        public TextView mCityStateCountry;
        public TextView mDates;
        public ImageView mImage;
        public View mContextMenuButton;
        public ImageView mContextMenuAnchor;


        @Override
        public void getViews(ViewGroup v){
            if(v != null) {
                mName = (TextView) v.findViewById(R.id.item_name);
                mCityStateCountry = (TextView) v.findViewById(R.id.item_location);
                mDates = (TextView) v.findViewById(R.id.item_dates);
                mImage = (ImageView) v.findViewById(R.id.item_image);
                mContextMenuButton = v.findViewById(R.id.context_menu_button);
                mContextMenuAnchor = (ImageView) v.findViewById(R.id.context_menu_anchor);
            }
        }
    }
}
