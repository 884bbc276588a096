/*
 * Defines the view and presenter pair for a hotel rewards web page: the presenter picks which URL
 * loads, and the view renders it.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_rewards;

public interface HotelRewardsContract
{
    interface View
    {
        void closeView();
        void loadContent(String url );
        void showContent();
    }

    interface Presenter
    {
        void loadInitialContent();
        void onPageFinished( String lastUrl );
        void onCloseRequested();
        String getUrl();
    }
}
