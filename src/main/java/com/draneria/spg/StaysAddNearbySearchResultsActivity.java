/*
 * Lists search results for the SearchParameters passed in, so that a hotel can be chosen as a
 * stay. When a result comes back as RESULT_OK under ACTREQUEST_SELECT_HOTEL, it starts
 * LoginService with action 2, the hotel code and the stay dates, then reports RESULT_OK to its own
 * caller and closes. The parameters survive recreation through the saved-instance bundle, and a
 * missing location provider triggers an alert.
 */
package com.draneria.spg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.AlertDialogFragment;
import com.draneria.spg.fragment.SearchResultsFragment;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.service.LoginService;
import com.draneria.spg.service.PropertyRetrievalService;

public class StaysAddNearbySearchResultsActivity extends ThemeableActivity implements SearchResultsFragment.SearchResultEventListener {
    /**
     * onActivityResult treats a result under this code as a chosen hotel to be added as a stay.
     */
    public final static int ACTREQUEST_SELECT_HOTEL = 1;

    /**
     * Key for the incoming SearchParameters, used in both the launch intent and the saved state.
     */
    public final static String EXTRA_QUERY_PARAMETERS = "parameters";

    // hotel code of the selected stay
    public final static String EXTRA_RESULT_HOTEL_CODE = "hotel_code";

    // start date of the stay in millis
    public final static String EXTRA_RESULT_DATE_START = "date_start";

    // end date of the stay in millis
    public final static String EXTRA_RESULT_DATE_END = "date_end";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_layout);

        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 2;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.stay_select_hotel);
        actionBar.setLogo(R.drawable.ic_stays);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            // A fresh start reads the parameters from the intent; a recreation reads them from the
            // bundle written in onSaveInstanceState.
            searchParameters = (SearchParameters) getIntent().getExtras().getParcelable(EXTRA_QUERY_PARAMETERS);
        } else {
            searchParameters = (SearchParameters) savedInstanceState.getParcelable(EXTRA_QUERY_PARAMETERS);
        }

        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup finds the restored fragment after recreation, so a second one is not
        // added.
        Fragment newFragment = fm.findFragmentByTag(SearchResultsFragment.TAG);

        if (newFragment == null) {
            newFragment = SearchResultsFragment.newInstance(searchParameters, null, 3, 2);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.layout_root, newFragment, SearchResultsFragment.TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_QUERY_PARAMETERS, searchParameters);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSearchResults(PropertyRetrievalService.SearchResults propertyList) {
        //do nothing
    }

    @Override
    public void onActionBarItemSelected(int itemId) {
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
        }
    }

    @Override
    public void onNoLocationProvider() {
        // After the inherited handling, shows the location-disabled alert under the tag "error".
        super.onNoLocationProvider();
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                getString(R.string.error_location_service_disabled_header),
                getString(R.string.error_location_service_disabled_body));
        newFragment.show(getSupportFragmentManager(),"error");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case ACTREQUEST_SELECT_HOTEL:
                // Any other result code for this request reaches the break without any action.
                if(resultCode == RESULT_OK) {
                    Context context = getApplicationContext();
                    final Intent addStayService = new Intent(context, LoginService.class);

                    //service action
                    addStayService.putExtra("action", 2);

                    //get the stay information and add it
                    addStayService.putExtra("stay_code", data.getStringExtra(StaysAddNearbySearchResultsActivity.EXTRA_RESULT_HOTEL_CODE));
                    // Missing dates are read as 0 ms.
                    addStayService.putExtra("stay_start", data.getLongExtra(StaysAddNearbySearchResultsActivity.EXTRA_RESULT_DATE_START, 0));
                    addStayService.putExtra("stay_end", data.getLongExtra(StaysAddNearbySearchResultsActivity.EXTRA_RESULT_DATE_END, 0));
                    // The room count is sent as the long value -1.
                    addStayService.putExtra("room_count", -1L);

                    // startService returns at once, so this activity reports RESULT_OK and
                    // finishes without waiting for the service.
                    context.startService(addStayService);
                    setResult(Activity.RESULT_OK);

                    //close this activity
                    finish();
                }
                break;
            default:
                // Other request codes go to the inherited handler.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
