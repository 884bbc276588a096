/*
 * Shows FilterData's group and option rows as an expandable list with a check box for each option.
 * The adapter holds no ticks itself: each child view reads and writes the FilterSelection at the
 * same group and child index in the filter screen's static selection lists, fetched afresh through
 * FilterData.currentSelections. Those lists must therefore line up index for index with the rows.
 * hasSelections and clearSelections walk the same lists.
 */
package com.draneria.spg.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The filter options of the results filter as an expandable list: a group per kind of option, a
 * check box per option. A tick is kept in the filter screen's selection list of its group.
 */
class FilterListAdapter extends SimpleExpandableListAdapter {

    private final SearchResultsFilterFragment fragment;
    private final FilterData filterData;

    FilterListAdapter(SearchResultsFilterFragment fragment, Context context,
                      List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo,
                      List<? extends List<? extends Map<String, ?>>> childData, int childLayout,
                      String[] childFrom, int[] childTo, FilterData filterData) {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
        this.fragment = fragment;
        this.filterData = filterData;
    }

    FilterData getFilterData() {
        return filterData;
    }

    /**
     * currentSelections always returns three lists, so group must be 0 to 2 or get throws. A null
     * list, or a child index past its end, gives null, and that row's check box is then left
     * unbound.
     */
    private static FilterSelection selection(int group, int child) {
        ArrayList<FilterSelection> list = FilterData.currentSelections().get(group);
        return list != null && child < list.size() ? list.get(child) : null;
    }

    /** True when at least one option of any group is ticked. */
    boolean hasSelections() {
        for (ArrayList<FilterSelection> list : FilterData.currentSelections()) {
            if (list != null) {
                for (FilterSelection selection : list) {
                    if (selection.isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Unticks every option. */
    void clearSelections() {
        for (ArrayList<FilterSelection> list : FilterData.currentSelections()) {
            if (list != null) {
                for (FilterSelection selection : list) {
                    selection.setSelected(false);
                }
            }
        }
        // Redraws the visible rows so their check boxes drop the cleared ticks.
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        final CheckBox checkBox = (CheckBox) view.findViewById(com.draneria.spg.R.id.checkBox);
        final FilterSelection selection = selection(groupPosition, childPosition);
        // Rows are recycled, so on every bind the box is set from the stored tick and its listener
        // is replaced. Without this, a reused row would show another option's tick.
        if (checkBox != null && selection != null) {
            checkBox.setChecked(selection.isSelected());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selection.setSelected(checkBox.isChecked());
                }
            });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take taps.
        return true;
    }
}
