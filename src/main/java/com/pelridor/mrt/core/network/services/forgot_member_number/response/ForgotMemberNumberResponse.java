/*
 * Response type with no fields of its own, carrying only the state held by NetworkResponse.
 */
package com.pelridor.mrt.core.network.services.forgot_member_number.response;

import android.os.Parcelable;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class ForgotMemberNumberResponse extends NetworkResponse implements Parcelable {
}
