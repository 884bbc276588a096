/*
 * Shows a message with one button and reports clicks to a registered callback, passing the current
 * ctaId. setCtaId picks the texts for ids 0 and 1 and must be called before clicks do anything.
 * The callback is held only weakly.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torlator.ui.brfont.BRFontTextView;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyStaysMessageCta extends FrameLayout implements View.OnClickListener {

    private static final Logger LOG = LoggerFactory.getLogger(MyStaysMessageCta.class);

    private Button ctaButton;

    private BRFontTextView ctaMessage;

    /**
     * -1 means no id has been set yet; while it stays -1, onClick logs an error instead of calling
     * back.
     */
    private int ctaId = -1;

    /**
     * Weak, so this view does not keep the callback alive; if nothing else references the callback
     * it may be collected, and later clicks are then dropped without notice.
     */
    private WeakReference<MyStaysCtaCallback> callbackRef;

    public MyStaysMessageCta(Context context) {
        this(context, null);
    }

    public MyStaysMessageCta(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyStaysMessageCta(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.include_mystays_message_cta, this, true);

        ctaButton = (Button) root.findViewById(R.id.mystays_cta);
        ctaButton.setOnClickListener(this);

        ctaMessage = (BRFontTextView) root.findViewById(R.id.mystays_cta_message);
    }

    @Override
    public void onClick(View v) {
        // Only the inflated button registers this listener, but the id check keeps out any other
        // source.
        if (v.getId() == R.id.mystays_cta) {
            if (ctaId != -1) {
                if (callbackRef != null) {
                    MyStaysCtaCallback callback = callbackRef.get();

                    if (callback != null) {
                        callback.onCta(ctaId);
                    }
                }
            } else {
                LOG.error("CTA ID not set. Cannot execute callback.");
            }
        }
    }

    /**
     * Stores any id, but only 0 and 1 change the texts; other ids keep whatever text was shown and
     * are still passed to onCta. context supplies the strings.
     */
    public void setCtaId(int id, Context context) {
        ctaId = id;

        if (id == 0) {
            ctaButton.setText(context.getText(R.string.mystays_cta_button_login));
            ctaMessage.setText(context.getText(R.string.mystays_cta_message_login));
        } if (id == 1) {
            ctaButton.setText(context.getText(R.string.mystays_cta_button_favorites));
            ctaMessage.setText(context.getText(R.string.mystays_cta_message_favorites));
        }
    }

    public void setMyStaysCtaCallback(MyStaysCtaCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    /** Told which call to action of the message was clicked. */
    public interface MyStaysCtaCallback {
        void onCta(int ctaId);
    }
}
