/*
 * Drives a diagnostic screen for mobile room keys by gathering lock-vendor readiness, current
 * reservations and their digital key state, then giving the view menu items and a plain-text
 * summary to share. startDiagnostics starts a chain where each step reads the cache first and
 * otherwise asks the view to start the network service: the consumer record, then active trips,
 * then an async parse that keeps near-term stays, then trip-book and stay-details lookups for each
 * stay. Two pending counters decide when populateData runs, and cached and network results both
 * decrement them. Row taps either resync Ving keys or enroll the device, and pendingEnrollment
 * ties later registration results to key event logging.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.presenter;

import android.os.AsyncTask;
import android.os.Build;

import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.all_reservations.all_reservations.presenter.ParseAllReservationsAsyncTask;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsBaseItem;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsOutside72Item;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsWithin72Item;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationItem;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.MobileKeyDiagnosticContract;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuHeaderItem;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuInfoItem;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuItem;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuReservationItem;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuRowItem;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.features.mobile_key.MobileKeyHelper;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps per-screen state across asynchronous callbacks. reservationEntries is filled once trips
 * are parsed and then edited in place by each detail response, while the counters and sync flags
 * decide which branch a stay-details result takes.
 */
public class MobileKeyDiagnosticPresenter implements MobileKeyDiagnosticContract.Presenter
{
	private static String TAG = MobileKeyDiagnosticPresenter.class.getName();

	/**
	 * Brand, manufacturer and model joined with single spaces. It is the value passed to every
	 * populateData call in this class.
	 */
	private static final String DEVICE_INFO = android.os.Build.BRAND + " " + Build.MANUFACTURER + " " + Build.MODEL;

	/**
	 * Reservations shown on the screen. It starts empty, grows only in the parse callback and
	 * shrinks only when a trip-book response has no usable room lock data.
	 */
	private List<MobileKeyDiagnosticMenuReservationItem> reservationEntries;

	private PostTripsResponse tripsResponse;
	/**
	 * Error rows supplied by the caller, plus registration failures appended by
	 * handleShareRequest. It may be null, in which case handleShareRequest creates it.
	 */
	private List<MobileKeyDiagnosticMenuRowItem> errorEntries;

	private String errorLabel;
	private String shareText;

	/**
	 * Set when any forced stay-details reply in the current sync is not a success. Cleared at the
	 * start of each sync.
	 */
	private boolean syncFailed;
	/**
	 * True from startVingSync until its last forced stay-details reply arrives. While set,
	 * stay-details responses are only tallied and do not update key readiness.
	 */
	private boolean isSyncing;

	/**
	 * Outstanding stay-details lookups. loadStaysForReservations sets it to the reservation count,
	 * and startVingSync adds one per forced request.
	 */
	private int pendingStayRequests;
	/**
	 * Outstanding trip-book lookups. It is set with pendingStayRequests and decremented by both
	 * cached and network replies.
	 */
	private int pendingTripBookRequests;

	private  MobileKeyDiagnosticContract.View view;
	private  NetworkResponseListener requestContext;
	private  AuthTokenStore userSession;
	private  CacheManager requestExecutor;
	private  KeyManager vendorSupport;
	private  TargetFeatureFlags featureToggles;
	private  PropertyInfoManager offlinePropertyStore;
	private  SimpleDateFormat reservationDateFormat;
	private  SimpleDateFormat displayDateFormat;
	private  SimpleDateFormat logDateFormat;


	/**
	 * Kept so onViewDestroyed can cancel a parse that is still running.
	 */
	private ParseAllReservationsAsyncTask reservationsTask;
	private MobileKeyDownloader mobileKeyManager;


	/**
	 * Reservation whose enrollment is in progress. logKeyEvent does nothing while this is null,
	 * and handleShareRequest clears it after logging.
	 */
	private MobileKeyDiagnosticMenuReservationItem pendingEnrollment;

	public MobileKeyDiagnosticPresenter(MobileKeyDiagnosticContract.View view, NetworkResponseListener requestContext, AuthTokenStore userSession, CacheManager requestExecutor,
	                                    KeyManager vendorSupport, TargetFeatureFlags featureToggles, SimpleDateFormat reservationDateFormat, SimpleDateFormat displayDateFormat,
	                                    SimpleDateFormat logDateFormat, PropertyInfoManager offlinePropertyStore, MobileKeyDownloader mobileKeyManager, List<MobileKeyDiagnosticMenuRowItem> errorEntries,
	                                    String errorLabel)
	{
		this.view = view;
		this.requestContext = requestContext;
		this.userSession = userSession;
		this.requestExecutor = requestExecutor;
		this.vendorSupport = vendorSupport;
		this.featureToggles = featureToggles;
		this.reservationDateFormat = reservationDateFormat;
		this.displayDateFormat = displayDateFormat;
		this.logDateFormat = logDateFormat;
		this.offlinePropertyStore = offlinePropertyStore;
		this.mobileKeyManager = mobileKeyManager;
		this.errorEntries = errorEntries;
		this.errorLabel = errorLabel;

		// Starts empty so enrollAndCheckIn and buildShareText can iterate before any trips are
		// parsed.
		reservationEntries = new ArrayList<>();
	}

	/**
	 * Dispatches on the concrete response type. When the consumer or trips lookup fails,
	 * populateData is still called so the device section renders without reservations. Trip-book
	 * and stay-details replies decrement their counter before the status check, so a failed lookup
	 * still counts as finished.
	 */
	@Override
	public void handleNetworkResponse(NetworkResponse response)
	{
		if (response instanceof ConsumersResponse)
		{
			if (response.isHttpStatusCodeSuccess())
			{
				// Process consumers response
				handleConsumersResponse((ConsumersResponse) response);
			}
			else
			{
				// No information retrieved
				view.populateData(DEVICE_INFO);

				handleErrorResponse(response);
			}
		}
		else if (response instanceof PostTripsResponse)
		{
			if (response.isHttpStatusCodeSuccess())
			{
				// Trips are sorted and filtered only when the certificate-pinning build flag or
				// the TBOP reservations flag is on and the migration-complete flag is off.
				// handleConsumersResponse applies the same rule to cached trips.
				if (BuildFlags.enableCertificatePinning || featureToggles.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD"))
				{
					PostTripsResponse trips = (PostTripsResponse) response;

					if (!featureToggles.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD"))
					{
						ReservationUtils.sortAndFilterTrips(trips);
					}

					tripsResponse = trips;
				}
				else
				{
					tripsResponse = (PostTripsResponse) response;
				}

				// tripsResponse is assigned first because fetchReservations reads it.
				fetchReservations();
			}
			else
			{
				// No information retrieved
				view.populateData(DEVICE_INFO);

				handleErrorResponse(response);
			}
		}
		else if (response instanceof GetTripBookDetailsResponse)
		{
			pendingTripBookRequests--;

			if (response.isHttpStatusCodeSuccess())
			{
				updateTripStayDetails((GetTripBookDetailsResponse) response);
			}
			else
			{
				handleErrorResponse(response);
			}

			populateIfSyncComplete();
		}
		else if (response instanceof GetStayDetailsResponse)
		{
			pendingStayRequests--;

			// Example: a sync with two Ving stays where one reply succeeds and one fails takes
			// pendingStayRequests from 2 to 0 with syncFailed true, so the failure message is
			// shown. populateData is not called on this branch.
			if (isSyncing)
			{
				if (!response.isHttpStatusCodeSuccess())
				{
					syncFailed = true;
				}

				if (pendingStayRequests == 0)
				{
					isSyncing = false;

					view.hideLoadingIndicator();

					if (syncFailed)
					{
						// display message
						showMessage(true, R.string.mobile_key_diagnostic_menu_key_syncing_failed_message);
					}
					else
					{
						// display message
						showMessage(false, R.string.mobile_key_diagnostic_menu_key_syncing_success_message);
					}
				}
			}
			else
			{
				if (response.isHttpStatusCodeSuccess())
				{
					updateDigitalKeyStatus((GetStayDetailsResponse) response);
				}
				else
				{
					handleErrorResponse(response);
				}

				// A non-sync stay reply counts toward the initial load whether it succeeded or
				// failed.
				populateIfSyncComplete();
			}
		}
	}

	/**
	 * Rebuilds the whole menu from the current state and also refreshes shareText, so the shared
	 * text matches the list. The order is spacer, device ID row, device header, one row per lock
	 * vendor and footer, followed by the reservation and error sections only when their lists are
	 * non-empty.
	 */
	@Override
	public void enrollAndCheckIn(String titleDeviceInfo, String labelDeviceInfo, String labelDeviceInfoFooter, String labelReservations,
	                             String labelReservationFooter, String labelErrors, String keyEnabledText,
	                             String keyDisabledText, String labelStay, String labelVendor, String labelDigitalKey,
	                             String digitalKeyConfirmed, String digitalKeyNotConfirmed, String labelDeviceSummary1,
	                             String labelDeviceSummary2, String labelDeviceSummary3, String labelDeviceSummary4)
	{
		List<MobileKeyDiagnosticMenuItem> items = new ArrayList<>();

		String topSpacer = "";

		items.add(new MobileKeyDiagnosticMenuInfoItem(topSpacer));

		String deviceId = AppUtils.getInstanceId();

		// Rank 1 keeps this row off the sync path in handleAdapterSelection. The vendor rows below
		// use rank 0, so tapping one calls startVingSync with its title.
		items.add(new MobileKeyDiagnosticMenuRowItem(titleDeviceInfo, deviceId, 1));
		items.add(new MobileKeyDiagnosticMenuHeaderItem(labelDeviceInfo));

		// Each vendor row shows keyEnabledText or keyDisabledText depending on
		// vendorSupport.isReady for the argument given.
		String saflok = vendorSupport.isReady(1) ? keyEnabledText : keyDisabledText;

		items.add(new MobileKeyDiagnosticMenuRowItem("Saflok", saflok, 0));

		String ving = vendorSupport.isReady(2) ? keyEnabledText : keyDisabledText;

		items.add(new MobileKeyDiagnosticMenuRowItem("Ving", ving, 0));

		String onity = vendorSupport.isReady(3) ? keyEnabledText : keyDisabledText;

		items.add(new MobileKeyDiagnosticMenuRowItem("Onity", onity, 0));

		items.add(new MobileKeyDiagnosticMenuInfoItem(labelDeviceInfoFooter));

		if (reservationEntries != null && !reservationEntries.isEmpty())
		{
			items.add(new MobileKeyDiagnosticMenuHeaderItem(labelReservations));
			items.addAll(reservationEntries);

			items.add(new MobileKeyDiagnosticMenuInfoItem(labelReservationFooter));
		}

		if (errorEntries != null && !errorEntries.isEmpty())
		{
			items.add(new MobileKeyDiagnosticMenuHeaderItem(labelErrors));
			items.addAll(errorEntries);
		}

		// Called with the same vendor strings the rows use, before the adapter update.
		buildShareText(labelDeviceSummary1, labelDeviceSummary2, labelDeviceSummary3, labelDeviceSummary4, titleDeviceInfo, deviceId, labelDeviceInfo,
					   saflok, ving, onity, labelReservations, labelStay, labelVendor, labelDigitalKey, digitalKeyConfirmed, digitalKeyNotConfirmed, labelErrors);

		view.updateAdapterInformation(items);
	}

	/**
	 * Produces newline-separated text: four summary lines, the device ID block, one "Name -
	 * status" line per vendor, then a block per reservation and per error. A reservation block has
	 * the property name, the stay dates, labelStay with getKeyVendor (the parsed confirmation
	 * number), labelVendor with the lock vendor or nothing when room information is null, and
	 * labelDigitalKey with the confirmed or not-confirmed text.
	 */
	private void buildShareText(final String labelDeviceSummary1,
	                            final String labelDeviceSummary2,
	                            final String labelDeviceSummary3,
	                            final String labelDeviceSummary4,
	                            String titleDeviceInfo,
	                            String deviceId,
	                            String labelDeviceInfo,
	                            String saflok,
	                            String vingKeyStatus,
	                            String onity,
	                            String labelReservations,
	                            String labelStay,
	                            String labelVendor,
	                            String labelDigitalKey,
	                            final String digitalKeyConfirmed,
	                            final String digitalKeyNotConfirmed,
	                            String labelErrors)
	{
		StringBuilder builder = new StringBuilder();

		builder.append(labelDeviceSummary1);
		builder.append("\n");
		builder.append(labelDeviceSummary2);
		builder.append("\n");
		builder.append(labelDeviceSummary3);
		builder.append("\n");
		builder.append(labelDeviceSummary4);
		builder.append("\n");

		builder.append("\n");
		builder.append("\n");

		builder.append(titleDeviceInfo);
		builder.append("\n");
		builder.append(deviceId);
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append(labelDeviceInfo);
		builder.append("\n");
		builder.append("\n");
		builder.append("Saflok");
		builder.append(" - ");
		builder.append(saflok);
		builder.append("\n");
		builder.append("\n");
		builder.append("Ving");
		builder.append(" - ");
		builder.append(vingKeyStatus);
		builder.append("\n");
		builder.append("\n");
		builder.append("Onity");
		builder.append(" - ");
		builder.append(onity);
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");

		if (reservationEntries != null && !reservationEntries.isEmpty())
		{
			builder.append(labelReservations);
			builder.append("\n");
			builder.append("\n");

			for (MobileKeyDiagnosticMenuReservationItem item : reservationEntries)
			{
				// Null reservation entries are left out of the text.
				if (item != null)
				{
					builder.append(item.getPropertyName());
					builder.append("\n");

					builder.append(item.getStayDates());
					builder.append("\n");
					builder.append(labelStay);
					builder.append(" ");
					builder.append(item.getKeyVendor());
					builder.append("\n");
					builder.append(labelVendor);
					builder.append(" ");

					if (item.getRoomInformation() != null)
					{
						builder.append(item.getRoomInformation().getLockVendor());
					}

					builder.append("\n");
					builder.append(labelDigitalKey);
					builder.append(" ");
					builder.append(item.isKeyReady() ? digitalKeyConfirmed : digitalKeyNotConfirmed);
					builder.append("\n");
					builder.append("\n");
				}
			}

			builder.append("\n");
		}

		if (errorEntries != null && !errorEntries.isEmpty())
		{
			builder.append(labelErrors);
			builder.append("\n");
			builder.append("\n");

			for (MobileKeyDiagnosticMenuRowItem item : errorEntries)
			{
				builder.append(item.getTitle());
				builder.append("\n");
				builder.append(item.getDescription());
				builder.append("\n");
				builder.append("\n");
			}
		}

		// Read by onDeviceRegistered. It stays null until enrollAndCheckIn has run once.
		shareText = builder.toString();
	}

	/**
	 * Entry point of the load chain. A cached consumer response is processed at once. Otherwise
	 * the request is validated and the view starts the network service, and the ConsumersResponse
	 * branch of handleNetworkResponse covers the reply.
	 */
	@Override
	public void startDiagnostics()
	{
		// The rewards include is needed because handleConsumersResponse reads the rewards number
		// to request trips.
		ConsumersRequest consumersRequest = new ConsumersRequest.Builder(requestContext)
				.setConsumerId(userSession.getCustomerId())
				.setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.rewards").build())
				.setCacheResponse(true)
				.setIsAsync(true)
				.build();

		// Check for cached response
		ConsumersResponse consumersResponse = (ConsumersResponse) requestExecutor.getCachedResponse(consumersRequest);

		if (consumersResponse == null)
		{
			NetworkUtils.isRequestValid(consumersRequest);

			// No cached info found. Initiate network request.
			view.startNetworkService();
		}
		else
		{
			// Process cached consumers response
			handleConsumersResponse(consumersResponse);
		}
	}

	/**
	 * Chooses exactly one error message from the status code and changes no state. Callers still
	 * decrement counters and repopulate on their own.
	 */
	private void handleErrorResponse(NetworkResponse response)
	{
		switch (response.getHttpStatusCode())
		{
			case -1:

				// Network not available
				showMessage(true, R.string.error_internet_connection_offline);
				break;

			case 404:

				// API is down at the moment.
				showMessage(true, R.string.sign_in_page_api_down_error);
				break;

			default:

				// Any other error
				showMessage(true, R.string.error_undefined_connection);
				break;
		}
	}

	/**
	 * Without a non-empty rewards number no trips can be requested, so only device info is shown.
	 * With one, active trips come from the cache when that response has not expired, and from the
	 * network otherwise.
	 */
	private void handleConsumersResponse(ConsumersResponse consumersResponse)
	{
		if (consumersResponse != null && consumersResponse.getRewards() != null &&
		    !StringUtils.isEmpty(consumersResponse.getRewards().getNumber()))
		{
			// Get rewards number
			String rewardsNumber = consumersResponse.getRewards().getNumber();

			CommaSeparatedList includeParams;

			// With certificate pinning on, property information is left out of the trips request.
			if (BuildFlags.enableCertificatePinning)
			{
				includeParams = new CommaSeparatedList.IncludeParamsBuilder()
						.add("trips.basic-information")
						.build();
			}
			else
			{
				includeParams = new CommaSeparatedList.IncludeParamsBuilder()
						.add("properties.basic-information")
						.add("trips.basic-information")
						.build();
			}

			// Create request
			PostTripsRequest tripsRequest = new PostTripsRequest.Builder(requestContext)
					.setRewardsNumber(rewardsNumber)
					.setStatus("active")
					.setIncludeParams(includeParams)
					.setCacheResponse(true)
					.setIsAsync(true)
					.build();

			// This local shadows the field. The field is assigned only after the optional sort and
			// filter.
			PostTripsResponse tripsResponse = (PostTripsResponse) requestExecutor.getCachedResponse(tripsRequest);

			// A cached response older than 15 minutes is refetched
			if (tripsResponse == null || tripsResponse.hasResponseExpired(900000L))
			{
				NetworkUtils.isRequestValid(tripsRequest);

				// No cached info found. Initiate network request.
				view.startNetworkService();
			}
			else
			{
				if (BuildFlags.enableCertificatePinning || featureToggles.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD"))
				{
					if (!featureToggles.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD"))
					{
						ReservationUtils.sortAndFilterTrips(tripsResponse);
					}
				}

				this.tripsResponse = tripsResponse;

				fetchReservations();
			}
		}
		else
		{
			// Display device info
			view.populateData(DEVICE_INFO);
		}
	}

	/**
	 * Reads only the first stay item of the response. If that stay has digital keys enabled and
	 * room information with a non-empty lock vendor, the matching reservation gets the room
	 * information, and the stay status code is stored as its lock ID. Otherwise the matching
	 * reservation is removed. A null response or an empty ID changes nothing.
	 */
	private void updateTripStayDetails(GetTripBookDetailsResponse response)
	{
		String id = null;
		String statusCode = null;
		String keyVendor = null;
		RoomInformation roomInformation = null;

		if (response != null)
		{
			id = response.getId();

			if (response.getTripsItemsStayResponse() != null && !response.getTripsItemsStayResponse().isEmpty()
					&& response.getTripsItemsStayResponse().get(0) != null)
			{
				statusCode = response.getTripsItemsStayResponse().get(0).getStatus() != null ?
						response.getTripsItemsStayResponse().get(0).getStatus().getCode()
						: null;

				if (response.getTripsItemsStayResponse().get(0).isDigitalKeyEnabled())
				{
					if (response.getTripsItemsStayResponse().get(0).getRoomInformation() != null)
					{
						roomInformation = response.getTripsItemsStayResponse().get(0).getRoomInformation();
						keyVendor = roomInformation.getLockVendor();
					}
				}
			}
		}

		// True for any non-empty lock vendor when room information is present; the vendor name
		// itself is not compared.
		boolean vingKeyEnabled = roomInformation != null && StringUtils.isNotEmpty(keyVendor);

		if (reservationEntries != null && StringUtils.isNotEmpty(id))
		{
			for (Iterator<MobileKeyDiagnosticMenuReservationItem> iterator = reservationEntries.iterator(); iterator.hasNext(); )
			{
				MobileKeyDiagnosticMenuReservationItem reservationItem = iterator.next();

				// Matches the response ID, ignoring case, against getKeyVendor and stops at the
				// first hit.
				if (reservationItem != null && StringUtils.equalsIgnoreCase(id, reservationItem.getKeyVendor()))
				{
					if (vingKeyEnabled)
					{
						reservationItem.setRoomInformation(roomInformation);
						reservationItem.setLockId(statusCode);
					}
					else
					{
						// Iterator.remove lets the entry be dropped without breaking this loop.
						iterator.remove();
					}

					break;
				}
			}
		}
	}

	/**
	 * The trip ID is taken from the first link, and only when that link has a non-empty href.
	 * Every reservation whose getKeyVendor equals it, ignoring case, is updated. keyReady becomes
	 * true only for the status code mobileKeyReady, and a missing status sets it to false.
	 */
	private void updateDigitalKeyStatus(GetStayDetailsResponse response)
	{
		String confirmationNumber = null;
		String digitalKeyStatus = null;

		if (response != null)
		{
			if (response.getLinks() != null && !response.getLinks().isEmpty() && response.getLinks().get(0) != null &&
			    StringUtils.isNotEmpty(response.getLinks().get(0).getHref()))
			{
				confirmationNumber = response.getLinks().get(0).getTripId();
			}

			if (response.getDigitalKeyStatus() != null && StringUtils.isNotEmpty(response.getDigitalKeyStatus().getCode()))
			{
				digitalKeyStatus = response.getDigitalKeyStatus().getCode();
			}
		}

		if (reservationEntries != null && StringUtils.isNotEmpty(confirmationNumber))
		{
			for (MobileKeyDiagnosticMenuReservationItem reservationItem : reservationEntries)
			{
				if (reservationItem != null && StringUtils.equalsIgnoreCase(confirmationNumber, reservationItem.getKeyVendor()))
				{
					reservationItem.setKeyReady(StringUtils.equalsIgnoreCase(digitalKeyStatus, "mobileKeyReady"));
				}
			}
		}
	}

	/**
	 * Vendor rows from enrollAndCheckIn have rank 0 and start a sync keyed by their title.
	 * Reservation rows with a confirmation number start enrollment, and all other items are
	 * ignored.
	 */
	@Override
	public void handleAdapterSelection(MobileKeyDiagnosticMenuItem item)
	{
		if (item instanceof MobileKeyDiagnosticMenuRowItem)
		{
			MobileKeyDiagnosticMenuRowItem rowItem = (MobileKeyDiagnosticMenuRowItem) item;

			if (rowItem.getRank() == 0)
			{
				startVingSync(rowItem.getTitle());
			}
		}
		else if (item instanceof MobileKeyDiagnosticMenuReservationItem)
		{
			MobileKeyDiagnosticMenuReservationItem reservationItem = (MobileKeyDiagnosticMenuReservationItem) item;

			if (StringUtils.isNotEmpty(reservationItem.getConfirmationNumber()))
			{
				enrollDevice(reservationItem);
			}
		}
	}

	/**
	 * Parses tripsResponse on a worker thread, passing an empty comparison response, zero counts
	 * and empty lists. The callback keeps future reservations that pass DateUtil.isWithinThreeDays
	 * on the start date or AllReservationsRequestHelper.isDateInRange, appends them to
	 * reservationEntries, then starts the detail lookups.
	 */
	private void fetchReservations()
	{
		reservationsTask =
				new ParseAllReservationsAsyncTask(tripsResponse,
						new PostTripsResponse(), 0, 0,
						reservationDateFormat,
						new ArrayList<>(),
						new ArrayList<>(),
						new ArrayList<>(),
						new ParseAllReservationsAsyncTask.OnParseTripsCompletesListener()
						{
							@Override
							public void onTripsParsed(ArrayList<AllReservationsBaseItem> futureReservationList,
							                          ArrayList<AllReservationsBaseItem> pastReservationList,
							                          ArrayList<AllReservationsWithin72Item> within72ReservationList,
							                          ArrayList<AllReservationsOutside72Item> outside72ReservationList,
							                          ArrayList<CancelledReservationItem> cancelledReservationList)
							{
								if (futureReservationList != null && reservationEntries != null)
								{
									for (AllReservationsBaseItem item : futureReservationList)
									{
										if (item != null && (DateUtil.isWithinThreeDays(item.mStartDate) || AllReservationsRequestHelper.isDateInRange(item.mStartDate, item.mEndDate)))
										{
											MobileKeyDiagnosticMenuReservationItem digitalKeyReservation = new MobileKeyDiagnosticMenuReservationItem();

											// The trip ID goes into the confirmation-number field,
											// which drives detail lookups and enrollment. The
											// parsed confirmation number goes into the key-vendor
											// field, which detail responses match against.
											digitalKeyReservation.setConfirmationNumber(item.mTripId);
											digitalKeyReservation.setKeyVendor(item.mConfirmationNumber);

											// When either date is missing, the check-in date and
											// stay dates stay unset, and enrollDevice then refuses
											// this reservation. Stay dates read as start, space,
											// hyphen, space, end, using displayDateFormat.
											if (item.mStartDate != null && item.mEndDate != null)
											{
												digitalKeyReservation.setCheckInDate(item.mStartDate);
												digitalKeyReservation.setStayDates(displayDateFormat.format(item.mStartDate) + " - " + displayDateFormat.format(item.mEndDate));
											}

											digitalKeyReservation.setPropertyName(item.mPropertyName);
											digitalKeyReservation.setRoomType(item.mPropertyMarshaCode);

											reservationEntries.add(digitalKeyReservation);
										}
									}

									// Fetch Trips info
									loadStaysForReservations();
								}
							}
						}, offlinePropertyStore);

		// THREAD_POOL_EXECUTOR lets this parse run in parallel with other AsyncTasks instead of
		// queueing on the default serial executor.
		reservationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sets both counters before any lookup starts, so cached replies, which decrement at once,
	 * cannot reach zero early. Example: with two reservations whose trip-book replies are cached
	 * and stay replies are not, the counters go from 2 and 2 to 0 and 2, and populateData waits
	 * for both network stay replies.
	 */
	private void loadStaysForReservations()
	{
		if (reservationEntries != null && !reservationEntries.isEmpty())
		{
			this.pendingTripBookRequests = reservationEntries.size();
			this.pendingStayRequests = reservationEntries.size();

			// Loop through reservation list and fetch trips info
			List<MobileKeyDiagnosticMenuReservationItem> entries = new ArrayList<>(reservationEntries);

			for (MobileKeyDiagnosticMenuReservationItem item : entries)
			{
				if (item != null)
				{
					fetchTripBookDetails(item.getConfirmationNumber());
					fetchStayDetails(item.getConfirmationNumber(), false);
				}
			}
		}
		else
		{
			// Display device info
			view.populateData(DEVICE_INFO);
		}
	}

	/**
	 * Requests the trip with its stay items so updateTripStayDetails can read the status, the
	 * digital key flag and the room information. An empty trip ID sends nothing.
	 */
	private void fetchTripBookDetails(String tripId)
	{
		if (StringUtils.isNotEmpty(tripId))
		{
			// Add "trips.items.stay" parent code to get trips items
			List<String> intents = new ArrayList<>();
			intents.add("trips.items.stay");

			CommaSeparatedList includeParams = new CommaSeparatedList.IncludeParamsBuilder()
					.addAll(intents)
					.build();

			// Build trip book details request
			GetTripBookDetailsRequest tripBookDetailsRequest = new GetTripBookDetailsRequest.Builder(requestContext)
					.setTripId(tripId)
					.setIncludeParams(includeParams)
					.setIsAsync(true)
					.setCacheResponse(true)
					.build();

			// Get the response from cache
			GetTripBookDetailsResponse tripBookDetailsResponse = (GetTripBookDetailsResponse) requestExecutor.getCachedResponse(tripBookDetailsRequest);

			if (tripBookDetailsResponse == null)
			{
				NetworkUtils.isRequestValid(tripBookDetailsRequest);

				view.startNetworkService();
			}
			else
			{
				// A cached reply counts as done immediately, matching the decrement in
				// handleNetworkResponse.
				pendingTripBookRequests--;

				updateTripStayDetails(tripBookDetailsResponse);
				populateIfSyncComplete();
			}
		}
	}

	/**
	 * sync is passed to the request builder and also skips the cache. A cached non-sync reply
	 * updates key readiness right away, without waiting for the network.
	 */
	private void fetchStayDetails(String confirmationNumber, boolean sync)
	{
		if (StringUtils.isNotEmpty(confirmationNumber))
		{
			// Build getStay request
			GetStayDetailsRequest request = ReservationUtils.buildStayDetailsRequest(confirmationNumber, requestContext, sync);

			// Get the response from cache
			GetStayDetailsResponse response = (GetStayDetailsResponse) requestExecutor.getCachedResponse(request);

			// A sync always goes to the network
			if (sync || response == null)
			{
				NetworkUtils.isRequestValid(request);

				view.startNetworkService();
			}
			else
			{
				pendingStayRequests--;

				updateDigitalKeyStatus(response);
				populateIfSyncComplete();
			}
		}
	}

	/**
	 * Requires a room type, room information and a check-in date. If any is missing, nothing
	 * happens and no message is shown. Only a Ving lock vendor, ignoring case, reaches the view's
	 * enroll-and-check-in call; any other vendor gets the sync-failed message.
	 */
	private void enrollDevice(MobileKeyDiagnosticMenuReservationItem reservationItem)
	{
		if (StringUtils.isNotEmpty(reservationItem.getRoomType()) &&
		    reservationItem.getRoomInformation() != null &&
		    reservationItem.getCheckInDate() != null)
		{
			if (StringUtils.equalsIgnoreCase(reservationItem.getRoomInformation().getLockVendor(), "Ving"))
			{
				view.displayLoadingIndicator(R.string.mobile_key_diagnostic_menu_key_progress_dialog_registering_device);

				// Enroll and check in digital keys
				view.enrollDeviceAndCheckIn(reservationItem.getConfirmationNumber(), reservationItem.getRoomType(), reservationItem.getCheckInDate(),
						reservationItem.getRoomInformation());

				// Set after the view call so that later stop, success and failure events are
				// logged against this reservation's room.
				pendingEnrollment = reservationItem;
			}
			else
			{
				// Only Ving locks are handled here
				showMessage(true, R.string.mobile_key_diagnostic_menu_key_syncing_failed_message);
			}
		}
	}

	/**
	 * Logs event type 0 for an enrollment in progress and does nothing when none is pending.
	 */
	@Override
	public void onViewStopped()
	{
		logKeyEvent(0, null);
	}

	@Override
	public void onViewDestroyed()
	{
		// Only a parse that has not finished is cancelled, and cancel(true) allows its worker
		// thread to be interrupted.
		if (reservationsTask != null && reservationsTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			reservationsTask.cancel(true);
		}
	}

	@Override
	public void onDeviceRegistered()
	{
		// Shares the text built by the last enrollAndCheckIn, and nothing happens before one has
		// run.
		if (StringUtils.isNotEmpty(shareText))
		{
			view.displayShareIntents(shareText);
		}
	}

	/**
	 * A null or empty error means successful registration. On failure, the error becomes a rank-1
	 * row titled errorLabel, the view repopulates and keeps that row. In both cases the event is
	 * logged before pendingEnrollment is cleared, because logKeyEvent reads it.
	 */
	@Override
	public void handleShareRequest(String digitalKeyCheckInError)
	{
		view.hideLoadingIndicator();

		if (StringUtils.isEmpty(digitalKeyCheckInError))
		{
			// Registration is successful
			showMessage(false, R.string.mobile_key_diagnostic_menu_device_registration_success_message);

			onRegistrationSucceeded();
		}
		else
		{
			// Registration failed
			showMessage(true, R.string.mobile_key_diagnostic_menu_device_registration_failed_message);

			onRegistrationFailed(digitalKeyCheckInError);

			// Add error message to error list
			MobileKeyDiagnosticMenuRowItem errorMessageRowItem = new MobileKeyDiagnosticMenuRowItem(errorLabel, digitalKeyCheckInError, 1);

			if (errorEntries == null)
			{
				errorEntries = new ArrayList<>();
			}

			errorEntries.add(errorMessageRowItem);

			// Repopulate data
			view.populateData(DEVICE_INFO);

			// Let the view keep the error message
			view.saveMobileKeyErrorMessage(errorMessageRowItem);
		}

		// Remove register service
		view.unregisterDeviceRegistrationService();

		pendingEnrollment = null;
	}

	private void onRegistrationSucceeded()
	{
		logKeyEvent(1, null);
	}

	private void onRegistrationFailed(String digitalKeyCheckInError)
	{
		logKeyEvent(2, digitalKeyCheckInError);
	}

	/**
	 * The event types used here are 0 when the view stops, 1 on registration success and 2 on
	 * failure together with the error text.
	 */
	private void logKeyEvent(int eventType, String error)
	{
		if (this.pendingEnrollment != null)
		{
			MobileKeyHelper.trackRoomEvent(eventType, pendingEnrollment.getRoomInformation(), 0,
					pendingEnrollment.getRoomType(), error, this.logDateFormat);
		}
	}

	/**
	 * Forces a network stay-details request for each reservation whose lock vendor matches the
	 * tapped title, adding one to pendingStayRequests per request. A title other than Ving, or no
	 * matching reservation, shows the sync-failed message instead of the loading indicator.
	 */
	private void startVingSync(String vendorType)
	{
		// Reset before any request goes out, because each forced reply is tallied against these
		// flags in handleNetworkResponse.
		syncFailed = false;
		isSyncing = true;

		boolean sync = false;

		if (StringUtils.equalsIgnoreCase(vendorType, "Ving"))
		{
			for (MobileKeyDiagnosticMenuReservationItem item : reservationEntries)
			{
				if (item != null && item.getRoomInformation() != null &&
				    StringUtils.equalsIgnoreCase(item.getRoomInformation().getLockVendor(), vendorType))
				{
					pendingStayRequests++;

					fetchStayDetails(item.getConfirmationNumber(), true);

					sync = true;
				}
			}
		}

		if (sync)
		{
			view.displayLoadingIndicator(R.string.mobile_key_diagnostic_menu_key_progress_dialog_key_syncing);
		}
		else
		{
			// no reservations with Ving available
			showMessage(true, R.string.mobile_key_diagnostic_menu_key_syncing_failed_message);
		}
	}

	/**
	 * Errors and info messages go to different view methods.
	 */
	private void showMessage(boolean error, int labelResId)
	{
		if (error)
		{
			view.displayErrorMessage(labelResId);
		}
		else
		{
			view.displayInfoMessage(labelResId);
		}
	}

	/**
	 * Runs after each non-sync detail result. populateData fires once both counters reach zero;
	 * for example, two reservations need four results, two trip-book and two stay.
	 */
	private void populateIfSyncComplete()
	{
		if (pendingTripBookRequests == 0 && pendingStayRequests == 0)
		{
			view.populateData(DEVICE_INFO);
		}
	}
}
