/*
 * Fills the two injected fields of a HotelInfoFragment from the providers passed at construction,
 * calling each provider's get() once per injectMembers call.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.view;

import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.cache.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class HotelInfoFragmentMembersInjector implements MembersInjector<HotelInfoFragment> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<TaskExecutor> taskExecutorProvider;

  public HotelInfoFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider, Provider<TaskExecutor> taskExecutorProvider) {  
    // These null checks run only when JVM assertions are enabled; otherwise a null provider
    // surfaces as a NullPointerException at the first injectMembers call.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert taskExecutorProvider != null;
    this.taskExecutorProvider = taskExecutorProvider;
  }

  public static MembersInjector<HotelInfoFragment> create(Provider<CacheManager> cacheManagerProvider, Provider<TaskExecutor> taskExecutorProvider) {  
      return new HotelInfoFragmentMembersInjector(cacheManagerProvider, taskExecutorProvider);
  }

  @Override
  public void injectMembers(HotelInfoFragment instance) {  
    // A null fragment is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    
    // The fields are package-private, so this class must stay in the fragment's package to assign
    // them directly.
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mTaskExecutorImpl = taskExecutorProvider.get();
  }
}
