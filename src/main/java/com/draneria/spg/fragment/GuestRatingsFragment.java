/*
 * Shows one hotel's guest-rating summary from a Bazaarvoice products request, and offers a button
 * that opens a review-writing page in the browser. onCreateView keeps the progress bar, the
 * content layout and the button. onActivityCreated then reads the hotel and brand ids, wires the
 * button, and sends a request filtered by the hotel id with review stats. The response callback
 * parses the first result into a BazaarDraneriaProduct and moves to the UI thread, where
 * onBazaarResponse fills in the scores and replaces the spinner with the content. The static
 * getReviewURL builds the review link and adds the member id and token only when both are present.
 */
package com.draneria.spg.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bazaarvoice.BazaarRequest;
import com.bazaarvoice.DisplayParams;
import com.bazaarvoice.OnBazaarResponse;
import com.bazaarvoice.RequestType;
import com.draneria.spg.R;
import com.draneria.spg.model.BazaarDraneriaProduct;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;
import com.draneria.spg.view.StarView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestRatingsFragment extends Fragment {

	/**
	 * Argument keys read in onActivityCreated, so the fragment needs an arguments bundle holding
	 * both before it is attached.
	 */
	public static final String ARG_HOTEL_ID = "hotel_code";
	public static final String ARG_BRAND_ID= "brand_code";
	
	private ProgressBar mProgressBar;
	private LinearLayout mContent;
	private Button mRateButton;
	
	private String mHotelId;
	private String mBrandId;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container plays no part in sizing the
		// root.
		View v = inflater.inflate(R.layout.fragment_guest_ratings, null);
		mProgressBar = (ProgressBar)v.findViewById(R.id.loading);
		mContent = (LinearLayout)v.findViewById(R.id.screen);
		mRateButton = (Button)v.findViewById(R.id.btn_rate_hotel);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This method relies on onCreateView having run, since it uses mRateButton. getArguments()
		// is dereferenced directly, so a fragment with no arguments fails here.
		super.onActivityCreated(savedInstanceState);

		mHotelId = getArguments().getString(ARG_HOTEL_ID);
		mBrandId = getArguments().getString(ARG_BRAND_ID);
		
		// Setup listeners
		mRateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// A click that arrives while the fragment is detached finds getActivity() null and
				// does nothing.
				if (getActivity() != null)
				{
					String reviewUrl = getReviewURL(getActivity(), mBrandId, mHotelId);
					
					//Use the android intent to open a new browser for the review URL
					Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(reviewUrl) );
					startActivity(i);
				}
			}
		});

		Context applicationContext = getActivity().getApplicationContext();

		BazaarRequest request = new BazaarRequest(UrlTools.getBazaarVoiceBase(applicationContext), UrlTools.getBazaarApiKey(applicationContext), "5.3");
		DisplayParams productDisplayParams = new DisplayParams();
		productDisplayParams.addFilter("Id", mHotelId);
		productDisplayParams.addStats("reviews");
		// The callbacks may run off the UI thread, so each one posts its work through
		// runOnUiThread. The activity check drops results that arrive after the fragment is
		// detached.
		request.sendDisplayRequest(RequestType.PRODUCTS, productDisplayParams, new OnBazaarResponse() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only the first element of Results is used. An empty array makes get(0) throw
					// a JSONException, which is printed and swallowed, so the spinner stays
					// visible.
					final JSONObject result = (JSONObject) response.getJSONArray("Results").get(0);
					final BazaarDraneriaProduct product = new BazaarDraneriaProduct(result);
					if (getActivity() != null)
					{
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								onBazaarResponse(product);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onException(final String message, final Throwable throwable) {
				if (getActivity() != null)
				{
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

	protected void onBazaarResponse(BazaarDraneriaProduct product) {
		// getView() is null if the view was destroyed while the request was pending, and then
		// nothing is updated.
		View v = getView();
		if(v != null) {
			// Three formatters use the default locale. nf2 shows up to two decimals (4.256 gives
			// "4.26" and 4.5 gives "4.5"). nf1 always shows exactly one (4 gives "4.0"). nf0
			// rounds to a whole number for the percentage (87.6 gives "88").
			NumberFormat nf2 = DecimalFormat.getInstance();
			nf2.setMaximumFractionDigits(2);
			NumberFormat nf1 = DecimalFormat.getInstance();
			nf1.setMinimumFractionDigits(1);
			nf1.setMaximumFractionDigits(1);
			NumberFormat nf0 = DecimalFormat.getInstance();
			nf0.setMaximumFractionDigits(0);
			
			TextView txt_average = (TextView)v.findViewById(R.id.txt_average);
			TextView txt_review_count = (TextView)v.findViewById(R.id.txt_review_count);
			TextView rating_header_2 = (TextView)v.findViewById(R.id.rating_header_2);
			TextView rating_header_3 = (TextView)v.findViewById(R.id.rating_header_3);
			TextView rating_header_4 = (TextView)v.findViewById(R.id.rating_header_4);
			TextView rating_header_5 = (TextView)v.findViewById(R.id.rating_header_5);
			TextView rating_header_6 = (TextView)v.findViewById(R.id.rating_header_6);
			TextView rating_1 = (TextView)v.findViewById(R.id.rating_1);
			TextView rating_2 = (TextView)v.findViewById(R.id.rating_2);
			TextView rating_3 = (TextView)v.findViewById(R.id.rating_3);
			TextView rating_4 = (TextView)v.findViewById(R.id.rating_4);
			TextView rating_5 = (TextView)v.findViewById(R.id.rating_5);
			TextView rating_6 = (TextView)v.findViewById(R.id.rating_6);
			
			// The star widgets are filled only when stars are not hidden for reviews; otherwise
			// they keep their layout state. The text scores below are set in both cases.
			if (!LocalizationTools.shouldHideStarsFromReviews())
			{
				StarView starview = (StarView)v.findViewById(R.id.starview);
				starview.setLarge(true);
				StarView starview_2 = (StarView)v.findViewById(R.id.starview_2);
				StarView starview_3 = (StarView)v.findViewById(R.id.starview_3);
				StarView starview_4 = (StarView)v.findViewById(R.id.starview_4);
				StarView starview_5 = (StarView)v.findViewById(R.id.starview_5);
				StarView starview_6 = (StarView)v.findViewById(R.id.starview_6);
				starview.setValue((float)product.getAverageRating());
				starview_2.setValue((float)product.getAverageRecognition());
				starview_3.setValue((float)product.getAverageComfort());
				starview_4.setValue((float)product.getAverageCleanliness());
				starview_5.setValue((float)product.getAverageStaffMetNeeds());
				starview_6.setValue((float)product.getAverageMetExpectations());
			}

			// For Chinese, every score except the recommend percentage gets the suffix, so 4.3
			// shows as "4.3 / 5".
			String suffix = "";
			if(LocalizationTools.isChinese())
				suffix = " / 5";
			txt_average.setText(nf2.format(product.getAverageRating()) + suffix);
			txt_review_count.setText(getString(R.string.ratings_review_count_format, product.getNumReviews()));
			rating_1.setText(nf0.format(product.getRecommendedPercentage()) + "%");
			rating_header_2.setText(R.string.ratings_spg_recognition);
			rating_2.setText(nf1.format(product.getAverageRecognition()) + suffix);
			rating_header_3.setText(R.string.ratings_room_comfort);
			rating_3.setText(nf1.format(product.getAverageComfort()) + suffix);
			rating_header_4.setText(R.string.ratings_room_cleanliness);
			rating_4.setText(nf1.format(product.getAverageCleanliness()) + suffix);
			rating_header_5.setText(R.string.ratings_staff_met_needs);
			rating_5.setText(nf1.format(product.getAverageStaffMetNeeds()) + suffix);
			rating_header_6.setText(R.string.ratings_facilities_met_expectations);
			rating_6.setText(nf1.format(product.getAverageMetExpectations()) + suffix);

			// The content is revealed only after every field has been set.
			mProgressBar.setVisibility(ProgressBar.GONE);
			mContent.setVisibility(LinearLayout.VISIBLE);
		}
	}
	
	private void onBazaarError(String message, Throwable throwable) {
	}
	
	/**
	 * This is the path appended to the usable net base: %1$s is the brand, %2$s the hotel code and
	 * %3$s the language; the signed-in one adds %4$s, the member id, and %5$s, the token.
	 */
	private static final String REVIEW_BASE_LOGGED_OUT = "/%1$s/property/reviews/write.html?propertyID=%2$s&language=%3$s";
	/**
	 * The signed-in form appends two more parameters to the logged-out path. Because both share
	 * positions 1 to 3, the two format calls pass brand, hotel code and language in the same
	 * order.
	 */
	private static final String REVIEW_BASE = REVIEW_BASE_LOGGED_OUT + "&memberId=%4$s&tpaToken=%5$s";
	
	/**
	 * Gets the URL to submit a review for a particular hotel given the brand and hotel
	 */
	public static String getReviewURL(Context context, String brand, String hotelCode)
	{
		String reviewUrl;
		String userId = UserTools.getUserId(context.getApplicationContext());
		String tpa = null;
		
		// The user-info provider is queried only when a user id exists; otherwise tpa stays null
		// and the logged-out link is built.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userId))
		{
			ContentResolver resolver = context.getContentResolver();
			Cursor userDetails = resolver.query(UserInfoContentProvider.USER_CONTENT_URI, UserInfoContentProvider.USER_DEFAULT_PROJECTION, null, null, null);
			
			// A cursor with rows is moved to its first row, and only that row is read. The cursor
			// is closed whether or not it had rows.
			if (userDetails != null && userDetails.getCount() > 0)
			{
				userDetails.moveToFirst();
				if (!userDetails.isAfterLast())
				{
					UserInfo user = new UserInfo(userDetails);
					tpa = user.getTpaToken("2");
				}
			}
			
			if (userDetails != null)
			{
				userDetails.close();
			}
		}
		
		// The signed-in link needs both a user id and a non-empty token. A user without a token
		// gets the logged-out link, for example base +
		// "/b/property/reviews/write.html?propertyID=42&language=en" for brand "b", hotel "42" and
		// language "en".
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(tpa))
		{
			// Locale.US makes the formatting independent of the device locale. Only the token is
			// URI-encoded; the other values are inserted unchanged.
			reviewUrl = String.format(Locale.US, UrlTools.getUsableNetBase(context) + REVIEW_BASE, brand, hotelCode, LocalizationTools.getUsableLocale(), userId, Uri.encode(tpa));
		}
		else
		{
			reviewUrl = String.format(Locale.US, UrlTools.getUsableNetBase(context) + REVIEW_BASE_LOGGED_OUT, brand, hotelCode, LocalizationTools.getUsableLocale());
		}
		
		return reviewUrl;
	}
}
