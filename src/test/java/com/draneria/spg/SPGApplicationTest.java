/*
 * Checks what SPGApplication's start leaves behind in a Robolectric run: content providers
 * answering under the manifest's authorities, three GroundControl policies with cache bypass and a
 * 20000 ms timeout, and a started StaysWidgetUpdateService.
 */
package com.draneria.spg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.provider.ProviderContract;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.spg.widget.StaysWidgetUpdateService;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The application's start: providers under the manifest's authorities, agent policies, background services. */
@RunWith(RobolectricTestRunner.class)
public class SPGApplicationTest {

    @Test
    public void startRegistersProvidersAndPoliciesAndStartsTheWidgetService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class that the manifest names, so this checks that
        // the manifest points at SPGApplication.
        assertTrue(app instanceof SPGApplication);

        // The manifest's providers answer under the authorities that the start registered.
        ContentResolver resolver = app.getContentResolver();
        for (Uri uri : new Uri[] {PropertyDB.Property.sContentUri,
                SharedProviderContract.ContractTables.ReservationTable.CONTENT_RESERVATIONS_URI}) {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            // A null cursor means no provider is registered for the URI's authority; each cursor
            // is closed once it has been checked.
            assertNotNull("no provider answers " + uri, cursor);
            cursor.close();
        }
        // Clearing the search history, as the settings screen does, reaches the hotel provider too.
        resolver.delete(ProviderContract.Tables.SearchHistoryTable.CONTENT_URI, null, null);

        // Each of the three named policies must bypass the cache and time out after 20000 ms, that
        // is 20 seconds.
        for (String name : new String[] {"uiPolicy", "bgSerial", "bgParallel"}) {
            AgentPolicy policy = GroundControl.getPolicy(name);
            assertTrue(name, policy.shouldBypassCache());
            assertEquals(name, 20000L, policy.getPolicyTimeoutMs());
        }

        ShadowApplication shadow = shadowOf(app);
        boolean widgetServiceStarted = false;
        // getNextStartedService removes each intent it returns, so the loop drains the queue;
        // intents without a component are skipped.
        for (Intent started = shadow.getNextStartedService(); started != null; started = shadow.getNextStartedService()) {
            if (started.getComponent() != null
                    && StaysWidgetUpdateService.class.getName().equals(started.getComponent().getClassName())) {
                widgetServiceStarted = true;
            }
        }
        // The flag is set by a started intent whose component names StaysWidgetUpdateService,
        // wherever it sits in the queue.
        assertTrue(widgetServiceStarted);
    }
}
