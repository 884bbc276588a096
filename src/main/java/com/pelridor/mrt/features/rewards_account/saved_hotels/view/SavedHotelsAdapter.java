/*
 * Binds a list of saved hotels to a RecyclerView in two modes. In browse mode, tapping a row or
 * its book button reports the item and a click type to a listener. In edit mode, each row shows a
 * delete checkbox and a drag grip. The adapter keeps the list reference it is given and changes it
 * in place on drag, swipe-dismiss and bulk delete, then passes that same list to the presenter's
 * updateSortOrder so the new order is saved. A touch on the grip starts the drag through
 * OnStartDragListener, and checkbox changes are written back into each item's delete flag.
 */
package com.pelridor.mrt.features.rewards_account.saved_hotels.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.features.rewards_account.saved_hotels.SavedHotelsContract;
import com.pelridor.mrt.ui.common.item_touch_helper.ItemTouchAdapter;
import com.pelridor.mrt.ui.common.item_touch_helper.OnStartDragListener;
import com.draneria.spg.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class SavedHotelsAdapter extends RecyclerView.Adapter<SavedHotelViewHolder> implements View.OnClickListener, ItemTouchAdapter {
    private static final String TAG = SavedHotelsAdapter.class.getSimpleName();

    /**
     * Filled by the injection call in the constructor, which must run before any bind because
     * onBindViewHolder passes it to the image view.
     */
    @Inject
    Picasso mPicasso;

    private SavedHotelsContract.Presenter mPresenter;

    /**
     * Holds the caller's list reference rather than a copy, so moves, removals and deletions made
     * here change the caller's list too.
     */
    private List<SavedHotelItem> mSavedHotelItems;
    private boolean mIsEditing = false;
    private OnSavedHotelItemClickListener mOnSavedHotelItemClickListener;
    private OnStartDragListener mOnItemTouchHelperListener;
    private OnCheckedItemListener mOnCheckedListener;

    public SavedHotelsAdapter(final Context context, final SavedHotelsContract.Presenter presenter,
                              final List<SavedHotelItem> savedHotelItems, final boolean isEditing,
                              final OnSavedHotelItemClickListener onSavedHotelItemClickListener,
                              final OnStartDragListener onStartDragListener,
                              final OnCheckedItemListener onCheckedItemListener) {
        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);

        mPresenter = presenter;
        mSavedHotelItems = savedHotelItems;
        mIsEditing = isEditing;
        mOnSavedHotelItemClickListener = onSavedHotelItemClickListener;
        mOnItemTouchHelperListener = onStartDragListener;
        mOnCheckedListener = onCheckedItemListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mSavedHotelItems == null ? 0 : mSavedHotelItems.size();
    }

    @Override
    public SavedHotelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while still
        // applying the parent's layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_hotels_item_saved_hotel, parent, false);
        return new SavedHotelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SavedHotelViewHolder holder, final int position) {
        if (holder != null) {
            final SavedHotelItem savedHotelItem = mSavedHotelItems.get(position);

            // Set on each bind, so a failed load of this row's URL shows the placeholder.
            holder.hotelImageImageView.setErrorDrawable(R.drawable.room_ready_image);
            final Image propertyImage = savedHotelItem.mPropertyImage;
            if (propertyImage != null) {
                // Image dimensions are parsed from text; fall back to the placeholder if they are not numbers
                try {
                    holder.hotelImageImageView.setImageUrlToLoadOnLayout(mPicasso, propertyImage.getUrl(), Integer.valueOf(propertyImage.getWidth()), Integer.valueOf(propertyImage.getHeight()), ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH, true);
                } catch (NumberFormatException nfe) {
                    holder.hotelImageImageView.setImageResource(R.drawable.room_ready_image);
                }
            } else {
                holder.hotelImageImageView.setImageResource(R.drawable.room_ready_image);
            }

            holder.hotelNameTextView.setText(savedHotelItem.mPropertyName);
            holder.hotelView.setContentDescription(savedHotelItem.mPropertyName);

            // Only the final row swaps its divider for the bottom shadow; both branches set both
            // views because a recycled holder keeps whatever visibility its previous position
            // left.
            if (position == (getItemCount() - 1)) {
                holder.mDividerView.setVisibility(View.GONE);
                holder.mShadowBottomView.setVisibility(View.VISIBLE);
            } else {
                holder.mDividerView.setVisibility(View.VISIBLE);
                holder.mShadowBottomView.setVisibility(View.GONE);
            }

            if (mIsEditing) {
                holder.bookNowButton.setVisibility(View.GONE);
                holder.gripImageView.setVisibility(View.VISIBLE);
                holder.deleteCheckbox.setVisibility(View.VISIBLE);
                // Clearing the listener before setChecked stops the restored flag on a recycled
                // holder from firing the old listener and writing into the wrong item.
                holder.deleteCheckbox.setOnCheckedChangeListener(null);
                holder.deleteCheckbox.setChecked(savedHotelItem.isDelete());

                holder.selectorBackgroundLayout.setBackgroundResource(R.color.ui_white_digital);

                // Removing both click listeners makes taps in edit mode report nothing.
                holder.hotelView.setOnClickListener(null);
                holder.bookNowButton.setOnClickListener(null);
            } else {
                holder.gripImageView.setVisibility(View.GONE);
                holder.deleteCheckbox.setVisibility(View.GONE);

                // Without a property response the button is INVISIBLE rather than GONE, so it
                // still keeps its space in the row.
                if (savedHotelItem.mPropertyResponse == null) {
                    holder.bookNowButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.bookNowButton.setVisibility(View.VISIBLE);
                }

                holder.selectorBackgroundLayout.setBackgroundResource(R.drawable.bg_list_selector);

                // The item and click type are stored as view tags, so the single shared onClick
                // can tell which row and which target was tapped.
                holder.hotelView.setTag(R.id.key_item, savedHotelItem);
                holder.hotelView.setTag(R.id.key_item_click_type, OnSavedHotelItemClickListener.ClickType.SAVED_HOTELS_PROPERTY);
                holder.hotelView.setOnClickListener(this);

                holder.bookNowButton.setTag(R.id.key_item, savedHotelItem);
                holder.bookNowButton.setTag(R.id.key_item_click_type, OnSavedHotelItemClickListener.ClickType.SAVED_HOTELS_BOOK);
                holder.bookNowButton.setOnClickListener(this);
            }

            // Attached in both modes after the stored state is applied; it reads the holder's
            // adapter position when the change happens rather than at bind time, so a row moved by
            // dragging still updates the right item.
            holder.deleteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int currPosition = holder.getAdapterPosition();

                    mSavedHotelItems.get(currPosition).setDelete(isChecked);
                    mOnCheckedListener.onCheckedItemClick(currPosition);
                }
            });

            holder.gripImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch-down starts a drag, and returning false leaves the
                    // event unconsumed.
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

    @Override
    public void onClick(View v) {
        // Both tags are type-checked, so a view without them, or with other tags, is ignored.
        final Object itemTag = v.getTag(R.id.key_item);
        final SavedHotelItem savedHotelItem = itemTag instanceof SavedHotelItem ? (SavedHotelItem) itemTag : null;

        final Object itemClickTypeTag = v.getTag(R.id.key_item_click_type);
        final OnSavedHotelItemClickListener.ClickType itemClickType = itemClickTypeTag instanceof OnSavedHotelItemClickListener.ClickType ? (OnSavedHotelItemClickListener.ClickType) itemClickTypeTag : null;

        if (savedHotelItem != null && itemClickType != null && mOnSavedHotelItemClickListener != null) {
            mOnSavedHotelItemClickListener.onSavedHotelItemClick(savedHotelItem, itemClickType);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift every item between the two positions by one, so the dragged item
        // lands at toPosition and the others keep their order; for example, moving 0 to 2 in
        // [A,B,C] gives [B,A,C] and then [B,C,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mSavedHotelItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mSavedHotelItems, i, i - 1);
            }
        }
        // One move notification matches this single-item relocation.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemMoveFinished(boolean hasChanged) {
        // The presenter is told once per drag, when it ends with a changed order, instead of on
        // every intermediate move.
        if (hasChanged) {
            mPresenter.updateSortOrder(mSavedHotelItems);
        }
    }

    @Override
    public void onItemDismiss(final int position) {
        // A swiped row is dropped from the shared list, animated out, and the shortened order is
        // sent to the presenter right away.
        mSavedHotelItems.remove(position);
        notifyItemRemoved(position);
        mPresenter.updateSortOrder(mSavedHotelItems);
    }

    public void notifySavedHotelChanged(List<SavedHotelItem> savedHotelItems) {
        // Replaces the list reference, so later moves and deletions act on the new list; a null
        // list shows as empty.
        mSavedHotelItems = savedHotelItems;
        notifyDataSetChanged();
    }

    public void setIsEditing(boolean isEditing) {
        // Calling with the current mode does nothing, so existing selections survive. Entering
        // edit mode clears each item's delete flag, so no old selection carries over.
        if (mIsEditing != isEditing) {
            mIsEditing = isEditing;

            if (mSavedHotelItems != null) {
                if (isEditing) {
                    for (SavedHotelItem item : mSavedHotelItems) {
                        item.setDelete(false);
                    }
                }
            }

            // A full rebind is needed because every visible row must switch its controls.
            notifyDataSetChanged();
        }
    }

    public void deleteSelectedItem() {
        if (mSavedHotelItems != null && mSavedHotelItems.size() > 0) {
            // Removing through the iterator drops items during the walk without skipping neighbors
            // or breaking iteration; for example, flags [true,true,false] leave one item.
            Iterator iterator = mSavedHotelItems.iterator();
            while (iterator.hasNext()) {
                SavedHotelItem item = (SavedHotelItem)iterator.next();
                if (item.isDelete()) {
                    iterator.remove();
                }
            }

            notifyDataSetChanged();
            // The presenter gets the remaining items in display order, even when nothing was
            // flagged.
            mPresenter.updateSortOrder(mSavedHotelItems);
        }
    }

    /**
     * Receives the adapter position whose checkbox changed, after that item's delete flag has
     * already been updated.
     */
    public interface OnCheckedItemListener {
        void onCheckedItemClick(int position);
    }

    public interface OnSavedHotelItemClickListener {
        enum ClickType {
            SAVED_HOTELS_PROPERTY,
            SAVED_HOTELS_BOOK,
            SAVED_HOTELS_GRIP_DOWN
        }

        /**
         * Called only in browse mode, with a non-null item and one of the two click types this
         * adapter tags on views.
         */
        void onSavedHotelItemClick(SavedHotelItem savedHotelItem, ClickType clickType);
    }
}
