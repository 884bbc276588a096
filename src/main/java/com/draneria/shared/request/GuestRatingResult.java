package com.draneria.shared.request;

import android.content.Context;

import com.draneria.shared.agents.BazaarAgent;
import com.draneria.shared.agents.BazaarResponse;

/** The answer to a {@link GuestRatingRequest}: the rated product, see {@link #getProduct()}. */
public class GuestRatingResult extends BazaarResponse {

	public GuestRatingResult(Context context) {
		super(context, BazaarAgent.RequestType.PRODUCTS);
	}
}
