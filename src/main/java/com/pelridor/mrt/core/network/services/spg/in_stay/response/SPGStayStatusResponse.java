/*
 * Declares a response type that adds nothing to NetworkResponse.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.response;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SPGStayStatusResponse extends NetworkResponse{
}
