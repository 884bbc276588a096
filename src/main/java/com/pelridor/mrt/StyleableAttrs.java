package com.pelridor.mrt;

import com.draneria.spg.R;

/**
 * Attribute arrays of the current version's custom views, read through this class rather than
 * through R.
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final class FontStyleables {
        public static final int[] BurstAnimation = R.styleable.BurstAnimation;
        public static final int[] CustomFont = R.styleable.CustomFont;
        public static final int[] DottedProgressBar = R.styleable.DottedProgressBar;
        public static final int[] FontableTabLayout = R.styleable.FontableTabLayout;
        public static final int[] FontableTextInputLayout = R.styleable.FontableTextInputLayout;
        public static final int[] FontableTextView = R.styleable.FontableTextView;
        public static final int[] RewardsMember = R.styleable.RewardsMember;
        public static final int[] ShadowLayout = R.styleable.ShadowLayout;
        /** The tab layout's own attributes: its text appearance, text color and selected text color. */
        public static final int[] TabLayout = R.styleable.FontableTabLayoutBase;

        private FontStyleables() {
        }
    }
}
