package com.draneria.shared.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scroll view can be declared in a layout: the inflater builds it from the layout's attributes;
 * and a WebView's focus passes through it to the window without scrolling to the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class NonJumpingScrollViewTest {

    @Test
    public void theInflaterBuildsItFromALayoutTag() throws Exception {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .createView(NonJumpingScrollView.class.getName(), null, Robolectric.buildAttributeSet().build());

        assertEquals(NonJumpingScrollView.class, view.getClass());
    }

    /**
     * A WebView that takes focus (its parent is told, as View does when a view gains focus) is
     * recorded as focused up to the window, and the view does not scroll to it.
     */
    @Test
    public void aWebViewThatTakesFocusIsRecordedUpToTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NonJumpingScrollView scrollView = new NonJumpingScrollView(activity, null);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 3000));
        WebView webView = new WebView(activity);
        content.addView(webView, new LinearLayout.LayoutParams(100, 300));
        scrollView.addView(content);
        activity.setContentView(scrollView);
        ShadowLooper.idleMainLooper();
        // the WebView below the screen, where a plain scroll view would scroll to it
        webView.setTop(3000);
        webView.setBottom(3300);

        content.requestChildFocus(webView, webView);
        ShadowLooper.idleMainLooper();

        assertSame(content, scrollView.getFocusedChild());
        assertSame(scrollView, ((ViewGroup) scrollView.getParent()).getFocusedChild());
        assertEquals(0, scrollView.getScrollY());
    }
}
