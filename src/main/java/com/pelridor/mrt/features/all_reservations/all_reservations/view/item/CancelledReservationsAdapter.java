/*
 * Shows cancelled reservations as cards in a RecyclerView and reports taps on each card's
 * book-again view. The date formats and the joining word come in through the constructor, while
 * Picasso is injected from the application component. onBindViewHolder fills each card from its
 * CancelledReservationItem, sets spoken descriptions, shows the shadow only on the last row and
 * tags the book-again view with the item and a click source. The adapter's own onClick reads those
 * tags back and passes them to the listener, and notifyCancelledReservationsChanged swaps in a new
 * list and redraws every row.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class CancelledReservationsAdapter extends
        RecyclerView.Adapter<AllReservationsBaseViewHolder> implements View.OnClickListener {

    private static final String TAG = CancelledReservationsAdapter.class.getSimpleName();

    /**
     * Filled by the inject call in the constructor rather than from a constructor argument.
     */
    @Inject
    Picasso mPicasso;

    private List<AllReservationsBaseItem> mCancelledReservationsItems;

    private ReservationItemClickListener mOnReservationItemClickListener;

    private SimpleDateFormat mCancelledReservationsDateFormat;

    private SimpleDateFormat mDayNumberDateFormat;

    /**
     * Word spoken between the two dates in the date-range content description built in
     * onBindViewHolder.
     */
    private String mToString;

    // ********************************************************************************************
    // Creation
    // ********************************************************************************************

    public CancelledReservationsAdapter(
            Context context,
            List<AllReservationsBaseItem> reservations,
            ReservationItemClickListener onClickListener,
            SimpleDateFormat cancelledReservationsDateFormat,
            SimpleDateFormat dayNumberDateFormat,
            String toString
    ) {

        // Inject dependencies.
        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);

        // The list is stored as given, without copying, so caller and adapter share it; it may be
        // null, which getItemCount treats as empty.
        mCancelledReservationsItems = reservations;
        mOnReservationItemClickListener = onClickListener;
        mCancelledReservationsDateFormat = cancelledReservationsDateFormat;
        mDayNumberDateFormat = dayNumberDateFormat;
        mToString = toString;
    }

    // ********************************************************************************************
    // RecyclerView.Adapter Implementation
    // ********************************************************************************************

    @Override
    public AllReservationsBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than the cancelled one, since the switch handles only
        // that case.
        AllReservationsBaseViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case AllReservationsBaseItem.ALL_RESERVATIONS_ITEM_TYPE_CANCELLED:
                View view = inflater.inflate(R.layout.cancelled_reservations_card, parent, false);
                viewHolder = new CancelledReservationsViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AllReservationsBaseViewHolder holder, int position) {

        // Guards against the null holder that onCreateViewHolder returns for unhandled view types.
        if (holder != null) {

            AllReservationsBaseItem baseItem = mCancelledReservationsItems.get(position);

            // The holder's type is checked, but the item cast below assumes every entry is a
            // CancelledReservationItem; any other subclass throws ClassCastException.
            if (baseItem != null && holder instanceof CancelledReservationsViewHolder) {

                CancelledReservationsViewHolder cancelledReservationsViewHolder = (CancelledReservationsViewHolder) holder;
                CancelledReservationItem cancelledReservationItem = (CancelledReservationItem) baseItem;


                if (cancelledReservationItem != null) {
                    // When either date is null, this bind sets no dates text or description at
                    // all.
                    if (cancelledReservationItem.mStartDate != null && cancelledReservationItem.mEndDate != null) {
                        String startDate;
                        String endDate;

                        // In German, the start uses the day-number form only when both dates fall
                        // in the same month, and the end always uses the full form.
                        // Elsewhere the start is always full and the end uses the day-number form
                        // only when both dates fall in the same month.
                        if (AppUtils.isGermanLocale()) {
                            if (DateUtil.isSameMonth(cancelledReservationItem.mStartDate, cancelledReservationItem.mEndDate)) {
                                startDate = mDayNumberDateFormat.format(cancelledReservationItem.mStartDate);
                            } else {
                                startDate = mCancelledReservationsDateFormat.format(cancelledReservationItem.mStartDate);
                            }
                            endDate = mCancelledReservationsDateFormat.format(cancelledReservationItem.mEndDate);
                        } else {
                            startDate = mCancelledReservationsDateFormat.format(cancelledReservationItem.mStartDate);
                            if (DateUtil.isSameMonth(cancelledReservationItem.mStartDate, cancelledReservationItem.mEndDate)) {
                                endDate = mDayNumberDateFormat.format(cancelledReservationItem.mEndDate);
                            } else {
                                endDate = mCancelledReservationsDateFormat.format(cancelledReservationItem.mEndDate);
                            }
                        }

                        // Example: outside German, start and end in the same month give start in
                        // the full form S and end in the day-number form D, shown as "S - D" and
                        // spoken as S, mToString, D.
                        cancelledReservationsViewHolder.reservationDatesTextView.setText(startDate + " - " + endDate);
                        cancelledReservationsViewHolder.reservationDatesTextView.setContentDescription(startDate + " " + mToString + " " + endDate);
                    }

                    cancelledReservationsViewHolder.propertyNameTextView.setText(cancelledReservationItem.mPropertyName);
                    cancelledReservationsViewHolder.confirmationNumberTextView.setText(cancelledReservationItem.mConfirmationNumber);
                    cancelledReservationsViewHolder.cancellationNumberTextView.setText(cancelledReservationItem.mCancellationNumber);
                    cancelledReservationsViewHolder.reservationView.setContentDescription(cancelledReservationItem.mPropertyName);
                    cancelledReservationsViewHolder.reservationView.setContentDescription(cancelledReservationItem.mPropertyName);
                    // isNotEmpty skips both null and empty numbers, so no description is set for
                    // them.
                    if (StringUtils.isNotEmpty(cancelledReservationItem.mConfirmationNumber)) {
                        // replace("", " ") puts a space before every character and after the last,
                        // so "123" becomes " 1 2 3 " and a screen reader reads the digits one at a
                        // time.
                        cancelledReservationsViewHolder.confirmationNumberTextView
                                .setContentDescription(cancelledReservationItem.mConfirmationNumber.replace("", " "));
                    }
                    if (StringUtils.isNotEmpty(cancelledReservationItem.mCancellationNumber)) {
                        cancelledReservationsViewHolder.cancellationNumberTextView
                                .setContentDescription(cancelledReservationItem.mCancellationNumber.replace("", " "));
                    }
                }
                // The last row gets the shadow and no divider, every other row the reverse; both
                // are set every time because holders are reused across positions.
                if (position == (getItemCount() - 1)) {
                    cancelledReservationsViewHolder.reservationsCancellationListDividerView.setVisibility(View.GONE);
                    cancelledReservationsViewHolder.reservationsCancellationListShadowView.setVisibility(View.VISIBLE);
                } else {
                    cancelledReservationsViewHolder.reservationsCancellationListDividerView.setVisibility(View.VISIBLE);
                    cancelledReservationsViewHolder.reservationsCancellationListShadowView.setVisibility(View.GONE);
                }
                // The item and click source travel on the view's tags, so the single shared
                // onClick can tell which row was tapped without a listener per holder.
                cancelledReservationsViewHolder.bookAgainView.setTag(R.id.key_item, cancelledReservationItem);
                cancelledReservationsViewHolder.bookAgainView.setTag(R.id.key_item_click_type, ReservationItemClickListener.ReservationClickSource.ALL_RESERVATIONS_YOUR_RESERVATION);
                cancelledReservationsViewHolder.bookAgainView.setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The type comes from the item itself; a CancelledReservationItem yields the cancelled
        // constant that onCreateViewHolder handles.
        return mCancelledReservationsItems.get(position).getItemType();
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows, so getItemViewType and onBindViewHolder are not called
        // for it.
        return mCancelledReservationsItems == null ? 0 : mCancelledReservationsItems.size();
    }

    // ********************************************************************************************
    // OnClickListener Implementation (for the book again button clicks)
    // ********************************************************************************************

    @Override
    public void onClick(View v) {

        // Both tags are read back and type-checked; a view missing either tag, or a null listener,
        // makes the click do nothing.
        CancelledReservationItem cancelledReservationItem = null;
        Object reservation = v.getTag(R.id.key_item);
        if (reservation instanceof CancelledReservationItem) {
            cancelledReservationItem = (CancelledReservationItem) reservation;
        }

        ReservationItemClickListener.ReservationClickSource reservationClickSource = null;
        Object itemClickType = v.getTag(R.id.key_item_click_type);
        if (itemClickType instanceof ReservationItemClickListener.ReservationClickSource) {
            reservationClickSource = (ReservationItemClickListener.ReservationClickSource) itemClickType;
        }

        if (cancelledReservationItem != null && reservationClickSource != null && mOnReservationItemClickListener != null) {
            mOnReservationItemClickListener.onReservationItemClick(cancelledReservationItem, reservationClickSource);
        }
    }

    public void notifyCancelledReservationsChanged(List<AllReservationsBaseItem> cancelledItems) {
        // Replaces the list reference and redraws every row, with no per-item change detection.
        mCancelledReservationsItems = cancelledItems;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the caller; receives the tapped item and the source the tap came from.
     */
    public interface ReservationItemClickListener {

        /**
         * Has a single value, which this adapter attaches to every book-again view.
         */
        enum ReservationClickSource {
            ALL_RESERVATIONS_YOUR_RESERVATION,
        }

        void onReservationItemClick(AllReservationsBaseItem item, ReservationClickSource source);
    }
}
