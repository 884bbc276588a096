/*
 * Feeds a RecyclerView with full-screen booking ad entries: each row inflates the
 * booking_screen_ad layout into a BookStayViewHolder, and onBind hands the holder the entry, its
 * position, the click listener, the injected Picasso and the activity so it can render itself. The
 * whole list is swapped through setResponses, and clicks reach the owner through
 * OnBookStayItemClickListener.
 */
package com.pelridor.mrt.features.book_stay.book_stay.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.features.book_stay.book_stay.view.BookStayViewHolder;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class BookStayAdapter extends RecyclerView.Adapter<BookStayViewHolder> {

    /**
     * Filled by the application component's inject call in the constructor, so it stays null until
     * construction finishes; the same instance is then passed to every bound holder.
     */
    @javax.inject.Inject
    Picasso mPicasso;

    private Activity mActivity;
    private OnBookStayItemClickListener mOnBookStayItemClickListener;

    /**
     * Starts empty so getItemCount is 0 before any data arrives; setResponses stores the caller's
     * list itself, and a null passed there also counts as 0 items.
     */
    private List<AdobeForWEMObjectResponse> mAdobeForWEMObjectResponses = new ArrayList<>();

    public interface OnBookStayItemClickListener {

        void onOfferButtonClickListener(AdobeForWEMObjectResponse response, int index);
    }

    public BookStayAdapter(Activity activity, OnBookStayItemClickListener onBookStayItemClickListener) {

        ((MainApplication) activity.getApplication()).getMainComponent().inject(this);
        mActivity = activity;
        mOnBookStayItemClickListener = onBookStayItemClickListener;
    }

    @Override
    public BookStayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_screen_ad, parent, false);

        return new BookStayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookStayViewHolder holder, int position) {

        AdobeForWEMObjectResponse adobeForWEMObjectResponse = mAdobeForWEMObjectResponses.get(position);

        // Null entries are left unbound.
        if (adobeForWEMObjectResponse != null) {

            holder.onBind(adobeForWEMObjectResponse, position, mOnBookStayItemClickListener, mPicasso, mActivity);
        }
    }

    @Override
    public int getItemCount() {

        return mAdobeForWEMObjectResponses == null ? 0 : mAdobeForWEMObjectResponses.size();
    }

    public void setResponses(final List<AdobeForWEMObjectResponse> adobeForWEMObjectResponses, int index) {

        mAdobeForWEMObjectResponses = adobeForWEMObjectResponses;

        // Only the row at index is redrawn here; other rows pick up the new list only when
        // RecyclerView rebinds them.
        notifyItemChanged(index);
    }
}
