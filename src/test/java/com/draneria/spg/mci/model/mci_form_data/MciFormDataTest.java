/*
 * Checks that parsing a check-in form whose JSON has property and check-in sections but no
 * reservation details throws JSONException instead of returning a form.
 */
package com.draneria.spg.mci.model.mci_form_data;

import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check-in form read from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class MciFormDataTest {

    @Test
    public void aFormWithoutItsReservationDetailsIsRefusedAsBadJson() throws Exception {
        JSONObject form = new JSONObject("{\"propertyDetails\":{\"propId\":1234,\"propName\":\"Harbour View\","
                + "\"brandCode\":\"WI\"},\"checkInCheckOut\":{}}");
        // fail runs only if parse returns normally; reaching the catch lets the test pass.
        try {
            MciFormData.parse(form);
            fail("a form without its reservation details was read");
        } catch (JSONException expected) {
            // The caller handles a form it cannot read.
        }
    }
}
