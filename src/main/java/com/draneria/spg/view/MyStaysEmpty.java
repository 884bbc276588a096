/*
 * Shows an icon and a message for an empty stays list, and fades them in the first time
 * playAnimation is called.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;

public class MyStaysEmpty extends LinearLayout {

    private ImageView icon;
    private TextView message;

    private Animation iconAnimation;
    private Animation messageAnimation;

    private boolean animated;

    public MyStaysEmpty(Context context) {
        this(context, null);
    }

    public MyStaysEmpty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyStaysEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.include_mystays_empty, this, true);

        icon = (ImageView) root.findViewById(R.id.mystays_empty_icon);
        message = (TextView) root.findViewById(R.id.mystays_empty_message);

        // Both animations are loaded once here and reused, since playAnimation starts them at most
        // once.
        iconAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        messageAnimation = AnimationUtils.loadAnimation(context, R.anim.mystays_fade_in_translate_down);

        animated = false;
    }

    public void playAnimation() {
        // Guarded by animated, so calls after the first neither restart the animations nor touch
        // visibility.
        if (!animated) {
            icon.setVisibility(VISIBLE);
            message.setVisibility(VISIBLE);

            icon.startAnimation(iconAnimation);
            message.startAnimation(messageAnimation);

            // Set only after both animations start; nothing here resets it, so the entrance plays
            // once for each instance.
            animated = true;
        }
    }
}
