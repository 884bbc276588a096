package com.draneria.spg.search;

/**
 * Makes the drill-down destination search screen that the find and book drill-down screen shows.
 */
public class DrillDownFragmentFactory {

    public static DrillDownFragment newInstance() {
        return new DrillDownFragment();
    }
}
