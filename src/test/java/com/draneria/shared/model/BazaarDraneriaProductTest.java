/*
 * Parcels a BazaarDraneriaProduct built from review JSON that has two secondary rating averages,
 * then reads it back as a BazaarProduct. The test checks the runtime class, both scores and a
 * string written after the product. That trailing string reads back correctly only if the product
 * reads exactly as many values as it writes; any mismatch shifts it.
 */
package com.draneria.shared.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product with secondary ratings keeps them, and what follows it, through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class BazaarDraneriaProductTest {

    @Test
    public void aParceledProductComesBackWithItsRatingsAndTheDataAfterIt() throws Exception {
        JSONObject json = new JSONObject("{\"brand\":{\"id\":\"WI\",\"name\":\"W Hotels\"},\"id\":\"1234\","
                + "\"name\":\"Harbour View\",\"ReviewStatistics\":{\"SecondaryRatingsAverages\":"
                + "{\"Cleanliness\":{\"AverageRating\":4.5},\"Food\":{\"AverageRating\":3.0}}}}");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new BazaarDraneriaProduct(json), 0);
        parcel.writeString("next");
        // Rewinds the parcel so that reading starts at the first value written.
        parcel.setDataPosition(0);
        BazaarProduct copy = parcel.readParcelable(BazaarDraneriaProduct.class.getClassLoader());
        String next = parcel.readString();
        parcel.recycle();

        assertEquals(BazaarDraneriaProduct.class, copy.getClass());
        // A delta of zero works because 4.5 and 3.0 are exact in binary floating point.
        assertEquals(4.5, ((BazaarDraneriaProduct) copy).getRatingScore(BazaarDraneriaProduct.ID_CLEANLINESS), 0d);
        assertEquals(3.0, ((BazaarDraneriaProduct) copy).getRatingScore(BazaarDraneriaProduct.ID_FOOD), 0d);
        assertEquals("next", next);
    }
}
