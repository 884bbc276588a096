/*
 * Puts the adapter's injected Picasso and DecimalFormat fields in place as a Dagger members
 * injector. create and the constructor store two providers, and injectMembers passes to
 * injectFields, which calls get on each provider once per injection. The null checks on the
 * providers only run when Java assertions are enabled.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SearchResultsListAdapterFactory implements MembersInjector<SearchResultsListAdapter> {
  private final Provider<Picasso> picassoProvider;

  private final Provider<DecimalFormat> decimalFormatProvider;

  public SearchResultsListAdapterFactory(
            Provider<Picasso> picassoProvider, Provider<DecimalFormat> decimalFormatProvider) {
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert decimalFormatProvider != null;
    this.decimalFormatProvider = decimalFormatProvider;
  }

  @Override
  public void injectMembers(SearchResultsListAdapter instance) {
    injectFields(instance);
  }

  public static MembersInjector<SearchResultsListAdapter> create(
            Provider<Picasso> picassoProvider, Provider<DecimalFormat> decimalFormatProvider) {
    return new SearchResultsListAdapterFactory(picassoProvider, decimalFormatProvider);
  }

  public void injectFields(SearchResultsListAdapter instance) {
    // A null adapter fails here, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = picassoProvider.get();
    instance.mDecimalFormat = decimalFormatProvider.get();
  }
}
