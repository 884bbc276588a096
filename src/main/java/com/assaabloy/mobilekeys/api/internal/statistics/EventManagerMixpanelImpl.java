/*
 * Reports statistics events to Mixpanel. The constructor builds the EventConfig filter and
 * identifies this install with a UUID kept in preferences. It also registers super properties (app
 * name, SDK version and device grouping) that are attached to every tracked event. sendEvent
 * applies the filter, adds the event's increments to the people profile, and tracks the event with
 * its properties plus running hours. startup records the endpoint, environment and key count, and
 * emits a StartupEvent only when StartupDeviceState reports a change.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.device.AndroidDeviceHelper;
import com.assaabloy.mobilekeys.api.internal.device.DeviceHelper;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventManagerMixpanelImpl implements EventManager {
    private static final String VERSION_GROUP = "Version group";
    private static final String THE_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private static final String APPLICATION_NAME = "App name";
    private static final String SDK_VERSION = "SDK version";
    static final String KEY_COUNT = "Key count";

    private static final Logger LOGGER = LoggerFactory.getLogger(EventManagerMixpanelImpl.class);

    private final DeviceHelper deviceHelper;
    private final MixpanelAPI api;
    private final EventConfig eventConfig;
    private final StartupDeviceState startupDeviceState;

    /**
     * deviceHelper must be assigned before initializeMixPanel runs, because that method reads it
     * for the super properties.
     */
    public EventManagerMixpanelImpl(Context context, DeviceHelper deviceHelper, String application) {
        this.deviceHelper = deviceHelper;
        this.eventConfig = new EventConfig(context, application);
        this.api = initializeMixPanel(context, application);
        this.startupDeviceState = new StartupDeviceState(getGrouping(deviceHelper),
                AndroidDeviceHelper.getDeviceProperties(context));
    }

    /**
     * Each non-null value is set on the people profile and also put into the map. The endpoint is
     * stored combined with the environment: environment "prod" and endpoint "eu" give "prod_eu".
     */
    private void addPropertiesToMap(String endpoint, String environment, Map<String, Object> properties) {

        if(environment != null) {
            api.getPeople().set("Environment", environment);
            properties.put("Environment", environment);
        }
        if(endpoint != null) {
            api.getPeople().set("Endpoint", environment + "_" + endpoint);
            properties.put("Endpoint", environment + "_" + endpoint);
        }
    }

    /**
     * Pipe-joined device description, such as "maker|model|9|1.0". The same string becomes the
     * VERSION_GROUP super property and the input to StartupDeviceState.
     */
    private String getGrouping(DeviceHelper deviceHelper) {
        return
                        deviceHelper.getDeviceManufacturer() + "|"
                        + deviceHelper.getDeviceModel() + "|"
                        + deviceHelper.getMobileOSVersion() + "|"
                        + deviceHelper.getMobileSdkVersion();
    }

    private MixpanelAPI initializeMixPanel(Context context, String application) {
        MixpanelAPI api = MixpanelAPI.getInstance(context, THE_TOKEN);
        String peopleIdentifier = readPeopleIdentifier(context);
        api.getPeople().identify(peopleIdentifier);
        api.identify(peopleIdentifier);
        Map<String, Object> superProperties = new HashMap<>();
        superProperties.put(APPLICATION_NAME, application);
        superProperties.put(SDK_VERSION, deviceHelper.getMobileSdkVersion());
        superProperties.put(VERSION_GROUP, getGrouping(deviceHelper));
        api.registerSuperPropertiesMap(superProperties);
        return api;
    }

    /**
     * The UUID is generated once and saved with a synchronous commit(), so later constructions
     * reuse the same people and event identity.
     */
    private String readPeopleIdentifier(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SDK_EVENT", Context.MODE_PRIVATE);
        String peopleIdentifier = prefs.getString("PEOPLE_ID", null);
        if (peopleIdentifier == null) {
            peopleIdentifier = UUID.randomUUID().toString();
            prefs.edit().putString("PEOPLE_ID", peopleIdentifier).commit();
        }
        return peopleIdentifier;
    }

    @Override
    public void initializeTimedEvent(StatisticsEvent.EventType eventName) {
        // Starts Mixpanel's timer for this name; a later track of the same name reports the
        // elapsed duration.
        api.timeEvent(eventName.eventName());
    }

    @Override
    public void sendEvent(StatisticsEvent statisticsEvent) {
        // A filtered-out event is dropped entirely, including its profile increments.
        if(eventConfig.allows(statisticsEvent)) {

            Map<String, ? extends Number> increments = statisticsEvent.increments();
            if (!increments.isEmpty()) {
                api.getPeople().increment(increments);
            }

            Map<String, Object> properties = statisticsEvent.properties();
            // properties() returns the event's own map, so this adds to the event itself. toHours
            // truncates: 5,400,000 ms gives 1.
            properties.put("Running time h", TimeUnit.MILLISECONDS.toHours(deviceHelper.runningForMillis()));
            LOGGER.debug("Sending {} event to Mixpanel", statisticsEvent.eventType());
            api.trackMap(statisticsEvent.eventType().eventName(), properties);
        }
    }

    @Override
    public void setEndpoint(String endpoint, String environment) {
        Map<String, Object> superProperties = new HashMap<>();
        addPropertiesToMap(endpoint, environment, superProperties);
        // When both arguments are null an empty map is registered, which leaves the earlier super
        // properties unchanged.
        api.registerSuperPropertiesMap(superProperties);
    }

    @Override
    public void startup(String endpoint, String environment, int keyCount) {
        Map<String, Object> superProperties = new HashMap<>();
        addPropertiesToMap(endpoint, environment, superProperties);

        api.getPeople().set(KEY_COUNT, keyCount);

        api.registerSuperPropertiesMap(superProperties);

        // Only a reported change triggers the StartupEvent, and that event still has to pass the
        // EventConfig filter in sendEvent.
        if(startupDeviceState.deviceStateChanged(keyCount)) {
            sendEvent(new StartupEvent(keyCount));
        }
    }

}
