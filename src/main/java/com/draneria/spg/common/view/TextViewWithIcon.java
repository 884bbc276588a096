package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.R;

public class TextViewWithIcon extends BaseFieldView {

    private TextView buttonText;

    private View separator;

    public TextViewWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // The child lookups come after super.init. The layout must hold button_text and separator.
        super.init(context, attrs);

        //Default text colour
        int textColor = ContextCompat.getColor(context, R.color.white);

        buttonText = (TextView) findViewById(R.id.button_text);
        separator = findViewById(R.id.separator);

        //Parse the rest of the attrs like text, colour and separator line
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, com.draneria.spg.AppResourceIds.StyleableAttrs.TextViewWithIcon, 0, 0);

        try {
            //Get the standard texts and colour values
            String text = a.getString(1);
            int color = a.getColor(2, textColor);

            float textMarginLeft = a.getDimension(5, getResources().getDimension(R.dimen.text_view_with_icon_default_text_margin_left));

            //Set basic parameters for the view depending on the attrs passed
            int separatorVisibility = (a.getBoolean(3, false) ? View.VISIBLE : View.GONE);

            //Set the text, in upper case if requested
            if (!TextUtils.isEmpty(text)) {
                if (a.getBoolean(4, false)) {
                    // toUpperCase() uses the device's default locale.
                    buttonText.setText(text.toUpperCase());
                } else {
                    buttonText.setText(text);
                }
            }

            //Add side margins to the separator if requested
            if (a.getBoolean(0, false)) {
                // Both side margins become standard_margin. Top and bottom keep their layout
                // values.
                int expandedMargin = (int) getResources().getDimension(R.dimen.standard_margin);
                separator.getLayoutParams();
                RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) separator.getLayoutParams();
                newParams.setMargins(expandedMargin, newParams.topMargin, expandedMargin, newParams.bottomMargin);
                separator.setLayoutParams(newParams);
            }

            //Apply color and visibility changes
            buttonText.setTextColor(color);
            separator.setVisibility(separatorVisibility);

            //Help to reposition the text next to the icon with left margin
            RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) buttonText.getLayoutParams();
            // Top, right and bottom margins are reset to 0, overriding any set in the layout.
            newParams.setMargins((int) textMarginLeft, 0, 0, 0);
            buttonText.setLayoutParams(newParams);

        } finally {
            a.recycle();
        }

        refreshView();
    }

    @Override
    int getLayoutId() {
        return R.layout.view_button_drawable;
    }

    public void setText(CharSequence text) {
        buttonText.setText(text);
    }

}
