/*
 * Binds the list's footer row: the footer item's checked flag sets progress-bar visibility and its
 * enabled flag sets the submit button's enabled state.
 */
package com.pelridor.mrt.features.suite_night_awards.view;

import android.view.View;
import android.widget.Button;

import com.pelridor.mrt.ui.common.views.BaseViewHolder;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

public class UpgradeOptionFooterViewHolder extends BaseViewHolder<UpgradeOptionItem> {
    private Button mSubmitButtonView;
    private DottedProgressBar mDottedProgressBar;

    public UpgradeOptionFooterViewHolder(View itemView) {
        super(itemView);
        mSubmitButtonView = (Button) itemView.findViewById(R.id.layout_upgrade_option_footer_submit_button_view);
        mDottedProgressBar = (DottedProgressBar) itemView.findViewById(R.id.layout_upgrade_option_footer_progressbar_view);
    }

    @Override
    public void bind(UpgradeOptionItem item) {
        // Other item types leave the row as it was.
        if (item instanceof UpgradeOptionFooter) {

            // Null flags count as false, so a footer with no flags set shows no progress bar and a
            // disabled button.
            UpgradeOptionFooter footer = (UpgradeOptionFooter) item;

            // set progress bar
            mDottedProgressBar.setVisibility(footer.getChecked() != null && footer.getChecked() ? View.VISIBLE : View.GONE);
            // set submit button enable
            mSubmitButtonView.setEnabled(footer.getEnabled() != null && footer.getEnabled() ? true : false);
            // Tags the row with the submit button's id as its clickable child; the fragment's
            // click handler looks for this same id.
            itemView.setTag(R.id.key_item_recycler_view_click_item_key, mSubmitButtonView.getId());
        }
    }
}
