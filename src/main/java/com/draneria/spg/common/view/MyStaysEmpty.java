/*
 * Empty-state view for My Stays whose icon and message fade in the first time show is called. The
 * constructors chain to the three-argument one. That constructor inflates the layout and loads
 * both animations once, so each call to show reuses them.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * Empty content indicator for My Stays
 */
public class MyStaysEmpty extends LinearLayout {

    private ImageView icon;
    private TextView message;
    private Animation iconAnimation;
    private Animation messageAnimation;
    /**
     * Guards show so the icon and message are revealed and animated only once per view.
     */
    private boolean shown;

    public MyStaysEmpty(Context context) {
        this(context, null);
    }

    public MyStaysEmpty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyStaysEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View v = inflate(context, R.layout.include_mystays_empty, this);
        icon = (ImageView) v.findViewById(R.id.mystays_empty_icon);
        message = (TextView) v.findViewById(R.id.mystays_empty_message);
        iconAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        messageAnimation = AnimationUtils.loadAnimation(context, R.anim.mystays_fade_in_translate_down);
        shown = false;
    }

    public void show() {
        if (!shown) {
            icon.setVisibility(VISIBLE);
            message.setVisibility(VISIBLE);
            icon.startAnimation(iconAnimation);
            message.startAnimation(messageAnimation);
            shown = true;
        }
    }
}
