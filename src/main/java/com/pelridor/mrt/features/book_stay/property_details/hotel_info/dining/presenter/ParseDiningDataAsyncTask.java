/*
 * Turns a restaurants response into the flat row list for the dining screen. doInBackground, on a
 * background thread, splits the restaurants into on-property and nearby groups and puts the
 * matching header before each group that is not empty. onPostExecute then passes the list to the
 * listener on the main thread. Both steps share the list through a field, which is created empty
 * in the constructor.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.presenter;

import android.os.AsyncTask;

import com.pelridor.mrt.core.network.services.inputs.common.models.Restaurant;
import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.DiningItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.HeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.RestaurantItem;

import java.util.ArrayList;
import java.util.List;

public class ParseDiningDataAsyncTask extends AsyncTask<Object, Void, Void> {

    private RestaurantsResponse mRestaurantsResponse;
    /**
     * Filled by doInBackground and read by onPostExecute; it stays empty when the response has no
     * restaurants or every entry is null.
     */
    private List<DiningItem> mDiningItemList;
    private OnDiningDataParsedListener mOnParseDiningDataComplete;

    public interface OnDiningDataParsedListener {
        void onDiningDataParsed(List<DiningItem> diningItemList);
    }

    public ParseDiningDataAsyncTask(RestaurantsResponse restaurantsResponse, OnDiningDataParsedListener onDiningDataParsedListener) {
        mRestaurantsResponse = restaurantsResponse;
        mOnParseDiningDataComplete = onDiningDataParsedListener;
        mDiningItemList = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Object... objects) {

        if (mRestaurantsResponse != null && mRestaurantsResponse.getRestaurants() != null && !mRestaurantsResponse.getRestaurants().isEmpty()) {

            List<DiningItem> onPropertyRestaurantsList = new ArrayList<>();
            List<DiningItem> nearbyRestaurantsList = new ArrayList<>();

            // item type 1 is a restaurant, item type 0 a section header
            for (Restaurant restaurant : mRestaurantsResponse.getRestaurants()) {
                if (restaurant != null) {
                    // Null entries are skipped, and getOnProperty decides which group a restaurant
                    // joins.
                    if (restaurant.getOnProperty()) {
                        onPropertyRestaurantsList.add(new RestaurantItem(1, restaurant));
                    } else {
                        nearbyRestaurantsList.add(new RestaurantItem(1, restaurant));
                    }
                }
            }

            // Headers are added only for groups that are not empty, and on-property rows always
            // come first. For example, [A on-property, B nearby, C on-property] gives [ON_PROPERTY
            // header, A, C, NEARBY header, B].
            if (!onPropertyRestaurantsList.isEmpty()) {
                mDiningItemList.add(new HeaderItem(0, HeaderItem.Section.ON_PROPERTY));
                mDiningItemList.addAll(onPropertyRestaurantsList);
            }

            if (!nearbyRestaurantsList.isEmpty()) {
                mDiningItemList.add(new HeaderItem(0, HeaderItem.Section.NEARBY));
                mDiningItemList.addAll(nearbyRestaurantsList);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // With a null listener, the parsed list is dropped.
        if (mOnParseDiningDataComplete != null) {
            mOnParseDiningDataComplete.onDiningDataParsed(mDiningItemList);
        }
    }
}
