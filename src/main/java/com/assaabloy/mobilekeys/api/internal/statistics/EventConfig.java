/*
 * Decides which statistics events may be reported by holding a set of allowed event names.
 * Construction builds a device-specific URL and loads the set from shared preferences, falling
 * back to every EventType name. If the URL was built, it then fetches a replacement set on an
 * AsyncTask and stores that set for the next construction. allows() checks events against
 * whichever set is current, and the background task may swap that set at any moment.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.assaabloy.mobilekeys.api.internal.ThunderhoofUrl;
import com.assaabloy.mobilekeys.api.internal.device.AndroidDeviceHelper;
import com.assaabloy.mobilekeys.api.internal.http.HttpClient;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientImpl;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientResponse;
import com.assaabloy.mobilekeys.api.internal.http.SeosTsmCommunicationException;
import com.assaabloy.mobilekeys.api.internal.util.FileVersionReader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EventConfig {
    /**
     * Null when the base URL is malformed or the device path cannot be escaped; in that case no
     * background fetch is started.
     */
    final String url;
    /**
     * Volatile because the background task replaces this reference while other threads read it
     * through allows().
     */
    volatile EventThrottle eventThrottle;
    final SharedPreferences sharedPreferences;

    private final String application;

    static final Logger LOGGER = LoggerFactory.getLogger(EventConfig.class);

    private static final String EVENT_FILTER_KEY = "eventThrottleConfig";
    private static final String PATH = "event-names";

    EventConfig(Context context, String application) {
        this.application = application;
        this.url = this.getDeviceSpecificUrl(ThunderhoofUrl.getBaseUrl(context));
        this.sharedPreferences = AndroidDeviceHelper.getDeviceProperties(context);

        initializeConfig();
    }

    EventConfig(Context context, String application, String baseUrl) {
        this.application = application;
        this.url = this.getDeviceSpecificUrl(baseUrl);
        this.sharedPreferences = AndroidDeviceHelper.getDeviceProperties(context);

        initializeConfig();
    }

    /**
     * Used only when nothing is stored under EVENT_FILTER_KEY, so a first run allows every event
     * type until a server set arrives.
     */
    private Set<String> getDefaultEventThrottle() {
        Set<String> events = new HashSet<>();
        for (StatisticsEvent.EventType eventName: StatisticsEvent.EventType.values()) {
            events.add(eventName.eventName());
        }

        return events;
    }

    /**
     * For example, manufacturer "maker", model "M 1", release "9" and application "app" give
     * "event-names/maker/M 1/9/<api version>/app/", with a trailing slash.
     */
    private String getDevicePath() {
        return PATH + "/" +
                Build.MANUFACTURER + "/" +
                Build.MODEL + "/" +
                Build.VERSION.RELEASE + "/" +
                new FileVersionReader().getApiVersion() + "/" +
                this.application + "/";
    }

    private String getDeviceSpecificUrl(String baseUrl) {
        String result = null;
        String devicePath = getDevicePath();
        try {
            URL url = new URL(baseUrl);
            URI uri = new URI(url.getProtocol(),
                    null,
                    url.getHost(),
                    url.getPort(),
                    url.getPath() + getDevicePath(),
                    null,
                    null);

            result = uri.toURL().toExternalForm();
        } catch (MalformedURLException e) {
            LOGGER.error("Base url is invalid: {}", baseUrl, e);
        } catch (URISyntaxException e) {
            LOGGER.error("Was not able to escape DevicePath: {}", devicePath, e);
        }
        return result;
    }

    /**
     * The stored set is read before the fetch starts, so allows() works immediately. Both
     * constructors call this last, after url and sharedPreferences are assigned.
     */
    private void initializeConfig() {
        this.eventThrottle = new EventThrottle(
            this.sharedPreferences.getStringSet(EVENT_FILTER_KEY, getDefaultEventThrottle())
        );

        // Fetch the current throttle config from the server in the background
        if (this.url != null) {
            // The request runs off the calling thread, so the constructor returns before the
            // server set is known.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    HttpClientImpl httpClient = new HttpClientImpl();
                    try {
                        HttpClientResponse response = httpClient.sendRequest(url, null, HttpClient.HttpMethod.GET);

                        if (response.isSuccessful()) {
                            // Only a successful, parsable response replaces the set. It is also
                            // persisted, so the next construction starts from it.
                            EventThrottle fetched = new Gson().fromJson(response.body(), EventThrottle.class);
                            // Gson returns null for an empty body, so an empty response leaves the
                            // current set in place.
                            if (fetched != null) {
                                eventThrottle = fetched;
                                sharedPreferences
                                        .edit()
                                        .putStringSet(EVENT_FILTER_KEY, fetched.getEvents())
                                        .apply();
                            }
                        }
                    } catch (SeosTsmCommunicationException e) {
                        // When the request fails, the current set stays in use.
                        LOGGER.warn("Could not get EventThrottle from server, falling back to previous one", e);
                    } catch (JsonParseException e) {
                        // A malformed JSON body keeps the current set, just as a failed request
                        // does.
                        LOGGER.warn("Could not parse EventThrottle from server, falling back to previous one", e);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Matching uses the event's display name, so an UnlockEvent passes only if "Unlock" is in the
     * set. A server set without a name silences that event type.
     */
    boolean allows(StatisticsEvent event) {
        return this.eventThrottle.getEvents().contains(event.eventType().eventName());
    }
}
