package com.pelridor.mrt.ui.home;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.settle;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.draneria.spg.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.rewards_account.RewardsAccountHomeFragment;
import com.pelridor.mrt.ui.common.navigation.NavigationItemsBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The home of a signed-in member with points, opened as the splash screen opens it: the name and
 * points on the book-a-stay section, the navigation button's long press that opens the list of
 * sections, a tap there on the reservations, the button's tap on to the account page, where the
 * saved hotels are laid out as rows. The taps are touches on the screen where the views show.
 * Robolectric measures a character as one pixel, so the screen is narrow enough that the name and
 * points need more than half of their row, as real text does on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w80dp-h600dp")
public class HomeActivityTest {

    private static String link(String id) {
        return "{\"rel\":\"properties\",\"href\":\"/v2/properties/" + id + "\",\"id\":\"" + id + "\"}";
    }

    private static boolean shown(HomeActivity home, Class<? extends Fragment> section) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (section.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** A finger put on the middle of the view as it shows on the screen, held, and lifted. */
    private static void touch(HomeActivity home, View view, long holdMillis) throws Exception {
        waitUntil("touchable", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View screen = home.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The texts that the screen shows. */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    @Test
    public void aMemberWithPointsSeesTheHomeThenTheAccountPage() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/v2/properties/")) {
                    String id = path.substring("/v2/properties/".length(), "/v2/properties/".length() + 3).toUpperCase();
                    return new MockResponse().setBody("{\"id\":\"" + id + "\",\"properties.basic-information\":"
                            + "[{\"name\":\"Hotel " + id + "\"}]}");
                }
                if (path.startsWith("/v2/consumers/customer-1?")) {
                    return new MockResponse().setBody("{\"id\":\"customer-1\",\"consumers.rewards\":{\"number\":\"111222333\","
                            + "\"level\":{\"code\":\"G\"},\"currentPointBalance\":\"1234567\"},"
                            + "\"consumers.names\":{\"givenName\":\"Maximiliana\",\"surname\":\"Lee\"},"
                            + "\"rewards.summary\":[{\"yearSummaries\":[{\"year\":2026,\"totalNights\":12}]}],"
                            + "\"consumers.saved-properties\":{\"links\":[" + link("AAA") + "," + link("BBB") + "]}}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        try {
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");
            // a phone that is tapped is in touch mode, where no field takes the focus by itself
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            ShadowChoreographer.setPaused(true);
            Intent intent = new Intent(context(), HomeActivity.class).putExtra("extra_animate_logo", true)
                    .putParcelableArrayListExtra("extra_marriott_navigation_items",
                            new ArrayList<>(NavigationItemsBuilder.createDefaultItems(context())));
            final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

            final TextView points = home.findViewById(R.id.book_a_stay_points_text_view);
            waitUntil("points shown", () -> points.getText().toString().startsWith("1,234,567"));
            assertEquals("Maximiliana L.", ((TextView) home.findViewById(R.id.book_a_stay_name_text_view)).getText().toString());
            assertEquals("12 nights", ((TextView) home.findViewById(R.id.book_a_stay_nights_text_view)).getText().toString());
            // too wide for half the row: the points move beside the name, and the home is laid out again
            waitUntil("points beside the name", () -> points.getLayoutParams() instanceof RelativeLayout.LayoutParams
                    && ((RelativeLayout.LayoutParams) points.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF]
                    == R.id.book_a_stay_name_text_view);
            settle();
            // every call was answered: no notice that the back end is down
            List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
            assertFalse(shown.toString(), shown.contains(home.getString(R.string.sign_in_page_api_down_error)));

            // a long press on the round button opens the list of sections, one row each; the first
            // tap there, on the reservations' row, shows them in place of the book-a-stay section
            final View navigation = home.findViewById(R.id.navigation_button_layout);
            touch(home, navigation, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
            final ViewGroup list = home.findViewById(R.id.navigation_item_list_layout);
            waitUntil("list open", () -> list.isShown() && list.getHeight() > 0 && list.getChildCount() == 3
                    && list.getTranslationY() == 0 && list.getChildAt(1).getTranslationY() == 0
                    && list.getChildAt(1).getAlpha() == 1);
            assertEquals(home.getString(R.string.home_title_all_reservations),
                    ((TextView) list.getChildAt(1).findViewById(R.id.title_text_view)).getText().toString());
            touch(home, list.getChildAt(1), 0);
            waitUntil("reservations shown", () -> shown(home, AllReservationsHomeFragment.class));
            assertFalse(shown(home, BookStayHomeFragment.class));
            // the list closes, and the button grows back to its full size
            final View button = home.findViewById(R.id.navigation_button_shadow_layout);
            waitUntil("list closed", () -> !list.isShown() && navigation.isShown() && button.getScaleX() == 1);
            // a tap on the round button moves on to the next section
            touch(home, navigation, 0);
            waitUntil("account shown", () -> shown(home, RewardsAccountHomeFragment.class));
            assertFalse(shown(home, AllReservationsHomeFragment.class));

            // the saved hotels take room on the account page, not only rows of no height
            waitUntil("saved hotels shown", () -> {
                RecyclerView savedHotels = home.findViewById(R.id.rewards_account_saved_hotels_recycler_view);
                return savedHotels != null && savedHotels.getChildCount() > 0 && savedHotels.getChildAt(0).getHeight() > 0
                        && ((TextView) savedHotels.getChildAt(0).findViewById(R.id.hotel_name_text_view)).length() > 0;
            });
            RecyclerView savedHotels = home.findViewById(R.id.rewards_account_saved_hotels_recycler_view);
            assertEquals("Hotel AAA", ((TextView) savedHotels.getChildAt(0).findViewById(R.id.hotel_name_text_view))
                    .getText().toString());
            // the member's nights beside their words, and the next lifetime level by its name
            waitUntil("nights and next lifetime level shown", () -> {
                List<String> account = texts(home.getWindow().getDecorView(), new ArrayList<>());
                return account.contains("Nights this year") && account.contains("Next lifetime level: Silver Elite");
            });

            // the account activity entry, scrolled to the top, opens the member's activity where its word is tapped
            View activityEntry = home.findViewById(R.id.rewards_page_account_activity_layout);
            activityEntry.requestRectangleOnScreen(new android.graphics.Rect(0, 0, activityEntry.getWidth(), 600), true);
            touch(home, ((android.view.ViewGroup) activityEntry).getChildAt(0), 0);
            waitUntil("account activity shown", () -> {
                View types = home.findViewById(R.id.account_activity_page_types_layout);
                return types != null && types.isShown();
            });
            // its filter by type opens the type choices where the chosen type is tapped
            touch(home, home.findViewById(R.id.account_activity_page_types_text), 0);
            waitUntil("type choices shown", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(shadows = FeatureTestSupport.PlayServicesInstalled.class, instrumentedPackages = "com.google.android.gms.common")
    public void locationTurnedOnInTheSettingsOpenedOnTheGrantIsAskedFor() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        try {
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");
            Application app = (Application) context();
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            ShadowChoreographer.setPaused(true);
            Intent intent = new Intent(context(), HomeActivity.class)
                    .putParcelableArrayListExtra("extra_marriott_navigation_items",
                            new ArrayList<>(NavigationItemsBuilder.createDefaultItems(context())));
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
            final HomeActivity home = controller.get();

            // the notification opt-in of a first start, allowed, goes on to ask for the location
            waitUntil("opt-in shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();

            // granted while location is off: the home resumes from the permission dialog and opens
            // the location settings, which then cover it
            controller.pause();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            controller.resume();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
            controller.pause().stop();

            // location turned on there, and back: the home connects to Play services for the location
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            controller.restart().resume();
            GoogleApiClient client = FeatureTestSupport.playServicesClientOf(home);
            assertTrue(client.isConnecting() || client.isConnected());
        } finally {
            server.shutdown();
        }
    }
}
