/*
 * Checks the lookup order of IntentUtils.getExtraString. A query parameter of the intent's data
 * URI wins over an extra of the same name. The extra is used when there is no data URI, and null
 * comes back when neither is present.
 */
package com.draneria.spg.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A screen opened from a deep link reads the link's parameter in place of the extra. */
@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Test
    public void theDeepLinkParameterWinsOverTheExtra() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("spg://today/mci?reservationId=LINK1"));
        intent.putExtra("reservationId", "EXTRA1");
        assertEquals("LINK1", IntentUtils.getExtraString(intent, "reservationId"));

        Intent plain = new Intent().putExtra("reservationId", "EXTRA2");
        assertEquals("EXTRA2", IntentUtils.getExtraString(plain, "reservationId"));
        assertNull(IntentUtils.getExtraString(new Intent(), "reservationId"));
    }
}
