/*
 * Drives the combine-account dialog on a phone-sized screen through the host test support. The
 * dialog is shown, and its child fragment manager is inspected to see which page sits in the
 * dialog container. Taps move the dialog from the explanatory question list to the web merge page.
 * The merge listener is set before showing and counts its callbacks in the merges field. The first
 * test checks that closing the web page reports exactly one merge, and the second checks that
 * close on the list page dismisses the dialog itself.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view.CombineAccountFragment;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_webview_page.view.CombineAccountWebViewFragment;
import com.pelridor.mrt.features.rewards_account.combine_account.model.MergeAccountSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Combining two rewards accounts: the member reads what merging means, starts the merge on the web
 * page, and the account screen is told when the dialog closes on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CombineAccountParentDialogFragmentTest {

    /**
     * Counts calls to the merge listener. JUnit makes a fresh test instance for each test method,
     * so the count starts at zero in every test.
     */
    private int merges;

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theMemberReadsTheFaqThenMergesOnTheWeb() throws Exception {
        FeatureTestSupport.Host host = host();
        final CombineAccountParentDialogFragment dialog = CombineAccountParentDialogFragment.newInstance();
        // The listener is attached before show so it is already in place for any callback made
        // while the dialog runs.
        dialog.setAccountMergeListener(() -> merges++);
        show(host, dialog);

        // The pages swap inside the dialog container of the dialog's own child fragment manager,
        // so that manager is queried rather than the host's.
        Fragment page = dialog.getChildFragmentManager().findFragmentById(R.id.combine_account_dialog_container);
        assertTrue(page instanceof CombineAccountFragment);
        ExpandableListView list = page.getView().findViewById(R.id.combine_your_account_expandable_list_view);
        ExpandableListAdapter sections = list.getExpandableListAdapter();
        // the get-started header, then the questions in order, each with its answers
        assertEquals(17, sections.getGroupCount());
        // Group 1 is the first question because group 0 is the get-started header. Its child count
        // must match the length of the details string array exactly.
        assertEquals(host.getString(R.string.combine_account_why_should_i_merge_header),
                ((MergeAccountSection) sections.getGroup(1)).getTitle());
        assertEquals(host.getResources().getStringArray(R.array.combine_account_why_should_i_merge_details_array).length,
                sections.getChildrenCount(1));

        FeatureTestSupport.settle();
        // a finger on the first question opens its answers
        FeatureTestSupport.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        FeatureTestSupport.settle();
        assertTrue("the question did not open", list.isGroupExpanded(1));
        // The search runs inside the list, which is where the get-started button is laid out.
        FeatureTestSupport.tap(list.findViewById(R.id.combine_account_get_started_button));
        waitUntil("merge page shown", () -> dialog.getChildFragmentManager()
                .findFragmentById(R.id.combine_account_dialog_container) instanceof CombineAccountWebViewFragment);

        FeatureTestSupport.settle();
        int screen = host.getResources().getDisplayMetrics().widthPixels;
        View merge = dialog.getChildFragmentManager().findFragmentById(R.id.combine_account_dialog_container).getView();
        // Uses integer arithmetic: on a 1080 px wide screen, the merge page must be wider than 810
        // px.
        assertTrue("the merge page takes " + merge.getWidth() + " px of " + screen, merge.getWidth() > screen * 3 / 4);
        FeatureTestSupport.tap(merge.findViewById(R.id.combine_account_popup_close_image));
        FeatureTestSupport.settle();
        // Closing the web page must fire the merge listener exactly once, not zero times or twice.
        assertEquals(1, merges);
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void closeUnderTheQuestionsShutsTheDialogOnAPhone() throws Exception {
        FeatureTestSupport.Host host = host();
        final CombineAccountParentDialogFragment dialog = show(host, CombineAccountParentDialogFragment.newInstance());
        FeatureTestSupport.settle();
        int screen = host.getResources().getDisplayMetrics().widthPixels;
        View list = dialog.getView().findViewById(R.id.combine_your_account_expandable_list_view);
        assertTrue("the questions take " + list.getWidth() + " px of " + screen, list.getWidth() > screen * 3 / 4);
        // the questions fill more than the screen; the finger taps close below them
        FeatureTestSupport.tap(dialog.getChildFragmentManager().findFragmentById(R.id.combine_account_dialog_container)
                .getView().findViewById(R.id.combine_account_popup_close_image));
        FeatureTestSupport.settle();
        // Passes when the dialog has been torn down (null) or is no longer showing.
        assertFalse("close left the dialog open", dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
