/*
 * Drives the promotion details screen from data passed in at construction, and registers the
 * signed-in customer for the promotion. populateViews pushes the title, the image and the
 * description entries chosen by key into the view. onRegisterClicked tracks the click, shows
 * progress, and builds an asynchronous registration request before asking the view to start the
 * network service. The response comes back through handleNetworkResponse. On success it clears the
 * cached promotions list for the customer and leaves the screen; on failure it picks an error
 * message by HTTP status.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.PostPromotionsRequest;
import com.pelridor.mrt.core.network.services.consumers.response.PostPromotionsResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.PromotionsUtils;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.RewardsPromotionDetailsContract.RewardsPromotionDetailsPresenter;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.RewardsPromotionDetailsContract.RewardsPromotionDetailsView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RewardsPromotionDetailsPresenterImpl implements RewardsPromotionDetailsPresenter {
    /**
     * Serves as both the analytics state name and the page name of the register link, so both
     * events point at the same screen.
     */
    private static final String PAGE_NAME = "Rewards Summary|My Promotions|Details";
    private final RewardsPromotionDetailsView view;
    /**
     * The fragment passes itself here. It is the listener the registration request is built with,
     * and it is passed again when rebuilding the promotions request whose cache entry is removed.
     */
    private final NetworkResponseListener context;
    private AuthTokenStore authManager;
    private CacheManager cacheManager;
    private String promotionId;
    private String title;
    private String imageUrl;
    private List<KeyValue> descriptions;
    private boolean registrationRequired;

    public RewardsPromotionDetailsPresenterImpl(
            RewardsPromotionDetailsView view,
            NetworkResponseListener context,
            AuthTokenStore authManager,
            CacheManager cacheManager,
            String promotionId,
            String title,
            String imageUrl,
            List<KeyValue> descriptions,
            boolean isRegistrationRequired) {
        this.view = view;
        this.context = context;
        this.authManager = authManager;
        this.cacheManager = cacheManager;
        this.promotionId = promotionId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.descriptions = descriptions;
        this.registrationRequired = isRegistrationRequired;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Responses of any other type are ignored and leave the progress state unchanged.
        if (networkResponse instanceof PostPromotionsResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                onRegistrationSucceeded();
            } else {
                handleErrorResponse(networkResponse);
            }
            // Runs after both branches, so the progress bar is hidden and Register is enabled
            // again whether registration worked or failed.
            view.hideRegisteringElements();
        }
    }

    @Override
    public void populateViews() {
        if (registrationRequired) {
            view.displayRegisterPrimaryButton();
        }
        // A null or empty list skips the descriptions. Keys match ignoring case, so "SHORT" fills
        // the short text. Unknown keys are dropped, and a repeated key overwrites the earlier
        // text.
        if (descriptions != null && !descriptions.isEmpty()) {
            for (KeyValue description : descriptions) {
                if (StringUtils.equalsIgnoreCase(description.getKey(), "short")) {
                    // The short text is reduced to plain text, while details and terms keep
                    // cleaned HTML that the view renders with links.
                    view.displayShortDescriptionText(PromotionsUtils.htmlToPlainText(description.getValue()));
                } else if (StringUtils.equalsIgnoreCase(description.getKey(), "details")) {
                    view.displayFullDescriptionText(PromotionsUtils.cleanHtml(description.getValue()));
                } else if (StringUtils.equalsIgnoreCase(description.getKey(), "tc")) {
                    view.displayTermsAndConditionsText(PromotionsUtils.cleanHtml(description.getValue()));
                }
            }
        }
        if (StringUtils.isNotEmpty(imageUrl)) {
            view.displayImage(imageUrl);
        }
        if (StringUtils.isNotEmpty(title)) {
            view.displayTitle(title);
        }
    }

    private void onRegistrationSucceeded() {
        if (StringUtils.isNotEmpty(authManager.getCustomerId())) {
            // Removes the cached response of the promotions request rebuilt for this customer, so
            // a later list load does not reuse data from before the registration.
            cacheManager.remove(PromotionsUtils.buildPromotionsRequest(context, authManager.getCustomerId()));
        }
        view.displayRewardsPromotionsFragment();
    }

    public void registerPromotion() {
        // Needs both a promotion id and a customer id; if either is empty, no request is built and
        // the service is not started.
        if (StringUtils.isNotEmpty(promotionId) && StringUtils.isNotEmpty(authManager.getCustomerId())) {
            PostPromotionsRequest request = new PostPromotionsRequest.Builder(context)
                    .setConsumerId(authManager.getCustomerId())
                    .addPromotionId(promotionId)
                    .setIsAsync(true)
                    .build();
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }
    }

    @Override
    public void onRegisterClicked() {
        trackRegisterClick();
        view.displayRegisteringElements();
        registerPromotion();
    }

    @Override
    public void trackPageView() {
        AnalyticsTracker.trackStateWithoutLanding(PAGE_NAME, null);
    }

    private void trackRegisterClick() {
        AnalyticsTracker.trackLinkWithoutLanding(PAGE_NAME, "footer", "Register " + title, null);
    }

    private void handleErrorResponse(NetworkResponse networkResponse) {
        switch (networkResponse.getHttpStatusCode()) {
            // Routes to displayRetrofitErrorMessage, which the fragment shows as the
            // offline-connection text.
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case 422:
                // Shows the first failure message of type "user"; the default message if there is none
                List<Message> failureMessages = networkResponse.getFailureMessages();
                // Example: for messages of type "system" then "User", the second one's text is
                // shown because types compare ignoring case. Null entries and blank types are
                // skipped.
                if (failureMessages != null) {
                    for (Message message : failureMessages) {
                        if (message != null && StringUtils.isNotEmpty(message.getType()) && StringUtils.equalsIgnoreCase(message.getType(), "user")) {
                            view.displayErrorMessage(message.getMessage());
                            return;
                        }
                    }
                }
                view.displayDefaultErrorMessage();
                break;
            // Any other status, including other 4xx and 5xx codes, gets the generic error.
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

}
