package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcelable;

import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * Declares no members; parsing and parcelling come from NetworkResponse.
 */
public class PostConsumerOTPResponse extends NetworkResponse implements Parcelable {
}
