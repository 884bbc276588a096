package com.draneria.spg.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.draneria.shared.model.SearchParameters;

/**
 * Pass-through entry to hotel search: forwards the launch intent's extras, plus a search parsed
 * from a search action or a deep link, to the find and book screen, then finishes.
 */
public class FindAndBookSelectorActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, FindAndBookSelectorActivity.class);
    }

    public static Intent createNearMeIntent(Context context, boolean isNearMe) {
        final Intent intent = new Intent(context, FindAndBookSelectorActivity.class);
        intent.putExtra("near_me", isNearMe);
        return intent;
    }

    /**
     * Null when "near_me" is set or when there is neither a search action nor a data URI. Counts
     * are taken only when all digits; dates are passed on as given.
     */
    private SearchParameters parseSearchParameters() {
        Intent launch = getIntent();
        if (launch == null || launch.getBooleanExtra("near_me", false)) {
            return null;
        }
        SearchParameters params = null;
        if ("com.google.android.gms.actions.SEARCH_ACTION".equals(launch.getAction())) {
            params = new SearchParameters();
            params.setDestinationTerm(launch.getStringExtra("query"));
        } else if (launch.getData() != null) {
            Uri uri = launch.getData();
            params = new SearchParameters();
            String destination = uri.getQueryParameter("searchString");
            String rooms = uri.getQueryParameter("numberOfRooms");
            String adults = uri.getQueryParameter("numberOfAdults");
            String children = uri.getQueryParameter("numberOfChildren");
            String checkinDate = uri.getQueryParameter("checkInDate");
            String checkoutDate = uri.getQueryParameter("checkOutDate");
            if (!TextUtils.isEmpty(destination)) {
                params.setDestinationTerm(destination);
            }
            if (!TextUtils.isEmpty(rooms) && TextUtils.isDigitsOnly(rooms)) {
                try {
                    params.setNumRoomsTerm(Integer.parseInt(rooms));
                } catch (NumberFormatException e) {
                    // Too large for an int; leave the count unset.
                }
            }
            if (!TextUtils.isEmpty(adults) && TextUtils.isDigitsOnly(adults)) {
                try {
                    params.setNumAdultsTerm(Integer.parseInt(adults));
                } catch (NumberFormatException e) {
                    // Too large for an int; leave the count unset.
                }
            }
            if (!TextUtils.isEmpty(children) && TextUtils.isDigitsOnly(children)) {
                try {
                    params.setNumChildrenTerm(Integer.parseInt(children));
                } catch (NumberFormatException e) {
                    // Too large for an int; leave the count unset.
                }
            }
            if (!TextUtils.isEmpty(checkinDate)) {
                params.setArrivalTerm(checkinDate);
            }
            if (!TextUtils.isEmpty(checkoutDate)) {
                params.setDepartureTerm(checkoutDate);
            }
        }
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = FindAndBookActivity.newIntent(this, false);
        // Extras are copied first, so a parsed search replaces any "search_parameters" passed in.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        SearchParameters params = parseSearchParameters();
        if (params != null) {
            intent.putExtra("search_parameters", params);
        }
        startActivity(intent);
        finish();
    }
}
