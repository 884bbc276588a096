/*
 * Wraps a list of id and name pairs, lets callers look one up by name and render all names as a
 * comma-separated string, and parcels the list as typed entries. The list field is created lazily
 * by getQuickSelect, and both the lookup and toString go through that getter.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class QuickSelects implements Parcelable {

    public static final int NO_ID = -1;

    private List<QuickSelect> quickSelect;

	QuickSelects() {}

    /**
     * Scans the list in order and returns the first entry whose name equals the argument, or null
     * when none matches. TextUtils.equals treats two nulls as equal, so a null name finds the
     * first entry with a null name. With duplicate names, later entries are never reached.
     */
    public QuickSelect findQuickSelectByName(String name) {
        QuickSelect quickSelect = null;
        for (QuickSelect quickSelectEntry : getQuickSelect()) {
            if (TextUtils.equals(name, quickSelectEntry.getName())) {
                quickSelect = quickSelectEntry;
                break;
            }
        }
        return quickSelect;
    }

	/**
	 * Never returns null: the list is created on the first call, and the same mutable instance is
	 * returned afterward, so changes made through it alter this object.
	 */
	public List<QuickSelect> getQuickSelect() {
        if (quickSelect == null) {
            quickSelect = new ArrayList<QuickSelect>();
        }
        return quickSelect;
    }

    @Override
    public String toString() {
        // Joins the names with commas and no spaces, so entries A, B, C give "A,B,C". An empty
        // list gives an empty string, and a null name appears as the text null.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < getQuickSelect().size(); i++) {
            stringBuilder.append(getQuickSelect().get(i).getName());
            // The comma goes only between entries and never after the last one, because index size
            // minus 1 is excluded.
            if (i < getQuickSelect().size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

	// ---------------------------------------------------------------------------------------------
	// Parcelable implementation
	// ---------------------------------------------------------------------------------------------

    private QuickSelects(Parcel parcel) {
        // A list written as null comes back null here, and the lazy getter replaces it with an
        // empty list the next time it is called.
        this.quickSelect = parcel.createTypedArrayList(QuickSelect.CREATOR);
	}

    /**
     * {@inheritDoc}
     *
     */
	@Override
	public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
        // Writes the entry count, then each QuickSelect's own fields through
        // QuickSelect.writeToParcel.
        dest.writeTypedList(this.quickSelect);
	}

    public static final Parcelable.Creator<QuickSelects> CREATOR = new Parcelable.Creator<QuickSelects>() {

        public QuickSelects createFromParcel(Parcel parcel) {
            return new QuickSelects(parcel);
        }

        public QuickSelects[] newArray(int size) {
            return new QuickSelects[size];
        }
    };

    // ---------------------------------------------------------------------------------------------
    // Inner class
    // ---------------------------------------------------------------------------------------------

    public static class QuickSelect implements Parcelable {

        private long id;
        private String name;

        /*package*/QuickSelect(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        // -----------------------------------------------------------------------------------------
        // Parcelable implementation
        // -----------------------------------------------------------------------------------------

        private QuickSelect(Parcel parcel) {
            // Reads the long id before the name, the same order writeToParcel uses.
            this.id = parcel.readLong();
            this.name = parcel.readString();
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
        }

        /**
         * The outer createTypedArrayList call uses this to rebuild each entry.
         */
        public static final Creator<QuickSelect> CREATOR = new Creator<QuickSelect>() {

            public QuickSelect createFromParcel(Parcel parcel) {
                return new QuickSelect(parcel);
            }

            public QuickSelect[] newArray(int size) {
                return new QuickSelect[size];
            }
        };
    }
}
