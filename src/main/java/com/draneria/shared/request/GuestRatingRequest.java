package com.draneria.shared.request;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.shared.agents.BazaarAgent;
import com.draneria.shared.agents.BazaarResponse;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Asks the review service for the guest rating product of the hotels (their codes joined by
 * commas) and completes with a {@link GuestRatingResult}.
 */
public class GuestRatingRequest extends BazaarAgent {

	private final WeakReference<Context> mContextRef;

	public GuestRatingRequest(Context context, List<String> hotelCodes) {
		super(context, RequestType.PRODUCTS, TextUtils.join(",", hotelCodes));
		mContextRef = new WeakReference<Context>(context);
	}

	@Override
	protected BazaarResponse resultFactory() {
		return new GuestRatingResult(mContextRef.get());
	}
}
