/*
 * Fills the five injectable fields of a PropertyDetailsAdapter from Dagger providers. The
 * providers are fixed when the injector is built, either directly or through the static create
 * factory. Each injectMembers call then asks every provider for a value and assigns it straight to
 * the adapter's fields, so those fields must be reachable from this package. The adapter must
 * already exist; nothing here constructs it.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class PropertyDetailsAdapter_MembersInjector implements MembersInjector<PropertyDetailsAdapter> {
  private final Provider<DecimalFormat> decimalFormatProvider;

  private final Provider<SimpleDateFormat> simpleDateFormatProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;

  private final Provider<Picasso> picassoProvider;

  public PropertyDetailsAdapter_MembersInjector(Provider<DecimalFormat> decimalFormatProvider, Provider<SimpleDateFormat> simpleDateFormatProvider, Provider<ConfigManager> configManagerProvider, Provider<PropertyInfoManager> propertyInfoManagerProvider, Provider<Picasso> picassoProvider) {  
    // These asserts only run when Java assertions are enabled, as with -ea. Otherwise a null
    // provider is stored silently and fails later, at get() inside injectMembers.
    assert decimalFormatProvider != null;
    this.decimalFormatProvider = decimalFormatProvider;
    assert simpleDateFormatProvider != null;
    this.simpleDateFormatProvider = simpleDateFormatProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  /**
   * Passes its arguments straight to the constructor and caches nothing, so each call returns a
   * new injector holding the same providers.
   */
  public static MembersInjector<PropertyDetailsAdapter> create(Provider<DecimalFormat> decimalFormatProvider, Provider<SimpleDateFormat> simpleDateFormatProvider, Provider<ConfigManager> configManagerProvider, Provider<PropertyInfoManager> propertyInfoManagerProvider, Provider<Picasso> picassoProvider) {  
      return new PropertyDetailsAdapter_MembersInjector(decimalFormatProvider, simpleDateFormatProvider, configManagerProvider, propertyInfoManagerProvider, picassoProvider);
  }

  @Override
  public void injectMembers(PropertyDetailsAdapter instance) {
    // Rejects a null adapter up front with an explicit message, rather than failing on the first
    // field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once for every injectMembers call. Whether two adapters receive the
    // same instance depends on how that provider is bound, not on this code.
    instance.mDecimalFormat = decimalFormatProvider.get();
    instance.mSimpleDateFormat = simpleDateFormatProvider.get();
    instance.mConfigManager = configManagerProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
    instance.mPicasso = picassoProvider.get();
  }
}
