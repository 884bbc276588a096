package com.pelridor.mrt.core.network.launch;

import android.app.job.JobParameters;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest;
import com.pelridor.mrt.core.network.services.adobe_target.response.AdobeTargetResponse;
import com.pelridor.mrt.core.network.services.booking_screen.request.AdobeForWEMJsonRequest;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMJsonResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.network.services.brands.request.BrandsRequest;
import com.pelridor.mrt.core.network.services.consumers.request.AffiliatesRequest;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.inputs.request.AttractionsRequest;
import com.pelridor.mrt.core.network.services.inputs.request.InputsRequest;
import com.pelridor.mrt.core.network.services.inputs.request.RestaurantsRequest;
import com.pelridor.mrt.core.network.services.inputs.response.AttractionsResponse;
import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.Item;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;
import com.pelridor.mrt.core.network.services.v1.contents.request.PasswordRulesRequest;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.book_stay.book_stay.BitmapCache;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.NetworkRequestSenderJobService;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.common.navigation.NavigationItemsBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Job service that runs the launch and active-stays fetch flows. Requests pass through LaunchQueue
 * and are handled one at a time on a background handler thread. A local broadcast carrying the
 * navigation items tells the UI when the counted work is done.
 */
public class LaunchService extends NetworkRequestSenderJobService {

  public static final int JOB_ID = 4099;

  /**
   * Constants
   */
  private static final String TAG = LaunchService.class.getSimpleName();
  public static final String EXTRA_SCREEN_WIDTH = "extra_screen_width";
  public static final String EXTRA_SCREEN_HEIGHT = "extra_screen_height";
  public static final String ACTION_START_LAUNCH_PROCESS = "extra_start_launch_process";
  public static final String ACTION_START_ACTIVE_STAYS_PROCESS = "extra_start_active_stays_process";
  public static final String EXTRA_ACTION = "extra_action";
  public static final String EXTRA_MARRIOTT_NAVIGATION_ITEMS = "extra_marriott_navigation_items";

  /**
   * Members
   */
  @Inject
  CacheManager mCacheManager;
  @Inject
  AuthTokenStore mAuthManager;
  @Inject
  Picasso mPicasso;
  private volatile ServiceHandler mServiceHandler;
  /**
   * Static, so the values survive between instances. Every setupLaunch overwrites them, and -1
   * means the extra was absent. They size the booking images.
   */
  private static int mScreenWidth;
  private static int mScreenHeight;
  private JobParameters mJobParamters;

  /**
   * Foreground network calls started by handleRequestItem that are not yet answered. Raised there
   * and lowered in handleNetworkResponse.
   */
  private static int sWaitingResponseCount = 0;
  /**
   * Responses the flow still expects to process. Raised beside each enqueue that should hold back
   * completion, and lowered in handleResponseItem for the matching response type. Completion waits
   * until this and sWaitingResponseCount are both at or below zero.
   */
  private static int sWaitingRequestCount = 0;

  /**
   * Set when the completion broadcast may go out. launchProcessCompleted clears it again so the
   * broadcast fires once.
   */
  private static boolean sBroadcastLaunchServiceCompleted = false;
  /**
   * These static collections outlive a service instance and are reset only by startLaunchProcess
   * and startActiveStaysProcess. Duplicates are therefore filtered across every response of one
   * run.
   */
  private static List<String> sQueuedProductIds = new ArrayList<>();
  /**
   * Marsha codes already queued with a foreground property request.
   */
  private static List<String> sQueuedForegroundMarshaCodes = new ArrayList<>();
  /**
   * Every marsha code queued with any property request, including saved properties.
   */
  private static List<String> sQueuedMarshaCodes = new ArrayList<>();
  /**
   * Versioned trip IDs already handled in this run.
   */
  private static Set<String> valhallaTripIds = new HashSet<>();
  /**
   * Action of the current run. It picks the foreground max age of the active trips request and
   * decides whether saved properties are queued.
   */
  private static String sAction = null;
  private ConsumersResponse mConsumerResponse;
  private List<MarriottNavigationItem> mMarriottNavigationItems;

  @Override
  public void onCreate() {
    super.onCreate();
    Log2.info(TAG, "onCreate");
    HandlerThread thread = new HandlerThread("LaunchService["
        + TAG
        + "]", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();

    // All launch work runs on this single background looper, so queue items are handled one at a
    // time, in order.
    mServiceHandler = new ServiceHandler(thread.getLooper());
    ((MainApplication) getApplicationContext()).getMainComponent().injectLaunchService(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log2.info(TAG, "onStartCommand: startId = " + startId);

    // -1 marks a missing extra and is stored as the size unchanged.
    int screenWidth = intent.getIntExtra(EXTRA_SCREEN_WIDTH, -1);
    int screenHeight = intent.getIntExtra(EXTRA_SCREEN_HEIGHT, -1);
    setupLaunch(screenWidth, screenHeight, intent.getAction());
    // With START_REDELIVER_INTENT the system may recreate the service and redeliver the last
    // intent, restarting with the same action and size.
    return START_REDELIVER_INTENT;
  }

  private void setupLaunch(int screenWidth, int screenHeight, String action) {
    mScreenWidth = screenWidth;
    mScreenHeight = screenHeight;

    // The message carries only the action. Null starts no new process and only drains the launch
    // queue.
    Message msg = mServiceHandler.obtainMessage();
    msg.obj = action;
    mServiceHandler.sendMessage(msg);
  }

  @Override
  public boolean onStartJob(final JobParameters params) {

    // Kept for finishJob. It stays unset when the instance was only started through
    // onStartCommand.
    mJobParamters = params;
    int screenWidth = params.getTransientExtras().getInt(EXTRA_SCREEN_WIDTH, -1);
    int screenHeight = params.getTransientExtras().getInt(EXTRA_SCREEN_HEIGHT, -1);
    setupLaunch(screenWidth, screenHeight, params.getTransientExtras().getString(EXTRA_ACTION));
    // Returning true keeps the job running after this returns. The work continues on the handler
    // thread and ends through finishJob.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log2.info(TAG, "onDestroy");
    // Quitting ends the HandlerThread and discards messages not yet handled.
    if (mServiceHandler != null && mServiceHandler.getLooper() != null) {
      mServiceHandler.getLooper()
          .quit();
    }
  }

  /**
   * *********************************
   * Network request sender callbacks  *
   * *********************************
   */
  @Override
  public void handleNetworkResponse(NetworkResponse networkResponse) {
    Log2.info(TAG, "handleNetworkResponse: " + networkResponse);
    // Matches the increment made when handleRequestItem started the foreground fetch.
    --sWaitingResponseCount;
    LaunchQueue.enqueueResponse(networkResponse);
    // Passing the stored size keeps it unchanged. The null action only wakes the handler to drain
    // the queued response.
    setupLaunch(mScreenWidth, mScreenHeight, null);
  }

  /**
   * Starts the requested process, if any, then drains the launch queue until it is empty. Requests
   * and replies enqueued during processing are picked up by the same loop.
   */
  protected void onHandleIntent(String action) {
    // If action is not null, perform appropriate action(s)
    if (action != null) {
      // If action is to start launch process
      if (StringUtils.equals(action, ACTION_START_LAUNCH_PROCESS)) {
        // Start launch process
        startLaunchProcess();
      } else if (StringUtils.equals(action, ACTION_START_ACTIVE_STAYS_PROCESS)) {
        // Start active stays process
        startActiveStaysProcess();
      }
    }

    // Loop until there are no further items to process
    for (; ; ) {
      // Get next launch queue item
      LaunchTask launchTask = LaunchQueue.dequeue();
      // If there are no further items to process, return
      if (launchTask == null) {
        break;
      }
      // Otherwise, process launch queue item
      Log2.info(TAG, "onHandleIntent - Processing LaunchQueueItem: "
          + launchTask);
      // If launch queue item is request item
      if (launchTask instanceof FetchTask) {
        // Handle request item
        handleRequestItem((FetchTask) launchTask);
      } else if (launchTask instanceof ResponseTask) {
        // If launch queue item is response item, handle response item
        handleResponseItem(((ResponseTask) launchTask).getResponse());
      }
    }
  }

  /**
   * Runs one FetchTask against the cache. The start time is the foreground max age and the end
   * time is the background max age. A foreground fetch makes this service the sender, so its reply
   * comes back through handleNetworkResponse and is counted in sWaitingResponseCount. A background
   * fetch clears the sender, so its reply never reaches this service and is not counted.
   */
  private void handleRequestItem(FetchTask fetchTask) {
    // Initialize local variables
    RequestBuilder requestBuilder = fetchTask.getRequest();
    long foregroundMaxAge = fetchTask.getStartTime();
    long backgroundMaxAge = fetchTask.getEndTime();
    // Becomes false once a cached response has been passed to handleResponseItem, which already
    // runs checkForCompletion. This keeps the check from running twice for one task.
    boolean isForegroundValid = true;
    // Get cached network response if possible
    NetworkResponse networkResponse =
        mCacheManager.getCachedResponse(requestBuilder.build());
    // If foreground cache expired
    if (isResponseExpired(networkResponse, foregroundMaxAge)) {
      // Increment waiting response count
      ++sWaitingResponseCount;
      // Initiate service request
      NetworkUtils.isRequestValid(requestBuilder.setNetworkRequestSender(this)
          .build());
      NetworkUtils.start(getApplicationContext());
    } else {
      // Otherwise, foreground cache did not expire
      // If network response is not null and we're supposed to send the results to UI
      if (networkResponse != null && StringUtils.isNotEmpty(
          requestBuilder.build()
              .getSenderTag())) {
        // Handle response item
        handleResponseItem(networkResponse);
        // Set flag
        isForegroundValid = false;
      }
      // If background cache expired
      if (isResponseExpired(networkResponse, backgroundMaxAge)) {
        // Initiate background service request
        NetworkUtils.isRequestValid(requestBuilder.setNetworkRequestSender(null)
            .build());
        // Even after a fresh cached result was delivered, a stale background copy is refreshed
        // with no sender, so the refresh does not touch the counters or the completion check.
        NetworkUtils.start(getApplicationContext());
      }
      // If the cached response was not handled above
      if (isForegroundValid) {
        // Check for launch process completion
        checkForCompletion();
      }
    }
  }

  /**
   * Routes a response to its processor and lowers sWaitingRequestCount for each type that was
   * counted when queued. PostTripsResponse is never counted, so it leaves the counter alone. A
   * failed consumers or trips response still marks completion, so the UI receives the broadcast.
   */
  private void handleResponseItem(NetworkResponse networkResponse) {
    // If response is consumers response
    if (networkResponse instanceof ConsumersResponse) {
      // Decrement waiting request count
      --sWaitingRequestCount;
      // If response was success
      if (networkResponse.isHttpStatusCodeSuccess()) {
        // Process consumers response
        processConsumersResponse((ConsumersResponse) networkResponse);
      } else {
        // Otherwise, response was error
        // Broadcast launch service completion
        sBroadcastLaunchServiceCompleted = true;
      }
    } else if (networkResponse instanceof PostTripsResponse) {
      // Otherwise, if response is post trip response
      // If response was success
      if (networkResponse.isHttpStatusCodeSuccess()) {
        // Process trips response
        processPostTripsResponse((PostTripsResponse) networkResponse);
      } else {
        // Otherwise, response was error
        // Broadcast launch service completion
        sBroadcastLaunchServiceCompleted = true;
      }
    } else if (networkResponse instanceof AdobeForWEMJsonResponse) {
      // Otherwise, if response is booking screen response
      // Decrement waiting request count
      --sWaitingRequestCount;
      // If response was success
      if (networkResponse.isHttpStatusCodeSuccess()) {
        // Process booking screen response
        processBookingScreenResponse((AdobeForWEMJsonResponse) networkResponse);
      }
    } else if (networkResponse instanceof AdobeTargetResponse) {
      // Otherwise, if response is booking ad response
      // Decrement waiting request count
      --sWaitingRequestCount;
      // If response was success
      if (networkResponse.isHttpStatusCodeSuccess()) {
        // Process booking ad response
        processAdobeTargetResponse((AdobeTargetResponse) networkResponse);
      }
    } else if (networkResponse instanceof GetTripBookDetailsResponse
        || networkResponse instanceof ProductsResponse
        || networkResponse instanceof PropertyResponse
        || networkResponse instanceof GetStayDetailsResponse
        || networkResponse instanceof RestaurantsResponse
        || networkResponse instanceof AttractionsResponse) {
      // Otherwise, if response is the expected response type
      // Decrement waiting request count
      --sWaitingRequestCount;
    }
    // Check for launch process completion
    checkForCompletion();
  }

  /**
   * Queues the requests that depend on the member profile. The response is kept so later product
   * requests can send the elite status. An active-stays run passes 0 as the foreground age of the
   * active trips request instead of 60000, one minute if read as milliseconds.
   */
  private void processConsumersResponse(ConsumersResponse consumersResponse) {

    mConsumerResponse = consumersResponse;

    // If rewards and rewards number are not null
    if (consumersResponse.getRewards() != null && !TextUtils.isEmpty(consumersResponse.getRewards().getNumber())) {
      // Queue active post trips request
      LaunchQueue.enqueueRequest(new PostTripsRequest.Builder(this)
          .setRewardsNumber(consumersResponse.getRewards()
              .getNumber())
          .setStatus("active")
          .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
              "properties.basic-information")
              .add(
                  "properties.primary-images")
              .add(
                  "properties.contact-information")
              .add(
                  "trips.basic-information").add(
                  "trips.total-pricing").add(
                  "trips.guests").add(
                  "trips.payment-methods")
              .add(
                  "products.basic-information")
              .build())
          .setOffset(String.valueOf(0))
          .setLimit(String.valueOf(10))
          .setIsAsync(true)
          .setCacheResponse(true),
          StringUtils.equals(sAction, ACTION_START_ACTIVE_STAYS_PROCESS)
              ? 0L
              : 60000L, -1L);
      // Queue cancelled post trips request
      LaunchQueue.enqueueRequest(new PostTripsRequest.Builder(null)
              .setRewardsNumber(consumersResponse.getRewards()
                  .getNumber())
              .setStatus("cancelled")
              .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                  "properties.basic-information")
                  .add(
                      "properties.primary-images")
                  .add(
                      "properties.contact-information")
                  .add(
                      "trips.basic-information")
                  .build())
              .setOffset(String.valueOf(0))
              .setLimit(String.valueOf(10))
              .setIsAsync(true)
              .setCacheResponse(true),
          60000L, -1L);
    }

    // Saved properties are fetched only in a full launch run, in the background only, and
    // refreshed once a day. Each code is recorded so the trips pass does not queue the same
    // background property again.
    if (!StringUtils.equals(sAction, ACTION_START_ACTIVE_STAYS_PROCESS)) {
      List<InternalLink> internalLinks = null;

      if (consumersResponse.getSavedProperties() != null) {
        internalLinks = consumersResponse.getSavedProperties()
            .getLinks();
      }

      if (internalLinks != null && !internalLinks.isEmpty()) {
        for (InternalLink link : internalLinks) {
          String marshaCode = link.getId();
          sQueuedMarshaCodes.add(marshaCode);
          LaunchQueue.enqueueRequest(new PropertyRequest.Builder(null)
              .setPropertyId(marshaCode)
              .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                  "properties.basic-information")
                  .add(
                      "properties.primary-images")
                  .add(
                      "properties.contact-information").build())
              .setIsAsync(true)
              .setCacheResponse(true), -1L, 86400000L);
        }
      }
    }

    // Schedule launch service
    AppUtils.scheduleJob(this, LaunchService.class, LaunchService.JOB_ID, null, new Intent(this
        , LaunchService.class));
  }

  /**
   * Queues detail requests for each trip. A trip with a navigation item is a main stay and gets
   * counted foreground requests. Every other trip gets background requests, so the UI never waits
   * for it. Restaurants and attractions use -2, so they are fetched only when nothing is cached.
   */
  private void processPostTripsResponse(PostTripsResponse postTripsResponse) {
    // Initialize local variables
    List<MarriottNavigationItem> navigationItems =
        NavigationItemsBuilder.createTripItems(postTripsResponse);
    // If navigation item list is not null and not empty
    if (navigationItems != null && !navigationItems.isEmpty()) {
      // Create default items and add them to the marriott navigation items list
      mMarriottNavigationItems =
          NavigationItemsBuilder.createDefaultItems(getApplicationContext());
      // Trip items go in front of the default items. When no trip item is built, the list created
      // at the start of the run is kept.
      mMarriottNavigationItems.addAll(0, navigationItems);
    }
    // If post trips response data is not null and not empty
    if (postTripsResponse.getTripsResponse() != null
        && !postTripsResponse.getTripsResponse()
        .isEmpty()) {
      // Loop through each post trip response item
      for (TripsResponse tripsResponse : postTripsResponse.getTripsResponse()) {
        // Initialize local variables
        boolean mainStayProcess = false;
        String productId = null;
        String marshaCode = null;
        String tripId = tripsResponse.getId();
        // Versioned trip IDs are processed only once per launch
        if (PipeFormat.isVersioned(tripId)) {
          // Moves on to the next trip, so a versioned ID already seen in this run queues nothing
          // more.
          if (valhallaTripIds.contains(tripId)) {
            continue;
          } else {
            valhallaTripIds.add(tripId);
          }
        }

        // If navigation items list is not null and not empty
        if (navigationItems != null && !navigationItems.isEmpty()) {
          // Loop through each navigation item
          for (MarriottNavigationItem marriottNavigationItem : navigationItems) {
            // If navigation item belongs to trip response
            if (StringUtils.equalsIgnoreCase(marriottNavigationItem.getId(),
                tripId)) {
              // Trip has a navigation item, so handle it as a main stay
              mainStayProcess = true;
              // Get product Id and marsha code
              if (tripsResponse.getItems() != null) {
                // The breaks below leave only the links loop of the current item. Later items are
                // still scanned and can overwrite productId and marshaCode.
                for (Item item : tripsResponse.getItems()) {
                  if (item.getLinks() != null) {
                    for (InternalLink link : item.getLinks()) {
                      // If we have a product ID, break
                      if (StringUtils.equalsIgnoreCase(link.getRel(), "products")) {
                        productId = link.getProductId();
                        if (StringUtils.isNotEmpty(marshaCode)) {
                          break;
                        }
                      } else if (StringUtils.equalsIgnoreCase(link.getRel(), "properties")) {
                        // If we have marsha code, break
                        marshaCode = link.getMarshaCode();
                        if (StringUtils.isNotEmpty(productId)) {
                          break;
                        }
                      }
                    }
                  }
                }
              }
              // If product Id is not null and not in list
              if (StringUtils.isNotEmpty(productId)
                  && !sQueuedProductIds.contains(productId)) {
                // Add product Id to list
                sQueuedProductIds.add(productId);
                // Increment waiting request count
                ++sWaitingRequestCount;
                // Queue get product by ID request
                LaunchQueue.enqueueRequest(new GetProductsByIdRequest.Builder(this)
                    .setProductId(productId)
                    .setMemberType(mConsumerResponse != null
                        && mConsumerResponse.getRewards() != null
                        ? mConsumerResponse.getRewards()
                        .getXEliteStatus() : null)
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                        "products.basic-information")
                        .add(
                            "products.rates")
                        .add(
                            "products.rate-details")
                        .add(
                            "products.terms-and-conditions")
                        .add(
                            "properties.notices")
                        .build())
                    .setIsAsync(true).setCacheResponse(true),
                    900000L, -1L);
              }
              // Increment waiting request count
              ++sWaitingRequestCount;
              // Queue retrieve stay request
              LaunchQueue.enqueueRequest(new GetStayDetailsRequest.Builder(this)
                  .setTripId(tripId)
                  .setItemId(ReservationUtils.encodeItemId(tripId))
                  .setDeviceIdParam(AppUtils.getInstanceId())
                  .setIsAsync(true).setCacheResponse(true),
                  600000L, -1L);
              // If marsha code is not null and not empty
              if (StringUtils.isNotEmpty(marshaCode)) {
                // Increment waiting request count
                ++sWaitingRequestCount;
                // Queue get restaurants request
                LaunchQueue.enqueueRequest(new RestaurantsRequest.Builder(this)
                    .setProperty(marshaCode)
                    .setIsAsync(true).setCacheResponse(true),
                    -2L, -1L);
                // Increment waiting request count
                ++sWaitingRequestCount;
                // Queue get attractions request
                LaunchQueue.enqueueRequest(new AttractionsRequest.Builder(this)
                    .setProperty(marshaCode)
                    .setCacheResponse(true)
                    .setIsAsync(true),
                    -2L, -1L);
              }
              // Only the first navigation item whose ID matches the trip is handled.
              break;
            }
          }
        }

        // Initialize local variables
        marshaCode = null;
        // Get marsha code
        if (tripsResponse.getItems() != null) {
          // Unlike the pass above, this one runs for every trip. Each item's first properties link
          // is taken, and a later item can replace it.
          for (Item item : tripsResponse.getItems()) {
            if (item.getLinks() != null) {
              for (InternalLink link : item.getLinks()) {
                if (StringUtils.equalsIgnoreCase(link.getRel(), "properties")) {
                  // If we have marsha code, break
                  marshaCode = link.getMarshaCode();
                  break;
                }
              }
            }
          }
        }
        // If marsha code is not null and not empty
        if (StringUtils.isNotEmpty(marshaCode)) {
          // Initialize local variables
          PropertyRequest.Builder propertyRequestBuilder = new PropertyRequest.Builder(null)
              .setPropertyId(marshaCode)
              .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                  "properties.basic-information")
                  .add(
                      "properties.primary-images")
                  .add(
                      "properties.contact-information")
                  .add(
                      "properties.transportation")
                  .add(
                      "properties.policies")
                  .add(
                      "properties.spa")
                  .add(
                      "properties.fitness")
                  .add(
                      "properties.swimming")
                  .build())
              .setCacheResponse(true)
              .setIsAsync(true);
          // If main stay process is true
          if (mainStayProcess) {
            // If marsha code was not in list
            if (!sQueuedForegroundMarshaCodes.contains(marshaCode)) {
              // Add marsha code to lists
              sQueuedForegroundMarshaCodes.add(marshaCode);
              // The code is also recorded in the general list so it is not queued again as a
              // background request. The foreground check reads only the foreground list, so a code
              // first queued in the background can still get a foreground request here.
              sQueuedMarshaCodes.add(marshaCode);
              // Increment waiting request count
              ++sWaitingRequestCount;
              // Queue foreground property request
              propertyRequestBuilder.setNetworkRequestSender(this);
              // 604800000 is seven days if read as milliseconds.
              LaunchQueue.enqueueRequest(propertyRequestBuilder, 604800000L, -1L);
            }
          } else {
            // Otherwise, main stay process is false
            // If marsha code was not in list
            if (!sQueuedMarshaCodes.contains(marshaCode)) {
              // Add marsha code to list
              sQueuedMarshaCodes.add(marshaCode);
              // Queue background property request
              propertyRequestBuilder.setNetworkRequestSender(null);
              LaunchQueue.enqueueRequest(propertyRequestBuilder, -1L, 604800000L);
            }
          }
        }

        // If main stay process is true
        if (mainStayProcess) {
          // Increment waiting request count
          ++sWaitingRequestCount;
        }

        // Initialize local variables
        GetTripBookDetailsRequest.Builder tripBookDetailsRequestBuilder;
        // Stays null for versioned trip IDs, which get no persistent details request.
        GetTripBookDetailsRequest.Builder getTripBookDetailsRequestBuilder = null;
        // Queue get trip book details request
        tripBookDetailsRequestBuilder =
            new GetTripBookDetailsRequest.Builder(mainStayProcess ? this : null)
                .setTripId(tripId)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                    "trips.basic-information")
                    .add(
                        "trips.guests")
                    .add(
                        "trips.payment-methods")
                    .add(
                        "trips.total-pricing").add(
                        "products").add(
                        "products.basic-information")
                    .add(
                        "properties")
                    .add(
                        "properties.basic-information")
                    .add(
                        "properties.contact-information")
                    .add(
                        "trips.add-ons")
                    .build())
                .setIsAsync(true).setCacheResponse(true);
        // A main-stay trip adds one count for the basic details request and one more here for the
        // persistent request. That matches the two GetTripBookDetailsResponse replies.
        if (!PipeFormat.isVersioned(tripId)) {
          // If main stay process is true
          if (mainStayProcess) {
            // Increment waiting request count
            ++sWaitingRequestCount;
          }
          // Queue get trip book details/persistent request
          getTripBookDetailsRequestBuilder =
                  new GetTripBookDetailsRequest.Builder(
                      mainStayProcess ? this : null)
                      .setTripId(tripId)
                      .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                          "trips.guest-services")
                          .add("trips.service-requests")
                          .add(
                              "trips.items.stay").build())
                      .setIsAsync(true)
                      .setCacheResponse(true);
        }
        // If main stay process is true
        if (mainStayProcess) {
          // Queue foreground trip book details request
          LaunchQueue.enqueueRequest(tripBookDetailsRequestBuilder, 600000L,
              -1L);
          // If the persistent details request was built
          if (getTripBookDetailsRequestBuilder != null) {
            // Queue foreground trip book details/persistent request
            LaunchQueue.enqueueRequest(getTripBookDetailsRequestBuilder,
                600000L, -1L);
          }
        } else {
          // Otherwise, main stay process is false
          // Queue background trip book details request
          LaunchQueue.enqueueRequest(tripBookDetailsRequestBuilder, -1L, 86400000L);
          // If the persistent details request was built
          if (getTripBookDetailsRequestBuilder != null) {
            // Queue background trip book details/persistent request
            LaunchQueue.enqueueRequest(getTripBookDetailsRequestBuilder, -1L, 86400000L);
          }
        }
      }

      // Broadcast launch service completion
      sBroadcastLaunchServiceCompleted = true;
      // Schedule launch service
      AppUtils.scheduleJob(this, LaunchService.class, LaunchService.JOB_ID, null, new Intent(this
          , LaunchService.class));
    } else {
      // Otherwise, post trips response was empty
      // Broadcast launch service completion
      sBroadcastLaunchServiceCompleted = true;
    }
  }

  /**
   * Queues two full-screen image targets, numbered 1 and 2, only when the booking screen map is
   * non-empty. Each one is counted, so completion waits for both.
   */
  private void processBookingScreenResponse(AdobeForWEMJsonResponse adobeForWEMJsonResponse) {
    // If booking screen response is not null and not empty
    if (adobeForWEMJsonResponse.getHashMap() != null
        && !adobeForWEMJsonResponse.getHashMap()
        .isEmpty()) {
      // Queue the two full screen image requests
      for (int i = 1; i <= 2; i++) {
        ++sWaitingRequestCount;
        LaunchQueue.enqueueRequest(new AdobeTargetRequest.Builder(this)
            .setName("Android-SPG-BookAStay-"
                + i
                + "-Full-Screen-Image")
            .setIsAsync(true).setCacheResponse(true),
            86400000L, -1L);
      }
    }
  }

  /**
   * The target value is the key of an entry in the cached booking screen map. That entry's image
   * is sized to the stored screen size and put into BitmapCache. The cache read uses the same
   * one-day age the booking screen request is queued with.
   */
  private void processAdobeTargetResponse(AdobeTargetResponse adobeTargetResponse) {
    // If adobe target response is string
    if (adobeTargetResponse.getValue() instanceof String) {
      // Initialize local variables
      AdobeForWEMJsonRequest request = new AdobeForWEMJsonRequest.Builder(this)
          .setIsAsync(true)
          .setCacheResponse(true)
          .build();
      AdobeForWEMJsonResponse cachedResponse =
          mCacheManager.getCachedResponse(request, AdobeForWEMJsonResponse.class,
              86400000L);
      // If booking screen response is not null and not empty
      if (cachedResponse != null
          && cachedResponse.getHashMap() != null
          && !cachedResponse.getHashMap()
          .isEmpty()) {
        String imageName = (String) adobeTargetResponse.getValue();
        // A name with no entry yields null, which is then passed to buildImageUri.
        AdobeForWEMObjectResponse adobeForWEMObjectResponse = cachedResponse.getHashMap()
            .get(imageName);
        // Picasso's get() loads synchronously. It runs here on the handler thread, and Picasso
        // rejects it on the main thread.
        try {
          // Initialize local variables
          Uri uri =
              BookStayHelper.buildImageUri(adobeForWEMObjectResponse, mScreenWidth,
                  mScreenHeight);
          // If URI is not null
          if (uri != null) {
            // Initialize local variables
            Picasso picasso = mPicasso;
            // Load bitmap and add it to cache
            BitmapCache.putBitmap(picasso.load(uri)
                .get(), uri);
          }
        } catch (IOException e) {
          // Log exception
          Log2.error(TAG, "Exception loading booking ad image", e);
        }
      }
    }
  }

  /**
   * Resets all per-run state first, since the static fields keep values from any earlier run in
   * the process. Lookups, password rules and inputs use -2 in the foreground slot, so they are
   * fetched only when absent, and they refresh in the background after 86400000 (one day). Brands
   * use -1 and are only refreshed in the background.
   */
  private void startLaunchProcess() {
    Log2.info(TAG, "startLaunchProcess");
    sAction = ACTION_START_LAUNCH_PROCESS;
    sWaitingResponseCount = 0;
    sWaitingRequestCount = 0;
    sBroadcastLaunchServiceCompleted = false;
    sQueuedProductIds = new ArrayList<>();
    sQueuedForegroundMarshaCodes = new ArrayList<>();
    sQueuedMarshaCodes = new ArrayList<>();
    valhallaTripIds = new HashSet<>();
    mMarriottNavigationItems =
        NavigationItemsBuilder.createDefaultItems(getApplicationContext());
    // Queue background lookups request
    LaunchQueue.enqueueRequest(new LookupsRequest.Builder(null)
            .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                "lookups.country-types").add("lookups.address-types").add("lookups.countryregion-types")
                .add("lookups.creditcard-types")
                .add("lookups.purpose-types")
                .add("lookups.rewards-level-type-types")
                .add("lookups.partner-types")
                .add("lookups.rewards-currency-types")
                .build())
            .setIsAsync(true)
        .setCacheResponse(true), -2L, 86400000L);
    // Queue background password rules request
    LaunchQueue.enqueueRequest(
        new PasswordRulesRequest.Builder(
            null).setIsAsync(true)
        .setCacheResponse(true), -2L, 86400000L);
    // Queue background inputs request
    LaunchQueue.enqueueRequest(new InputsRequest.Builder(null)
            .setIsAsync(true)
        .setCacheResponse(true), -2L, 86400000L);
    // Queue background brands request
    LaunchQueue.enqueueRequest(new BrandsRequest.Builder(null)
        .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
            "brands.basic-information")
            .build())
        .setIsAsync(true)
        .setCacheResponse(true), -1L, 86400000L);
    // Queue background booking screen request
    ++sWaitingRequestCount;
    // This request is counted, so even a logged-out launch waits for its reply before
    // broadcasting.
    LaunchQueue.enqueueRequest(new AdobeForWEMJsonRequest.Builder(
        this).setIsAsync(true)
        .setCacheResponse(true), 86400000L, -1L);

    // If user is logged in and we have consumer id
    if (mAuthManager.hasAccessToken() && StringUtils.isNotEmpty(mAuthManager.getCustomerId())) {
      // Queue affiliates request
      LaunchQueue.enqueueRequest(new AffiliatesRequest.Builder(this)
              .setConsumerId(mAuthManager.getCustomerId())
              .setQueryOffset(0)
              .setQueryLimit(50)
              .setCacheResponse(true)
              .setIsAsync(true),
          -1L, 600000L);
      // Queue user information request
      LaunchQueue.enqueueRequest(new ConsumersRequest.Builder(null)
              .setConsumerId(mAuthManager.getCustomerId())
              .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                  "consumers.subscriptions")
                  .add(
                      "consumers.interests").add(
                      "consumers.destinations").build())
              .setIsAsync(true)
              .setCacheResponse(true), -1L, 600000L);
      // Queue foreground user information request
      ++sWaitingRequestCount;
      // Only this consumers request is counted, and its reply drives processConsumersResponse. The
      // affiliates request and the other consumers request have a -1 foreground age and never hold
      // back completion.
      LaunchQueue.enqueueRequest(new ConsumersRequest.Builder(this)
              .setConsumerId(mAuthManager.getCustomerId())
              .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                  "consumers.names")
                  .add("consumers.contact-information")
                  .add(
                      "consumers.rewards")
                  .add("consumers.preferences")
                  .add(
                      "consumers.payment-methods")
                  .add("consumers.saved-properties")
                  .add(
                      "rewards.summary")
                  .add("consumers.suite-night-awards")
                  .add(
                      "consumers.accounts")
                  .build())
              .setIsAsync(true)
              .setCacheResponse(true), 600000L, -1L);
    } else {
      // Otherwise, user is not logged in
      // Broadcast launch service completion
      sBroadcastLaunchServiceCompleted = true;
    }
  }

  /**
   * Refreshes only the rewards data, reusing any cached consumers response because of -2. No count
   * is raised here, yet handleResponseItem lowers sWaitingRequestCount for it. The <= 0 check
   * still lets the run complete.
   */
  private void startActiveStaysProcess() {
    Log2.info(TAG, "startActiveStaysProcess");
    sAction = ACTION_START_ACTIVE_STAYS_PROCESS;
    sWaitingResponseCount = 0;
    sWaitingRequestCount = 0;
    sBroadcastLaunchServiceCompleted = false;
    sQueuedProductIds = new ArrayList<>();
    sQueuedForegroundMarshaCodes = new ArrayList<>();
    sQueuedMarshaCodes = new ArrayList<>();
    valhallaTripIds = new HashSet<>();
    mMarriottNavigationItems = NavigationItemsBuilder.createDefaultItems(getApplicationContext());
    // Queue user information request
    LaunchQueue.enqueueRequest(new ConsumersRequest.Builder(this)
            .setConsumerId(mAuthManager.getCustomerId())
            .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add(
                "consumers.rewards")
                .build())
            .setIsAsync(true)
            .setCacheResponse(true), -2L, -1L);
  }

  /**
   * Decides whether a cached response must be refetched for one of a FetchTask's two max ages. -1
   * means that slot never triggers a request. -2 means fetch only when nothing is cached. Any
   * other value goes to hasResponseExpired; for example, 600000 refetches an entry older than that
   * age, which is ten minutes if read as milliseconds.
   */
  private boolean isResponseExpired(NetworkResponse networkResponse, long maxAge) {
    // -1 never expires; -2 only expires when nothing is cached
    return (maxAge != -1L)
        && ((networkResponse == null)
        || ((maxAge != -2L) && networkResponse.hasResponseExpired(maxAge)));
  }

  /**
   * Runs after each handled item. Both counters are compared with <= 0, so a count lowered without
   * a matching raise still lets the run complete. The broadcast goes out only once the flag has
   * been set by the consumers branch, the trips branch or the logged-out branch.
   */
  private void checkForCompletion() {
    // If there are no outstanding requests or responses
    if ((sWaitingRequestCount <= 0)
        && (sWaitingResponseCount <= 0)) {
      // If it is time to broadcast launch service completion
      if (sBroadcastLaunchServiceCompleted) {
        // Broadcast launch service completion
        launchProcessCompleted();
      }
      // Finish the job once the launch queue allows it
      if (!LaunchQueue.hasPending()) {
        finishJob(mJobParamters, false);
        Log2.info(TAG, "JOB Finished");
      }
    }
  }

  /**
   * Clears the flag first, so a later check in the same run does not broadcast again. The cast
   * requires createDefaultItems to return an ArrayList; any other List type throws
   * ClassCastException.
   */
  private void launchProcessCompleted() {
    Log2.info(TAG, "launchProcessCompleted");
    sBroadcastLaunchServiceCompleted = false;
    Intent intent = new Intent("com.pelridor.mrt.LAUNCH_SERVICE_COMPLETED");
    intent.putParcelableArrayListExtra(EXTRA_MARRIOTT_NAVIGATION_ITEMS,
        (ArrayList<MarriottNavigationItem>) mMarriottNavigationItems);
    LocalBroadcastManager.getInstance(getApplicationContext())
        .sendBroadcast(intent);
  }

  /**
   * On Oreo and later the handler's looper is quit before the job ends. Quitting drops any
   * messages still pending.
   */
  @Override
  protected void finishJob(JobParameters jobParameters, boolean needsReschedule) {
    if (AppUtils.isAtLeastOreo() && mServiceHandler != null && mServiceHandler.getLooper() != null) {
      mServiceHandler.getLooper()
          .quit();
    }
    super.finishJob(jobParameters, needsReschedule);
  }

  private final class ServiceHandler extends Handler {
    public ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // obj is the action from setupLaunch, or null for a drain-only pass.
      onHandleIntent((String)msg.obj);
    }
  }
}
