/*
 * Lists the comments on one review, taken either from a list in the arguments or from a
 * Bazaarvoice request for up to 100 comments by review id. newInstance stores the hotel and review
 * ids. onActivityCreated either passes the argument list straight to onBazaarResponse, or sends a
 * REVIEW_COMMENTS request whose callback parses each result into a BazaarComment and posts the
 * list to the UI thread. onBazaarResponse hides the spinner and attaches a CommentAdapter, which
 * binds each comment through a view holder into rows that cannot be selected.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bazaarvoice.BazaarRequest;
import com.bazaarvoice.DisplayParams;
import com.bazaarvoice.OnBazaarResponse;
import com.bazaarvoice.RequestType;
import com.draneria.spg.R;
import com.draneria.spg.model.BazaarComment;
import com.draneria.spg.tools.UrlTools;

import java.text.DateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestReviewsCommentFragment extends BaseFragment {

	private static final String ARG_HOTEL_ID = "hotel_id";
	private static final String ARG_REVIEW_ID = "review_id";
	/**
	 * Read as a parcelable list in onActivityCreated; when present, it replaces the network
	 * request.
	 */
	private static final String ARG_COMMENTS = "comments";
	private ProgressBar mProgressBar;
	private ListView mListView;
	/**
	 * Holds the list most recently built by the response callback or passed to onBazaarResponse.
	 */
	private ArrayList<BazaarComment> mComments;

	public static Fragment newInstance(String hotelId, String rId) {
		GuestReviewsCommentFragment f = new GuestReviewsCommentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelId);
		args.putString(ARG_REVIEW_ID, rId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_guest_reviews_comments, null);
		mListView = (ListView)v.findViewById(R.id.list_comments);
		mProgressBar = (ProgressBar)v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String rId = getArguments().getString(ARG_REVIEW_ID);
		
		Context applicationContext = getActivity().getApplicationContext();
		// A non-null list from the arguments is shown immediately, and no request is sent.
		ArrayList<BazaarComment> comments = getArguments().getParcelableArrayList(ARG_COMMENTS);
		if(comments != null) {
			onBazaarResponse(comments);
		} else {
			BazaarRequest request = new BazaarRequest(UrlTools.getBazaarVoiceBase(applicationContext), UrlTools.getBazaarApiKey(applicationContext), "5.3");
			DisplayParams productDisplayParams = new DisplayParams();
			productDisplayParams.addFilter("reviewid", rId);
			// At most 100 comments are requested, so longer threads are cut off at 100.
			productDisplayParams.setLimit(100);
			request.sendDisplayRequest(RequestType.REVIEW_COMMENTS, productDisplayParams, new OnBazaarResponse() {

				@Override
				public void onResponse(JSONObject response) {
					// A fresh list is built for each response. If parsing throws partway through,
					// the comments parsed before the failure are still delivered, so the list may
					// be partial or empty.
					mComments = new ArrayList<BazaarComment>();
					final Activity activity = getActivity();
					// A response that arrives after the fragment is detached is dropped, because
					// the activity is needed both for resources and for the UI-thread hop.
					if (activity == null) return;
					try {
						JSONArray results = response.getJSONArray("Results");
						int size = results.length();
						for(int i = 0; i < size; i++) {
							JSONObject result = results.getJSONObject(i);
							BazaarComment comment = new BazaarComment(result, activity.getResources());
							mComments.add(comment);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onBazaarResponse(mComments);
						}
					});
				}

				@Override
				public void onException(final String message, final Throwable throwable) {
					final Activity activity = getActivity();
					if (activity == null) return;
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onBazaarError(message, throwable);
						}
					});
				}
			});
		}
	}

	protected void onBazaarResponse(ArrayList<BazaarComment> comments) {
		// Nothing is bound if the view is already gone.
		if (getView() != null)
		{
			mComments = comments;
			mProgressBar.setVisibility(ProgressBar.GONE);
			// A null list leaves the ListView without an adapter, but it is still made visible.
			if(comments != null)
			{
				mListView.setAdapter(new CommentAdapter(comments));
			}
			mListView.setVisibility(ListView.VISIBLE);
		}
	}
	
	private void onBazaarError(String message, Throwable throwable) {
	}
	
	private class CommentAdapter extends BaseAdapter {

		private ArrayList<BazaarComment> mComments;
		/**
		 * Dates use the device's default locale and medium style; one formatter is shared by all
		 * rows of this adapter.
		 */
		private final DateFormat df = DateFormat.getDateInstance(DateFormat.DEFAULT);

		public CommentAdapter(ArrayList<BazaarComment> comments) {
			mComments = comments;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false makes every row display-only.
			return false;
		}

		@Override
		public int getCount() {
			return (mComments == null) ? 0 : mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return (mComments == null) ? null : mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the comment's own id, or 0 when there is no list.
			return (mComments == null) ? 0 : mComments.get(position).getCommentId();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			if(convertView == null) {
				// The parent is passed for layout parameters but not attached, because the
				// ListView adds the row itself.
				convertView = getLayoutInflater(null).inflate(R.layout.list_item_review_comment, parent, false);
				h = new Holder();
				// The holder is stored in the row's tag so that recycled rows skip the
				// findViewById lookups.
				h.getViews((ViewGroup)convertView);
				convertView.setTag(h);
			} else {
				h = (Holder)convertView.getTag();
			}

			BazaarComment comment = (BazaarComment)getItem(position);
			if(comment != null)	{
				// A title whose text is "null", in any letter case, is shown blank. Any other
				// title, including a real null, is set as it is.
				if(comment.getTitle() != null && "null".equalsIgnoreCase(comment.getTitle())) {
					h.mTitle.setText("");
				} else {
					
					h.mTitle.setText(comment.getTitle());
				}
				h.mAuthor.setText(comment.getAuthor());
				h.mDate.setText(df.format(comment.getDate()));
				// The location is hidden when it is empty or reads "null". Otherwise it is set
				// visible again, because a recycled row may have been hidden for an earlier
				// comment.
				if(TextUtils.isEmpty(comment.getLocation()) || "null".equalsIgnoreCase(comment.getLocation())) {
					h.mLocation.setVisibility(TextView.GONE);
				} else {
					h.mLocation.setText(comment.getLocation());
					h.mLocation.setVisibility(TextView.VISIBLE);
				}
				h.mComment.setText(comment.getText());
			}

			return convertView;
		}

		private class Holder {
			public TextView mTitle;
			public TextView mAuthor;
			public TextView mDate;
			public TextView mLocation;
			public TextView mComment;

			public void getViews(ViewGroup v) {
				mTitle = (TextView)v.findViewById(R.id.txt_title);
				mAuthor = (TextView)v.findViewById(R.id.txt_author);
				mDate = (TextView)v.findViewById(R.id.txt_date);
				mLocation = (TextView)v.findViewById(R.id.txt_location);
				mComment = (TextView)v.findViewById(R.id.txt_comment);
			}
		}
	}
}
