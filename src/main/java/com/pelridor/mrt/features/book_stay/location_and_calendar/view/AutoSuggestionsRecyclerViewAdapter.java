/*
 * Binds a replaceable list of auto-suggestion items to a RecyclerView. Each item's getItemType
 * value is used as the view type, and onCreateViewHolder turns types 1 to 8 into a layout and a
 * holder class. onBindViewHolder picks its branch by holder class and casts the item to the
 * matching model, so an item's type and its model class must agree. Clickable rows store their
 * item as a view tag and send taps to this adapter's onClick, which hands the item to a weakly
 * held listener; updateAutoSuggestionsResultList swaps in a new list and redraws everything.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionContinentItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionCurrentLocationItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionHeaderItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionResultItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionProgressBarItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionSavedPropertyItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionCurrentLocationViewHolder;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionHeaderItemViewHolder;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionItemViewHolder;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionProgressBarViewHolder;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionRCContinentErrorViewHolder;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionRCContinentViewHolder;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionRowViewHolder;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionSavedPropertyViewHolder;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders.AutoSuggestionSearchNearbyTonightItemViewHolder;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoSuggestionsRecyclerViewAdapter extends RecyclerView.Adapter<AutoSuggestionItemViewHolder> implements View.OnClickListener {

    private static final String TAG = AutoSuggestionsRecyclerViewAdapter.class.getSimpleName();

    /**
     * Held weakly, so the adapter does not keep the listener alive; once the listener is
     * collected, onClick drops taps silently.
     */
    private WeakReference<AutoSuggestionItemClickListener> mAutoSuggestionItemClickListenerWeakReference;

    /**
     * Used for resources and the tablet check while binding.
     */
    private Context mContext;

    /**
     * May be null until the first update; every reader treats null as an empty list.
     */
    private List<AutoSuggestionItem> mAutoSuggestionItemList;

    public AutoSuggestionsRecyclerViewAdapter(Context context, AutoSuggestionItemClickListener autoSuggestionItemClickListener) {
        mContext = context;
        mAutoSuggestionItemClickListenerWeakReference = new WeakReference<>(autoSuggestionItemClickListener);
    }

    @Override
    public AutoSuggestionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 1 to 8 produce a holder, so every item that reaches this adapter must
        // report one of them.
        AutoSuggestionItemViewHolder holder = null;
        // Inflate item layout and create holder
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                // Inflating with attachToRoot false applies the parent's layout params but leaves
                // adding the view to RecyclerView.
                v = inflater.inflate(R.layout.autosuggestion_header, parent, false);
                holder = new AutoSuggestionHeaderItemViewHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.autosuggestion_row, parent, false);
                holder = new AutoSuggestionRowViewHolder(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.autosuggestion_saved_property_row, parent, false);
                holder = new AutoSuggestionSavedPropertyViewHolder(v);
                break;
            // Types 2 and 4 inflate the same row layout but get different holder classes, which is
            // how onBindViewHolder tells a current-location row from a plain suggestion row.
            case 4:
                v = inflater.inflate(R.layout.autosuggestion_row, parent, false);
                holder = new AutoSuggestionCurrentLocationViewHolder(v);
                break;
            case 5:
                v = inflater.inflate(R.layout.autosuggestion_progress_bar, parent, false);
                holder = new AutoSuggestionProgressBarViewHolder(v);
                break;
            case 6:
                v = inflater.inflate(R.layout.autosuggestion_search_nearby_tonight, parent, false);
                holder = new AutoSuggestionSearchNearbyTonightItemViewHolder(v);
                break;
            case 7:
                v = inflater.inflate(R.layout.autosuggestion_rc_continent, parent, false);
                holder = new AutoSuggestionRCContinentViewHolder(v);
                break;
            case 8:
                v = inflater.inflate(R.layout.autosuggestion_rc_continent_error, parent, false);
                holder = new AutoSuggestionRCContinentErrorViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(AutoSuggestionItemViewHolder holder, final int position) {
        // - get element
        if (holder != null) {
            // Null when the position lies outside the list, in which case the holder is left
            // untouched.
            final AutoSuggestionItem autoSuggestionItem = getAutoSuggestItemByPosition(position);

            // Check model is available
            if (autoSuggestionItem != null) {
                // - replace the contents of the view with that element
                if (holder instanceof AutoSuggestionHeaderItemViewHolder) {
                    // The instanceof checks run top to bottom and the first match wins. Each
                    // branch casts the item to the model that pairs with its holder, so an item
                    // whose getItemType points at the wrong holder throws ClassCastException here.
                    final AutoSuggestionHeaderItemViewHolder viewHolder = (AutoSuggestionHeaderItemViewHolder) holder;
                    final AutoSuggestionHeaderItem headerItem = (AutoSuggestionHeaderItem) autoSuggestionItem;
                    viewHolder.headerTextView.setText(headerItem.getHeaderText());
                    // Screen readers speak this prefixed text, so the header role is announced
                    // along with the header's words.
                    viewHolder.headerTextView.setContentDescription("Header: " + headerItem.getHeaderText());

                    // Padding is set on every path because holders are recycled, and a header
                    // first bound at position 0 and reused lower down must lose its top-of-list
                    // padding. For example, the top header gets padding_default_xs on all four
                    // sides on a tablet and no padding on a phone. Every later header gets only
                    // padding_default_large above it.
                    if (position == 0) {
                        if (AppUtils.isTablet(mContext)) {
                            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.padding_default_xs);
                            viewHolder.headerTextView.setPadding(padding, padding, padding, padding);
                        } else {
                            viewHolder.headerTextView.setPadding(0, 0, 0, 0);
                        }
                    } else {
                        // getDimensionPixelOffset truncates the dimension to whole pixels.
                        // getDimensionPixelSize, used above, rounds instead and keeps any non-zero
                        // size at least one pixel.
                        viewHolder.headerTextView.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.padding_default_large), 0, 0);
                    }

                } else if (holder instanceof AutoSuggestionCurrentLocationViewHolder) {
                    final AutoSuggestionCurrentLocationViewHolder viewHolder = (AutoSuggestionCurrentLocationViewHolder) holder;
                    final AutoSuggestionCurrentLocationItem currentLocationItem = (AutoSuggestionCurrentLocationItem) autoSuggestionItem;
                    viewHolder.textView.setText(currentLocationItem.getAddress());
                    // Tagging the row with its item lets the shared onClick know which suggestion
                    // was tapped; onClick reads the same key back.
                    viewHolder.viewGroup.setTag(R.id.key_auto_suggestion_item, autoSuggestionItem);
                    viewHolder.viewGroup.setOnClickListener(this);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else if (holder instanceof AutoSuggestionRowViewHolder) {
                    final AutoSuggestionRowViewHolder viewHolder = (AutoSuggestionRowViewHolder) holder;

                    final AutoSuggestionResultItem locationItem = (AutoSuggestionResultItem) autoSuggestionItem;
                    // getSuggestionDescription receives the icon view as well as the item and
                    // returns a markup string, which AppUtils.fromHtml turns into styled text for
                    // display.
                    String markedUpString = BookStayHelper.getSuggestionDescription(locationItem, viewHolder.icon, mContext);
                    viewHolder.suggestionText.setText(AppUtils.fromHtml(markedUpString));
                    viewHolder.viewGroup.setTag(R.id.key_auto_suggestion_item, autoSuggestionItem);
                    viewHolder.viewGroup.setOnClickListener(this);
                } else if (holder instanceof AutoSuggestionSavedPropertyViewHolder) {
                    final AutoSuggestionSavedPropertyViewHolder viewHolder = (AutoSuggestionSavedPropertyViewHolder) holder;

                    AutoSuggestionSavedPropertyItem autoSuggestionSavedPropertyItem = (AutoSuggestionSavedPropertyItem) autoSuggestionItem;
                    // The row gets the property name, its tag and a click listener only when the
                    // response, its basic-information list and that list's first entry all exist.
                    // Otherwise nothing on the holder is set.
                    if (autoSuggestionSavedPropertyItem.getPropertyResponse() != null && autoSuggestionSavedPropertyItem.getPropertyResponse().getPropertyBasicInformation() != null && !autoSuggestionSavedPropertyItem.getPropertyResponse().getPropertyBasicInformation().isEmpty() && autoSuggestionSavedPropertyItem.getPropertyResponse().getPropertyBasicInformation().get(0) != null) {
                        PropertyBasicInformation propertyBasicInformation = autoSuggestionSavedPropertyItem.getPropertyResponse().getPropertyBasicInformation().get(0);
                        String propertyName = propertyBasicInformation.getName();
                        viewHolder.suggestionText.setText(propertyName);
                        viewHolder.viewGroup.setTag(R.id.key_auto_suggestion_item, autoSuggestionItem);
                        viewHolder.viewGroup.setOnClickListener(this);
                    }
                } else if (holder instanceof AutoSuggestionProgressBarViewHolder) {
                    final AutoSuggestionProgressBarViewHolder viewHolder = (AutoSuggestionProgressBarViewHolder) holder;
                    final AutoSuggestionProgressBarItem progressBarItem = (AutoSuggestionProgressBarItem) autoSuggestionItem;
                    // GONE rather than INVISIBLE, so a hidden spinner takes no space in the list.
                    viewHolder.progressBarView.setVisibility(progressBarItem.isProgressVisible() ? View.VISIBLE : View.GONE);
                } else if (holder instanceof AutoSuggestionSearchNearbyTonightItemViewHolder) {
                    final AutoSuggestionSearchNearbyTonightItemViewHolder viewHolder = (AutoSuggestionSearchNearbyTonightItemViewHolder) holder;

                    // This card shows no item data; binding only tags it and makes it clickable.
                    viewHolder.cardView.setTag(R.id.key_auto_suggestion_item, autoSuggestionItem);
                    viewHolder.cardView.setOnClickListener(this);
                } else if (holder instanceof AutoSuggestionRCContinentViewHolder) {
                    final AutoSuggestionContinentItem autoSuggestionContinentItem = (AutoSuggestionContinentItem) autoSuggestionItem;
                    final AutoSuggestionRCContinentViewHolder autoSuggestionRCContinentViewHolder = (AutoSuggestionRCContinentViewHolder) holder;
                    final int continentNameTextResId = autoSuggestionContinentItem.getTitleResId();
                    // Only the view-on-map entry shows the map image. The else branch hides the
                    // image again, because a recycled holder may still have it visible from that
                    // entry.
                    if (continentNameTextResId == R.string.autosuggestion_rc_view_on_map) {
                        autoSuggestionRCContinentViewHolder.mViewMapImageView.setVisibility(View.VISIBLE);
                    } else {
                        autoSuggestionRCContinentViewHolder.mViewMapImageView.setVisibility(View.GONE);
                    }
                    // The item holds a string resource id, so setText resolves it through
                    // resources instead of showing a literal.
                    autoSuggestionRCContinentViewHolder.mContinentTextView.setText(continentNameTextResId);
                    autoSuggestionRCContinentViewHolder.mContinentViewGroup.setTag(R.id.key_auto_suggestion_item, autoSuggestionItem);
                    autoSuggestionRCContinentViewHolder.mContinentViewGroup.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // onBindViewHolder set this tag under the same key; views with no tag, or with another
        // kind of object, are ignored.
        Object tag = view.getTag(R.id.key_auto_suggestion_item);
        if (tag != null && tag instanceof AutoSuggestionItem) {
            AutoSuggestionItem selectedAutoSuggestionItem = (AutoSuggestionItem) tag;
            // Read at tap time; null here means the listener has been garbage-collected, and the
            // tap is dropped.
            final AutoSuggestionItemClickListener autoSuggestionItemClickListener = mAutoSuggestionItemClickListenerWeakReference.get();
            if (autoSuggestionItemClickListener != null) {
                autoSuggestionItemClickListener.onAutoSuggestionItemClick(selectedAutoSuggestionItem);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type serves as the view type. A position with no item returns the base
        // adapter's default, 0.
        final Integer autoSuggestItemType = getAutoSuggestItemType(position);
        return autoSuggestItemType != null ? autoSuggestItemType : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing before the first update.
        return mAutoSuggestionItemList != null ? mAutoSuggestionItemList.size() : 0;
    }

    private Integer getAutoSuggestItemType(int position) {
        Integer type = null;
        final AutoSuggestionItem autoSuggestionItem = getAutoSuggestItemByPosition(position);
        if (autoSuggestionItem != null) {
            type = autoSuggestionItem.getItemType();
        }
        return type;
    }

    /**
     * Returns null instead of throwing when the list is null or empty, or when the position is
     * below 0 or at or past the size. For example, with 3 items, positions 0 to 2 resolve and
     * position 3 gives null.
     */
    private AutoSuggestionItem getAutoSuggestItemByPosition(int position) {
        AutoSuggestionItem item = null;
        if (mAutoSuggestionItemList != null && !mAutoSuggestionItemList.isEmpty()) {
            if (position >= 0 && position < mAutoSuggestionItemList.size()) {
                item = mAutoSuggestionItemList.get(position);
            }
        }
        return item;
    }

    public void updateAutoSuggestionsResultList(List<AutoSuggestionItem> autoSuggestionItemList) {
        // Keeps a reference to the caller's list rather than a copy, and passing null clears the
        // rows. notifyDataSetChanged makes the RecyclerView rebind every visible row, since no
        // finer-grained change events are sent.
        mAutoSuggestionItemList = autoSuggestionItemList;
        notifyDataSetChanged();
    }

}
