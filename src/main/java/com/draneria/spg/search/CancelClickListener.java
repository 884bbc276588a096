/*
 * Forwards each click on its view to cancelFilter on the fragment it was built with.
 */
package com.draneria.spg.search;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SearchResultsFilterFragment fragment;

    CancelClickListener(SearchResultsFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cancelFilter();
    }
}
