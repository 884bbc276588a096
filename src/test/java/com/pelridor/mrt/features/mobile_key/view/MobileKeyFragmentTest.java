package com.pelridor.mrt.features.mobile_key.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.draneria.spg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformationBlock;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.InStayHomeFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The key screen for a Ving room, opened from the in-stay home as its key button opens it, on a
 * phone whose secure element holds no key yet: the key library starts, reports that no endpoint is
 * set up, and the screen rests on its unlock action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class MobileKeyFragmentTest {

    private TestBackend backend;
    private ActivityController<HomeActivity> home;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theScreenOpensBeforeAnyKeyIsSetUp() throws Exception {
        MobileKeyFragment screen = openKeyScreen();
        assertTrue(((TextView) screen.getView().findViewById(R.id.room_number_text)).getText().toString().endsWith(" 1204"));
        assertEquals(screen.getString(R.string.mobile_key_unlock_action_title),
                ((TextView) screen.getView().findViewById(R.id.unlock_room_text)).getText().toString());
        KeyManager keys = new KeyManager(FeatureTestSupport.context());
        assertTrue(keys.isOpen(2));
        assertFalse(keys.isReady(2));
    }

    @Test
    public void anUnlockThatSucceedsAfterTheScreenIsLeftIsIgnored() throws Exception {
        MobileKeyFragment screen = openKeyScreen();
        // the guest leaves the app while the door is still being opened
        home.pause().stop().destroy();
        assertTrue(screen.getContext() == null);

        // then the lock reports the door open, and the presenter moves the screen to its success state:
        // the screen, no longer shown, takes it without failing
        screen.moveToState(4);
        FeatureTestSupport.idle();
        assertFalse(screen.isAdded());
    }

    @Test
    public void leavingRightAfterAFailedUnlockIsIgnored() throws Exception {
        MobileKeyFragment screen = openKeyScreen();
        // the unlock fails: the screen changes its button at once and its texts half a second later
        screen.moveToState(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the guest leaves the app before the texts change
        home.pause().stop().destroy();
        assertFalse(screen.isAdded());

        FeatureTestSupport.settle();
        assertFalse(screen.isAdded());
    }

    /** The key screen for a Ving room in room 1204, opened from the stay on the home screen, resting on its unlock action. */
    private MobileKeyFragment openKeyScreen() throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        backend.answer("GET /v2/trips/T204", 200, "{\"id\":\"T204\",\"items\":[{\"id\":\"T204.I1\"}],"
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T204\",\"startDate\":\"2030-06-01\",\"endDate\":\"2030-06-03\"}]}");
        FeatureTestSupport.tokens().setAccessToken("token-1");
        FeatureTestSupport.tokens().setCustomerId("c-1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the home screen opened on the stay, as its active stay section opens it
        Bundle args = new Bundle();
        args.putString("extra_trip_id", "T204");
        ArrayList<MarriottNavigationItem> items = new ArrayList<>();
        items.add(new MarriottNavigationItem("Harbour City", "Harbour Hotel", "T204", InStayHomeFragment.class.getName(), args));
        home = Robolectric.buildActivity(HomeActivity.class, new android.content.Intent(FeatureTestSupport.context(),
                HomeActivity.class).putParcelableArrayListExtra("extra_marriott_navigation_items", items)).setup();
        HomeActivity activity = home.get();
        FeatureTestSupport.waitUntil("the stay", () -> find(activity.getSupportFragmentManager(), InStayParentFragment.class) != null);

        // what the stay's key button hands on for a Ving room
        List<RoomInformationBlock> blocks = new Gson().fromJson("[{\"key\":{\"code\":\"lockVendor\"},\"value\":\"Ving\"},"
                + "{\"key\":{\"code\":\"room\"},\"value\":\"1204\"}]", new TypeToken<List<RoomInformationBlock>>() { }.getType());
        find(activity.getSupportFragmentManager(), InStayParentFragment.class).displayMobileKeyFragment(new RoomInformation(blocks),
                "+1 555 0100", "Left from the lift", "Jun 1", "Jun 3", "Harbour Hotel", "1C1C1C");
        FeatureTestSupport.waitUntil("the unlock action", () -> {
            MobileKeyFragment screen = find(activity.getSupportFragmentManager(), MobileKeyFragment.class);
            return screen != null && screen.getView() != null
                    && ((TextView) screen.getView().findViewById(R.id.unlock_room_text)).getText().length() > 0;
        });

        return find(activity.getSupportFragmentManager(), MobileKeyFragment.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            T found = type.isInstance(fragment) ? (T) fragment
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
