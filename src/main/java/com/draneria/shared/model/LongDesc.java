/*
 * Holds a description as a list of lines and joins them into one string on demand; it is parcelled
 * as a string list.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LongDesc implements Parcelable {

    private List<String> line;

    LongDesc() {
        // hide default constructor
    }

    private LongDesc(Parcel in) {
        line = in.createStringArrayList();
    }

    /**
     * Copies the given lines into a new list through addLines rather than keeping the caller's
     * list.
     */
    LongDesc(List<String> line) {
        addLines(line);
    }

    /**
     * Creates the list on first use and appends to it, so repeated calls accumulate lines.
     */
    public void addLines(List<String> line) {
        if (this.line == null) {
            this.line = new ArrayList<>();
        }
        this.line.addAll(line);
    }

    public String getDescription() {
        return getDescription(null);
    }

    /**
     * Puts the separator only between lines, never before the first, and a null separator
     * concatenates them. Lines a and b give "a, b" with ", " and "ab" with null. No lines gives an
     * empty string.
     */
    public String getDescription(String separator) {
        StringBuilder description = new StringBuilder();
        if (line != null) {
            int size = line.size();
            for (int i = 0; i < size; i++) {
                String delimiter = (i == 0 || separator == null) ? "" : separator;
                description.append(delimiter).append(line.get(i));
            }
        }
        return description.toString();
    }

    /**
     * Returns the held list itself, or null if nothing was added, set or parcelled.
     */
    public List<String> getLine() {
        return line;
    }

    public void setLine(List<String> line) {
        this.line = line;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null list is written as null, and createStringArrayList reads it back as null.
        out.writeStringList(line);
    }

    public static final Creator<LongDesc> CREATOR = new Creator<LongDesc>() {
        @Override
        public LongDesc createFromParcel(Parcel in) {
            return new LongDesc(in);
        }

        @Override
        public LongDesc[] newArray(int size) {
            return new LongDesc[size];
        }
    };
}
