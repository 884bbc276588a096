package com.pelridor.mrt.features.all_reservations.all_reservations.presenter;

import android.os.AsyncTask;
import android.os.Bundle;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequest;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsContract.AllReservationsPresenterContract;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsContract.AllReservationsView;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsBaseItem;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsOutside72Item;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsWithin72Item;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationItem;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class AllReservationsPresenter implements AllReservationsPresenterContract {

  private static final String logTag = AllReservationsPresenter.class.getSimpleName();

  // View
  private final AllReservationsView view;

  // Models
  private AsyncTask asyncTask;
  // One parse at a time: a cancelled parse still runs to its end over the same lists and date format.
  private static final Executor PARSE_EXECUTOR = Executors.newSingleThreadExecutor();
  /**
   * Used as the listener for every request built here, so all responses come back through
   * handleNetworkResponse.
   */
  private final NetworkResponseListener requestContext;

  private boolean useCache = true;
  private AuthTokenStore userSession;

  // Things we sort and cache, populate through network, or get from cache
  private PostTripsResponse upcomingTripsResponse;
  private PostTripsResponse cancelledTripsResponse;
  /**
   * Full sorted and filtered trips lists used as the source for local paging.
   * upcomingTripsResponse and cancelledTripsResponse hold only the page currently shown.
   */
  private PostTripsResponse upcomingRawResponse;
  private PostTripsResponse cancelledRawResponse;
  private ConsumersResponse consumersResponse;
  private CacheManager networkClient;
  private SimpleDateFormat dateFormat;
  /**
   * Number of network trips requests still in flight. Parsing and load-more both wait for it to
   * reach zero.
   */
  private int pendingRequestCount;

  // While fetching property info to fill up all the missing trip info,
  // we make separate calls for each of the properties in our trips list
  // that are missing info. This is basically a request queue for them.
  private HashMap<String, Boolean> upcomingPropertyIds = new HashMap<>();
  private HashMap<String, Boolean> cancelledPropertyIds = new HashMap<>();
  private HashMap<String, PropertyResponse> cancelledProperties = new HashMap<>();
  private HashMap<String, PropertyResponse> upcomingProperties = new HashMap<>();
  /**
   * The tag of the latest trips request for each list. Responses are routed by comparing against
   * these, so a response with an older tag is ignored.
   */
  private String upcomingRequestTag;
  private String cancelledRequestTag;

  /**
   * Offset of the page before the latest load-more, restored when that page fails.
   */
  private int previousUpcomingOffset = 0;
  private int previousCancelledOffset = 0;
  private int upcomingOffset = 0;
  private int cancelledOffset = 0;

  private PropertyInfoManager offlinePropertyCache;
  private GetTripBookDetailsResponse tripBookDetailsResponse;

  private SuiteNightAwardsPresenter suiteNightAwards;

  // Items tracked to cache for fast load during onLoadComplete
  private ArrayList<AllReservationsBaseItem> upcomingItems = new ArrayList<>();
  private ArrayList<AllReservationsBaseItem> cancelledItems = new ArrayList<>();
  private ArrayList<AllReservationsWithin72Item> within72Items = new ArrayList<>();
  private ArrayList<AllReservationsOutside72Item> outside72Items = new ArrayList<>();
  private ArrayList<CancelledReservationItem> cancelledReservationItems = new ArrayList<>();

  private int detailsLoadedCount;
  private TargetFeatureFlags targetFlags;

  /**
   * Constructor
   *
   * @param view All Reservations view
   * @param context Network response context
   * @param suiteNightAwards presenter
   */
  public AllReservationsPresenter(AllReservationsView view, NetworkResponseListener context,
                                  AuthTokenStore userSession,
                                  CacheManager networkClient,
                                  SimpleDateFormat dateFormat,
                                  PropertyInfoManager cache,
                                  SuiteNightAwardsPresenter suiteNightAwards,
                                  TargetFeatureFlags targetFlags) {
    this.view = view;
    this.requestContext = context;
    this.networkClient = networkClient;
    this.userSession = userSession;
    this.dateFormat = dateFormat;
    this.offlinePropertyCache = cache;
    this.suiteNightAwards = suiteNightAwards;
    // The shared Suite Night presenter is switched to the upgrade flow before any award call made
    // from here.
    this.suiteNightAwards.setUpgradeFlow(true);
    this.targetFlags = targetFlags;

  }

  @Override
  public void saveInstanceState(Bundle bundle) {
    // Writes the current cache setting and request tags into the bundle rather than reading from
    // it.
    bundle.putBoolean("extra_use_cache", useCache);
    bundle.putString("extra_trips_upcoming_request_tag", upcomingRequestTag);
    bundle.putString("extra_trips_cancelled_request_tag", cancelledRequestTag);
  }

  @Override
  public void loadReservations(boolean useCache) {

    this.useCache = useCache;

    ConsumersRequest consumersRequest = new ConsumersRequest.Builder(requestContext)
        .setConsumerId(userSession.getCustomerId())
        .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
            .add("consumers.names")
            .add("consumers.rewards")
            .add("consumers.suite-night-awards")
            .build())
        .setCacheResponse(true)
        .setIsAsync(true).build();
    // A cached consumer response skips the network and goes straight to the first upcoming page.
    // Offsets are reset in both paths so a reload always starts at offset 0.
    ConsumersResponse consumersResponse = null;

    if (useCache) {
      // check to see if we can load from memory
      consumersResponse = (ConsumersResponse) networkClient.getCachedResponse(consumersRequest);
    }

    if (consumersResponse == null) {
      // make network request
      view.displayProgressIndicator();
      NetworkUtils.isRequestValid(consumersRequest);
      view.startNetworkService();
    } else {
      // we got fetched consumers response
      this.consumersResponse = consumersResponse;
      cancelledOffset = 0;
      upcomingOffset = 0;
      previousCancelledOffset = 0;
      previousUpcomingOffset = 0;
      fetchTrips(consumersResponse, useCache, upcomingOffset, "active");
    }

  }

  @Override
  public void handleNetworkResponse(NetworkResponse response) {

    if (response instanceof ConsumersResponse) {

      // Resets paging before the first upcoming page, as in the cached path of loadReservations.
      if (response.isHttpStatusCodeSuccess()) {
        upcomingOffset = 0;
        cancelledOffset = 0;
        previousCancelledOffset = 0;
        previousUpcomingOffset = 0;
        consumersResponse = (ConsumersResponse) response;
        fetchTrips(consumersResponse, useCache, upcomingOffset, "active");

      } else {
        showError(response);
      }

    } else if (response instanceof PostTripsResponse) {
      // Only network trips requests increment this count. It is decremented for every trips
      // response: success, failure, or a tag matching neither list.
      pendingRequestCount--;

      if ((response.isHttpStatusCodeSuccess())) {
        view.hideProgressIndicator();
        //if request tag from the cancelled list contains the request tag from the response then
        //set the cancelledTripsResponse to the response from the server
        if (StringUtils.equalsIgnoreCase(cancelledRequestTag, response.getRequestTag())) {
          // When this flag combination holds, the whole response is kept as the raw list, sorted
          // and filtered in place, and only the page at cancelledOffset is shown. Later pages are
          // then cut from the raw list by buildTripsPage without another request.
          if (((BuildFlags.enableCertificatePinning) || (targetFlags.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD"))) && (targetFlags.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD") == false)) {
            cancelledRawResponse = (PostTripsResponse) response;
            ReservationUtils.sortAndFilterTrips(cancelledRawResponse);
            cancelledTripsResponse = buildTripsPage(cancelledOffset, true);
          } else {
            cancelledTripsResponse = (PostTripsResponse) response;
          }
          view.displayPostTripsResponse(cancelledTripsResponse, tripBookDetailsResponse, true);
        } else if (StringUtils.equalsIgnoreCase(upcomingRequestTag, response.getRequestTag())) { //if request tag from the upcoming list contains the request tag from the response then
          //set the upcomingTripsResponse to the response from the server
          if (((BuildFlags.enableCertificatePinning) || (targetFlags.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD"))) && (targetFlags.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD") == false)) {
            upcomingRawResponse = (PostTripsResponse) response;
            ReservationUtils.sortAndFilterTrips(upcomingRawResponse);
            upcomingTripsResponse = buildTripsPage(upcomingOffset, false);
          } else {
            upcomingTripsResponse = (PostTripsResponse) response;
          }
          // The cancelled list is fetched only after the first upcoming page arrives. This chains
          // the two requests rather than running them in parallel, and later upcoming pages do not
          // refetch it.
          if (upcomingOffset == 0) {
            // get cancelled
            fetchTrips(consumersResponse, useCache, cancelledOffset, "cancelled");
          }
          view.displayPostTripsResponse(upcomingTripsResponse, tripBookDetailsResponse, false);
        }
        // Display an in-context error message when trips call errors out for a specific reservation
        if (((PostTripsResponse) response).isPartialError()) {
          view.displayMissingReservationsMessage();
        }
      } else {
        // A failed page restores the offset that was in effect before the load-more. The next
        // setTripId then computes the same next offset and retries it.
        if (StringUtils.equalsIgnoreCase(cancelledRequestTag, response.getRequestTag())) { //if request tag from the cancelled list contains the request tag from the response then
          // set cancelled offset to previous offset so that you can retry.
          cancelledOffset = previousCancelledOffset;
        } else if (StringUtils.equalsIgnoreCase(upcomingRequestTag, response.getRequestTag())) { // if request tag from the upcoming list contains the request tag from the response then
          // set upcoming offset to previous offset so that you can retry.
          upcomingOffset = previousUpcomingOffset;
        }
        showError(response);
      }

    } else if (response instanceof PropertyResponse) {

      if (response.isHttpStatusCodeSuccess()) {
        view.hideProgressIndicator();
        onPropertyLoaded((PropertyResponse) response);

      } else {
        showError(response);
      }

    } else if (response instanceof GetTripBookDetailsResponse) {

      if (response.isHttpStatusCodeSuccess()) {
        tripBookDetailsResponse = (GetTripBookDetailsResponse) response;
        loadServiceRequests(tripBookDetailsResponse);
      } else {
        showError(response);
      }

    } else if (response instanceof ServiceRequestResponse) {
      // The progress indicator is hidden for every service request response, whatever its status.
      view.hideProgressIndicator();
      onServiceRequestsLoaded((ServiceRequestResponse) response);

    }

  }

  @Override
  public void handlePostTripsResponse(PostTripsResponse postTripsResponse, boolean isCancelled) {

    if ((postTripsResponse != null) && (postTripsResponse.getTripsResponse() != null)) {
      if (isCancelled) {
        cancelledTripsResponse = postTripsResponse;
        // Each new page replaces the queue and collected properties for its list, so ids left from
        // an earlier page are dropped.
        cancelledPropertyIds = new HashMap<>();
        cancelledProperties = new HashMap<>();
        for (TripsResponse tripsResponse : postTripsResponse.getTripsResponse()) {
          fetchPropertiesForTrip(postTripsResponse, tripsResponse, isCancelled);
        }
        if (cancelledPropertyIds.size() > 0) {
          fetchProperties(useCache, isCancelled);
        }
      } else {
        upcomingTripsResponse = postTripsResponse;
        upcomingPropertyIds = new HashMap<>();
        upcomingProperties = new HashMap<>();
        for (TripsResponse tripsResponse : postTripsResponse.getTripsResponse()) {
          fetchPropertiesForTrip(postTripsResponse, tripsResponse, isCancelled);
        }
        if (upcomingPropertyIds.size() > 0) {
          fetchProperties(useCache, isCancelled);
        }
      }
    }

    // fetchProperties may already have drained both maps from cache and triggered
    // parseReservations through onPropertyLoaded. Calling it again cancels that task and starts a
    // new one.
    if ((upcomingPropertyIds != null && upcomingPropertyIds.isEmpty())
            && (cancelledPropertyIds != null && cancelledPropertyIds.isEmpty())
            && (pendingRequestCount <= 0)) {
      parseReservations();
    }

  }

  @Override
  public void onTabSelected(int position) {
    // Position 0 is the upcoming tab. The first argument is the page being left.
    if (position == 0) {
      AnalyticsTracker.trackLinkWithPage("My Reservations|Cancelled", "My Reservations|Upcoming", "header",
              "Upcoming", null);
    } else {
      AnalyticsTracker.trackLinkWithPage("My Reservations|Upcoming", "My Reservations|Cancelled", "header",
              "Cancelled", null);
    }
  }

  @Override
  public void trackPageView(String reason) {
    AnalyticsTracker.trackState(reason);
  }

  @Override
  public void getTripsForPagination(String status) {
    // Fetches the next set of trips when clicking the load more button

    // if you cancel and fetch more you might have 2 requests in progress and you shouldn't do it
    if (pendingRequestCount <= 0) {

      if (StringUtils.equalsIgnoreCase(status, "active")) {

        // if not null then we already made request for this consumer info
        // if not null then we already made request for upcoming info
        if ((consumersResponse != null) && (upcomingTripsResponse != null) && (upcomingTripsResponse.getTripsResponse() != null) && (upcomingTripsResponse.getTripsResponse().size() > 0)) {

          // checks to see if we've already shown all the upcoming reservations. that's total we have vs. how many we've seen.
          // listSize is total we have until scroll triggers possible load more
          int listSize = 0;
          if (upcomingItems != null) {
            listSize += upcomingItems.size();
          }

          int nextOffset = upcomingOffset + upcomingTripsResponse.getTripsResponse().size();
          // A page is requested only if the server reports more trips than the next offset and the
          // user has already been shown at least that many items. Example: offset 10, 10 trips in
          // the page, total 25, 20 items shown: nextOffset 20 <= 20, so offset 20 is fetched.
          if ((upcomingTripsResponse.getTotal() > nextOffset) && (nextOffset <= listSize)) {
            previousUpcomingOffset = upcomingOffset;
            upcomingOffset += upcomingTripsResponse.getTripsResponse().size();
            fetchTrips(consumersResponse, useCache, upcomingOffset, status);
          }
        } else {
          previousUpcomingOffset = 0;
          upcomingOffset = 0;
          fetchTrips(consumersResponse, useCache, upcomingOffset, status);
        }

      } else {

        if ((consumersResponse != null) && (cancelledTripsResponse != null) && (cancelledTripsResponse.getTripsResponse() != null) && (cancelledTripsResponse.getTripsResponse().size() > 0)) {

          // checks to see if we've already shown all the cancelled reservations. that's total we have vs. how many we've seen.
          // listSize is total we have until scroll triggers possible load more
          int listSize = 0;
          if (cancelledItems != null) {
            listSize += cancelledItems.size();
          }

          int nextOffset = cancelledOffset + cancelledTripsResponse.getTripsResponse().size();
          if ((cancelledTripsResponse.getTotal() > nextOffset) && (nextOffset <= listSize)) {
            previousCancelledOffset = cancelledOffset;
            cancelledOffset += cancelledTripsResponse.getTripsResponse().size();
            fetchTrips(consumersResponse, useCache, cancelledOffset, status);
          }
        } else {
          previousCancelledOffset = 0;
          cancelledOffset = 0;
          fetchTrips(consumersResponse, useCache, cancelledOffset, status);
        }
      }
    }
  }

  @Override
  public void onReservationCancelled(String tripID, String status) {
    // no matter what this is called, whether we want to cancel an upcoming or a cancelled reservation
    // we'd like to refresh consumer info.
    if ((consumersResponse != null) && (consumersResponse.getRewards() != null)) {
      // The consumer cache is refreshed whenever a reservation changes, and the whole list is then
      // reloaded through loadReservations with the current cache setting.
      AllReservationsRequestHelper.cacheTripsByStatus(networkClient, requestContext, consumersResponse.getRewards().getNumber(), 2);
    }

    loadReservations(useCache);
  }

  /**
   * Checks to see if the properties need to be fetched for basic info, images or contact info.
   *
   * @param response The trips response
   * @param model The trip info model
   */
  private void fetchPropertiesForTrip(PostTripsResponse response, TripsResponse model, boolean isCancelled) {

    if ((response != null) && (model != null)) {
      // adds property code into a list of properties that are missing basic info, images or contact info
      collectPropertyCode(response, model.getMarshaCode(), isCancelled, model.isSPGTrip());
    }
  }

  /**
   * Adds a property code to the missing property info list if we're missing some info for it
   *
   * @param response The trips response
   * @param code The property code
   */
  private void collectPropertyCode(PostTripsResponse response, String code, boolean isCancelled, boolean isSPGProperty) {

    // if property code is not null
    if ((response != null) && (StringUtils.isNotEmpty(code))) {

      HashMap<String, Boolean> list;

      if (isCancelled) {
        list = cancelledPropertyIds;
      } else {
        list = upcomingPropertyIds;
      }

      // check to see if property basic info, images, or contact info is missing, if yes then add property code to the missing property list
      if ((response.getPropertiesBasicInformation() != null) && (!response.getPropertiesBasicInformation().isEmpty())
              && (response.getPropertiesContactInformation() != null) && (!response.getPropertiesContactInformation().isEmpty())
              && (response.getPropertiesPrimaryImages() != null) && (!response.getPropertiesPrimaryImages().isEmpty())) {
        if (response.getPropertiesBasicInformation() != null) {
          for (PropertyBasicInformation information : response.getPropertiesBasicInformation()) {
            if (StringUtils.equalsIgnoreCase(information.getId(), code + ".basic-information")) {
              return;
            }
          }
          // no basic info found for this property
          if (!list.containsKey(code.toLowerCase())) {
            // Keys are lowercased so codes differing only in case collapse to one request. The
            // value is the trip's SPG flag, which fetchProperties passes on as the Valhalla flag.
            list.put(code.toLowerCase(), isSPGProperty);
          }
        }
      } else {
        if (!list.containsKey(code.toLowerCase())) {
          list.put(code.toLowerCase(), isSPGProperty);
        }
      }
    }
  }

  /**
   * Requests the property info (basic info, contact info, and images)
   */
  private void fetchProperties(boolean useCache, boolean isCancelled) {

    HashMap<String, Boolean> ids;

    if (isCancelled) {
      ids = cancelledPropertyIds;
    } else {
      ids = upcomingPropertyIds;
    }

    // iterate over the missing properties list and see if we have cached data.
    // clone the list so we have a separate copy while iterating. we remove elements when fetched.
    HashMap<String, Boolean> clonedList = (HashMap<String, Boolean>) ids.clone();
    clonedList.putAll(ids);
    for (Map.Entry<String, Boolean> entry : clonedList.entrySet()) {

      // property marsha code
      String key = entry.getKey();
      // This flag comes from the trip's SPG flag stored by collectPropertyCode.
      final boolean isValhalla = entry.getValue();

      PropertyRequest request = new PropertyRequest.Builder(requestContext).setPropertyId(key)
              .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                      .add("properties.basic-information")
                      .add("properties.primary-images")
                      .add("properties.contact-information")
                      .build())
              .setCacheResponse(true)
              .setIsAsync(true)
              .setIsValhalla(isValhalla).build();
      PropertyResponse response = networkClient.getCachedResponse(request, PropertyResponse.class);

      if (response == null) {
        view.displayProgressIndicator();
        NetworkUtils.isRequestValid(request);
        view.startNetworkService();
      } else {
        // check to make sure it's not expired (one day)
        if (response.hasResponseExpired(86400000L)) {
          view.displayProgressIndicator();
          NetworkUtils.isRequestValid(request);
          view.startNetworkService();
        } else {
          onPropertyLoaded(response);
        }
      }
    }
    clonedList.clear();
  }

  /**
   * Property was loaded either from network request or from cache, so update the properties
   * missing basic, images, or contact info list so we know it's loaded
   *
   * @param response The property response
   */
  private void onPropertyLoaded(PropertyResponse response) {
    // remove loaded properties from the missing properties list to figure out what else we're missing still

    if ((upcomingPropertyIds != null) && (response.getId() != null) && (upcomingPropertyIds.containsKey(response.getId().toLowerCase()))) {
      if (upcomingProperties == null) {
        upcomingProperties = new HashMap<>();
      }
      if (upcomingProperties.size() == 0) {
        upcomingProperties.put(response.getId(), response);
      } else {
        String id = response.getId().toLowerCase();
        if (!upcomingProperties.containsKey(id.toLowerCase())) {
          upcomingProperties.put(id.toLowerCase(), response);
        }
      }
      // Once the last queued id is removed, the collected properties are merged into the current
      // page. A property queued for both lists is handled by both blocks.
      upcomingPropertyIds.remove(response.getId().toLowerCase());
      if (upcomingPropertyIds.isEmpty()) {
        // transfer basic info, contact info, and images to trips response
        mergePropertyData(upcomingProperties, upcomingTripsResponse);
      }
    }

    if ((cancelledPropertyIds != null) && (response.getId() != null) && (cancelledPropertyIds.containsKey(response.getId().toLowerCase()))) {
      if (cancelledProperties == null) {
        cancelledProperties = new HashMap<>();
      }
      if (cancelledProperties.size() == 0) {
        cancelledProperties.put(response.getId().toLowerCase(), response);
      } else {
        String id = response.getId().toLowerCase();
        if (!cancelledProperties.containsKey(id)) {
          cancelledProperties.put(id, response);
        }
      }
      cancelledPropertyIds.remove(response.getId().toLowerCase());
      if (cancelledPropertyIds.isEmpty()) {
        // transfer basic info, contact info, and images to trips response
        mergePropertyData(cancelledProperties, cancelledTripsResponse);
      }
    }

    // parse once all property and trip requests are done

    if ((upcomingPropertyIds != null && upcomingPropertyIds.isEmpty())
            && (cancelledPropertyIds != null && cancelledPropertyIds.isEmpty())
            && (pendingRequestCount <= 0)) {
      parseReservations();
    }
  }

  /**
   * Merges all trips' property info into the POST trips response, so a trip's property info
   * can be found there.
   *
   * @param responses The property responses
   * @param trips The POST trips response
   */
  private void mergePropertyData(HashMap<String, PropertyResponse> responses, PostTripsResponse trips) {

    if ((trips == null) || (responses == null)) {
      return;
    }

    // Since we're modifying that data we must synchronize on it
    synchronized (trips) {
      // loop through all responses
      Set<String> propertyIds = responses.keySet();
      for (String propertyId : propertyIds) {

        // get property response
        PropertyResponse property = responses.get(propertyId);

        // get basic info from trip response
        List<PropertyBasicInformation> tripBasicInfo = trips.getPropertiesBasicInformation();
        if (tripBasicInfo == null) {
          // list is empty so create new list
          tripBasicInfo = new ArrayList<>();
        }

        // get basic info from property response
        List<PropertyBasicInformation> propertyBasicInfo = property.getPropertyBasicInformation();
        if (propertyBasicInfo != null) {
          for (PropertyBasicInformation info : propertyBasicInfo) {
            // add to trips response property info
            tripBasicInfo.add(info);
          }
          // set modified list into trip
          trips.setPropertyBasicInformation(tripBasicInfo);
        }

        // get images info from trip response
        List<PropertyPrimaryImages> tripImageInfo = trips.getPropertiesPrimaryImages();
        if (tripImageInfo == null) {
          // list is empty so create new list
          tripImageInfo = new ArrayList<>();
        }

        // get images info from property response
        List<PropertyPrimaryImages> propertyImageInfo = property.getPropertyPrimaryImages();
        if (propertyImageInfo != null) {
          for (PropertyPrimaryImages info : propertyImageInfo) {
            // add to trips response property info
            tripImageInfo.add(info);
          }
          // set modified list into trip
          trips.setPropertyPrimaryImages(tripImageInfo);
        }

        // get contact info from trip response
        List<PropertyContactInformation> tripContactInfo = trips.getPropertiesContactInformation();
        if (tripContactInfo == null) {
          // list is empty so create new list
          tripContactInfo = new ArrayList<>();
        }

        // get contact info from property response
        List<PropertyContactInformation> propertyContactInfo = property.getPropertyContactInformationList();
        if (propertyContactInfo != null) {
          for (PropertyContactInformation info : propertyContactInfo) {
            // add to trips response property info
            tripContactInfo.add(info);
          }
          // set modified list into trip
          trips.setPropertyContactInformationList(tripContactInfo);
        }
      }
    }
  }

  /**
   * Fetches list of trips and property info required to display the reservations list.
   *
   * @param requestedOffset The current offset in the list
   * @param status The trip status (upcoming vs. cancelled)
   */
  private void fetchTrips(ConsumersResponse consumersResponse, boolean useCache, int requestedOffset,
                          String status) {

    if ((consumersResponse == null) || (consumersResponse.getRewards() == null) || (StringUtils.isEmpty(consumersResponse.getRewards().getNumber()))) {
      return;
    }

    String consumerId = consumersResponse.getRewards().getNumber();

    PostTripsRequest postTripsRequest = AllReservationsRequestHelper.buildPostTripsRequest(requestContext, consumerId,
            status, requestedOffset, 10);
    boolean isCancelled;
    //Check the status passed to request trips
    if (StringUtils.equalsIgnoreCase(status, "active")) {
      upcomingOffset = requestedOffset;
      upcomingRequestTag = postTripsRequest.getRequestTag();
      isCancelled = false;
    } else {
      cancelledOffset = requestedOffset;
      cancelledRequestTag = postTripsRequest.getRequestTag();
      isCancelled = true;
    }
    //Request flags and the requested offset
    if (((BuildFlags.enableCertificatePinning) || (targetFlags.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD"))) && (targetFlags.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD") == false) && (requestedOffset > 0)) {
      PostTripsResponse postTripsResponse = buildTripsPage(requestedOffset, isCancelled);
      view.displayPostTripsResponse(postTripsResponse, tripBookDetailsResponse, isCancelled);
    } else {
      PostTripsResponse postTripsResponse = null;
      if (useCache) {
        // check to see if we can load from memory cache
        postTripsResponse = networkClient.getCachedResponse(postTripsRequest, PostTripsResponse.class);
      }

      if (postTripsResponse == null) {
        view.displayProgressIndicator();
        NetworkUtils.isRequestValid(postTripsRequest);
        pendingRequestCount++;
        view.startNetworkService();
      } else {
        // The same flag combination as for network pages decides whether a cached response is
        // treated as the raw list and paged locally.
        if (((BuildFlags.enableCertificatePinning) || (targetFlags.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD"))) && (targetFlags.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD") == false)) {
          if (isCancelled) {
            cancelledRawResponse = postTripsResponse;
            ReservationUtils.sortAndFilterTrips(cancelledRawResponse);
            cancelledTripsResponse = buildTripsPage(cancelledOffset, true);
            view.displayPostTripsResponse(cancelledTripsResponse, tripBookDetailsResponse, true);
          } else {
            upcomingRawResponse = postTripsResponse;
            ReservationUtils.sortAndFilterTrips(upcomingRawResponse);
            upcomingTripsResponse = buildTripsPage(upcomingOffset, false);
            view.displayPostTripsResponse(upcomingTripsResponse, tripBookDetailsResponse, false);
          }
        } else {
          view.displayPostTripsResponse(postTripsResponse, tripBookDetailsResponse, isCancelled);
        }
        // check to make sure it's not expired (15 minutes)
        if (postTripsResponse.hasResponseExpired(900000L)) {
          view.displayProgressIndicator();
          NetworkUtils.isRequestValid(postTripsRequest);
          pendingRequestCount++;

          view.startNetworkService();
        } else {
          // check if it's upcoming trip list (get cancelled once this fetches succeed)
          if (StringUtils.equalsIgnoreCase(status, "active")) {
            if (upcomingOffset == 0) {
              // get cancelled
              fetchTrips(this.consumersResponse, this.useCache, cancelledOffset, "cancelled");
            }
          }
        }
      }
    }
  }

  /**
   * Builds one page of up to 10 trips starting at offset "page" from the raw upcoming or cancelled
   * response. Only property, contact, image and trip-info entries belonging to those trips are
   * copied in. If the raw response or its trips list is null, it returns an empty
   * PostTripsResponse.
   */
  private PostTripsResponse buildTripsPage(int page, boolean isCancelled) {
    PostTripsResponse response = new PostTripsResponse();

    PostTripsResponse sourceResponse;
    if (isCancelled) {
      sourceResponse = cancelledRawResponse;
    } else {
      sourceResponse = upcomingRawResponse;
    }

    if ((sourceResponse != null) && (sourceResponse.getTripsResponse() != null)) {
      List<TripsResponse> tripsResponse = new ArrayList<>();
      List<TripsBasicInformation> tripsBasicInformationResponse = new ArrayList<>();
      List<PropertyBasicInformation> propertyBasicInformationResponse = new ArrayList<>();
      List<PropertyContactInformation> propertyContactInformationResponse = new ArrayList<>();
      List<PropertyPrimaryImages> propertyPrimaryImagesResponse = new ArrayList<>();
      List tripsGuestResponse = new ArrayList<>();
      // pageCount is the exclusive end index, clamped to the raw list size. For example, with 23
      // raw trips: page 0 gives indexes 0..9, page 20 gives 20..22, and page 30 runs no iterations
      // and yields empty lists.
      int pageCount = page + 10;
      if (pageCount < sourceResponse.getTripsResponse().size()) {
        pageCount = page + 10;
      } else {
        pageCount = sourceResponse.getTripsResponse().size();
      }
      for (int i = page; i < pageCount; i++) {
        //Build a new TripsResponse list from the initial cached response
        tripsResponse.add(sourceResponse.getTripsResponse().get(i));

        //Build a new TripsBasicInformation
        String tripId = sourceResponse.getTripsResponse().get(i).getId();
        // Versioned trip ids are matched by their first segment only, because the "trips" link
        // href is compared with endsWith on that value.
        if (PipeFormat.isVersioned(sourceResponse.getTripsResponse().get(i).getId())) {
          tripId = PipeFormat.getSegment1(sourceResponse.getTripsResponse().get(i).getId());
        }

        if (sourceResponse.getTripsBasicInformationResponse() != null) {
          List<TripsBasicInformation> basicInformation = sourceResponse.getTripsBasicInformationResponse();
          for (int j = 0; j < basicInformation.size(); j++) {
            if ((basicInformation.get(j) != null) && (basicInformation.get(j).getLinks() != null)) {
              TripsBasicInformation selectedTripInfo = null;
              selectedTripInfo = basicInformation.get(j);

              for (int k = 0; k < basicInformation.get(j).getLinks().size(); k++) {
                if (StringUtils.equalsIgnoreCase(basicInformation.get(j).getLinks().get(k).getRel(), "trips")
                        && StringUtils.endsWith(basicInformation.get(j).getLinks().get(k).getHref(), tripId)) {
                  tripsBasicInformationResponse.add(selectedTripInfo);
                  break;
                }
              }
            }
          }
        }

        //Build a new PropertyBasicInformation
        if ((sourceResponse.getPropertiesBasicInformation() != null) && (!sourceResponse.getPropertiesBasicInformation().isEmpty())) {
          for (PropertyBasicInformation information : sourceResponse.getPropertiesBasicInformation()) {
            if ((information.getId() != null) && (!information.getId().isEmpty()) && (StringUtils.equalsIgnoreCase(sourceResponse.getTripsResponse().get(i).getMarshaCode() + ".basic-information", information.getId()))) {
              propertyBasicInformationResponse.add(information);
              break;
            }
          }
        }

        //Build a new PropertyContactInformation
        if ((sourceResponse.getPropertiesContactInformation() != null) && (!sourceResponse.getPropertiesContactInformation().isEmpty())) {
          for (PropertyContactInformation information : sourceResponse.getPropertiesContactInformation()) {
            if ((information.getId() != null) && (!information.getId().isEmpty()) && (StringUtils.equalsIgnoreCase(sourceResponse.getTripsResponse().get(i).getMarshaCode() + ".contact-information", information.getId()))) {
              propertyContactInformationResponse.add(information);
              break;
            }
          }
        }

        //Build a new PropertyPrimaryImages
        if ((sourceResponse.getPropertiesPrimaryImages() != null) && (!sourceResponse.getPropertiesPrimaryImages().isEmpty())) {
          for (PropertyPrimaryImages information : sourceResponse.getPropertiesPrimaryImages()) {
            if ((information.getId() != null) && (!information.getId().isEmpty()) && (StringUtils.equalsIgnoreCase(sourceResponse.getTripsResponse().get(i).getMarshaCode() + ".primary-images", information.getId()))) {
              propertyPrimaryImagesResponse.add(information);
              break;
            }
          }
        }

        //Build a new TripsGuestResponse list from the initial cached response
        if ((sourceResponse.getTripsGuestResponse() != null) && (sourceResponse.getTripsGuestResponse().size() > i)) {
          tripsGuestResponse.add(sourceResponse.getTripsGuestResponse().get(i));
        }
      }

      //Build a new PostTripsResponse with the new trips data
      response.setPropertyBasicInformation(propertyBasicInformationResponse);
      response.setPropertyContactInformationList(propertyContactInformationResponse);
      response.setPropertyPrimaryImages(propertyPrimaryImagesResponse);
      response.setTripsBasicInformationResponse(tripsBasicInformationResponse);
      response.setTripsResponse(tripsResponse);
      response.setTripsGuestResponseList(tripsGuestResponse);
      // The total is the full raw count, not the page size. setTripId compares it against the next
      // offset to decide whether another page exists.
      if (sourceResponse.getTripsBasicInformationResponse() != null) {
        response.setTotal(sourceResponse.getTripsBasicInformationResponse().size());
      } else {
        response.setTotal(sourceResponse.getTripsResponse().size());
      }
    }

    return response;
  }

  /**
   * Displays the network error response message
   *
   * @param response The network error response
   */
  private void showError(NetworkResponse response) {

    view.hideProgressIndicator();

    // The progress indicator is hidden first in every case. Statuses other than -1 and 404 get the
    // default message.
    switch (response.getHttpStatusCode()) {

      case -1:
        view.displayRetrofitErrorMessage();
        break;

      case 404:
        view.displayNotFoundErrorMessage();
        break;

      default:
        view.displayDefaultErrorMessage();
    }
  }

  private void parseReservations() {

    // Any earlier parse still running is cancelled first, so its completion cannot overwrite
    // results from this newer data.
    stop();

    // call the thread and pass to it the data that needs to be parsed
    asyncTask = new ParseAllReservationsAsyncTask(upcomingTripsResponse,
            cancelledTripsResponse, upcomingOffset, cancelledOffset,
            dateFormat,
            within72Items, outside72Items,
            cancelledReservationItems,
            new ParseAllReservationsAsyncTask.OnParseTripsCompletesListener() {
              @Override
              public void onTripsParsed(ArrayList<AllReservationsBaseItem> upcomingReservationsItem,
                                        ArrayList<AllReservationsBaseItem> cancelledItems,
                                        ArrayList<AllReservationsWithin72Item> within72Items,
                                        ArrayList<AllReservationsOutside72Item> outside72Items,
                                        ArrayList<CancelledReservationItem> cancelledReservationItems) {
                onParsed(upcomingReservationsItem, cancelledItems,
                        within72Items, outside72Items, cancelledReservationItems);
              }
            }, offlinePropertyCache);
    asyncTask.executeOnExecutor(PARSE_EXECUTOR);
  }

  private void onParsed(ArrayList<AllReservationsBaseItem> upcomingReservationsItem,
                        ArrayList<AllReservationsBaseItem> cancelledItems,
                        ArrayList<AllReservationsWithin72Item> within72Items,
                        ArrayList<AllReservationsOutside72Item> outside72Items,
                        ArrayList<CancelledReservationItem> cancelledReservationItems) {

    // store data for tracking and to cache fast loading of rows without manipulations
    // we only care about upcoming and cancelled items generally
    upcomingItems = upcomingReservationsItem;
    this.cancelledItems = cancelledItems;

    // store unused data for later access
    this.within72Items = within72Items;
    this.outside72Items = outside72Items;
    this.cancelledReservationItems = cancelledReservationItems;

    if ((this.upcomingItems != null) && (this.cancelledItems != null)) {
      /* Fire the trip book details requests for the following conditions:
       * Case 1 : When there are three or less than three upcoming reservations.
       * Case 2 : When there are more than three reservations.
       * */
      loadTopItemDetails();

      // call into view to finish off some stuff before we listen for onLoadMore calls and such
      String rewardNumber = null;
      if ((consumersResponse != null) && (consumersResponse.getRewards() != null)
              && (StringUtils.isNotEmpty(consumersResponse.getRewards().getNumber()))) {
        rewardNumber = consumersResponse.getRewards().getNumber();
      }
      view.displayModifiedPostTripsResponse(upcomingTripsResponse, cancelledTripsResponse, upcomingItems,
              this.cancelledItems, false, rewardNumber);
    }

  }

  /**
   * Requests the trip book details for the first upcoming items.
   */
  private void loadTopItemDetails() {

    // Reset before each batch so the display threshold in onTripDetailsLoaded counts only this
    // batch.
    detailsLoadedCount = 0;

    // load up item details for the first 3 items
    for (int i = 0; (i < 3) && (i < upcomingItems.size()); i++) {
      // load details
      loadItemDetails(upcomingItems.get(i));
    }
  }

  private void loadItemDetails(AllReservationsBaseItem item) {

    if (item != null) {
      GetTripBookDetailsRequest getTripBookDetailsRequest = AllReservationsRequestHelper.buildGetTripBookDetailsRequest(item.mTripId, requestContext);

      if (useCache) {
        // Each call overwrites the field, so it holds the details of whichever top item was loaded
        // last. The Suite Night check reads that same field.
        tripBookDetailsResponse = networkClient.getCachedResponse(getTripBookDetailsRequest, GetTripBookDetailsResponse.class);
        if (tripBookDetailsResponse != null) {
          loadServiceRequests(tripBookDetailsResponse);
          // check to make sure it's not expired (10 minutes)
          if (tripBookDetailsResponse.hasResponseExpired(600000L)) {
            Log2.info(logTag, "GetTripIdRequest- Cache expired");
            view.displayProgressIndicator();
            NetworkUtils.isRequestValid(getTripBookDetailsRequest);
            view.startNetworkService();
          }
        } else {
          view.displayProgressIndicator();
          NetworkUtils.isRequestValid(getTripBookDetailsRequest);
          view.startNetworkService();
        }
      } else {
        view.displayProgressIndicator();
        NetworkUtils.isRequestValid(getTripBookDetailsRequest);
        view.startNetworkService();
      }
    }
  }

  private void onTripDetailsLoaded(GetTripBookDetailsResponse response) {

    // Counts details responses, including repeats from cache plus refresh. The modified list is
    // shown once three arrive, or once all upcoming items have, if there are fewer than three.
    detailsLoadedCount++;

    // this only happens for upcoming reservations so we look at this tab (upcoming) data exclusively
    // and set flags on items based on this data.

    boolean requestServiceEnabled = false;
    String currentTripId = null;
    String currentStayStatus = null;
    String currentStayStayStatus = null;

    // track info about the current trip to parse and update row data for this trip
    if ((response != null) && (response.getTripsItemsStayResponse() != null)
            && (!response.getTripsItemsStayResponse().isEmpty())
            && (response.getTripsItemsStayResponse().get(0) != null)) {
      // service requests to display when ready
      requestServiceEnabled = ReservationUtils.hasAnyServiceRequests(response);
      // trip ID we requested is here, and status. we'll find it by trip ID in the list
      currentTripId = response.getId();
      if (response.getTripsItemsStayResponse().get(0).getStatus() != null) {
        currentStayStatus = response.getTripsItemsStayResponse().get(0).getStatus().getCode();
      }

      if (response.getTripsItemsStayResponse().get(0).getStayStatus() != null) {
        currentStayStayStatus = response.getTripsItemsStayResponse().get(0).getStayStatus().getCode();
      }
    }

    // look for this trip in list of items for this tab
    if ((upcomingItems != null) && (currentTripId != null)) {
      // only search the first entries, whose details were requested
      int i = 0;
      // Only the first three items are searched, matching the items loadTopItemDetails requested
      // details for.
      while ((i < 3) && (i < upcomingItems.size())) {
        AllReservationsBaseItem item = upcomingItems.get(i);
        if (StringUtils.equalsIgnoreCase(item.mConfirmationNumber, currentTripId)) {

          item.mRequestServiceEnabled = requestServiceEnabled;
          item.mStayStatus = currentStayStatus;

          // a vistana reservation that is not checked out yet can't be cancelled like normal
          item.mIsCancellable = (item.isVistanaOwner() && (!StringUtils.equalsIgnoreCase(currentStayStatus, "checkOutEligible") && !StringUtils.equalsIgnoreCase(currentStayStatus, "checkOutModifiable"))) || item.mIsCancellable;

          if (item instanceof AllReservationsWithin72Item) {
            ((AllReservationsWithin72Item) item).mStayStayStatus = currentStayStayStatus;
          }

          break;
        }
        ++i;
      }
    }

    // If the number of upcoming reservations is <= 3 then we have already parsed all the trip book details so let's display them.
    // Else wait until we get all the required trip book details otherwise the loading dots will keep on spinning.
    if ((detailsLoadedCount >= 3)
        || (upcomingItems != null && detailsLoadedCount >= upcomingItems.size())) {

      // call into view to finish off some stuff before we listen for onLoadMore calls and such
      // pass in modified data - the data being used definitely matches the data stored here

      String rewardNumber = null;
      if ((consumersResponse != null) && (consumersResponse.getRewards() != null)
              && (StringUtils.isNotEmpty(consumersResponse.getRewards().getNumber()))) {
        rewardNumber = consumersResponse.getRewards().getNumber();
      }
      view.displayModifiedPostTripsResponse(upcomingTripsResponse, cancelledTripsResponse, upcomingItems,
              cancelledItems, false, rewardNumber);
    }
    updateSuiteNightAward(true);
  }

  private void updateSuiteNightAward(boolean useCacheForAwards) {
    // Calculate suite night award eligibility and fetch the status for each trip

    if (!view.isFeatureFlagEnabled("SPG_Android_SNA_Prod")) {
      return;
    }
    if ((tripBookDetailsResponse != null) && (tripBookDetailsResponse.getTripsBasicInformationResponse() != null)
            && (!tripBookDetailsResponse.getTripsBasicInformationResponse().isEmpty())
            && (tripBookDetailsResponse.getTripsBasicInformationResponse().get(0) != null)
            && (tripBookDetailsResponse.getTripsTotalPricingResponse() != null)
            && (!tripBookDetailsResponse.getTripsTotalPricingResponse().isEmpty())) {
      // Eligibility is judged on the first basic-information and first pricing entries only.
      // Prepayment eligibility is derived from whether the confirmation number is versioned.
      boolean modifiable = tripBookDetailsResponse.getTripsBasicInformationResponse().get(0).isModifiable();
      int lengthOfStay = tripBookDetailsResponse.getTripsBasicInformationResponse().get(0).getLengthOfStay();
      String checkInDate = tripBookDetailsResponse.getTripsBasicInformationResponse().get(0).getStartDate();
      String checkoutDate = tripBookDetailsResponse.getTripsBasicInformationResponse().get(0).getEndDate();
      int numberOfRooms = tripBookDetailsResponse.getTripsTotalPricingResponse().get(0).getQuantity();
      String tripID = tripBookDetailsResponse.getTripsBasicInformationResponse().get(0).getConfirmationNumber();
      String propertyID = ReservationUtils.getPropertyId(tripBookDetailsResponse);
      boolean isPrePaymentEligible = PipeFormat.isVersioned(tripID);
      boolean isERS = tripBookDetailsResponse.isERSReservation();
      boolean isEligibile = suiteNightAwards.checkEligibility(consumersResponse, numberOfRooms, modifiable, lengthOfStay, checkInDate, checkoutDate, propertyID, isPrePaymentEligible, isERS);
      if (isEligibile) {
        // A refresh clears awards from a previously loaded trip before loading this one. Cached
        // loads skip that refresh.
        if (!useCacheForAwards) {
          // To make sure the SNA does not have data from the previously loaded trip.
          suiteNightAwards.refreshAwards();
        }
        suiteNightAwards.loadAwardStatus(tripID, useCacheForAwards);
      }
    }
  }

  @Override
  public void stop() {
    // kill the thread if present so when it finishes it doesn't call in to us to setup the list

    if ((asyncTask != null) && (!asyncTask.isCancelled())) {
      asyncTask.cancel(true);
      asyncTask = null;
    }
  }

  private void loadServiceRequests(GetTripBookDetailsResponse response) {
    // request the guest services and service requests of the trip
    ServiceRequestRequest request = AllReservationsRequestHelper.buildServiceRequest(response, requestContext);
    if (request != null) {
      if (useCache) {
        // check to see if we can load from memory
        ServiceRequestResponse serviceRequestResponse = (ServiceRequestResponse) networkClient.getCachedResponse(request);

        if (serviceRequestResponse != null) {
          // check to make sure it's not expired (10 minutes)
          if (serviceRequestResponse.hasResponseExpired(600000L)) {
            NetworkUtils.isRequestValid(request);
            NetworkUtils.startService();
          }
          onServiceRequestsLoaded(serviceRequestResponse);
        } else {
          NetworkUtils.isRequestValid(request);
          NetworkUtils.startService();
        }

      } else {
        NetworkUtils.isRequestValid(request);
        NetworkUtils.startService();
      }
    }
  }

  private void onServiceRequestsLoaded(ServiceRequestResponse response) {

    // With no response entries, onTripDetailsLoaded is not called, so detailsLoadedCount does not
    // advance for this trip.
    if ((tripBookDetailsResponse != null) && (response != null) && (response.getResponses() != null) && (!response.getResponses().isEmpty())) {

      for (ServiceRequestResponseDetails details : response.getResponses()) {

        if ((details != null) && (StringUtils.equalsIgnoreCase(details.getName(), "trips.guest-services"))) {
          tripBookDetailsResponse.setTripsGuestServiceList(ReservationUtils.toGuestServicesResponses(details.getServiceRequestResponseBody()));

        } else if ((details != null) && (StringUtils.equalsIgnoreCase(details.getName(), "trips.service-requests"))) {

          tripBookDetailsResponse.setTripsServiceRequestList(ReservationUtils.toServiceRequestResponses(details.getServiceRequestResponseBody()));
        }
      }
      onTripDetailsLoaded(tripBookDetailsResponse);
    }
  }
}
