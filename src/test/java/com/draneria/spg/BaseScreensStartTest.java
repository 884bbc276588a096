/*
 * Starts every manifest-declared activity of the base packages under Robolectric and requires each
 * to fill its content frame. It also checks how RateDetailsActivity lays out a rate's taxes in its
 * nightly box. The first test reads the declared activities from the PackageManager and filters
 * them with BASE_SCREENS. It gives the few screens that need extras a prepared intent and gathers
 * failures so that one run reports every broken screen. The rate tests share nightOfRateDetails,
 * which builds a minimal rate, starts the details screen and returns the box, and taxName, which
 * reads a row's heading.
 */
package com.draneria.spg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.PrefMessage;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGTax;
import com.draneria.spg.book.BookingStateEngine;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.model.SPGRatePlan;
import com.draneria.spg.model.SPGRoomType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Each screen of the older version's base folders that the manifest declares, started through its entry
 * with the extras its callers put, shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensStartTest {

    /** com.draneria.spg's top level and the base folders (other folders' screens are tested with them). */
    private static final Pattern BASE_SCREENS = Pattern.compile("com\\.draneria\\.spg\\.([A-Za-z0-9_]+"
            + "|(common|model|tools|util|provider|service|view|adapters|loader|location|preferences|settings"
            + "|splash|misc|dialogs|brand|ui|content)\\..+)");

    @Test
    public void eachDeclaredScreenStartsAndShowsItsLayout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // SPGPrefActivity reads a booking engine from its extras; this one holds a pref holder
        // with empty entity and message lists.
        BookingStateEngine engine = new BookingStateEngine();
        engine.setPrefHolder(new PrefHolder(null, null, new ArrayList<PrefEntity>(), new ArrayList<PrefMessage>(), false));
        // Keyed by the manifest's class name; screens missing from the map start with an empty
        // intent.
        Map<String, Intent> extras = new HashMap<>();
        extras.put("com.draneria.spg.common.activity.GenericWebViewActivity", new Intent().putExtra("keyurl", "about:blank"));
        extras.put("com.draneria.spg.misc.SPGProgramViewPagerActivity", new Intent().putExtra("mode", 1));
        extras.put("com.draneria.spg.preferences.SPGPrefActivity", new Intent().putExtra("extra_booking_state_engine", engine));
        // The least a rate needs for RateDetailsActivity to start: a room type, a rate plan built
        // from an empty JSON object, and a hotel.
        SPGRate rate = new SPGRate();
        rate.setRoomType(new SPGRoomType());
        rate.setRatePlan(new SPGRatePlan(new JSONObject()));
        rate.setHotel(new SPGProperty());
        extras.put("com.draneria.spg.RateDetailsActivity", new Intent().putExtra("rate", rate));

        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        StringBuilder failures = new StringBuilder();
        int started = 0;
        // BASE_SCREENS matches a class right under com.draneria.spg, such as
        // com.draneria.spg.RateDetailsActivity, or any class under one of its listed subpackages;
        // com.draneria.spg.book.X matches neither and is skipped.
        for (ActivityInfo info : declared) {
            // The deep-link chooser only hands on to the hotel screen, and BaseMapActivity is the map screens'
            // base: neither has a layout of its own.
            if (!BASE_SCREENS.matcher(info.name).matches() || info.name.endsWith(".DeepLinkChooserActivity")
                    || info.name.equals("com.draneria.spg.BaseMapActivity")) {
                continue;
            }
            // These calls sit outside the try, so a declared name that cannot be loaded or is not
            // an Activity fails the test at once instead of being gathered.
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = extras.containsKey(info.name) ? extras.get(info.name) : new Intent();
            try {
                // setClass makes the intent explicit for this class; setup then drives the
                // activity through its start-up lifecycle until it is visible.
                Activity activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // android.R.id.content is the frame that setContentView fills, so no child there
                // means no layout was set.
                if (content.getChildCount() == 0) {
                    failures.append("\n").append(info.name).append(" shows no layout");
                }
                started++;
            } catch (Throwable t) {
                failures.append("\n").append(info.name).append(": ").append(t);
                // Walks the cause chain and keeps only frames from the app's own packages so the
                // message stays short; each next cause is named before its frames follow.
                for (Throwable c = t; c != null; c = c.getCause()) {
                    for (StackTraceElement e : c.getStackTrace()) {
                        if (e.getClassName().startsWith("com.draneria") || e.getClassName().startsWith("com.torlator")) {
                            failures.append("\n    at ").append(e);
                        }
                    }
                    if (c.getCause() != null) {
                        failures.append("\n  cause ").append(c.getCause());
                    }
                }
            }
        }
        assertTrue(failures.toString(), failures.length() == 0);
        // Guards against the filter matching no declared activity, which would otherwise pass with
        // no failures.
        assertTrue("no screen of the base folders is declared", started > 0);
    }

    @Test
    public void theRateDetailsListEachTaxUnderItsOwnHeading() throws Exception {
        // Two taxes in the rate, then a fee left out of it.
        LinearLayout night = nightOfRateDetails(
                new SPGTax(new JSONObject("{\"description\":\"VAT\",\"amount\":12.0}")),
                new SPGTax(new JSONObject("{\"description\":\"Tourism tax\",\"amount\":3.0}")),
                new SPGTax(new JSONObject("{\"description\":\"City fee\",\"amount\":5.0,\"excluded\":\"Y\"}")));
        int included = night.indexOfChild(night.findViewById(R.id.txtRoomForNightRateDisclaimerLabelInclude));
        int excluded = night.indexOfChild(night.findViewById(R.id.txtRoomForNightRateDisclaimerLabelExclude));
        // With the excluded heading three rows after the included heading, exactly the two
        // included taxes sit between them; the fee marked excluded with Y comes after the excluded
        // heading.
        assertEquals(included + 3, excluded);
        assertEquals("VAT", taxName(night, included + 1));
        assertEquals("Tourism tax", taxName(night, included + 2));
        assertEquals("City fee", taxName(night, excluded + 1));
    }

    @Test
    public void theRateDetailsShowAnAmountBelowOneWithItsLeadingZero() throws Exception {
        LinearLayout night = nightOfRateDetails(new SPGTax(new JSONObject("{\"description\":\"City fee\",\"amount\":0.5}")));
        int included = night.indexOfChild(night.findViewById(R.id.txtRoomForNightRateDisclaimerLabelInclude));
        // A tax row's second child holds the amount; 0.5 must show as 0.50 after a space.
        String amount = ((TextView) ((ViewGroup) night.getChildAt(included + 1)).getChildAt(1)).getText().toString();
        assertTrue(amount, amount.endsWith(" 0.50"));
    }

    /** The nightly box of the rate details screen, for a rate with these taxes. */
    private static LinearLayout nightOfRateDetails(SPGTax... taxes) throws Exception {
        SPGRate rate = new SPGRate();
        rate.setRoomType(new SPGRoomType());
        rate.setRatePlan(new SPGRatePlan(new JSONObject()));
        rate.setHotel(new SPGProperty());
        // The taxes are added to the list that getDailyTaxes returns, so the screen reads them
        // from the rate itself.
        rate.getDailyTaxes().addAll(Arrays.asList(taxes));
        Activity details = Robolectric.buildActivity(RateDetailsActivity.class,
                new Intent().putExtra("rate", rate)).setup().get();
        return (LinearLayout) details.findViewById(R.id.boxAvgEstForNight);
    }

    private static String taxName(LinearLayout box, int index) {
        String label = ((TextView) ((ViewGroup) box.getChildAt(index)).getChildAt(0)).getText().toString();
        // The tax name is the label's text before its first line break; a label without one makes
        // indexOf return -1, and substring then throws.
        return label.substring(0, label.indexOf('\n'));
    }
}
