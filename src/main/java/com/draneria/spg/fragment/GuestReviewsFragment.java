/*
 * Shows a hotel's guest reviews in a list, either as a top-five preview with a button that opens
 * the full list, or as the full list with a header counting the shown and total reviews. Reviews
 * come from the fragment arguments or saved state when present; otherwise they are fetched from
 * the review service and handed to onBazaarResponse on the UI thread, which builds a
 * ReviewAdapter. A filter screen started by switchToFilterView returns a filtered list, filters
 * and sort key to onActivityResult, which re-sorts the list and binds it again. Tapping a row's
 * text toggles it between a short summary and full details, and the per-row collapsed flags are
 * kept when state is saved. PropertyQueryHandler passes a queried hotel name to updateProperty.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import com.bazaarvoice.BazaarRequest;
import com.bazaarvoice.DisplayParams;
import com.bazaarvoice.OnBazaarResponse;
import com.bazaarvoice.RequestType;
import com.draneria.spg.GuestReviewsActivity;
import com.draneria.spg.GuestReviewsCommentActivity;
import com.draneria.spg.GuestReviewsFilterActivity;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.model.BazaarReview;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.view.StarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestReviewsFragment extends Fragment {
	
	public static final String TAG = GuestReviewsFragment.class.getSimpleName();

	public static final String ARG_HOTEL_ID = "hotel_code";
	public static final String ARG_TOP_FIVE = "top_five";
	public static final String ARG_HOTEL = "hotel";
	public static final String ARG_REVIEWS = "reviews";
	public static final String ARG_FILTERED_REVIEWS = "filtered_reviews";
	public static final String ARG_FILTERS = "filters";
	public static final String ARG_SORT = "sort";
	/**
	 * The array saved under this key holds the adapter's collapsed flags, where true means the row
	 * is collapsed.
	 */
	private static final String ARG_EXPANDED = "expanded";

	/**
	 * Request code that ties onActivityResult back to the filter screen started in
	 * switchToFilterView.
	 */
	private static final int ACTREQUEST_FILTER = 1;

	private ListView mList;
	private ProgressBar mProgressBar;
	private ReviewAdapter mAdapter;
	private Button mViewAllButton;
	private RelativeLayout mReviewCriteriaLayout;
	private TextView mReviewCriteriaText;
	
	private String mHotelName;
	private boolean mTopFiveOnly;
	/**
	 * Reviews shown in the full list after filtering; null until the filter screen returns or
	 * saved state restores it.
	 */
	private ArrayList<BazaarReview> mFilteredReviews;
	/**
	 * Every fetched or passed-in review; the header compares the filtered size against this count.
	 */
	private ArrayList<BazaarReview> mReviews;
	private HashMap<Integer,ArrayList<String>> mFilters;
	private int mSort;
	/**
	 * Collapsed flags read back from saved state and applied to whichever adapter is built next.
	 */
	private boolean[] mCollapsedFromArgs;
	/**
	 * Row text width in pixels, set in onActivityCreated; the adapter uses it to size the
	 * collapsed description, so it must be set before rows bind.
	 */
	private int mViewWidth;
	
	/**
	 * The list given here is stored under ARG_REVIEWS, so onActivityCreated treats it as the full
	 * review list and skips the network fetch; pass null to fetch. The property must be non-null
	 * because onCreateView reads its name.
	 */
	public static GuestReviewsFragment newInstance(String hotelCode, boolean topFiveOnly, ArrayList<BazaarReview> filteredReviews, SPGProperty mProperty) {
		GuestReviewsFragment fragment = new GuestReviewsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelCode);
		args.putBoolean(ARG_TOP_FIVE, topFiveOnly);
		args.putParcelable(ARG_HOTEL, mProperty);
		args.putParcelableArrayList(ARG_REVIEWS, filteredReviews);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_guest_reviews_list, null);
		
		mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
		mReviewCriteriaLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_reviews_header);
		mReviewCriteriaText = (TextView) fragmentView.findViewById(R.id.txt_reviews_criteria);
		mList = (ListView) fragmentView.findViewById(R.id.list_reviews);
		
		mHotelName = ((SPGProperty)getArguments().getParcelable(ARG_HOTEL)).getName();
		
		mTopFiveOnly = getArguments().getBoolean(ARG_TOP_FIVE);
		// In preview mode a non-selectable header and a footer button are added here, before
		// onBazaarResponse sets any adapter.
		if (mTopFiveOnly) {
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
		}
		return fragmentView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copying every argument in lets onActivityCreated use the saved bundle alone in place of
		// the arguments after recreation.
		outState.putAll(getArguments());
		outState.putParcelableArrayList(ARG_FILTERED_REVIEWS, mFilteredReviews);
		outState.putParcelableArrayList(ARG_REVIEWS, mReviews);
		outState.putSerializable(ARG_FILTERS, mFilters);
		outState.putInt(ARG_SORT, mSort);
		// The adapter is null until reviews arrive, so no flags are saved before then.
		if (mAdapter != null)
			outState.putBooleanArray(ARG_EXPANDED, mAdapter.getCollapsed());
	}

	/**
	 * The cast requires the host to be a ThemeableActivity. The full list is passed along so the
	 * next screen already has the reviews.
	 */
	protected void launchReviewsActivity() {
		if (getActivity() != null) {
			Intent i = new Intent(getActivity(), GuestReviewsActivity.class);
			i.putExtra("hotelId", getArguments().getString(ARG_HOTEL_ID));
			i.putExtra("hotel", (Parcelable)getArguments().getParcelable(ARG_HOTEL));
			i.putExtra("reviews", mReviews);
            i.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
			getActivity().startActivity(i);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		DisplayMetrics metrics = new DisplayMetrics();
		float scale = getResources().getDisplayMetrics().density;
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width minus 30 dp on each side; for example, 1080 px at density 3 gives 1080 -
		// 180 = 900.
		mViewWidth = (int)(metrics.widthPixels - (30*2*scale));
			
		String hotelCode = getArguments().getString(ARG_HOTEL_ID);
		Context applicationContext = getActivity().getApplicationContext();
		
		// Saved state wins over the arguments, so a recreated fragment keeps the filters, sort and
		// flags the user had.
		Bundle args = savedInstanceState;
		if (args == null) {
			args = getArguments();
		}
		mCollapsedFromArgs = args.getBooleanArray(ARG_EXPANDED);
		mReviews = args.getParcelableArrayList(ARG_REVIEWS);
		mFilteredReviews = args.getParcelableArrayList(ARG_FILTERED_REVIEWS);
		mFilters = (HashMap<Integer, ArrayList<String>>)args.getSerializable(ARG_FILTERS);
		mSort = args.getInt(ARG_SORT);
		// With reviews already known, the plain list is built first. If a filtered list was also
		// restored, it replaces that adapter after being sorted again with the saved sort key, and
		// the header switches to the filtered wording when the counts differ, such as 12 of 40.
		if (mReviews != null) {
			onBazaarResponse(mReviews);
			if (mFilteredReviews != null) {
				Collections.sort(mFilteredReviews, new BazaarReview.ReviewComparator(mSort));
				mAdapter = new ReviewAdapter(mFilteredReviews);
				mAdapter.setCollapsed(mCollapsedFromArgs);
				mList.setAdapter(mAdapter);
				if (mFilteredReviews.size() != mReviews.size()) {
					mReviewCriteriaText.setText(getString(R.string.reviews_header_filtered, mFilteredReviews.size(), mHotelName, mReviews.size()));
				} else {
					mReviewCriteriaText.setText(getString(R.string.reviews_header, mReviews.size(), mHotelName));
				}
			}
		} else {
	        // Otherwise this hotel's reviews are requested from the review service, with native
	        // review stats and at most 100 results.
	        BazaarRequest request = new BazaarRequest(
	                UrlTools.getBazaarVoiceBase(applicationContext),
	                UrlTools.getBazaarApiKey(applicationContext),
	                "5.3");
	
			DisplayParams params = new DisplayParams();
			params.addFilter("productid", hotelCode);
			params.addStats("NativeReviews");
			params.setLimit(100);

			request.sendDisplayRequest(RequestType.REVIEWS, params, new OnBazaarResponse() {
	
				@Override
				public void onResponse(JSONObject response) {
					// A JSON error stops the loop but keeps whatever reviews were parsed before
					// it, so a partial list can still be shown.
					ArrayList<BazaarReview> reviews = new ArrayList<BazaarReview>();
					try {
						JSONArray resultArray = response.getJSONArray("Results");
						int size = resultArray.length();
						for (int i=0; i<size; i++) {
							JSONObject result = resultArray.getJSONObject(i);
							BazaarReview product = new BazaarReview(result, getActivity());
							reviews.add(product);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A final copy is needed for the runnable. The result is posted to the UI
					// thread because onBazaarResponse touches views, and it is dropped when the
					// fragment has no activity.
					final ArrayList<BazaarReview> outputReviews = new ArrayList<BazaarReview>(reviews);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GuestReviewsFragment.this.onBazaarResponse(outputReviews);
							}
						});
					}
				}
	
				@Override
				public void onException(final String message, final Throwable throwable) {
					// Errors are forwarded only while the host activity exists and is not
					// finishing.
					if (getActivity() != null && !getActivity().isFinishing()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onBazaarError(message, throwable);
							}
						});
					}
				}
			});
		}
		
	}
	
	/**
	 * Ignored when the view no longer exists, and then mReviews stays unchanged. In preview mode
	 * the button shows the total count and the list gets at most five reviews; otherwise the
	 * header and the full list are shown. Each call builds a new adapter and applies
	 * mCollapsedFromArgs to it.
	 */
	protected void onBazaarResponse(ArrayList<BazaarReview> reviews) {
		if (getView() != null) {
			mReviews = reviews;
			mProgressBar.setVisibility(View.GONE);
			if (reviews != null && mTopFiveOnly) {
				mViewAllButton.setText(getResources().getQuantityString(R.plurals.reviews_view_all, reviews.size(), reviews.size()));
				ArrayList<BazaarReview> topFiveReviews = new ArrayList<BazaarReview>(reviews);
				// Sorting works on a copy so mReviews keeps its order; the comparator is built
				// from 3.
				BazaarReview.ReviewComparator compare = new BazaarReview.ReviewComparator(3);
				Collections.sort(topFiveReviews, compare);
				// Removes the element at index 5 until five remain, so 8 sorted reviews lose their
				// last three.
				while (topFiveReviews.size() > 5) {
					topFiveReviews.remove(5);
				}
				mAdapter = new ReviewAdapter(topFiveReviews);
				mAdapter.setCollapsed(mCollapsedFromArgs);
				mList.setAdapter(mAdapter);
			} else {
				mReviewCriteriaText.setText(getString(R.string.reviews_header, reviews.size(), mHotelName));
				mReviewCriteriaLayout.setVisibility(View.VISIBLE);
				mAdapter = new ReviewAdapter(mReviews);
				mAdapter.setCollapsed(mCollapsedFromArgs);
				mList.setAdapter(mAdapter);
			}
			mList.setVisibility(View.VISIBLE);
		}
	}
	
	private void onBazaarError(String exception, Throwable throwable) {
		
	}	
	
	/**
	 * Reads the hotel name from the first cursor row; the new name only appears in header texts
	 * set after this call.
	 */
	public void updateProperty(Cursor c) {
		if(c != null) {
			// TODO We might need to null check the hotel name as well?
			c.moveToFirst();
			mHotelName = c.getString(c.getColumnIndex("hotelName"));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and canceled results leave the list untouched.
		if (requestCode == ACTREQUEST_FILTER && resultCode == Activity.RESULT_OK) {
			mFilteredReviews = data.getParcelableArrayListExtra("filtered_reviews");
			// A result with no filtered list means every review is shown.
			if (mFilteredReviews == null) {
				mFilteredReviews = mReviews; 
			}
			mFilters = (HashMap<Integer, ArrayList<String>>)data.getSerializableExtra("filters");
			mSort = data.getIntExtra("sort", 0);
			
			// Sorts in place, so when the fallback above applied, mReviews itself is reordered.
			// The fresh adapter starts with every row collapsed, because no flags are applied to
			// it here.
			Collections.sort(mFilteredReviews, new BazaarReview.ReviewComparator(mSort));
			mAdapter = new ReviewAdapter(mFilteredReviews);
			mList.setAdapter(mAdapter);
			if (mFilteredReviews.size() != mReviews.size()) {
				mReviewCriteriaText.setText(getString(R.string.reviews_header_filtered, mFilteredReviews.size(), mHotelName, mReviews.size()));
			} else {
				mReviewCriteriaText.setText(getString(R.string.reviews_header, mReviews.size(), mHotelName));
			}
		}
	}

	/**
	 * The filter screen receives the argument review list plus the current filters and sort, and
	 * it answers through onActivityResult with ACTREQUEST_FILTER.
	 */
	public void switchToFilterView(ThemeableActivity activity) {
		Intent i = new Intent(activity, GuestReviewsFilterActivity.class);
		i.putExtra("hotel_id", getArguments().getString(ARG_HOTEL_ID));
		i.putExtra("reviews", getArguments().getParcelableArrayList("reviews"));
		i.putExtra("filters", mFilters);
		i.putExtra("sort", mSort);
        i.putExtra("theme_code", activity.getThemeCode());
		startActivityForResult(i, ACTREQUEST_FILTER);
	}
	
	/**
	 * Binds one row per review and keeps one collapsed flag per position; rows start collapsed,
	 * and tapping a row's text area flips its flag.
	 */
	private class ReviewAdapter extends BaseAdapter {
		protected static final String SHARE_BASE = "http://reviews.hotelchain.example";
		/**
		 * The placeholders are filled in order with the upper-cased brand code, the hotel id and
		 * the review id.
		 */
		protected static final String SHARE_REST = "/3523%1$s-en_us/%2$s/review/%3$s/redirect.htm"; 

		LayoutInflater mLayoutInflater;

		private ArrayList<BazaarReview> mReviews;
		/**
		 * The count and the flag array are fixed at construction; the fragment builds a new
		 * adapter instead of changing the list.
		 */
		private int mCount;
		private boolean[] mCollapsed;

		public ReviewAdapter(ArrayList<BazaarReview> reviews) {
			mReviews = reviews;
			mCount = mReviews.size();
			mCollapsed = new boolean[mCount];
			for (int i=0; i<mCollapsed.length; i++) {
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
			return mReviews.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			FragmentActivity activity = getActivity();
			if (activity == null) {
				return null;
			}
			StarHolder holder;
			View view;
			
			// Lazy load the views so that we can use the view holder pattern
			if (convertView == null) {
				mLayoutInflater = activity.getLayoutInflater();
				view = mLayoutInflater.inflate(R.layout.list_item_guest_review, parent, false);
				holder = new StarHolder();
				holder.rating            = (StarView) view.findViewById(R.id.starRating);
				holder.textRating        = (TextView) view.findViewById(R.id.txtStarRating);
				holder.name              = (TextView) view.findViewById(R.id.txt_title);
				holder.description       = (TextView) view.findViewById(R.id.txt_description);
				holder.collapsedDescription = (TextView) view.findViewById(R.id.txt_collapsed_description);
				holder.date              = (TextView) view.findViewById(R.id.txt_date);
				holder.author            = (TextView) view.findViewById(R.id.txt_by);
				holder.recommendation    = (TextView) view.findViewById(R.id.txt_recommend);
				holder.helpful           = (TextView) view.findViewById(R.id.txt_helpful_count);
				holder.arrival           = (TextView) view.findViewById(R.id.txt_arrival_month);
				holder.frequency         = (TextView) view.findViewById(R.id.txt_frequency);
				holder.purpose           = (TextView) view.findViewById(R.id.txt_purpose);
				holder.SPG               = (TextView) view.findViewById(R.id.txt_SPG_member);
				holder.fromLocation      = (TextView) view.findViewById(R.id.txt_from_location);
				holder.comments          = (TextView) view.findViewById(R.id.txt_comments);
				holder.noComments        = (TextView) view.findViewById(R.id.txt_no_comments);
				holder.share             = (TextView) view.findViewById(R.id.txt_share);

				view.setTag(holder);
				
				// Set an onClickListener on the top panel of each view, for expanding and collapsing.
				holder.textArea = view.findViewById(R.id.ll_text);
				// The listener is attached only once per inflated view. It reads the row position
				// from the text area tag, which each bind updates, so a recycled view toggles the
				// review it now shows; clickHolder is the holder that stays with this view.
				final StarHolder clickHolder = holder;
				View.OnClickListener expandingClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer)v.getTag();
						ReviewAdapter.this.mCollapsed[position] = !ReviewAdapter.this.mCollapsed[position];
						updateCollapsedState(position, clickHolder);
					}
				};
				holder.textArea.setOnClickListener(expandingClickListener);
			} else {
				holder = (StarHolder) convertView.getTag();
				view = convertView;
			}

			if (mReviews == null) {
				return view;
			}
			final BazaarReview review = mReviews.get(position);
			if (holder.rating != null) {
				holder.rating.setValue(review.getRating());
			}
			
			if (holder.textRating != null) {
				holder.textRating.setText(getString(R.string.ratings_rating_out_of, review.getRating()));
			}
			
			holder.name.setText(review.getTitle());
			
			// The collapsed view must be set separately from a "normal" view so that we can calculate how much text will fit.
			int maxWidth = (int) (mViewWidth * 2.8f); // Approximate number
			String desc = review.getReviewText();
			holder.description.setText(desc);
			// This is the full text's single-line width; a value above maxWidth means the text
			// would not fit in about 2.8 lines.
			float measuredWidth = holder.description.getPaint().measureText(desc);
			if (measuredWidth > maxWidth) {
				// First cut to about 2.8 lines, then to the last whole sentence. As fail-safe, trims a tenth at a time.
				desc = desc.substring(0, (int)(desc.length() * (maxWidth / measuredWidth)) );
				// With maxWidth 2520 and a measured width of 5040, a 1000-character text was cut
				// to 500 characters above. Here the cut ends at the latest line break, ". ", "? "
				// or "! ", dropping that punctuation before "..." is added; a match at index 0, or
				// no match, falls through to the loop.
				int index = Math.max(desc.lastIndexOf("\n"), Math.max(desc.lastIndexOf("? "), Math.max(desc.lastIndexOf(". "), desc.lastIndexOf("! "))));
				if (index > 0) {
					desc = desc.substring(0,index) + "...";
				} else {
					// Without a sentence break, the text is cut to 90% of its length until the
					// text plus "..." fits a single mViewWidth line, for example 500, then 450,
					// then 405 characters.
					while (holder.description.getPaint().measureText(desc + "...") > mViewWidth) {
						desc = desc.substring(0, desc.length() * 9 / 10);
					}
					desc = desc + "...";
				}
				holder.collapsedDescription.setText(desc);
			} else {
				holder.collapsedDescription.setText(desc);
			}
			// Uses mCollapsed to determine what to display
			updateCollapsedState(position, holder);
			
			// Puts the full text back into description after its width was measured.
			holder.description.setText(review.getReviewText());
			holder.date.setText(review.getDateString());
			// A missing nickname or the literal "null" shows the anonymous author text.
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
				holder.recommendation.setVisibility(View.INVISIBLE);	// Hide the text, but still take space
			}
			holder.helpful.setText(getResources().getQuantityString(R.plurals.ratings_helpful_count_format, review.getPositive(), review.getPositive()));
			holder.helpful.setVisibility(mCollapsed[position] ? View.GONE : View.VISIBLE);
			
			// Each detail line is hidden when its value is empty or "null".
			setOrHide(holder.arrival,      R.string.ratings_month_arrival_format,    review.getArrivalMonth(),     mCollapsed[position]);
			setOrHide(holder.frequency,    R.string.ratings_frequency_format,        review.getFrequencyOfTravel(),mCollapsed[position]);
			setOrHide(holder.purpose,      R.string.ratings_purpose_format,          review.getPurposeOfTravel(),  mCollapsed[position]);
			setOrHide(holder.SPG,          R.string.ratings_SPG_membership_format,   review.getSPGLevel(),         mCollapsed[position]);
			setOrHide(holder.fromLocation, R.string.ratings_from_location_format,    review.getUserOrigin(),       mCollapsed[position]);
			
			holder.share.setEnabled(!mCollapsed[position]);
			
			// hasComments is kept on the holder so updateCollapsedState can choose between the
			// underlined link and the plain count.
			int commentCount = review.getComments();
			holder.hasComments = (commentCount != 0);
			String commentString = getResources().getQuantityString(R.plurals.ratings_comments_format, commentCount, commentCount);
			if (!holder.hasComments) {
				holder.noComments.setText(commentString);
				holder.noComments.setVisibility(mCollapsed[position] ? View.GONE : View.VISIBLE);
				holder.comments.setVisibility(View.GONE);
			} else {
				holder.comments.setText(StringTools.convertToUnderlined(commentString), TextView.BufferType.SPANNABLE);
				holder.noComments.setVisibility(View.GONE);
				holder.comments.setVisibility(mCollapsed[position] ? View.GONE : View.VISIBLE);
				holder.comments.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						launchComments(review);
					}
				});
			}
			// Refreshes the position the expand listener reads, since recycled views move between
			// positions.
			holder.textArea.setTag(position);
			
			View.OnClickListener shareClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share text is built on tap from the arguments; Locale.US keeps the
					// upper-casing independent of the device language.
					String brand = ((SPGProperty)getArguments().getParcelable(ARG_HOTEL)).getBrandCode();
					String hotelId = getArguments().getString(ARG_HOTEL_ID);
					String reviewId = Long.toString(review.getId());
					String url = SHARE_BASE + String.format(SHARE_REST, brand.toUpperCase(Locale.US), hotelId, reviewId);
					String body = getString(R.string.reviews_share_copy) + url;
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_TEXT, body);
					startActivity(i);
				}
			};
			holder.share.setOnClickListener(shareClickListener);
			
			return view;
		}


		// TODO: Animate
		private void updateCollapsedState(int position, StarHolder holder) {
			// Applies mCollapsed[position] to the row. A collapsed row shows only the short
			// description; an expanded row shows the full text, the detail lines that have text,
			// the matching comment view and an enabled share button.
			boolean isExpanded = !mCollapsed[position];
			
			holder.description.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			/* Some layout elements change height dynamically, so must check
			 *   if the text is empty to stop from reappearing when they shouldn't */
			// TODO Check for expandedness or just hide the whole layout when no text?
			if (!TextUtils.isEmpty(holder.helpful.getText())) {
				holder.helpful.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			}
			if (!TextUtils.isEmpty(holder.arrival.getText())) {
				holder.arrival.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			}
			if (!TextUtils.isEmpty(holder.frequency.getText())) {
				holder.frequency.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			}
			if (!TextUtils.isEmpty(holder.purpose.getText())) {
				holder.purpose.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			}
			if (!TextUtils.isEmpty(holder.SPG.getText())) {
				holder.SPG.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			}
			if (!TextUtils.isEmpty(holder.fromLocation.getText())) {
				holder.fromLocation.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			}
			if (holder.hasComments) {
				holder.comments.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
				holder.noComments.setVisibility(View.GONE);
			} else {
				holder.comments.setVisibility(View.GONE);
				holder.noComments.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			}
			holder.collapsedDescription.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
			holder.share.setEnabled(isExpanded);
		}

		/* Tries to set the given TextView to the formatted string, or hides it if the text is empty.
		 * Will ignore "null" in addition to empty strings */
		private void setOrHide(TextView v, int formatId, String s, boolean collapsed) {
			// When the row is collapsed and the value is non-empty, visibility is left alone,
			// because updateCollapsedState decides it for collapsed rows.
			if (TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s)) {
				v.setText("");
				v.setVisibility(View.GONE);	// Hide this and do not take space
			} else {
				// Format the text and set visibility if not collapsed
				v.setText(getString(formatId, s));
				if (!collapsed) {
					v.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * Opens the comment screen for one review, identified by hotel and review id; the host
		 * must be a ThemeableActivity.
		 */
		protected void launchComments(BazaarReview review) {
			if (getActivity() != null) {
				Intent i = new Intent(getActivity(), GuestReviewsCommentActivity.class);
				i.putExtra("hotel_id", getArguments().getString(ARG_HOTEL_ID));
				i.putExtra("review_id", Long.toString(review.getId()));
	            i.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
				getActivity().startActivity(i);
			}
		}

		/**
		 * Caches a row's child views so that a recycled view skips findViewById.
		 */
		private class StarHolder {
			// Contains the references to all the souped up Text Views.
			StarView rating;
			TextView textRating;
			TextView name;
			TextView description;
			TextView collapsedDescription;
			TextView date;
			TextView author;
			TextView recommendation;
			TextView helpful;   // Count only, not the text
			TextView arrival;
			TextView frequency;
			TextView purpose;
			TextView SPG;
			TextView fromLocation;
			TextView comments; // When there are comments
			TextView noComments; // When there are no comments
			TextView share;
			View textArea;
			boolean hasComments;
		}

		/**
		 * Returns the live array, so the saved flags match the user's current toggles.
		 */
		public boolean[] getCollapsed() {
			return mCollapsed;
		}
		
		public void setCollapsed(boolean[] collapsed) {
			// A saved array of a different length, such as 5 flags for a 12-row list, is ignored,
			// and every row stays collapsed.
			if (collapsed != null && collapsed.length == mReviews.size()) {
				mCollapsed = collapsed;
			}
		}

	}
	/**
	 * This holds the fragment weakly, so a pending query does not keep it alive. The cursor is
	 * always closed, and the fragment must be a GuestReviewsFragment.
	 */
	static class PropertyQueryHandler extends AsyncQueryHandler {

		private WeakReference<Fragment> mMyFragment;


		public PropertyQueryHandler(Fragment fragment, ContentResolver cr) {
			super(cr);

			mMyFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		protected void onQueryComplete(int id, Object cookie, Cursor c) {
			final Fragment fragment = mMyFragment.get();

			// The name reaches the fragment only while its activity exists and is not finishing;
			// otherwise the cursor is simply closed.
			if(fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				if(c != null) {
					((GuestReviewsFragment)fragment).updateProperty(c);
					c.close();
				}
			} else if (c != null) {
				c.close();
			}
		}
	}
}
