/*
 * A Dagger members injector that fills the injected fields of InStayServiceRequestFragment. create
 * wraps one Provider per field, and injectMembers takes a value from each provider and assigns it
 * straight to the matching field. Those fields are therefore package-visible rather than private.
 * The fragment's presenter is built from three of these fields, so they must be set before
 * onCreate constructs it.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class InStayServiceRequestFragmentMembersInjector implements MembersInjector<InStayServiceRequestFragment> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<SimpleDateFormat> dateFormatterProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ChatServiceManager> chatServiceManagerProvider;

  private final Provider<PushNotificationProvider> pushNotificationManagerProvider;

  private final Provider<ChatStore> dbManagerProvider;

  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;

  public InStayServiceRequestFragmentMembersInjector(
      Provider<CacheManager> cacheManagerProvider,
      Provider<SimpleDateFormat> dateFormatterProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ChatServiceManager> chatServiceManagerProvider,
      Provider<PushNotificationProvider> pushNotificationManagerProvider,
      Provider<ChatStore> dbManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider) {  
    // These assertions reject a null provider only when the runtime has assertions enabled;
    // otherwise a null provider fails later, when injectMembers calls get on it.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert dateFormatterProvider != null;
    this.dateFormatterProvider = dateFormatterProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert chatServiceManagerProvider != null;
    this.chatServiceManagerProvider = chatServiceManagerProvider;
    assert pushNotificationManagerProvider != null;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
    assert dbManagerProvider != null;
    this.dbManagerProvider = dbManagerProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
  }

  /**
   * Static factory with the same argument order as the constructor; the seven providers must
   * follow the order of the fields.
   */
  public static MembersInjector<InStayServiceRequestFragment> create(
      Provider<CacheManager> cacheManagerProvider,
      Provider<SimpleDateFormat> dateFormatterProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ChatServiceManager> chatServiceManagerProvider,
      Provider<PushNotificationProvider> pushNotificationManagerProvider,
      Provider<ChatStore> dbManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider) {  
      return new InStayServiceRequestFragmentMembersInjector(
          cacheManagerProvider,
          dateFormatterProvider,
          sharedPreferencesProvider,
          chatServiceManagerProvider,
          pushNotificationManagerProvider,
          dbManagerProvider,
          propertyInfoManagerProvider);
  }

  @Override
  public void injectMembers(InStayServiceRequestFragment instance) {  
    // A null instance fails at once with a clear message instead of on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get call follows the provider's own scope, returning a new or shared instance, and
    // nothing here caches the values.
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mApiDateFormatter = dateFormatterProvider.get();
    instance.mSharedPreferences = sharedPreferencesProvider.get();
    instance.mChatServiceManager = chatServiceManagerProvider.get();
    instance.mPushNotificationManager = pushNotificationManagerProvider.get();
    instance.mDBManager = dbManagerProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
  }
}
