/*
 * Copies three dependencies from providers into the package-visible fields of
 * OrderServiceRequestQuantityFragment: two named date formatters and the cache manager. A
 * component gets an instance through create and calls injectMembers, which delegates to
 * injectFragment.
 */
package com.pelridor.mrt.features.in_stay.service_request.request_type.view;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.pelridor.mrt.core.network.cache.CacheManager;

public final class OrderServiceRequestQuantityFragmentMembersInjector implements MembersInjector<OrderServiceRequestQuantityFragment> {

    private final Provider<SimpleDateFormat> wakeUpTimeFormatterProvider;
    private final Provider<SimpleDateFormat> apiDateFormatterProvider;
    private final Provider<CacheManager> cacheManagerProvider;

    public OrderServiceRequestQuantityFragmentMembersInjector(
            Provider<SimpleDateFormat> wakeUpTimeFormatterProvider,
            Provider<SimpleDateFormat> apiDateFormatterProvider,
            Provider<CacheManager> cacheManagerProvider) {
        // These checks run only when the JVM has assertions enabled; otherwise a null provider is
        // stored and the null first surfaces as a NullPointerException at get.
        assert wakeUpTimeFormatterProvider != null;
        this.wakeUpTimeFormatterProvider = wakeUpTimeFormatterProvider;
        assert apiDateFormatterProvider != null;
        this.apiDateFormatterProvider = apiDateFormatterProvider;
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
    }

    public static MembersInjector<OrderServiceRequestQuantityFragment> create(
            Provider<SimpleDateFormat> wakeUpTimeFormatterProvider,
            Provider<SimpleDateFormat> apiDateFormatterProvider,
            Provider<CacheManager> cacheManagerProvider) {
        return new OrderServiceRequestQuantityFragmentMembersInjector(
                wakeUpTimeFormatterProvider,
                apiDateFormatterProvider,
                cacheManagerProvider);
    }

    @Override
    public void injectMembers(OrderServiceRequestQuantityFragment instance) {
        injectFragment(instance);
    }

    /**
     * A null fragment throws at once. Each field receives whatever its provider returns at this
     * call, which is a fresh or a shared object depending on how that provider is bound.
     */
    public void injectFragment(OrderServiceRequestQuantityFragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        fragment.mWakeUpTimeFormatter = wakeUpTimeFormatterProvider.get();
        fragment.mApiDateFormatter = apiDateFormatterProvider.get();
        fragment.mCacheManager = cacheManagerProvider.get();
    }
}
