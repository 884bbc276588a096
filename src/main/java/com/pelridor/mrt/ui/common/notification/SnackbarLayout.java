/*
 * Builds one message row: inflated text and buttons, plus the duration and button state that
 * NotificationFrameLayout reads to time its removal. A button click first tells the parent layout,
 * which takes the top message off, then runs the button's own listener. The parent is captured
 * when the row is attached, so clicks before attachment only run the listener. The bottom system
 * inset becomes bottom padding.
 */
package com.pelridor.mrt.ui.common.notification;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * SnackbarLayout which is the root element of the Snackbar.
 */
public class SnackbarLayout extends LinearLayout {

    private TextView mMessageTextView;
    private ViewGroup mButtonViewGroup;
    private NotificationFrameLayout mParentLayout;
    private boolean mIsButtonAdded;
    private int mDuration;


    public SnackbarLayout(Context context) {
        this(context, null);
    }

    public SnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the message and button children into this view. onFinishInflate looks them up
        // by id.
        LayoutInflater.from(context).inflate(R.layout.layout_notification, this);



        // A polite live region lets accessibility services read changes without interrupting
        // current speech.
        ViewCompat.setAccessibilityLiveRegion(this,
                ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
        ViewCompat.setImportantForAccessibility(this,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setFitsSystemWindows(this, true);
        ViewCompat.setOnApplyWindowInsetsListener(this,
                new android.support.v4.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v,
                                                                  WindowInsetsCompat insets) {
                        // Copy over the bottom inset as padding so that we're displayed
                        // above the navigation bar
                        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(),
                                v.getPaddingRight(), insets.getSystemWindowInsetBottom());
                        return insets;
                    }
                });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These run when this class is the root of an inflated layout, as with layout_message.
        // setMessageText and addButton need both views to be set.
        mMessageTextView = ((TextView) findViewById(R.id.layout_notification_message_text_view));
        mButtonViewGroup = ((ViewGroup) findViewById(R.id.layout_notification_button_group_view));
    }

    TextView getMessageTextView() {
        return mMessageTextView;
    }

    void setMessageText(String messageText) {
        mMessageTextView.setText(messageText);
        // The text view is made visible every time text is set.
        mMessageTextView.setVisibility(VISIBLE);
    }

    public void addButton(final NotificationManager2.ActionButton button) {

        if (null != button) {
            // Once true, the flag is never reset, so even the plain Dismiss button stops
            // NotificationFrameLayout from starting a timeout for this message.
            mIsButtonAdded = true;
            TextView buttonView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_notification_button, this, false);
            buttonView.setId(View.generateViewId());
            buttonView.setText(button.text);
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mParentLayout is null until attachment, and then the click only reaches the
                    // listeners.
                    if (null != mParentLayout) {
                        // Send back event to Notification layout.
                        mParentLayout.onClickEvent();
                    }
                    // Both the weakly and the strongly held listener are tried, so either
                    // ActionButton mode receives the click.
                    if (null != button.listenerRef && null != button.listenerRef.get()) {
                        button.listenerRef.get().onClick(v);
                    }
                    if (null != button.listener) {
                        button.listener.onClick(v);
                    }
                }
            });

            mButtonViewGroup.addView(buttonView);
        }
    }


    public boolean isButtonAdded() {
        return mIsButtonAdded;
    }

    /**
     * Set message display time.
     *
     * @param duration duration in milliseconds after which message will be hidden.
     */
    public void setDuration(int duration) {
        // NotificationFrameLayout posts a timeout only for values above 0, so 0 keeps the message
        // until a click or a dismiss.
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast requires the parent to be a NotificationFrameLayout. Any other parent throws
        // ClassCastException on attach.
        mParentLayout = (NotificationFrameLayout) getParent();
    }

}
