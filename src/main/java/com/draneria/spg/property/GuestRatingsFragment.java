/*
 * Shows a hotel's guest rating summary and offers a button that opens a page for writing a review.
 * onCreateView inflates the layout and keeps its views; onActivityCreated reads the hotel and
 * brand arguments, wires the button and starts a products request for the hotel. The request's
 * completion callback passes the returned product to onBazaarResponse. That method fills in the
 * average, review count, recommendation percentage and one row per rating category, then swaps the
 * progress bar for the content. getReviewURL is static, so it can build the review link from any
 * Context; the link includes the member id and token only when both are available.
 */
package com.draneria.spg.property;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.BazaarAgent;
import com.draneria.shared.agents.BazaarResponse;
import com.draneria.shared.model.SPGBazaarProduct;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.view.StarView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class GuestRatingsFragment extends BaseFragment {

    /**
     * Placeholders are brand code, hotel id and language, and for a signed-in member the member id
     * and token. getReviewURL prefixes this with the base from UrlTools.getUsableNetBase.
     */
    private static final String REVIEW_BASE = "/%1$s/property/reviews/write.html?propertyID=%2$s&language=%3$s&memberId=%4$s&tpaToken=%5$s";
    /**
     * Same page as REVIEW_BASE without the member placeholders, so it is formatted with only three
     * arguments.
     */
    private static final String REVIEW_BASE_LOGGED_OUT = "/%1$s/property/reviews/write.html?propertyID=%2$s&language=%3$s";
    /**
     * Both keys are read with getArguments().getString in onActivityCreated, so the fragment must
     * be given an arguments Bundle; a missing key yields null.
     */
    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_BRAND_CODE = "brand_code";

    private Button mRateButton;
    private ProgressBar mProgressBar;
    private LinearLayout mContent;

    /**
     * Kept so that createRatingRow can inflate rows later, when the response callback runs.
     */
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater = inflater;
        View fragmentView = inflater.inflate(R.layout.fragment_guest_ratings, null);

        mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
        mContent = (LinearLayout) fragmentView.findViewById(R.id.screen);
        mRateButton = (Button) fragmentView.findViewById(R.id.btn_rate_hotel);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final String hotelId = getArguments().getString(ARG_HOTEL_ID);
        final String brandId = getArguments().getString(ARG_BRAND_CODE);

        mRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can arrive after the fragment has left its activity; getReviewURL needs
                // a Context, and startActivity needs an attached fragment.
                if (getActivity() != null) {
                    String url = getReviewURL(getActivity(), brandId, hotelId);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });

        // The request starts on every onActivityCreated call; the screen stays on the progress bar
        // until onBazaarResponse runs.
        loadBazaarProduct(hotelId);
    }

    private void loadBazaarProduct(String hotelId) {
        // The agent gets the base context of the current activity, so this must run while the
        // fragment is attached.
        GroundControl.uiAgent(this, new BazaarAgent(getActivity().getBaseContext(), BazaarAgent.RequestType.PRODUCTS, hotelId))
                .uiCallback(new SimpleNetworkAgentListener<BazaarResponse, Void>(getActivity()) {
            @Override
            public void onCompletion(String agentIdentifier, BazaarResponse result) {
                super.onCompletion(agentIdentifier, result);
                // The base listener handles the completion first, and then the product is
                // forwarded for display.
                onBazaarResponse(result.getProduct());
            }
        })
        .execute();
    }

    /**
     * If the view is already gone, nothing is touched. If the product has no statistics, the
     * content is still revealed, but the fields keep their layout defaults.
     */
    protected void onBazaarResponse(SPGBazaarProduct product) {

        View v = getView();
        if (v != null) {
            // There is no minimum fraction count, so 4.256 is shown as "4.26" and 4.0 as "4",
            // using the default locale's separators.
            NumberFormat twoDecimalFormat = DecimalFormat.getInstance();
            twoDecimalFormat.setMaximumFractionDigits(2);

            // A recommendation value of 87.6 is shown as "88", and the percent sign is appended
            // below.
            NumberFormat noDecimalFormat = DecimalFormat.getInstance();
            noDecimalFormat.setMaximumFractionDigits(0);

            TextView average = (TextView) v.findViewById(R.id.txt_average);
            TextView review_count = (TextView) v.findViewById(R.id.txt_review_count);
            TextView rating1 = (TextView) v.findViewById(R.id.rating_1);
            LinearLayout table = (LinearLayout) v.findViewById(R.id.table);

            SPGBazaarProduct.ReviewStatistics reviewStatistics = product.getReviewStatistics();
            if (reviewStatistics != null) {
                if (!LocalizationTools.shouldHideStarsFromReviews()) {
                    StarView stars = (StarView) v.findViewById(R.id.starview);
                    stars.setLarge(true);
                    stars.setValue((float) reviewStatistics.getAverageRating());
                }
                // Only for Chinese, the scale is appended, so 4.26 is shown as "4.26 / 5".
                String s = LocalizationTools.isChinese() ? " / 5" : "";
                average.setText(twoDecimalFormat.format(reviewStatistics.getAverageRating()) + s);
                review_count.setText(getString(R.string.ratings_review_count_format, reviewStatistics.getReviewCount()));
                rating1.setText(noDecimalFormat.format(reviewStatistics.getRecommendedPercentage()) + "%");
                // Rows are added in the order of ratingTypes; a category whose rating is below
                // 1.0, such as an unrated 0, gets no row.
                for (SPGBazaarProduct.RatingType category : SPGBazaarProduct.ratingTypes) {
                    if (reviewStatistics.getRatingByType(category.id) >= 1.0) {
                        table.addView(createRatingRow(category.labelResId, reviewStatistics.getRatingByType(category.id)));
                    }
                }
            }

            mProgressBar.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one table row: the category label, the rating with exactly one decimal and, unless
     * stars are hidden for the locale, a star view.
     */
    private LinearLayout createRatingRow(int ratingHeaderResource, double rating) {
        LinearLayout rowView = (LinearLayout) mInflater.inflate(R.layout.item_guest_ratings, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1dp bottom margin converted to pixels separates the rows. At density 2.0 this is 2 px;
        // the int cast truncates, so density 0.75 gives 0 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        layoutParams.setMargins(0, 0, 0, px);
        rowView.setLayoutParams(layoutParams);

        TextView headerView = (TextView) rowView.findViewById(R.id.rating_header);
        TextView ratingView = (TextView) rowView.findViewById(R.id.rating);
        StarView starView = (StarView) rowView.findViewById(R.id.starview);

        headerView.setText(ratingHeaderResource);

        // The fraction is fixed at one digit, so 4 is shown as "4.0" and 3.46 as "3.5".
        NumberFormat oneDecimalFormat = NumberFormat.getInstance();
        oneDecimalFormat.setMinimumFractionDigits(1);
        oneDecimalFormat.setMaximumFractionDigits(1);

        String s = LocalizationTools.isChinese() ? " / 5" : "";
        ratingView.setText(oneDecimalFormat.format(rating) + s);
        if (!LocalizationTools.shouldHideStarsFromReviews()) {
            starView.setValue((float) rating);
        }

        return rowView;
    }

    public static String getReviewURL(Context c, String brandCode, String hotelId) {
        // A null brand falls back to a fixed code, so the path segment is never "null".
        if (brandCode == null) {
            brandCode = "AL";
        }

        String userId = UserTools.getUserId(c.getApplicationContext());
        String tpaToken = null;

        // The user info table is queried only when a user id is stored; only its first row is read
        // for the account token.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userId)) {
            // only query db if user is logged in
            Cursor cursor = c.getContentResolver().query(DraneriaDBHelper.UserInfoDB.UserInfoTable.sContentUri,
                    DraneriaDBHelper.UserInfoDB.UserInfoTable.DEFAULT_PROJECTION, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                // row exists, load data
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {
                    // retrieve user info wrapper
                    UserInfo info = new UserInfo(cursor);

                    // retrieve TPA token
                    tpaToken = info.getUserAccountToken();
                }
            }

            // The cursor is closed whether or not a row was read.
            if (cursor != null) cursor.close();
        }

        String url;

        // The signed-in form needs both the id and a non-empty token; a signed-in user with no
        // stored token gets the logged-out link. Only the token is URI-encoded.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(tpaToken)) {
            url = String.format(Locale.US, UrlTools.getUsableNetBase(c) + REVIEW_BASE, brandCode, hotelId,
                    LocalizationTools.getUsableLocale(), userId, Uri.encode(tpaToken));
        } else {
            url = String.format(Locale.US, UrlTools.getUsableNetBase(c) + REVIEW_BASE_LOGGED_OUT, brandCode, hotelId,
                    LocalizationTools.getUsableLocale());
        }

        return url;
    }

}
