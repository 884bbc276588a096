package com.draneria.spg.misc;

import android.os.Bundle;
import android.text.TextUtils;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.common.util.IntentUtils;
import com.draneria.spg.property.HotelOverviewActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This activity searches the deep linking parameters, finds the desired hotel, and then
 * jumps right into the hotel overview activity.  For the purposes of deep linking this activity
 * has no user interface.
 */
public class DeepLinkChooserActivity extends BaseActivity {

    private static Logger logger = LoggerFactory.getLogger(DeepLinkChooserActivity.class);

    private String propertyId;
    private SPGProperty property;

    /**
     * Get a parameter from the intent, using a resource ID for the parameter's name
     * @param parameterId Resource ID of the parameter's name
     * @return Parameter value
     */
    private String getIntentParameter(int parameterId) {
        return DeepLinkTools.getDeepLinkParameter(getIntent(), getResources(), parameterId);
    }

    /**
     * Checks whether a string value looks like a date
     * @param value Value to check against
     * @return True if the value is not empty and parses into a date
     */
    private boolean isDate(String value) {
        return !TextUtils.isEmpty(value) && DateUtils.parse(value) != null;
    }

    /**
     * Builds the search parameters from the intent and then launches the desired hotel's
     * overview screen
     */
    private void launchHotelOverview() {
        // Get the main parameters from the intent
        String arrivalDate = getIntentParameter(R.string.deep_link_arrival_date_parameter);
        String departureDate = getIntentParameter(R.string.deep_link_departure_date_parameter);
        getIntentParameter(R.string.deep_link_rate_preference_parameter);
        String numberOfRoomsText = getIntentParameter(R.string.deep_link_num_of_rooms_parameter);
        String numberOfAdultsText = getIntentParameter(R.string.deep_link_num_of_adults_parameter);

        // Validate the search parameters
        int numberOfRooms = 1;
        int numberOfAdults = 1;
        // Each value is parsed in its own try block. If one fails, it keeps its default and the
        // other keeps its parsed value. Zero or negative numbers pass through
        // unchanged.
        try {
            numberOfRooms = Integer.valueOf(numberOfRoomsText);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        try {
            numberOfAdults = Integer.valueOf(numberOfAdultsText);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // In some cases the date is actually the date and time so we need to chop off the time
        // portion
        if (!TextUtils.isEmpty(arrivalDate) && arrivalDate.length() > 10)
            arrivalDate = arrivalDate.substring(0, 10);
        // A value longer than 10 characters keeps its first 10, e.g. "YYYY-MM-DDThh:mm" becomes
        // "YYYY-MM-DD".
        if (!TextUtils.isEmpty(departureDate) && departureDate.length() > 10)
            departureDate = departureDate.substring(0, 10);

        // Build up a new search parameters object based on the parameters above
        SearchParameters searchParameters = new SearchParameters();
        // Dates are set only as a pair. If either is missing or does not parse, neither is set.
        if (isDate(arrivalDate) && isDate(departureDate)) {
            searchParameters.setArrivalTerm(arrivalDate);
            searchParameters.setDepartureTerm(departureDate);
        }
        searchParameters.setNumRoomsTerm(numberOfRooms);
        searchParameters.setNumAdultsTerm(numberOfAdults);

        startActivity(HotelOverviewActivity.createIntent(getApplicationContext(), searchParameters, propertyId, property));
        // Finished right away so this screen, which has no UI, does not stay in the back stack.
        finish();
    }

    /**
     * This activity has no content root
     */
    @Override
    public int getContentRootId() {
        // 0 means this activity has no content root view.
        return 0;
    }

    /**
     * Sets the property to use for the hotel overview intent
     * @param property Property to use for the intent
     */
    public void setProperty(SPGProperty property) {
       this.property = property;
    }

    /**
     * Returns the property ID read from the intent
     */
    public String getPropertyId() {
        return propertyId;
    }

    /**
     * Reads the property ID from the intent and looks up the property, requesting it from the
     * server when it is not found locally
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        propertyId = IntentUtils.getStringExtra(getIntent(), "propertyId");

        // If no property ID is passed in we cannot function so we show an error
        if (TextUtils.isEmpty(propertyId)) {
            logger.error("Deep link failed: bad property ID");
            DeepLinkTools.showErrorMessageAndEnd(getFragmentManager(), getResources(), R.string.error_property_parameter_missing);
        } else {
            property = DeepLinkTools.loadHotel(getApplicationContext(), propertyId);

            // If the property is not found, request it from the server and look it up again
            // once the response succeeds
            if (property == null) {
                // After a successful response the property is looked up locally again by ID. If it
                // is still absent, or the response fails, an error dialog shows and no hotel
                // screen opens.
                GroundControl.uiAgent(this, new PropertyRetrievalAgent(this, propertyId)).uiCallback(new ServiceCallback<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(this) {
                    @Override
                    public void onPropertyResponse(final String url, final PropertyRetrievalAgent.PropertyRetrievalResult response) {
                        super.onPropertyResponse(url, response);
                        if (response != null && response.isSuccessful()) {
                            SPGProperty property = DeepLinkTools.loadHotel(getApplicationContext(), getPropertyId());
                            if (property == null) {
                                DeepLinkTools.showErrorMessageAndEnd(getFragmentManager(), getResources(), R.string.error_property_no_response_body);
                            } else {
                                setProperty(property);
                                onPropertyLoaded();
                            }
                        } else {
                            DeepLinkTools.showErrorMessageAndEnd(getFragmentManager(), getResources(), R.string.error_property_http_code_not_ok_body);
                        }
                    }
                }).execute();
            } else {
                // A property found locally launches the overview at once, with no server request.
                launchHotelOverview();
            }
        }
    }

    /**
     * Log the screen event
     */
    @Override
    protected void onResume() {
        super.onResume();
        logFlurryEvent("Deep Link Chooser");
    }

    /**
     * Continues with launching the hotel overview once the property is loaded
     */
    public void onPropertyLoaded() {
        launchHotelOverview();
    }
}
