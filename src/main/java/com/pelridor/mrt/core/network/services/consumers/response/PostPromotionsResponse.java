/*
 * Response type that adds no fields or methods to NetworkResponse.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class PostPromotionsResponse extends NetworkResponse {

}
