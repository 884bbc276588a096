package com.draneria.spg.mci.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of the mobile check-in form: one text row per label.
 */
public class EmailAdapter extends ArrayAdapter<String> {

    public EmailAdapter(Context context, int resource, List<String> labels) {
        super(context, resource, labels);
        setDropDownViewResource(resource);
    }
}
