/*
 * Registers two activities that view geo links with the Robolectric package manager, so that
 * opening the map chooser for a hotel finds both. The test waits for the chooser dialog's list to
 * show two rows, taps the second, and reads the intent that was started. Its package must be one
 * of the two apps, and its geo data must carry the hotel's name.
 */
package com.pelridor.mrt.ui.common.intent_chooser;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The map chooser that a hotel's address opens when more than one app shows maps: it lists each
 * map app, and the chosen one opens the hotel's place.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomBottomSheetDialogTest {

    @Test
    public void eachMapAppIsListedAndTheChosenOneOpensThePlace() throws Exception {
        FeatureTestSupport.Host host = host();
        ShadowPackageManager packages = shadowOf(host.getPackageManager());
        List<String> mapApps = Arrays.asList("com.example.maps", "com.example.atlas");
        for (String app : mapApps) {
            // Each app gets an activity plus a filter for VIEW on the geo scheme. The filter
            // includes the default category, which implicit view intents need in order to match.
            ComponentName map = new ComponentName(app, app + ".MapActivity");
            packages.addActivityIfNotPresent(map);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("geo");
            packages.addIntentFilterForActivity(map, filter);
        }

        // Opens the chooser for the hotel; the dialog it shows is the latest one Robolectric
        // recorded.
        ReservationUtils.openMapChooser(host, null, "Grand Hotel", "1 Main Street", null, null, false);

        CustomBottomSheetDialog chooser = (CustomBottomSheetDialog) ShadowDialog.getLatestDialog();
        final RecyclerView list = chooser.findViewById(R.id.intent_chooser_recycler_view);
        // Rows are bound after layout, so the test waits for both.
        waitUntil("map apps listed", () -> list.getChildCount() == 2);
        tap(list.getChildAt(1));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Which app the second row holds depends on the list's order, so the test accepts either.
        assertTrue(opened.getPackage(), mapApps.contains(opened.getPackage()));
        assertEquals("geo", opened.getData().getScheme());
        // The started intent's data should carry the hotel name, so Grand must appear in it.
        assertTrue(opened.getDataString(), opened.getDataString().contains("Grand"));
    }
}
