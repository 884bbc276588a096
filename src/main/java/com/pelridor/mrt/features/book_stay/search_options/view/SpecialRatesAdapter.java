/*
 * Shows special rates as a single-choice RecyclerView list, tracking the chosen rate by tag rather
 * than by position. Checking a row stores its tag, rebinds every row so only the matching one
 * shows checked, and reports the item to the action listener. The delete icon reports the item to
 * the same listener. Dragging starts from the grip icon through OnStartDragListener, reorders the
 * backing list in place, and passes the final order to the presenter. The mOnBind flag is shared
 * between binding and the listeners so that checkbox changes made while binding are not taken as
 * user choices.
 */
package com.pelridor.mrt.features.book_stay.search_options.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pelridor.mrt.features.book_stay.search_options.SearchOptionsContract;
import com.pelridor.mrt.ui.common.item_touch_helper.ItemTouchAdapter;
import com.pelridor.mrt.ui.common.item_touch_helper.OnStartDragListener;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Used to handle layout of RecyclerViews - specifically for Special Rates.
 */

public class SpecialRatesAdapter extends RecyclerView.Adapter<SpecialRatesViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ItemTouchAdapter {
    private static final String TAG = SpecialRatesAdapter.class.getSimpleName();
    private List<SpecialRateItem> mSpecialRatesItems = new ArrayList<>();
    /**
     * A null or empty tag means no rate is chosen, which onBindViewHolder shows by checking the
     * row whose name matches the "none" string.
     */
    private String mCurrentSpecialRateTagSelected;
    private boolean mIsEditing = false;
    /**
     * True only while a row is being bound; onCheckedChanged and onClick ignore events while it is
     * set.
     */
    private boolean mOnBind;
    private Context mContext;
    private OnSpecialRateItemActionListener mOnSpecialRatesItemActionListener;
    private OnStartDragListener mOnItemTouchHelperListener;
    private SearchOptionsContract.SearchOptionsPresenter mPresenter;


    public interface OnSpecialRateItemActionListener {
        void onSpecialRateItemChanged(SpecialRateItem item);

        void onSpecialRateItemDeleted(SpecialRateItem item);
    }

    public SpecialRatesAdapter(Context context,
                               SearchOptionsContract.SearchOptionsPresenter presenter,
                               boolean mIsEditing,
                               OnSpecialRateItemActionListener mOnSpecialRatesItemActionListener,
                               OnStartDragListener mOnItemTouchHelperListener) {
        mContext = context;
        mPresenter = presenter;
        this.mIsEditing = mIsEditing;
        this.mOnSpecialRatesItemActionListener = mOnSpecialRatesItemActionListener;
        this.mOnItemTouchHelperListener = mOnItemTouchHelperListener;
    }

    @Override
    public int getItemCount() {
        return mSpecialRatesItems == null ? 0 : mSpecialRatesItems.size();
    }

    @Override
    public SpecialRatesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_option_ratetype_row, parent, false);
        return new SpecialRatesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SpecialRatesViewHolder holder, int position) {
        if (holder != null) {
            // setChecked below fires onCheckedChanged on any listener still attached from an
            // earlier bind, so the flag must be raised before any view state changes.
            mOnBind = true;
            SpecialRateItem item = getItem(position);
            if (item != null) {
                holder.mSpecialRateCheckBox.setText(item.name);
                if (StringUtils.isNotEmpty(item.description)) {
                    holder.mSpecialRateDescription.setText(item.description);
                    holder.mSpecialRateDescriptionLayout.setVisibility(View.VISIBLE);
                }
                else {
                    holder.mSpecialRateDescriptionLayout.setVisibility(View.GONE);
                }

                // A row is checked when its tag equals the selected tag, ignoring case, or when it
                // is the "none" row and nothing is selected; for example, with an empty selection
                // the row named like the "none" string is the only one checked.
                if ((StringUtils.equalsIgnoreCase(item.name, mContext.getString(R.string.search_option_none_text)) && StringUtils.isEmpty(mCurrentSpecialRateTagSelected)) ||
                        StringUtils.equalsIgnoreCase(mCurrentSpecialRateTagSelected, item.tag)) {
                    holder.mSpecialRateCheckBox.setChecked(true);
                } else {
                    holder.mSpecialRateCheckBox.setChecked(false);
                }

                // The last row hides its divider so the list does not end with a separator line.
                if (position == getItemCount() - 1) {
                    holder.dividerLine.setVisibility(View.GONE);
                } else {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                }

                // Only deletable rows show the grip and delete icons, so fixed rows can be neither
                // dragged nor deleted from here.
                if( item.deletable ) {
                    holder.mGripImageView.setVisibility(View.VISIBLE);
                    holder.mDeleteImageView.setVisibility(View.VISIBLE);
                    holder.mDeleteImageView.setBackgroundResource(R.color.ui_white_digital);
                }
                else {
                    holder.mGripImageView.setVisibility(View.GONE);
                    holder.mDeleteImageView.setVisibility(View.GONE);
                    holder.mDeleteImageView.setBackgroundResource(R.drawable.bg_list_selector);
                }

                // In edit mode the radio drawable is removed, so rows look like a plain list
                // rather than choices.
                if (mIsEditing) {
                    holder.mSpecialRateCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                else {
                    holder.mSpecialRateCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_radio_button, 0);
                }

                // Spaces out each character of the rate name
                holder.mDeleteImageView.setContentDescription(mContext.getString(R.string.search_option_edit_rate_types_delete) +
                        item.name.replace("", " ") + mContext.getString(R.string.search_option_special_code));

                // Tagging both views with the item lets onCheckedChanged and onClick recover which
                // row fired the event.
                holder.mSpecialRateCheckBox.setTag(R.id.key_item, item);
                holder.mSpecialRateCheckBox.setOnCheckedChangeListener(this);
                holder.mDeleteImageView.setTag(R.id.key_item, item);
                holder.mDeleteImageView.setOnClickListener(this);
                mOnBind = false;
            }

            // Pressing the grip starts a drag at once; returning false leaves the event for other
            // handlers.
            holder.mGripImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (mOnItemTouchHelperListener != null) {
                            mOnItemTouchHelperListener.onStartDrag(holder);
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Uses List.get, so a position outside the list throws IndexOutOfBoundsException.
     */
    private SpecialRateItem getItem(int position) {
        return mSpecialRatesItems.get(position);
    }

    /**
     * Updates the ordering of the items in the adapter
     * @param fromPosition - old item positon
     * @param toPosition - new item position
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves are accepted only onto a deletable row, keeping non-deletable rows in place.
        // Moving from 1 to 3 swaps (1,2) then (2,3): the item at 1 ends at 3 and the items at 2
        // and 3 each shift up one.
        if (getItem(toPosition) != null && getItem(toPosition).deletable) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mSpecialRatesItems, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mSpecialRatesItems, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Passes the final item order of the items to the presenter
     * @param isDirty Tells whether or not the ordering has been changed. If the order has not been changed, we do no update.
     */
    @Override
    public void onItemMoveFinished(boolean isDirty) {
        if (isDirty) {
            // The presenter receives the adapter's own list, already reordered by onItemMove.
            mPresenter.updateRateTypeRows(mSpecialRatesItems);
        }
    }

    /**
     * Swipe dismissal changes nothing; deletion goes only through the delete icon.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Calls {@link #updateData(List, String, boolean)} with the keepSelection value set to be true
     * @param newList - The new list of specialRateItem
     * @param currentTagSelected - The item that is selected.
     * @param isEditing - Determines if the Edit Mode is set to be true.
     */
    protected void updateDataForEditing(List<SpecialRateItem> newList, final String currentTagSelected, boolean isEditing) {
        // The mode is set before updateData so that its notifyDataSetChanged rebinds rows in the
        // new mode.
        mIsEditing = isEditing;
        updateData(newList, currentTagSelected, true);
    }

    /**
     * Used to display and update the list of special rate items.
     * @param newList - The new list of specialRateItem
     * @param currentTagSelected - The item that is selected.
     * @param keepSelection - Determines whether or not the item selected gets changed.
     */
    protected void updateData(List<SpecialRateItem> newList, final String currentTagSelected, boolean keepSelection) {
        // A null list is ignored, leaving the current items and selection unchanged.
        if (newList != null) {
            // The caller's list is kept by reference, so later drags reorder that same list.
            mSpecialRatesItems = newList;
            if (keepSelection) {
                mCurrentSpecialRateTagSelected = currentTagSelected;
            } else {
                // Clearing the selection makes the "none" row show as checked, and the listener is
                // told through a new item with an empty tag whose deletable flag copies the edit
                // mode.
                mCurrentSpecialRateTagSelected = "";
                mOnSpecialRatesItemActionListener.onSpecialRateItemChanged(new SpecialRateItem("None", "", "", mIsEditing));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Decide whether or not we are editing this list of items.
     * @param isEditing - Determines if the Edit Mode is set to be true.
     */
    protected void setIsEditing(boolean isEditing) {
        // Rebinding only on a real change avoids redrawing every row when the mode is set to its
        // current value.
        if (mIsEditing != isEditing) {
            mIsEditing = isEditing;
            notifyDataSetChanged();
        }
    }

    /**
     * Gets specialRatesItems
     * @return List of SpecialRatesItem
     */
    public List<SpecialRateItem> getSpecialRatesItems() {
        return mSpecialRatesItems;
    }

    /**
     * Listener for when radiobutton is selected in the special rate view.
     * @param buttonView - Button that was selected.
     * @param isChecked - Determines whether or not the button is checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!mOnBind) {
            Object object = buttonView.getTag(R.id.key_item);
            SpecialRateItem item = null;
            if (object instanceof SpecialRateItem) {
                item = (SpecialRateItem) object;
            }

            // Only the row checkbox is handled; events from views with other ids are ignored.
            switch (buttonView.getId()) {
                case R.id.search_option_checkbox:
                    if (item != null) {
                        mCurrentSpecialRateTagSelected = item.tag;
                        // Rebinding every row unchecks the previously chosen one, which makes the
                        // checkboxes act as a single choice.
                        notifyDataSetChanged();

                        if (mOnSpecialRatesItemActionListener != null) {
                            mOnSpecialRatesItemActionListener.onSpecialRateItemChanged(item);
                        }
                        // Choosing any rate other than "none" asks the presenter to turn off the
                        // rewards toggle.
                        if( !StringUtils.equalsIgnoreCase(item.name, mContext.getString(R.string.search_option_none_text)) ) {
                            mPresenter.disableRewardsToggle();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!mOnBind) {
            Object object = v.getTag(R.id.key_item);
            SpecialRateItem item = null;
            if (object instanceof SpecialRateItem) {
                item = (SpecialRateItem) object;
            }
            // The adapter does not remove the item itself; the listener must call updateData with
            // the new list for the row to disappear.
            switch (v.getId()) {
                case R.id.search_option_delete_ratetype_imageview:
                    if (item != null) {
                        if (mOnSpecialRatesItemActionListener != null) {
                            mOnSpecialRatesItemActionListener.onSpecialRateItemDeleted(item);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Unlike a user check, this changes the selection without notifying the action listener or the
     * presenter.
     */
    public void setCurrentSpecialRateTagSelected(String selectedRateType) {
        mCurrentSpecialRateTagSelected = selectedRateType;
        notifyDataSetChanged();
    }
}
