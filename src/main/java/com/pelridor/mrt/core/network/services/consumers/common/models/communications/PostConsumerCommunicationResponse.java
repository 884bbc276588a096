/*
 * Adds no fields or behavior, so it reads exactly like GetConsumerCommunicationResponse.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.communications;

public class PostConsumerCommunicationResponse extends GetConsumerCommunicationResponse {
}
