package com.draneria.spg.presenters;

import android.view.ViewGroup;

/**
 * The base interface for a Presenter that handles a View Group and its contents.
 */
public interface PresenterViewHolder {
    /**
     * Receives the root view group whose contents the presenter handles.
     */
    void getViews(ViewGroup root);
}
