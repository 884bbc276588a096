/*
 * Defines the model-view-presenter contract for the rewards account screen. The presenter receives
 * lifecycle calls, user clicks, permission results and network responses from the screen. It
 * answers by calling the display, hide and navigation methods on RewardsAccountView. The view also
 * answers a few queries back, such as locale and feature checks, so the presenter can choose what
 * to show.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.StatusItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelItem;

import java.util.List;

public interface RewardsAccountContract {

    /**
     * Implemented by the screen and only driven by the presenter; the methods show or hide
     * sections, messages and progress and start navigation.
     */
    interface RewardsAccountView {
        /**
         * Lets the presenter branch on the device locale without depending on Android APIs itself.
         */
        boolean isUSEnglishLocale();
        void showCombineAccountDialog();
        /**
         * Called after the presenter has queued a request; responses return through
         * RewardsAccountPresenter.handleNetworkResponse.
         */
        void startNetworkService();
        void hideEliteSupportLayout();
        void hideGlobalSupportLayout();
        void displaySNA(int viewId);
        /**
         * Each tier variant takes the same rewards, summary and period start and end strings; the
         * presenter picks one per member level.
         */
        void displayGoldMember(Rewards rewards, RewardsSummary rewardsSummary, String startDate, String endDate);
        void displayPlatinumMember(Rewards rewards, RewardsSummary rewardsSummary, String startDate, String endDate);
        void displayPlatinumPremierMember(Rewards rewards, RewardsSummary rewardsSummary, String startDate, String endDate);
        void displayRewardsMember(Rewards rewards, RewardsSummary rewardsSummary, String startDate, String endDate);
        void displayNightDetails(Rewards rewards, RewardsSummary rewardsSummary, String endDate);
        void displaySilverMember(Rewards rewards, RewardsSummary rewardsSummary, String startDate, String endDate);
        void displayMaintainYourRewardsPointsInformation(String helpUrl, Boolean isVisible);
        void displayYourVacationOwnership(final boolean shouldDisplayStraightTime);
        void displayRewardsWebSite();
        void displayRewardsPromotionsFragment();
        void setCustomerServiceNumber(Rewards rewards, String helpLink);
        void navigateToAboutRewardsScreen();
        void displayBenefitsUrl(String benefitsUrl);
        void displayAmbassadorModal(Rewards rewards, RewardsSummary rewardsSummary);
        /**
         * The three error methods split failures into transport, default and not-found cases so
         * each can show its own message.
         */
        void displayRetrofitErrorMessage();
        void displayDefaultErrorMessage();
        void displayRewardsCoachMark();
        void hideProgressIndicator();
        void displayProgressIndicator();
        void displaySavedHotelChange(List<SavedHotelItem> savedHotels);
        void setRewardsNumber(String rewardsNumber);
        void updateAdapter(List<StatusItem> statusItemList);
        void displaySavedHotelsList(List<SavedHotelItem> savedHotelList);
        void displayCardLayout();
        void displayMyAccountLevelMboxInfo();
        void displayRewardsMboxInfo();
        void displayCombineAccountLayout();
        void hideCombineAccountLayout();
        void displayAccountActivity(String headerMessage, String activityLayout, String pointsLabel);
        void displayNotFoundErrorMessage();
        void displayCreditCardInfo();
        void displayMemberTypeLabel(String memberTypeLabel);
        /**
         * The presenter passes a feature pack key string and gets back whether that feature is on.
         */
        boolean isFeatureEnabled(String featurePackKey);
        void displaySNADetailScreen(ConsumersResponse response);
        void displayLifetimeGoldMember();
        void displayLifetimeSilverMember();
        void displayLifetimePlatinumMember();
        void displayLifetimePlatinumPremierMember();
        void displayLifetimeRewardsMember();
        /**
         * Unlike the tier display methods, the lifetime tier methods take no data, and lifetime
         * details are shown here from the rewards object.
         */
        void displayLifetimeStatusDetails(final Rewards rewards);
        void displayPromotionsLayout();
        void showSavedHotels();
        void hideSavedHotels();
    }


    /**
     * Implemented by the presenter; the screen forwards its lifecycle, clicks and network results
     * here.
     */
    interface RewardsAccountPresenter {

        void onStart();
        void onTabSelected(int tabPosition);
        void onResume();
        /**
         * onSaveState and onRestoreState let the presenter keep its own fields in the screen's
         * Bundle across recreation.
         */
        void onSaveState(Bundle outState);
        void onRestoreState(Bundle savedInstanceState);
        void onPause();
        void onDestroy();
        void onRefresh();
        void onCombineAccountClicked();
        void onSavedHotelsClicked();
        void onEliteSupportClicked();
        void onGlobalSupportClicked();
        void onAmbassadorClicked();
        void onRewardsPromotionsClicked();
        void onLifetimeStatusClicked();
        void onAccountActivityClicked();
        void onBenefitsClicked();
        void onSpgMessageDismissed();
        void onAmbassadorModalClosed();
        /**
         * Single entry point for every network response the screen receives; the presenter
         * dispatches on the response type.
         */
        void handleNetworkResponse(NetworkResponse networkResponse);
        void onRewardsNumberEntered(String rewardsNumber);
        /**
         * Receives whether all requested permissions were granted, the permissions asked for, and
         * whether this was the first request.
         */
        void onPermissionsResult(boolean isAllGranted, String[] permissions, boolean firstTime);
        /**
         * Query methods the screen can call synchronously, unlike the void event methods above.
         */
        boolean hasSavedHotels();
        String getRewardsNumber();
    }
}
