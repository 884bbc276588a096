package com.pelridor.mrt.features.mobile_key.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.draneria.spg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformationBlock;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The key screen for a Ving room, opened on a phone whose secure element holds no key yet: the
 * key library starts, reports that no endpoint is set up, and the screen rests on its unlock
 * action.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyFragmentTest {

    @Test
    public void theScreenOpensBeforeAnyKeyIsSetUp() throws Exception {
        List<RoomInformationBlock> blocks = new Gson().fromJson("[{\"key\":{\"code\":\"lockVendor\"},\"value\":\"Ving\"},"
                + "{\"key\":{\"code\":\"room\"},\"value\":\"1204\"}]", new TypeToken<List<RoomInformationBlock>>() { }.getType());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MobileKeyFragment screen = FeatureTestSupport.show(FeatureTestSupport.host(), MobileKeyFragment.getInstance(
                new RoomInformation(blocks), "+1 555 0100", "Left from the lift", "R100", "2030-06-01", "2030-06-03",
                "Harbour Hotel", "1C1C1C"));
        TextView title = screen.getView().findViewById(R.id.unlock_room_text);
        FeatureTestSupport.waitUntil("the unlock action", () -> title.getText().length() > 0);

        assertTrue(((TextView) screen.getView().findViewById(R.id.room_number_text)).getText().toString().endsWith(" 1204"));
        assertEquals(screen.getString(R.string.mobile_key_unlock_action_title), title.getText().toString());
        KeyManager keys = new KeyManager(FeatureTestSupport.context());
        assertTrue(keys.isOpen(2));
        assertFalse(keys.isReady(2));
    }
}
