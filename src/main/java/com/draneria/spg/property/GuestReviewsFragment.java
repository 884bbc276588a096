/*
 * Shows a hotel's guest reviews in a list, in one of two modes chosen by the top-five argument. In
 * the preview mode it shows five reviews sorted with comparator mode 3, plus a footer button that
 * opens the full review activity. In the full mode it shows every review under a count header, and
 * it can filter and re-sort them through a separate filter activity. Reviews come from the
 * arguments or the saved state, or else from a network agent, and onBazaarResponse then builds the
 * adapter. A filter result replaces mFilters and mSort, filterReviews rebuilds mFilteredReviews,
 * and a new adapter over that list is installed. The adapter keeps one collapsed flag per row, and
 * these flags are saved and restored with the instance state.
 */
package com.draneria.spg.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.BazaarAgent;
import com.draneria.shared.agents.BazaarResponse;
import com.draneria.spg.model.BazaarReview;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.view.StarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuestReviewsFragment extends BaseFragment {
    public final static Logger log = LoggerFactory.getLogger(GuestReviewsFragment.class);

    /**
     * These keys are used both as argument keys and as saved-state keys, because
     * onSaveInstanceState copies the arguments into the saved bundle before adding the current
     * values.
     */
    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_FILTERED_REVIEWS = "filtered_reviews";
    public static final String ARG_FILTERS = "filters";
    public static final String ARG_HOTEL = "hotel";
    public static final String ARG_REVIEWS = "reviews";
    public static final String ARG_TOP_FIVE = "top_five";
    public static final String ARG_SORT = "sort";
    /**
     * Holds the adapter's collapsed flags, where true means the row is collapsed, despite the
     * key's name.
     */
    private static final String ARG_EXPANDED = "expanded";

    /**
     * Request code that onActivityResult checks to recognise a result from the filter activity.
     */
    private static final int ACTREQUEST_FILTER = 1;

    private ListView mList;
    private Button mViewAllButton;
    private String mHotelName;

    private ReviewAdapter mAdapter;
    private int mSort;
    /**
     * Stays null until a filter result arrives or a filtered list is restored from saved state.
     */
    private ArrayList<BazaarReview> mFilteredReviews;
    private RelativeLayout mReviewCriteriaLayout;
    private TextView mReviewCriteriaText;
    private boolean mTopFiveOnly;
    private ProgressBar mProgressBar;
    private ArrayList<BazaarReview> mReviews;
    /**
     * Maps an integer filter type to its accepted values. filterReviews treats the values under
     * one key as alternatives, and requires a review to satisfy every key that has values.
     */
    private HashMap<Integer,ArrayList<String>> mFilters;
    /**
     * Applied to an adapter only when its length equals that adapter's review count, otherwise it
     * is ignored.
     */
    private boolean[] mCollapsedFromArgs;
    /**
     * Pixel width used by getView to decide how much text the collapsed summary may hold.
     */
    private int mViewWidth;

    /**
     * The hotel must not be null, because onCreateView reads its name straight away. The reviews
     * list may be null, and in that case onActivityCreated loads the reviews from the network.
     */
    public static GuestReviewsFragment newInstance(String hotelCode
            , boolean topFive
            , ArrayList<BazaarReview> reviews
            , SPGProperty hotel) {
        GuestReviewsFragment result = new GuestReviewsFragment();

        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelCode);
        args.putBoolean(ARG_TOP_FIVE, topFive);
        args.putParcelable(ARG_HOTEL, hotel);
        args.putParcelableArrayList(ARG_REVIEWS, reviews);
        result.setArguments(args);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_guest_reviews_list, null);

        mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
        mReviewCriteriaLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_reviews_header);
        mReviewCriteriaText = (TextView) fragmentView.findViewById(R.id.txt_reviews_criteria);
        mList = (ListView) fragmentView.findViewById(R.id.list_reviews);
        // Needs the hotel argument; a missing hotel throws here.
        mHotelName = ((SPGProperty) getArguments().getParcelable(ARG_HOTEL)).getName();

        mTopFiveOnly = getArguments().getBoolean(ARG_TOP_FIVE);
        // In preview mode the header is added as not selectable and the footer holds the view-all
        // button. mViewAllButton is set only on this path, so other code reads it only when
        // mTopFiveOnly is true.
        if(mTopFiveOnly) {
            ListView list = mList;
            View v = inflater.inflate(R.layout.include_top_five, null);
            list.addHeaderView(v, null, false);

            v = inflater.inflate(R.layout.include_reviews_show_all, null);
            list.addFooterView(v);
            mViewAllButton = (Button)v.findViewById(R.id.btn_view_all);
            mViewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchReviewsActivity();
                }
            });
        } else {
            // we need to add some margin so there's space above the list, but only when we're showing all.
            View v = inflater.inflate(R.layout.include_top_margin, null);
            mList.addHeaderView(v);
        }

        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // remember our args (and then override with current values)
        outState.putAll(getArguments());

        // save some instance state
        outState.putParcelableArrayList(ARG_FILTERED_REVIEWS, mFilteredReviews);
        outState.putParcelableArrayList(ARG_REVIEWS, mReviews);
        outState.putSerializable(ARG_FILTERS, mFilters);
        outState.putInt(ARG_SORT, mSort);

        // save which reviews are currently collapsed
        if (mAdapter != null) {
            // These flags are restored only if the restored adapter has the same number of rows.
            outState.putBooleanArray(ARG_EXPANDED, mAdapter.getCollapsed());
        }
    }

    /**
     * The host activity must be a ThemeableActivity, or the cast throws. The hotel id goes under
     * the extra key "hotelId".
     */
    protected void launchReviewsActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(),GuestReviewsActivity.class);
            intent.putExtra("hotelId", getArguments().getString(ARG_HOTEL_ID));
            intent.putExtra(ARG_HOTEL, (Parcelable) getArguments().getParcelable(ARG_HOTEL));
            intent.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
            getActivity().startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getViewWidth needs the host activity's window manager, so it runs here and not in
        // onCreateView.
        mViewWidth = getViewWidth();

        String hotelId = getArguments().getString(ARG_HOTEL_ID);

        // When present, the saved bundle holds a copy of the arguments plus the current state, so
        // every value can be read from one bundle.
        Bundle args = (savedInstanceState != null) ? savedInstanceState : getArguments();
        mCollapsedFromArgs = args.getBooleanArray(ARG_EXPANDED);
        mReviews = args.getParcelableArrayList(ARG_REVIEWS);
        mFilteredReviews = args.getParcelableArrayList(ARG_FILTERED_REVIEWS);
        mFilters = (HashMap<Integer, ArrayList<String>>) args.getSerializable(ARG_FILTERS);
        mSort = args.getInt(ARG_SORT);

        // onBazaarResponse first builds the default adapter over the full list. If a filtered list
        // was saved, a second adapter then replaces it.
        if (mReviews != null) {
            // we were passed a full set of reviews. set them up.
            onBazaarResponse(mReviews);

            // also set up any saved data
            if(mFilteredReviews != null) {
                // Sorts the restored list in place using the saved sort mode before it is shown.
                Collections.sort(mFilteredReviews, new BazaarReview.ReviewComparator(mSort));
                mAdapter = new ReviewAdapter(mFilteredReviews);
                mAdapter.setCollapsed(mCollapsedFromArgs);

                mList.setAdapter(mAdapter);

                // also update the headerText
                if (mFilteredReviews.size() != mReviews.size()) {
                    mReviewCriteriaText.setText(getString(R.string.reviews_header_filtered, mFilteredReviews.size(), mHotelName, mReviews.size()));
                } else {
                    mReviewCriteriaText.setText(getString(R.string.reviews_header, mReviews.size(), mHotelName));
                }
            }
        } else {
            // no reviews were passed in, so get them from bazaar.
            loadBazaarReviews(hotelId);
        }
    }

    private void loadBazaarReviews(String hotelId) {
        // get the list of reviews from bazaar
        GroundControl.uiAgent(this, new BazaarAgent(getActivity().getBaseContext(), BazaarAgent.RequestType.REVIEWS, hotelId))
                .uiCallback(new SimpleNetworkAgentListener<BazaarResponse, Void>(getActivity()) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCompletion(String agentIdentifier, BazaarResponse result) {
                        super.onCompletion(agentIdentifier, result);
                        if (result != null) {
                            onBazaarResponse((ArrayList<BazaarReview>) result.getReviews());
                        }
                    }
                }).execute();
    }

    /**
     * A response that arrives after the view is gone, or a null list, is dropped before any view
     * is touched.
     */
    protected void onBazaarResponse(ArrayList<BazaarReview> reviews) {
        if (getView() == null || reviews == null) {
            return;
        }
        // Keeps the full list so that filterReviews can later work from it.
        mReviews = reviews;

        mProgressBar.setVisibility(View.GONE);

        // Sorting and trimming a copy leaves the order of mReviews unchanged.
        ArrayList<BazaarReview> topFiveReviews = new ArrayList<>(reviews);
        if(mTopFiveOnly) {
            // The button label counts all the reviews, not just the five shown.
            mViewAllButton.setText(getResources().getQuantityString(R.plurals.reviews_view_all, reviews.size(), reviews.size()));

            // let's snag the top five reviews
            BazaarReview.ReviewComparator compare = new BazaarReview.ReviewComparator(3);
            Collections.sort(topFiveReviews, compare);
            // Removing index 5 repeatedly trims the list to five. For example, 8 reviews means
            // three removals, leaving indexes 0 to 4; a list of 3 is left as it is.
            while(topFiveReviews.size() > 5) {
                topFiveReviews.remove(5);
            }
        } else {
            mReviewCriteriaText.setText(getString(R.string.reviews_header, reviews.size(), mHotelName));
            mReviewCriteriaLayout.setVisibility(View.VISIBLE);
        }

        // The top-five adapter wraps the trimmed copy, while the full adapter wraps mReviews
        // itself.
        mAdapter = mTopFiveOnly ? new ReviewAdapter(topFiveReviews) : new ReviewAdapter(mReviews);
        // In preview mode a saved array of a different length (for example 40 flags against 5
        // rows) is ignored, and every row starts collapsed.
        mAdapter.setCollapsed(mCollapsedFromArgs);
        mList.setAdapter(mAdapter);
        mList.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, leaves the list unchanged.
        if(requestCode == ACTREQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            // we got data back from the filter. Apply the sort, store data, and reload
            mFilters = (HashMap<Integer, ArrayList<String>>) data.getSerializableExtra(ARG_FILTERS);
            // If the extra is missing, the sort mode falls back to 0.
            mSort = data.getIntExtra(ARG_SORT, 0);

            // apply the filters to the review list.
            filterReviews();

            // now sort them
            Collections.sort(mFilteredReviews, new BazaarReview.ReviewComparator(mSort));

            // The new adapter starts with every row collapsed; earlier flags are not carried over.
            mAdapter = new ReviewAdapter(mFilteredReviews);
            mList.setAdapter(mAdapter);

            // also update the headerText
            if(mReviews == null) {
                // the full list has not loaded, so there is no total to show yet
            } else if(mFilteredReviews.size() != mReviews.size()) {
                mReviewCriteriaText.setText(getString(R.string.reviews_header_filtered, mFilteredReviews.size(), mHotelName, mReviews.size()));
            } else {
                mReviewCriteriaText.setText(getString(R.string.reviews_header, mReviews.size(), mHotelName));
            }
        }
    }

    /**
     * Build filtered reviews from our hashmap of filters and list of full reviews.
     * Updates the value of mFilteredReviews.
     */
    protected void filterReviews() {
        // Starts from a copy of the full list, which is empty if the reviews have not loaded yet.
        ArrayList<BazaarReview> filteredReviews = new ArrayList<>();
        if(mReviews != null) {
            filteredReviews.addAll(mReviews);
        }

        // mFilters must not be null here.
        Set<Map.Entry<Integer,ArrayList<String>>> allFilters = mFilters.entrySet();
        for (Map.Entry<Integer, ArrayList<String>> entry: allFilters) {
            // cycle through each of the various type of filters to see if we have any values in them
            ArrayList<String> filters = entry.getValue();
            // A filter type with a null or empty value list places no limit on the reviews.
            if(filters != null && filters.size() > 0) {
                // Walks backwards so that removing index i does not shift the reviews still to be
                // checked.
                for (int i = filteredReviews.size()-1; i >= 0; i--) {
                    // cycle through each review
                    boolean keep = false;
                    // A review is kept if it matches any one value of this type. For example, with
                    // type A holding two values and type B holding one, a review survives only if
                    // it matches one of A's values and B's value.
                    for (String filter: filters) {
                        if(filteredReviews.get(i).matchesFilter(entry.getKey(), filter)) {
                            keep = true;
                        }
                    }
                    if(!keep) {
                        filteredReviews.remove(i);
                    }
                }
            }
        }
        mFilteredReviews = filteredReviews;
    }

    /**
     * Launches the filter activity to allow the user to adjust sort and filtering
     */
    public void switchToFilterView(ThemeableActivity activity) {
        // The hotel id goes under the key "hotel_id", a different key from the one
        // launchReviewsActivity uses. Because this uses the fragment's startActivityForResult, the
        // result comes back to this fragment's onActivityResult.
        Intent intent = new Intent(activity, GuestReviewsFilterActivity.class);
        intent.putExtra("hotel_id", getArguments().getString(ARG_HOTEL_ID));
        intent.putExtra(ARG_FILTERS, mFilters);
        intent.putExtra(ARG_SORT, mSort);
        intent.putExtra("theme_code", activity.getThemeCode());
        startActivityForResult(intent, ACTREQUEST_FILTER);
    }

    private int getViewWidth() {
        int viewWidth;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        float scale = getResources().getDisplayMetrics().density;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // For example, a 1080-pixel-wide display at density 3.0 gives 1080 - 60 * 3 = 900 pixels.
        viewWidth = (int) (displaymetrics.widthPixels - 60 * scale);
        return viewWidth;
    }

    /**
     * getViews fills most fields from the row layout, but textArea and hasComments are set by
     * getView. rating and textRating are null-checked before use.
     */
    public static class StarHolder implements BaseFragment.BaseViewHolder {
        StarView rating;
        TextView name;
        TextView description;
        TextView collapsedDescription;
        TextView date;
        TextView author;
        TextView recommendation;
        TextView textRating;
        TextView helpful;
        TextView arrival;
        TextView purpose;
        TextView frequency;
        TextView SPG;
        TextView fromLocation;
        View textArea;
        TextView comments;
        TextView noComments;
        boolean hasComments;
        TextView share;

        @Override
        public void getViews(ViewGroup convertView) {
            rating = (StarView) convertView.findViewById(R.id.starRating);
            textRating = (TextView) convertView.findViewById(R.id.txtStarRating);
            name = (TextView) convertView.findViewById(R.id.txt_title);
            description = (TextView) convertView.findViewById(R.id.txt_description);
            collapsedDescription = (TextView) convertView.findViewById(R.id.txt_collapsed_description);
            date = (TextView) convertView.findViewById(R.id.txt_date);
            author = (TextView) convertView.findViewById(R.id.txt_by);
            recommendation = (TextView) convertView.findViewById(R.id.txt_recommend);
            helpful = (TextView) convertView.findViewById(R.id.txt_helpful_count);
            arrival = (TextView) convertView.findViewById(R.id.txt_arrival_month);
            frequency = (TextView) convertView.findViewById(R.id.txt_frequency);
            purpose = (TextView) convertView.findViewById(R.id.txt_purpose);
            SPG = (TextView) convertView.findViewById(R.id.txt_SPG_member);
            fromLocation = (TextView) convertView.findViewById(R.id.txt_from_location);
            comments = (TextView) convertView.findViewById(R.id.txt_comments);
            noComments = (TextView) convertView.findViewById(R.id.txt_no_comments);
            share = (TextView) convertView.findViewById(R.id.txt_share);
        }
    }

    /**
     * One row per review. mCount is fixed when the adapter is built, so the wrapped list must keep
     * its size while the adapter is in use.
     */
    private class ReviewAdapter extends BaseAdapter {
        protected static final String SHARE_BASE = "http://reviews.example";
        // /3523XX-en_us/HOTELID/review/REVIEWID/redirect.htm
        protected static final String SHARE_REST = "/3523%1$s-en_us/%2$s/review/%3$s/redirect.htm";
        private ArrayList<BazaarReview> mReviews;
        private int mCount;
        private boolean[] mCollapsed;

        public ReviewAdapter(ArrayList<BazaarReview> views){
            mReviews = views;
            mCount = mReviews.size();
            // Every row starts collapsed.
            mCollapsed = new boolean[mCount];
            for(int i = 0; i < mCollapsed.length; i++) {
                mCollapsed[i] = true;
            }
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            return mReviews.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the review's own id.
            return mReviews.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Activity activity = getActivity();
            if (activity == null) {
                // Returns no view when the fragment has no host activity.
                return null;
            }

            // The holder is taken from the row's tag, which getAdapterConvertView is expected to
            // set on both new and reused rows.
            View view =  getAdapterConvertView(StarHolder.class, R.layout.list_item_guest_review, convertView, parent);

            final StarHolder holder = (StarHolder) view.getTag();

            // Looked up on every call because getViews does not set this field.
            holder.textArea = view.findViewById(R.id.ll_text);
            // The listener reads the row's position from the tag set further down, then flips only
            // that row's flag and refreshes only this holder.
            final View.OnClickListener expandingClickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    int viewPosition = (Integer) v.getTag();
                    mCollapsed[viewPosition] = !mCollapsed[viewPosition];
                    updateCollapsedState(viewPosition, holder);
                }
            };
            holder.textArea.setOnClickListener(expandingClickListener);

            if(mReviews != null) {
                final BazaarReview review = mReviews.get(position);

                if (holder.rating != null) {
                    holder.rating.setValue(review.getRating());
                }
                if (holder.textRating != null) {
                    holder.textRating.setText(getString(R.string.ratings_rating_out_of, review.getRating()));
                }
                holder.name.setText(review.getTitle());

                // Allows about 2.8 view widths of single-line text; for example, a width of 900
                // gives 2520 pixels.
                int maxWidth = (int) ((float) mViewWidth * 2.8f);
                String desc = review.getReviewText();
                holder.description.setText(desc);

                // measureText gives the width of the whole text laid out on one line.
                float measuredWidth = holder.description.getPaint().measureText(desc);
                if (measuredWidth > maxWidth) {
                    // Cuts the text in proportion to the overshoot. For example, 1000 characters
                    // measuring 5040 pixels against a limit of 2520 keeps 500 characters.
                    int descLength = (int) ((float) desc.length() * ((float) maxWidth / measuredWidth));
                    desc = desc.substring(0, descLength);
                    // now reduce it to the end of the last complete sentence or line
                    descLength = Math.max(desc.lastIndexOf("\n"), Math.max(desc.lastIndexOf("? "), Math.max(desc.lastIndexOf(". "), desc.lastIndexOf("! "))));
                    // When no break is found past index 0, the text is instead cut by a tenth at a
                    // time (500, 450, 405, ...) until it plus "..." fits within one view width.
                    if (descLength > 0) {
                        desc = desc.substring(0, descLength) + "...";
                    } else {
                        while (holder.description.getPaint().measureText(desc + "...") > mViewWidth) {
                            desc = desc.substring(0, desc.length() * 9 / 10);
                        }
                        desc = desc + "...";
                    }
                    holder.collapsedDescription.setText(desc);
                } else {
                    holder.collapsedDescription.setText(desc);
                }
                // Switches between the full and the shortened description. The detail fields
                // filled below set their own visibility from the same flag.
                updateCollapsedState(position, holder);

                holder.description.setText(review.getReviewText());
                holder.date.setText(review.getDateString());
                // An empty nickname, or the literal text "null" in any case, is shown as
                // anonymous.
                if(TextUtils.isEmpty(review.getUserNickName()) || "null".equalsIgnoreCase(review.getUserNickName())) {
                    holder.author.setText(getString(R.string.ratings_author_anonymous));
                } else {
                    holder.author.setText(getString(R.string.ratings_author_format, review.getUserNickName()));
                }

                if (review.hasRecommendation()) {
                    holder.recommendation.setVisibility(View.VISIBLE);
                    if (review.isRecommended()) {
                        holder.recommendation.setText(R.string.ratings_yes_recommended);
                    } else {
                        holder.recommendation.setText(R.string.ratings_no_recommend);
                    }
                } else {
                    // INVISIBLE keeps the line's space in the layout, unlike GONE.
                    holder.recommendation.setVisibility(View.INVISIBLE);
                }
                holder.helpful.setText(getResources().getQuantityString(R.plurals.ratings_helpful_count_format, review.getPositive(), review.getPositive()));
                // The helpful count is shown only on expanded rows.
                holder.helpful.setVisibility(mCollapsed[position] ? View.GONE : View.VISIBLE);

                // Each detail line is hidden when its value is empty or "null", and is otherwise
                // filled and shown only when the row is expanded.
                setOrHide(holder.arrival, R.string.ratings_month_arrival_format, review.getArrivalMonth(), mCollapsed[position]);
                setOrHide(holder.frequency, R.string.ratings_frequency_format, review.getFrequencyOfTravel(), mCollapsed[position]);
                setOrHide(holder.purpose, R.string.ratings_purpose_format, review.getPurposeOfTravel(), mCollapsed[position]);
                setOrHide(holder.SPG, R.string.ratings_SPG_membership_format, review.getSPGLevel(), mCollapsed[position]);
                setOrHide(holder.fromLocation, R.string.ratings_from_location_format, review.getUserOrigin(), mCollapsed[position]);

                // Sharing is enabled only on expanded rows.
                holder.share.setEnabled(!mCollapsed[position]);

                int comments = review.getComments();
                // With zero comments a plain label is used; otherwise an underlined label opens
                // the comments screen.
                holder.hasComments = comments != 0;
                String commentText = getResources().getQuantityString(R.plurals.ratings_comments_format, comments, comments);
                if(!holder.hasComments) {
                    holder.noComments.setText(commentText);
                    holder.noComments.setVisibility(mCollapsed[position] ? View.GONE : View.VISIBLE);
                    holder.comments.setVisibility(View.GONE);
                } else {
                    holder.comments.setText(StringTools.convertToUnderlined(commentText), TextView.BufferType.SPANNABLE);
                    holder.noComments.setVisibility(View.GONE);
                    holder.comments.setVisibility(mCollapsed[position] ? View.GONE : View.VISIBLE);
                    holder.comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchComments(review);
                        }
                    });
                }
                // This tag is the position that expandingClickListener reads on a tap.
                holder.textArea.setTag(position);

                View.OnClickListener shareClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String brandId = ((SPGProperty)getArguments().getParcelable(ARG_HOTEL)).getBrandCode();
                        String hotelId = getArguments().getString(ARG_HOTEL_ID);
                        String reviewId = Long.toString(review.getId());
                        // Upper-casing with Locale.US keeps the brand code the same whatever the
                        // device's locale is.
                        String shareUrl = getString(R.string.reviews_share_copy) + SHARE_BASE + String.format(SHARE_REST, brandId.toUpperCase(Locale.US), hotelId, reviewId);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        startActivity(intent);
                    }
                };
                holder.share.setOnClickListener(shareClickListener);
            }
            return view;
        }

        /**
         * Detail lines are switched only when they have text, so lines that setOrHide cleared stay
         * hidden. The full description and the short summary are always shown one at a time, never
         * both.
         */
        private void updateCollapsedState(int position, StarHolder holder) {
            boolean isExpanded = !mCollapsed[position];
            holder.description.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            if(!TextUtils.isEmpty(holder.helpful.getText())) {
                holder.helpful.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
            if(!TextUtils.isEmpty(holder.arrival.getText())) {
                holder.arrival.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
            if(!TextUtils.isEmpty(holder.frequency.getText())) {
                holder.frequency.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
            if(!TextUtils.isEmpty(holder.purpose.getText())) {
                holder.purpose.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
            if(!TextUtils.isEmpty(holder.SPG.getText())) {
                holder.SPG.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
            if(!TextUtils.isEmpty(holder.fromLocation.getText())) {
                holder.fromLocation.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
            if(holder.hasComments) {
                holder.comments.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                holder.noComments.setVisibility(View.GONE);
            } else {
                holder.comments.setVisibility(View.GONE);
                holder.noComments.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
            holder.collapsedDescription.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            // Sharing is enabled only while the row is expanded.
            holder.share.setEnabled(isExpanded ? true : false);
        }

        /**
         * When the value is missing, the text is cleared so that updateCollapsedState's emptiness
         * checks leave the line hidden. When the row is collapsed, the current visibility is left
         * unchanged.
         */
        private void setOrHide(TextView view, int stringId, String text, boolean collapsed) {
            if(TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)) {
                view.setText("");
                view.setVisibility(View.GONE);
            } else {
                view.setText(getString(stringId, text));
                if(!collapsed) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The host activity must be a ThemeableActivity, or the cast throws.
         */
        protected void launchComments(BazaarReview review) {
            Activity activity = getActivity();
            if(activity != null) {
                Intent intent = GuestReviewsCommentActivity.createIntent(activity, review);
                intent.putExtra("theme_code", ((ThemeableActivity)activity).getThemeCode());
                activity.startActivity(intent);
            }
        }

        /**
         * Returns the adapter's own array, which onSaveInstanceState puts into the saved state.
         */
        public boolean[] getCollapsed() {
            return mCollapsed;
        }

        public void setCollapsed(boolean[] collapsed) {
            // A null array, or one whose length differs from the row count, is ignored and the
            // current flags are kept.
            if(collapsed != null && collapsed.length == mReviews.size()) {
                mCollapsed = collapsed;
            }
        }
    }
}
