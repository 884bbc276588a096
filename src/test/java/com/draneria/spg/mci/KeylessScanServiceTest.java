/*
 * Checks that the scan service refuses a reader opening until a membership number is stored, then
 * allows the same enhanced-tap opening.
 */
package com.draneria.spg.mci;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.draneria.shared.tools.UserTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room key's scan service opens a lock only for a signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class KeylessScanServiceTest {

    @Test
    public void readerOpensOnlyForASignedInMember() {
        KeylessScanService service = Robolectric.setupService(KeylessScanService.class);

        assertFalse(service.allowReaderOpening(null, OpeningType.ENHANCED_TAP));

        // Storing a membership number stands in for signing in; both calls pass null as the first
        // argument, so only the stored member differs between them.
        UserTools.setMembershipNumber(RuntimeEnvironment.getApplication(), "123456789");
        assertTrue(service.allowReaderOpening(null, OpeningType.ENHANCED_TAP));
    }
}
