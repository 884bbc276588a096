package com.torlator.ui;

/**
 * How a {@link BRGifView} fits its movie into the view (as ImageView.ScaleType); the values are
 * those of the layout attribute.
 */
public enum GifScaleType {
    MATRIX(0),
    FIT_XY(1),
    FIT_START(2),
    FIT_CENTER(3),
    FIT_END(4),
    CENTER(5),
    CENTER_CROP(6),
    CENTER_INSIDE(7);

    private final int mValue;

    GifScaleType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * @return the type with this attribute value; FIT_CENTER for an unknown one.
     */
    public static GifScaleType fromValue(int value) {
        for (GifScaleType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return FIT_CENTER;
    }
}
