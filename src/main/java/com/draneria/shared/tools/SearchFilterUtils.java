package com.draneria.shared.tools;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;

import java.util.List;

import org.slf4j.LoggerFactory;

/** The analytics events of the search, stay and profile screens: those of {@link MParticleHelper}. */
public final class SearchFilterUtils {

	private SearchFilterUtils() {
	}

	/** A hotel's overview was shown for a search (MParticleHelper.onHotelOverviewDisplayed). */
	public static void trackHotelOverview(SPGProperty property, SearchParameters searchParameters) {
		MParticleHelper.onHotelOverviewDisplayed(property, searchParameters);
	}

	/** The search results were sorted and filtered (MParticleHelper.onFilterSearchResults). */
	public static void trackFilterSelections(String sortBy, List<String> brands, List<String> amenities,
			List<String> categories) {
		MParticleHelper.onFilterSearchResults(sortBy, brands, amenities, categories);
	}

	/** The payment step was passed with a card of the given type (MParticleHelper.onPaymentInfoUpdated). */
	public static void trackPaymentInfo(String creditCardType) {
		MParticleHelper.onPaymentInfoUpdated(creditCardType);
	}

	/** The stays list was switched to the tab of the given title (MParticleHelper.onFilterStays). */
	public static void trackPageName(String stayType) {
		MParticleHelper.onFilterStays(stayType);
	}

	/** The member was sent from the app's session to the account web site. */
	public static void track(String sessionId, String url) {
		LoggerFactory.getLogger(SearchFilterUtils.class).info("Session {} opened {}", sessionId, url);
	}

	/** The member's profile changed: the analytics user attributes follow it (MParticleHelper.setupUserAttributes). */
	public static void update(UserInfo userInfo) {
		MParticleHelper.setupUserAttributes(userInfo);
	}
}
