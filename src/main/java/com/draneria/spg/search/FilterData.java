package com.draneria.spg.search;

import com.draneria.shared.service.SearchResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * What the results filter offers for one set of search results: three groups (0 brands, 1
 * amenities, 2 categories), each option with the hotels that have it, as rows for the filter's
 * expandable list (key "NAME"). The options that are ticked live in the filter fragment's three
 * selection lists, index for index with the options of their group.
 */
class FilterData {

    static final String NAME = "NAME";

    private final SearchResults results;
    private final List<TreeMap<String, Set<String>>> options = new ArrayList<>();
    private final List<Map<String, String>> groupData = new ArrayList<>();
    private final List<List<Map<String, String>>> childData = new ArrayList<>();

    FilterData(SearchResults results, String[] groupNames) {
        this.results = results;
        for (String groupName : groupNames) {
            options.add(new TreeMap<String, Set<String>>());
            Map<String, String> group = new HashMap<>();
            group.put(NAME, groupName);
            groupData.add(group);
        }
    }

    /** Records that the hotel has the option of the group; empty names are ignored. */
    void addOption(int group, String name, String hotelCode) {
        if (name == null || name.trim().length() == 0 || hotelCode == null) {
            return;
        }
        Set<String> hotels = options.get(group).get(name.trim());
        if (hotels == null) {
            hotels = new TreeSet<>();
            options.get(group).put(name.trim(), hotels);
        }
        hotels.add(hotelCode);
    }

    /**
     * Makes the list rows from the options recorded, and gives each group a selection list that
     * lines up with its rows: a list that is passed in is kept (with its ticks) when it names the
     * same options in the same order, else a new unticked one is made.
     */
    List<ArrayList<FilterSelection>> build(List<ArrayList<FilterSelection>> previous) {
        List<ArrayList<FilterSelection>> selections = new ArrayList<>();
        childData.clear();
        for (int group = 0; group < options.size(); group++) {
            List<Map<String, String>> children = new ArrayList<>();
            ArrayList<FilterSelection> fresh = new ArrayList<>();
            for (String name : options.get(group).keySet()) {
                Map<String, String> child = new HashMap<>();
                child.put(NAME, name);
                children.add(child);
                fresh.add(new FilterSelection(name));
            }
            childData.add(children);
            ArrayList<FilterSelection> old = previous != null && group < previous.size() ? previous.get(group) : null;
            selections.add(sameOptions(old, fresh) ? old : fresh);
        }
        return selections;
    }

    private static boolean sameOptions(ArrayList<FilterSelection> old, ArrayList<FilterSelection> fresh) {
        if (old == null || old.size() != fresh.size()) {
            return false;
        }
        for (int i = 0; i < old.size(); i++) {
            if (!fresh.get(i).getFilterName().equals(old.get(i).getFilterName())) {
                return false;
            }
        }
        return true;
    }

    /** The filter screen's selection lists, in group order. */
    static List<ArrayList<FilterSelection>> currentSelections() {
        List<ArrayList<FilterSelection>> selections = new ArrayList<>();
        selections.add(SearchResultsFilterFragment.brandsSelection);
        selections.add(SearchResultsFilterFragment.amenitiesSelection);
        selections.add(SearchResultsFilterFragment.categoriesSelection);
        return selections;
    }

    List<Map<String, String>> getGroupData() {
        return groupData;
    }

    List<List<Map<String, String>>> getChildData() {
        return childData;
    }

    /**
     * The results that pass the ticked options, in their order: within a group a hotel needs one
     * of the ticked options, and it must pass every group that has a tick.
     */
    SearchResults getFilteredResults() {
        List<ArrayList<FilterSelection>> selections = currentSelections();
        Set<String> passing = null;
        for (int group = 0; group < options.size(); group++) {
            ArrayList<FilterSelection> selection = group < selections.size() ? selections.get(group) : null;
            if (selection == null) {
                continue;
            }
            Set<String> groupHotels = null;
            List<String> names = new ArrayList<>(options.get(group).keySet());
            for (int i = 0; i < selection.size() && i < names.size(); i++) {
                if (selection.get(i).isSelected()) {
                    if (groupHotels == null) {
                        groupHotels = new LinkedHashSet<>();
                    }
                    groupHotels.addAll(options.get(group).get(names.get(i)));
                }
            }
            if (groupHotels != null) {
                if (passing == null) {
                    passing = groupHotels;
                } else {
                    passing.retainAll(groupHotels);
                }
            }
        }
        List<SearchResults.SearchResultProp> kept = new ArrayList<>();
        for (SearchResults.SearchResultProp prop : results.getPropertyList()) {
            if (passing == null || passing.contains(prop.getHotelCode())) {
                kept.add(prop);
            }
        }
        return new SearchResults(kept);
    }
}
