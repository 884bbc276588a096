/*
 * Shows a static list of hotel categories in a RecyclerView inside a parent dialog fragment, with
 * a button that closes that dialog. The fragment builds the list from string resources and fixed
 * figures, hands it to a CategoryPresenter, and the presenter pushes it back through
 * updateCategoryAdapterList into the adapter. Accessibility announcements read a header message
 * when the view is set up and whenever the page becomes visible to the user. Back presses and the
 * button both dismiss the parent, so the fragment must be hosted by a
 * CategoryTierParentDialogFragment.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.category.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.category.CategoryContract;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.category.presenter.CategoryPresenter;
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

/**
 * Hotel Category Info Screen
 */
public class CategoryFragment extends MarriottBaseFragment implements View.OnClickListener,
        CategoryContract.View {

    private HotelCategoryTierAdapter mHotelCategoryAdapter;
    private FontableButton mGotItButton;
    private RecyclerView mCategoryRecyclerView;
    private CategoryContract.Presenter mPresenter;
    private String mDisplayCategoriesAdaMessage;

    /**
     * Takes no arguments; all content comes from resources at view creation.
     */
    public static CategoryFragment newInstance() {
        CategoryFragment categoryFragment = new CategoryFragment();

        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before onViewCreated calls loadCategoryItems and start on
        // it.
        mPresenter = new CategoryPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_hotel_category, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded here so both the initial announcement and later setUserVisibleHint announcements
        // use the same text.
        mDisplayCategoriesAdaMessage = getString(R.string.category_header_ada);

        // Setup views
        mCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.hotel_category_tier_recycler_view);
        mGotItButton = (FontableButton) view.findViewById(R.id.hotel_category_tier_got_it_thanks_button);
        mGotItButton.setOnClickListener(this);
        // The adapter starts empty and is filled only when the presenter forwards the list below.
        mHotelCategoryAdapter = new HotelCategoryTierAdapter();
        mCategoryRecyclerView.setAdapter(mHotelCategoryAdapter);
        mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Pass our desired category content into the adapter list
        mPresenter.loadCategoryItems(populateCategoryListItems());

        // Announce the category header for accessibility
        AccessibilityUtils.announceAccessibilityText(mCategoryRecyclerView, mDisplayCategoriesAdaMessage);
        // Analytics is reported only after the list is loaded and announced.
        mPresenter.start();
    }

    @Override
    public boolean handleBackPressed(boolean handledByActivity) {

        // Assumes the parent is a CategoryTierParentDialogFragment; any other parent makes this
        // cast throw ClassCastException.
        CategoryTierParentDialogFragment categoryTierParentDialogFragment =
                (CategoryTierParentDialogFragment)getParentFragment();
        categoryTierParentDialogFragment.dismiss();

        // Always reports the press as handled, since closing the parent dialog is this screen's
        // only back action.
        return true;
    }

    /**
     * Left empty because this screen builds its content locally and issues no requests.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    @Override
    public void updateCategoryAdapterList(List<CategoryTierItem> categoryTierItemList) {
        mHotelCategoryAdapter.updateHotelCategoryAdapterList(categoryTierItemList);
    }

    @Override
    public void onClick(View view) {
        // Only the Got it button is registered with this listener, so other ids fall through
        // without action.
        switch (view.getId()) {
            case R.id.hotel_category_tier_got_it_thanks_button:
                // Reuses the back-press path so the button and back key close the dialog the same
                // way.
                handleBackPressed(true);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-announces the header each time the fragment becomes visible, for example when it is
        // switched to within a pager.
        if (isVisibleToUser) {
            AccessibilityUtils.announceWithFocusEvent(mCategoryRecyclerView,
                    mDisplayCategoriesAdaMessage);
        }
    }

    // Here is where you can populate the different item/row content in this category list
    private List<CategoryTierItem> populateCategoryListItems() {
        // Builds eleven items in display order: one header, nine category rows and one footer.
        String rewardsCategoriesTitle = getString(R.string.rewards_categories_title);
        String categoryInfo = getString(R.string.category_info);
        String hotelCategory = getString(R.string.hotel_category);
        String hotelCategoryAdditionalInfo = getString(R.string.hotel_category_additional_info);
        List<CategoryTierItem> listOfCategories = new ArrayList<>();

        listOfCategories.add(new CategoryTierHeaderItem(rewardsCategoriesTitle, categoryInfo));
        // Each row label is the category resource text plus a space and the number 1 to 9; the two
        // figures are fixed, pre-formatted strings, so they are neither computed nor localized.
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 1", "7,500", "6,000"));
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 2", "10,000", "7,500"));
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 3", "15,000", "10,000"));
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 4", "20,000", "15,000"));
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 5", "25,000", "20,000"));
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 6", "30,000", "25,000"));
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 7", "35,000", "30,000"));
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 8", "40,000", "35,000"));
        listOfCategories.add(new CategoryRowItem(hotelCategory + " 9", "45,000", "40,000"));
        // The footer must stay last so the additional info appears below every row.
        listOfCategories.add(new CategoryTierFooterItem(hotelCategoryAdditionalInfo));

        return listOfCategories;
    }
}
