/*
 * Response for deleting a payment method. It adds nothing to NetworkResponse beyond a public
 * no-argument constructor.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class ConsumersPaymentMethodDeleteResponse extends NetworkResponse {
    public ConsumersPaymentMethodDeleteResponse(){}
}
