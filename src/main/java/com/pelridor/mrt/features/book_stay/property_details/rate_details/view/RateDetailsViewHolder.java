/*
 * Binds one terms-and-conditions rule: a title, plus a table rebuilt on each bind from the rule's
 * description. A description whose type code equals CP, ignoring case, becomes one text block with
 * its semicolons turned into spaces. Any other description is split on semicolons into rows, each
 * with a bullet cell and a text cell. All text is rendered as HTML with the same style and line
 * spacing, with the Html and setTextAppearance calls chosen by Android version.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.model.TermsAndConditionsModel;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class RateDetailsViewHolder extends RateDetailsBaseViewHolder {
    private TextView rateDetailsTitleTextView;
    private TableLayout mTableLayout;

    public RateDetailsViewHolder(View itemView) {
        super(itemView);

        rateDetailsTitleTextView = (TextView) itemView.findViewById(R.id.rate_details_title);
        mTableLayout = (TableLayout) itemView.findViewById(R.id.rate_details_description_table_layout);

    }

    @Override
    public void bindData(Object viewModel, Context context) {

        if (viewModel == null || !(viewModel instanceof TermsAndConditionsModel)) {
            return;
        }

        TermsAndConditionsModel termsAndConditionDetails = (TermsAndConditionsModel) viewModel;

        rateDetailsTitleTextView.setText(termsAndConditionDetails.getRuleTitle());
        // Rows are added in code, so clearing first stops a recycled holder from showing the rows
        // of a previous rule.
        mTableLayout.removeAllViews();
        // A null description leaves the table empty while the title is still set.
        if (termsAndConditionDetails.getRuleDescription() != null) {
            String description = termsAndConditionDetails.getRuleDescription();
            if (StringUtils.equalsIgnoreCase(termsAndConditionDetails.getTypeCode(),"CP")) {
                getTextItemRow(context, mTableLayout,description);
            } else {
                // Example: "-No refunds;Pay at hotel" gives two rows, the first with a bullet and
                // "No refunds", the second with an empty bullet cell; split drops trailing empty
                // pieces, so a final semicolon adds no row.
                String []ruleDescription = description.split(";");
                for (int i=0; i < ruleDescription.length; i++) {
                    String bulletpoint ="";
                    // A leading "-" marks the line as a bullet point
                    if (!ruleDescription[i].isEmpty() && String.valueOf(ruleDescription[i].charAt(0)).equalsIgnoreCase("-")) {
                        // The dash is removed from the text and a bullet character is shown in the
                        // separate left cell instead.
                        bulletpoint = "\u2022 ";
                        ruleDescription[i] = ruleDescription[i].substring(1);
                    }

                    TableRow tableRow = new TableRow(context);
                    TableRow.LayoutParams tableRowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    tableRow.setLayoutParams(tableRowLayoutParams);


                    TextView bulletPointTextView = new FontableTextView(context);
                    bulletPointTextView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));

                    // Called for the empty string too, so rows without a bullet still get a left
                    // cell and their text sits in the second column.
                    setTextViewContent(context, bulletPointTextView, bulletpoint,R.style.Text_Body_Small_Light);

                    TextView descriptionTextView = new FontableTextView(context);
                    // Weight 1 gives the text cell the row's spare width.
                    descriptionTextView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT, 1));

                    setTextViewContent(context, descriptionTextView, ruleDescription[i],R.style.Text_Body_Small_Light);
                    tableRow.addView(bulletPointTextView);
                    tableRow.addView(descriptionTextView);
                    mTableLayout.addView(tableRow);
                }
            }
        }
    }

/**
 * Single-block layout for the CP type: one text view added straight to the table, with semicolons
 * shown as spaces.
 */
private void getTextItemRow(Context context, TableLayout tableLayout, String ruleDescription) {

    //Description
    TextView descriptionTextView = new FontableTextView(context);

    descriptionTextView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
            TableLayout.LayoutParams.WRAP_CONTENT, 1));

    setTextViewContent(context, descriptionTextView, ruleDescription.replace(";", " "),R.style.Text_Body_Small_Light);

    tableLayout.addView(descriptionTextView);
}

    /**
     * The third parameter carries any text, not only bullets; it is parsed as HTML, so markup in
     * the rule text is rendered rather than shown as written.
     */
    private void setTextViewContent(Context context, TextView textView, String bulletpoint, int style) {
        // Nougat and later use the style-only setTextAppearance and the flag-taking fromHtml;
        // older versions use the Context overload and the one-argument form.
        if(AppUtils.isAtLeastNougat()){
            textView.setTextAppearance(style);
            textView.setText(Html.fromHtml(bulletpoint,Html.FROM_HTML_MODE_LEGACY));
        }else{
            textView.setTextAppearance(context,style);
            textView.setText(Html.fromHtml(bulletpoint));
        }
        // Adds the dimension as extra spacing with a multiplier of 1, so only the fixed offset
        // changes the line height.
        textView.setLineSpacing(context.getResources().getDimensionPixelOffset(R.dimen.text_line_spacing), 1);

    }
}
