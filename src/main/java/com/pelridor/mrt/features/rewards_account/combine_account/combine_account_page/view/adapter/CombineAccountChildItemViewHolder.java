/*
 * Binds one MergeAccountDetail into a child row of the combine-account list. The row has an
 * optional sub-header, a description whose semicolon-separated entries become a bulleted list, and
 * a divider shown only under the last child of a section. makeBulletList builds the styled text
 * that bindData puts in the description view. A view whose text is empty is hidden with GONE.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.combine_account.model.MergeAccountDetail;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * This is view holder class for Combine Account ExpandableListView's child objects.
 */
public class CombineAccountChildItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Leading margins in pixels for LeadingMarginSpan.Standard. FIRST_LINE applies to the bullet
     * line and ADDITIONAL to the wrapped lines beneath it, so wrapped text sits indented past the
     * bullet.
     */
    private static final int ADDITIONAL_LINE_INDENTATION = 40;
    private static final int FIRST_LINE_INDENTATION = 10;

    private TextView mSubHeaderTextView;
    private TextView mDescriptionTextView;
    private View mDivider;

    public CombineAccountChildItemViewHolder(View itemView) {
        super(itemView);
        mSubHeaderTextView = (TextView) itemView.findViewById(R.id.combine_account_child_text_view);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.combine_account_child_details_text_view);
        mDivider = itemView.findViewById(R.id.combine_account_child_divider_view);
    }

    /**
     * This method binds the data to the views.
     * @param mergeAccountDetail - Data object for the child item.
     * @param isLastChild - If the child is last in group.
     */
    public void bindData(MergeAccountDetail mergeAccountDetail, boolean isLastChild) {
        // isNotEmpty treats null and the empty string alike, so a missing sub-header collapses the
        // view instead of leaving blank space.
        if (StringUtils.isNotEmpty(mergeAccountDetail.getSubHeader())) {
            mSubHeaderTextView.setVisibility(View.VISIBLE);
            mSubHeaderTextView.setText(mergeAccountDetail.getSubHeader());
        } else {
            mSubHeaderTextView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(mergeAccountDetail.getDetails())) {
            // split drops trailing empty entries; for example, "Earn;Redeem;" gives two entries.
            CharSequence bulletPointString = makeBulletList(mergeAccountDetail.getDetails().split(";"));
            // Appending an empty string turns the spannable into a String, so StringUtils can test
            // its length.
            if (StringUtils.isNotEmpty(bulletPointString + "")) {
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.setText(bulletPointString);
            } else {
                mDescriptionTextView.setVisibility(View.GONE);
            }
        } else {
            mDescriptionTextView.setVisibility(View.GONE);
        }

        if (isLastChild) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * This function formats the String using spannables and returns styled String.
     *
     * @param lines - The String to be styled.
     * @return - SpannableStringBuilder for formatted String.
     */
    private CharSequence makeBulletList(String[] lines) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (lines != null) {
            // With two or more entries, each one gets a bullet. For example, "A;B" becomes a
            // bullet before A, two newlines, then a bullet before B; the last entry gets no
            // trailing newlines. A single entry is appended as plain text with no bullet.
            if (lines.length > 1) {
                for (int i = 0; i < lines.length; i++) {
                    CharSequence line = lines[i];
                    if (i < lines.length - 1) {
                        line = line + "\n" + "\n";
                    }
                    line = line.toString();
                    Spannable spannableString = new SpannableString("\u2022 " + line);
                    spannableString.setSpan(new LeadingMarginSpan.Standard(FIRST_LINE_INDENTATION, ADDITIONAL_LINE_INDENTATION), 0, line.length(), 0);
                    spannableStringBuilder.append(spannableString);
                }
            } else {
                spannableStringBuilder.append(lines[0]);
            }
        }
        return spannableStringBuilder;
    }
}
