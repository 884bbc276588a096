/*
 * Round-trips one group item through a Parcel and then reads a string written after it. The string
 * comes back intact only if the group's read consumes exactly the bytes its write produced, child
 * rows included.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A titled group of the nights detail keeps its rows, and what follows it, through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class NightsDetailGroupItemTest {

    @Test
    public void aParceledGroupComesBackWithItsRowsAndTheDataAfterIt() {
        List<NightsDetailChildItem> rows = new ArrayList<>();
        rows.add(new NightsDetailChildItem("Stay nights: 12"));
        rows.add(new NightsDetailChildItem("Promotions: 3"));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new NightsDetailGroupItem(1, "Gold Elite", "Nights this year", rows), 0);
        parcel.writeString("next");
        // Rewinds to the start; the reads must then follow the same order as the writes.
        parcel.setDataPosition(0);
        // The class loader lets the Parcel resolve the group's class when reading it back.
        NightsDetailGroupItem copy = parcel.readParcelable(NightsDetailGroupItem.class.getClassLoader());
        String next = parcel.readString();
        // The parcel goes back to the pool once both values have been read.
        parcel.recycle();

        assertEquals("Gold Elite", copy.getHeader());
        assertEquals(2, copy.getNightsDetailChildItemList().size());
        assertEquals("Stay nights: 12", copy.getNightsDetailChildItemList().get(0).getText());
        assertEquals("Promotions: 3", copy.getNightsDetailChildItemList().get(1).getText());
        assertEquals("next", next);
    }
}
