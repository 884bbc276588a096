/*
 * Defines the two view callbacks the presenter drives: starting a pending network request and
 * showing loaded mbox content.
 */
package com.pelridor.mrt.features.mbox;

import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;

public interface MboxContract {
	interface MboxView {
		void startNetworkRequest();
		void displayMboxDetails(String title, String body, Image image, String calltoAction, String domain, String applyNowUrl);
	}
}
