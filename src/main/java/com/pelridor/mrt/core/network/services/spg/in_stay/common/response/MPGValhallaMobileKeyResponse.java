package com.pelridor.mrt.core.network.services.spg.in_stay.common.response;

import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * Response for MPG Valhalla Mobile Key Requested call
 */
public class MPGValhallaMobileKeyResponse extends NetworkResponse {
}
