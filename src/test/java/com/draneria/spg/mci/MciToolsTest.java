/*
 * Feeds partial mobile check-in JSON into one reservation through a helper and checks the UI state
 * that getMciUiState derives from it together with the manager's device state. Updates accumulate
 * on the same reservation, so each step's fields carry into the next. The last test checks that
 * updateReservationMciStatus both changes the reservation in hand and writes the status to the
 * reservation table.
 */
package com.draneria.spg.mci;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.ReservationTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Mobile check-in from eligibility to the room key: the tile's state follows the stay's key-service status
 * (as the service or a push sends it) and, once checked in, whether this device holds the key. The answers
 * are handed to the reservation as the app receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class MciToolsTest {
    private UserReservation stay;

    @Before
    public void setUp() {
        // The manager singleton is handed this test's application before each test, because each
        // Robolectric test runs with its own.
        MciManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        stay = new UserReservation();
        stay.setConfirmationNumber("CONF1");
    }

    /**
     * Merges the JSON into the shared stay and returns the state it now maps to.
     */
    private MciTools.MciUiState after(String json) {
        stay.updateReservationFromMciJson(json);
        return MciTools.getMciUiState(stay);
    }

    @Test
    public void aStayMovesFromInvitationToTheRoomKey() {
        // With no status fields yet, the reservation maps to the default state.
        assertEquals(MciTools.MciUiState.NOTHING_TO_SEE_HERE_1070, MciTools.getMciUiState(stay));

        MciManager.getInstance().setState("N");
        // The same status N gives different states for device state N here and Y just below.
        assertEquals(MciTools.MciUiState.DEVICE_NOT_REGISTERED, after("{\"mciStatus\":\"N\"}"));

        MciManager.getInstance().setState("Y");
        assertEquals(MciTools.MciUiState.CODE_N_ELIGIBLE_FOR_INVITATION, MciTools.getMciUiState(stay));
        assertEquals(MciTools.MciUiState.OPTIN_CODE_G_INVITATION_SENT, after("{\"mciStatus\":\"G\"}"));
        assertEquals(MciTools.MciUiState.OPTIN_COMPLETE_CODE_P_OR_R_I_GUESS, after("{\"mciStatus\":\"P\"}"));
        // Checked in, and no key on this device yet.
        assertEquals(MciTools.MciUiState.ROOMRELEASE_CODE_C_BUT_NO_KEYS,
                after("{\"mciStatus\":\"C\",\"credentialId\":\"KEY-1\",\"lastNotificationSent\":\"ROOMRELEASE\"}"));
        assertEquals(MciTools.MciUiState.CODE_O_CHECKED_OUT, after("{\"mciStatus\":\"O\"}"));
    }

    @Test
    public void aStopByAtTheDeskNamesWhatMustBeVerified() {
        MciManager.getInstance().setState("Y");

        // Fields merge across calls: verifyId Y alone gives the ID stop-by; then verifyRatePlan y
        // (lower case also counts) gives both; then verifyId N leaves the rate plan only; then
        // verifyRatePlan N leaves none, which maps to the unknown state.
        assertEquals(MciTools.MciUiState.VERIFYID_STOPBY, after("{\"mciStatus\":\"S\",\"verifyId\":\"Y\"}"));
        assertEquals(MciTools.MciUiState.VERIFYIDRP_STOPBY, after("{\"verifyRatePlan\":\"y\"}"));
        assertEquals(MciTools.MciUiState.VERIFYRP_STOPBY, after("{\"verifyId\":\"N\"}"));
        assertEquals(MciTools.MciUiState.UNKNOWN_PLZ_HALP, after("{\"verifyRatePlan\":\"N\"}"));
        // A lastNotificationSent of UPGRADE wins while the status is still S and neither verify
        // flag is set.
        assertEquals(MciTools.MciUiState.UPGRADE, after("{\"lastNotificationSent\":\"UPGRADE\"}"));
        assertEquals(MciTools.MciUiState.VERIFYCC_STOPBY_CODE_V, after("{\"mciStatus\":\"V\",\"lastNotificationSent\":\"VERIFYCC\"}"));
    }

    @Test
    public void aNewStatusForAStayInHandIsTakenAndStored() throws Exception {
        MciManager.getInstance().setState("Y");
        // The null last argument; both the reservation in hand and its stored row must end at G.
        MciTools.updateReservationMciStatus("CONF1", "G", RuntimeEnvironment.getApplication(), stay, null);

        assertEquals(MciTools.MciUiState.OPTIN_CODE_G_INVITATION_SENT, MciTools.getMciUiState(stay));
        Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(ReservationTable.sContentUri,
                null, ReservationTable.Columns.CONF_NUM + " = ?", new String[]{"CONF1"}, null);
        // The row for CONF1 is read back through the content resolver and turned into a
        // reservation to read its status.
        stored.moveToFirst();
        assertEquals("G", new UserReservation(stored).getMciStatus());
        stored.close();
    }
}
