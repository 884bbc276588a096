/*
 * Feeds a RecyclerView one header row followed by one row per terms-and-conditions model.
 * getItemViewType marks position 0 as the header and every other position as an item,
 * onCreateViewHolder inflates the matching layout for that type, and onBindViewHolder gives the
 * header a three-string array or gives an item the model at its position minus one. The list may
 * be null, in which case only the header is counted. updateAdapterData swaps in a new list and
 * redraws every row.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.model.TermsAndConditionsModel;
import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RateDetailsAdapter extends RecyclerView.Adapter<RateDetailsBaseViewHolder> {

    private static final String TAG = RateDetailsAdapter.class.getSimpleName();

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; the header is
     * always position 0.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private String mPropertyName;
    private String mTitle;
    private String mRateName;

    /**
     * May be null until data arrives; getItemCount then still counts the header so it is shown on
     * its own.
     */
    private List<TermsAndConditionsModel> mProductsTermsAndConditions;
    private Context mContext;

    public RateDetailsAdapter(Context context, List<TermsAndConditionsModel> termsAndConditions,
                              String propertyName, String title, String rateName) {
        mContext = context;
        mProductsTermsAndConditions = termsAndConditions;
        mPropertyName = propertyName;
        mTitle = title;
        mRateName = rateName;
    }

    @Override
    public RateDetailsBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null when viewType matches neither code; that branch only logs.
        RateDetailsBaseViewHolder viewHolder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.fragment_rate_details_list_header, parent, false);
            viewHolder = new RateDetailsHeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            view = inflater.inflate(R.layout.fragment_rate_details_list_row, parent, false);
            viewHolder = new RateDetailsViewHolder(view);
        } else {
            Log2.debug(TAG, "there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RateDetailsBaseViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            if (viewHolder instanceof RateDetailsHeaderViewHolder) {
                RateDetailsHeaderViewHolder headerViewHolder = (RateDetailsHeaderViewHolder) viewHolder;
                // Array order must match the index constants in RateDetailsHeaderViewHolder:
                // property name upper-cased (StringUtils.upperCase keeps null as null), then
                // title, then rate name.
                headerViewHolder.bindData(new String[]{StringUtils.upperCase(mPropertyName), mTitle, mRateName}, mContext);
            } else if (viewHolder instanceof RateDetailsViewHolder) {
                RateDetailsViewHolder rateDetailsViewHolder = (RateDetailsViewHolder) viewHolder;
                if (mProductsTermsAndConditions != null && mProductsTermsAndConditions.size() > 0) {
                    // Subtract one because position 0 is the header; with three models, positions
                    // 1 to 3 bind models 0 to 2.
                    rateDetailsViewHolder.bindData(mProductsTermsAndConditions.get(position - 1), mContext);
                }
            }
            Log2.info("RateDetailsViewHolder", "onBindViewHolder");
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so a null list gives 1 and a list of 4 gives 5.
        return mProductsTermsAndConditions != null ?
                mProductsTermsAndConditions.size() + 1 : 1;

    }

    public void updateAdapterData(List<TermsAndConditionsModel> termsAndConditions) {
        mProductsTermsAndConditions = termsAndConditions;
        // A full refresh, so the header row is rebound along with the items.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
