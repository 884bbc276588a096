package com.draneria.spg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.util.ReflectionHelpers;

/** What a screen shows in tests. */
public final class TestScreens {

    /** A photo as the server sends it: a 300 × 200 picture. */
    public static final byte[] PICTURE = picture();

    private TestScreens() {
    }

    private static byte[] picture() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the image view shows the picture that the server sent (PICTURE). */
    public static boolean showsPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 300;
    }

    /** The shown view under root whose text is this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drags the screen up, as a finger does, until the control lies wholly on it (at most ten drags, each a
     * third of the scrolling view that holds it); answers the control.
     */
    public static <T extends View> T reach(T control) {
        Rect shown = new Rect();
        for (int i = 0; i < 10 && !wholly(control, shown); i++) {
            View scroller = control;
            while (scroller != null && !scroller.canScrollVertically(1)) {
                scroller = scroller.getParent() instanceof View ? (View) scroller.getParent() : null;
            }
            if (scroller == null) {
                break;
            }
            dragUp(scroller);
        }
        assertTrue("a finger does not reach the control", wholly(control, shown));
        return control;
    }

    /** Whether the control is shown whole on the screen, where a finger reaches it; shown gets its visible part. */
    public static boolean wholly(View control, Rect shown) {
        return control.isShown() && control.getGlobalVisibleRect(shown) && shown.height() == control.getHeight()
                && shown.width() == control.getWidth();
    }

    /** A finger's slow drag up the view by a third of its height, as the screen hands it down. */
    public static void dragUp(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.centerX();
        float from = shown.top + shown.height() * 2 / 3f;
        float by = shown.height() / 3f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x, from - by * i / 10, 0));
        }
        // Held still before lifting, so the list stops where the finger left it.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, x, from - by, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x, from - by, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the view tree's scroll-changed event after each scroll of the view, as a phone's next drawn frame does. */
    public static void framesFollowScrolls(View scroller) {
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) ->
                ReflectionHelpers.callInstanceMethod(v.getViewTreeObserver(), "dispatchOnScrollChanged"));
    }

    /** Runs the main looper, frames included, until a view under root shows the text; fails after thirty seconds. */
    public static TextView waitFor(View root, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        TextView found = find(root, text);
        while (found == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            found = find(root, text);
        }
        assertNotNull("nothing shows \"" + text + "\"", found);
        return found;
    }
}
