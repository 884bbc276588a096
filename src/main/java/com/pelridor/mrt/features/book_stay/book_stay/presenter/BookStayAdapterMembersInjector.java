/*
 * Sets BookStayAdapter's Picasso field from a Provider, calling get() again on every injection;
 * injectMembers simply delegates to injectPicasso.
 */
package com.pelridor.mrt.features.book_stay.book_stay.presenter;

import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class BookStayAdapterMembersInjector implements MembersInjector<BookStayAdapter> {

    private final Provider<Picasso> picassoProvider;

    public BookStayAdapterMembersInjector(Provider<Picasso> picassoProvider) {

        // Checked only when the JVM runs with assertions enabled.
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
    }

    public static MembersInjector<BookStayAdapter> create(Provider<Picasso> picassoProvider) {

        return new BookStayAdapterMembersInjector(picassoProvider);
    }

    @Override
    public void injectMembers(BookStayAdapter instance) {

        injectPicasso(instance);
    }

    public void injectPicasso(BookStayAdapter instance) {
        // A null adapter is rejected with an explicit NullPointerException before the provider is
        // touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.mPicasso = picassoProvider.get();
    }

}
