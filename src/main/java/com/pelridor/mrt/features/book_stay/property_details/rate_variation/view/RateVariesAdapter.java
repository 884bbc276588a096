/*
 * Supplies the rate-variation list with a header row, one row per RateVariesItem and a final
 * nightly-average row. Positions map as 0 for the header, 1 to n for the items (item index is
 * position minus one) and n+1 for the average. getItemViewType picks the row type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder feeds the matching holder.
 * updateAdapterData swaps all three inputs and refreshes the list.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.logging.Log2;
import com.draneria.spg.R;

import java.util.List;

public class RateVariesAdapter extends RecyclerView.Adapter<RateVariesBaseViewHolder> {
    private static final String TAG = RateVariesAdapter.class.getSimpleName();
    private String mRateDescription;
    private List<RateVariesItem> mRateVariesItems;
    private String mRateNightlyAverage;
    /**
     * These view types are the values getItemViewType returns and onCreateViewHolder matches on.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RATE_NIGHT = 1;
    private static final int TYPE_NIGHTLY_AVG = 2;

    public RateVariesAdapter(String rateDescription, List<RateVariesItem> rateVariesItems, String rateNightlyAverage) {
        mRateDescription = rateDescription;
        mRateVariesItems = rateVariesItems;
        mRateNightlyAverage = rateNightlyAverage;
    }

    @Override
    public RateVariesBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RateVariesBaseViewHolder baseViewholder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View headerView = layoutInflater.inflate(R.layout.fragment_rate_varies_header, parent, false);
            baseViewholder = new RateVariesHeaderViewHolder(headerView);
        } else if (viewType == TYPE_RATE_NIGHT) {
            View rateNightView = layoutInflater.inflate(R.layout.fragment_rate_varies_rate_night_row, parent, false);
            baseViewholder = new RateVariesRateNightViewHolder(parent.getContext(), rateNightView);
        } else if (viewType == TYPE_NIGHTLY_AVG) {
            View nightAvgView = layoutInflater.inflate(R.layout.fragment_rate_varies_night_avg, parent, false);
            baseViewholder = new RateVariesNightlyAvgViewHolder(parent.getContext(), nightAvgView);
        } else {
            // An unknown type is only logged, and a null holder is returned.
            Log2.debug(TAG, "there is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }
        return baseViewholder;
    }

    @Override
    public void onBindViewHolder(RateVariesBaseViewHolder baseHolder, int position) {
        if (baseHolder != null) {
            if (baseHolder instanceof RateVariesHeaderViewHolder) {
                ((RateVariesHeaderViewHolder) baseHolder).bindData(new String[]{mRateDescription});
            } else if (baseHolder instanceof RateVariesRateNightViewHolder && mRateVariesItems != null && !mRateVariesItems.isEmpty() ) {
                // Rate rows sit after the header, so position 1 reads item 0; the call below binds
                // through the RateVariesItem overload, because the argument's static type selects
                // it over bindData(Object).
                RateVariesItem rateNight = mRateVariesItems.get(position - 1);
                ((RateVariesRateNightViewHolder) baseHolder).bindData(rateNight);
            } else if (baseHolder instanceof RateVariesNightlyAvgViewHolder) {
                ((RateVariesNightlyAvgViewHolder) baseHolder).bindData( mRateNightlyAverage);
            }
            Log2.info("RateDetailsViewHolder", "onBindViewHolder");
        }
    }

    @Override
    public int getItemCount() {
        // With n items the count is n + 2, so 3 items give 5 rows; a null list gives 1, showing
        // only the header, and an empty list gives 2, the header and the average.
        return mRateVariesItems != null ? mRateVariesItems.size() + 2 : 1; // to add the Header and the nightly average row
    }

    public void updateAdapterData(String rateDescription, List<RateVariesItem> rateVariesItems, String rateNightlyAverage) {
        mRateDescription = rateDescription;
        mRateVariesItems = rateVariesItems;
        mRateNightlyAverage = rateNightlyAverage;
        // notifyDataSetChanged makes RecyclerView re-read the count, the types and the bindings
        // for the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last item index is the average row: with 3 items, position 4 > 3.
        // With a null list the count is 1, so only position 0 is requested, and the header test
        // decides before size() is read.
        return isPositionHeader(position) ? TYPE_HEADER : ( position > mRateVariesItems.size()) ? TYPE_NIGHTLY_AVG: TYPE_RATE_NIGHT;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
