/*
 * Builds the first child screen of the in-stay home container from its argument bundle, and
 * provides navigation items that point back to this fragment. The static helpers write an integer
 * navigation code and a trip id into a bundle. getInitialFragment later reads that code, along
 * with flags from the same bundle, to choose which InStayParentFragment variant to create.
 * loadChatFragment swaps later screens into the same content container and puts them on the back
 * stack.
 */
package com.pelridor.mrt.features.in_stay;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.ui.common.MarriottBaseHomeFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.draneria.spg.R;

/**
 * Home fragment that hosts the in-stay screens.
 * <p/>
 * The initial child fragment is an InStayParentFragment.
 */
public class InStayHomeFragment extends MarriottBaseHomeFragment {

    /**
     * Bundle key under which callers store one of the navigation codes below; getInitialFragment
     * reads it and defaults to 0.
     */
    public static final String EXTRA_NAVIGATION_ITEM = "extra_navigation_item";
    public static final int NAVIGATION_ITEM_IN_STAY_PARENT_SERVICE_REQUEST_SCREEN = 1;
    public static final int NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_AUTO_DISPLAY_CHECK_IN = 2;

    /**
     * Last navigation code read from the arguments; 0 means no code and selects the plain
     * InStayParentFragment.
     */
    private int mNavigationItem = 0;

    // ============================== Screen Navigation methods
    // ==========================================

    public static MarriottNavigationItem getNavigationItemServiceRequestScreen(Bundle args) {
        // Writes into the caller's bundle itself, so that same bundle carries code 1 as the
        // fragment arguments; the city, property name and trip id are read back from it to label
        // the item.
        args.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_IN_STAY_PARENT_SERVICE_REQUEST_SCREEN);
        return new MarriottNavigationItem(args.getString("extra_property_city"), args
                        .getString("extra_property_name"),
                args.getString("extra_trip_id"), InStayHomeFragment.class.getName(), args);

    }

    @Override
    protected Fragment getInitialFragment() {
        String tripId = null;
        boolean pushMargins = false;
        boolean hasReviewServiceRequestChanges = false;
        // With no arguments, every value keeps its default: null trip id, false flags and code 0,
        // which leads to the default branch.
        if (getArguments() != null) {
            tripId = getArguments().getString("extra_trip_id");

            pushMargins =
                    getArguments().getBoolean("extra_is_forced_update",
                            false);

            hasReviewServiceRequestChanges =
                    getArguments().getBoolean(
                            "navigating_from_service_request_review_screen", false);
            mNavigationItem =
                    getArguments().getInt(EXTRA_NAVIGATION_ITEM, 0);
        }

        Fragment fragment = null;
        switch (mNavigationItem) {
            // Code 2 passes true for both flags instead of the bundle values, and false for the
            // review flag.
            case NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_AUTO_DISPLAY_CHECK_IN:
                fragment =
                        InStayParentFragment.newInstance(tripId,
                                1001, true,
                                true, false,0);
                break;
            case NAVIGATION_ITEM_IN_STAY_PARENT_SERVICE_REQUEST_SCREEN:
                fragment =
                        InStayParentFragment.newInstance(tripId,
                                1002, true,
                                pushMargins, hasReviewServiceRequestChanges,0);
                break;
            default:
                // Any other code, including 0, falls back to the one-argument factory that takes
                // only the trip id.
                fragment = InStayParentFragment.newInstance(tripId);
                break;
        }
        return fragment;
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return 1009;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // unused
    }

    public void loadChatFragment(Fragment fragment) {
        // Replaces the current child in the content layout, tags it with its simple class name and
        // adds the change to the back stack, so Back returns to the previous child.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_content_layout, fragment,
                fragment.getClass().getSimpleName())
                .addToBackStack(null).commit();
    }

    public static MarriottNavigationItem getNavigationItemInStayParentScreenFromResConfirmation(
            MarriottNavigationItem item) {
        // Starts from a fresh bundle, so any arguments the item already held are replaced rather
        // than merged; the item's id is stored as the trip id.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM,
                InStayHomeFragment.NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_AUTO_DISPLAY_CHECK_IN);
        bundle.putString("extra_trip_id", item.getId());
        item.setFragmentArguments(bundle);
        return item;
    }
}
