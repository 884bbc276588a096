/*
 * Displays saved hotels as a RecyclerView list and reports taps to a SavedHotelItemClickListener.
 * Each bind loads the hotel image through the injected Picasso instance, sets the name as both
 * text and content description, and stores the item and click type as view tags. The adapter
 * itself is the click listener for every row, and onClick reads those tags back to find the tapped
 * item. The constructor runs the application component's injection, which has to happen before any
 * bind because binding uses mPicasso.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

public class SavedHotelsAdapter extends RecyclerView.Adapter<SavedHotelViewHolder> implements View.OnClickListener {

    private static final String TAG = SavedHotelsAdapter.class.getSimpleName();

    private List<SavedHotelItem> mSavedHotelItems;
    private SavedHotelItemClickListener mOnSavedHotelItemClickListener;

    /**
     * Package-private rather than private so SavedHotelsAdapterInjector in the same package can
     * assign it; it stays null until the constructor's inject call.
     */
    @Inject
    Picasso mPicasso;

    public SavedHotelsAdapter(Context context, List<SavedHotelItem> savedHotelItems, SavedHotelItemClickListener savedHotelItemClickListener) {

        mSavedHotelItems = savedHotelItems;
        mOnSavedHotelItemClickListener = savedHotelItemClickListener;

        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero items, so notifySavedHotelChanged(null) empties the display.
        return (mSavedHotelItems == null) ? 0 : mSavedHotelItems.size();
    }

    @Override
    public SavedHotelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View savedHotelView = inflater.inflate(R.layout.rewards_account_item_saved_hotel, parent, false);

        return new SavedHotelViewHolder(savedHotelView);
    }

    @Override
    public void onBindViewHolder(SavedHotelViewHolder holder, int position) {

        if (holder != null) {

            SavedHotelItem savedHotelItem = mSavedHotelItems.get(position);

            // The error drawable is set first so it is in place before the load below is
            // requested.
            holder.hotelImageImageView.setErrorDrawable(R.drawable.room_ready_image);
            final Image image = savedHotelItem.hotelImage;
            if (image != null) {
                // Width and height go through Integer.valueOf; a NumberFormatException there is
                // logged and the placeholder drawable shown instead of the remote image.
                try {
                    holder.hotelImageImageView.setImageUrlToLoadOnLayout(mPicasso, image.getUrl(), Integer.valueOf(image.getWidth()), Integer.valueOf(image.getHeight()), ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH, true);
                } catch (NumberFormatException nfe) {
                    Log2.error(TAG, "Number format exception while displaying saved hotel image.", nfe);

                    holder.hotelImageImageView.setImageResource(R.drawable.room_ready_image);
                }
            } else {
                holder.hotelImageImageView.setImageResource(R.drawable.room_ready_image);
            }

            holder.hotelNameTextView.setText(savedHotelItem.hotelName);

            // Accessibility services read the hotel name for the whole row.
            holder.hotelView.setContentDescription(savedHotelItem.hotelName);

            // Tags are rewritten on every bind, so a recycled row carries the item for its current
            // position; onClick needs both keys.
            holder.hotelView.setTag(R.id.key_item, savedHotelItem);
            holder.hotelView.setTag(R.id.key_item_click_type, SavedHotelItemClickListener.ClickType.SAVED_HOTELS_PROPERTY);
            holder.hotelView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        // A missing or wrongly typed tag leaves the value null, and the click is then dropped
        // without reaching the listener.
        final Object tagObj = view.getTag(R.id.key_item);
        SavedHotelItem savedHotelItem;
        if (tagObj instanceof SavedHotelItem) {
            savedHotelItem = (SavedHotelItem) tagObj;
        } else {
            savedHotelItem = null;
        }

        final Object clickTypeObj = view.getTag(R.id.key_item_click_type);
        SavedHotelItemClickListener.ClickType clickType;
        if (clickTypeObj instanceof SavedHotelItemClickListener.ClickType) {
            clickType = (SavedHotelItemClickListener.ClickType) clickTypeObj;
        } else {
            clickType = null;
        }

        if ( (savedHotelItem != null) && (clickType != null) && (mOnSavedHotelItemClickListener != null) ) {
            mOnSavedHotelItemClickListener.onSavedHotelItemClick(savedHotelItem, clickType);
        }
    }

    /**
     * Notify the Adapter that various Saved Hotels have changed.
     *
     * @param propertyItems The updated list of saved Hotels
     */
    public void notifySavedHotelChanged(List<SavedHotelItem> propertyItems) {
        // Stored by reference; null is accepted and shows zero items.
        mSavedHotelItems = propertyItems;
        notifyDataSetChanged();
    }

    /**
     * Interface to handle clicks on the Saved Hotel items
     */
    public interface SavedHotelItemClickListener {
        /**
         * Callback method when a Saved Hotel item is clicked.
         *
         * @param propertyItem The SavedHotelItem associated with the clicked item.
         * @param clickType The type of click (i.e. the area that was clicked) that was clicked.
         */
        void onSavedHotelItemClick(SavedHotelItem propertyItem, ClickType clickType);

        /**
         * Only one constant exists, so every row click currently reports SAVED_HOTELS_PROPERTY.
         */
        enum ClickType {
            SAVED_HOTELS_PROPERTY,
        }
    }
}
