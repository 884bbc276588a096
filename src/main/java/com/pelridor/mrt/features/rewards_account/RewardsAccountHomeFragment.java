/*
 * Hosts the rewards-account area as a home fragment whose first page is chosen from a
 * navigation-item number in its arguments, and builds the menu entries that open it. Each static
 * factory packs an item number, plus an optional flag, into a Bundle and wraps it with this
 * class's name in a navigation item. getInitialFragment later reads that number back to pick the
 * account, saved hotels or promotions page. Network responses reach handleNetworkResponse, whose
 * body is empty.
 */
package com.pelridor.mrt.features.rewards_account;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment;
import com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.MarriottBaseHomeFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;

public class RewardsAccountHomeFragment extends MarriottBaseHomeFragment {

	/**
	 * Set to true by the My Account entry and passed on only through the bundle forwarded to
	 * RewardsAccountFragment.newInstance.
	 */
	public static final String EXTRA_REFRESH_ACCOUNT_DATA = "extra_refresh_account_data";

	public static final String EXTRA_IS_FOR_ACCOUNT_MERGE = "extra_is_for_account_merge";

	/**
	 * Item numbers 0 to 2 are stored under the inherited EXTRA_NAVIGATION_ITEM key; 0 is also the
	 * fallback when that key is absent.
	 */
	private static final int NAVIGATION_ITEM_REWARDS_ACCOUNT = 0;

	private static final int NAVIGATION_ITEM_SAVED_HOTELS = 1;

	private static final int NAVIGATION_ITEM_PROMOTIONS = 2;
	
	// ******************************************************
	// View methods
	// ******************************************************

	@Override
	protected Fragment getInitialFragment() {
		MarriottBaseFragment fragment;
		// With no arguments at all, the account page is built without a bundle, so no refresh or
		// merge flag reaches it.
		if (getArguments() == null) {
			fragment = new RewardsAccountFragment();
		}
		else {
			int navigationItem = getArguments().getInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_REWARDS_ACCOUNT);
			switch (navigationItem) {
				case NAVIGATION_ITEM_SAVED_HOTELS:
					fragment = new SavedHotelsFragment();
					break;

				case NAVIGATION_ITEM_PROMOTIONS:
					fragment = RewardsPromotionsFragment.newInstance();
					break;

				// Any number other than 1 or 2, such as 0 or an unknown 7, lands here. This is the
				// only branch that forwards the arguments, so the refresh and merge flags reach
				// only the account page.
				default:
					fragment = RewardsAccountFragment.newInstance(getArguments());
					break;
			}
		}
		return fragment;
	}

	@Override
	protected int getNetworkResponseLoaderId() {
		return 1012;
	}

	@Override
	public void handleNetworkResponse(NetworkResponse response) {}

	// ******************************************************
	// Static methods
	// ******************************************************

	public static MarriottNavigationItem getNavigationItemMyAccount(String visibleText) {
		Bundle args = new Bundle();
		args.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_REWARDS_ACCOUNT);
		// The account-merge entry opens the same page number but sets the merge flag instead of
		// this refresh flag.
		args.putBoolean(EXTRA_REFRESH_ACCOUNT_DATA, true);
		return new MarriottNavigationItem(visibleText, null, null, RewardsAccountHomeFragment.class.getName(), args);
	}

	public static MarriottNavigationItem getNavigationItemSavedHotels(String visibleText) {
		Bundle args = new Bundle();
		args.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_SAVED_HOTELS);
		return new MarriottNavigationItem(visibleText, null, null, RewardsAccountHomeFragment.class.getName(), args);
	}

	public static MarriottNavigationItem getNavigationItemAccountMerge(String visibleText) {
		Bundle args = new Bundle();
		args.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_REWARDS_ACCOUNT);
		args.putBoolean(EXTRA_IS_FOR_ACCOUNT_MERGE, true);
		return new MarriottNavigationItem(visibleText, null, null, RewardsAccountHomeFragment.class.getName(), args);
	}

	public static MarriottNavigationItem getNavigationItemPromotions(String visibleText) {
		Bundle args = new Bundle();
		args.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_PROMOTIONS);
		return new MarriottNavigationItem(visibleText, null, null, RewardsAccountHomeFragment.class.getName(), args);
	}
}
