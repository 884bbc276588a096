/*
 * Runs the hotel search-results screen. It turns the booking object's location, dates, party and
 * brand choices into paged property searches, processes each page on a background task and hands
 * the items to the view. With a start date it requests lowest available rates; without one it
 * requests properties by coordinates or region. Airport, city, country and state parameters are
 * first resolved through country lookups and auto-suggestions, then rewards and rate type are
 * checked before page one is fetched. Every response comes back through handleNetworkResponse, and
 * all steps share results, the filtered subset, the last item index and the request tag.
 */
package com.pelridor.mrt.features.book_stay.search_results.parent.presenter;

import android.os.Bundle;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsBodyParamsHelper;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsRequest;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResponse;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResult;
import com.pelridor.mrt.core.network.services.brands.request.BrandsRequest;
import com.pelridor.mrt.core.network.services.brands.response.BrandsBasicInfo;
import com.pelridor.mrt.core.network.services.brands.response.BrandsResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.rate_types.request.RateTypeRequest;
import com.pelridor.mrt.core.network.services.rate_types.response.RateTypeResponse;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarResponse;
import com.pelridor.mrt.core.network.services.search_results.PropertiesInRegionResponse;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesBodyParams;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesRequest;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRatesResponse;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngBodyParams;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.book_stay.search_results.list.presenter.BazaarvoiceResponseTask;
import com.pelridor.mrt.features.book_stay.search_results.list.presenter.LARProcessTask;
import com.pelridor.mrt.features.book_stay.search_results.list.presenter.LatLangResponseProcessingTask;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.LowestAvailableRatesPropertyItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.PropertiesByLatLngPropertyItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.parent.SearchResultsParentContract;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply only the brand filter list sent with each search and the reset used when a
 * brand search finds nothing. Every request is fired through NetworkUtils followed by
 * view.startNetworkService(), and each answer returns to handleNetworkResponse.
 */
public abstract class SearchResultsParentPresenter implements SearchResultsParentContract.Presenter {

    private static final String TAG = SearchResultsParentPresenter.class.getSimpleName();
    protected final SearchResultsParentContract.View view;
    protected final NetworkResponseListener serviceContext;
    protected final CacheManager networkSettings;
    protected final SimpleDateFormat crossYearDateFormat;
    protected final SimpleDateFormat apiDateFormat;
    protected final SimpleDateFormat dayOfWeekFormat;
    /**
     * Passed to each background processing task together with locale and currency when a results
     * page is turned into list items.
     */
    protected PropertyInfoManager offlineManager;
    /**
     * Used for every rate type lookup on the booking object and as the prefix of each
     * user-preference key the analytics helpers read and write, for example
     * "<consumerId>:SEARCH_LOCATION".
     */
    protected String consumerId;
    /**
     * Mutable search state shared with the rest of the booking flow. Methods here write the chosen
     * property, sort order, rate type, brands and location string into it before handing it to the
     * next screen.
     */
    protected BookingObject bookingObject;
    private String locale;
    private String currency;
    private final SimpleDateFormat sameYearDateFormat;


    /**
     * Raw search parameters set by setSearchParameters. hasMorePages picks the first non-empty one
     * in the order airport, city, country, state, and resolveSuggestion matches suggestions
     * against them.
     */
    private String airportCode;
    /**
     * May start as a short code. handleCountryTypesResponse replaces it with the matching
     * description so that suggestion matching can compare it against country descriptions.
     */
    private String country;
    private String city;
    private String state;
    /**
     * Text sent to the auto-suggestions service. It is taken from the chosen search parameter and
     * is replaced by the country description when it was the country code.
     */
    private String searchTerm;
    private String sessionId;
    /**
     * Placed between the two ordinal dates in the second string given to the select-dates button.
     */
    private String dateSeparator;

    /**
     * Tag of the latest property search request. A successful property response is processed only
     * when its tag matches, so answers to an older search are dropped.
     */
    private String requestTag;
    /**
     * Set only by a successful consumers response. validateRateType reads it, so it must be filled
     * before that method runs.
     */
    private Rewards rewards;
    /**
     * All loaded items across pages. Null means nothing has loaded since the start or since
     * onBackPressed, so the next page replaces it and a full progress bar is shown. Empty means
     * the search ended with no items or with an error.
     */
    private ArrayList<SearchResultsBaseItem> results;
    /**
     * Items that pass the current filters, with section headers that onFilterClicked may insert.
     * It is read instead of results whenever appliedFilters is non-empty, and setAmenities sets it
     * to null so it is rebuilt.
     */
    private ArrayList<SearchResultsBaseItem> filteredResults;
    /**
     * Brand id to display name, built from the brands response plus the fixed defaults. Until that
     * response arrives it is null, and the rooms-and-guests text then shows no brand name.
     */
    private Map<String, String> brandNames;
    /**
     * Background task currently turning a response into items. It is kept so that
     * onLocationClicked can cancel it.
     */
    private Task currentTask;
    /**
     * Total number of matches reported by the last property response. It is used to decide whether
     * more pages exist while filters are applied.
     */
    private int totalCount;
    /**
     * Index of the last item shown before the latest page was appended. It is the position passed
     * to the view's change notifications and to the ratings task, and it starts at 0.
     */
    private int lastItemIndex;

    private TargetFeatureFlags featureToggles;

    /**
     * Sent with lowest-rate searches. It only changes in onRoomsClicked, which sets it from a
     * feature flag.
     */
    private boolean includeUnavailable;

    /**
     * Filter selections set by setBrands. Any non-empty list switches the presenter to the
     * filtered list.
     */
    private ArrayList<String> appliedFilters;
    /**
     * Item ids to keep, in display order. setAmenities sets it, and after each new page it is
     * refilled from the facets of all loaded results.
     */
    private ArrayList<String> filterIds;

    /**
     * Only stores the collaborators and formats. No request is made until restoreState,
     * hasMorePages or a click handler runs.
     */
    public SearchResultsParentPresenter(SearchResultsParentContract.View view, NetworkResponseListener serviceContext,
                                        BookingObject bookingObject, CacheManager networkSettings,
                                        SimpleDateFormat sameYearDateFormat, SimpleDateFormat crossYearDateFormat,
                                        SimpleDateFormat ApiDateFormat,
                                        SimpleDateFormat dayOfWeekFormat, String dateSeparator, PropertyInfoManager offlineManager,
                                        String consumerId, String locale, String currency, TargetFeatureFlags featureToggles) {
        this.view = view;
        this.serviceContext = serviceContext;
        this.bookingObject = bookingObject;
        this.networkSettings = networkSettings;
        this.sameYearDateFormat = sameYearDateFormat;
        this.crossYearDateFormat = crossYearDateFormat;
        this.apiDateFormat = ApiDateFormat;
        this.dayOfWeekFormat = dayOfWeekFormat;
        this.dateSeparator = dateSeparator;
        this.offlineManager = offlineManager;
        this.consumerId = consumerId;
        this.locale = locale;
        this.currency = currency;
        this.featureToggles = featureToggles;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasMorePages() {
        // Despite its name, this method starts resolving the search parameters and reports whether
        // any were given. The return value says only that some parameter was non-empty, not that
        // any page remains.
        boolean hasSearchParameter = false;

        if (StringUtils.isNotEmpty(airportCode) ||
                StringUtils.isNotEmpty(country) ||
                StringUtils.isNotEmpty(city) ||
                StringUtils.isNotEmpty(state)) {
            hasSearchParameter = true;
        }

        // Only the first non-empty parameter drives the lookup. A country longer than two
        // characters goes straight to suggestions; a code of two characters or fewer is first
        // turned into its description. Example: city "Springfield" with country "US" calls
        // fetchCountryTypes, and with country "United States" calls fetchSuggestions.
        if (StringUtils.isNotEmpty(airportCode)) {
            searchTerm = airportCode;
            fetchSuggestions();
        } else if (StringUtils.isNotEmpty(city)) {
            searchTerm = city;
            if (StringUtils.isNotEmpty(country) && country.length() > 2) {
                fetchSuggestions();
            } else {
                fetchCountryTypes();
            }
        } else if (StringUtils.isNotEmpty(country)) {
            searchTerm = country;
            if (country.length() > 2) {
                fetchSuggestions();
            } else {
                fetchCountryTypes();
            }
        } else if (StringUtils.isNotEmpty(state)) {
            searchTerm = state;
            fetchSuggestions();
        }

        return hasSearchParameter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSearchParameters(String country, String airportCode, String city, String state) {
        // Stores the parameters only. Nothing is fetched until hasMorePages is called.
        this.city = city;
        this.country = country;
        this.state = state;
        this.airportCode = airportCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFilterCleared() {

        // Chooses what to show after the filters change. Null results means the first page is
        // still loading. An empty list means nothing was found. With filters applied,
        // filteredResults is shown when it holds items, and an empty filtered list shows the empty
        // state with the filter icon. When filteredResults is null, or no filters are applied, all
        // results are shown.
        if (results == null) {
            view.displayProgressBar();
        } else if (results.isEmpty()) {
            view.handleNullResponse();
        } else if(appliedFilters != null && !appliedFilters.isEmpty()) {
            if(filteredResults != null){
                if(filteredResults.isEmpty()) {
                    view.handleNullResponse();
                    view.showFilterIcon(true);
                } else {
                    view.updateResult(filteredResults);
                }
            } else {
                view.updateResult(results);
            }
        } else {
            view.updateResult(results);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Rebuilds the header from the booking object: location, date button text, and rooms,
        // guests and brand text. It then starts the brands request and reloads page one only when
        // the screen is being restored.
        if (bookingObject != null) {

            view.setLocationEditText(bookingObject.getLocationString());

            String[] dateStrings = new String[2];

            // dateStrings[0] is "start - end" in one format. dateStrings[1] joins the ordinal form
            // of both dates with dateSeparator. When both dates fall in the same year the
            // year-less format is used; otherwise the cross-year format produces the strings.
            if ((bookingObject.getStartDate() != null) && (bookingObject.getEndDate() != null)) {
                // if years equal, use date range without year
                if (bookingObject.getStartDate().get(Calendar.YEAR) == bookingObject.getEndDate()
                        .get(Calendar.YEAR)) {

                    dateStrings[0] = sameYearDateFormat.format(bookingObject.getStartDate().getTime())
                            + " - " + sameYearDateFormat.format(bookingObject.getEndDate().getTime());
                    dateStrings[1] = DateUtil.formatOrdinalDate(sameYearDateFormat
                            .format(bookingObject.getStartDate().getTime()), sameYearDateFormat) + dateSeparator
                            + DateUtil.formatOrdinalDate(sameYearDateFormat
                            .format(bookingObject.getEndDate().getTime()), sameYearDateFormat);

                    view.setSelectDatesButton(dateStrings);
                } else {
                    dateStrings[0] = crossYearDateFormat.format(bookingObject.getStartDate().getTime())
                            + " - " + crossYearDateFormat.format(bookingObject.getEndDate().getTime());
                    dateStrings[1] = DateUtil.formatOrdinalDate(crossYearDateFormat
                            .format(bookingObject.getStartDate().getTime()), sameYearDateFormat) + dateSeparator
                            + DateUtil.formatOrdinalDate(crossYearDateFormat
                            .format(bookingObject.getEndDate().getTime()), sameYearDateFormat);

                    view.setSelectDatesButton(dateStrings);
                }
            }

            updateRoomsAndGuestsText();
        }

        // Shows the rate type name when the booking object has one for this consumer; otherwise
        // the view falls back to its "None" label.
        if (bookingObject != null && !StringUtils.isEmpty(bookingObject.getRateTypeText(consumerId))) {
            view.updateRateTypesTextView(bookingObject.getRateTypeText(consumerId));
        } else {
            view.updateRateTypesTextViewWithNone(); //defaults the Rate Types Text View: None
        }

        // Brand names are needed to label a single selected brand in the rooms-and-guests text,
        // which handleBrandsResponse refreshes once they arrive.
        fetchBrands();

        // When the saved state is non-null, the first page is requested again with offset 0 and
        // the page size as the limit.
        if (savedInstanceState != null) {
            int numItems = getPageSize();
            onScrolled(0, numItems);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<SearchResultsBaseItem> getResultItems() {
        // Gives the list the adapter should show: the filtered items when any filter is applied
        // (and these may still be null), otherwise all results.
        return appliedFilters != null && appliedFilters.size() > 0 ? filteredResults : results;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshResults() {
        // Drops the locations from the booking object and returns to the location step. Without a
        // booking object nothing happens.
        if (bookingObject != null) {
            bookingObject.clearLocations();
            view.goToLocationOfLocationCalendarFragment(bookingObject);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toggleMapView() {
        view.goToCalendarOfLocationCalendarFragment(bookingObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toggleListView() {
        view.goToSearchOptionsFragment(bookingObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // Switches the view to map mode and records a map-icon tap in analytics.
        view.toggleToMapView();
        AnalyticsTracker.trackLink("Booking Path|Search Results", "Navigation", "Map Icon");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()  {
        // Switches the view to list mode and records a list-icon tap in analytics.
        view.toggleToListView();
        AnalyticsTracker.trackLink("Booking Path|Search Results", "Navigation", "List Icon");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BookingObject getBookingObject() {
        return bookingObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScrolled(int totalItemsCount, int page) {
        // Shared entry point for every page load. The first argument becomes the request offset
        // and the second the limit, so callers pass (0, 20) for a fresh search. The start date
        // picks the request: without one only properties are listed, and with one lowest rates are
        // priced. handlePropertiesInRegionResponse casts the response by the same test, so the two
        // must stay in step.
        if (bookingObject != null) {
            //show progress bar only on initial  call or search Refresh and not on load next page api call
            if (results == null) {
                view.displayProgressBar();
            }

            if (bookingObject.getStartDate() == null) {
                fetchPropertiesByLatLng(totalItemsCount, page);
            } else {
                fetchLowestAvailableRates(totalItemsCount, page);
            }
        }
    }

    /**
     * Builds and sends a lowest-available-rates search. Coordinates take priority. They come from
     * the chosen suggestion when there is one, otherwise from the device location in the booking
     * object. If no coordinates are found, the search falls back to a country and optional region.
     */
    private void fetchLowestAvailableRates(int offset, int limit) {
        String latitude = "";
        String longitude = "";
        String distance = "";

        // When a suggestion exists but has no coordinates, the device location is deliberately not
        // used, and the region path below takes over.
        if (bookingObject.getAutoSuggestionsResult() != null) {
            if (bookingObject.getAutoSuggestionsResult().getLocation() != null && bookingObject.getAutoSuggestionsResult().getLocation().getLatitude() != null && bookingObject.getAutoSuggestionsResult().getLocation().getLongitude() != null) {
                latitude = bookingObject.getAutoSuggestionsResult().getLocation().getLatitude().toString();
                longitude = bookingObject.getAutoSuggestionsResult().getLocation().getLongitude().toString();
            }
        } else if (bookingObject.getLocation() != null) {
            latitude = String.valueOf(bookingObject.getLocation().getLatitude());
            longitude = String.valueOf(bookingObject.getLocation().getLongitude());
        }

        // A radius is sent only for smart-destination suggestions with a positive distance.
        // Otherwise distance stays an empty string.
        if (bookingObject.getAutoSuggestionsResult() != null && bookingObject.getAutoSuggestionsResult().isUseSmartDestination() &&
                bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails() != null &&
                bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getDistance() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getDistance() > 0.0) {
            distance = bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getDistance().toString();
        }

        String startDate = bookingObject.getFormattedStartDate();
        String endDate = bookingObject.getFormattedEndDate();

        LowestAvailableRatesBodyParams params;

        if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
            params = new LowestAvailableRatesBodyParams.Builder()
                    .setStartDate(startDate)
                    .setEndDate(endDate)
                    .setLatitude(latitude)
                    .setLongitude(longitude)
                    .setRateType(bookingObject.getRateTypeTag(consumerId))
                    .setNumberInParty(String.valueOf(bookingObject.getNumberOfGuestsPerRoom()))
                    .setQuantity(String.valueOf(bookingObject.getNumberOfRooms()))
                    .setBrands(getBrandFilters())
                    .setIncludeUnavailableProperties(String.valueOf(includeUnavailable))
                    .setDistance(distance)
                    .build();
        } else {
            // Region search. The location starts as the booking's location string and is replaced
            // by a country code: for smart destinations the one in the suggestion details,
            // otherwise the code of the suggestion location's country. With a state code both
            // country and region are set; without one only the country is sent.
            String region = null;

            String location = bookingObject.getLocationString();

            if (bookingObject.getAutoSuggestionsResult() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation().getStateCode() != null) {
                region = bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation().getStateCode();
            }

            if (bookingObject.getAutoSuggestionsResult() != null && bookingObject.getAutoSuggestionsResult().isUseSmartDestination() && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation().getCountryCode() != null) {
                location = bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation().getCountryCode();
            } else if (bookingObject.getAutoSuggestionsResult() != null && !bookingObject.getAutoSuggestionsResult().isUseSmartDestination() && bookingObject.getAutoSuggestionsResult().getLocation() != null && bookingObject.getAutoSuggestionsResult().getLocation().getCountry() != null) {
                location = bookingObject.getAutoSuggestionsResult().getLocation().getCountry().getCode();
            }

            LowestAvailableRatesBodyParams.Builder builder = new LowestAvailableRatesBodyParams.Builder()
                    .setStartDate(startDate)
                    .setEndDate(endDate)
                    .setRateType(bookingObject.getRateTypeTag(consumerId))
                    .setNumberInParty(String.valueOf(bookingObject.getNumberOfGuestsPerRoom()))
                    .setQuantity(String.valueOf(bookingObject.getNumberOfRooms()))
                    .setBrands(getBrandFilters())
                    .setIncludeUnavailableProperties(String.valueOf(includeUnavailable))
                    .setDistance(distance);

            if (StringUtils.isNotEmpty(region)) {
                builder.setCountry(location);
                builder.setRegion(region);
            } else {
                builder.setCountryOnly(location);
            }


            params = builder.build();
        }

        // Asks for basic and contact information on each property. Matching search facets, which
        // collectMatchingFacets reads for filtering, are added only when the amenity-filter flag
        // is on.
        List<String> includes = new ArrayList<>();
        includes.add("properties.basic-information");
        includes.add("properties.contact-information");

        if (featureToggles.isFlagEnabled("MRT_ANDROID_LAR_FILTER_AMENITIES_PROD"))
            includes.add("properties.matching-search-facets");

        CommaSeparatedList param = new CommaSeparatedList.IncludeParamsBuilder().addAll(includes).build();

        // The sort parameter from the booking object becomes the request path. The response is
        // cached for a shorter time than the properties-by-location search below.
        LowestAvailableRatesRequest request = new LowestAvailableRatesRequest.Builder(serviceContext)
                .setPath(bookingObject.getSortParameter())
                .setIncludeParams(param)
                .setOffset(offset)
                .setLimit(limit)
                .setRateTypeBuilderTag(bookingObject.getRateTypeTag(consumerId))
                .addBodyParams(params)
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(300000L)
                .build();
        // Stored before sending, so that handleNetworkResponse can tell this search's answer apart
        // from an older one.
        requestTag = request.getRequestTag();
        NetworkUtils.isRequestValid(request);
        view.startNetworkService();
    }

    /**
     * Builds and sends a property search with no dates. It picks location and distance exactly as
     * fetchLowestAvailableRates does, sends no party, room, rate type or unavailable-property
     * fields, and also asks for primary images.
     */
    private void fetchPropertiesByLatLng(int offset, int limit) {
        String latitude = "";
        String longitude = "";
        String distance = "";

        if (bookingObject.getAutoSuggestionsResult() != null){
            if (bookingObject.getAutoSuggestionsResult().getLocation() != null && bookingObject.getAutoSuggestionsResult().getLocation().getLatitude() != null && bookingObject.getAutoSuggestionsResult().getLocation().getLongitude() != null){
                latitude = bookingObject.getAutoSuggestionsResult().getLocation().getLatitude().toString();
                longitude = bookingObject.getAutoSuggestionsResult().getLocation().getLongitude().toString();
            }
        } else if (bookingObject.getLocation() != null){
            latitude = String.valueOf(bookingObject.getLocation().getLatitude());
            longitude = String.valueOf(bookingObject.getLocation().getLongitude());
        }

        if (bookingObject.getAutoSuggestionsResult() != null && bookingObject.getAutoSuggestionsResult().isUseSmartDestination() &&
                bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails() != null &&
                bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getDistance() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getDistance() > 0.0) {
            distance = bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getDistance().toString();
        }

        PropertiesByLatLngBodyParams params;

        // Coordinates win when both are non-empty. Otherwise the body carries a country, plus a
        // region when a state code is present, in the same way as the lowest-rates search.
        if (StringUtils.isNotEmpty(latitude) && StringUtils.isNotEmpty(longitude)) {
            params = new PropertiesByLatLngBodyParams.Builder()
                    .setLatitude(latitude)
                    .setLongitude(longitude)
                    .setBrands(getBrandFilters())
                    .setDistance(distance)
                    .build();
        } else {
            String region = null;

            String location = bookingObject.getLocationString();

            if (bookingObject.getAutoSuggestionsResult() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation().getStateCode() != null) {
                region = bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation().getStateCode();
            }

            if (bookingObject.getAutoSuggestionsResult() != null && bookingObject.getAutoSuggestionsResult().isUseSmartDestination() && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation() != null && bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation().getCountryCode() != null) {
                location = bookingObject.getAutoSuggestionsResult().getAutoSuggestionDetails().getLocation().getCountryCode();
            } else if (bookingObject.getAutoSuggestionsResult() != null && !bookingObject.getAutoSuggestionsResult().isUseSmartDestination() && bookingObject.getAutoSuggestionsResult().getLocation() != null && bookingObject.getAutoSuggestionsResult().getLocation().getCountry() != null) {
                location = bookingObject.getAutoSuggestionsResult().getLocation().getCountry().getCode();
            }

            if (StringUtils.isNotEmpty(region)) {
                params = new PropertiesByLatLngBodyParams.Builder()
                        .setCountry(location)
                        .setRegion(region)
                        .setBrands(getBrandFilters())
                        .setDistance(distance)
                        .build();
            } else {
                params = new PropertiesByLatLngBodyParams.Builder()
                        .setCountryOnly(location)
                        .setBrands(getBrandFilters())
                        .setDistance(distance)
                        .build();
            }
        }

        List<String> includes = new ArrayList<>();
        includes.add("properties.basic-information");
        includes.add("properties.primary-images");
        includes.add("properties.contact-information");

        if (featureToggles.isFlagEnabled("MRT_ANDROID_LAR_FILTER_AMENITIES_PROD"))
            includes.add("properties.matching-search-facets");

        CommaSeparatedList param = new CommaSeparatedList.IncludeParamsBuilder().addAll(includes).build();

        // Same paging and caching pattern as the lowest-rates request, with a longer cache
        // expiration.
        PropertiesByLatLngRequest request = new PropertiesByLatLngRequest.Builder(serviceContext)
                .setPath(bookingObject.getSortParameter())
                .setIncludeParams(param)
                .addBodyParams(params)
                .setOffset(offset)
                .setLimit(limit)
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(900000L)
                .build();
        // Remembered so that only the answer to this latest request is turned into list items.
        requestTag = request.getRequestTag();
        NetworkUtils.isRequestValid(request);
        view.startNetworkService();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Routes each response by its type. Only successful property responses are checked against
        // requestTag. For a failed property search, the error and empty state are shown only when
        // no page has loaded yet; later pages just hide the adapter spinner and show a generic
        // error. Several failure branches set results to an empty list, which marks the search as
        // finished with nothing to show.
        if (networkResponse != null) {
            if (networkResponse instanceof PropertiesInRegionResponse) {
                PropertiesInRegionResponse response = (PropertiesInRegionResponse) networkResponse;
                if (response.isHttpStatusCodeSuccess()) {
                    if(StringUtils.equalsIgnoreCase(requestTag, networkResponse.getRequestTag())){
                        // A success without basic or contact information is handled as an empty
                        // result, not as a page.
                        if (response.getBasicInformation() != null && response.getContactInformation() != null) {
                            handlePropertiesInRegionResponse(response);
                        } else {
                            view.handleNullResponse();
                            view.displayDefaultErrorMessage();
                        }
                    }
                } else if (results == null || results.isEmpty()) {
                    handleErrorResponse(response);
                    view.hideProgressBar();
                    view.handleNullResponse();
                    results = new ArrayList<>();
                } else {
                    view.hideAdapterProgressBar();
                    view.displayDefaultErrorMessage();
                }
            } else if (networkResponse instanceof BrandsResponse) {
                if (networkResponse.isHttpStatusCodeSuccess()) {
                    handleBrandsResponse((BrandsResponse) networkResponse);
                }
            } else if (networkResponse instanceof BazaarResponse) {
                if (networkResponse.isHttpStatusCodeSuccess()) {
                    processBazaarResponse((BazaarResponse) networkResponse);
                } else {
                    notifyListChanged();
                }
            } else if (networkResponse instanceof LookupsResponse) {
                LookupsResponse lookupsResponse = (LookupsResponse) networkResponse;

                if (networkResponse.isHttpStatusCodeSuccess()) {
                    handleCountryTypesResponse(lookupsResponse);
                } else {
                    handleErrorResponse(lookupsResponse);
                    view.hideProgressBar();
                    view.handleNullResponse();
                    results = new ArrayList<>();
                }
            } else if (networkResponse instanceof AutoSuggestionsResponse) {
                AutoSuggestionsResponse response = (AutoSuggestionsResponse) networkResponse;
                if (networkResponse.isHttpStatusCodeSuccess()) {
                    handleSuggestionsResponse(response);
                } else {
                    handleErrorResponse(response);
                    view.hideProgressBar();
                    view.handleNullResponse();
                    results = new ArrayList<>();
                }
            } else if (networkResponse instanceof RateTypeResponse) {
                // A 404 for a rate type is processed as if it succeeded. handleRateTypeResponse
                // then leaves the rate type unchanged and still loads page one.
                if (networkResponse.isHttpStatusCodeSuccess() || networkResponse.getHttpStatusCode() == 404) {
                    handleRateTypeResponse((RateTypeResponse) networkResponse);
                } else {
                    view.hideProgressBar();
                    view.handleNullResponse();
                    results = new ArrayList<>();
                }
            } else if (networkResponse instanceof ConsumersResponse) {
                // A consumer response without rewards is treated as a failure, because
                // validateRateType needs rewards.
                if (networkResponse.isHttpStatusCodeSuccess() && ((ConsumersResponse) networkResponse).getRewards() != null) {
                    handleRewardsResponse((ConsumersResponse) networkResponse);
                } else {
                    handleErrorResponse(networkResponse);
                    view.hideProgressBar();
                    view.handleNullResponse();
                    results = new ArrayList<>();
                }
            }
        }
    }

    /**
     * Refreshes from lastItemIndex with the same arguments that onBazaarProcessed uses after a
     * successful ratings pass.
     */
    private void notifyListChanged() {
        view.notifyView(lastItemIndex, 1);
    }

    /**
     * Records the total count, then casts to the concrete response type by the same start-date
     * test that onScrolled uses to pick the request. If the search returned zero hits for exactly
     * the current brand list, the brands are reset and the search is sent again, and this response
     * is not shown.
     */
    protected void handlePropertiesInRegionResponse(PropertiesInRegionResponse response) {

        if (response != null) {
            totalCount = response.getTotal();

            if (bookingObject != null && bookingObject.getStartDate() == null) {
                PropertiesByLatLngResponse response1 = (PropertiesByLatLngResponse) response;
                PropertiesByLatLngBodyParams latLngRequestObject = response1.getPropertiesByLatLngBodyParams();

                if (!resetBrandsIfNoMatch(response.getTotal(), latLngRequestObject.getBrandList())) {
                    handlePropertiesByLatLngResponse(response1);
                }
            } else {
                LowestAvailableRatesResponse response2 = (LowestAvailableRatesResponse) response;
                LowestAvailableRatesBodyParams latLngRequestObject = response2.getLowestAvailableRatesBodyParams();

                if (!resetBrandsIfNoMatch(response.getTotal(), latLngRequestObject.getBrandList())) {
                    handleLowestRatesResponse(response2);
                }
            }
        }
    }

    /**
     * Fires only when the total is 0 and the brands sent equal the booking's current brands, in
     * any order. The brand list then becomes a single empty string, the subclass resets its
     * filters, page one is requested again and the header text is refreshed. Returns true when
     * that happened, so the caller skips the empty page.
     */
    private boolean resetBrandsIfNoMatch(int total, List<String> requestObjBrandsList) {
        boolean brandsChanged = false;

        if (total == 0 && requestObjBrandsList != null && bookingObject != null && listsMatch(requestObjBrandsList, bookingObject.getBrandsList())) {
            view.displayBrandNotFoundMessage();

            List<String> brandsList = new ArrayList<>();
            brandsList.add("");

            bookingObject.setBrandsList(brandsList);
            resetBrandFilters();
            onScrolled(0, getPageSize());
            view.displayProgressBar();
            updateRoomsAndGuestsText();
            brandsChanged = true;
        }

        return brandsChanged;
    }

    /**
     * A null rates list shows the empty state. A null total shows the no-brand message when the
     * request carried a brand list, otherwise the empty state. Any other response is turned into
     * items on a background task and the result goes to onLowestRatesProcessed.
     */
    private void handleLowestRatesResponse(LowestAvailableRatesResponse response) {
        if (response == null) {
            view.handleNullResponse();
        } else {
            // Taken before processing, so the ratings request covers exactly the properties in
            // this page.
            final List<String> marshaCodes = response.getMarshaCodeList();
            if (response.getLowestAvailableRates() == null) {
                view.handleNullResponse();
            } else if (response.getTotal() == null) {
                if (response.getLowestAvailableRatesBodyParams() != null && response.getLowestAvailableRatesBodyParams().getBrandList() != null) {
                    view.handleNoBrandFoundResponse();
                } else {
                    view.handleNullResponse();
                }
            } else {
                LowestAvailableRatesPropertyItem item = null;
                // Scans backwards to find the last lowest-rate item already loaded, and passes it
                // to the task (null for the first page). Other item types in results, such as
                // headers, are skipped.
                if (results != null && !results.isEmpty()) {
                    for (int x = results.size() - 1; x >= 0; x--) {
                        if (results.get(x) instanceof LowestAvailableRatesPropertyItem) {
                            item = (LowestAvailableRatesPropertyItem) results.get(x);
                            break;
                        }
                    }
                }

                final LowestAvailableRatesResponse response1 = response;
                currentTask = new LARProcessTask(new OnTaskCompleted<List<SearchResultsBaseItem>>() {
                    @Override
                    public void onComplete(List<SearchResultsBaseItem> result) {
                        onLowestRatesProcessed(result, marshaCodes);
                    }

                }, offlineManager, true, bookingObject.getSortParameter(), locale, currency, response1, item, bookingObject.getNumberOfRooms());
                view.processTask(currentTask);
            }
        }
    }

    /**
     * First page: the processed list itself becomes results, so it must be an ArrayList for the
     * cast. Later pages: lastItemIndex is taken before appending so the view refreshes from the
     * old end. With filters applied, filterIds is rebuilt from every loaded item and the filtered
     * list is extended. An empty page only hides spinners, and shows the empty state when nothing
     * has loaded at all.
     */
    private void onLowestRatesProcessed(List<SearchResultsBaseItem> itemList, List<String> marshaCodes) {
        if (itemList != null && !itemList.isEmpty()) {
            if (results == null) {
                results = (ArrayList<SearchResultsBaseItem>) itemList;
                if(appliedFilters != null && appliedFilters.size() > 0) {
                    if(filterIds == null) filterIds = new ArrayList<String>();
                    else filterIds.clear();
                    // filterIds is cleared first, so only ids recomputed from the facets of all
                    // results and the applied filters remain. onFilterClicked then appends only
                    // items that are not already in filteredResults.
                    BookStayHelper.addUnmatchedMarshaCodes(collectMatchingFacets(), filterIds, appliedFilters);
                    onFilterClicked();
                    if(filteredResults != null && !filteredResults.isEmpty()) {
                        view.updateResult(filteredResults);
                    } else {
                        view.handleNullResponse();
                        view.showFilterIcon(true);
                    }
                } else {
                    view.updateResult(itemList);
                }
            } else {
                updateLastItemIndex();
                results.addAll(itemList);
                if(appliedFilters != null && appliedFilters.size() > 0) {
                    if(filterIds == null) filterIds = new ArrayList<String>();
                    else filterIds.clear();
                    BookStayHelper.addUnmatchedMarshaCodes(collectMatchingFacets(), filterIds, appliedFilters);
                    onFilterClicked();
                    if(filteredResults != null && !filteredResults.isEmpty()) {
                        view.updateResult(filteredResults);
                    } else {
                        view.handleNullResponse();
                        view.showFilterIcon(true);
                    }
                } else {
                    view.notifyView(lastItemIndex, 0);
                }
            }

            // Ratings are requested only when the page added items, and only for that page's
            // properties.
            fetchBazaarRatings(marshaCodes);
        } else {
            view.hideProgressBar();
            if (results == null || results.isEmpty()) {
                view.handleNullResponse();
            } else {
                view.hideAdapterProgressBar();
            }
        }
    }

    /**
     * Called before appending a page. With filters and a filtered list it points at the last
     * filtered item, otherwise at the last result. Example: 20 results and no filters give 19, and
     * after the next page view.notifyView(19, 0) runs.
     */
    private void updateLastItemIndex() {
        if (results != null && !results.isEmpty()) {
            if(appliedFilters != null && appliedFilters.size() > 0 && filteredResults != null)
            lastItemIndex = filteredResults.size() - 1;
            else lastItemIndex = results.size() - 1;
        } else {
            // With nothing loaded the index is reset to 0.
            lastItemIndex = 0;
        }
    }

    /**
     * The dateless counterpart of handleLowestRatesResponse. It uses the same null checks and the
     * same backward search for the last property item, and runs the processing task that feeds
     * onPropertiesProcessed.
     */
    private void handlePropertiesByLatLngResponse(PropertiesByLatLngResponse response) {
        if (response == null) {
            view.handleNullResponse();
        } else {
            final List<String> marshaCodes = response.getMarshaCodeList();
            if (response.getPropertiesList() == null) {
                view.handleNullResponse();
            } else if (response.getTotal() == null) {
                if (response.getPropertiesByLatLngBodyParams() != null && response.getPropertiesByLatLngBodyParams().getBrandList() != null) {
                    view.handleNoBrandFoundResponse();
                } else {
                    view.handleNullResponse();
                }
            } else {
                PropertiesByLatLngPropertyItem item = null;
                if (results != null && !results.isEmpty()) {
                    for (int x = results.size() - 1; x >= 0; x--) {
                        if (results.get(x) instanceof PropertiesByLatLngPropertyItem) {
                            item = (PropertiesByLatLngPropertyItem) results.get(x);
                            break;
                        }
                    }
                }

                final PropertiesByLatLngResponse propertiesLatLngResponse = response;
                currentTask = new LatLangResponseProcessingTask(new OnTaskCompleted<List<SearchResultsBaseItem>>() {
                    @Override
                    public void onComplete(List<SearchResultsBaseItem> result) {
                        onPropertiesProcessed(result, marshaCodes);
                    }
                }, offlineManager, true, bookingObject.getSortParameter(), locale, currency, propertiesLatLngResponse, item);
                view.processTask(currentTask);
            }
        }
    }

    /**
     * Same first-page and next-page handling as onLowestRatesProcessed, but the filters are not
     * reapplied here, so a new page of dateless results goes into results only.
     */
    private void onPropertiesProcessed(List<SearchResultsBaseItem> result, List<String> marshaCodes) {
        if (result != null && !result.isEmpty()) {
            if (results == null) {
                results = (ArrayList<SearchResultsBaseItem>) result;
                view.updateResult(result);
            } else {
                updateLastItemIndex();
                results.addAll(result);
                view.notifyView(lastItemIndex, 0);
            }

            fetchBazaarRatings(marshaCodes);
        } else {
            view.hideProgressBar();
            if (results == null || results.isEmpty()) {
                view.handleNullResponse();
            } else {
                view.hideAdapterProgressBar();
            }
        }
    }

    /**
     * Requests ratings and reviews for the given property codes. The answer is handled by
     * processBazaarResponse through handleNetworkResponse.
     */
    private void fetchBazaarRatings(List<String> marshaCodes) {
        BazaarRequest request = new BazaarRequest.Builder(serviceContext)
                .setMarshaCodes(marshaCodes)
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1L)
                .setUpdateCacheExpiration(604800000L)
                .build();

        NetworkUtils.isRequestValid(request);
        view.startNetworkService();
    }

    /**
     * Hands the ratings response, the shared results list and lastItemIndex to a background task.
     * A true result refreshes the list from that index.
     */
    private void processBazaarResponse(BazaarResponse response) {
        OnTaskCompleted<Boolean> taskCompleted = new OnTaskCompleted<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                onBazaarProcessed(result);
            }
        };

        currentTask = new BazaarvoiceResponseTask(taskCompleted, response, results, lastItemIndex);
        view.processTask(currentTask);
    }

    private void onBazaarProcessed(Boolean result) {
        if (result != null && result) {
            view.notifyView(lastItemIndex, 1);
        }
    }

    /**
     * Compares the lists as sets, so order and repeats are ignored. Example: [A, B] matches [B, A,
     * A], and [A] does not match [A, B]. Either list being null gives false.
     */
    private boolean listsMatch(List<String> list1, List<String>list2) {
        return list1 != null && list2 != null && list1.containsAll(list2) && list2.containsAll(list1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(SearchResultsBaseItem action, SearchResultsParentFragment.LowestRatesClickAction type) {
        // Copies the tapped item's details into the booking object and opens property details. Any
        // item that is not a lowest-rate item is cast to the properties-by-location type.
        if (action instanceof LowestAvailableRatesPropertyItem) {
            bindLowestRateProperty((LowestAvailableRatesPropertyItem) action);
        } else {
            bindPropertyItem((PropertiesByLatLngPropertyItem) action);
        }
        view.goToPropertyDetailsFragment(bookingObject);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemAction(SearchResultsBaseItem action, SearchResultsParentFragment.LowestRatesClickAction type) {
        // Copies the item's details, marks the booking as a property search and opens the calendar
        // so dates can be chosen for that property. Dateless items also set the location string to
        // the property name.
        if (action instanceof LowestAvailableRatesPropertyItem) {
            bindLowestRateProperty((LowestAvailableRatesPropertyItem) action);
        } else {
            bookingObject.setLocationString((((PropertiesByLatLngPropertyItem) action).mPropertyBasicInformation.getName()));
            bindPropertyItem((PropertiesByLatLngPropertyItem) action);
        }

        bookingObject.setIsPropertySearch(true);
        view.goToCalendarOfLocationCalendarFragment(bookingObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemBound(SearchResultsBaseItem action, SearchResultsParentFragment.LowestRatesClickAction type) {
        // Only lowest-rate items are copied here; other item types still mark a property search
        // and open the calendar.
        if (action instanceof LowestAvailableRatesPropertyItem) {
            bookingObject.setLocationString(((LowestAvailableRatesPropertyItem) action).mPropertyBasicInformation.getName());
            bindLowestRateProperty((LowestAvailableRatesPropertyItem) action);
        }

        bookingObject.setIsPropertySearch(true);
        view.goToCalendarOfLocationCalendarFragment(bookingObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSearchClicked() {
        //Auto Suggest Country Type
        if (bookingObject.getAutoSuggestionsResult() != null && ((bookingObject.getAutoSuggestionsResult().isUseSmartDestination() && bookingObject.getAutoSuggestionsResult().getLocation() != null && bookingObject.getAutoSuggestionsResult().getLocation().getCity() == null && bookingObject.getAutoSuggestionsResult().getLocation().getLatitude() == null && bookingObject.getAutoSuggestionsResult().getLocation().getLongitude() == null) ||
                (bookingObject.getAutoSuggestionsResult().getType() != null && StringUtils.equalsIgnoreCase(bookingObject.getAutoSuggestionsResult().getType().getCode(), "country")))) {
            bookingObject.setSortParameter("+city");
        } else {
            bookingObject.setSortParameter("+distance");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectLocation(String sessionId) {
        // Only stores the id; nothing in this presenter reads it afterwards.
        this.sessionId = sessionId;
    }

    /**
     * Copies one lowest-rate item into the booking object as single-element info and contact
     * lists. The property is marked unavailable when neither its cash rate nor its points rate is
     * available.
     */
    private void bindLowestRateProperty(LowestAvailableRatesPropertyItem item) {
        bookingObject.setPropertyMarshaCode(item.mPropertyBasicInformation.getMarshaCode());
        bookingObject.setIsPropertyValhalla(item.isValhallaProperty());

        List<PropertyBasicInformation> propertyBasicInformationList = new ArrayList<>();
        propertyBasicInformationList.add(item.mPropertyBasicInformation);
        bookingObject.setPropertyBasicInformationFromResponse(propertyBasicInformationList);

        List<PropertyContactInformation> propertyContactInformationList = new ArrayList<>();
        propertyContactInformationList.add(item.mPropertyContactInformation);
        bookingObject.setPropertyContactInformationList(propertyContactInformationList);

        bookingObject.setPropertyPrimaryImage(item.mPropertyPrimaryMainImage);
        bookingObject.setProductStatistics(item.mProductStatistics);
        bookingObject.setPropertyUnavailable(!BookStayHelper.isAnyRateAvailable(item.mCashRate, item.mPointsRate));
    }

    /**
     * Copies the same property fields as bindLowestRateProperty, but does not set an availability
     * state.
     */
    private void bindPropertyItem(PropertiesByLatLngPropertyItem action) {
        List<PropertyBasicInformation> propertyBasicInformationList = new ArrayList<>();
        propertyBasicInformationList.add(action.mPropertyBasicInformation);
        bookingObject.setPropertyBasicInformationFromResponse(propertyBasicInformationList);

        List<PropertyContactInformation> propertyContactInformationList = new ArrayList<>();
        propertyContactInformationList.add(action.mPropertyContactInformation);
        bookingObject.setPropertyContactInformationList(propertyContactInformationList);

        bookingObject.setPropertyPrimaryImage(action.mPropertyPrimaryMainImage);
        bookingObject.setProductStatistics(action.mProductStatistics);
        bookingObject.setPropertyMarshaCode(action.mPropertyBasicInformation.getMarshaCode());
        bookingObject.setIsPropertyValhalla(action.isValhallaProperty());
    }

    /**
     * Builds the brand suffix for the rooms-and-guests text. One brand adds ", " and its display
     * name when the id is found in brandNames, ignoring case. Several brands add a count, for
     * example ", 3 " and the view's plural brand text. No brands, an unknown id, or names not
     * loaded yet leave it empty.
     */
    private void updateRoomsAndGuestsText() {
        String brandName = "";
        List<String> brands = bookingObject.getBrandsList();

        if (brands != null) {
            if (brands.size() == 1) {
                if (brandNames != null) {
                    for (Map.Entry<String, String> entry : brandNames.entrySet()) {
                        if (StringUtils.equalsIgnoreCase(entry.getKey(), brands.get(0))) {
                            brandName = ", " + entry.getValue();
                            break;
                        }
                    }
                }
            } else if (brands.size() > 1) {
                brandName = ", " + brands.size() + " " +  view.getPluralBrandsText();
            }
        }

        view.updateRoomsAndGuestsTextView(bookingObject.getNumberOfRooms(), bookingObject.getNumberOfGuestsPerRoom(), brandName);
    }

    /**
     * Rebuilds the id-to-name map only when the response has at least one brand. The fixed entries
     * are added after the response entries, so they replace any response names with the same ids.
     * The header text is refreshed in every case.
     */
    private void handleBrandsResponse(BrandsResponse response) {
        if (response != null && response.getBrandsBasicInfoList() != null && !response.getBrandsBasicInfoList().isEmpty()) {
            brandNames = new HashMap<>();

            for (BrandsBasicInfo brand : response.getBrandsBasicInfoList()) {
                brandNames.put(brand.getBrandId(), brand.getName());
            }

            addDefaultBrandNames();
        }

        updateRoomsAndGuestsText();
    }

    private void addDefaultBrandNames() {
        brandNames.put("TP", "TownPlace Suites");
        brandNames.put("MB", "Marriott Vacation Club");
        brandNames.put("ET", "Marriott Conference Centers");
        brandNames.put("FN", "Fairfield Inn & Suites");
        brandNames.put("ZC", "The Ritz-Carlton Destination Club");
    }

    /**
     * Brand names are requested with a cache that is kept and later refreshed by its own update
     * expiration.
     */
    private void fetchBrands() {
        CommaSeparatedList param = new CommaSeparatedList.IncludeParamsBuilder().add("brands.basic-information").build();
        NetworkUtils.isRequestValid(new BrandsRequest.Builder(serviceContext)
                .setIncludeParams(param)
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1L)
                .setUpdateCacheExpiration(604800000L)
                .build());
        view.startNetworkService();
    }

    /**
     * Turns an error status into a message. 400 and 503 show nothing. -1 shows the connection
     * error message. 422 shows the first failure message of type "user", or nothing when there is
     * none. Any other code shows the default error message.
     */
    private void handleErrorResponse(NetworkResponse response) {
        switch (response.getHttpStatusCode()) {
            case 400:
                break;

            case 503:
                break;

            case -1:
                view.displayRetrofitErrorMessage();
                break;

            case 422: {
                List<Message> messageList = response.getFailureMessages();

                if (messageList != null) {
                    for (Message msg : messageList) {
                        if (!StringUtils.isEmpty(msg.getType()) && msg.getType().equals("user")) {
                            view.displayRequestErrorMessage(msg.getMessage());
                            break;
                        }
                    }
                }
            }

            break;

            default:
                view.displayDefaultErrorMessage();
        }
    }

    /**
     * Asks for auto-suggestions matching searchTerm. The answer goes to handleSuggestionsResponse
     * and then resolveSuggestion.
     */
    private void fetchSuggestions() {
        AutoSuggestionsRequest autoSuggestionsRequest = new AutoSuggestionsRequest.Builder(serviceContext)
                .addPropertyBody(AutoSuggestionsBodyParamsHelper.buildSuggestionsRequest(searchTerm))
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(604800000L)
                .build();

        NetworkUtils.isRequestValid(autoSuggestionsRequest);
        view.startNetworkService();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTotalResultCount() {
        return totalCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldLoadNextPage(int totalItemsCount, int page) {
        // With filters applied, more pages are requested only while the total count exceeds the
        // loaded results. The offset is shifted by how many loaded items the filter hid. Example:
        // 40 results, 10 filtered items and an adapter count of 10 give offset 40 - 10 + 10 = 40.
        // Without filters every call loads the next page and returns true.
        boolean showProgress = false;
        if(appliedFilters != null && appliedFilters.size() > 0) {
            if (getTotalResultCount() > results.size()) {
                showProgress = true;
                onScrolled(results.size() - filteredResults.size() + totalItemsCount, page);
            }
        } else {
            showProgress = true;
            onScrolled(totalItemsCount, page);
        }
        return showProgress;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageSize() {
        // Fixed page size, used as the limit of every first-page request.
        return 20;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCurrentPage() {
        // Returns lastItemIndex, an item position, not a count of pages.
        return lastItemIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Empties both lists and tells the view, then sets results to null so the next response is
        // treated as a new first page with a full progress bar.
        if (results != null) {
            results.clear();

            if(filteredResults != null)
            filteredResults.clear();

            view.notifyView(0, 0);
            results = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLocationClicked() {
        // Stops any processing task still running, so its callback does not write into the results
        // afterwards.
        if (currentTask != null) {
            currentTask.cancelTask();
        }
    }

    private void handleSuggestionsResponse(AutoSuggestionsResponse response) {
        if (response.getSuggestions() != null) {
            resolveSuggestion(response.getSuggestions());
        }
    }

    /**
     * Takes the first usable suggestion that matches the search parameters, writes it into the
     * booking object and builds the location text. Airport matches give "Name(CODE),City". City
     * matches need the same country description and, when a state was given, the same region code,
     * and give "City, ST, Country". Country and state matches give their description. With no
     * match the text is empty.
     */
    private void resolveSuggestion(List<AutoSuggestionsResult> result) {
        StringBuilder locationText = new StringBuilder();

        for (AutoSuggestionsResult item : result) {
            // Entries with no suggestion, location or country are skipped before any field is
            // read, since every branch below reads them.
            if (item == null || item.getSuggestion() == null || item.getLocation() == null || item.getLocation().getCountry() == null) {
                continue;
            }

            if (StringUtils.isNotEmpty(airportCode) && StringUtils.equalsIgnoreCase(item.getSuggestion().getAirportCode(),
                    airportCode)) {
                bookingObject.setAutoSuggestionsResult(item);

                if (item.getSuggestion().getName() != null && item.getSuggestion().getAirportCode() != null && item.getLocation().getCity() != null) {
                    locationText.append(item.getSuggestion().getName()).append("(").append(item.getSuggestion().getAirportCode()).append(")").append(",").append(item.getLocation().getCity());
                }
                break;
            } else if (StringUtils.isNotEmpty(city) && StringUtils.equalsIgnoreCase(item.getType().getCode(), "city") &&
                    StringUtils.equalsIgnoreCase(item.getSuggestion().getName(),
                            city) && StringUtils.isNotEmpty(country) && StringUtils.equalsIgnoreCase(
                    item.getLocation().getCountry().getDescription(), country) &&
                    (StringUtils.isEmpty(state) ||
                            (item.getLocation().getRegion() != null && StringUtils.equalsIgnoreCase(item.getLocation()
                                    .getRegion().getCode(), state)))) {
                bookingObject.setAutoSuggestionsResult(item);
                locationText.append(item.getLocation().getCity());
                locationText.append(", ");
                if (StringUtils.isNotEmpty(state)) {
                    locationText.append(item.getLocation().getRegion().getCode());
                    locationText.append(", ");
                }
                locationText.append(item.getLocation().getCountry().getDescription());
                break;
            } else if (StringUtils.isNotEmpty(country) && StringUtils.equalsIgnoreCase(item.getType().getCode(), "country") &&
                    StringUtils.isNotEmpty(country) && StringUtils.equalsIgnoreCase(item.getLocation().getCountry()
                    .getDescription(), country)) {
                bookingObject.setAutoSuggestionsResult(item);
                locationText.append(item.getLocation().getCountry().getDescription());
                break;
            } else if (StringUtils.isNotEmpty(state) && StringUtils.equalsIgnoreCase(item.getType().getCode(), "state") &&
                    StringUtils.isNotEmpty(state) && StringUtils.equalsIgnoreCase(item.getLocation().getRegion()
                    .getDescription(), state)) {
                bookingObject.setAutoSuggestionsResult(item);
                locationText.append(item.getLocation().getRegion().getDescription());
                break;
            }
        }
        // After resolving, a deep-link launch checks rewards first. Otherwise, when the rate
        // type's text still equals its tag, its display name is fetched; when a name is already
        // known, page one is requested straight away.
        bookingObject.setLocationString(locationText.toString());
        view.setLocationEditText(locationText.toString());
        if (bookingObject.isDeepLinkLaunch()) {
            fetchRewards();
        } else {
            if (bookingObject.getRateTypeTag(consumerId) != null && StringUtils.equalsIgnoreCase(bookingObject.getRateTypeTag(consumerId), bookingObject.getRateTypeText(consumerId))) {
                fetchRateType(bookingObject.getRateTypeTag(consumerId));
            } else {
                int numItems = getPageSize();
                onScrolled(0, numItems);
            }
        }


    }

    /**
     * Requests the consumer's rewards. handleRewardsResponse then checks whether the chosen rate
     * type is allowed.
     */
    private void fetchRewards() {
        NetworkUtils.isRequestValid(new ConsumersRequest.Builder(serviceContext)
                .setConsumerId(consumerId)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.rewards").build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1L)
                .setUpdateCacheExpiration(604800000L)
                .build());
        view.startNetworkService();
    }

    /**
     * Stores the rewards and defaults the rate type to "None" with an empty tag when none is set.
     * Every successful pass then runs validateRateType.
     */
    private void handleRewardsResponse(ConsumersResponse response) {
        if (response != null && response.getRewards() != null) {
            rewards = response.getRewards();

            if (bookingObject != null) {
                if (bookingObject.getRateTypeTag(consumerId) == null) {
                    bookingObject.setRateType("None", "");
                }

                validateRateType();
            }
        }
    }

    /**
     * Needs rewards and bookingObject to be set. An allowed rate type has its name fetched and
     * page one follows from handleRateTypeResponse. A rate type that is not allowed shows an
     * error, is reset to "None", and page one is loaded with no rate type.
     */
    public void validateRateType() {

        if (rewards.canViewPromotionalRate(bookingObject.getRateTypeTag(consumerId))) {
            fetchRateType(bookingObject.getRateTypeTag(consumerId));
        } else {
            view.showInvalidRateTypeError(bookingObject.getRateTypeTag(consumerId));
            bookingObject.setRateType("None", "");  // if user not qualified for discount, discards the rate type
            view.updateRateTypesTextViewWithNone(); //updates the Rate Types Text View: None
            int numItems = getPageSize();
            onScrolled(0, numItems);
        }
    }

    /**
     * Requests the list of country codes and descriptions, which handleCountryTypesResponse uses
     * to turn a short country code into its name.
     */
    private void fetchCountryTypes() {
        NetworkUtils.isRequestValid(new LookupsRequest.Builder(serviceContext)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("lookups.country-types").build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(86400000L)
                .build());
        view.startNetworkService();
    }

    /**
     * Finds the entry whose code equals country, ignoring case, and replaces country with its
     * description. searchTerm is replaced too when it was the country itself. Suggestions are
     * requested in every case, even with no lookup data or no match.
     */
    private void handleCountryTypesResponse(LookupsResponse response) {
        LookupType countryLookupTypes = response.getCountryTypes();

        if (countryLookupTypes != null) {
            List<Data> dataList = countryLookupTypes.getData();

            for (Data data : dataList) {
                if (StringUtils.equalsIgnoreCase(data.getCode(), country)) {
                    if (searchTerm.equalsIgnoreCase(country)) {
                        searchTerm = data.getDescription();
                    }

                    country = data.getDescription();
                    break;
                }
            }
        }

        fetchSuggestions();
    }

    /**
     * Requests the rate type by id. Both success and a 404 lead to handleRateTypeResponse.
     */
    private void fetchRateType(String rateType) {
        NetworkUtils.isRequestValid(new RateTypeRequest.Builder(serviceContext)
                .setRateTypeId(rateType)
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(86400000L)
                .build());
        view.startNetworkService();
    }

    /**
     * The name is applied only when the response id matches the current tag, ignoring case. Page
     * one is requested in every case, which ends the chain from suggestions to rate type to
     * results.
     */
    private void handleRateTypeResponse(RateTypeResponse response) {
        if (response != null && StringUtils.equalsIgnoreCase(response.getId(), bookingObject.getRateTypeTag(consumerId))) {
            bookingObject.setRateType(response.getName(), bookingObject.getRateTypeTag(consumerId));
            view.updateRateTypesTextView(response.getName());
        }

        int numItems = getPageSize();
        onScrolled(0, numItems);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDateRange(String startDate, String endDate) {
        // Only records the chosen dates in analytics; the search itself is not changed.
        AnalyticsTracker.trackLinkWithoutLanding("Booking Path|Search Results", startDate, endDate, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDatesClicked() {

        // Builds the analytics state for the results page. Entries are added only when their
        // values are non-null, because a Hashtable rejects null keys and values. The consumer-only
        // entries also store the current location, dates and guest count in user preferences, so
        // each call changes what the next call reports.
        if (bookingObject != null) {
            Hashtable<String, Object> map = new Hashtable<>();

            Calendar checkinCalendar = bookingObject.getStartDate();
            Calendar checkoutCalendar = bookingObject.getEndDate();

            map.put("mhr.bookingLengthOfStay", getLengthOfStay());
            map.put("mhr.loginStatus", "logged In");
            map.put("mhr.logins", 1);
            map.put("mhr.loginVisits", 1);
            map.put("mhr.search.roomCount", bookingObject.getNumberOfRooms());
            map.put("mhr.bookingVisits", 1);
            map.put("mhr.rooms", bookingObject.getNumberOfRooms());
            if (StringUtils.isNotEmpty(bookingObject.getLocationString())) {
                map.put("mhr.search.cityStateCountry", bookingObject.getLocationString());
            }

            if ((checkinCalendar != null) && (checkoutCalendar != null)) {
                String weekdayOrWeekendSearch = DateUtil.describeStayDays(checkinCalendar, checkoutCalendar);
                map.put("mhr.weekdayOrWeekendStay", weekdayOrWeekendSearch);
            }
            addCashPointsMix(map);

            // Both dates start empty and stay empty when their calendars are missing.
            // addSearchType relies on that to report "withoutDates".
            String checkinDate = "";
            String checkoutDate = "";

            checkinDate = addCheckinInfo(checkinCalendar, checkinDate, map);
            checkoutDate = addCheckoutDate(checkoutCalendar, checkoutDate, map);

            StringBuilder sbMultipleSearch = new StringBuilder();

            // Cluster code, brand filters and the multiple-search entries are added only for a
            // signed-in consumer, since their preference keys are prefixed with consumerId.
            if (StringUtils.isNotEmpty(consumerId)) {
                addClusterCode(map);
                addBrandFilters(map);
                addMultipleSearchFlag(map);
                sbMultipleSearch = buildMultipleSearchInfo(checkinDate, checkoutDate, map);
            }

            addSearchType(checkinDate, checkoutDate, map, sbMultipleSearch);

            AnalyticsTracker.trackStateWithData("Booking Path|Search Results", map);
        }
    }

    /**
     * Reports the rate type tag as the cluster code only when it is non-empty.
     */
    private void addClusterCode(Hashtable<String, Object> map) {
        String profileRateType = bookingObject.getRateTypeTag(consumerId);

        if (StringUtils.isNotEmpty(profileRateType)) {
            map.put("mhr.clusterCode", profileRateType);
        }
    }

    /**
     * Builds a colon-joined label such as "InCity:withDates:editSearch:City-autosuggest".
     * "withoutDates" is used only when both dates are empty, and "editSearch" only when the
     * location changed. A suggestion type wins over device location; a property search adds a
     * separate saved-search entry instead of a suffix.
     */
    private void addSearchType(String checkinDate, String checkoutDate, Hashtable<String, Object> map, StringBuilder sbMultipleSearch) {
        StringBuilder sbSearchType = new StringBuilder("InCity");
        sbSearchType.append(":");

        if (StringUtils.isEmpty(checkinDate) && StringUtils.isEmpty(checkoutDate)) {
            sbSearchType.append("withoutDates");
        } else {
            sbSearchType.append("withDates");
        }

        if (StringUtils.contains(sbMultipleSearch.toString(), "Location")) {
            sbSearchType.append(":").append("editSearch");
        }

        if (bookingObject.getAutoSuggestionsResult() != null && bookingObject.getAutoSuggestionsResult().getType() != null) {
            String type = bookingObject.getAutoSuggestionsResult().getType().getCode();

            if (bookingObject.isRecentSearchItem()) {
                appendRecentSearchType(sbSearchType, type);
            } else {
                appendAutoSuggestType(sbSearchType, type);
            }

        } else if (bookingObject.getLocation() != null) {
            sbSearchType.append(":").append("GPS");
        } else if (bookingObject.isPropertySearch()) {
            map.put("mhr.savedSearchCriteria", 1);
        }

        map.put("mhr.search.type", sbSearchType);
    }

    /**
     * Collects what changed since the last recorded search, in the order Location, Date, Guests,
     * separated by commas. Example: a changed location and guest count with the same dates gives
     * "Location,Guests". The entry is added only when something changed.
     */
    private StringBuilder buildMultipleSearchInfo(String checkinDate, String checkoutDate, Hashtable<String, Object> map) {
        StringBuilder sbMultipleSearch = new StringBuilder();
        addLocationChange(sbMultipleSearch);
        addDateChange(checkinDate, checkoutDate, sbMultipleSearch);
        addGuestsChange(sbMultipleSearch);

        //only record the changes when there are any
        if (StringUtils.isNotEmpty(sbMultipleSearch)) {
            map.put("mhr.searchedMultipleDatesOrLocations", sbMultipleSearch);
        }

        return sbMultipleSearch;
    }

    /**
     * The guest total is guests per room times rooms, for example 2 × 3 = 6. A change is always
     * saved, but it is reported only when a previous count was stored, so a stored 0 counts as the
     * first search.
     */
    private void addGuestsChange(StringBuilder sbMultipleSearch) {
        String key = consumerId + ":SEARCH_GUESTS_COUNT";
        int previousGuestsCount = view.getIntegerFromUserSharedPreferences(key);

        int totalCount = bookingObject.getNumberOfGuestsPerRoom() * (bookingObject.getNumberOfRooms());

        if (previousGuestsCount != totalCount) {
            view.updateSearchPreferences(key, totalCount);

            if (previousGuestsCount != 0) {
                if (StringUtils.isNotEmpty(sbMultipleSearch)) {
                    sbMultipleSearch.append(",");
                }

                sbMultipleSearch.append("Guests");
            }
        }
    }

    /**
     * Compares "checkin:checkout" with the stored pair, ignoring case, and saves the new pair on
     * any difference. "Date" is reported only when a previous pair existed.
     */
    private void addDateChange(String checkinDate, String checkoutDate, StringBuilder sbMultipleSearch) {
        String key = consumerId + ":SEARCH_STAY_DATES";
        String previousDatePair = view.getStringFromUserSharedPreferences(key);
        String currentDate = checkinDate + ":" + checkoutDate;

        if (!StringUtils.equalsIgnoreCase(previousDatePair, currentDate)) {
            view.updateSearchPreferences(key, currentDate);

            if (StringUtils.isNotEmpty(previousDatePair)) {
                if (StringUtils.isNotEmpty(sbMultipleSearch)) {
                    sbMultipleSearch.append(",");
                }

                sbMultipleSearch.append("Date");
            }
        }
    }

    /**
     * Runs first, so "Location" never needs a leading comma. The new location is saved on any
     * difference, but reported only when one was stored before.
     */
    private void addLocationChange(StringBuilder sbMultipleSearch) {
        String key = consumerId + ":SEARCH_LOCATION";
        String previousLocation = view.getStringFromUserSharedPreferences(key);
        String currentLocation = bookingObject.getLocationString();

        if (!StringUtils.equalsIgnoreCase(previousLocation, currentLocation)) {
            view.updateSearchPreferences(key, currentLocation);

            if (StringUtils.isNotEmpty(previousLocation)) {
                sbMultipleSearch.append("Location");
            }
        }
    }

    /**
     * The first call only stores the flag. Every later call for the same consumer reports that a
     * multiple search was performed.
     */
    private void addMultipleSearchFlag(Hashtable<String, Object> map) {
        String key = consumerId + ":IS_MULTIPLE_SEARCH_PERFORMED";
        boolean multipleSearchPerformed = view.getBooleanFromUserSharedPreferences(key);

        if (!multipleSearchPerformed) {
            view.updateSearchPreferences(key, true);
        } else {
            map.put("mhr.multipleSearchPerformed", 1);
        }
    }

    /**
     * Joins the non-empty brand ids in lower case with commas. Example: ["AB", "", "CD"] gives
     * "ab,cd". A null or empty list gives "all". A list whose first entry is empty, as left by the
     * brand reset, adds no entry at all.
     */
    private void addBrandFilters(Hashtable<String, Object> map) {
        StringBuilder sbBrandFilters = new StringBuilder();
        List<String> brandsList = bookingObject.getBrandsList();

        if (brandsList != null && !brandsList.isEmpty()) {
            if (StringUtils.isNotEmpty(brandsList.get(0))) {
                sbBrandFilters.append(brandsList.get(0).toLowerCase());

                for (int i = 1; i < brandsList.size(); i++) {
                    if (StringUtils.isNotEmpty(brandsList.get(i))) {
                        sbBrandFilters.append(",").append(brandsList.get(i).toLowerCase());
                    }
                }
            }
        } else {
            sbBrandFilters.append("all");
        }

        if (StringUtils.isNotEmpty(sbBrandFilters)) {
            map.put("mhr.search.brandFilters", sbBrandFilters);
        }
    }

    /**
     * Returns the formatted checkout date, or the value passed in when there is no calendar, so
     * the caller keeps its empty default.
     */
    private String addCheckoutDate(Calendar checkoutCalendar, String checkoutDate, Hashtable<String, Object> map) {
        if (checkoutCalendar != null) {
            checkoutDate = apiDateFormat.format(checkoutCalendar.getTime());
            map.put("mhr..search.checkoutDate", checkoutDate);
        }
        return checkoutDate;
    }

    /**
     * For a present check-in date it adds the booking window, the formatted date and the check-in
     * weekday, and returns the formatted date. Otherwise it returns the value passed in.
     */
    private String addCheckinInfo(Calendar checkinCalendar, String checkinDate, Hashtable<String, Object> map) {
        if (checkinCalendar != null) {
            Calendar currentCalendar = Calendar.getInstance();
            String currentDayOfWeek = dayOfWeekFormat.format(currentCalendar.getTime());
            addAdvancePurchaseWindow(checkinCalendar, map);
            checkinDate = addCheckinDate(checkinCalendar, map);
            map.put("mhr.checkinDayOfWeek", dayOfWeekFormat.format(checkinCalendar.getTime()));
        }
        return checkinDate;
    }

    private String addCheckinDate(Calendar checkinCalendar, Hashtable<String, Object> map) {
        String checkinDate = apiDateFormat.format(checkinCalendar.getTime());
        map.put("mhr..search.checkinDate", checkinDate);
        return checkinDate;
    }

    /**
     * Counts the days from the calendar held by the day-of-week formatter to the check-in date.
     */
    private void addAdvancePurchaseWindow(Calendar checkinCalendar, Hashtable<String, Object> map) {
        map.put("mhr.advancePurchaseWindow", DateTimePickerUtils.daysBetween(dayOfWeekFormat.getCalendar(), checkinCalendar));
    }

    /**
     * Redemption stays report "Cash+Points" when a confirmation total is present and "Points"
     * otherwise; every other case reports "Cash".
     */
    private void addCashPointsMix(Hashtable<String, Object> map) {
        if (bookingObject.getProductsBasicInformation() != null && bookingObject.getProductsBasicInformation().getIsRedemption() != null && bookingObject.getProductsBasicInformation().getIsRedemption()) {
            if (StringUtils.isNotEmpty(bookingObject.getResConfirmationTotal())) {
                map.put("mhr.cashPointsMix", "Cash+Points");
            } else {
                map.put("mhr.cashPointsMix", "Points");
            }
        } else {
            map.put("mhr.cashPointsMix", "Cash");
        }

    }

    /**
     * Adds a suffix for the city, country and airport types. Any other type code adds nothing.
     */
    private void appendAutoSuggestType(StringBuilder searchType, String type) {
        switch (type) {
            case "city":
                searchType.append(":").append("City-autosuggest");
                break;

            case "country":
                searchType.append(":").append("Country-autosuggest");
                break;

            case "airport":
                searchType.append(":").append("Airport-autosuggest");
                break;
        }
    }

    /**
     * The recent-search variant of appendAutoSuggestType, with the same three types and the same
     * no-suffix default.
     */
    private void appendRecentSearchType(StringBuilder searchType, String type) {
        switch (type) {
            case "city":
                searchType.append(":").append("City-recentSearch-autosuggest");
                break;

            case "country":
                searchType.append(":").append("Country-recentSearch-autosuggest");
                break;

            case "airport":
                searchType.append(":").append("Airport-recentSearch-autosuggest");
                break;
        }
    }

    /**
     * Returns the day count between start and end. It returns 0 when either date is missing or
     * both fall on the same calendar day.
     */
    private int getLengthOfStay() {
        if ((bookingObject.getEndDate() != null) && (bookingObject.getStartDate() != null) && !DateUtil.isSameCalendarDay(bookingObject.getStartDate(), bookingObject.getEndDate())) {
            return DateTimePickerUtils.daysBetween(bookingObject.getStartDate(), bookingObject.getEndDate());
        } else {
            return 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRoomsClicked() {
        // Reads the unavailable-hotels flag on each click and reloads page one so that lowest-rate
        // searches carry the new setting.
        includeUnavailable = featureToggles.isFlagEnabled("MRT_Android_Unavailable_Hotels_Prod");
        int numItems = getPageSize();
        onScrolled(0, numItems);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showFilterOptions() {
        // Gives the filter screen the facets of every loaded result, in result order.
        ArrayList<MatchingSearchFacets> arrMatchingSearchFacets = collectMatchingFacets();
        view.goToAmenitiesFilterFragment(arrMatchingSearchFacets);
        AnalyticsTracker.trackLink("Booking Path|Search Results", "header", "Search Filters");
    }

    /**
     * Gathers one facets entry per loaded result, including any null facets, in result order.
     * Indexes in the returned list therefore line up with results.
     */
    private ArrayList<MatchingSearchFacets> collectMatchingFacets() {
        ArrayList<MatchingSearchFacets> arrMatchingSearchFacets = new ArrayList<>();

        for(SearchResultsBaseItem item : results) {
            arrMatchingSearchFacets.add(item.getMatchingSearchFacets());
        }

        return arrMatchingSearchFacets;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onFilterClicked() {
        // Adds matching results in filter id order, with section headers for the current sort
        SearchResultsBaseItem beforeItem = null;

        // Runs over filterIds in order and appends each matching result once, so the filtered list
        // follows filter order, not result order. Before an item, BookStayHelper may add a city,
        // brand or distance header based on the previous item added. The distance header is used
        // only when the debug menu build flag is on. The sort parameter is lowercased first, so
        // "+City" and "+city" match the same case.
        if (results != null && filterIds != null) {
            if(filteredResults == null) {
                filteredResults = new ArrayList<>();
            }
            for (String id : filterIds) {
                for (SearchResultsBaseItem item : results) {
                    // isInFilteredResults stops repeats across repeated ids and across later
                    // pages, because items from earlier calls stay in filteredResults.
                    if (!isInFilteredResults(item) && StringUtils.equalsIgnoreCase(item.getId(), id)) {
                        if (bookingObject != null && bookingObject.getSortParameter() != null) {
                            PropertyContactInformation propertyContactInformation1;
                            PropertyBasicInformation basicInformation1;
                            switch (bookingObject.getSortParameter().toLowerCase()) {
                                case "+city":
                                    propertyContactInformation1 = beforeItem != null ? beforeItem.getPropertyContactInformation() : null;
                                    BookStayHelper.addCityHeader(item.getPropertyContactInformation(), propertyContactInformation1, item.getBasicInformation(), filteredResults, locale);
                                    break;
                                case "+brand":
                                    basicInformation1 = beforeItem != null ? beforeItem.getBasicInformation() : null;
                                    BookStayHelper.addBrandHeader(item.getBasicInformation(), basicInformation1, filteredResults);
                                    break;
                                case "+distance":
                                    basicInformation1 = beforeItem != null ? beforeItem.getBasicInformation() : null;
                                    if (BuildFlags.enableDebugMenu) {
                                        BookStayHelper.addRitzPropertyHeader(item.getBasicInformation(), basicInformation1, filteredResults, currency, locale);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        beforeItem = item;
                        filteredResults.add(item);
                    }
                }
            }
        }
    }

    @Override
    public void setBrands(ArrayList<String> appliedFilters) {
        // Any non-empty list switches getResultItems, onFilterCleared, paging and page handling to
        // the filtered path.
        this.appliedFilters = appliedFilters;
    }

    @Override
    public void setAmenities(ArrayList<String> filteredList) {
        // filteredResults is set to null so the next onFilterClicked builds it again from the new
        // ids instead of adding to the old list.
        filterIds = filteredList;
        filteredResults = null;
    }

    /**
     * Matches by id, ignoring case. With no filtered list or a null item it returns false.
     */
    private boolean isInFilteredResults(SearchResultsBaseItem currItem) {
        boolean result = false;

        if(filteredResults != null && currItem != null) {
            for(SearchResultsBaseItem item: filteredResults) {
                if(StringUtils.equalsIgnoreCase(item.getId(), currItem.getId())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
    /**
     * Brand ids sent with each property search. A list equal to the booking's brands that returns
     * zero hits triggers resetBrandFilters.
     */
    protected abstract List<String> getBrandFilters();

    /**
     * Called when a search for the current brands finds nothing, just before page one is requested
     * again without a brand filter.
     */
    protected abstract void resetBrandFilters();
}
