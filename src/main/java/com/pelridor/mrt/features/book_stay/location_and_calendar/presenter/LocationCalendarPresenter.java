/*
 * Runs the hotel search screen where the user picks a destination and then stay dates, moving
 * between a location mode and a calendar mode. Each keystroke waits 300 ms before a suggestions
 * request goes out. Replies come back through handleNetworkResponse, which routes them by response
 * type. refreshLocationsList then rebuilds the whole list from the presenter's fields: current
 * location, suggestions, loading flag, recent searches, saved properties and, under the debug
 * flag, brand hotels. Picking a row writes the choice into the shared BookingObject and then
 * either starts the search, when dates already exist, or opens the calendar. Every request follows
 * the same order: it is built, handed to NetworkUtils.isRequestValid, and then the view's network
 * service is started.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.presenter;

import android.location.Location;
import android.os.CountDownTimer;
import android.view.View;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsBodyParams;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsBodyParamsHelper;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsRequest;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResponse;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResult;
import com.pelridor.mrt.core.network.services.autosuggestions.SmartAutoSuggestionsRequest;
import com.pelridor.mrt.core.network.services.brands.request.BrandsRequest;
import com.pelridor.mrt.core.network.services.brands.response.BrandsBasicInfo;
import com.pelridor.mrt.core.network.services.brands.response.BrandsResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.common.models.saved_properties.SavedProperties;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngBodyParams;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.core.util.MemberAccount;
import com.pelridor.mrt.core.util.TimeUtils;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.book_stay.location_and_calendar.LocationCalendarContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionContinentItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionCurrentLocationItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionHeaderItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionProgressBarItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionResultItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionSavedPropertyItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.DateRangeItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.ViewOnMapItem;
import com.pelridor.mrt.features.book_stay.search_results.list.presenter.LatLangResponseProcessingTask;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no lock, and every field is read and written from view callbacks, timer callbacks and task
 * completions. The list on screen is only correct after refreshLocationsList has run on the latest
 * field values, so any change to suggestions, loading state, saved or recent items has to be
 * followed by a refresh.
 */
public class LocationCalendarPresenter implements LocationCalendarContract.Presenter {

    /**
     * Delay in milliseconds between the last keystroke and the suggestions request. Typing again
     * inside this window cancels the timer and starts a new one, so only the final text is sent.
     */
    private static final int NETWORK_DEBOUNCE = 300;
    /**
     * 604800000 ms is 7 days. It is the cache expiration of query suggestions, the refresh
     * expiration of brand and place-id requests, and the age past which a cached saved property is
     * fetched again.
     */
    private static final long CACHE_EXPIRATION_ONE_WEEK = 604800000;
    /**
     * 86400000 ms is 24 hours, used as the refresh expiration of query suggestion requests.
     */
    private static final long REFRESH_CACHE_EXPIRATION = 86400000;
    /**
     * 300000 ms is 5 minutes, the refresh expiration of the saved-properties request.
     */
    private static final long SAVED_PROPERTIES_CACHE_EXPIRATION = 300000;
    private static final long NEARBY_HOTELS_CACHE_TIME_IN_MILLIS = 604800000L;//One week
    private static final String TAG = LocationCalendarPresenter.class.getSimpleName();

    private final LocationCalendarContract.LocationCalendarScreen view;
    private final NetworkResponseListener requestContext;
    private CacheManager responseCache;
    private BookingObject bookingObject;
    /**
     * Chooses which view onStart shows. switchToCalendar, switchToLocation and selecting a
     * date-range row change it, and search() does not.
     */
    private LocationCalendarMode searchMode;
    /**
     * Read by refreshLocationsList to add progress rows and to hold back the current-location rows
     * while a request is in flight.
     */
    private boolean suggestionsLoading;
    /**
     * Last text typed, or a hint set by setLocationHint, or the description of a chosen smart
     * suggestion. It is set to null after a selection or a too-short query so no header row
     * appears.
     */
    private String searchText;
    private TaskExecutor taskExecutor;
    private CountDownTimer debounceTimer;
    private Task suggestionsTask;
    private Task propertiesTask;
    /**
     * Null means there is no suggestions section. A non-null list, even an empty one, adds the
     * header and the loading row.
     */
    private List<AutoSuggestionsResult> suggestions;
    private Map<String, String> brandNames;
    private ArrayList<PropertyResponse> savedProperties;
    /**
     * Tag of the newest suggestions request. Replies carrying any other tag are ignored, so a slow
     * reply for an older query cannot overwrite a newer one.
     */
    private String requestTag;
    private ArrayList<AutoSuggestionsResult> recentSearches;
    private String recentSearchesTitle;
    private String savedPropertiesTitle;
    private Location currentLocation;
    /**
     * Order in which saved properties are shown. When it is empty, saved properties keep the order
     * in which their replies arrived.
     */
    private String[] marshaCodes;
    private final SimpleDateFormat shortDateFormat;
    private final SimpleDateFormat longDateFormat;
    private String dateSeparator;
    private static int minQueryLength = 3;
    private String rateTypeKey;
    /**
     * Once true, the view's default dates are never populated again by switchToCalendar.
     */
    private boolean defaultDatesPopulated;
    private boolean initialized = false;
    private String nearbyTitle;
    /**
     * Null while the debug nearby request is still being processed, which shows a progress row
     * under the nearby header.
     */
    private List<AutoSuggestionContinentItem> brandHotelItems;
    private PropertyInfoManager offlinePropertyManager;
    /**
     * Nearby properties handed to the map fragment. It stays null until the properties task
     * completes.
     */
    private ArrayList<SearchResultsBaseItem> sortedProperties;
    private boolean checkInOnly;
    private String pendingQuery;
    /**
     * Description of the smart suggestion just tapped. It is copied onto the first result of the
     * place-id reply, because that reply is used as the selection.
     */
    private String pendingDescription;
    private TargetFeatureFlags featureFlags;
    /**
     * Read once here, so a flag change only takes effect in a new presenter.
     */
    private boolean smartDestinationEnabled;

    /**
     * bookingObject and featureFlags are dereferenced in the constructor itself, so both must be
     * non-null even though later methods null-check bookingObject.
     */
    public LocationCalendarPresenter(LocationCalendarContract.LocationCalendarScreen view,
                                     NetworkResponseListener requestContext, CacheManager
                                             responseCache,
                                     BookingObject bookingObject,
                                     LocationCalendarMode searchMode, TaskExecutor taskExecutor,
                                     String nearbyTitle, String savedPropertiesTitle,
                                     String recentSearchesTitle, SimpleDateFormat shortDateFormat,
                                     SimpleDateFormat longDateFormat, String dateSeparator,
                                     String rateTypeKey, PropertyInfoManager offlinePropertyManager,
                                     TargetFeatureFlags featureFlags) {
        this.view = view;
        this.requestContext = requestContext;
        this.responseCache = responseCache;

        this.bookingObject = bookingObject;
        this.searchMode = searchMode;
        this.taskExecutor = taskExecutor;
        this.recentSearchesTitle = recentSearchesTitle;
        this.savedPropertiesTitle = savedPropertiesTitle;
        this.nearbyTitle = nearbyTitle;
        this.shortDateFormat = shortDateFormat;
        this.longDateFormat = longDateFormat;
        this.dateSeparator = dateSeparator;
        this.rateTypeKey = rateTypeKey;
        this.offlinePropertyManager = offlinePropertyManager;
        // A booking that arrives with only a check-in date starts in check-in-only mode, so
        // onStart formats that single date instead of showing the hint.
        if (bookingObject.isOnlyCheckInDateSelected()) {
            checkInOnly = true;
        }
        this.featureFlags = featureFlags;
        this.smartDestinationEnabled = this.featureFlags.isFlagEnabled("Android-Smart_Destination_Prod");
    }

    @Override
    public void onLocationFocusLost(View view) {
        // The view argument is the field that lost focus and is passed on to close the keyboard,
        // while this.view is the screen.
        this.view.closeKeyboard(view);
        this.view.hideLocationClearButton();
    }

    @Override
    public void onLocationTextChanged(final String query, String searchHint) {

        // Typing always switches the field to the edit colour. It is set back to normal below only
        // when a location is already selected.
        setLocationTextColor(true);

        // Net effect of the Chinese-text checks: the old selection is dropped whenever the text got
        // shorter, except when the old text had no Chinese characters and the new one has. For
        // example, going from "paris" to "pari" clears it.
        if (StringUtils.isNotEmpty(searchText) && (!EmailValidator.containsChineseCharacters(searchText) && !EmailValidator.containsChineseCharacters(query)
        || (EmailValidator.containsChineseCharacters(searchText) && !EmailValidator.containsChineseCharacters(query)) || (EmailValidator.containsChineseCharacters(searchText) && EmailValidator.containsChineseCharacters(query))) &&
                query.length() < searchText.length()) {
            bookingObject.clearLocations();
        }

        searchText = query;

        // Cancels the previous keystroke's timer before anything else, so an older query can never
        // be sent after a newer one.
        if (debounceTimer != null) {
            debounceTimer.cancel();
            debounceTimer = null;
        }

        if (query.length() > 0) {
            this.view.displayLocationClearButton();
        } else if (query.length() == 0) {
            this.view.hideLocationClearButton();
        }

        // An empty query, or an empty hint, drops the progress row, the suggestions and any chosen
        // location in one pass.
        if (StringUtils.isEmpty(query) || StringUtils.isEmpty(searchHint)) {
            //hide search progress bar
            setLoading(false, true);
            setSuggestions(null);
            if (bookingObject != null) {
                bookingObject.clearLocations();
            }

        } else {
            // minQueryLength is static, so the value is shared by every presenter and is also read
            // when replies arrive. A query in Chinese searches from 1 character, anything else from 3:
            // "ab" clears the selection, "abc" starts the timer.
            minQueryLength = EmailValidator.containsChineseCharacters(query) ? 1 : 3;
            // Chinese example: "巴" (length 1) is enough to start the timer, while Latin "pa" falls
            // to the else branch below.
            if (query.length() >= minQueryLength) {
                // With a location already chosen, the text is shown in the normal colour and no
                // progress row appears. The timer still starts, but its onFinish sends nothing.
                if (bookingObject.hasALocationBeenSelected()) {
                    setLocationTextColor(false);
                } else {
                    //show search progress bar
                    setLoading(true, false);
                    setSuggestions(null);
                }
                // The 100 ms tick is unused, and only onFinish after 300 ms matters.
                debounceTimer = new CountDownTimer(NETWORK_DEBOUNCE, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Re-checks the selection, because the user may have tapped a row during
                        // the delay, and a request sent then would reopen suggestions over the
                        // choice.
                        if (bookingObject != null && !bookingObject.hasALocationBeenSelected()) {
                            pendingQuery = query;
                            fetchSuggestions(pendingQuery);
                        }
                    }
                };
                debounceTimer.start();
            } else {
                // Clearing searchText hides the header row and makes any late reply for a longer
                // query fall through to setSuggestions(null).
                searchText = null;
                setLoading(false, false);
                setSuggestions(null);
                if (bookingObject != null) {
                    bookingObject.clearLocations();
                }
            }
        }
    }


    /**
     * The parameter shadows the pendingQuery field with the same value. The smart-destination flag
     * picks between two request types, and both are cached for a week and refreshed after a day.
     */
    private void fetchSuggestions(String pendingQuery) {
        NetworkRequest suggestionsRequest;
        if (smartDestinationEnabled) {
            suggestionsRequest = new SmartAutoSuggestionsRequest.Builder(requestContext)
                    .addPropertyBody(new AutoSuggestionsBodyParams.Builder().setQuery(pendingQuery).build())
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(CACHE_EXPIRATION_ONE_WEEK)
                    .setUpdateCacheExpiration(REFRESH_CACHE_EXPIRATION)
                    .build();
        } else {
            suggestionsRequest = new AutoSuggestionsRequest.Builder(requestContext)
                    .addPropertyBody(AutoSuggestionsBodyParamsHelper.buildSuggestionsRequest(pendingQuery))
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(CACHE_EXPIRATION_ONE_WEEK)
                    .setUpdateCacheExpiration(REFRESH_CACHE_EXPIRATION)
                    .build();
        }
        // The tag is stored before the request is sent, so the reply can be matched against it in
        // onAutoSuggestionsResponse.
        requestTag = suggestionsRequest.getRequestTag();
        NetworkUtils.isRequestValid(suggestionsRequest);

        view.startNetworkService();
    }

    @Override
    public void switchToCalendar() {
        // Default dates are pushed to the view only on the first switch. setSearchEnabled can also
        // set this flag, which skips the defaults altogether.
        if (!defaultDatesPopulated) {
            view.populateDefaultDatesInView();
            defaultDatesPopulated = true;
        }
        searchMode = LocationCalendarMode.CALENDAR;
        view.switchToCalendarView();
        // Shows the chosen location's text when there is one, otherwise the hint, so the calendar
        // header always reflects the booking.
        if (bookingObject != null && bookingObject.hasALocationBeenSelected()) {
            view.showLocationSelected(bookingObject.getLocationString());
        } else {
            view.showLocationHint();
        }
    }

    @Override
    public void switchToLocation() {
        searchMode = LocationCalendarMode.LOCATION;
        view.switchToLocationView();
        // Rebuilds the list so it matches state that may have changed while the calendar was
        // showing.
        refreshLocationsList();
    }

    @Override
    public void setSavedHotels(MemberAccount memberAccount, String[] marshaCodes) {
        // The codes are stored even for a signed-out member, because refreshLocationsList uses
        // them to order any saved properties that are already loaded.
        this.marshaCodes = marshaCodes;
        // The request goes out only with both an access token and a non-empty customer id. Its
        // reply is handled in onConsumersResponse, which fetches each property in turn.
        if (memberAccount.hasAccessToken() && !StringUtils.isEmpty(memberAccount.getCustomerId())) {
            NetworkRequest savedPropertiesRequest = new ConsumersRequest.Builder(requestContext)
                    .setConsumerId(memberAccount.getCustomerId())
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("consumers.saved-properties")
                            .build())
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1)
                    .setUpdateCacheExpiration(SAVED_PROPERTIES_CACHE_EXPIRATION)
                    .build();
            NetworkUtils.isRequestValid(savedPropertiesRequest);

            view.startNetworkService();
        }
    }

    @Override
    public void showNoResults() {
        // Acts only when the debug menu flag is on. It asks for up to 200 properties filtered to
        // one brand code, and its reply fills the nearby section and the map list through
        // onPropertiesByLatLngResponse.
        if (BuildFlags.enableDebugMenu) {
            NetworkUtils.isRequestValid(new PropertiesByLatLngRequest.Builder(requestContext)
                    .setOffset(0)
                    .setLimit(200)
                    .setPath("+country,+state")
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("properties.basic-information")
                            .add("properties.contact-information")
                            .build())
                    .addBodyParams(new PropertiesByLatLngBodyParams.Builder().setBrands
                            (Collections.singletonList("RZ")).build())
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1)
                    .setUpdateCacheExpiration(NEARBY_HOTELS_CACHE_TIME_IN_MILLIS)
                    .build());

            view.startNetworkService();
        }
    }

    @Override
    public void showCurrentLocation(Location lastKnowLocation) {
        // Only stores the location, without refreshing. The current-location rows appear on the
        // next refreshLocationsList, for example the one setLocationText triggers.
        currentLocation = lastKnowLocation;
    }

    @Override
    public void setLocationText(String currentLocationAddressString) {
        // The address string is the second condition for the current-location rows, so they can
        // appear once this is set and currentLocation is known.
        bookingObject.setCurrentLocationAddressString(currentLocationAddressString);

        refreshLocationsList();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Only successful responses are handled, except that a failed suggestions call switches
        // the loading row off.
        if (networkResponse instanceof AutoSuggestionsResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                onAutoSuggestionsResponse((AutoSuggestionsResponse) networkResponse);
            } else {
                setLoading(false, true);
            }
        } else if (networkResponse instanceof ConsumersResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                onConsumersResponse((ConsumersResponse) networkResponse);
            }
        } else if (networkResponse instanceof PropertyResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                onPropertyResponse((PropertyResponse) networkResponse);
            }
        } else if (networkResponse instanceof BrandsResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                onBrandsResponse((BrandsResponse) networkResponse);
            }
        } else if (networkResponse instanceof PropertiesByLatLngResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                onPropertiesByLatLngResponse((PropertiesByLatLngResponse) networkResponse);
            }
        }
    }

    @Override
    public void showLocationItem(AutoSuggestionItem autoSuggestionItem) {
        // Stays null if the chosen branch finds its data missing, for example a result row with no
        // result. Null is then both shown and stored as the location string.
        String location = null;

        // Drops the progress row and refreshes the list before the selection is processed.
        setLoading(false, true);

        // A null item clears every selection field of the booking and returns without touching the
        // view or starting a search.
        if (autoSuggestionItem == null) {
            bookingObject.setAutoSuggestionsResult(null);
            bookingObject.setLocation(null);
            bookingObject.setPropertyMarshaCode(null);
            bookingObject.setIsPropertySearch(false);
            bookingObject.setPropertyBasicInformationFromResponse(null);
            return;
        } else if (autoSuggestionItem instanceof AutoSuggestionContinentItem) {
            // A plain view-on-map row, which setBrandHotels adds when the nearby task returned
            // nothing, is ignored on tap.
            if (autoSuggestionItem instanceof ViewOnMapItem) {
                return;
            } else {
                AutoSuggestionContinentItem continentItem = (AutoSuggestionContinentItem) autoSuggestionItem;
                // The continent row whose title is the view-on-map string opens the map with
                // sortedProperties, which may still be null if the properties task has not
                // finished.
                if (continentItem.getTitleResId() == R.string.autosuggestion_rc_view_on_map) {
                    trackHotelMapView();
                    view.showRCHotelsMapFragment(bookingObject, sortedProperties);
                    return;
                } else {
                    view.showSelectRCProperty(bookingObject, continentItem.getTitleResId(), continentItem.getHotels());
                    return;
                }
            }
        } else if (autoSuggestionItem instanceof AutoSuggestionResultItem) {
            AutoSuggestionResultItem item = (AutoSuggestionResultItem) autoSuggestionItem;
            if (item.getResult() != null) {
                // With smart destinations, tapping a result only sends a place-id request. The
                // selection is completed later in setSuggestions, when the reply with details
                // arrives.
                if (smartDestinationEnabled) {
                    searchSmartSuggestion(item.getResult());
                    return;
                } else {
                    location = buildSuggestionText(item);
                }
            }
        } else if (autoSuggestionItem instanceof AutoSuggestionSavedPropertyItem) {
            com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionSavedPropertyItem item =
                    (com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionSavedPropertyItem) autoSuggestionItem;
            // A saved property counts only when its first basic-information entry has a name. That
            // name becomes the location text, and the booking switches to a property search by its
            // marsha code.
            if (item.getPropertyResponse() != null && item.getPropertyResponse().getPropertyBasicInformation() != null && item.getPropertyResponse().getPropertyBasicInformation().get(0) != null &&
                    !StringUtils.isEmpty(item.getPropertyResponse().getPropertyBasicInformation().get(0).getName())) {
                PropertyBasicInformation basicInformation = item.getPropertyResponse().getPropertyBasicInformation().get(0);

                bookingObject.setAutoSuggestionsResult(null);
                bookingObject.setLocation(null);
                bookingObject.setPropertyMarshaCode(basicInformation.getMarshaCode());
                bookingObject.setIsPropertyValhalla(basicInformation.isValhalla());
                bookingObject.setIsPropertySearch(true);
                bookingObject.setPropertyBasicInformationFromResponse(item.getPropertyResponse().getPropertyBasicInformation());
                location = basicInformation.getName();

                trackSavedHotel();
            }
        } else if (autoSuggestionItem instanceof AutoSuggestionCurrentLocationItem) {
            AutoSuggestionCurrentLocationItem item = (AutoSuggestionCurrentLocationItem) autoSuggestionItem;
            // A current-location row needs a non-empty address. The booking keeps the device
            // location and drops any suggestion or property.
            if (StringUtils.isNotEmpty(item.getAddress())) {
                bookingObject.setAutoSuggestionsResult(null);
                bookingObject.setLocation(item.getLocation());
                bookingObject.setPropertyMarshaCode(null);
                bookingObject.setIsPropertySearch(false);
                bookingObject.setPropertyBasicInformationFromResponse(null);
                location = item.getAddress();

                trackCurrentLocation();
            }
        } else if (autoSuggestionItem instanceof DateRangeItem) {
            DateRangeItem item = (DateRangeItem) autoSuggestionItem;
            // The date-range row sets both the location and the calendar dates, today to tomorrow
            // as built in refreshLocationsList, and switches the mode to calendar.
            if (item.getLocation() != null) {
                bookingObject.setAutoSuggestionsResult(null);
                bookingObject.setLocation(item.getLocation());
                bookingObject.setPropertyMarshaCode(null);
                bookingObject.setIsPropertySearch(false);
                bookingObject.setPropertyBasicInformationFromResponse(null);
                view.notifyStartEndDatesToCalendar(TimeUtils.toCalendar(item.getStartDate()), TimeUtils.toCalendar(item.getEndDate()));

                location = item.getAddress();
                searchMode = LocationCalendarMode.CALENDAR;
            }
        }

        // Runs for every branch that did not return early, so the view and the booking always get
        // the same text.
        view.showLocationSelected(location);
        bookingObject.setLocationString(location);
        //with dates already picked the search starts right away, otherwise the calendar is shown
        if (bookingObject.getStartDate() != null) {
            search();
        } else {
            switchToCalendar();
        }

        // Clearing suggestions and then searchText returns the list to its default sections for
        // the next visit to location mode.
        setSuggestions(null);
        searchText = null;
    }

    /**
     * Writes the suggestion into the booking and returns its display text. For example, a result
     * typed "property" whose first link is present turns on property search with that link's
     * marsha code. A result with a null type leaves the property flags as they were.
     */
    private String buildSuggestionText(AutoSuggestionResultItem item) {
        String location;
        if (item.getResult().getType() != null) {
            if (StringUtils.equalsIgnoreCase(item.getResult().getType().getCode(), "property") &&
                    item.getResult().getLinks() != null &&
                    !item.getResult().getLinks().isEmpty() &&
                    item.getResult().getLinks().get(0) != null) {

                bookingObject.setIsPropertySearch(true);
                bookingObject.setPropertyMarshaCode(item.getResult().getLinks().get(0).getMarshaCode());
            } else {
                bookingObject.setPropertyMarshaCode(null);
                bookingObject.setIsPropertySearch(false);
            }
        }
        // The suggestion replaces any device location or saved-property details, so only one kind
        // of selection is held at a time.
        bookingObject.setAutoSuggestionsResult(item.getResult());
        bookingObject.setLocation(null);
        bookingObject.setPropertyBasicInformationFromResponse(null);

        // The text is built by BookStayHelper only when the result has a suggestion or details.
        // Otherwise null is returned and later shown.
        if (item.getResult().getSuggestion() != null || item.getResult().getAutoSuggestionDetails() != null) {
            location = BookStayHelper.getSuggestionDescription(item, null, null);
        } else {
            location = null;
        }

        // The recent-search flag is only ever set to true here and never reset, which lets
        // search() accept the booking even without a location.
        if (item.isRecentSearch()) {
            bookingObject.setIsRecentSearchItem(true);

            trackRecentSearch();
        } else {
            trackAutoSuggest();
        }
        return location;
    }

    /**
     * Fetches details for one tapped result by place id. It uses no cache expiration and a
     * one-week refresh.
     */
    private void searchSmartSuggestion(AutoSuggestionsResult requestItem) {
        NetworkRequest smartSuggestionsRequest;
        smartSuggestionsRequest = new SmartAutoSuggestionsRequest.Builder(requestContext)
                .addPropertyBody(new AutoSuggestionsBodyParams.Builder().setPlaceId(requestItem.getPlaceId()).build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1)
                .setUpdateCacheExpiration(CACHE_EXPIRATION_ONE_WEEK)
                .build();

        // Kept so setSuggestions can restore the human-readable description, because the place-id
        // reply's first result becomes the selection.
        pendingDescription = requestItem.getDescription();

        // Replacing the tag means any reply still pending for a typed query is now ignored.
        requestTag = smartSuggestionsRequest.getRequestTag();
        // Setting searchText to the description lets the reply pass the length check in
        // onAutoSuggestionsResponse, as long as the description is at least minQueryLength
        // characters.
        this.searchText = requestItem.getDescription();
        NetworkUtils.isRequestValid(smartSuggestionsRequest);

        view.startNetworkService();
    }

    @Override
    public void showCalendarDates(Calendar startDate, Calendar endDate, boolean isReset) {
        // Both dates are stored before the display branch, so even a reset leaves them in the
        // booking.
        bookingObject.setStartDate(startDate);
        bookingObject.setEndDate(endDate);
        // Two nulls clear the booking's dates and show the hint. Two dates with isReset keep the
        // stored dates but still show the hint.
        if (startDate == null && endDate == null) {
            bookingObject.clearDates();
            view.showDateHint();
        } else if (startDate != null && endDate != null && isReset) {
            view.showDateHint();
        } else {
            view.showDatesSelected(formatSelectedDates());
        }

        // The button shows 1 night by default, which also covers a check-in-only booking. Only a
        // full range asks DateTimePickerUtils for the count.
        if (startDate != null) {
            int numberOfNights = 1;
            if (bookingObject.getEndDate() != null
                    && bookingObject.getStartDate() != null
                    && !bookingObject.isOnlyCheckInDateSelected()) {
                numberOfNights = DateTimePickerUtils.getNumberOfNights(bookingObject.getStartDate(), bookingObject.getEndDate());
            }
            view.updateButtonTextWithDates(numberOfNights);
        } else {
            view.updateButtonTextWithoutDates();
        }
    }

    @Override
    public void search() {
        // A recent-search row is accepted even when hasALocationBeenSelected is false. Anything
        // else sends the user back to the location view.
        if (bookingObject.hasALocationBeenSelected() || bookingObject.isRecentSearchItem()) {
            // A check-in-only booking gets its end date set to the next day before the search. For
            // example, check-in on the 10th searches the 10th to the 11th.
            if (bookingObject.getStartDate() != null && bookingObject.getEndDate() != null && bookingObject.isOnlyCheckInDateSelected()) {
                checkInOnly = true;
                bookingObject.setEndDate(DateTimePickerUtils.getNextDay(bookingObject.getStartDate()));
            }
            // Only suggestion-based selections are saved as recent searches, and only when both
            // dates are present. Saved-property and current-location choices are not saved.
            if (bookingObject.getStartDate() != null && bookingObject.getEndDate() != null && bookingObject.getAutoSuggestionsResult() != null) {
                view.addRecentSearchObjectToPrefs(bookingObject.getAutoSuggestionsResult());
            }
            // The isPropertySearch flag, set by whichever selection path ran last, decides between
            // a single-property search and an area search.
            if (bookingObject.isPropertySearch()) {
                view.searchForProperty(bookingObject);
            } else {
                view.searchALocation(bookingObject);
            }

            AnalyticsTracker.trackLink("Booking Path|Search Selections"
                    , "footer"
                    , "Search Submitted");
        } else {
            // Switches only the view: searchMode is unchanged and the list is not rebuilt here.
            view.switchToLocationView();
        }
    }

    @Override
    public void showAutoSuggestions(ArrayList<AutoSuggestionsResult> recentSearches) {
        // The list is kept as given. refreshLocationsList shows at most its first 5 entries.
        this.recentSearches = recentSearches;
        refreshLocationsList();
    }

    @Override
    public void onSearchOptionsClicked() {
        view.showSearchOptions(bookingObject);
    }

    @Override
    public void clearLocation() {
        // The location string becomes empty rather than null, so onStart falls back to searchText,
        // which is nulled here as well.
        view.updateClearedLocation();
        bookingObject.setLocationString("");
        searchText = null;
        switchToLocation();
    }

    @Override
    public void onStart() {
        String[] rateTypeValues;
        // The view may translate the rate type for the locale. The booking is updated only when it
        // returns exactly two values, tag first and text second.
        rateTypeValues = view.updateRateTypeValuesAsPerLocale(bookingObject.getRateTypeTag(rateTypeKey), bookingObject.getRateTypeText(rateTypeKey));
        if (rateTypeValues != null && rateTypeValues.length == 2) {
            bookingObject.setRateType(rateTypeValues[0], rateTypeValues[1]);
        }
        if (searchMode == LocationCalendarMode.CALENDAR) {
            view.switchToCalendarView();
        } else {
            view.switchToLocationView();
        }


        // A full range is shown when check-in-only is off. With the checkInOnly field set and a
        // start date, the single date is formatted with the next day as its end. Otherwise the
        // hint is shown.
        if (bookingObject.getStartDate() != null &&
                bookingObject.getEndDate() != null && !bookingObject.isOnlyCheckInDateSelected()) {
            view.showDatesSelected(formatSelectedDates());
        } else if (checkInOnly && bookingObject.getStartDate() != null) {
            view.showDatesSelected(formatSelectedDates());
        } else {
            view.showDateHint();
        }

        // Falls back to the typed text when nothing has been chosen, so a half-typed query
        // reappears after the screen restarts.
        if (StringUtils.isEmpty(bookingObject.getLocationString())) {
            view.showLocationSelected(searchText);
        } else {
            view.showLocationSelected(bookingObject.getLocationString());
        }

        view.getRecentSearches();

        // Brands are requested on every start. The rooms line below is drawn at once with the
        // names already known and drawn again when the brands reply arrives.
        fetchBrands();

        updateRoomsAndGuestsText();

        if (StringUtils.isEmpty(bookingObject.getRateTypeText(rateTypeKey))) {
            view.updateRateTypesTextViewWithNone();
        } else {
            view.updateRateTypesTextView(bookingObject.getRateTypeText(rateTypeKey));
        }

        // When dates or rates of an existing reservation are being changed, the location cannot be
        // edited.
        if (bookingObject.isModifyingDatesOrRatesReservation()) {
            view.disableLocationEditBox();
            view.hideLocationClearButton();
        }
        initialized = true;
    }

    @Override
    public void setSearchButtonEnabled(boolean checkInOnly) {
        // Stores the check-in-only choice for onStart and search. It only reformats the dates when
        // switching it on with a start date present.
        this.checkInOnly = checkInOnly;
        if (checkInOnly && bookingObject.getStartDate() != null) {
            view.showDatesSelected(formatSelectedDates());
        }
    }

    @Override
    public boolean isLocationEmpty() {
        // Returns the initialized flag, which onStart sets to true and setClearButtonVisible can
        // overwrite.
        return initialized;
    }

    @Override
    public void setClearButtonVisible(boolean visible) {
        initialized = visible;
    }

    @Override
    public void setLocationHint(String searchHint) {
        // The hint becomes searchText, so it shows up as the header row and as the fallback
        // location text in onStart.
        searchText = searchHint;
        if (searchHint.length() > 0) {
            this.view.displayLocationClearButton();
        } else if (searchHint.length() == 0) {
            this.view.hideLocationClearButton();
        }
    }

    @Override
    public void setSelectDateText(String selectDateHint) {
        if (selectDateHint.length() > 0) {
            this.view.displaySelectDateClearButton();
        } else if (selectDateHint.length() == 0) {
            this.view.hideSelectDateClearButton();
        }
    }

    @Override
    public boolean isCalendarVisible() {
        // Returns whether default dates were already populated, as set by switchToCalendar or
        // setSearchEnabled.
        return defaultDatesPopulated;
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        // Once set to true, the flag is never cleared, so a later switchToCalendar will not push
        // default dates.
        if (searchMode == LocationCalendarMode.CALENDAR || enabled) {
            defaultDatesPopulated = true;
        }
    }

    @Override
    public void onViewDestroyed() {
        // Cancelling the timer keeps onFinish from sending a request after the view is gone. Both
        // background tasks are cancelled too, so their completions do not touch the screen.
        if (debounceTimer != null) {
            debounceTimer.cancel();
            debounceTimer = null;
        }
        if (suggestionsTask != null) {
            suggestionsTask.cancelTask();
        }
        if (propertiesTask != null) {
            propertiesTask.cancelTask();
        }
    }

    @Override
    public void setSelectedContinent(String name) {
        trackEvent("Summit " + name);
    }

    /**
     * Builds the brand part of the rooms-and-guests line. One brand is looked up
     * case-insensitively in brandNames, so "xx" matches key "XX" and gives ", " plus its name. An
     * unknown brand, or a map not yet loaded, gives an empty suffix. Three brands give ", 3 " plus
     * the plural text.
     */
    private void updateRoomsAndGuestsText() {
        String brandName = "";
        List<String> listBrands = bookingObject.getBrandsList(rateTypeKey);
        if (listBrands != null) {
            if (listBrands.size() == 1) {
                if (brandNames != null) {
                    for (Map.Entry<String, String> iBrandMap : brandNames.entrySet()) {
                        if (StringUtils.equalsIgnoreCase(iBrandMap.getKey(), listBrands.get(0))) {
                            brandName = ", " + iBrandMap.getValue();
                            break;
                        }
                    }
                }
            } else if (listBrands.size() > 1) {
                brandName = ", " + listBrands.size() + " " + view.getPluralBrandsText();
            }
        }
        view.updateRoomsAndGuestsTextView(bookingObject.getNumberOfRooms(),
                bookingObject.getNumberOfGuestsPerRoom(), brandName);
    }

    private void fetchBrands() {
        // Asks for brand basic information, with no cache expiration and a one-week refresh.
        // onBrandsResponse fills brandNames from the reply.
        NetworkRequest brandsRequest = new BrandsRequest.Builder(requestContext)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("brands.basic-information")
                        .build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1)
                .setUpdateCacheExpiration(CACHE_EXPIRATION_ONE_WEEK)
                .build();
        NetworkUtils.isRequestValid(brandsRequest);

        view.startNetworkService();
    }

    /**
     * With smart destinations on, a reply whose first result has details is treated as the user's
     * selection rather than a list. Otherwise the results are just shown.
     */
    private void setSuggestions(List<AutoSuggestionsResult> suggestions) {
        this.suggestions = suggestions;
        // Set the first item as the search parameter
        if (smartDestinationEnabled && suggestions != null && !suggestions.isEmpty() && suggestions.get(0) != null && suggestions.get(0).getAutoSuggestionDetails() != null) {
            AutoSuggestionsResult requestItem = suggestions.get(0);
            requestItem.setUseSmartDestination(smartDestinationEnabled);
            requestItem.setDescription(pendingDescription);
            if (requestItem.getAutoSuggestionDetails().getLocation() != null) {
                // Copies city, coordinates and country code into a new Location on the result, so
                // the booking's suggestion carries a position.
                com.pelridor.mrt.core.network.services.autosuggestions.Location location = new com.pelridor.mrt.core.network.services.autosuggestions.Location();
                location.setCity(requestItem.getAutoSuggestionDetails().getLocation().getCity());
                location.setLatitude(requestItem.getAutoSuggestionDetails().getLocation().getLatitude());
                location.setLongitude(requestItem.getAutoSuggestionDetails().getLocation().getLongitude());
                location.setCountry(new Type(null, requestItem.getAutoSuggestionDetails().getLocation().getCountryCode(),
                        null, null, null));
                // if there is propertyBrandCode, it means property search selected
                if (StringUtils.isNotEmpty(requestItem.getAutoSuggestionDetails().getLocation().getPropertyBrandCode())) {
                    bookingObject.setPropertyMarshaCode(requestItem.getAutoSuggestionDetails().getLocation().getPropertyCode());
                    bookingObject.setIsPropertySearch(true);
                } else {
                    bookingObject.setIsPropertySearch(false);
                }

                requestItem.setLocation(location);

            }

            // buildSuggestionText runs after the property flags are set above. If the result has a
            // type, it decides those flags again from the type code and links.
            String location = buildSuggestionText(new AutoSuggestionResultItem(requestItem));

            view.showLocationSelected(location);
            bookingObject.setLocationString(location);
            //with dates already picked the search starts right away, otherwise the calendar is shown
            if (bookingObject.getStartDate() != null) {
                search();
            } else {
                switchToCalendar();
            }

            // Passing null takes the else branch, which only refreshes the list, so this call does
            // not recurse again.
            setSuggestions(null);
            searchText = null;
        } else {
            refreshLocationsList();
        }
    }

    /**
     * Appends without checking for duplicates. onConsumersResponse empties the list first, so each
     * saved-properties reply starts fresh.
     */
    private void addSavedProperty(PropertyResponse property) {
        if (savedProperties == null) {
            savedProperties = new ArrayList<>();
        }
        savedProperties.add(property);

        refreshLocationsList();
    }


    /**
     * Builds the rows in a fixed order: current-location pair, suggestions or progress, debug
     * nearby section, up to 5 recent searches, then saved properties. hasResults is true only when
     * at least one suggestion row was added.
     */
    private void refreshLocationsList() {
        //we only show 5 recent searches
        //we only show 3 saved properties
        List<AutoSuggestionItem> finalItems = new ArrayList<>();
        boolean hasResults = false;

        //we only add the current location if we have it
        if (currentLocation != null &&
                bookingObject != null &&
                !StringUtils.isEmpty(bookingObject.getCurrentLocationAddressString()) &&
                suggestions == null &&
                !suggestionsLoading &&
                (bookingObject.hasALocationBeenSelected() || (!bookingObject.hasALocationBeenSelected() && StringUtils.isEmpty(searchText)))
                ) {
            // The date-range row runs from today at midnight to tomorrow at midnight. For example,
            // at 14:30 the range is today 00:00 to tomorrow 00:00, which becomes the calendar
            // selection when the row is tapped.
            Calendar calendar = Calendar.getInstance();
            TimeUtils.clearTimeOfDay(calendar);
            Date startDate = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date endDate = calendar.getTime();
            finalItems.add(new DateRangeItem(currentLocation, bookingObject.getCurrentLocationAddressString(), startDate, endDate));
            finalItems.add(new AutoSuggestionCurrentLocationItem(currentLocation, bookingObject.getCurrentLocationAddressString()));
        }

        //add suggestions
        //calculate if we actually got results
        if (suggestions != null) {
            // The header repeats the query text above its results. A null searchText shows the
            // results without a header.
            if (searchText != null) {
                finalItems.add(new AutoSuggestionHeaderItem(searchText));
            }
            if (suggestionsLoading) {
                finalItems.add(new AutoSuggestionProgressBarItem(true));
            }

            for (AutoSuggestionsResult iSuggestion : suggestions) {
                finalItems.add(new AutoSuggestionResultItem(iSuggestion));
                hasResults = true;
            }
        } else if (suggestionsLoading) {
            // should show title bar only in case of location auto suggestion search which displays using header item's
            if (searchText != null) {
                finalItems.add(new AutoSuggestionHeaderItem(searchText));
            }
            finalItems.add(new AutoSuggestionProgressBarItem(true));
        } else if (bookingObject != null && !bookingObject.hasALocationBeenSelected() && StringUtils.isNotEmpty(searchText)) {
            // in case of no results found we need to show title bar for location auto suggestion search which displays using header item's
            finalItems.add(new AutoSuggestionHeaderItem(searchText));
        }

        // A null brandHotelItems shows a progress row under the nearby header until setBrandHotels
        // runs.
        if (BuildFlags.enableDebugMenu) {
            finalItems.add(new AutoSuggestionHeaderItem(nearbyTitle));
            if (brandHotelItems == null) {
                finalItems.add(new AutoSuggestionProgressBarItem(true));
            } else {
                finalItems.addAll(brandHotelItems);
            }
        }

        //add recent searches
        if (recentSearches != null && !recentSearches.isEmpty()) {
            finalItems.add(new AutoSuggestionHeaderItem(recentSearchesTitle));
            int maxNumberOfRecentSearches = 0;
            for (AutoSuggestionsResult iSuggestion : recentSearches) {
                AutoSuggestionResultItem item = new AutoSuggestionResultItem(iSuggestion);
                item.setRecentSearch(true);
                finalItems.add(item);
                maxNumberOfRecentSearches++;
                if (maxNumberOfRecentSearches == 5) {
                    break;
                }
            }
        }

        //add saved properties
        if (savedProperties != null && !savedProperties.isEmpty()) {
            finalItems.add(new AutoSuggestionHeaderItem(savedPropertiesTitle));
            int maxNumberOfSavedProperties = 0;
            // Without codes, the first 3 named properties are shown in arrival order. With codes,
            // the first 3 codes are taken in order and every matching response is added, so a code
            // that matches twice adds two rows.
            if (marshaCodes == null || marshaCodes.length <= 0) {
                for (PropertyResponse item : savedProperties) {
                    if (item.getPropertyBasicInformation() != null && !item.getPropertyBasicInformation().isEmpty() &&
                            !StringUtils.isEmpty(item.getPropertyBasicInformation().get(0).getName())) {
                        finalItems.add(new com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionSavedPropertyItem(item));
                        maxNumberOfSavedProperties++;
                        if (maxNumberOfSavedProperties == 3) {
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < 3 && i < marshaCodes.length; i++) {
                    String marshaCode = marshaCodes[i];
                    for (PropertyResponse item : savedProperties) {
                        if (item.getPropertyBasicInformation() != null && !item.getPropertyBasicInformation().isEmpty() && StringUtils.equalsIgnoreCase(marshaCode, item.getPropertyBasicInformation().get(0).getMarshaCode())
                                && !StringUtils.isEmpty(item.getPropertyBasicInformation().get(0).getName())) {
                            finalItems.add(new com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionSavedPropertyItem(item));
                        }
                    }
                }
            }
        }

        view.showLocationsList(finalItems, hasResults);
    }


    private void onAutoSuggestionsResponse(AutoSuggestionsResponse response) {
        // Clears the loading flag without a refresh, because setSuggestions below refreshes when
        // it takes the list.
        setLoading(false, false);

        // The reply is used only while the text is still long enough and non-null. For example, if
        // the text was cut to "pa" before the reply arrived, the suggestions are dropped.
        if (searchText != null && searchText.length() >= minQueryLength && response.getSuggestions() != null && !response.getSuggestions().isEmpty()) {
            // A non-empty reply whose tag does not match is ignored and nothing is redrawn. An
            // empty reply or a short query falls through to setSuggestions(null).
            if (StringUtils.equalsIgnoreCase(response.getRequestTag(), requestTag)) {
                setSuggestions(response.getSuggestions());
            }
        } else {
            setSuggestions(null);
        }
    }


    /**
     * The refreshUI argument lets callers that redraw right afterwards skip a second rebuild.
     */
    private void setLoading(boolean loading, boolean refreshUI) {
        suggestionsLoading = loading;
        if (refreshUI) {
            refreshLocationsList();
        }
    }

    private void onConsumersResponse(ConsumersResponse consumersResponse) {
        // The field is emptied before the local SavedProperties variable below shadows its name.
        // The list is then rebuilt only from this reply's links.
        if (savedProperties != null) {
            savedProperties.clear();
        }
        //only use saved properties from cache if the data is less than 1 minute old
        boolean hasResponseExpired = consumersResponse.hasResponseExpired(60000L);


        SavedProperties savedProperties = consumersResponse.getSavedProperties();
        if (savedProperties != null && savedProperties.getLinks() != null) {
            List<PropertyRequest> propertiesNotAvailable = new ArrayList<>();
            // Only links whose rel is "properties" (ignoring case) and that have an href are used.
            // Each link's marsha code is the property to load.
            for (InternalLink iLink : savedProperties.getLinks()) {
                String href = iLink.getHref();
                String rel0 = iLink.getRel();
                if (StringUtils.isEmpty(href) || StringUtils.isEmpty(rel0) || !StringUtils.equalsIgnoreCase(rel0, "properties")) {
                    continue;
                }

                //initialize the key to retrieve the information
                PropertyRequest propertyRequest = new PropertyRequest.Builder(requestContext)
                        .setPropertyId(iLink.getMarshaCode())
                        .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                                .add("properties.basic-information")
                                .build())
                        .setIsAsync(true)
                        .setCacheResponse(true)
                        .build();
                //check for the information, if we have it we show it, otherwise we request it
                if (responseCache != null) {
                    // Decisions for each property: a cached copy is shown directly unless the
                    // consumer reply is fresh and the copy is more than a week old. A missing copy
                    // is requested only while the consumer reply is less than a minute old.
                    // Without a cache, every property is requested.
                    PropertyResponse propertyResponse =
                            responseCache.getCachedResponse(propertyRequest, PropertyResponse.class);
                    if (propertyResponse == null) {
                        //request it only while the saved properties response is still fresh
                        if (!hasResponseExpired) {
                            propertiesNotAvailable.add(propertyRequest);
                        }
                    } else if (!hasResponseExpired && propertyResponse.hasResponseExpired
                            (CACHE_EXPIRATION_ONE_WEEK)) {
                        //if we have the information in cache but it has expired, we request
                        // it again
                        propertiesNotAvailable.add(propertyRequest);
                    } else {
                        onPropertyResponse(propertyResponse);
                    }
                } else {
                    propertiesNotAvailable.add(propertyRequest);
                }
            }

            // All missing properties are handed on first and the network service is started once.
            // Their replies come back through onPropertyResponse.
            if (!propertiesNotAvailable.isEmpty()) {
                for (PropertyRequest iRequest : propertiesNotAvailable) {
                    NetworkUtils.isRequestValid(iRequest);
                }
                view.startNetworkService();
            }

        }
    }

    /**
     * Starts two background tasks from the same reply. The suggestionsTask field is reused for the
     * hotel-list task, so onViewDestroyed cancels it along with the properties task.
     */
    private void onPropertiesByLatLngResponse(PropertiesByLatLngResponse response) {
        //Build the hotel list items from the response
        suggestionsTask = new RitzCarltonHotelListTask(new OnTaskCompleted<List<AutoSuggestionContinentItem>>() {
            @Override
            public void onComplete(List<AutoSuggestionContinentItem> data) {
                setBrandHotels(data);
            }
        }, response);
        taskExecutor.execute(suggestionsTask);

        //Processes the properties, sorted by distance if there's a current location
        propertiesTask = new LatLangResponseProcessingTask(new OnTaskCompleted<ArrayList<SearchResultsBaseItem>>() {
            @Override
            public void onComplete(ArrayList<SearchResultsBaseItem> data) {
                setNearbyProperties(data);
            }
        }, offlinePropertyManager, false, bookingObject.getSortParameter(), null, null, response, null);
        taskExecutor.execute(propertiesTask);
    }

    /**
     * A null result gives a bare view-on-map row, which does nothing when tapped. A real list gets
     * a map row appended that opens the map, and that row is added to the list the task handed
     * over.
     */
    private void setBrandHotels(List<AutoSuggestionContinentItem> list) {
        if (list == null) {
            brandHotelItems = new ArrayList<>();
            brandHotelItems.add(new ViewOnMapItem());
        } else {
            brandHotelItems = list;
            brandHotelItems.add(new AutoSuggestionContinentItem(R.string.autosuggestion_rc_view_on_map, null));
        }
        refreshLocationsList();
    }

    private void setNearbyProperties(ArrayList<SearchResultsBaseItem> results) {
        // With a device location, the results are stored sorted nearest-first, and a null result
        // keeps the previous list. Without one, the results are stored unsorted, and null is
        // stored too.
        if (currentLocation != null) {
            if (results != null) {
                sortedProperties = sortByDistance(results, currentLocation);
            }
        } else {
            sortedProperties = results;
        }
    }

    private void onPropertyResponse(PropertyResponse networkResponse) {
        addSavedProperty(networkResponse);
    }

    /**
     * The map is rebuilt only from a non-empty brand list. A repeated brand id keeps its last
     * name. The rooms text is redrawn even when the reply is empty.
     */
    private void onBrandsResponse(BrandsResponse networkResponse) {
        if (networkResponse != null && networkResponse.getBrandsBasicInfoList() != null &&
                !networkResponse.getBrandsBasicInfoList().isEmpty()) {
            brandNames = new HashMap<>();
            for (BrandsBasicInfo iBrandBasicInfo : networkResponse.getBrandsBasicInfoList()) {
                brandNames.put(iBrandBasicInfo.getBrandId(), iBrandBasicInfo.getName());
            }

            addDefaultBrandNames();
        }
        updateRoomsAndGuestsText();
    }

    /**
     * Runs after the reply's entries are stored, so for these five codes these names replace
     * whatever the endpoint sent.
     */
    private void addDefaultBrandNames() {
        //Brand names added on top of the ones returned by the brands endpoint
        brandNames.put("TP", "TownPlace Suites");
        brandNames.put("MB", "Exampleco Vacation Club");
        brandNames.put("ET", "Exampleco Conference Centers");
        brandNames.put("FN", "Fairfield Inn & Suites");
        brandNames.put("ZC", "The Summit Destination Club");
    }

    /**
     * Returns two strings: a plain "start - end" range and an ordinal form joined by
     * dateSeparator. Both stay null when shortDateFormat is null. A check-in-only booking uses the
     * day after check-in as its end date.
     */
    private String[] formatSelectedDates() {
        String[] formattedDates = new String[2];
        Calendar endDateCal = bookingObject.getEndDate();
        if (bookingObject.isOnlyCheckInDateSelected()) {
            endDateCal = DateTimePickerUtils.getNextDay(bookingObject.getStartDate());
        }
        if (shortDateFormat != null) {
            // A stay within one year uses the short format. A stay that crosses the new year uses
            // the long format so the years are shown.
            if (bookingObject.getStartDate().get(Calendar.YEAR) == endDateCal.get(Calendar.YEAR)) {
                formattedDates[0] = shortDateFormat.format(bookingObject.getStartDate().getTime()) + " - " + shortDateFormat.format(endDateCal.getTime());
                formattedDates[1] = TimeUtils.formatOrdinalDate(shortDateFormat.format(bookingObject.getStartDate().getTime()), shortDateFormat) + dateSeparator
                        + TimeUtils.formatOrdinalDate(shortDateFormat.format(endDateCal.getTime()), shortDateFormat);
            } else {
                formattedDates[0] = longDateFormat.format(bookingObject.getStartDate().getTime()) + " - " + longDateFormat.format(endDateCal.getTime());
                formattedDates[1] = TimeUtils.formatOrdinalDate(longDateFormat.format(bookingObject.getStartDate().getTime()), shortDateFormat) + dateSeparator
                        + TimeUtils.formatOrdinalDate(longDateFormat.format(endDateCal.getTime()), shortDateFormat);
            }
        }
        return formattedDates;
    }

    private void setLocationTextColor(boolean changeLocationTextColor) {
        if (changeLocationTextColor) {
            view.changeSelectLocationToEditTextColor();
        } else {
            view.changeSelectLocationToNormalTextColor();
        }
    }

    private void trackCurrentLocation() {
        trackEvent("Current Location");
    }

    private void trackAutoSuggest() {
        trackEvent("Auto Suggest");
    }

    private void trackRecentSearch() {
        trackEvent("Recent Search");
    }

    private void trackSavedHotel() {
        trackEvent("Saved Hotels");
    }

    /**
     * Every selection event is sent under the same page name and the "body" section. Empty labels
     * are skipped.
     */
    private void trackEvent(String additionalInfo) {
        if (StringUtils.isNotEmpty(additionalInfo)) {
            AnalyticsTracker.trackLink("Booking Path|Search Selections",
                    "body",
                    additionalInfo,
                    null);
        }
    }

    private void trackHotelMapView() {
        trackEvent("Select a Summit Hotel - View on Map");
    }

    /**
     * Only records a page-state analytics event. The page name changes when an existing
     * reservation is being modified.
     */
    @Override
    public void clearRecentSearches() {
        if (bookingObject != null && bookingObject.isModifyingDatesOrRatesReservation()) {
            AnalyticsTracker.trackStateWithData("Booking Path|Modify|Search Selections",
                    null);
        } else {
            AnalyticsTracker.trackState("Booking Path|Search Selections");
        }
    }

    /**
     * Sets the straight-line distance in metres from the device on each item, then sorts the items
     * nearest first. Null items and items without basic information are dropped, and an empty list
     * comes back when either argument is null.
     */
    private ArrayList<SearchResultsBaseItem> sortByDistance(List<SearchResultsBaseItem> propertyList, Location currentLocation) {
        ArrayList<SearchResultsBaseItem> sortedList = new ArrayList<>();
        if (propertyList != null && currentLocation != null) {
            for (SearchResultsBaseItem item : propertyList) {
                if (item != null && item.getBasicInformation() != null) {
                    // An empty provider name is enough here, because only the coordinates are used
                    // for distanceTo.
                    Location propertyLocation = new Location("");
                    propertyLocation.setLatitude(item.getBasicInformation().getLatitude());
                    propertyLocation.setLongitude(item.getBasicInformation().getLongitude());
                    float distance = currentLocation.distanceTo(propertyLocation);
                    item.setDistanceFromCurrentLocation(distance);

                    sortedList.add(item);
                }
            }
            // Sorts in ascending order of the distance stored above. For example, items at 1200 m
            // and 300 m end up with the 300 m item first.
            Collections.sort(sortedList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    SearchResultsBaseItem lhs = (SearchResultsBaseItem) o1;
                    SearchResultsBaseItem rhs = (SearchResultsBaseItem) o2;
                    return lhs.getDistanceFromCurrentLocation()
                            .compareTo(rhs.getDistanceFromCurrentLocation());
                }
            });
        }
        return sortedList;
    }
}
