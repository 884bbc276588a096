package com.pelridor.mrt.features.book_stay.search_results.parent.presenter;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.search_results.parent.SearchResultsParentContract.View;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @file BrandSearchPresenter
 * @brief Class to deal with Brand Search.
 */
public class BrandSearchPresenter extends SearchResultsParentPresenter {
    /**
     * Brand Search Presenter
     * <p>
     * Special presenter used for brand search. The brand names are taken from the booking object.
     *
     * @param view               SearchResultsParentContract.View
     * @param networkListener    NetworkResponseListener
     * @param bookingObject      BookingObject
     * @param cacheManager       CacheManager
     * @param monthDayYear       SimpleDateFormat
     * @param dateFormatForUnStr SimpleDateFormat
     * @param dateFormatForDay   SimpleDateFormat
     * @param dateFormatForMonth SimpleDateFormat
     * @param consumerId         String
     * @param propertyDAO        PropertyInfoManager
     */
    public BrandSearchPresenter(View view, NetworkResponseListener networkListener,
                                BookingObject bookingObject, CacheManager cacheManager, SimpleDateFormat monthDayYear,
                                SimpleDateFormat dateFormatForUnStr, SimpleDateFormat dateFormatForDay,
                                SimpleDateFormat dateFormatForMonth, String consumerId, PropertyInfoManager propertyDAO,
                                String sessionId, String supportedRequestTags, String deviceId, TargetFeatureFlags mTargetFeatureFlags) {

        // Every dependency passes to the parent unchanged and in its parameter order; only the
        // source of brand names differs from the parent.
        super(view, networkListener, bookingObject, cacheManager, monthDayYear, dateFormatForUnStr, dateFormatForDay, dateFormatForMonth,
                consumerId, propertyDAO, sessionId, supportedRequestTags, deviceId, mTargetFeatureFlags);
    }


    /**
     * Brand names are read from the booking object for the current consumerId on each call and not
     * kept in this presenter, so changes to the booking object apply to the next search.
     */
    @Override
    protected List<String> getBrandFilters() {
        return bookingObject.getBrandsList(consumerId);
    }

    @Override
    public void resetBrandFilters() {
        // Nothing to release for brand search
    }

}
