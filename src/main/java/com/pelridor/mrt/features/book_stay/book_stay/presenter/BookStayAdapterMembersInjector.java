package com.pelridor.mrt.features.book_stay.book_stay.presenter;

import com.c.a.v;

import javax.a.c_2;

/**
 * Fills mPicasso on a BookStayAdapter from the given provider.
 */
public final class BookStayAdapterMembersInjector implements a.a_2<BookStayAdapter> {

    private final c_2<v> picassoProvider;

    public BookStayAdapterMembersInjector(c_2<v> picassoProvider) {

        // This check runs only when assertions are enabled.
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
    }

    public static a.a_2<BookStayAdapter> create(c_2<v> picassoProvider) {

        return new BookStayAdapterMembersInjector(picassoProvider);
    }

    @Override
    public void injectMembers(BookStayAdapter instance) {

        injectPicasso(instance);
    }

    /**
     * A null instance throws before the provider is asked. Each call fetches a value from the
     * provider again.
     */
    public void injectPicasso(BookStayAdapter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.mPicasso = picassoProvider.get();
    }

}
