/*
 * Adds no fields or methods, so all state and Parcelable behaviour come from NetworkResponse.
 */
package com.pelridor.mrt.core.network.services.trips.response;

import android.os.Parcelable;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class PostKeyUsedResponse extends NetworkResponse implements Parcelable {
}
