/*
 * Message with one call-to-action button that reports an id to a registered callback when it is
 * clicked. configure sets the id and, for ids 0 and 1, the button and message text. onClick
 * forwards the id only after configure has run, and only while the weakly held callback is still
 * alive; otherwise it logs an error or does nothing.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message with a call-to-action button for My Stays.
 */
public class MyStaysMessageCta extends FrameLayout implements View.OnClickListener {
    private static final Logger LOG = LoggerFactory.getLogger(MyStaysMessageCta.class);

    private Button button;
    private TextView messageView;
    /**
     * Held weakly, so this view does not keep the callback alive. If the caller keeps no other
     * reference to it, clicks are silently dropped.
     */
    private WeakReference<CtaCallback> callback;
    /**
     * -1 means configure has not been called; onClick refuses to fire in that state.
     */
    private int ctaId = -1;

    public MyStaysMessageCta(Context context) {
        this(context, null);
    }

    public MyStaysMessageCta(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyStaysMessageCta(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View v = inflate(context, R.layout.include_mystays_message_cta, this);
        button = (Button) v.findViewById(R.id.mystays_cta);
        button.setOnClickListener(this);
        messageView = (TextView) v.findViewById(R.id.mystays_cta_message);
    }

    /**
     * Configure the view.
     *
     * @param id The ID to pass back to the caller (0 for login, 1 for favorites)
     * @param c The context
     */
    public void configure(int id, Context c) {
        // The id is stored even when it is neither 0 nor 1, and in that case the texts are left as
        // they were.
        ctaId = id;

        if (id == 0) {
            button.setText(c.getText(R.string.mystays_cta_button_login));
            messageView.setText(c.getText(R.string.mystays_cta_message_login));
        }

        if (id == 1) {
            button.setText(c.getText(R.string.mystays_cta_button_favorites));
            messageView.setText(c.getText(R.string.mystays_cta_message_favorites));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mystays_cta) {
            if (ctaId != -1) {
                // No callback registered, or the callback has been collected, means the click is
                // ignored without logging.
                if (callback != null) {
                    CtaCallback ctaCallback = callback.get();
                    if (ctaCallback != null) {
                        ctaCallback.onCtaClicked(ctaId);
                    }
                }
            } else {
                LOG.error("CTA ID not set. Cannot execute callback.");
            }
        }
    }

    /**
     * Callback to handle the CTA clicked event
     *
     * @param callback callback interface
     */
    public void setMyStaysCtaCallback(CtaCallback callback) {
        // A null callback becomes a reference whose get returns null, which turns the callback
        // off.
        this.callback = new WeakReference<CtaCallback>(callback);
    }

    /** Interface used to communicate when the CTA has been clicked */
    public interface CtaCallback {
        void onCtaClicked(int id);
    }
}
