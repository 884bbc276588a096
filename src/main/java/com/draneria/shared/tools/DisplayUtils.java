package com.draneria.shared.tools;

import android.content.Context;

/** Screen measures of the older views: those of the framework's com.torlator.util.DisplayUtils. */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	/** The number of pixels that dp density-independent pixels take on this screen. */
	public static int dpToPx(Context context, float dp) {
		return com.torlator.util.DisplayUtils.dpToPx(context, dp);
	}
}
