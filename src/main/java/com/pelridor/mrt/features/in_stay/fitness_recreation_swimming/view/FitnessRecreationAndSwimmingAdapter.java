/*
 * Renders the presenter's flat row list in a RecyclerView. View type 0 becomes a header row, and
 * types 1 (fitness) and 2 (swimming) share one item layout and holder. The list starts null and is
 * replaced as a whole by updateAdapterData. getAdapterData hands that same list to the
 * sticky-header layout manager, which takes this adapter as its handler.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.spg.R;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.FitnessRecreationContract;

import java.util.List;

public class FitnessRecreationAndSwimmingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler {

    private List<BaseItem> mFitnessAndRecreationBaseItemList;
    private Context mContext;
    private FitnessRecreationContract.FitnessRecreationView mView;

    public FitnessRecreationAndSwimmingAdapter(final Context context, final FitnessRecreationContract.FitnessRecreationView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // Only types 0, 1 and 2 are handled here. They must match the view types the presenter
        // assigns to HeaderItem, FitnessItem and SwimmingItem.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.property_details_landing_page_header_view, parent, false);
                vh = new FitnessRecreationAndSwimmingHeaderViewHolder(v);
                break;
            case 1:
            case 2:
                v = inflater.inflate(R.layout.category_info_fitness_recreation_landing_page_item, parent, false);
                // Fitness and swimming rows use the same holder, so onBindViewHolder tells them
                // apart by the item's view type, not by the holder class.
                vh = new FitnessRecreationAndSwimmingItemViewHolder(mContext, mView, v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder != null) {
            // The list is read without a null check. RecyclerView binds only positions below
            // getItemCount, which returns 0 while the list is null.
            final BaseItem fitnessAndRecreationBaseItem = mFitnessAndRecreationBaseItemList.get(pos);
            if(fitnessAndRecreationBaseItem != null) {
                if (holder instanceof FitnessRecreationAndSwimmingHeaderViewHolder) {
                    // The header text is picked by category: FITNESS gives the fitness center
                    // string, and any other category gives the swimming string.
                    final String escapedString = (((HeaderItem) fitnessAndRecreationBaseItem).getCategory() == HeaderItem.Category.FITNESS) ? mContext.getString(R.string.hotel_info_fitness_center) : mContext.getString(R.string.hotel_info_swimming);
                    ((FitnessRecreationAndSwimmingHeaderViewHolder) holder).bindData(escapedString);
                }
                else if (holder instanceof FitnessRecreationAndSwimmingItemViewHolder) {
                    // The casts rely on the presenter pairing view type 1 only with FitnessItem
                    // and type 2 only with SwimmingItem. Any other item at type 1, or a
                    // non-swimming item at another type, would throw ClassCastException.
                    if(fitnessAndRecreationBaseItem.getViewType() == 1) {
                        ((FitnessRecreationAndSwimmingItemViewHolder) holder).bindData(((FitnessItem) fitnessAndRecreationBaseItem).getFitness());
                    } else {
                        ((FitnessRecreationAndSwimmingItemViewHolder) holder).bindData(((SwimmingItem) fitnessAndRecreationBaseItem).getSwimming());
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows, so nothing is bound before the
        // first update.
        if (mFitnessAndRecreationBaseItemList == null || mFitnessAndRecreationBaseItemList.isEmpty()) {
            return 0;
        }
        return mFitnessAndRecreationBaseItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When no item exists at the position, it falls back to the base class, whose default view
        // type is 0.
        Integer propertyDetailsLandingPageType = getPropertyDetailsItemType(position);
        if (propertyDetailsLandingPageType != null) {
            return propertyDetailsLandingPageType;
        } else {
            return super.getItemViewType(position);
        }
    }

    private Integer getPropertyDetailsItemType(int position) {

        BaseItem fitnessAndRecreationBaseItem = getFitnessAndRecreationBaseItemByPosition(position);

        if (fitnessAndRecreationBaseItem != null) {
            return fitnessAndRecreationBaseItem.getViewType();
        }

        return null;
    }
    private BaseItem getFitnessAndRecreationBaseItemByPosition(int position) {

        // Returns null when the list is null or empty, or when the position is at or past the end.
        if (mFitnessAndRecreationBaseItemList == null || mFitnessAndRecreationBaseItemList.isEmpty() || position >= mFitnessAndRecreationBaseItemList.size()) {
            return null;
        }

        return mFitnessAndRecreationBaseItemList.get(position);
    }

    /**
     * Stores the caller's list reference and redraws every row. Later changes the caller makes to
     * the same list are seen here without a notify.
     */
    public void updateAdapterData(final List<BaseItem> list) {
        this.mFitnessAndRecreationBaseItemList = list;
        notifyDataSetChanged();
    }

    /**
     * The sticky-header library reads this exact list, so it sees the same rows and the same order
     * as the adapter. It is null before the first update.
     */
    @Override
    public List<?> getAdapterData() {
        return mFitnessAndRecreationBaseItemList;
    }
}
