/*
 * Forwards each click on its view to applyFilter on the fragment it was built with.
 */
package com.draneria.spg.search;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final SearchResultsFilterFragment fragment;

    ApplyClickListener(SearchResultsFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.applyFilter();
    }
}
