package com.draneria.spg.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 *         Note - only the text supports colored state lists.  The image and the button assume a
 *         non-changing state.
 */
public class BrandPaneWidget extends RelativeLayout {
    /**
     * These stay null until onFinishInflate, so the setters below can only be used after
     * inflation.
     */
    private TextView textView;
    private ImageView imageView;
    private View buttonView;
    private String brandCode;

    /****** Constructor ******/
    public BrandPaneWidget(Context context, AttributeSet attrs) {
        // Only the XML constructor exists, so this widget has to come from a layout.
        super(context, attrs);
    }

    /****** Public Methods ******/
    /**
     * @return the brand code for this object
     */
    public String getBrandCode() {
        return brandCode;
    }

    /**
     * @return the button object for this object
     */
    public View getButtonView() {
        return buttonView;
    }

    /**
     * @return the image view object for this object
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Finish the inflation of the layout and get references to the child views
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Layouts using this widget must provide children with the ids text, image and button.
        textView = (TextView) findViewById(R.id.text);
        imageView = (ImageView) findViewById(R.id.image);
        buttonView = findViewById(R.id.button);
    }

    /**
     * Set the brand code for this object
     *
     * @param brandCode the object's brand code
     */
    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    /**
     * Set whether the button portion of the control is clickable
     *
     * @param clickable true if the object should be configured to allow clicks, false if it should
     *                  not
     */
    @Override
    public void setClickable(boolean clickable) {
        // Clickable state, click listener and tag all go to the button child. The pane itself
        // keeps its default state.
        buttonView.setClickable(clickable);
    }

    /**
     * Configure the click listener.  This is configured for the button portion of the control.
     *
     * @param listener the click listener to use for this object
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }

    /**
     * Set the tag object for the button portion of the control
     *
     * @param tag the tag for this object
     */
    @Override
    public void setTag(Object tag) {
        // getTag() on the pane does not return this value; read it through getButtonView()
        // instead.
        buttonView.setTag(tag);
    }

    /**
     * Set the text for the control from a string resource
     *
     * @param resourceId the resource id containing the text to show
     */
    public void setText(int resourceId) {
        textView.setText(resourceId);
    }

    /**
     * Set the text for the control
     *
     * @param text the text to display
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Set the text color for the control
     *
     * @param textColor the color to use for the text
     */
    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    /**
     * Set the text color for the control.  This configures the text so that it uses a color
     * state list.
     *
     * @param textColor the color to use for the text
     */
    public void setTextColor(ColorStateList textColor) {
        textView.setTextColor(textColor);
    }
}
