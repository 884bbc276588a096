package com.draneria.spg.mci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.misc.SPGPreferences;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Mobile keys for a signed-in member, from the older home: the check-in service's answer to the device check
 * decides whether the register page (the member page's keyless row) registers this phone or says the device
 * is not supported; settings' Unregister this device lists the member's devices and unregisters the one
 * chosen. The service, a local server, answers what each request asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp")
public class KeylessRegistrationTest {
    /** The keyless program and two of its pages, as the content feed answers them. */
    private static final String FEED = "{\"brandFeedsContentResponse\":{\"programContent\":{"
            + "\"program\":{\"title\":\"Mobile keys\",\"description\":\"Your phone opens your room.\","
            + "\"linkCopy\":\"Register this phone\"},"
            + "\"associations\":{\"association\":[{},{}]},\"contents\":{\"content\":["
            + "{\"cid\":\"SPGKeyless-About\",\"title\":\"About\",\"subTitle\":\"How it works\",\"description\":\"Tap the lock.\"},"
            + "{\"cid\":\"SPGKeyless-Hotels\",\"title\":\"Hotels\",\"subTitle\":\"Participating hotels\",\"description\":\"Many.\"}"
            + "]}}}}";

    private MockWebServer server;
    /** The service's answer to whether this device can hold mobile keys. */
    private volatile String deviceSupported = "Y";
    /** Device checks that the server got with no member's token. */
    private final AtomicInteger checksWithoutMember = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                boolean member = "tok123".equals(request.getRequestUrl().queryParameter("userToken"));
                if (path.equals("/mobilecheckin/deviceSupported") && !member) {
                    checksWithoutMember.incrementAndGet();
                }
                if (path.equals("/mobilecheckin/deviceSupported") && member) {
                    return new MockResponse().setBody("{\"deviceSupported\":\"" + deviceSupported
                            + "\",\"bluetoothFrequency\":\"500\"}");
                } else if (path.equals("/reference/brandfeeds/content")
                        && "SPGKEYLESS".equals(request.getRequestUrl().queryParameter("programCode"))) {
                    return new MockResponse().setBody(FEED);
                } else if (path.equals("/mobilecheckin/getRegisteredDevices") && member) {
                    return new MockResponse().setBody("{\"getRegisteredDevicesResponse\":{\"registeredDevice\":["
                            + "{\"deviceId\":\"D1\",\"deviceName\":\"phone1\",\"registrationStatusCode\":\"Y\"},"
                            + "{\"deviceId\":\"D2\",\"deviceName\":\"tablet1\",\"registrationStatusCode\":\"Y\"}]}}");
                } else if (path.equals("/mobilecheckin/registerMCI") && member) {
                    return new MockResponse().setBody("{\"registerMCIResponse\":{\"responseCode\":\"200\","
                            + "\"responseStatus\":\"SUCCESS\",\"deviceId\":\"D3\",\"activationCode\":\"ACT-3\"}}");
                } else if (path.equals("/mobilecheckin/unregisterMCI") && member) {
                    return new MockResponse().setBody("{\"unregisterMCIResponse\":{\"operationDesc\":\"Unregistered\","
                            + "\"registrationStatusCode\":\"N\",\"responseStatus\":\"SUCCESS\"}}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        UrlTools.setApiKey("test-key");
        // The phone has Bluetooth LE, as a phone that can hold keys has.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void aSupportedPhoneIsRegisteredFromTheRegisterPage() throws Exception {
        Activity page = registerPage();
        View shown = page.getWindow().getDecorView();
        TestScreens.waitFor(shown, "How it works");
        TestScreens.waitFor(shown, "Participating hotels");

        tap(shown, "Register this phone");
        View dialog = dialog(page, "RegisterDialog");
        // Phone 1 is the member's other device, so Phone 2 is offered.
        tap(dialog, "Set");
        tap(dialog, "Agree");
        // The page shows the registration under way in the button's place.
        assertNull(TestScreens.find(shown, "Register this phone"));
        assertTrue(page.findViewById(R.id.mci_registering_container).isShown());

        RecordedRequest register = TestServers.takeRequest(server, "/mobilecheckin/registerMCI", 30000);
        assertNotNull("this phone was not registered", register);
        assertTrue(register.getBody().readUtf8().contains("\"deviceName\":\"phone2\""));
    }

    @Test
    public void anUnsupportedDeviceIsToldSo() throws Exception {
        deviceSupported = "N";
        Activity page = registerPage();
        View shown = page.getWindow().getDecorView();

        TestScreens.waitFor(shown, "This device is not supported");
        assertNotNull(TestScreens.find(shown, page.getString(R.string.mci_device_not_supported_message_copy)));
        assertNull(TestScreens.find(shown, "Register this phone"));
    }

    @Test
    public void settingsUnregisterTheDeviceChosen() throws Exception {
        MainActivity home = home();
        // The drawer's Settings row, as a finger opens the drawer and taps it.
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        FeatureTestSupport.tap(navigationButton(toolbar));
        FeatureTestSupport.waitUntil("drawer open", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        tap(home.findViewById(R.id.left_drawer), "Settings");
        // The screen opens once the drawer has closed.
        Activity settings = start(home, drawer);

        tap(settings.getWindow().getDecorView(), "Unregister this device");
        Activity tutorial = start(settings);
        tap(tutorial.getWindow().getDecorView(), "Unregister");

        View dialog = dialog(tutorial, "UnregisterDialog");
        TestScreens.waitFor(dialog, "Phone 1");
        // The member's two devices are listed, and the waiting words are gone.
        assertNull(TestScreens.find(dialog, "Getting your registered devices…"));
        tap(dialog, "Tablet");
        tap(dialog, "Select");
        tap(dialog, "Unregister this device");

        RecordedRequest unregister = TestServers.takeRequest(server, "/mobilecheckin/unregisterMCI", 30000);
        assertNotNull("no device was unregistered", unregister);
        assertEquals("{\"unregisterMCI\":{\"deviceId\":\"D2\"}}", unregister.getBody().readUtf8());
        TestScreens.waitFor(dialog, "Tablet is no longer registered for mobile keys.");
    }

    /**
     * The older home of the signed-in member, once the service has answered the device check that the
     * check-in manager's start makes for her (the manager is one for the process, so it starts again here
     * as the app's start does for a member already signed in).
     */
    private MainActivity home() throws Exception {
        // A start with no one signed in checks no device.
        MciManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        TestStays.storeMember();
        MciManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        FeatureTestSupport.waitUntil("the device check answered", () -> deviceSupported.equals(
                RuntimeEnvironment.getApplication().getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE,
                        Context.MODE_PRIVATE).getString(SPGPreferences.PREF_MCI_IS_DEVICE_COMPATIBLE, "")));
        assertEquals(0, checksWithoutMember.get());
        return home;
    }

    /** The register page, opened from the member page's keyless row. */
    private Activity registerPage() throws Exception {
        MainActivity home = home();
        tap(home.findViewById(R.id.home_viewpager), "Keyless registration");
        return start(home);
    }

    /**
     * The screen that the activity starts, set up as Android starts it (the system's screens, such as the
     * permission request, passed over); frames are drawn on the moving views meanwhile.
     */
    private static Activity start(Activity activity, View... moving) throws Exception {
        Intent[] next = new Intent[1];
        FeatureTestSupport.waitUntil("a screen started", () -> {
            for (View view : moving) {
                view.computeScroll();
            }
            for (next[0] = shadowOf(activity).getNextStartedActivity(); next[0] != null && next[0].getComponent() == null;
                    next[0] = shadowOf(activity).getNextStartedActivity()) {
                continue;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class),
                next[0]).setup().get();
    }

    /** What the screen's dialog shows, once it shows and is laid out. */
    private static View dialog(final Activity activity, final String tag) throws Exception {
        FeatureTestSupport.waitUntil(tag + " shown", () -> {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()
                    && dialog.getDialog().getWindow().getDecorView().getWidth() > 0;
        });
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Taps, as a finger does, the control that shows the text, once it lies on the screen. */
    private static void tap(View root, String text) throws Exception {
        TextView[] control = new TextView[1];
        FeatureTestSupport.waitUntil("\"" + text + "\" on the screen",
                () -> FeatureTestSupport.onScreen(control[0] = TestScreens.find(root, text)));
        FeatureTestSupport.tap(TestScreens.reach(control[0]));
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }
}
