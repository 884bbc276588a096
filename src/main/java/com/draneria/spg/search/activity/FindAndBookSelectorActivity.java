/*
 * Forwards an external launch to the hotel-search screen and then closes itself. onCreate picks
 * the drill-down or the standard search activity from a locale setting, copies the incoming extras
 * onto it, and adds SearchParameters parsed from a voice search action or a deep-link URI.
 * onCreate also builds an app-indexing client. onStart connects that client, starts a search
 * action on it and calls finish(). onStop then ends the same action and disconnects. onCreate has
 * to run before onStart and onStop, since they use the client it builds.
 */
package com.draneria.spg.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.LocaleUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.util.UriUtils;

public class FindAndBookSelectorActivity extends Activity {

    /**
     * A plain launch has no action, data or extras, so parseSearchParameters returns null and
     * nothing extra is forwarded.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, FindAndBookSelectorActivity.class);
    }

    /**
     * When isNearMe is true, parseSearchParameters skips all parsing, so the target receives only
     * the copied extras, including this flag.
     */
    public static Intent createNearMeIntent(Context context, boolean isNearMe) {
        final Intent intent = new Intent(context, FindAndBookSelectorActivity.class);
        intent.putExtra("near_me", isNearMe);
        return intent;
    }

    /**
     * Assigned only at the end of onCreate; onStart and onStop dereference it without a null
     * check.
     */
    private GoogleApiClient apiClient;

    /**
     * Returns null when there is no intent, when near_me is true, or when a non-search intent
     * carries no data URI. A search action yields parameters holding only the "query" extra as the
     * destination. A deep link yields parameters where each query value is applied only when it is
     * present and non-empty.
     */
    private SearchParameters parseSearchParameters() {
        SearchParameters params = null;

        Intent googleIntent = getIntent();

        if (googleIntent != null && !googleIntent.getBooleanExtra("near_me", false)) {
            if ("com.google.android.gms.actions.SEARCH_ACTION".equals(googleIntent.getAction())) {
                // See if we were opened with a google search action.
                String query = googleIntent.getStringExtra("query");
                params = new SearchParameters();
                params.setDestinationTerm(query);
            } else {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    UriUtils.processDeepLink(uri);

                    // Query parameter names are case-sensitive, so a link using "searchstring"
                    // instead of "searchString" leaves the destination unset.
                    String destination = uri.getQueryParameter("searchString");
                    String rooms = uri.getQueryParameter("numberOfRooms");
                    String adults = uri.getQueryParameter("numberOfAdults");
                    String children = uri.getQueryParameter("numberOfChildren");
                    String checkinDate = uri.getQueryParameter("checkInDate");
                    String checkoutDate = uri.getQueryParameter("checkOutDate");

                    params = new SearchParameters();
                    if (!TextUtils.isEmpty(destination)) {
                        params.setDestinationTerm(destination);
                    }

                    // isDigitsOnly rejects signs and separators, so "-1" or "2.0" leave the count
                    // unset. A long digit string such as "99999999999" passes this check but
                    // overflows int, which the catch below handles.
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

                    // Dates are stored as the raw strings from the link, with no format check
                    // here.
                    if (!TextUtils.isEmpty(checkinDate)) {
                        params.setArrivalTerm(checkinDate);
                    }

                    if (!TextUtils.isEmpty(checkoutDate)) {
                        params.setDepartureTerm(checkoutDate);
                    }
                }
            }
        }

        return params;
    }

    /**
     * Built anew from the same constants and string resources in both onStart and onStop, so the
     * action ended in onStop matches the one started in onStart.
     */
    private Action buildSearchAction() {
        return Action.newAction(
                "http://schema.org/SearchAction",
                "Book a Hotel",
                Uri.parse(getString(R.string.find_and_book_selector_corporate_index)),
                Uri.parse(getString(R.string.find_and_book_selector_book_deep_link)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch the drill-down search flow when enabled. Otherwise, we fall
        // back to the original search flow.
        Intent intent;
        // Decided on every launch, so the locale setting at that moment picks the target activity.
        if (LocaleUtils.useDrillDownSearch()) {
            intent = FindAndBookDrillDownActivity.createIntent(this);
        } else {
            intent = FindAndBookActivity.createIntent(this, false);
        }

        // All incoming extras are copied, so the "query" extra of a search action and the near_me
        // flag also reach the target.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        SearchParameters params = parseSearchParameters();
        if (params != null) {
            // Put after the copied extras, so it replaces any incoming extra that uses the same
            // key.
            intent.putExtra("search_parameters", params);
        }

        // The target is started before the indexing client exists; this activity never sets a
        // content view of its own.
        startActivity(intent);

        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        apiClient.connect();
        Action action = buildSearchAction();
        AppIndex.AppIndexApi.start(apiClient, action);

        // Finishing right after starting the action means onStop soon follows, which ends the
        // action and disconnects the client.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();

        Action action = buildSearchAction();
        AppIndex.AppIndexApi.end(apiClient, action);
        apiClient.disconnect();
    }
}
