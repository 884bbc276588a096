/*
 * Calls MobileKeysHandler's connection-closed callback directly with built opening results. It
 * records only what the handler reports through onStepResult; the other three listener callbacks
 * do nothing. Each report appends one step and one error to two parallel lists, so index n in both
 * lists belongs to the nth report. A helper builds the lock status bytes so that each case varies
 * only the flag, severity and access mode.
 */
package com.pelridor.keys.mobilekeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.pelridor.keys.KeyRecord;
import com.pelridor.keys.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How the mobile key handler turns a closed reader connection into step results: a flagged lock
 * status is step 0, an unflagged one step 1 with the decoded severity and access mode, a failed
 * opening step 1.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeysHandlerOpeningResultTest {

    /**
     * JUnit makes a new test instance per method, so both lists start empty in every test.
     */
    private final List<Integer> steps = new ArrayList<Integer>();
    private final List<Error> errors = new ArrayList<Error>();
    /**
     * The handler is created in setUp with a listener that writes into this instance's lists.
     */
    private MobileKeysHandler handler;

    @Before
    public void setUp() {
        handler = new MobileKeysHandler(RuntimeEnvironment.getApplication());
        handler.setListener(new ResultListener() {
            @Override
            public void onStepResult(int step, Error error) {
                steps.add(step);
                errors.add(error);
            }

            @Override
            public void onRecordResult(KeyRecord data, int technology, Error error) {
            }

            @Override
            public void onSetupResult(boolean confirmation, Error error) {
            }

            @Override
            public void onSessionResult(boolean state, Error error) {
            }
        });
    }

    /** Standard encoding (01), the zero flag, severity at byte 7, access mode at bytes 9 and 10. */
    private static byte[] lockStatus(int zeroFlag, int severity, int accessMode) {
        // The array is 11 bytes long. Access mode is written big-endian, so lockStatus(0, 1, 1)
        // gives 0x01 at byte 7 and bytes 9 and 10 as 0x00 and 0x01.
        return new byte[]{0x01, (byte) zeroFlag, 0, 0, 0, 0, 0, (byte) severity, 0, (byte) (accessMode >> 8), (byte) accessMode};
    }

    @Test
    public void aSuccessfulOpeningReportsTheLockStatus() {
        // The first call is flagged and the second is not, so steps 0 then 1 follow the call
        // order.
        handler.onReaderConnectionClosed(null, new OpeningResult(OpeningStatus.SUCCESS, lockStatus(1, 0, 0)));
        handler.onReaderConnectionClosed(null, new OpeningResult(OpeningStatus.SUCCESS, lockStatus(0, 1, 1)));

        assertEquals(Integer.valueOf(0), steps.get(0));
        assertNull(errors.get(0));
        assertEquals(Integer.valueOf(1), steps.get(1));
        // Severity 1 and access mode 1 are expected as "Warning" and "Privacy", with three pipe
        // characters between them in the message.
        assertEquals("Warning|||Privacy", errors.get(1).getMessage());
    }

    @Test
    public void aZeroFlagWithAHexLetterIsFlagged() {
        // 0x0a is ten, written with the hex letter a in the flag byte, and it still counts as
        // flagged like 1.
        handler.onReaderConnectionClosed(null, new OpeningResult(OpeningStatus.SUCCESS, lockStatus(0x0a, 0, 0)));

        assertEquals(Integer.valueOf(0), steps.get(0));
        assertNull(errors.get(0));
    }

    @Test
    public void aFailedOpeningIsStepOne() {
        // This result carries no lock status bytes, and the failure's message is expected to be
        // empty rather than null.
        handler.onReaderConnectionClosed(null, new OpeningResult(OpeningStatus.READER_FAILURE));

        assertEquals(Integer.valueOf(1), steps.get(0));
        assertEquals("", errors.get(0).getMessage());
    }
}
