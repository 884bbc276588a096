package com.draneria.spg.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen page that shows one layout under a title, added into the screen's container and put
 * on the back stack; the listener binds the layout's views once they exist.
 */
public class ContentDialog extends BaseFragment {

    /** Binds the views of the shown layout. */
    public interface ViewListener {
        void onViewCreated(ContentDialog fragment, View rootView);
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_LAYOUT_RES_ID = "layout_res_id";

    private ViewListener listener;

    public static ContentDialog newInstance(String title, int layoutResId) {
        ContentDialog dialog = new ContentDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        dialog.setArguments(args);
        return dialog;
    }

    public String getTitle() {
        return getArguments().getString(ARG_TITLE);
    }

    public int getLayoutResId() {
        return getArguments().getInt(ARG_LAYOUT_RES_ID);
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasOwnToolbar = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewCreated(this, view);
        }
    }

    /** Takes the page off the screen, as the back key would. */
    public void dismiss() {
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }
}
