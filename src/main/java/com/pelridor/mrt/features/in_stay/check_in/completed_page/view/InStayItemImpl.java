/*
 * Stores one stay detail as a type code and its display text, both set in the constructor and only
 * read afterwards. The adapter uses the type to choose the icon and the accessibility wording.
 */
package com.pelridor.mrt.features.in_stay.check_in.completed_page.view;

import com.pelridor.mrt.features.in_stay.check_in.completed_page.StayDetail;

public class InStayItemImpl implements StayDetail {

    private int    type;
    private String label;

    public InStayItemImpl(int type, String text) {
        this.type = type;
        this.label = text;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getText() {
        return label;
    }

}
