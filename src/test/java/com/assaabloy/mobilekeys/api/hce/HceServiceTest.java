package com.assaabloy.mobilekeys.api.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.cardemulation.HostApduService;
import android.os.Looper;

import app.keys.EventDispatcher;

import com.assaabloy.TestAppletConnection;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.TestKeyStores;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A reader's APDUs over NFC: the HCE service opens a reader session of the key store on the first
 * APDU, passes each APDU to the Seos applet and returns its answer, and reports the session's end.
 */
@RunWith(RobolectricTestRunner.class)
public class HceServiceTest {

    /** The Seos applet behind the key store: it answers SELECT and one reader command. */
    private static class SeosApplet extends TestAppletConnection {
        final List<String> received = new ArrayList<String>();

        SeosApplet() {
            super("test applet");
        }

        @Override
        public ApduResult send(ApduCommand command) {
            received.add(command.toHexString());
            if (command.isSelectAid()) {
                return new ApduResult(HexUtils.toBytes("6F0884060102030405069000"));
            }
            return new ApduResult(HexUtils.toBytes("CAFE9000"));
        }
    }

    /** The service with the key store on the test applet. */
    public static class TestHceService extends HceService {
        static MobileKeys keys;

        @Override
        MobileKeys getMobileKeysApi() {
            return keys;
        }
    }

    @Test
    public void answersTheReaderThroughTheKeyStore() throws Exception {
        final SeosApplet applet = new SeosApplet();
        TestHceService.keys = TestKeyStores.keyStoreOn(applet);
        final List<HceConnectionEvent> events = new ArrayList<HceConnectionEvent>();
        EventDispatcher.getInstance(RuntimeEnvironment.getApplication()).addListener(HceConnectionEvent.class,
                new EventDispatcher.Listener<HceConnectionEvent>() {
                    @Override
                    public void onEvent(HceConnectionEvent event) {
                        events.add(event);
                    }
                });
        HceService service = Robolectric.buildService(TestHceService.class).create().get();
        applet.received.clear();

        byte[] selectAnswer = service.processCommandApdu(HexUtils.toBytes("00A404000AA000000440000101000100"), null);
        byte[] commandAnswer = service.processCommandApdu(HexUtils.toBytes("80CB3FFF00"), null);
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("6F0884060102030405069000", HexUtils.toHex(selectAnswer));
        assertEquals("CAFE9000", HexUtils.toHex(commandAnswer));
        assertEquals("00A404000AA000000440000101000100", applet.received.get(0));
        assertEquals("80CB3FFF00", applet.received.get(1));
        assertEquals(2, events.size());
        assertSame(HceConnectionEvent.HceConnectionEventType.CONNECTION_OPENED, events.get(0).getEventType());
        assertSame(HceConnectionEvent.HceConnectionEventType.CONNECTION_CLOSED, events.get(1).getEventType());
    }
}
