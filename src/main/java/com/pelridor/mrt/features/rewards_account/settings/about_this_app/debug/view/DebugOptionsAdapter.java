/*
 * Feeds a RecyclerView with a flat list of AboutItem entries, drawing level-1 items as section
 * headers and level-2 items as option rows with an optional switch. The adapter itself is the
 * click and checked-change listener for every row. Each bind stores the row's AboutItem as a view
 * tag under R.id.key_item, and the shared handlers read that tag back to tell the caller's two
 * callbacks which item was tapped or toggled. The list is held by reference and read on each call,
 * so changes to it show only after the owner calls a RecyclerView notify method.
 */
package com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.settings.about_this_app.AboutItem;
import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is used as a data adapter in the debug screen.
 */
public class DebugOptionsAdapter
        extends RecyclerView.Adapter<DebugOptionsAdapter.BaseViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Backing list, indexed directly by adapter position; an item's level decides both its view
     * type and how it is bound.
     */
    private List<AboutItem> mData;
    /**
     * Either listener may be null; the matching handler then drops the event.
     */
    private DebugOptionsItemClickListener mOnDebugOptionsItemClickListener;
    private CheckChangedListener mOnCheckChangedListener;

    public DebugOptionsAdapter(final List<AboutItem> data,
                               final DebugOptionsItemClickListener debugOptionsItemClickListener,
                               final CheckChangedListener checkChangedListener) {
        mData = data;
        mOnDebugOptionsItemClickListener = debugOptionsItemClickListener;
        mOnCheckChangedListener = checkChangedListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        BaseViewHolder itemView;

        // view type 1 is a header
        if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_debug_options_header, parent, false);
            itemView = new HeaderViewHolder(view);
        } else { // multi_tier_item
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_debug_options_item, parent, false);
            itemView = new RowViewHolder(view);
        }

        return itemView;
    }

    // Show data based on the layout type
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final AboutItem about = mData.get(position);

        // level 2 is a regular row
        if (about.getLevel() == 2) {
            final RowViewHolder rowViewHolder = (RowViewHolder) holder;
            rowViewHolder.primaryTextView.setText(about.getTitle());
            rowViewHolder.secondaryTextView.setText(about.getValue());
            // The item rides on the row's layout as a tag so the single onClick handler can
            // recover it, even after holders are recycled for other positions.
            rowViewHolder.debugOptionsLayout.setTag(R.id.key_item, mData.get(position));
            // Save-enabled follows visibility, so only shown switches take part in saving and
            // restoring view state.
            if (mData.get(position).hasSwitch()) {
                rowViewHolder.option.setVisibility(View.VISIBLE);
                rowViewHolder.option.setSaveEnabled(true);
            } else {
                rowViewHolder.option.setVisibility(View.GONE);
                rowViewHolder.option.setSaveEnabled(false);
            }
            // Detaching the listener before setChecked keeps a recycled holder's programmatic
            // check from reaching onCheckedChanged and being reported as a user toggle on this
            // item.
            rowViewHolder.option.setOnCheckedChangeListener(null);
            rowViewHolder.option.setChecked(mData.get(position).isChecked());
            rowViewHolder.option.setTag(R.id.key_item, mData.get(position));

            // The top divider follows the item's enabled flag, not its position in the list.
            if (mData.get(position).isEnabled()) {
                rowViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                rowViewHolder.dividerView.setVisibility(View.GONE);
            }

            rowViewHolder.debugOptionsLayout.setOnClickListener(this);
            rowViewHolder.option.setOnCheckedChangeListener(this);
            // A row titled Feature Flags, matched ignoring case, hides its secondary value; the
            // else branch is needed because reused holders may arrive with it hidden.
            if (StringUtils.equalsIgnoreCase(about.getTitle(), "Feature Flags")) {
                rowViewHolder.secondaryTextView.setVisibility(View.GONE);
            } else {
                rowViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
            }
        } else {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerTextView.setText(about.getTitle());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The base result is discarded; the view type is just the item's level, for example 1 for
        // a header.
        super.getItemViewType(position);

        return mData.get(position).getLevel();
    }

    @Override
    public void onClick(final View view) {
        final Object item = view.getTag(R.id.key_item);
        // A view without an AboutItem tag yields null and the click is ignored.
        final AboutItem aboutItem = item instanceof AboutItem ? (AboutItem) item : null;

        if (aboutItem != null && mOnDebugOptionsItemClickListener != null) {
            mOnDebugOptionsItemClickListener.onDebugOptionsItemClickListener(aboutItem);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // Fires for user toggles and for any setChecked made while this listener is attached,
        // which is why binding detaches it first.
        final Object item = compoundButton.getTag(R.id.key_item);
        final AboutItem aboutItem = item instanceof AboutItem ? (AboutItem) item : null;
        if (aboutItem != null && mOnCheckChangedListener != null) {
            mOnCheckChangedListener.onCheckChangedListener(aboutItem, isChecked);
        }
    }

    // Callback definition when an item in the list is clicked
    public interface DebugOptionsItemClickListener {
        void onDebugOptionsItemClickListener(AboutItem data);
    }

    public interface CheckChangedListener {
        void onCheckChangedListener(AboutItem data, boolean check);
    }

    /**
     * Base viewHolder that will be extended by the Header and Row viewHolder.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private TextView headerTextView;

        public BaseViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Header viewHolder.  Displays text used in the layout file.
     */
    public class HeaderViewHolder extends BaseViewHolder {
        private TextView headerTextView;

        public HeaderViewHolder(final View itemView) {
            super(itemView);
            headerTextView = (TextView) itemView.findViewById(R.id.list_debug_options_header_text);
        }
    }

    /**
     * Row viewHolder.  Displays the item's primary and secondary text used in the layout file.
     */
    public class RowViewHolder extends BaseViewHolder {
        LinearLayout debugOptionsLayout;
        private TextView primaryTextView;
        private TextView secondaryTextView;
        private Switch option;
        private View dividerView;

        public RowViewHolder(final View itemView) {
            super(itemView);
            debugOptionsLayout = (LinearLayout) itemView.findViewById(R.id.debugoption_layout);
            dividerView = itemView.findViewById(R.id.list_debug_options_item_divider_top);
            primaryTextView = (TextView) itemView.findViewById(R.id.list_debug_options_item_primary_text);
            secondaryTextView = (TextView) itemView.findViewById(R.id.list_debug_options_item_secondary_text);
            option = (Switch) itemView.findViewById(R.id.list_debug_options_item_switch);
        }
    }
}
