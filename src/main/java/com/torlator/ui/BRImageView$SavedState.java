package com.torlator.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved instance state of a {@link BRImageView}: whether it shows an image, and its URL.
 */
public class BRImageView$SavedState extends View.BaseSavedState {
    boolean hasImage;
    String currentUrl;

    public BRImageView$SavedState(Parcelable superState) {
        super(superState);
    }

    private BRImageView$SavedState(Parcel in) {
        super(in);
        hasImage = in.readInt() != 0;
        currentUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(hasImage ? 1 : 0);
        out.writeString(currentUrl);
    }

    public static final Parcelable.Creator<BRImageView$SavedState> CREATOR = new Parcelable.Creator<BRImageView$SavedState>() {
        @Override
        public BRImageView$SavedState createFromParcel(Parcel in) {
            return new BRImageView$SavedState(in);
        }

        @Override
        public BRImageView$SavedState[] newArray(int size) {
            return new BRImageView$SavedState[size];
        }
    };
}
