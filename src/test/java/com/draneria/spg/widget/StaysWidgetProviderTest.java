package com.draneria.spg.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.draneria.spg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The stays widget's update: adding the widget starts the update service, which builds the widget's views. */
@RunWith(RobolectricTestRunner.class)
public class StaysWidgetProviderTest {

    @Test
    public void anUpdateShowsTheSignInButtonToAGuest() {
        ShadowAppWidgetManager widgets =
                Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        widgets.createWidget(StaysWidgetProvider.class, R.layout.widget_stays);

        Intent update = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StaysWidgetUpdateService.class.getName(), update.getComponent().getClassName());
        StaysWidgetUpdateService service =
                Robolectric.buildService(StaysWidgetUpdateService.class, update).create().startCommand(0, 1).get();

        // Robolectric's widget manager does not take updates by provider name, so the views the
        // service pushes are applied here.
        View widget = service.buildRemoteViews(service)
                .apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.txtStarPoints).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.txtRemainingStays).getVisibility());
    }

    @Test
    public void removingTheLastWidgetStopsTheRefreshAlarmThatAnEarlierRunSet() {
        Context context = RuntimeEnvironment.getApplication();
        StaysWidgetProvider provider = new StaysWidgetProvider();
        // Leaves nothing that an earlier test scheduled in this process.
        provider.onDisabled(context);
        // The refresh alarm as an earlier run of the app set it.
        Intent refresh = new Intent(context, StaysWidgetProvider.class)
                .setAction("com.draneria.spg.explore.StaysWidgetProviderEFRESH");
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 4 * DateUtils.HOUR_IN_MILLIS,
                PendingIntent.getBroadcast(context, 0, refresh, 0));

        provider.onDisabled(context);

        assertTrue(Shadows.shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
