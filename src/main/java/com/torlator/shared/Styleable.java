/*
 * Re-exports the attribute arrays and indexes from the app's R.styleable under shorter names,
 * while the XML attributes keep prefixed names such as brgSrc or calvinAnimationDuration.
 */
package com.torlator.shared;

import com.draneria.spg.R;

/**
 * The styleable attributes of the framework's views, under the names that the views read.
 */
public final class Styleable {
    /**
     * Each int[] is the attribute set to pass to obtainStyledAttributes; the int fields after it
     * are positions within that set, so read them only from a TypedArray obtained with that array.
     */
    public static final int[] BRGifView = R.styleable.BRGifView;
    public static final int BRGifView_scaleType = R.styleable.BRGifView_brgScaleType;
    public static final int BRGifView_src = R.styleable.BRGifView_brgSrc;
    public static final int BRGifView_playMode = R.styleable.BRGifView_brgPlayMode;
    public static final int BRGifView_autoPlay = R.styleable.BRGifView_brgAutoPlay;

    public static final int[] BRImageView = R.styleable.BRImageView;
    public static final int BRImageView_defaultImage = R.styleable.BRImageView_brImageDefaultImage;
    public static final int BRImageView_doEntryAnimation = R.styleable.BRImageView_brImageDoEntryAnimation;

    public static final int[] CalvinTabs = R.styleable.CalvinTabs;
    public static final int CalvinTabs_selectorDrawable = R.styleable.CalvinTabs_calvinSelectorDrawable;
    public static final int CalvinTabs_animationDuration = R.styleable.CalvinTabs_calvinAnimationDuration;
    public static final int CalvinTabs_drawSelectorOnTop = R.styleable.CalvinTabs_calvinDrawSelectorOnTop;

    /**
     * The class holds only constants, so the private constructor stops it from being instantiated.
     */
    private Styleable() {
    }
}
