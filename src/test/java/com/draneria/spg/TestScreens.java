package com.draneria.spg;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** What a screen shows in tests. */
public final class TestScreens {

    private TestScreens() {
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
