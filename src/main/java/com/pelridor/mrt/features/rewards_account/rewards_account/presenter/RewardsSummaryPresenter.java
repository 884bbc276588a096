/*
 * Drives a rewards-account screen: it loads the member's consumer record from the response cache
 * or the network, then fans it out to the view as tier, lifetime status, saved hotels, suite night
 * awards, combine-account and promotion sections. Network replies of every kind come back through
 * handleNetworkResponse, which routes them by type to handleConsumersResponse, onPropertyResponse,
 * the lookups field or handleError. handleRewardsSummary stores preferredProgram, rewards and
 * currentRewardsSummary, and the tab, onStart and benefits handlers later read them, so those
 * handlers show little or nothing until a consumers response has been handled. The lookups data
 * only affects lifetime-night figures if it was loaded before the consumers response is processed.
 * Saved hotels are first drawn from cached property responses and then patched one by one as fresh
 * property responses arrive.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.presenter;

import android.os.Bundle;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.common.models.combine_accounts.LinkedAccounts;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.RewardsLevels;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.MemberAccount;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.RewardsViewUtils;
import com.pelridor.mrt.features.join.model.Type;
import com.pelridor.mrt.features.rewards_account.rewards_account.RewardsAccountContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.LifetimeStatusItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.MemberStatusItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.StatusItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class RewardsSummaryPresenter implements RewardsAccountContract.RewardsAccountPresenter {

    /**
     * Log tag used when a date cannot be parsed in formatDate.
     */
    private static final String TAG = RewardsSummaryPresenter.class.getSimpleName();

    /**
     * Receives every display, navigation and network-start call made by this presenter.
     */
    private final RewardsAccountContract.RewardsAccountView view;
    /**
     * Passed to every request builder, so the replies come back to this listener.
     */
    private final NetworkResponseListener requestContext;
    private MemberAccount userSession;
    private CacheManager responseCache;
    /**
     * Parses raw date strings from the rewards data; outputDateFormat then renders the parsed Date
     * for display.
     */
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat outputDateFormat;
    /**
     * Preferred display order of saved hotels by property id, used by handleSavedHotels; replaced
     * on each onPermissionsResult.
     */
    private String[] savedHotelIds;
    private TargetFeatureFlags targetingProvider;
    private ConfigManager brandConfig;
    private String languageCode;
    private String countryCode;
    private String siteCode;


    /**
     * Rewards-level lookup data, filled from the day-old cache in onAccountActivityClicked or from
     * a successful LookupsResponse. When null, handleRewardsSummary skips filling in the nights
     * needed for the next lifetime level.
     */
    private LookupsResponse lookupsResponse;

    /**
     * Set by handleRewardsSummary and read by the benefit URL helpers, hasSavedHotels and
     * getRewardsNumber; null until a response with both rewards and summaries is handled.
     */
    private String preferredProgram;
    private RewardsSummary currentRewardsSummary;
    private Rewards rewards;

    /**
     * Gates every cache read for consumer and property responses; starts true, survives state
     * restore and is overwritten by onPermissionsResult.
     */
    private boolean useCache = true;
    /**
     * Only saved and restored with the instance state in this class.
     */
    private boolean checkSpgLinking = true;
    /**
     * Set from onPermissionsResult and read by maybeShowCombineDialog.
     */
    private boolean combineDialogEnabled;

    /**
     * Last consumer response handled, kept for showMemberBenefits and onGlobalSupportClicked.
     */
    private ConsumersResponse consumersResponse = null;

    /**
     * Ordered list currently shown in the saved hotels section; rebuilt by handleSavedHotels and
     * patched in place by onPropertyResponse.
     */
    private ArrayList<SavedHotelItem> savedHotels = new ArrayList<>();

    /**
     * Only stores its collaborators; nothing is requested until onPermissionsResult runs.
     */
    public RewardsSummaryPresenter(RewardsAccountContract.RewardsAccountView view,
                                   NetworkResponseListener requestManager, MemberAccount userSession,
                                   CacheManager responseCache,
                                   SimpleDateFormat inputDateFormat, SimpleDateFormat outputDateFormat,
                                   String[] savedHotelIds, TargetFeatureFlags targetingProvider, ConfigManager brandConfig,
                                   String languageCode, String countryCode, String siteCode) {
        this.view = view;
        this.requestContext = requestManager;
        this.userSession = userSession;
        this.responseCache = responseCache;
        this.inputDateFormat = inputDateFormat;
        this.outputDateFormat = outputDateFormat;
        this.savedHotelIds = savedHotelIds;
        this.targetingProvider = targetingProvider;
        this.brandConfig = brandConfig;
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.siteCode = siteCode;
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        // A null bundle, as on first launch, keeps both flags at their true defaults, and a
        // missing key also reads back as true.
        if (savedState != null) {
            useCache = savedState.getBoolean("extra_use_cache", true);
            checkSpgLinking = savedState.getBoolean("extra_check_spg_linking", true);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        // These keys must match the ones read in onRestoreState or the flags reset to true after
        // recreation.
        outState.putBoolean("extra_use_cache", useCache);
        outState.putBoolean("extra_check_spg_linking", checkSpgLinking);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // The spinner is hidden for every reply before dispatch, whatever its type or status.
        view.hideProgressIndicator();
        // Each known response type is handled only on a success status; any failure, and any
        // response of an unrecognised type, goes to handleError, which picks a message from the
        // status code.
        if (networkResponse instanceof ConsumersResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                handleConsumersResponse((ConsumersResponse) networkResponse);
            } else {
                handleError(networkResponse);
            }

        } else if (networkResponse instanceof PropertyResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                onPropertyResponse((PropertyResponse) networkResponse);
            } else {
                handleError(networkResponse);
            }

        } else if (networkResponse instanceof LookupsResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                // Lookups are only stored here, not rendered; they take effect the next time a
                // consumers response is handled.
                lookupsResponse = (LookupsResponse) networkResponse;
            } else {
                handleError(networkResponse);
            }
        } else {
            handleError(networkResponse);
        }
    }

    /**
     * Entry point that loads the account: it records the caller's flags, then either renders a
     * cached consumer record at once or starts a network fetch whose reply reaches
     * handleConsumersResponse through handleNetworkResponse.
     */
    @Override
    public void onPermissionsResult(boolean grantRationale, String[] savedHotelIds, boolean showCombineDialog) {
        // A false value disables the cache for this load, forcing a network fetch of the consumer
        // record and of every saved hotel's property data.
        useCache = grantRationale;
        this.savedHotelIds = savedHotelIds;
        combineDialogEnabled = showCombineDialog;

        // The include list selects the rewards, names, saved properties, summary, suite night
        // award and linked account parts that the later handlers read; caching the response lets
        // later loads skip the network.
        ConsumersRequest consumersRequest = new ConsumersRequest.Builder(requestContext)
                .setConsumerId(userSession.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.rewards")
                        .add("consumers.names")
                        .add("consumers.saved-properties")
                        .add("rewards.summary")
                        .add("consumers.suite-night-awards")
                        .add("consumers.accounts")
                        .build())
                .setIsAsync(false).setCacheResponse(true)
                .build();

        ConsumersResponse consumersResponse = null;
        if (useCache) {
            consumersResponse = (ConsumersResponse)
                    responseCache.getCachedResponse(consumersRequest);
        }

        // On a cache miss the record is loaded from the network, and the screen stays without data
        // until the reply arrives.
        if (consumersResponse == null) {
            view.displayProgressIndicator();
            NetworkUtils.isRequestValid(consumersRequest);
            view.startNetworkService();
        } else {
            handleConsumersResponse(consumersResponse);

            // Show the cached data, then refresh it if it is older than a minute
            if (consumersResponse.hasResponseExpired(60000L)) {
                // 60000 ms is one minute. When the fresh reply arrives it passes through
                // handleConsumersResponse again and redraws every section.
                view.displayProgressIndicator();
                NetworkUtils.isRequestValid(consumersRequest);
                view.startNetworkService();
            }

        }
    }

    /**
     * Loads the rewards level lookup data, reusing a cached copy when one is recent enough.
     */
    @Override
    public void onAccountActivityClicked() {
        LookupsRequest lookupsRequest = new LookupsRequest.Builder(requestContext)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("lookups.rewards-level-type-types").build())
                .setCacheResponse(true)
                .build();

        // 86400000 ms is 24 hours, so a cached lookup younger than a day is reused. The assignment
        // replaces any earlier value, so a cache miss leaves the field null until the network
        // reply arrives.
        lookupsResponse =
                responseCache.getCachedResponse(lookupsRequest, LookupsResponse.class, 86400000L);

        // Only a cache miss starts the network service; no spinner is shown for this request.
        if (lookupsResponse == null) {
            NetworkUtils.isRequestValid(lookupsRequest);
            view.startNetworkService();
        }
    }

    @Override
    public void onAmbassadorClicked() {
        // The feature flag picks the native about-rewards screen; without it the rewards website
        // is shown instead.
        if (view.isFeatureEnabled("MRT_Android_TBOP_About_Rewards_PROD")) {
            view.navigateToAboutRewardsScreen();
        } else {
            view.displayRewardsWebSite();
        }
    }


    /**
     * Picks the benefits path for the member's tier and substitutes it into the program- and
     * locale-specific base URL, which String.format uses as the format string. The tier checks run
     * in order and the first true one wins, so a member who is basic is never tested for higher
     * tiers. If no tier matches, or either URL is empty, nothing is displayed.
     */
    private void showMemberBenefits() {
        if (consumersResponse != null && consumersResponse.getRewards() != null) {
            Rewards rewards = consumersResponse.getRewards();
            String memberBenefitsBaseUrl = RewardsViewUtils.getUrlForProgram(preferredProgram, languageCode, countryCode, siteCode);
            String memberBenefitsUrl = null;
            if (rewards.isBasicMember()) {
                memberBenefitsUrl = rewardsUrl();
            } else if (rewards.isSilverMember()) {
                memberBenefitsUrl = silverEliteUrl();
            } else if (rewards.isGoldMember()) {
                memberBenefitsUrl = goldEliteUrl();
            } else if (rewards.isMemberPlatinumEliteAchiever() || rewards.isMemberPlatinumEliteReferral()) {
                memberBenefitsUrl = platinumEliteUrl();
            } else if (rewards.isPlatinumPremierAchieverMember() || rewards.isMemberPlatinumPremier()) {
                memberBenefitsUrl = platinumPremierEliteUrl();
            } else if (rewards.isMemberPlatinumFiveStar() || rewards.isPlatinumPremierAmbassadorReferralMember()) {
                // Ambassador-tier links come from RewardsViewUtils rather than from the local
                // per-program switch used for the other tiers.
                memberBenefitsUrl = RewardsViewUtils.getPlatinumAmbassadorUrl(preferredProgram, brandConfig);

            }
            if (StringUtils.isNotEmpty(memberBenefitsBaseUrl) && StringUtils.isNotEmpty(memberBenefitsUrl)) {
                view.displayBenefitsUrl(String.format(memberBenefitsBaseUrl, memberBenefitsUrl));
            }

        }
    }


    /**
     * Returns the configured Platinum Premier Elite benefits link for the preferred program: "SPG"
     * and "HGA" share one config value and "RCR" uses its RC variant. Any other program, an empty
     * program, missing config or an empty configured value all return null.
     */
    private String platinumPremierEliteUrl() {
        String platinumPremierEliteUrl = null;

        if (StringUtils.isNotEmpty(preferredProgram) && brandConfig != null && brandConfig.getMobileNativeAppLinks() != null) {
            // Uppercasing makes the match case-insensitive, so "rcr" selects the RC link.
            switch (preferredProgram.toUpperCase()) {
                case "SPG":
                case "HGA":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsPlatinumPremierEliteUrl()))
                        platinumPremierEliteUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsPlatinumPremierEliteUrl();
                    break;
                case "RCR":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsPlatinumPremierEliteUrlRC()))
                        platinumPremierEliteUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsPlatinumPremierEliteUrlRC();
                    break;
            }
        }
        return platinumPremierEliteUrl;
    }

    /**
     * Same program switch as platinumPremierEliteUrl, reading the Platinum Elite links; returns
     * null in the same cases.
     */
    private String platinumEliteUrl() {
        String platinumEliteUrl = null;

        if (StringUtils.isNotEmpty(preferredProgram) && brandConfig != null && brandConfig.getMobileNativeAppLinks() != null) {
            switch (preferredProgram.toUpperCase()) {
                case "SPG":
                case "HGA":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsPlatinumEliteUrl()))
                        platinumEliteUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsPlatinumEliteUrl();
                    break;
                case "RCR":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsPlatinumEliteUrlRC()))
                        platinumEliteUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsPlatinumEliteUrlRC();
                    break;
            }
        }
        return platinumEliteUrl;

    }

    /**
     * Same program switch, reading the Gold Elite links; null for other or empty programs, missing
     * config or empty values.
     */
    private String goldEliteUrl() {
        String goldEliteUrl = null;
        if (StringUtils.isNotEmpty(preferredProgram) && brandConfig != null && brandConfig.getMobileNativeAppLinks() != null) {
            switch (preferredProgram.toUpperCase()) {
                case "SPG":
                case "HGA":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsGoldEliteUrl()))
                        goldEliteUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsGoldEliteUrl();
                    break;
                case "RCR":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsGoldEliteUrlRC()))
                        goldEliteUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsGoldEliteUrlRC();
                    break;
            }
        }
        return goldEliteUrl;

    }

    /**
     * Same program switch, reading the Silver Elite links; null in the same cases as the other
     * tier helpers.
     */
    private String silverEliteUrl() {
        String silverEliteUrl = null;

        if (StringUtils.isNotEmpty(preferredProgram) && brandConfig != null && brandConfig.getMobileNativeAppLinks() != null) {
            switch (preferredProgram.toUpperCase()) {
                case "SPG":
                case "HGA":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsSilverEliteUrl()))
                        silverEliteUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsSilverEliteUrl();
                    break;
                case "RCR":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsSilverEliteUrlRC()))
                        silverEliteUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsSilverEliteUrlRC();
                    break;

            }
        }
        return silverEliteUrl;

    }

    /**
     * Same program switch, reading the basic rewards benefit links; used for basic members by
     * showMemberBenefits.
     */
    private String rewardsUrl() {
        String rewardsUrl = null;
        if (StringUtils.isNotEmpty(preferredProgram) && brandConfig != null && brandConfig.getMobileNativeAppLinks() != null) {
            switch (preferredProgram.toUpperCase()) {
                case "SPG":
                case "HGA":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsRewardsUrl()))
                        rewardsUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsRewardsUrl();
                    break;
                case "RCR":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsRewardsUrlRC()))
                        rewardsUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsRewardsUrlRC();
                    break;
            }
        }
        return rewardsUrl;
    }

    /**
     * Builds the lifetime status benefits URL the same way showMemberBenefits does, but does not
     * depend on a stored consumer response. Before the first response preferredProgram is null, so
     * nothing is displayed.
     */
    private void showLifetimeStatusBenefits() {
        String memberBenefitsBaseUrl = RewardsViewUtils.getUrlForProgram(preferredProgram, languageCode, countryCode, siteCode);
        String memberBenefitsUrl = null;
        if (StringUtils.isNotEmpty(preferredProgram) && brandConfig != null && brandConfig.getMobileNativeAppLinks() != null) {
            switch (preferredProgram.toUpperCase()) {
                case "SPG":
                case "HGA":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsLifetimeStatusUrl()))
                        memberBenefitsUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsLifetimeStatusUrl();
                    break;
                case "RCR":
                    if (StringUtils.isNotEmpty(brandConfig.getMobileNativeAppLinks().getMemberBenefitsLifetimeStatusUrlRC()))
                        memberBenefitsUrl = brandConfig.getMobileNativeAppLinks().getMemberBenefitsLifetimeStatusUrlRC();
                    break;
            }
            // The format step runs only inside the config guard, and only when both the base URL
            // and the program-specific path are non-empty.
            if (StringUtils.isNotEmpty(memberBenefitsBaseUrl) && StringUtils.isNotEmpty(memberBenefitsUrl)) {
                view.displayBenefitsUrl(String.format(memberBenefitsBaseUrl, memberBenefitsUrl));
            }
        }
    }


    @Override
    public void onRefresh() {
        // Records an analytics link only; no data is reloaded here.
        AnalyticsTracker.trackLink("Rewards Summary", "body", "Contact Us - Elite Rewards Support");
    }

    @Override
    public void onDestroy() {
        // Records an analytics link only; no state is released.
        AnalyticsTracker.trackLink("Rewards Summary", "body", "Contact Us - Elite Reservations Support");
    }

    @Override
    public void onCombineAccountClicked() {
        // Records an analytics link only; the combine dialog is opened from onBenefitsClicked
        // instead.
        AnalyticsTracker.trackLink("Rewards Summary", "body", "Contact Us - Global Rewards Support");

    }

    @Override
    public void onSavedHotelsClicked() {
        // Records an analytics link only.
        AnalyticsTracker.trackLink("Rewards Summary", "body", "Contact Us - Global Reservations Support");
    }


    private void applyRewardsNumber(String rewardsNumber) {
        view.setRewardsNumber(rewardsNumber);
    }

    /**
     * Shared handler for cached and network consumer records. Storing the response first lets
     * later tab and click handlers read it. The order then runs from suite night awards, through
     * the rewards summary, saved hotels and combine-account section, to the locale- and flag-gated
     * marketing panels.
     */
    private void handleConsumersResponse(ConsumersResponse consumersResponse) {

        AnalyticsTracker.leaveBreadcrumb(getClass(), "onCustomerAccountResponse");

        this.consumersResponse = consumersResponse;

        // True when the record is over 60000 ms old. In that case handleSavedHotels queues no
        // property requests, because onPermissionsResult has already started a consumers refresh
        // whose handling will run the saved hotel pass again.
        boolean expired = consumersResponse.hasResponseExpired(60000L);

        if (view.isFeatureEnabled("SPG_Android_SNA_Prod")) {
            displaySuiteNightAwards(consumersResponse);
        }

        handleRewardsSummary(consumersResponse);
        handleSavedHotels(consumersResponse, expired);
        updateCombineAccountLayout(consumersResponse);
        showCreditCardInfo();
        showMyAccountLevelMbox();
        showRewardsMbox();
        showPromotionsLayout();

    }

    /**
     * The badge is shown only for a positive available count; a zero count or any missing level
     * leaves the view untouched.
     */
    private void displaySuiteNightAwards(ConsumersResponse consumersResponse) {
        if (consumersResponse != null
                && consumersResponse.getSuiteNightAwards() != null
                && consumersResponse.getSuiteNightAwards().getAvailable() != null
                && consumersResponse.getSuiteNightAwards().getAvailable().getCount() > 0) {

            view.displaySNA(consumersResponse.getSuiteNightAwards().getAvailable().getCount());
        }
    }

    /**
     * Renders the tier, lifetime status, points and adapter items, but only when the response
     * carries both rewards and rewards summaries. The vacation ownership and card layout calls at
     * the end run for every response.
     */
    private void handleRewardsSummary(ConsumersResponse consumersResponse) {
        AnalyticsTracker.leaveBreadcrumb(getClass(), "onRewardsSummaryResults");
        if (consumersResponse != null
                && consumersResponse.getRewards() != null
                && consumersResponse.getRewardsSummary() != null) {

            Rewards rewards = consumersResponse.getRewards();
            List<RewardsSummary> rewardsSummaries = consumersResponse.getRewardsSummary();

            // Captured here for the benefit URL helpers, hasSavedHotels and getRewardsNumber.
            preferredProgram = rewards.getPrefferedProgram();
            view.displayMemberTypeLabel(preferredProgram);
            if (rewards.getNumber() != null) {
                applyRewardsNumber(rewards.getNumber());
            }

            // An empty string stands in when the member has no level type.
            String levelTypeDesc = getLevelTypeDescription(rewards);

            // The tier display and lifetime badge are nested inside this check, so a response
            // without a given name shows neither of them.
            if (consumersResponse.getNames() != null && consumersResponse.getNames().getGivenName() != null) {
                // Lowercasing before WordUtils.capitalize normalises each word, e.g. "JOHN PAUL"
                // becomes "John Paul".
                String userName = WordUtils.capitalize(consumersResponse.getNames().getGivenName().toLowerCase());
                if (BuildFlags.enableDebugMenu) {
                    if (consumersResponse.getNames().getSurname() != null) {
                        userName = userName + " " + WordUtils.capitalize(consumersResponse.getNames().getSurname().toLowerCase());
                    }
                }
                // The level code must map to a RewardsLevels value; an unmapped code skips the
                // tier display entirely.
                if (rewards.getLevel() != null && rewards.getLevel().getCode() != null && rewardsSummaries != null && !rewardsSummaries.isEmpty()) {
                    RewardsLevels rewardsLevel = RewardsLevels.fromLevel(rewards.getLevel().getCode());
                    if (rewardsLevel != null) {
                        if (!rewardsSummaries.isEmpty()) {
                            // The first summary is treated as the current one and is kept with
                            // rewards for onStart, the night details and the ambassador modal.
                            currentRewardsSummary = rewardsSummaries.get(0);
                        }
                        this.rewards = rewards;
                        switch (rewardsLevel) {
                            case REWARDS_MEMBER:
                                view.displayRewardsMember(rewards, currentRewardsSummary, levelTypeDesc, userName);
                                break;
                            case SILVER_MEMBER:
                                view.displaySilverMember(rewards, currentRewardsSummary, levelTypeDesc, userName);
                                break;
                            case GOLD_MEMBER:
                                view.displayGoldMember(rewards, currentRewardsSummary, levelTypeDesc, userName);
                                break;
                            case PLATINUM_MEMBER:
                                // A platinum member matching any of these five premier predicates
                                // gets the premier layout; every other platinum member gets the
                                // standard platinum layout.
                                if (rewards.isMemberPlatinumPremier() || rewards.isPlatinumPremierAchieverMember()
                                        || rewards.isPlatinumPremierAmbassadorReferralMember() || rewards.isPlatinumPremierLifetimeEliteMember()
                                        || rewards.isMemberPlatinumFiveStar()) {
                                    view.displayPlatinumPremierMember(rewards, currentRewardsSummary, levelTypeDesc, userName);
                                } else {
                                    view.displayPlatinumMember(rewards, currentRewardsSummary, levelTypeDesc, userName);
                                }
                                break;
                            // Any other mapped level falls back to the basic member layout.
                            default:
                                view.displayRewardsMember(rewards, currentRewardsSummary, levelTypeDesc, userName);
                                break;


                        }
                    }
                }
                if (rewards.getEliteLifetimeLevel() != null && rewards.getEliteLifetimeLevel().getCode() != null) {
                    String accountLevelCode = rewards.getEliteLifetimeLevel().getCode();
                    if (accountLevelCode != null) {
                        // "MGD", "MRD" and any unlisted code all show the basic lifetime badge, as
                        // does a member with no lifetime level at all.
                        switch (accountLevelCode) {
                            case "PL7":
                                view.displayLifetimePlatinumPremierMember();
                                break;
                            case "PLR":
                                view.displayLifetimePlatinumMember();
                                break;
                            case "GLR":
                                view.displayLifetimeGoldMember();
                                break;
                            case "SLR":
                                view.displayLifetimeSilverMember();
                                break;
                            case "MGD":
                            case "MRD":
                                view.displayLifetimeRewardsMember();
                                break;
                            default:
                                view.displayLifetimeRewardsMember();
                                break;
                        }
                        // Fills in the nights needed for the next lifetime level only if the
                        // lookups were loaded before this response; the value is written onto the
                        // rewards object that the adapter items receive below.
                        if (lookupsResponse != null) {
                            String nextLevelCode = rewards.getNextLifetimeLevel(accountLevelCode);
                            if (StringUtils.isNotEmpty(nextLevelCode)) {
                                int nightsRequired = nightsRequiredFor(nextLevelCode);
                                rewards.setNextLifetimeLevelNights(nightsRequired);
                            }
                        }
                    }
                } else {
                    view.displayLifetimeRewardsMember();

                }
            }
            // A null or empty balance is shown as "0".
            String currentPointBalance = StringUtils.isEmpty(rewards.getCurrentPointBalance()) ? "0" : rewards.getCurrentPointBalance();
            if (!StringUtils.isEmpty(rewards.getEliteLifetimePoints())) {
                rewards.getEliteLifetimePoints();
            }
            String expirationDate = formatDate(rewards.getCurrentLevelExpirationDate());

            updateRewardsAdapter(rewards, rewardsSummaries, levelTypeDesc, currentPointBalance, expirationDate);

            String datePointsExpire = formatDate(rewards.getDatePointsExpire());
            // The maintain-points section appears only when the flag is present, whether it is
            // true or false.
            Boolean vistanaPointsExpired = rewards.getVistanaPointsExpired();
            if (vistanaPointsExpired != null) {
                view.displayMaintainYourRewardsPointsInformation(datePointsExpire, vistanaPointsExpired);
            }

            // Shown once a rewards summary has been rendered.
            view.displayRewardsCoachMark();

        }
        showVacationOwnership(consumersResponse);
        view.displayCardLayout();
    }


    /**
     * Reformats a date from the input pattern to the output pattern. Null is turned into "", which
     * SimpleDateFormat.parse rejects, so the catch logs the error and returns "". Any other
     * unparseable text is logged and returned unchanged.
     */
    private String formatDate(String dateToString) {
        try {
            if (dateToString == null) {
                dateToString = "";
            }
            Date currentDate = inputDateFormat.parse(dateToString);
            return outputDateFormat.format(currentDate);
        } catch (ParseException e) {
            Log2.error(TAG, "Error parsing rewards points expiration date.\n" + e.getMessage(), e);
            return dateToString;
        }

    }

    /**
     * Scans the lookup entries in order and returns the nights of the first code matching
     * case-insensitively, or 0 when the lookup type is missing or nothing matches. The caller must
     * ensure lookupsResponse is non-null.
     */
    private int nightsRequiredFor(String nextLevelCode) {
        LookupType rewardsLevelTypeTypes = lookupsResponse.getRewardsLevelTypeTypes();
        if (rewardsLevelTypeTypes != null) {
            for (Data data : rewardsLevelTypeTypes.getData()) {
                if (StringUtils.equalsIgnoreCase(nextLevelCode, data.getCode())) {
                    return data.getNightsRequired();
                }
            }
        }
        return 0;
    }

    /**
     * The adapter always receives exactly two items, the member status item first and the lifetime
     * status item second.
     */
    private void updateRewardsAdapter(Rewards rewards, List<RewardsSummary> rewardsSummaries,
                                      String levelTypeDesc, String currentPointBalance, String expirationDate) {
        List<StatusItem> statusItems = new ArrayList<>();
        statusItems.add(new MemberStatusItem(rewards, rewardsSummaries,
                levelTypeDesc, currentPointBalance, expirationDate));
        statusItems.add(new LifetimeStatusItem(rewards, rewardsSummaries));
        view.updateAdapter(statusItems);
    }


    /**
     * Returns an empty string for null rewards or a missing level type, never null from this
     * method itself.
     */
    private String getLevelTypeDescription(Rewards rewards) {
        return rewards != null && rewards.getLevelType() != null
                ? rewards.getLevelType().getDescription() : "";
    }

    /**
     * Builds the saved hotel list from the response's property links. Hotels with a cached
     * property response get their name and image at once; uncached ones get placeholders that
     * onPropertyResponse fills in. Property requests are queued for uncached or week-old entries
     * unless the consumer record itself is stale. The list is then ordered by savedHotelIds and
     * shown, and the queued requests are started together.
     */
    private void handleSavedHotels(ConsumersResponse consumersResponse, boolean expired) {
        if (consumersResponse != null) {
            savedHotels.clear();
            ArrayList<SavedHotelItem> hotelData = new ArrayList<>();
            List<InternalLink> savedHotelLinks = null;

            if (consumersResponse.getSavedProperties() != null) {
                savedHotelLinks = consumersResponse.getSavedProperties().getLinks();
            }

            // With no saved property links the list stays cleared and the view is not told to
            // redraw or hide the section.
            if (savedHotelLinks != null && !savedHotelLinks.isEmpty()) {
                PropertyRequest propertyRequest;
                PropertyResponse cachedResponse;
                List<PropertyRequest> propertyRequests = new ArrayList<>();
                for (InternalLink savedHotelLink : savedHotelLinks) {
                    String savedHotelUrl = savedHotelLink.getHref();
                    // Only links with rel "properties" and a non-empty href become hotels; all
                    // other links are ignored.
                    if (StringUtils.equalsIgnoreCase(savedHotelLink.getRel(), "properties") && !StringUtils.isEmpty(savedHotelUrl)) {
                        // The property id is the last path segment of the link
                        int hotelIndex = savedHotelUrl.lastIndexOf('/');
                        // For an href ending "/properties/ABC" the id is "ABC"; an href with no
                        // slash gives index -1, so the whole href is used as the id.
                        String propertyId = savedHotelUrl.substring(hotelIndex + 1);

                        propertyRequest = new PropertyRequest.Builder(requestContext)
                                .setPropertyId(propertyId)
                                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                                        .add("properties.basic-information")
                                        .add("properties.primary-images")
                                        .build())
                                .setCacheResponse(true)
                                .build();


                        // Reset on each link so that a hit from the previous link cannot be reused
                        // for this one.
                        cachedResponse = null;
                        if (useCache) {
                            cachedResponse =
                                    responseCache.getCachedResponse(propertyRequest, PropertyResponse.class);
                        }
                        if (cachedResponse == null) {
                            // An uncached hotel on a stale record is left out of this pass
                            // entirely; the pending consumers refresh adds it later.
                            if (!expired) {
                                propertyRequests.add(propertyRequest);
                                // Name and image stay null until a PropertyResponse with this id
                                // arrives.
                                hotelData.add(new SavedHotelItem(propertyId, null,
                                        null));
                            }
                        } else {
                            String hotelName = null;
                            List<PropertyBasicInformation> basicInformationList =
                                    cachedResponse.getPropertyBasicInformation();
                            // Only the first basic-information entry supplies the name; when the
                            // list is empty the name stays null.
                            if (basicInformationList != null && !basicInformationList.isEmpty()) {
                                PropertyBasicInformation basicInformation = basicInformationList.get(0);
                                if (basicInformation != null) {
                                    hotelName = basicInformation.getName();
                                }
                            }

                            Image hotelImage = null;
                            List<PropertyPrimaryImages> imageList = cachedResponse.getPropertyPrimaryImages();
                            if (imageList != null && !imageList.isEmpty()) {
                                PropertyPrimaryImages images = imageList.get(0);
                                Image primaryImage = ImageUrls.getPrimaryImage(images);
                                hotelImage = primaryImage;
                            }
                            hotelData.add(new SavedHotelItem(propertyId, hotelName,
                                    hotelImage));

                            // Refresh cached properties older than a week
                            if (!expired) {
                                // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week; a fresher
                                // cached hotel is shown from cache without a new request.
                                if (cachedResponse.hasResponseExpired(604800000L)) {
                                    propertyRequests.add(propertyRequest);
                                }
                            }

                        }
                    }
                }

                savedHotels.clear();
                // Ids listed in savedHotelIds come first in that order, and the rest follow in
                // link order. For ids ["B","A"] and items [A,B,C] the result is [B,A,C]; ids with
                // no matching item are skipped.
                if (savedHotelIds != null && savedHotelIds.length != 0) {
                    // Hotels in the given id order first, then the remaining ones
                    for (String hotelId : savedHotelIds) {
                        for (SavedHotelItem cachedItem : hotelData) {
                            if (StringUtils.equalsIgnoreCase(hotelId, cachedItem.propertyId)) {
                                savedHotels.add(cachedItem);
                                break;
                            }
                        }
                    }

                    for (SavedHotelItem cachedItem : hotelData) {
                        if (cachedItem != null) {
                            boolean addItem = true;
                            for (SavedHotelItem savedItem : savedHotels) {
                                if (StringUtils.equalsIgnoreCase(cachedItem.propertyId, savedItem.propertyId)) {
                                    addItem = false;
                                    break;
                                }
                            }
                            if (addItem) {
                                savedHotels.add(cachedItem);
                            }
                        }
                    }

                } else {
                    // Without a preferred order the built list itself becomes the displayed list,
                    // in link order.
                    savedHotels = hotelData;
                }

                view.displaySavedHotelsList(savedHotels);
                if (savedHotels != null && !savedHotels.isEmpty()) {
                    view.showSavedHotels();
                } else {
                    view.hideSavedHotels();
                }
                // All queued requests are registered before a single service start; each reply
                // comes back separately through handleNetworkResponse to onPropertyResponse.
                if (propertyRequests.size() > 0) {
                    for (PropertyRequest request : propertyRequests) {
                        NetworkUtils.isRequestValid(request);
                    }
                    view.startNetworkService();
                }
            }
        }
    }

    /**
     * Fills in the name and image of every listed hotel whose id matches the response,
     * case-insensitively, and notifies the view after each match. Fields missing from the response
     * keep their earlier values, and a response for an id not in the list changes nothing.
     */
    private void onPropertyResponse(PropertyResponse propertyResponse) {
        if (savedHotels != null) {
            for (int i = 0; i < savedHotels.size(); i++) {
                SavedHotelItem item = savedHotels.get(i);
                if (StringUtils.equalsIgnoreCase(item.propertyId, propertyResponse.getId())) {
                    if (propertyResponse.getPropertyBasicInformation() != null &&
                            !propertyResponse.getPropertyBasicInformation().isEmpty()) {
                        PropertyBasicInformation basicInformation = propertyResponse.getPropertyBasicInformation().get(0);
                        if (basicInformation != null) {
                            item.hotelName = basicInformation.getName();
                        }
                    }

                    if (propertyResponse.getPropertyPrimaryImages() != null &&
                            !propertyResponse.getPropertyPrimaryImages().isEmpty()) {
                        List<PropertyPrimaryImages> images = propertyResponse.getPropertyPrimaryImages();
                        if (images != null && !images.isEmpty()) {
                            PropertyPrimaryImages imageUrls = images.get(0);
                            Image primaryImage = ImageUrls.getPrimaryImage(imageUrls);
                            item.hotelImage = primaryImage;
                        }
                    }
                    // The same item object is written back at its index, so the list passed to the
                    // view holds the updated fields.
                    savedHotels.set(i, item);
                    view.displaySavedHotelChange(savedHotels);
                }
            }
        }
    }


    @Override
    public void onPause() {
        // Records the screen state for analytics.
        AnalyticsTracker.trackState("Rewards Summary");
    }

    private void trackLinkBenefits() {
        AnalyticsTracker.trackLink("Rewards Summary|Account Activity", "body", "Link Benefits");
    }

    @Override
    public void onRewardsPromotionsClicked() {
        AnalyticsTracker.trackLink("Rewards Summary|Account Activity", "body", "Link About Example Rewards");

    }

    @Override
    public void onLifetimeStatusClicked() {
        AnalyticsTracker.trackLink("Rewards Summary", "body", "Loyalty FAQ");

    }

    /**
     * Shows account activity only after handleRewardsSummary has stored rewards. Nights come from
     * the first year summary, or "0" without one. Premier-tier members are labelled by their level
     * type code and all others by their level code; a missing level type or level skips the
     * display.
     */
    @Override
    public void onStart() {
        String totalNightsString = "0";
        if (rewards != null) {
            if (currentRewardsSummary != null && currentRewardsSummary.getYearSummaries() != null &&
                    currentRewardsSummary.getYearSummaries().size() > 0) {

                int totalNights = currentRewardsSummary.getYearSummaries().get(0).getTotalNights();
                totalNightsString = String.valueOf(totalNights);
            }

            String currentPoints = rewards.getFormattedCurrentPointBalance();

            if (rewards.isMemberPlatinumPremier() || rewards.isPlatinumPremierAchieverMember()
                    || rewards.isPlatinumPremierAmbassadorReferralMember() || rewards.isPlatinumPremierLifetimeEliteMember()
                    || rewards.isMemberPlatinumFiveStar()) {

                if (rewards.getLevelType() != null) {
                    String levelTypeCode = rewards.getLevelType().getCode();
                    view.displayAccountActivity(levelTypeCode, currentPoints, totalNightsString);
                }

            } else {
                if (rewards.getLevel() != null) {
                    String levelCode = rewards.getLevel().getCode();
                    view.displayAccountActivity(levelCode, currentPoints, totalNightsString);
                }
            }
        }
    }

    /**
     * Passes the stored fields as they are, so before the first consumers response rewards and
     * summary are null.
     */
    private void showNightDetails() {
        view.displayNightDetails(rewards, currentRewardsSummary, getLevelTypeDescription(rewards));
    }

    @Override
    public void onEliteSupportClicked() {
        AnalyticsTracker.trackState("Rewards Summary|Rewards Nights Detail");
    }


    /**
     * Maps the status code to a message: -1 and 404 each get their own message, and every other
     * code gets the default one.
     */
    private void handleError(NetworkResponse response) {
        view.hideProgressIndicator();
        switch (response.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    private void showCreditCardInfo() {
        // Requires both the US English locale and the targeting flag.
        if (view.isUSEnglishLocale() && targetingProvider.isFlagEnabled("MRTRewardsAccountCreditCardMbox_Android_PROD")) {
            view.displayCreditCardInfo();
        }
    }

    @Override
    public void onGlobalSupportClicked() {
        // Hands over the last consumer response, which is null until one has been handled.
        view.displaySNADetailScreen(consumersResponse);
    }


    /**
     * The parameter shadows the countryCode field. For "JP", "FR", "DE", "ES" or "KR", matched
     * case-insensitively so "fr" counts, the elite support layout is hidden; any other non-empty
     * code, and an empty or null one, hides the global support layout instead.
     */
    @Override
    public void onRewardsNumberEntered(String countryCode) {
        if (StringUtils.isNotEmpty(countryCode)) {
            view.setCustomerServiceNumber(rewards, countryCode);
            if (StringUtils.equalsIgnoreCase(countryCode, "JP") ||
                    StringUtils.equalsIgnoreCase(countryCode, "FR") ||
                    StringUtils.equalsIgnoreCase(countryCode, "DE")
                    || StringUtils.equalsIgnoreCase(countryCode, "ES") ||
                    StringUtils.equalsIgnoreCase(countryCode, "KR")) {
                view.hideEliteSupportLayout();
            } else {
                view.hideGlobalSupportLayout();
            }
        } else {
            view.hideGlobalSupportLayout();
        }
    }

    /**
     * Tells the view on every call whether the member is a vacation owner; no ownership list, or
     * an empty one, reports false.
     */
    private void showVacationOwnership(ConsumersResponse consumersResponse) {
        boolean isVacationOwner = false;
        Rewards rewards = consumersResponse.getRewards();
        if (rewards != null && rewards.getOwnership() != null) {
            // Only the first ownership entry is considered
            for (Type ownershipType : rewards.getOwnership()) {
                isVacationOwner = isVacationOwnershipCode(ownershipType.getCode());
                break;
            }
        }
        view.displayYourVacationOwnership(isVacationOwner);
    }

    /**
     * True only for the code "VSEO", compared case-insensitively.
     */
    private boolean isVacationOwnershipCode(String ownershipCode) {
        return StringUtils.isNotEmpty(ownershipCode) && StringUtils.equalsIgnoreCase(ownershipCode, "VSEO");
    }

    /**
     * Positions 1 to 6 each trigger one section; any other position does nothing. Positions 4 and
     * 5 both track the same analytics link and show the same lifetime details.
     */
    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 1:
                trackLinkBenefits();
                showMemberBenefits();
                break;
            case 2:
                showNightDetails();
                break;
            case 3:
                showLifetimeStatusBenefits();
                break;
            case 4:
                trackLifetimeRewardsDetail();
                showLifetimeStatusDetailsForPlatinum(rewards);
                break;
            case 5:
                trackLifetimeRewardsDetail();
                showLifetimeStatusDetails(rewards);
                break;
            case 6:
                view.displayAmbassadorModal(rewards, currentRewardsSummary);
                break;
        }
    }


    private void showLifetimeStatusDetails(Rewards rewards) {
        view.displayLifetimeStatusDetails(rewards);
    }

    private void showLifetimeStatusDetailsForPlatinum(Rewards rewards) {
        view.displayLifetimeStatusDetails(rewards);
    }

    /**
     * Gated on the US English locale only.
     */
    private void showMyAccountLevelMbox() {
        if (view.isUSEnglishLocale()) {
            view.displayMyAccountLevelMboxInfo();
        }
    }

    /**
     * Gated on the US English locale only.
     */
    private void showRewardsMbox() {
        if (view.isUSEnglishLocale()) {
            view.displayRewardsMboxInfo();
        }
    }

    /**
     * Shown only when the targeting flag is enabled; otherwise the layout is left as it is.
     */
    private void showPromotionsLayout() {
        if (targetingProvider.isFlagEnabled("SPG_Android_VIEW_ENROLL_PROMOTIONS_PROD")) {
            view.displayPromotionsLayout();
        }
    }

    private void trackLifetimeRewardsDetail() {
        AnalyticsTracker.trackLinkWithoutLanding("Rewards Summary", "body", "Lifetime Rewards Detail", null);
    }

    private void trackPromotions() {
        AnalyticsTracker.trackLinkWithoutLanding("Rewards Summary", "body", "Promotions", null);
    }

    /**
     * Records an analytics link only.
     */
    @Override
    public void onSpgMessageDismissed() {
        AnalyticsTracker.trackLinkWithoutLanding("Rewards Summary", "body", "Merge Accounts", null);
    }

    /**
     * Records an analytics link only.
     */
    @Override
    public void onAmbassadorModalClosed() {
        AnalyticsTracker.trackLinkWithoutLanding("Rewards Summary", "body", "Personal Info", null);
    }

    /**
     * Opens the combine dialog regardless of the combineDialogEnabled flag.
     */
    @Override
    public void onBenefitsClicked() {
        view.showCombineAccountDialog();
    }

    /**
     * Walks the linked accounts in order. The first one with type code "M" hides the combine
     * layout and stops the loop, while each account before it shows the layout and may request the
     * dialog. For types [X, Y, M] the layout is shown and the dialog requested twice, then the
     * layout is hidden. No linked accounts shows the layout once.
     */
    private void updateCombineAccountLayout(ConsumersResponse consumersResponse) {
        if (consumersResponse.getAccounts() != null && consumersResponse.getAccounts().getLinkedAccounts() != null
                && !consumersResponse.getAccounts().getLinkedAccounts().isEmpty()) {
            for (LinkedAccounts linkedAccounts : consumersResponse.getAccounts().getLinkedAccounts()) {
                if (linkedAccounts.getType() != null && linkedAccounts.getType().getCode() != null
                        && StringUtils.equalsIgnoreCase(linkedAccounts.getType().getCode(), "M")) {
                    view.hideCombineAccountLayout();
                    break;
                } else {
                    view.displayCombineAccountLayout();
                    maybeShowCombineDialog();
                }
            }
        } else {
            view.displayCombineAccountLayout();
            maybeShowCombineDialog();
        }
    }

    /**
     * Returns the preferred program captured by handleRewardsSummary, or null before one has been
     * handled.
     */
    @Override
    public String getRewardsNumber() {
        return preferredProgram;
    }

    /**
     * Shows the combine dialog only when onPermissionsResult enabled it.
     */
    private void maybeShowCombineDialog() {
        if (combineDialogEnabled) {
            view.showCombineAccountDialog();
        }
    }

    /**
     * The first build flag that is set decides which program hides saved hotels: strict mode hides
     * them for "HGA", the debug menu for "RCR" and certificate pinning for "SPG". With none set,
     * or a null program, the answer is true.
     */
    @Override
    public boolean hasSavedHotels() {
        boolean hasSavedHotels = true;
        if (BuildFlags.enableStrictMode) {
            hasSavedHotels = !StringUtils.equalsIgnoreCase(preferredProgram, "HGA");
        } else if (BuildFlags.enableDebugMenu) {
            hasSavedHotels = !StringUtils.equalsIgnoreCase(preferredProgram, "RCR");
        } else if (BuildFlags.enableCertificatePinning) {
            hasSavedHotels = !StringUtils.equalsIgnoreCase(preferredProgram, "SPG");
        }
        return hasSavedHotels;
    }

    /**
     * Records the promotions link, then shows the promotions fragment.
     */
    @Override
    public void onResume() {
        trackPromotions();
        view.displayRewardsPromotionsFragment();
    }
}
