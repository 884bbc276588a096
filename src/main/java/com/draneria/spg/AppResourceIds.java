package com.draneria.spg;

/**
 * Resource ids that the app's custom views read through this class rather than through R.
 */
public final class AppResourceIds {

    private AppResourceIds() {
    }

    /** The attribute arrays of the custom views, in the order of the indexes each view reads. */
    public static final class StyleableAttrs {
        public static final int[] AccordionItem = R.styleable.CommonAccordionItem;
        public static final int[] CircularView = R.styleable.CircularView;
        public static final int[] EditTextWithErrorIcon = R.styleable.EditTextWithErrorIcon;
        public static final int[] GifView = R.styleable.GifView;
        public static final int[] GuestRatingView = R.styleable.GuestRatingView;
        public static final int[] GuestSecondaryRatingView = R.styleable.GuestSecondaryRatingView;
        public static final int[] KeylessIndicatorView = R.styleable.KeylessIndicatorView;
        public static final int[] LittleBigDate = R.styleable.LittleBigDate;
        public static final int[] MultiProgressView = R.styleable.MultiProgressView;
        public static final int[] NumberPicker = R.styleable.NumberPicker;
        public static final int[] ReservationTimeView = R.styleable.ReservationTimeView;
        public static final int[] SPGIsoView = R.styleable.SPGIsoView;
        public static final int[] SPGSpinner = R.styleable.SPGSpinner;
        public static final int[] SquareProgressView = R.styleable.SquareProgressView;
        public static final int[] TextViewWithIcon = R.styleable.TextViewWithIcon;
        public static final int[] TintableImageView = R.styleable.TintableImageView;

        private StyleableAttrs() {
        }
    }
}
