/*
 * Displays a mixed list of header, info, row and reservation entries in a RecyclerView and passes
 * clicks on row and reservation entries to a listener. Callers hand the list to updateAdapterData.
 * getItemViewType then takes each entry's getItemType value, onCreateViewHolder inflates the
 * matching layout and holder for it, and onBindViewHolder fills that holder from the entry. Row
 * and reservation views carry their entry as a view tag under R.id.key_item, and onClick reads it
 * back and forwards it. The Context captured while creating holders is used later for resources
 * during binding.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.util.PipeFormat;
import com.draneria.spg.R;

import java.util.List;

public class MobileKeyDiagnosticMenuAdapter extends RecyclerView.Adapter<MobileKeyDiagnosticMenuBaseViewHolder> implements View.OnClickListener {
    /**
     * Set from the parent in onCreateViewHolder. RecyclerView creates a holder before binding it,
     * so this is available whenever onBindViewHolder reads resources and strings.
     */
    private Context mContext;
    /**
     * May be null, in which case onClick drops the click.
     */
    private OnMobileKeyDiagnosticMenuItemClickListener mOnInStayReservationItemClickListener;
	/**
	 * Null until updateAdapterData is called; until then the adapter reports zero items.
	 */
	private List<MobileKeyDiagnosticMenuItem> mMobileKeyDiagnosticMenuBaseItemList;

	public MobileKeyDiagnosticMenuAdapter( OnMobileKeyDiagnosticMenuItemClickListener listener) {
        mOnInStayReservationItemClickListener = listener;
	}

	@Override
	public MobileKeyDiagnosticMenuBaseViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from( parent.getContext());
        View view;
        MobileKeyDiagnosticMenuBaseViewHolder viewHolder = null;
        switch (viewType) {
            case MobileKeyDiagnosticMenuItem.TYPE_HEADER:
                view = inflater.inflate( R.layout.mobile_key_diagnostic_menu_list_item_header, parent, false);
                viewHolder = new MobileKeyDiagnosticMenuHeaderItemViewHolder( view);
                break;

            case MobileKeyDiagnosticMenuItem.TYPE_INFO:
                view = inflater.inflate( R.layout.mobile_key_diagnostic_menu_list_item_info, parent, false);
                viewHolder = new MobileKeyDiagnosticMenuInfoItemViewHolder( view);
                break;

            case MobileKeyDiagnosticMenuItem.TYPE_ROW:
                view = inflater.inflate( R.layout.mobile_key_diagnostic_menu_list_item_row, parent, false);
                viewHolder = new MobileKeyDiagnosticMenuRowItemViewHolder( view);
                break;

            case MobileKeyDiagnosticMenuItem.TYPE_RESERVATION:
                view = inflater.inflate( R.layout.mobile_key_diagnostic_menu_list_item_reservation, parent, false);
                viewHolder = new MobileKeyDiagnosticMenuReservationItemViewHolder( view);
                break;
        }

		return viewHolder;
	}

	@Override
	public void onBindViewHolder( MobileKeyDiagnosticMenuBaseViewHolder holder, int position) {
		if( holder != null) {
            // The list is non-null here because RecyclerView binds only positions below
            // getItemCount, which is zero for a null list.
            MobileKeyDiagnosticMenuItem rmKeyDiagnosticItem = mMobileKeyDiagnosticMenuBaseItemList.get( position);
			if( rmKeyDiagnosticItem != null) {
				if( holder instanceof MobileKeyDiagnosticMenuHeaderItemViewHolder) {
                    MobileKeyDiagnosticMenuHeaderItemViewHolder headerHolder = (MobileKeyDiagnosticMenuHeaderItemViewHolder) holder;
					MobileKeyDiagnosticMenuHeaderItem headerItem = (MobileKeyDiagnosticMenuHeaderItem) rmKeyDiagnosticItem;
					headerHolder.mHeaderTextView.setText( headerItem.getHeaderText());
				} else if( holder instanceof MobileKeyDiagnosticMenuInfoItemViewHolder) {
                    MobileKeyDiagnosticMenuInfoItemViewHolder infoHolder = (MobileKeyDiagnosticMenuInfoItemViewHolder) holder;
					MobileKeyDiagnosticMenuInfoItem infoItem = (MobileKeyDiagnosticMenuInfoItem) rmKeyDiagnosticItem;
					infoHolder.mInfoTextView.setText( infoItem.getInfoText());
				} else if( holder instanceof MobileKeyDiagnosticMenuRowItemViewHolder) {
                    MobileKeyDiagnosticMenuRowItemViewHolder rowHolder = (MobileKeyDiagnosticMenuRowItemViewHolder) holder;
                    MobileKeyDiagnosticMenuRowItem rowItem = (MobileKeyDiagnosticMenuRowItem) rmKeyDiagnosticItem;
                    rowHolder.mTitleTextView.setText( rowItem.getTitle());
					rowHolder.mDescriptionTextView.setText(rowItem.getDescription());
					// Decides whether this row closes its group. For example, in [header, row,
					// row, header, row], positions 2 and 4 get the shadowed bottom background and
					// no divider, while position 1 gets a plain white background and a visible
					// divider.
					if( isLastElementInRow( position)) {
						rowHolder.mMobileKeyDiagnosticMenuLayout.setBackground( mContext.getResources().getDrawable( R.drawable.bg_white_shadow_bottom));
						rowHolder.mDividerView.setVisibility(View.GONE);
					} else {
						rowHolder.mMobileKeyDiagnosticMenuLayout.setBackgroundColor( mContext.getResources().getColor( R.color.ui_white_digital));
						rowHolder.mDividerView.setVisibility(View.VISIBLE);
					}

					// The tag is rewritten on every bind, so a recycled view reports the entry it
					// currently shows when onClick reads it.
					rowHolder.mMobileKeyDiagnosticMenuLayout.setTag(R.id.key_item, rowItem);
					rowHolder.mMobileKeyDiagnosticMenuLayout.setOnClickListener(this);
                } else if( holder instanceof MobileKeyDiagnosticMenuReservationItemViewHolder) {
                    MobileKeyDiagnosticMenuReservationItemViewHolder rowHolder = (MobileKeyDiagnosticMenuReservationItemViewHolder) holder;
                    MobileKeyDiagnosticMenuReservationItem rowItem = (MobileKeyDiagnosticMenuReservationItem) rmKeyDiagnosticItem;
					rowHolder.mPropertyNameTextView.setText( rowItem.getPropertyName());
					rowHolder.mStayDatesTextView.setText( rowItem.getStayDates());
					String confirmationText = rowItem.getConfirmationNumber();
					// When PipeFormat reports the confirmation number as versioned, only the value
					// from getSegment1 is shown; otherwise the number is shown unchanged.
					if (PipeFormat.isVersioned(confirmationText)) {
						confirmationText = PipeFormat.getSegment1(confirmationText);
					}
					rowHolder.mConfirmationTextView.setText(confirmationText);
					// Lock vendor text is set only when room information exists. Otherwise the
					// view's text is cleared.
					if(rowItem.getRoomInformation() != null) {
						rowHolder.mLockVendorTextView.setText(rowItem.getRoomInformation().getLockVendor());
					} else {
						rowHolder.mLockVendorTextView.setText("");
					}

					// Shows one of two fixed strings, chosen by isKeyReady.
					rowHolder.mDKEnabledTextView.setText(rowItem.isKeyReady()?mContext.getString(R.string.mobile_key_diagnostic_menu_key_ready):mContext.getString(R.string.mobile_key_diagnostic_menu_key_not_ready));
					if( isLastElementInRow( position)) {
						rowHolder.mMobileKeyDiagnosticMenuLayout.setBackground( mContext.getResources().getDrawable( R.drawable.bg_white_shadow_bottom));
						rowHolder.mDividerView.setVisibility(View.GONE);
					} else {
						rowHolder.mMobileKeyDiagnosticMenuLayout.setBackgroundColor( mContext.getResources().getColor( R.color.ui_white_digital));
						rowHolder.mDividerView.setVisibility(View.VISIBLE);
					}

					// Same tagging as for row entries, so onClick forwards the reservation item.
					rowHolder.mMobileKeyDiagnosticMenuLayout.setTag(R.id.key_item, rowItem);
					rowHolder.mMobileKeyDiagnosticMenuLayout.setOnClickListener(this);
                }
            }
		}
	}

	@Override
	public int getItemViewType( int position) {
		// Uses the entry's own type code, and falls back to the default RecyclerView type when the
		// position has no entry.
		Integer itemType = getMobileKeyDiagnosticMenuItemType( position);
		return itemType != null ? itemType : super.getItemViewType( position);
	}

	private Integer getMobileKeyDiagnosticMenuItemType( int position) {
        MobileKeyDiagnosticMenuItem mobileKeyDiagnosticMenuItem = getMobileKeyDiagnosticMenuItemByPosition( position);
		return mobileKeyDiagnosticMenuItem != null ? mobileKeyDiagnosticMenuItem.getItemType() : null;
	}

	/**
	 * Returns null for a null or empty list and for any position outside 0 to size minus one, so
	 * callers never index past the list.
	 */
	private MobileKeyDiagnosticMenuItem getMobileKeyDiagnosticMenuItemByPosition( int position) {
        MobileKeyDiagnosticMenuItem mobileKeyDiagnosticMenuItem = null;
		if( (mMobileKeyDiagnosticMenuBaseItemList != null) && !mMobileKeyDiagnosticMenuBaseItemList.isEmpty() &&
				(position >= 0) && (position < mMobileKeyDiagnosticMenuBaseItemList.size())) {
            mobileKeyDiagnosticMenuItem = mMobileKeyDiagnosticMenuBaseItemList.get( position);
		}
		return mobileKeyDiagnosticMenuItem;
	}

	@Override
	public int getItemCount() {
		int count = 0;
		count = mMobileKeyDiagnosticMenuBaseItemList != null ? mMobileKeyDiagnosticMenuBaseItemList.size() : count;
		return count;
	}

	public void updateAdapterData( List<MobileKeyDiagnosticMenuItem> rmKeyDiagnosticSectionItemList) {
        // Keeps the given list itself rather than a copy, and notifyDataSetChanged rebinds every
        // visible row. Passing null empties the view.
        mMobileKeyDiagnosticMenuBaseItemList = rmKeyDiagnosticSectionItemList;
		notifyDataSetChanged();
	}

    private boolean isLastElementInRow( int currentIndex) {
        // True only for a row entry that is either the final entry or directly followed by a
        // header. Checking the count first keeps the get at currentIndex plus one in range.
        return( (mMobileKeyDiagnosticMenuBaseItemList.get( currentIndex) instanceof MobileKeyDiagnosticMenuRowItem)
                && ( (currentIndex + 1 == getItemCount()) || (mMobileKeyDiagnosticMenuBaseItemList.get( currentIndex + 1) instanceof MobileKeyDiagnosticMenuHeaderItem)));
    }

    /**
     * callback method called by the click listener. it notifies the listener with the item
     * tagged on the clicked row.
     *
     * @param v the view that has been clicked by the user.
     */
    @Override
    public void onClick(View v) {
        // Views with no tag under R.id.key_item, or tagged with something other than a menu item,
        // are ignored.
        Object tag = v.getTag( R.id.key_item) != null ? v.getTag( R.id.key_item) : null;
        MobileKeyDiagnosticMenuItem item = tag instanceof MobileKeyDiagnosticMenuItem ? (MobileKeyDiagnosticMenuItem) tag : null;
        if(item != null && mOnInStayReservationItemClickListener != null) {
            mOnInStayReservationItemClickListener.onMobileKeyDiagnosticMenuItemClick(item);
        }
    }

	/**
	 * interface defining callback notifications for item clicks.
	 */
	public interface OnMobileKeyDiagnosticMenuItemClickListener {
		/**
		 * notifies the listener that an item has been clicked.
		 *
		 * @param item the item associated to the view.
		 */
		void onMobileKeyDiagnosticMenuItemClick( MobileKeyDiagnosticMenuItem item);
	}
}
