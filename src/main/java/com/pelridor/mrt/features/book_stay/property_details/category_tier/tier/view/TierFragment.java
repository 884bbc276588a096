/*
 * Shows a fixed table of hotel tiers as one page inside the category and tier dialog, and closes
 * that dialog when its button or back is pressed. onCreate makes a presenter bound to this view.
 * onViewCreated then wires the list and button, builds a header, five tier rows and a footer from
 * string resources, hands them to the presenter and starts it. updateTierAdapterList passes
 * whatever list it receives straight to the list adapter. The screen-reader text for the tier
 * header is loaded once with the view and announced then and again each time the page becomes
 * visible.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.tier.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.tier.TierContract;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.tier.presenter.TierPresenter;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.CategoryTierParentDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.HotelCategoryTierAdapter;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryRowItem;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierFooterItem;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierItem;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class TierFragment extends MarriottBaseFragment implements View.OnClickListener, TierContract.View {

    private HotelCategoryTierAdapter mHotelTierAdapter;
    private RecyclerView mTierRecyclerView;
    private FontableButton mGotItButton;
    private TierContract.Presenter mPresenter;
    /**
     * Screen-reader announcement text, loaded in onViewCreated and reused by setUserVisibleHint.
     */
    private String mDisplayTierAdaMessage;

    public static TierFragment newInstance(){
        return new TierFragment();
    }

    public TierFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance before any view exists, so the same presenter stays
        // across view re-creation.
        mPresenter = new TierPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_hotel_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDisplayTierAdaMessage = getString(R.string.tier_header_ada);
        mTierRecyclerView = (RecyclerView) view.findViewById(R.id.hotel_category_tier_recycler_view);

        mGotItButton = (FontableButton) view.findViewById(R.id.hotel_category_tier_got_it_thanks_button);
        mGotItButton.setOnClickListener(this);

        // The adapter is built and attached before the presenter gets any items, so it exists
        // whenever updateTierAdapterList writes into it.
        mHotelTierAdapter = new HotelCategoryTierAdapter();
        mTierRecyclerView.setAdapter(mHotelTierAdapter);
        mTierRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Items reach the presenter before start() is called, so they are in place when it starts.
        mPresenter.loadTierItems(populateTierListItems());
        AccessibilityUtils.announceAccessibilityText(mTierRecyclerView, mDisplayTierAdaMessage);
        mPresenter.start();

    }

    @Override
    public boolean handleBackPressed(boolean viaNavigationButton) {
        // Assumes this fragment is a child of CategoryTierParentDialogFragment, since any other
        // parent fails the cast. Dismissing the parent closes both tabs, and the method always
        // returns true.
        CategoryTierParentDialogFragment parentFragment = (CategoryTierParentDialogFragment) getParentFragment();
        parentFragment.dismiss();
        return true;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }
    @Override
    public void updateTierAdapterList(List<CategoryTierItem> mHotelCategoryTierBaseItemList) {
        mHotelTierAdapter.updateHotelCategoryAdapterList(mHotelCategoryTierBaseItemList);
    }

    /**
     * Builds seven items in display order: one header, five rows, one footer. Each row label is
     * the hotel_tier string plus a space and its index, so index 3 gives that string followed by "
     * 3". The two point figures per row are fixed literals, not resources.
     */
    private List<CategoryTierItem> populateTierListItems() {
        String categoryTierTitle = getString(R.string.rewards_tiers_title);
        String categoryTierPointsInfo = getString(R.string.tier_info);
        String hotelTier = getString(R.string.hotel_tier);
        String categoryTierAdditionalInfo = getString(R.string.hotel_category_additional_info);


        List<CategoryTierItem> categoryTierBaseItems = new ArrayList<>();
        categoryTierBaseItems.add(new CategoryTierHeaderItem(categoryTierTitle, categoryTierPointsInfo));
        categoryTierBaseItems.add(new CategoryRowItem(hotelTier + " 1", "30,000", "20,000"));
        categoryTierBaseItems.add(new CategoryRowItem(hotelTier + " 2", "40,000", "30,000"));
        categoryTierBaseItems.add(new CategoryRowItem(hotelTier + " 3", "50,000", "40,000"));
        categoryTierBaseItems.add(new CategoryRowItem(hotelTier + " 4", "60,000", "50,000"));
        categoryTierBaseItems.add(new CategoryRowItem(hotelTier + " 5", "70,000", "60,000"));
        categoryTierBaseItems.add(new CategoryTierFooterItem(categoryTierAdditionalInfo));
        return categoryTierBaseItems;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the got-it button is handled. It closes the dialog the same way as the back
            // key, passing true as if it came from the navigation button.
            case R.id.hotel_category_tier_got_it_thanks_button:
                handleBackPressed(true);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Announced only when the page turns visible, so swiping back to this tab reads the header
        // again, while hiding it announces nothing.
        if(isVisibleToUser){
            AccessibilityUtils.announceWithFocusEvent(mTierRecyclerView,mDisplayTierAdaMessage);
        }
    }
}
