package com.draneria.spg.search.fragment;

import com.draneria.spg.search.DrillDownFragment;

/**
 * The drill-down destination search (country, province, city) under the name the newer search
 * screens and their analytics give it.
 */
public class DestinationSearchListFragment extends DrillDownFragment {

    public static DestinationSearchListFragment newInstance() {
        return new DestinationSearchListFragment();
    }
}
