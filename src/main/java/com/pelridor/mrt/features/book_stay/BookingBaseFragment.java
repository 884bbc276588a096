package com.pelridor.mrt.features.book_stay;

import com.pelridor.mrt.features.book_stay.home.BookStayHomeContract;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;

/**
 * Base for booking screens that share one BookingObject held by their parent fragment.
 */
public abstract class BookingBaseFragment extends MarriottBaseFragment {

    /**
     * Reads from a HomeParentView parent or a SearchResultsParentFragment. Returns null for
     * any other parent or when there is no parent.
     */
    public BookingObject getBookingObjectFromParent() {
        if (getParentFragment() instanceof BookStayHomeContract.HomeParentView) {
            return ((BookStayHomeContract.HomeParentView) getParentFragment()).getBookingObjectFromParent();
        } else if (getParentFragment() instanceof SearchResultsParentFragment) {
            return ((SearchResultsParentFragment) getParentFragment()).getBookingObjectFromParent();
        }
        return null;
    }

    /**
     * Only a HomeParentView parent receives the write. Under any other parent, including
     * SearchResultsParentFragment, the call is silently dropped.
     */
    public void setBookingObjectOfParent(BookingObject bookingObject) {
        if (getParentFragment() instanceof BookStayHomeContract.HomeParentView) {
            ((BookStayHomeContract.HomeParentView) getParentFragment()).setBookingObjectOfParent(bookingObject);
        }
    }

    /**
     * False whenever the parent is not a HomeParentView.
     */
    public boolean isBookingObjectDataAvailableFromParent() {
        if (getParentFragment() instanceof BookStayHomeContract.HomeParentView) {
            return ((BookStayHomeContract.HomeParentView) getParentFragment()).isBookingObjectDataAvailableFromParent();
        }
        return false;
    }

    public void setIsBookingObjectDataAvailableOfParent(boolean isBookingObjectDataAvailable) {
        if (getParentFragment() instanceof BookStayHomeContract.HomeParentView) {
            ((BookStayHomeContract.HomeParentView) getParentFragment()).setIsBookingObjectDataAvailableOfParent(isBookingObjectDataAvailable);
        }
    }
}
