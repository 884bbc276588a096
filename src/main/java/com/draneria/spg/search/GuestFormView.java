package com.draneria.spg.search;

import android.view.View;
import android.widget.CheckBox;

import com.micromobs.android.floatlabel.FloatLabelEditText;

/**
 * One room's guest form on the room info step: its row, the last-name field that a failed
 * membership check marks, and the box that gives the room the first room's guest.
 */
public class GuestFormView {

    final View row;
    final FloatLabelEditText nameField;
    final CheckBox checkBox;

    GuestFormView(View row, FloatLabelEditText nameField, CheckBox checkBox) {
        this.row = row;
        this.nameField = nameField;
        this.checkBox = checkBox;
    }

    /** The field of this form with the given view id, or null. */
    public View getField(int id) {
        return row.findViewById(id);
    }
}
