/*
 * Adds no members, so all its fields and parceling come from ConsumerSubscriptionResponse.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions;

public class PostConsumerSubscriptionResponse extends ConsumerSubscriptionResponse
{
}
