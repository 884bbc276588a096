/*
 * Hosts the book-stay flow as a navigation item. Static factories pack a screen id into an
 * argument bundle, and most of them also add a booking object and flags; getInitialFragment reads
 * that id back to choose the child screen that opens first. onCreate builds the presenter from the
 * same arguments, so child screens can read and replace the shared booking object through the
 * HomeParentView methods. The booking-object key is written as the same string literal in every
 * factory and every reader, so renaming it means changing each occurrence.
 */
package com.pelridor.mrt.features.book_stay.home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment;
import com.pelridor.mrt.features.book_stay.home.BookStayHomeContract;
import com.pelridor.mrt.features.book_stay.home.presenter.BookStayHomePresenterImpl;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarMode;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment;
import com.pelridor.mrt.features.book_stay.property_details.view.PropertyDetailsFragment;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment;
import com.pelridor.mrt.features.book_stay.search_options.view.SearchOptionsFragment;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.ui.common.MarriottBaseHomeFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;

public class BookStayHomeFragment extends MarriottBaseHomeFragment implements BookStayHomeContract.HomeParentView {

    /**
     * Written only by the select-payment and add-card factories and read back only in those two
     * branches of getInitialFragment.
     */
    private static final String EXTRA_IS_CREDIT_CARD_AUTHORIZATION_ENABLED = "extra_is_credit_card_authorization_enabled";

    /**
     * Created in onCreate. The setters and isBookingObjectDataAvailableFromParent use it without a
     * null check, so they must not run before onCreate.
     */
    private BookStayHomeContract.BookStayHomePresenter mPresenter;
    /**
     * Screen ids are stored under EXTRA_NAVIGATION_ITEM and matched in getInitialFragment. An
     * unknown id falls through to the default branch and opens the book-stay screen, just as 0
     * does.
     */
    private static final int NAVIGATION_ITEM_BOOK_STAY = 0;
    private static final int NAVIGATION_ITEM_CALENDAR = 1;
    private static final int NAVIGATION_ITEM_LOCATION = 2;
    private static final int NAVIGATION_ITEM_PROPERTYDETAILS = 3;
    private static final int NAVIGATION_ITEM_SEARCH = 4;
    private static final int NAVIGATION_ITEM_RESERVATION_CONFIRMATION = 5;
    private static final int NAVIGATION_ITEM_SELECT_PAYMENT_FRAGMENT = 6;
    private static final int NAVIGATION_ITEM_ADD_CARD_FRAGMENT = 7;
    private static final int NAVIGATION_ITEM_SEARCH_OPTIONS = 8;

    private static final String TAG = BookStayHomeFragment.class.getSimpleName();

    /**
     * This factory and getNavigationItemSearchOptions are the only ones that store no booking
     * object. The opened screen therefore gets a fresh one from getBookingObjectFromArguments, yet
     * onCreate still sets the availability flag to true because arguments exist.
     */
    public static MarriottNavigationItem getNavigationItemBookStay(String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_BOOK_STAY);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemSearchOptions(String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_SEARCH_OPTIONS);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemCalendar(String title, BookingObject bookingObject) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_CALENDAR);
        bundle.putParcelable("extra_booking_object", bookingObject);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    /**
     * getInitialFragment hands the whole arguments bundle, including this nested input bundle, to
     * SearchResultsParentFragment instead of unpacking it; the reservation-confirmation item is
     * passed on the same way.
     */
    public static MarriottNavigationItem getNavigationItemSearchResult(String title, BookingObject bookingObject, Bundle searchResultInputBundle) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_SEARCH);
        bundle.putParcelable("extra_booking_object", bookingObject);
        bundle.putBundle("extra_search_result_input_bundle", searchResultInputBundle);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemLocation(String title, BookingObject bookingObject) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_LOCATION);
        bundle.putParcelable("extra_booking_object", bookingObject);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemPropertyDetails(String title, BookingObject bookingObject) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_PROPERTYDETAILS);
        bundle.putParcelable("extra_booking_object", bookingObject);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemReservationConfirmation(String title, BookingObject bookingObject) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_RESERVATION_CONFIRMATION);
        bundle.putParcelable("extra_booking_object", bookingObject);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemSelectPayment(String title, BookingObject bookingObject, boolean isCreditCardAuthorizationEnabled) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_SELECT_PAYMENT_FRAGMENT);
        bundle.putParcelable("extra_booking_object", bookingObject);
        bundle.putBoolean(EXTRA_IS_CREDIT_CARD_AUTHORIZATION_ENABLED, isCreditCardAuthorizationEnabled);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemAddCard(String title, BookingObject bookingObject, boolean isCreditCardAuthorizationEnabled) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_ADD_CARD_FRAGMENT);
        bundle.putParcelable("extra_booking_object", bookingObject);
        bundle.putBoolean(EXTRA_IS_CREDIT_CARD_AUTHORIZATION_ENABLED, isCreditCardAuthorizationEnabled);
        return new MarriottNavigationItem(title, null, null, BookStayHomeFragment.class.getName(), bundle);
    }

    /**
     * The flag follows the presence of arguments, not of a booking object. For example, the
     * book-stay item carries only its id, so the presenter gets a new object with the flag set to
     * true. With no arguments the flag stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookingObject bookingObject = null;
        boolean isBookingObjectDataAvailable = false;
        if (getArguments() != null) {
            bookingObject = getArguments().getParcelable("extra_booking_object");
            isBookingObjectDataAvailable = true;
        }
        if (bookingObject == null) {
            // The fallback is built from the application context, while
            // getBookingObjectFromArguments uses the fragment's own context.
            bookingObject = new BookingObject(getContext().getApplicationContext());
        }
        mPresenter = new BookStayHomePresenterImpl(bookingObject, isBookingObjectDataAvailable);
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return 1010;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    /**
     * With no arguments, it opens the book-stay screen on a new booking object. Otherwise the
     * stored screen id chooses the child screen, and each child gets its own booking object
     * unpacked from the arguments, which is a separate instance from the presenter's.
     */
    @Override
    protected Fragment getInitialFragment() {
        BookStayFragment bookStayFragment = null;

        if (getArguments() == null) {

            // This is a new instance, distinct from the object the presenter received in onCreate,
            // so edits to one are not seen through the other.
            bookStayFragment = BookStayFragment.newInstance(new BookingObject(getContext()));
        } else {
            // A bundle without an id is read as 0, which selects the book-stay screen.
            int navigationItemId = getArguments().getInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_BOOK_STAY);

            switch (navigationItemId) {
                case NAVIGATION_ITEM_CALENDAR:
                    return LocationCalendarParentFragment.newInstance(LocationCalendarMode.CALENDAR, getBookingObjectFromArguments());
                case NAVIGATION_ITEM_LOCATION:
                    return LocationCalendarParentFragment.newInstance(LocationCalendarMode.LOCATION, getBookingObjectFromArguments());
                case NAVIGATION_ITEM_PROPERTYDETAILS:
                    return PropertyDetailsFragment.newInstance(getBookingObjectFromArguments());
                case NAVIGATION_ITEM_SEARCH:
                    return SearchResultsParentFragment.newInstance(getArguments());
                case NAVIGATION_ITEM_RESERVATION_CONFIRMATION:
                    return ReservationConfirmationFragment.newInstance(getArguments());
                case NAVIGATION_ITEM_SELECT_PAYMENT_FRAGMENT:
                    // Unlike the other cases, this one reads the booking object directly, so a
                    // missing object reaches SelectPaymentFragment as null instead of being
                    // replaced with a fresh one.
                    BookingObject bookingObject = getArguments().getParcelable("extra_booking_object");
                    boolean isCreditCardAuthorizationEnabled = getArguments().getBoolean(EXTRA_IS_CREDIT_CARD_AUTHORIZATION_ENABLED);
                    return SelectPaymentFragment.newInstance(bookingObject, isCreditCardAuthorizationEnabled);
                case NAVIGATION_ITEM_ADD_CARD_FRAGMENT:
                    // This reuses the variables declared in the previous case, since all switch
                    // cases share one scope. It has the same direct read, with no fallback when
                    // the object is missing.
                    bookingObject = getArguments().getParcelable("extra_booking_object");
                    isCreditCardAuthorizationEnabled = getArguments().getBoolean(EXTRA_IS_CREDIT_CARD_AUTHORIZATION_ENABLED);
                    return AddCardFragment.newInstance(bookingObject, isCreditCardAuthorizationEnabled);
                case NAVIGATION_ITEM_SEARCH_OPTIONS:
                    return SearchOptionsFragment.newInstance(getBookingObjectFromArguments());
                case NAVIGATION_ITEM_BOOK_STAY:
                default:
                    return BookStayFragment.newInstance(getBookingObjectFromArguments());
            }
        }

        // Reached only when there are no arguments, because every case in the switch returns.
        return bookStayFragment;

    }

    /**
     * Returns null before onCreate has run; the other parent-view methods have no such guard.
     */
    @Override
    public BookingObject getBookingObjectFromParent() {
        if (mPresenter != null) {
            return mPresenter.getBookingObject();
        }
        return null;
    }

    @Override
    public void setBookingObjectOfParent(BookingObject bookingObject) {
        mPresenter.setBookingObject(bookingObject);
    }

    @Override
    public boolean isBookingObjectDataAvailableFromParent() {
        return mPresenter.isBookingObjectDataAvailable();
    }

    @Override
    public void setIsBookingObjectDataAvailableOfParent(boolean isBookingObjectDataAvailable) {
        mPresenter.setIsBookingObjectDataAvailable(isBookingObjectDataAvailable);
    }

    /**
     * Delegates to the base class's check for whether this item is the first one visible.
     */
    @Override
    public boolean isDefaultVisibleNavigationItem() {
        return isFirstVisibleNavigationItem();
    }


    /**
     * Falls back to a new BookingObject when arguments are absent or lack the key, so callers
     * never receive null.
     */
    private BookingObject getBookingObjectFromArguments() {
        BookingObject bookingObject = null;
        if (getArguments() != null) {
            bookingObject = getArguments().getParcelable("extra_booking_object");
        }
        if (null == bookingObject) {
            bookingObject = new BookingObject(getContext());
        }
        return bookingObject;
    }
}
