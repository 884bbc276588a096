/*
 * Shows a reservation's tiles in a RecyclerView, picking a view holder and layout for each tile
 * from the integer kind that AmenityTile reports, and sends taps on a holder's button back to one
 * listener. The adapter keeps the caller's list by reference. updateItems swaps that list and
 * redraws every row. The not-now handlers and updateRequestServiceAsterisk instead replace a
 * single element with set() and refresh only that row, so the list passed in must support set().
 * Picasso is injected inside the constructor, before any holder exists, and is handed to the three
 * image amenity holders. getDisplayedAmenityItemTypes reads back the type or category values of
 * the tiles currently held.
 */
package com.pelridor.mrt.features.in_stay.reservation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.features.in_stay.InStayNotNowListener;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityItemWithCount;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.CheckInEligibleTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.CheckOutEligibleTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.FullAmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.InfoTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.LargeAmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.ToggleTile;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationAmenityFullViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationAmenityFullWithButtonViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationAmenityLargeViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationAmenityMediumViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationAmenitySmallViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationBaseViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationCallUsViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationCheckInViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationCheckOutViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationEditCheckInViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationGoKeylessViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationKeyDownloadViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationKeyPhysicalCheckInViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationKeyRequestedViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationKeyTutorialViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationLateCheckOutViewHolder;
import com.pelridor.mrt.features.in_stay.reservation.view.view_holders.InStayReservationRequestServiceViewHolder;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * It's adapter created in order to bind items into view_holders and handle clicks.
 */
public class InStayReservationAdapter extends RecyclerView.Adapter<InStayReservationBaseViewHolder> implements View.OnClickListener, InStayNotNowListener {

    /**
     * Not private, so the members injector can assign it directly. It is filled by the
     * inject(this) call in the constructor, which runs before RecyclerView can ask for a holder.
     * That call casts the application context to MainApplication, so any other application class
     * throws ClassCastException.
     */
    @Inject
    Picasso mPicasso;

    // ===========================================================
    // Interfaces
    // ===========================================================

    public interface OnInStayReservationItemClickListener {
        /**
         * Receives the tile bound to the tapped button; onClick calls it only with a non-null
         * tile.
         */
        void onInStayReservationItemClick(AmenityTile item);
    }

    // ===========================================================
    // Fields
    // ===========================================================

    private OnInStayReservationItemClickListener mOnInStayReservationItemClickListener;

    /**
     * Held by reference, not copied, so the in-place edits below also change the caller's list. It
     * may be null, and the adapter then reports zero rows.
     */
    private List<AmenityTile> mItems;

    // ===========================================================
    // Constructors
    // ===========================================================

    public InStayReservationAdapter(Context context, List<AmenityTile> items, OnInStayReservationItemClickListener onInStayReservationItemClickListener) {

        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);

        mItems = items;

        // May be null; onClick checks for that before calling it.
        mOnInStayReservationItemClickListener = onInStayReservationItemClickListener;
    }

    // ===========================================================
    // RecyclerView.Adapter<InStayReservationBaseViewHolder> life cycle methods
    // ===========================================================

    @Override
    public InStayReservationBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Stays null for any kind not matched in the switch, and that null is what gets returned.
        InStayReservationBaseViewHolder viewHolder = null;

        // viewType is the value getItemViewType took from AmenityTile.getKind(), so each case
        // number must match a kind that the tiles report. For example, a tile whose kind is 7 gets
        // the medium amenity layout and a holder given Picasso.
        switch (viewType) {
            case 0:

                viewHolder = new InStayReservationCallUsViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_call_us, parent, false));

                break;
            case 1:

                viewHolder = new InStayReservationRequestServiceViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_request_service, parent, false));

                break;
            // Kinds 13 and 16 build the same holder on the same layout, so any difference between
            // them comes from the tile data bound later.
            case 13:

                viewHolder = new InStayReservationAmenityFullWithButtonViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_amenity_full_with_button, parent, false));

                break;
            case 16:

                viewHolder = new InStayReservationAmenityFullWithButtonViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_amenity_full_with_button, parent, false));

                break;
            // Kinds 9, 8 and 7 are the only holders given the injected Picasso instance.
            case 9:

                viewHolder = new InStayReservationAmenityFullViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_amenity_full, parent, false), mPicasso);

                break;

            case 8:

                viewHolder = new InStayReservationAmenityLargeViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_amenity_large, parent, false), mPicasso);

                break;

            case 7:

                viewHolder = new InStayReservationAmenityMediumViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_amenity_medium, parent, false), mPicasso);

                break;
            case 6:

                viewHolder = new InStayReservationAmenitySmallViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_amenity_small, parent, false));

                break;

            case 2:

                viewHolder = new InStayReservationCheckInViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_check_in, parent, false));

                break;
            case 3:

                viewHolder = new InStayReservationEditCheckInViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_edit_check_in, parent, false));

                break;
            case 4:

                viewHolder = new InStayReservationCheckOutViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_check_out, parent, false));

                break;
            case 5:

                viewHolder = new InStayReservationLateCheckOutViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_late_check_out, parent, false));

                break;
            // Kinds 10, 11, 12, 14 and 15 all inflate the shared mobile-key layout and differ only
            // in the holder class that binds it.
            case 10:

                viewHolder = new InStayReservationKeyRequestedViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_mobile_key, parent, false));

                break;

            case 11:

                viewHolder = new InStayReservationKeyDownloadViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_mobile_key, parent, false));

                break;

            case 12:

                viewHolder = new InStayReservationKeyTutorialViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_mobile_key, parent, false));

                break;

            case 14:

                viewHolder = new InStayReservationKeyPhysicalCheckInViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_mobile_key, parent, false));

                break;

            case 15:

                viewHolder = new InStayReservationGoKeylessViewHolder(inflater.inflate(R.layout.in_stay_reservation_item_mobile_key, parent, false));

                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InStayReservationBaseViewHolder holder, int position) {

        // Skips the null that onCreateViewHolder returns for an unmapped kind.
        if (holder != null) {

            AmenityTile item = mItems.get(position);

            holder.bind(item);

            // Only holders that expose a button get click handling; the others are just bound.
            if (holder.getButtonView() != null) {

                // The tile travels on the view as a tag, so the one shared onClick can recover
                // which row was tapped. It is set again on every bind because recycled holders
                // move between positions.
                holder.getButtonView().setTag(R.id.key_item, item);

                // The adapter itself listens to every button, so no listener object is created per
                // row.
                holder.getButtonView().setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Called only for positions below getItemCount, which is 0 when mItems is null, so this
        // unchecked get is never reached with a null list.
        return mItems.get(position).getKind();
    }

    @Override
    public int getItemCount() {

        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onClick(View v) {

        // Reads back the tile stored under R.id.key_item in onBindViewHolder. A view with no such
        // tag, or with a tag of another type, turns the tap into a no-op.
        Object item = v.getTag(R.id.key_item) != null ? v.getTag(R.id.key_item) : null;

        AmenityTile amenityTile = item instanceof AmenityTile ? (AmenityTile) item : null;

        if (amenityTile != null) {

            if (mOnInStayReservationItemClickListener != null) {

                mOnInStayReservationItemClickListener.onInStayReservationItemClick(amenityTile);
            }
        }
    }

    // ===========================================================
    // InStayNotNowListener implementation methods
    // ===========================================================

    @Override
    public void onCheckInNotNowClicked() {

        if (mItems != null) {

            for (int i = 0; i < mItems.size(); i++) {
                AmenityTile item = mItems.get(i);

                // Stops at the first CheckInEligibleTile whether or not it changed, so at most one
                // tile is updated per call.
                if (item instanceof CheckInEligibleTile) {

                    CheckInEligibleTile checkInItem = (CheckInEligibleTile) item;

                    // When the status is already 3 nothing happens and no row is refreshed.
                    // Otherwise a new tile with status 3 replaces the old one and keeps its code,
                    // name and description.
                    if (checkInItem.getStatus() != 3) {

                        mItems.set(i, new CheckInEligibleTile(3, checkInItem.getCode(), checkInItem.getName(), checkInItem.getDescription()));

                        // Redraws only that position rather than the whole list.
                        notifyItemChanged(i);
                    }

                    break;
                }
            }
        }
    }

    @Override
    public void onCheckOutNotNowClicked() {

        if (mItems != null) {

            for (int i = 0; i < mItems.size(); i++) {
                AmenityTile item = mItems.get(i);

                if (item instanceof CheckOutEligibleTile) {

                    CheckOutEligibleTile checkOutItem = (CheckOutEligibleTile) item;

                    // Same pattern as the check-in handler, applied to the first
                    // CheckOutEligibleTile with the status value 1.
                    if (checkOutItem.getStatus() != 1) {

                        mItems.set(i, new CheckOutEligibleTile(1, checkOutItem.getCode(), checkOutItem.getName(), checkOutItem.getDescription()));

                        notifyItemChanged(i);
                    }

                    break;
                }
            }
        }
    }

    // ===========================================================
    // Public methods
    // ===========================================================

    public void updateRequestServiceAsterisk (boolean shouldShowAsterisk) {

        if (mItems != null) {

            for (int i = 0; i < mItems.size(); i++) {

                AmenityTile item = mItems.get(i);

                if (item instanceof ToggleTile) {

                    ToggleTile toggleItem = (ToggleTile) item;

                    // Only the first ToggleTile is considered. If its isEnabled() is false and
                    // shouldShowAsterisk is true, it is replaced by new ToggleTile(code, true) and
                    // its row refreshed. A second call with true then finds a match and changes
                    // nothing.
                    if (toggleItem.isEnabled() != shouldShowAsterisk) {

                        mItems.set(i, new ToggleTile(toggleItem.getCode(), shouldShowAsterisk));

                        notifyItemChanged(i);
                    }

                    break;
                }
            }
        }
    }

    // ===========================================================
    // Public methods
    // ===========================================================

    public ArrayList<Integer> getDisplayedAmenityItemTypes(){

        // Starts empty and is returned unchanged when mItems is null.
        ArrayList<Integer> types = new ArrayList<>(0);

        if (mItems != null) {

            for (AmenityTile item : mItems) {

                // Each tile adds at most one value, from the first branch whose instanceof
                // matches; tiles of other classes add nothing. For a list holding a
                // FullAmenityTile of type 4, a CheckInEligibleTile and an InfoTile of category 2,
                // the result is [4, 2].
                if (item instanceof FullAmenityTile) {

                    types.add(((FullAmenityTile) item).getType());

                } else if (item instanceof LargeAmenityTile) {

                    types.add(((LargeAmenityTile) item).getType());

                } else if (item instanceof AmenityItemWithCount) {

                    types.add(((AmenityItemWithCount) item).getType());

                } else if (item instanceof InfoTile) {

                    // InfoTile contributes its category in place of a type.
                    types.add(((InfoTile) item).getCategory());
                }
            }

        }

        return types;
    }

    // ===========================================================
    // Public methods
    // ===========================================================

    public void updateItems(List<AmenityTile> items){

        // Takes the new list by reference; null is allowed and results in no rows.
        mItems = items;

        // Rebinds every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

}
