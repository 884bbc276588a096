/*
 * Tests RoomDetailsPresenterImpl under Robolectric against a TestBackend that answers requests.
 * The listener passes each response to the presenter, and the stub view records every call it gets
 * into calls, keyed by method name. The test loads a room, delivers the answered property record,
 * and then reads the arguments the presenter gave populateUI.
 */
package com.pelridor.mrt.features.book_stay.property_details.room_details.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draneria.spg.R;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.property_details.room_details.RoomDetailsContract;
import com.pelridor.mrt.features.book_stay.property_details.room_details.model.RoomDetailsItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A room's details: the room's descriptions are fetched and listed by kind. */
@RunWith(RobolectricTestRunner.class)
public class RoomDetailsPresenterImplTest {

    private TestBackend backend;
    /**
     * HashMap.put replaces earlier entries, so a view method called more than once keeps only its
     * last arguments.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private RoomDetailsPresenterImpl presenter;
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // The lambda reads the presenter field only when a response arrives, so it can be created
        // before the presenter is assigned on the next line.
        listener = TestBackend.listener("RoomDetails", response -> presenter.onNetworkResponse(response));
        presenter = new RoomDetailsPresenterImpl(TestBackend.view(RoomDetailsContract.RoomDetailsView.class, calls::put), listener);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** A partner hotel's room is described from the hotel's property record. */
    @Test
    public void aPartnerHotelsRoomIsListedWithItsFeatures() throws Exception {
        backend.answer("GET /property/HOTEL1", 200, "{\"propertyContentResponse\":{\"properties\":{\"property\":[{\"hotelCode\":\"HOTEL1\","
                + "\"roomClasses\":{\"roomType\":[{\"roomTypeCode\":\"KNG\",\"standardOccupancy\":2}]}}]}}}");

        // The id carries HOTEL1 and KNG, matching the hotelCode and roomTypeCode in the answer
        // above.
        presenter.loadRoomDetails("S|HOTEL1|KNG", true);
        // The answer reaches the presenter only through this delivery, so populateUI can be read
        // only after it.
        backend.deliver(listener, 1);

        Object[] shown = calls.get("populateUI");
        assertNotNull("no room details shown", shown);
        // The first argument to populateUI is the list of items; the cast is unchecked.
        List<RoomDetailsItem> items = (List<RoomDetailsItem>) shown[0];
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.property_details_rate_room_features), items.get(0).getTypeDescription());
        // The 2 matches standardOccupancy in the answered room type, and the list is printed if
        // the check fails.
        assertTrue(items.get(0).getDescriptions().toString(),
                items.get(0).getDescriptions().contains(context.getString(R.string.property_details_rate_maximum_occupancy, 2)));
    }
}
