/*
 * Presents the promotions screen. loadPromotions sends the promotions request for the stored
 * customer, and onNetworkResponse turns a successful response into one flat list of headers,
 * promotion items and empty-section messages for the view's adapter. Each promotion is sorted by
 * its state code into a register, booking or pending section, and the presenter keeps no state
 * between responses beyond its constructor arguments. Clicks come back through onItemClick, which
 * asks the view to show the register-or-details fragment or the location calendar and records an
 * analytics link event; trackScreen records the screen state under the same page name.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.response.RewardsPromotionsResponse;
import com.pelridor.mrt.core.network.services.properties.media.response.Image;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.PromotionsContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.PromotionsUtils;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.AchievedPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.FullPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.HeaderPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.InfoPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.ProgressPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class PromotionsPresenter implements PromotionsContract.PromotionsContractPresenter {

    private final PromotionsContract.PromotionsContractView view;
    private final NetworkResponseListener apiClient;
    private AuthTokenStore session;

    /**
     * Header texts for the three sections, in the order they appear in the list.
     */
    private String registerSectionTitle;
    private String bookingSectionTitle;
    private String pendingSectionTitle;

    /**
     * Shown as an InfoPromotionItem in place of a section's items when that section ends up empty.
     */
    private String registerEmptyMessage;
    private String bookingEmptyMessage;
    private String pendingEmptyMessage;

    /**
     * Appended to an achieved item's name in the details title on click; limitedSuffix wins when
     * an item is both limited and pending.
     */
    private String limitedSuffix;
    private String hurdleSuffix;

    /**
     * Promotions with these state codes go to the register section as FullPromotionItems.
     */
    private static final String[] registerStateCodes = {"U", "NM"};
    /**
     * Codes for the booking section; this check runs only after the register codes miss.
     */
    private static final String[] detailsStateCodes = {"IP", "RE", "RMA", "RNP", "RSP"};
    /**
     * Codes for the pending section, tried last; a code in none of the three arrays drops the
     * promotion.
     */
    private static final String[] pendingStateCodes = {"PEMA", "PENE", "PEPE"};
    /**
     * Overlaps both the details and pending arrays: RMA becomes a limited AchievedPromotionItem in
     * booking, and PEMA a pending item flagged limited.
     */
    private static final String[] limitedStateCodes = {"PEMA", "RMA"};

    /**
     * Stores the collaborators and display strings; nothing is requested until loadPromotions is
     * called.
     */
    public PromotionsPresenter(PromotionsContract.PromotionsContractView view,
                               NetworkResponseListener apiClient,
                               AuthTokenStore session,
                               String registerSectionTitle,
                               String bookingSectionTitle,
                               String pendingSectionTitle,
                               String registerEmptyMessage,
                               String bookingEmptyMessage,
                               String pendingEmptyMessage,
                               String limitedSuffix,
                               String hurdleSuffix) {
        this.view = view;
        this.apiClient = apiClient;
        this.session = session;

        this.registerSectionTitle = registerSectionTitle;
        this.bookingSectionTitle = bookingSectionTitle;
        this.pendingSectionTitle = pendingSectionTitle;

        this.registerEmptyMessage = registerEmptyMessage;
        this.bookingEmptyMessage = bookingEmptyMessage;
        this.pendingEmptyMessage = pendingEmptyMessage;

        this.limitedSuffix = limitedSuffix;
        this.hurdleSuffix = hurdleSuffix;
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Responses of any other type are ignored, so neither the list nor an error message is
        // shown for them.
        if (networkResponse instanceof RewardsPromotionsResponse) {

            if (networkResponse.isHttpStatusCodeSuccess()) {
                RewardsPromotionsResponse rewardsPromotionsResponse = (RewardsPromotionsResponse) networkResponse;
                buildPromotionLists(rewardsPromotionsResponse);
            } else {
                // A failed status goes to handleErrorResponse, which calls only one of the view's
                // error message methods.
                handleErrorResponse(networkResponse);
            }
        }
    }

    @Override
    public void loadPromotions() {
        // Without a customer id nothing is sent and the view is not told to start the network
        // service.
        if (StringUtils.isNotEmpty(session.getCustomerId())) {
            // The built request carries apiClient as its response listener and is passed to
            // NetworkUtils.isRequestValid before the view starts the network service.
            NetworkUtils.isRequestValid(PromotionsUtils.buildPromotionsRequest(apiClient, session.getCustomerId()));
            view.startNetworkService();
        }
    }

    /**
     * Walks the promotions list by index and reads the descriptions, offer descriptions and media
     * lists at the same index, so the server's lists must line up item for item. Each kept
     * promotion lands in one of three section lists, and the result is always three headers, each
     * followed by items or an info message. For example, two register items, no booking items and
     * one pending item give header, 2 items, header, info, header, item (7 entries).
     */
    private void buildPromotionLists(RewardsPromotionsResponse response) {
        List<PromotionItem> registerItems = new ArrayList<>();
        List<PromotionItem> bookingItems = new ArrayList<>();
        List<PromotionItem> pendingItems = new ArrayList<>();

        List<PromotionItem> promotionList = new ArrayList<>();

        if (response.getPromotionsList() != null) {
            for (int i = 0; i < response.getPromotionsList().size(); i++) {
                // Ensure the parent object in each of the four lists are not null and the two required elements - promotionId and promotionName - are not empty
                // Also ensure state code isn't null
                if (response.getPromotionsList().get(i) != null
                        && response.getPromotionsList().get(i).getState() != null
                        && response.getPromotionsDescriptionsList() != null
                        && !response.getPromotionsDescriptionsList().isEmpty()
                        && response.getPromotionsDescriptionsList().size() > i
                        && response.getPromotionsDescriptionsList().get(i) != null
                        && response.getPromotionsOffersDescriptionsList() != null
                        && !response.getPromotionsOffersDescriptionsList().isEmpty()
                        && response.getPromotionsOffersDescriptionsList().size() > i
                        && response.getPromotionsOffersDescriptionsList().get(i) != null
                        && !StringUtils.isEmpty(response.getPromotionsDescriptionsList().get(i).getId())
                        && !StringUtils.isEmpty(response.getPromotionsDescriptionsList().get(i).getName())
                        && response.getPromotionsOffersDescriptionsList().get(i).getDescriptions() != null
                        && !response.getPromotionsOffersDescriptionsList().get(i).getDescriptions().isEmpty()) {

                    // Media is optional: a missing entry or no hero image leaves imageUrl null
                    // rather than skipping the promotion.
                    String imageUrl = null;
                    if (response.getPromotionsMediaList() != null && response.getPromotionsMediaList().size() > i && response.getPromotionsMediaList().get(i) != null) {
                        imageUrl = findHeroImageUrl(response.getPromotionsMediaList().get(i).getImages());
                    }

                    // Check state code and add to the appropriate lists
                    if (ArrayUtils.contains(registerStateCodes, response.getPromotionsList().get(i).getState().getCode())) {
                        // Register items need only the id, name, image and offer descriptions;
                        // offers and earnings are not read.
                        registerItems.add(new FullPromotionItem(response.getPromotionsList().get(i).getId(), response.getPromotionsDescriptionsList().get(i).getName(), imageUrl, response.getPromotionsOffersDescriptionsList().get(i).getDescriptions()));

                    } else if (ArrayUtils.contains(detailsStateCodes, response.getPromotionsList().get(i).getState().getCode())) {
                        // Check safety properties
                        if (response.getPromotionsList().get(i).getOffers() != null
                                && !response.getPromotionsList().get(i).getOffers().isEmpty()
                                && response.getPromotionsList().get(i).getOffers().get(0) != null
                                && response.getPromotionsList().get(i).getOffers().get(0).getHurdleType() != null) {
                            // Booking items require a first offer with a hurdle type, otherwise
                            // the promotion is dropped; the first earning's quantity is used when
                            // present and stays null otherwise.
                            Integer earningQuantity = null;
                            if (response.getPromotionsList().get(i).getEarnings() != null
                                    && !response.getPromotionsList().get(i).getEarnings().isEmpty()
                                    && response.getPromotionsList().get(i).getEarnings().get(0) != null) {
                                earningQuantity = response.getPromotionsList().get(i).getEarnings().get(0).getQuantity();
                            }

                            // Limited codes get the achieved layout flagged limited; other details
                            // codes get a progress item built from the achieved and balance values
                            // and the first offer's maximum hurdle.
                            if (ArrayUtils.contains(limitedStateCodes, response.getPromotionsList().get(i).getState().getCode())) {
                                bookingItems.add(new AchievedPromotionItem(response.getPromotionsList().get(i).getId(), response.getPromotionsDescriptionsList().get(i).getName(), imageUrl, earningQuantity, response.getPromotionsList().get(i).getEarningLimited(), response.getPromotionsOffersDescriptionsList().get(i).getDescriptions(), true /* limited */, false /* pending */));
                            } else {
                                bookingItems.add(new ProgressPromotionItem(response.getPromotionsList().get(i).getId(), response.getPromotionsDescriptionsList().get(i).getName(), imageUrl, response.getPromotionsList().get(i).getHurdleAchieved(), response.getPromotionsList().get(i).getOffers().get(0).getMaximumHurdle(), response.getPromotionsList().get(i).getHurdleBalance(), earningQuantity, response.getPromotionsList().get(i).getEarningLimited(), response.getPromotionsList().get(i).getOffers().get(0).getHurdleType().getCode(), response.getPromotionsOffersDescriptionsList().get(i).getDescriptions(), false, false));
                            }
                        }
                    } else if (ArrayUtils.contains(pendingStateCodes, response.getPromotionsList().get(i).getState().getCode())) {
                        // Check safety properties
                        if (response.getPromotionsList().get(i).getOffers() != null
                                && !response.getPromotionsList().get(i).getOffers().isEmpty()
                                && response.getPromotionsList().get(i).getOffers().get(0) != null) {
                            // Pending items need a first offer but, unlike booking items, no
                            // hurdle type.
                            Integer earningQuantity = null;
                            if (response.getPromotionsList().get(i).getEarnings() != null
                                    && !response.getPromotionsList().get(i).getEarnings().isEmpty()
                                    && response.getPromotionsList().get(i).getEarnings().get(0) != null) {
                                earningQuantity = response.getPromotionsList().get(i).getEarnings().get(0).getQuantity();
                            }

                            // Every pending entry is an AchievedPromotionItem marked pending, and
                            // it is marked limited only when its code is also in
                            // limitedStateCodes.
                            pendingItems.add(new AchievedPromotionItem(response.getPromotionsList().get(i).getId(), response.getPromotionsDescriptionsList().get(i).getName(), imageUrl, earningQuantity, response.getPromotionsList().get(i).getEarningLimited(), response.getPromotionsOffersDescriptionsList().get(i).getDescriptions(), ArrayUtils.contains(limitedStateCodes, response.getPromotionsList().get(i).getState().getCode()) /* limited */, true /* pending */));

                        }
                    }
                }
            }
        }

        // RegisterItems
        promotionList.add(new HeaderPromotionItem(registerSectionTitle));
        if (!registerItems.isEmpty()) {
            promotionList.addAll(registerItems);
        } else {
            promotionList.add(new InfoPromotionItem(registerEmptyMessage));
        }

        // BookingItems
        promotionList.add(new HeaderPromotionItem(bookingSectionTitle));
        if (!bookingItems.isEmpty()) {
            promotionList.addAll(bookingItems);
        } else {
            promotionList.add(new InfoPromotionItem(bookingEmptyMessage));
        }

        // PendingItems
        promotionList.add(new HeaderPromotionItem(pendingSectionTitle));
        if (!pendingItems.isEmpty()) {
            promotionList.addAll(pendingItems);
        } else {
            promotionList.add(new InfoPromotionItem(pendingEmptyMessage));
        }

        // The progress indicator is hidden before the adapter gets the new list; both happen only
        // on the success path.
        view.hideProgressIndicator();
        view.updateAdapter(promotionList);
    }


    /**
     * Chooses the action by the item's runtime type and builds the analytics name from it, with
     * position 0 meaning the primary action for progress and achieved items. For example, position
     * 0 on a progress item opens the location calendar and tracks "Book Now " plus the name, while
     * any other position shows the details fragment.
     */
    @Override
    public void onItemClick(PromotionItem promotionItem, int position) {
        // Stays empty for header or info items and for achieved items clicked at a non-zero
        // position, and trackEvent still runs with it.
        String trackName = "";
        if (promotionItem instanceof FullPromotionItem) {
            FullPromotionItem item = (FullPromotionItem) promotionItem;
            trackName = "Register " + item.getName();
            // Register items show the fragment with the register button; progress and achieved
            // items pass false.
            view.displayPromotionRegisterOrDetailsFragment(item.getId(), item.getName(), item.getImageUrl(), (ArrayList) item.getDescriptions(), true);
        } else if (promotionItem instanceof ProgressPromotionItem) {
            ProgressPromotionItem item = (ProgressPromotionItem) promotionItem;
            //Navigate for Book Now
            if (position == 0) {
                trackName = "Book Now " + item.getName();
                view.navigateToLocationCalenderFragment();
            } else {
                trackName = "See Details " + item.getName();
                view.displayPromotionRegisterOrDetailsFragment(item.getId(), item.getName(), item.getImageUrl(), (ArrayList) item.getDescriptions(), false);
            }
        } else if (promotionItem instanceof AchievedPromotionItem) {
            AchievedPromotionItem item = (AchievedPromotionItem) promotionItem;
            if (position == 0) {
                trackName = "See Details " + item.getName();
                String showItem = item.getName();
                // For an item both limited and pending, only limitedSuffix is added, e.g. "Name -
                // " followed by limitedSuffix.
                if(item.isLimited()){
                    showItem = showItem + " - " + limitedSuffix;
                } else if (item.isPending()) {
                    showItem = showItem + " - " + hurdleSuffix;
                }
                view.displayPromotionRegisterOrDetailsFragment(item.getId(), showItem, item.getImageUrl(), (ArrayList) item.getDescriptions(), false);
            }
        }
        trackEvent(trackName);
    }

    @Override
    public void trackScreen() {
        AnalyticsTracker.trackStateWithoutLanding("Rewards Summary|My Promotions", null);
    }

    /**
     * Uses the same page name as trackScreen, with the link in the "body" section.
     */
    private void trackEvent(String event) {
        AnalyticsTracker.trackLinkWithoutLanding("Rewards Summary|My Promotions", "body", event, null);
    }

    /**
     * Returns the URL of the first image whose type code equals "promotion-hero-image", ignoring
     * case; null images or types are skipped, and no match gives null.
     */
    private String findHeroImageUrl(List<Image> images) {
        if (images != null) {
            for (Image image : images) {
                // Check safety properties
                if (image != null
                        && image.getType() != null
                        && StringUtils.equalsIgnoreCase(image.getType().getCode(), "promotion-hero-image")) {
                    return image.getUrl();
                }
            }
        }

        return null;
    }

    private void handleErrorResponse(NetworkResponse response) {
        // Status -1 shows the retrofit error message; every other failed status shows the default
        // one.
        switch (response.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

}
