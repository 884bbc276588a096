/*
 * Dagger members injector for SearchResultsMapAdapter. It keeps one Picasso provider and one
 * DecimalFormat provider and copies a value from each into the adapter's package-visible fields
 * whenever injectMembers runs. The adapter constructor triggers this through the main component's
 * inject call.
 */
package com.pelridor.mrt.features.book_stay.search_results.map.view.adapter;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SearchResultsMapAdapter_MembersInjector implements MembersInjector<SearchResultsMapAdapter> {
  private final Provider<Picasso> picassoProvider;

  private final Provider<DecimalFormat> decimalFormatProvider;

  public SearchResultsMapAdapter_MembersInjector(Provider<Picasso> picassoProvider, Provider<DecimalFormat> decimalFormatProvider) {  
    // These asserts only run when the JVM has assertions enabled.
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert decimalFormatProvider != null;
    this.decimalFormatProvider = decimalFormatProvider;
  }

  public static MembersInjector<SearchResultsMapAdapter> create(Provider<Picasso> picassoProvider, Provider<DecimalFormat> decimalFormatProvider) {  
      return new SearchResultsMapAdapter_MembersInjector(picassoProvider, decimalFormatProvider);
  }

  @Override
  public void injectMembers(SearchResultsMapAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This direct write works because the field is package-private and the injector shares the
    // adapter's package.
    instance.mPicasso = picassoProvider.get();
    instance.mDecimalFormat = decimalFormatProvider.get();
  }
}
