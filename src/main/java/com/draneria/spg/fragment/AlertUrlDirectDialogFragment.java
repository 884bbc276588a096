package com.draneria.spg.fragment;

import android.content.Intent;
import android.net.Uri;

/**
 * An alert whose positive button opens the given web address in the browser; the negative button
 * only closes it.
 */
public class AlertUrlDirectDialogFragment extends StartActivityDialogFragment {

    public static AlertUrlDirectDialogFragment newInstance(String title, String message, String url) {
        AlertUrlDirectDialogFragment frag = new AlertUrlDirectDialogFragment();
        frag.setArguments(arguments(title, message, url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        return frag;
    }
}
