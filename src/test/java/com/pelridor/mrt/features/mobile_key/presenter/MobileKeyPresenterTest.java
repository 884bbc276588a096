/*
 * Drives MobileKeyPresenter with a KeyManager subclass that reports every session as open and
 * records each technology it starts. A RecordingView logs every state and whether a phone call was
 * placed, and a TestBackend records the requests sent. A tap is simulated with
 * setInProgress(false); onStepResult on the key manager then delivers the reader's result and
 * moves the presenter's state. The success tests poll the backend, restarting the network service
 * each time, until the key-used post arrives, then advance the main looper five seconds to see the
 * state return to 0.
 */
package com.pelridor.mrt.features.mobile_key.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformationBlock;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.mobile_key.MobileKeyContract;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Opening the door with the digital key: a tap starts the lock vendor's session through the key
 * manager; the reader's answer moves the key screen on, and an opened door is reported to the trip.
 * After three failed tries the key button calls the hotel instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyPresenterTest {

    private TestBackend backend;
    /**
     * Technologies passed to start, in call order; a second entry would mean a second session was
     * started.
     */
    private final List<Integer> started = new ArrayList<>();
    private KeyManager keyManager;
    private RecordingView view;
    private MobileKeyPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        List<RoomInformationBlock> blocks = new Gson().fromJson("[{\"key\":{\"code\":\"lockVendor\"},\"value\":\"Ving\"},"
                + "{\"key\":{\"code\":\"room\"},\"value\":\"1204\"}]", new TypeToken<List<RoomInformationBlock>>() { }.getType());
        // The key library's session itself needs the secure element and the lock's radio (stand-ins
        // that do nothing here): the manager reports its session open and records what it starts.
        keyManager = new KeyManager(context) {
            @Override
            public boolean isOpen(int technology) {
                // Every technology reports an open session, so the presenter goes straight to
                // start.
                return true;
            }

            @Override
            public void start(int technology) {
                started.add(technology);
            }
        };
        view = new RecordingView();
        // Room 1204 and trip R100 are what the presenter uses later; R100 also builds the key-used
        // request path.
        presenter = new MobileKeyPresenter(view, new RoomInformation(blocks), keyManager,
                new MobileKeyPreferences(context.getSharedPreferences("AuthPrefs", 0)), "1204",
                new SimpleDateFormat("yyyy-MM-dd", Locale.US), "R100");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void anOpenedDoorIsReportedAndTheScreenReturnsToRest() throws Exception {
        presenter.setInProgress(false);
        assertEquals(Integer.valueOf(3), presenter.currentState());
        assertEquals("[2]", started.toString()); // the Ving lock's technology

        keyManager.onStepResult(0, null); // the reader reports the lock opened
        assertEquals(Integer.valueOf(4), presenter.currentState());
        // The item id in the path is the Base64 of "R100_item"; NO_WRAP keeps a line break out of
        // the path.
        String keyUsedPath = "POST /v2/trips/R100/items/" + Base64.encodeToString("R100_item".getBytes(), Base64.NO_WRAP);
        // Polls up to 200 times at 50 ms, about ten seconds, restarting the network service on
        // each pass so the queued request gets sent; the loop ends as soon as the post is seen.
        for (int i = 0; i < 200 && backend.seen(keyUsedPath).isEmpty(); i++) {
            NetworkUtils.startService();
            Thread.sleep(50);
        }
        List<RecordedRequest> keyUsed = backend.seen(keyUsedPath);
        assertEquals(1, keyUsed.size());
        // The single key-used post must carry digitalKeyUsed set to true in its body.
        assertTrue(keyUsed.get(0).getBody().readUtf8().contains("\"digitalKeyUsed\":true"));

        // Advancing the main looper's clock by five seconds runs the delayed tasks that take the
        // screen from state 4 back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(0), presenter.currentState());
    }

    @Test
    public void afterThreeFailedTriesTheButtonCallsTheHotel() {
        // Each attempt is a tap followed by a step result with code 1 and an Error.
        for (int attempt = 0; attempt < 3; attempt++) {
            presenter.setInProgress(false);
            keyManager.onStepResult(1, new Error("")); // the reader refuses
        }
        // Each attempt records three states, 0, 1 and 2 then 3, and finally 7, 8 and 9 in turn; no
        // call is placed during the three attempts.
        assertEquals("[0, 3, 7, 1, 3, 8, 2, 3, 9]", view.states.toString());
        assertEquals(false, view.phoneCalled);

        // This fourth tap, after three failures, must call the hotel instead of starting a
        // session.
        presenter.setInProgress(false);

        assertTrue(view.phoneCalled);
        // The state stays at 9, the last failure state recorded.
        assertEquals(Integer.valueOf(9), presenter.currentState());
    }

    @Test
    public void aTapWhileTheOpenedDoorIsShownStillReturnsTheScreenToRest() throws Exception {
        presenter.setInProgress(false);
        keyManager.onStepResult(0, null); // the reader reports the lock opened
        assertEquals(Integer.valueOf(4), presenter.currentState());
        String keyUsedPath = "POST /v2/trips/R100/items/" + Base64.encodeToString("R100_item".getBytes(), Base64.NO_WRAP);
        for (int i = 0; i < 200 && backend.seen(keyUsedPath).isEmpty(); i++) {
            NetworkUtils.startService();
            Thread.sleep(50);
        }

        // The tap arrives while state 4 still shows, before the delayed reset has run.
        presenter.setInProgress(false); // the guest taps the key again while the success shows

        assertEquals("[2]", started.toString()); // no second session is started
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // The delayed reset still brings the screen back to 0 despite the extra tap.
        assertEquals(Integer.valueOf(0), presenter.currentState());
    }

    private static class RecordingView implements MobileKeyContract.View {
        final List<Integer> states = new ArrayList<>();
        boolean phoneCalled;

        @Override public void moveToState(Integer stateId) { states.add(stateId); }
        /**
         * Starts the real service, so the presenter's key-used request can leave for the
         * TestBackend.
         */
        @Override public void startNetworkService() { NetworkUtils.startService(); }
        @Override public void engageApptentiveFeedbackSurvey() { }
        @Override public void setRoomDirectionToVisible() { }
        @Override public void openRoomDirectionsDialog(String directionMessage) { }
        @Override public void goToAndroidBluetoothSettingsScreen() { }
        @Override public void displayBluetoothNotEnabledDialog() { }
        @Override public void displayLearnMoreTutorialDialog() { }
        @Override public void saveMobileKeyErrorMessage(String mobileKeyErrorMessage) { }
        @Override public void animateMobileKeyButton() { }
        @Override public void initiateActivityTimerTask() { }
        /**
         * Apart from moveToState, this is the only view callback that records anything.
         */
        @Override public void initiatePhoneCall() { phoneCalled = true; }
        @Override public void stopUnlockingTimer() { }
    }
}
