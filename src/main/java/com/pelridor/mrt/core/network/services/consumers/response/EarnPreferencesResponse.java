/*
 * Response type that adds no fields to NetworkResponse and has only a no-argument constructor.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class EarnPreferencesResponse extends NetworkResponse {

    public EarnPreferencesResponse(){}
}
