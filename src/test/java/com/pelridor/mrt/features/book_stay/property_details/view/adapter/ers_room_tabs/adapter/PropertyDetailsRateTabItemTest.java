package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.pelridor.mrt.core.network.services.products.RateObject;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rate tabs' row, parceled and rebuilt, keeps its own points and redemption values and those of the rooms and rates in its tabs. */
@RunWith(RobolectricTestRunner.class)
public class PropertyDetailsRateTabItemTest {

    @Test
    public void aParceledTabRowKeepsThePointsAndRedemptionOfItselfAndItsRoomsAndRates() {
        // one tab as the rates by room type are parsed: a member with 5000 points, a redemption room at 12000
        List<PropertyDetailsBaseItem> tab = Arrays.<PropertyDetailsBaseItem>asList(
                new PropertyDetailsRateByRoomTypeHeaderItem(5000, 12000, true, "King", "King room", null, null, true),
                new PropertyDetailsRateItem(5000, true, new RateObject(), true));
        List<List<PropertyDetailsBaseItem>> tabs = new ArrayList<>();
        tabs.add(tab);
        Parcel parcel = Parcel.obtain();
        new PropertyDetailsRateTabItem(2, true, tabs).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        PropertyDetailsRateTabItem rebuilt = PropertyDetailsRateTabItem.CREATOR.createFromParcel(parcel);
        assertEquals(2, rebuilt.mPointsBalance);
        assertTrue(rebuilt.mIsRedemptionRate);
        for (PropertyDetailsBaseItem item : rebuilt.mPropertyDetailsBaseItemList.get(0)) {
            assertEquals(5000, item.mPointsBalance);
            assertTrue(item.mIsRedemptionRate);
        }
        assertEquals(2, rebuilt.mPropertyDetailsBaseItemList.get(0).size());
    }
}
