/*
 * Binds a list of amenity rows, each with an icon, label and checkbox, to a RecyclerView, and
 * turns checkbox changes into two parallel lists: checked codes and checked names. Each row's
 * checkbox carries its item and its view holder as tags, so the one adapter-wide listener can tell
 * which row changed. Every bind and every toggle goes through handleCheckStateChange, which keeps
 * the item's checked flag, the two lists and the pet-policy text in step. On each toggle both full
 * lists are handed to the listener; replacing the data clears them, and rebinding rebuilds them
 * from the items' flags.
 */
package com.pelridor.mrt.features.book_stay.search_results.amenities_filter.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This is the adapter class for AmenitiesFilterFragment
 */
public class AmenitiesFilterAdapter
        extends RecyclerView.Adapter<AmenitiesFilterViewHolder>
        implements CompoundButton.OnCheckedChangeListener
{
    private static final String TAG = AmenitiesFilterAdapter.class.getSimpleName();
    private List<AmenityItem> mAmenitiesList;
    private AdapterListener mAdapterListener;
    /**
     * Codes of checked items in the order they were checked, kept free of duplicates; the listener
     * receives this very list, not a copy.
     */
    private ArrayList<String> mCheckedFilterCodes = new ArrayList<>();
    /**
     * Kept in step with mCheckedFilterCodes: a name is added and removed together with its item's
     * code.
     */
    private ArrayList<String> mCheckedFilterNames = new ArrayList<>();
    /**
     * Set in onCreateViewHolder and used in onBindViewHolder to load icons, so binding relies on
     * at least one holder having been created first.
     */
    private Context mContext;

    public AmenitiesFilterAdapter(
            List<AmenityItem> amenitiesList,
            AdapterListener adapterListener)
    {
        this.mAmenitiesList = amenitiesList;
        this.mAdapterListener = adapterListener;
    }

    @Override
    public AmenitiesFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        mContext = parent.getContext();
        View view = inflater.inflate(R.layout.amenities_filter_list_item, parent, false);
        return new AmenitiesFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AmenitiesFilterViewHolder holder, int position)
    {
        if (holder != null)
        {
            AmenityItem amenityItem = mAmenitiesList.get(position);
            // Add image icon and text for each item
            holder.mAmenityFilterImageView.setImageDrawable(mContext.getDrawable(amenityItem.iconResId));
            if (StringUtils.isNotEmpty(amenityItem.name)) {
                holder.mAmenityNameText.setText(amenityItem.name);
            }
            // Tags are set before setChecked, so if a recycled checkbox still has this adapter as
            // its listener, the callback reads the item now bound here.
            holder.mAmenityFilterCheckBox.setTag(R.id.key_item, amenityItem);
            holder.mAmenityFilterCheckBox.setTag(R.id.key_viewholder_item, holder);
            holder.mAmenityFilterCheckBox.setChecked(amenityItem.checked);

            // Only the last row swaps its plain divider for the shadow divider; with eight items,
            // position 7 shows the shadow.
            if (position == getItemCount() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
                holder.dividerShadowLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.dividerShadowLine.setVisibility(View.GONE);
            }

            holder.mAmenityFilterCheckBox.setOnCheckedChangeListener(this);
            // Re-syncing on bind adds checked items back into the code and name lists; this is how
            // they refill after updateAdapterData clears them.
            handleCheckStateChange(amenityItem, holder);
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return mAmenitiesList == null ? 0 : mAmenitiesList.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        AmenityItem amenityItem = (AmenityItem) buttonView.getTag(R.id.key_item);
        AmenitiesFilterViewHolder amenitiesFilterViewHolder =
                (AmenitiesFilterViewHolder) buttonView.getTag(R.id.key_viewholder_item);
        // The item is changed in place, so the fragment's item list and later binds see the new
        // state.
        amenityItem.checked = isChecked;

        handleCheckStateChange(amenityItem, amenitiesFilterViewHolder);

        // Both lists are sent on every toggle, including when the last box is unchecked and they
        // become empty.
        if (mAdapterListener != null)
        {
            mAdapterListener.onFilterChanged(mCheckedFilterCodes); //for appending the filters
            mAdapterListener.onSelectedFilterItems(mCheckedFilterNames); //UI display
        }
    }

    /**
     * The pet-policy text is shown only for a checked item whose code equals the pet-friendly
     * code, ignoring case. The contains check keeps codes unique, so binding an already-checked
     * item again adds nothing.
     */
    private void handleCheckStateChange(AmenityItem amenityItem, AmenitiesFilterViewHolder amenitiesFilterViewHolder) {
        if(amenityItem.checked){
            if (StringUtils.equalsIgnoreCase(amenityItem.code,
                    AmenitiesFilterFragment.AMENITY_CODE_PET_FRIENDLY)) {
                amenitiesFilterViewHolder.mAmenityPetPolicyTextView.setVisibility(View.VISIBLE);
            } else {
                amenitiesFilterViewHolder.mAmenityPetPolicyTextView.setVisibility(View.GONE);
            }
            if (!mCheckedFilterCodes.contains(amenityItem.code)) {
                mCheckedFilterCodes.add(amenityItem.code);
                mCheckedFilterNames.add(amenityItem.name);
            }
        }else{
            amenitiesFilterViewHolder.mAmenityPetPolicyTextView.setVisibility(View.GONE);
            if (mCheckedFilterCodes.contains(amenityItem.code)) {
                // Code and name are removed by value, each dropping its first occurrence.
                mCheckedFilterCodes.remove(amenityItem.code);
                mCheckedFilterNames.remove(amenityItem.name);
            }
        }
    }

    /**
     * This is the listener that the UI container should implement, so actions can be passed on as required
     */
    public interface AdapterListener
    {
        void onFilterChanged(ArrayList<String> checkedFilterCodes);
        void onSelectedFilterItems(ArrayList<String> checkedFilterNames);
    }

    /**
     * Both lists stay empty after this call until the RecyclerView rebinds rows and
     * handleCheckStateChange refills them.
     */
    public void updateAdapterData(List<AmenityItem> amenityFilterItems){
        this.mAmenitiesList = amenityFilterItems;
        mCheckedFilterNames.clear();
        mCheckedFilterCodes.clear();
        notifyDataSetChanged();
    }
}
