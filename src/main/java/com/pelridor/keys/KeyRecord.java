package com.pelridor.keys;

import java.util.Date;

// Class to represent the essential lock record data in a normalized fashion
public class KeyRecord {
    /**
     * Label and holder come from a parsed credential and default to empty strings. The date is
     * null when the card field fails to parse.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getHolder() {
        return holder;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    private String label;

    private Date date;

    private String holder;


}
