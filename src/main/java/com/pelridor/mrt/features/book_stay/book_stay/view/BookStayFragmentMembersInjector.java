/*
 * Dagger members injector that fills four fields of a BookStayFragment from the providers it was
 * built with. The static create factory and the constructor both just store the providers.
 * injectMembers hands off to injectFragment, which rejects a null fragment and then asks each
 * provider for one value, in a fixed order, and writes it straight into the fragment's field.
 */
package com.pelridor.mrt.features.book_stay.book_stay.view;

import dagger.MembersInjector;
import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Provider;

public final class BookStayFragmentMembersInjector implements MembersInjector<BookStayFragment> {
  /**
   * Each provider is asked once per injection. Whether two fragments share an instance depends on
   * how the provider was bound, not on this class.
   */
  private final Provider<AuthTokenStore> mAuthManagerProvider;
  private final Provider<CacheManager> mCacheManagerProvider;
  private final Provider<Picasso> mPicassoProvider;
  private final Provider<DeepLinksManager> mDeepLinksManagerProvider;

  public BookStayFragmentMembersInjector(
          Provider<AuthTokenStore> mAuthManagerProvider,
          Provider<CacheManager> mCacheManagerProvider,
          Provider<Picasso> mPicassoProvider,
          Provider<DeepLinksManager> mDeepLinksManagerProvider) {
      // These asserts are checked only when assertions are enabled in the runtime. Otherwise a
      // null provider is stored, and the NullPointerException comes later, at injection time.
      assert mAuthManagerProvider != null;
      this.mAuthManagerProvider = mAuthManagerProvider;
      assert mCacheManagerProvider != null;
      this.mCacheManagerProvider = mCacheManagerProvider;
      assert mPicassoProvider != null;
      this.mPicassoProvider = mPicassoProvider;
      assert mDeepLinksManagerProvider != null;
      this.mDeepLinksManagerProvider = mDeepLinksManagerProvider;
  }

  /**
   * Same as calling the constructor, but typed as the MembersInjector interface so callers don't
   * depend on this class.
   */
  public static MembersInjector<BookStayFragment> create(
          Provider<AuthTokenStore> mAuthManagerProvider,
          Provider<CacheManager> mCacheManagerProvider,
          Provider<Picasso> mPicassoProvider,
          Provider<DeepLinksManager> mDeepLinksManagerProvider) {
      return new BookStayFragmentMembersInjector(
	      mAuthManagerProvider,
          mCacheManagerProvider,
          mPicassoProvider,
          mDeepLinksManagerProvider);
  }

  @Override
  public void injectMembers(BookStayFragment instance) {
      // The interface method and injectFragment do the same work, so either entry point gives the
      // same result.
      injectFragment(instance);
  }

  public void injectFragment(BookStayFragment instance) {
      // Checked before any provider is touched, so a null fragment makes no provider do any work.
      if (instance == null) {
          throw new NullPointerException("Cannot inject members into a null reference");
      }
      // The fields are assigned directly, so they must be visible to this package. They are filled
      // in order: auth store, cache manager, Picasso, deep links manager.
      instance.mAuthManager = mAuthManagerProvider.get();
      instance.mCacheManager = mCacheManagerProvider.get();
      instance.mPicasso = mPicassoProvider.get();
      instance.mDeepLinksManager = mDeepLinksManagerProvider.get();
  }
}
