/*
 * Hosts the tutorial fragment beside a bare navigation button and reads its popups through
 * Robolectric's shadows. start builds the screen, adds the fragment and waits for the tutorial
 * popup. tapShown sends a touch on the popup's own thread. One test skips the welcome popup and
 * the other tells the fragment the menu opened; both wait for the fragment to be removed.
 */
package com.pelridor.mrt.features.tutorial.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.idle;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The welcome tutorial over the home screen's navigation button: it points at the button, and the
 * member either follows it (opens the menu) or skips it; either way it goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {

    /**
     * The id the tutorial fragment is added under in the test's own layout.
     */
    private static final int CONTAINER = 0x0babe;

    private TutorialFragment start(FeatureTestSupport.Host host, final TutorialFragment tutorial) throws Exception {
        // the popups are drawn on the tutorial's own thread, which needs its frames to come freely
        ShadowChoreographer.setPaused(false);
        LinearLayout screen = new LinearLayout(host);
        MarriottNavigationButton button = new MarriottNavigationButton(host);
        // The button takes the navigation button's resource id, so a lookup by that id in the host
        // finds it.
        button.setId(R.id.marriott_navigation_button);
        FrameLayout container = new FrameLayout(host);
        container.setId(CONTAINER);
        screen.addView(container);
        screen.addView(button);
        host.setContentView(screen);
        // executePendingTransactions adds the fragment at once. The popup shows later, so the test
        // then waits for it.
        host.getSupportFragmentManager().beginTransaction().add(CONTAINER, tutorial).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        waitUntil("tutorial shown", tutorial::isTutorialPopupVisible);
        return tutorial;
    }

    /**
     * A finger's tap once the view shows with room to tap. The popup's window belongs to the tutorial's own thread,
     * so the touch comes on that thread, as the system hands it to that window.
     */
    private static void tapShown(View view) throws Exception {
        // Zero width or height means the view is not laid out yet, and a tap at its centre would
        // miss.
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        CountDownLatch tapped = new CountDownLatch(1);
        // The touch is built and dispatched on the view's own thread, where its location is
        // current.
        view.post(() -> {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The tap point is the view's centre in window coordinates. For example, an 80 by 40
            // view at (100, 200) is tapped at (140, 220).
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // Down then up at the same point, 50 ms apart, sent through the root view so the
            // hierarchy routes them as it would a real tap.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            tapped.countDown();
        });
        // Fails if the view's thread has not run the posted tap within 30 seconds.
        assertTrue("the popup's thread took no touch", tapped.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void skippingTheWelcomeRemovesIt() throws Exception {
        FeatureTestSupport.Host host = host();
        final TutorialFragment tutorial = start(host, TutorialFragment.getInstance("SPG"));
        // The shadow application keeps the last popup window shown, which here is the tutorial's.
        PopupWindow popup = ((ShadowApplication) org.robolectric.shadow.api.Shadow.extract(host.getApplication())).getLatestPopupWindow();
        assertEquals(host.getString(R.string.rewards_welcome_spg_member),
                ((TextView) popup.getContentView().findViewById(R.id.layout_tutorialpopup_desc_text_view)).getText()
                        .toString());

        // Skip is tapped inside the popup, after which the fragment must remove itself.
        tapShown(popup.getContentView().findViewById(R.id.layout_tutorialpopup_skip_text_view));

        waitUntil("tutorial removed", () -> !tutorial.isAdded());
    }

    @Test
    public void openingTheMenuThanksTheMemberAndEndsTheTutorial() throws Exception {
        // the home screen's general tutorial
        FeatureTestSupport.Host host = host();
        final TutorialFragment tutorial = start(host, TutorialFragment.getInstance());
        PopupWindow popup = ((ShadowApplication) org.robolectric.shadow.api.Shadow.extract(host.getApplication())).getLatestPopupWindow();
        assertEquals(host.getString(R.string.tutorial_popup_description),
                ((TextView) popup.getContentView().findViewById(R.id.layout_tutorialpopup_desc_text_view)).getText()
                        .toString());
        assertEquals(host.getString(R.string.tutorial_popup_skip),
                ((TextView) popup.getContentView().findViewById(R.id.layout_tutorialpopup_skip_text_view)).getText()
                        .toString());

        // Tells the fragment the menu opened, as following the tutorial would.
        tutorial.onNavigationMenuDisplayed();

        waitUntil("thanks shown", tutorial::isThumbPopupVisible);
        waitUntil("tutorial ended", () -> !tutorial.isAdded());
        // idle lets queued main-thread work finish before the popup's state is read.
        idle();
        assertEquals(false, tutorial.isTutorialPopupVisible());
    }
}
