/*
 * Hosts About this app in a frame carrying the content layout id, with a back-stack entry as the
 * settings screen adds it. Clicks and long clicks on the version row's two halves reveal the debug
 * row, which opens the debug options. After scrolling to the end of the debug list, its feature
 * flags row opens a list that must show more than one flag. current reads whichever fragment sits
 * in that frame.
 */
package com.pelridor.mrt.features.rewards_account.settings.about_this_app.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.idle;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment;
import com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * About this app, opened as the settings screen opens it: the taps of the hidden sequence on the
 * version row's two halves bring up the debug row, which opens the debug options; their feature
 * flags row opens the list of flags.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutThisAppFragmentTest {

    /**
     * Only attached children are searched, so a row scrolled out of view is not found and null
     * comes back.
     */
    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(textId);
            if (title != null && text.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void theHiddenSequenceOpensTheDebugOptionsAndTheirFeatureFlags() throws Exception {
        FeatureTestSupport.Host activity = host();
        FrameLayout content = new FrameLayout(activity);
        // Both the transaction below and current() look fragments up by this id.
        content.setId(R.id.fragment_content_layout);
        activity.setContentView(content);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content_layout, new AboutThisAppFragment()).addToBackStack(null).commit();
        // Runs the commit now rather than on a later loop pass.
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        View left = activity.findViewById(R.id.about_this_app_version_name_layout);
        View right = activity.findViewById(R.id.emtpy_right_half_textview);
        View debug = activity.findViewById(R.id.debug_layout);
        // The debug row starts hidden.
        assertEquals(View.GONE, debug.getVisibility());

        // The clicks go in this order (left, right, left, left, right, right), followed by a long
        // click on each half, left first; the row only shows after the whole sequence.
        for (View half : new View[]{left, right, left, left, right, right}) {
            half.performClick();
        }
        left.performLongClick();
        right.performLongClick();
        assertEquals(View.VISIBLE, debug.getVisibility());

        tapShown(debug);
        waitUntil("debug options shown", () -> current(activity) instanceof DebugFragment);
        final RecyclerView options = activity.findViewById(R.id.debugOptionsRecyclerView);
        // Scrolls to the last item so that the feature flags row is bound, because the list only
        // has children for rows it has laid out.
        options.scrollToPosition(options.getAdapter().getItemCount() - 1);
        waitUntil("feature flags row shown",
                () -> row(options, R.id.list_debug_options_item_primary_text, DebugFragment.ITEM_FEATURE_FLAG) != null);
        tapShown(row(options, R.id.list_debug_options_item_primary_text, DebugFragment.ITEM_FEATURE_FLAG)
                .findViewById(R.id.debugoption_layout));

        // More than one child means the flags have been listed.
        waitUntil("feature flags shown", () -> current(activity) instanceof FeatureFlagDebugFragment
                && ((RecyclerView) activity.findViewById(R.id.feature_flag_recycler_view)).getChildCount() > 1);
    }

    private static Fragment current(FeatureTestSupport.Host activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content_layout);
    }
}
