package com.draneria.spg.search;

/**
 * The drill-down destination search screen as the find and book drill-down screen shows it, and
 * the class its analytics are keyed on.
 */
public class DrillDownFragmentFactory extends DrillDownFragment {

    public static DrillDownFragment newInstance() {
        return new DrillDownFragmentFactory();
    }
}
