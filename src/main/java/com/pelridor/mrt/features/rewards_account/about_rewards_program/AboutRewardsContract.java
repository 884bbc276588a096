package com.pelridor.mrt.features.rewards_account.about_rewards_program;

import com.pelridor.mrt.features.rewards_account.about_rewards_program.item.AboutRewardsSection;

import java.util.List;

/**
 * Contract between the About Rewards presenter and the screen that displays it.
 */
public interface AboutRewardsContract {

    /**
     * Sections build up in the order addHeader and addSection are called. Nothing reaches the view
     * until publishSections.
     */
    interface Presenter {

        //Add section header to data list
        void addHeader(String headerName);

        // Add section to data list
        void addSection(String mSectionName, String[] mPointProgramHeaders, String[] mPointProgramDetails, List<String[]> mPointProgramUrls);

        // Place data list into content area adapter
        void publishSections();

        // Perform analytics call and open the clicked link
        void handleLinkClick(String url, String itemClickType);

        // Perform analytics call
        void trackScreen();
    }

    /**
     * Implemented by the screen. It receives the whole section list and the actions for clicked
     * links.
     */
    interface View {

        // Update the list adapter with the provided data
        void updateAdapter(List<AboutRewardsSection> itemList);

        // Display the provided URL in a web page view
        void displayWebPage(String url);

        //Display the Hotel Rewards dialog.
        void displayHotelRewardsDialog();
    }


}
