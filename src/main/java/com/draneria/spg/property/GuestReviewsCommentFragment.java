/*
 * Lists the comments that belong to a single review, which is passed in as a Parcelable through
 * newInstance. onCreate reads the review from the arguments, onCreateView inflates the list and
 * hides the loading spinner, and onViewCreated attaches a CommentAdapter over the review's comment
 * list. The adapter builds read-only rows and caches each row's text views in a Holder stored in
 * the view's tag.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draneria.shared.model.SPGBazaarComment;
import com.draneria.spg.model.BazaarReview;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GuestReviewsCommentFragment extends BaseFragment {

    private static final String ARG_REVIEW = "reviewArg";

    /**
     * Use this instead of the constructor, because onCreate reads the review from the arguments
     * under ARG_REVIEW.
     */
    public static Fragment newInstance(BazaarReview item) {
        GuestReviewsCommentFragment f = new GuestReviewsCommentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_REVIEW, item);
        f.setArguments(args);
        return f;
    }

    private BazaarReview mReview;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here so that it is available when onViewCreated builds the adapter.
        mReview = getArguments().getParcelable(ARG_REVIEW);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guest_reviews_comments, null);

        mListView = (ListView)v.findViewById(R.id.list_comments);
        // The comments come with the review, so nothing loads: the layout's spinner, shown by
        // default for the older comments screen, is hidden here.
        v.findViewById(R.id.loading).setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null comment list gives an empty list, because the adapter reports a count of 0.
        mListView.setAdapter(new CommentAdapter(mReview.getCommentList()));
    }

    private class CommentAdapter extends BaseAdapter {

        /**
         * Medium date style in the default locale, for example an abbreviated month with the day
         * and year.
         */
        private final DateTimeFormatter df = DateTimeFormat.mediumDate();

        private ArrayList<SPGBazaarComment> mComments;

        public CommentAdapter(ArrayList<SPGBazaarComment> comments) {
            mComments = comments;
        }

        /**
         * Rows are display-only, so they cannot be clicked or selected.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            // With a null list the count is 0, so the list never asks getItem or getItemId for a
            // position.
            return mComments == null ? 0 : mComments.size();
        }

        @Override
        public Object getItem(int position) {
            return mComments == null ? null : mComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mComments == null ? 0 : mComments.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // A recycled row already carries its Holder in its tag, so inflation and view lookup
            // happen only for new rows. Passing the parent with false takes its layout params
            // without attaching the row.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_review_comment, parent, false);
                holder = new Holder();
                holder.getViews((ViewGroup)convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder)convertView.getTag();
            }

            SPGBazaarComment comment = (SPGBazaarComment)getItem(position);

            if (comment != null) {
                // A title that is the literal text "null", in any case, is blanked instead of
                // shown.
                if (comment.getTitle() != null && "null".equalsIgnoreCase(comment.getTitle())) {
                    holder.mTitle.setText("");
                } else {
                    holder.mTitle.setText(comment.getTitle());
                }
                holder.mAuthor.setText(comment.getAuthor());
                holder.mDate.setText(comment.getSubmissionTime().toString(df));

                // The location is shown only when it is non-empty and not the text "null".
                // Visibility is set in both branches because recycled rows keep their previous
                // state.
                if (!TextUtils.isEmpty(comment.getLocation()) && !"null".equalsIgnoreCase(comment.getLocation())) {
                    holder.mLocation.setText(comment.getLocation());
                    holder.mLocation.setVisibility(View.VISIBLE);
                } else {
                    holder.mLocation.setVisibility(View.GONE);
                }

                holder.mComment.setText(comment.getCommentText());
            }

            return convertView;
        }

        private class Holder {

            public TextView mTitle, mAuthor, mDate, mLocation, mComment;

            public void getViews(ViewGroup v) {
                mTitle = (TextView) v.findViewById(R.id.txt_title);
                mAuthor = (TextView) v.findViewById(R.id.txt_author);
                mDate = (TextView) v.findViewById(R.id.txt_date);
                mLocation = (TextView) v.findViewById(R.id.txt_location);
                mComment = (TextView) v.findViewById(R.id.txt_comment);
            }

        }

    }

}
