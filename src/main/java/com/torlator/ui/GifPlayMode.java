package com.torlator.ui;

/**
 * How a {@link BRGifView} plays its movie; the values are those of the layout attribute.
 */
public enum GifPlayMode {
    /** Loop from the start again and again. */
    LOOP_FOREVER(0),
    /** Play forward, then backward, and so on. */
    PLAY_BOUNCE(1),
    /** Play once, then show the first frame. */
    PLAY_ONCE_REWIND(2),
    /** Play once, then hold the last frame. */
    PLAY_ONCE_STOP(3);

    private final int mValue;

    GifPlayMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * @return the mode with this attribute value; LOOP_FOREVER for an unknown one.
     */
    public static GifPlayMode fromValue(int value) {
        for (GifPlayMode mode : values()) {
            if (mode.mValue == value) {
                return mode;
            }
        }
        return LOOP_FOREVER;
    }
}
