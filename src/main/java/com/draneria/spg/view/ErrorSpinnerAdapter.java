package com.draneria.spg.view;

import android.content.Context;

import java.util.List;

/**
 * The error spinner adapter under the name that this package's callers use; it is
 * {@link com.draneria.spg.common.view.ErrorSpinnerAdapter}.
 */
public class ErrorSpinnerAdapter<T> extends com.draneria.spg.common.view.ErrorSpinnerAdapter<T> {

    public ErrorSpinnerAdapter(Context context, T[] objects) {
        super(context, objects);
    }

    public ErrorSpinnerAdapter(Context context, int id, List<T> objects) {
        super(context, id, objects);
    }
}
