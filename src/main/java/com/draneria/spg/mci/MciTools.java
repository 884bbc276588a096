/*
 * Holds the constants, checks and helpers for the app's mobile check-in feature.
 * isDeviceMciCapable decides whether the device can use the feature from hardware, Google Play
 * Services, the Urban Airship push channel and a stored endpoint answer, and caches some outcomes
 * in a static field. getMciUiState maps a reservation's status letter, its last push type and the
 * device registration state to a MciUiState; getStatusMessageFromReservation turns that state into
 * tile text. updateReservationMciStatus applies new status data to a stored reservation and
 * broadcasts it. The remaining helpers fetch program content over HTTP and map device names
 * through a lazily loaded raw resource.
 */
package com.draneria.spg.mci;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.torlator.brag.tools.NetworkTools;
import com.torlator.http.BRHttpProgress;
import com.torlator.http.BRHttpRequest;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpClientService;
import com.torlator.tools.DebugTools;
import com.torlator.tools.StringTools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.misc.SPGPreferences;
import com.draneria.spg.model.MciProgramInformation;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only utility; the static state it keeps is the cached capability result and the device
 * name map, both shared across callers.
 */
public class MciTools {
	private static final Logger log = LoggerFactory.getLogger(MciTools.class);

	/**
	 * Push notification types. Only PUSH_UPGRADE is compared here, case-insensitively, against a
	 * reservation's last push type in getMciUiState.
	 */
	public static final String PUSH_SURVEY = "SURVEY";
	public static final String PUSH_NONE = "NONE";
	public static final String PUSH_ROOMRELEASE = "ROOMRELEASE";
	public static final String PUSH_VERIFYIDRP = "VERIFYIDRP";
	public static final String PUSH_VERIFYRP = "VERIFYRP";
	public static final String PUSH_UPGRADE = "UPGRADE";
	public static final String PUSH_OPTIN = "OPTIN";
	public static final String PUSH_VERIFYID = "VERIFYID";
	public static final String PUSH_VERIFYCC = "VERIFYCC";

	/**
	 * Values for a reservation's credit card verification flag.
	 */
	public static final String VERIFY_CC_ACCEPTED = "A";
	public static final String VERIFY_CC_UNACCEPTED = "U";

	/**
	 * Yes and No for the verify ID and Verify RP
	 */
	public static final String VERIFY_MISC_YES = "Y";
	public static final String VERIFY_MISC_NO = "N";

	/**
	 * Single-letter reservation MCI status codes. Several letters also appear in the eligibility
	 * and registration groups below, so a value is only meaningful together with the field it came
	 * from.
	 */
	public static final String CODE_N_ELIGIBLE_FOR_INVITATION = "N";
	public static final String CODE_G_INVITATION_SENT = "G";
	public static final String CODE_R_ALREADY_OPTED_IN = "R";
	public static final String CODE_P_WAITING_FOR_CHECKIN = "P";
	public static final String CODE_C_CHECKED_IN_PASS_BY = "C";
	public static final String CODE_O_CHECKED_OUT = "O";
	public static final String CODE_V_NOT_CHECKED_IN_VERIFY_PAYMENT = "V";
	public static final String CODE_S_CHECKED_IN_STOP_BY = "S";
	public static final String CODE_ASDF_MCI_READY_DEVICE_NOT_REGISTERED = "asdf";


	/**
	 * Values stored under the "isdevicecompatible" preference. isDeviceMciRegistered also compares
	 * the manager state against the "Y" value.
	 */
	public static final String DEVICE_IS_NOT_MCI_ELIGIBLE = "N";
	public static final String DEVICE_IS_MCI_ELIGIBLE = "Y";

	/**
	 * Device registration status values. "N" and "Y" coincide with the eligibility values above.
	 */
	public static final String REGISTRATION_STATUS_NOT_REGISTERED = "N";
	public static final String REGISTRATION_STATUS_SUCCESSFULLY_REGISTERED = "Y";
	public static final String REGISTRATION_STATUS_PENDING_AKA_REGISTRATION_IN_PROGRESS = "P";
	public static final String REGISTRATION_STATUS_FAILED = "F";
	public static final String REGISTRATION_STATUS_V_IDK_WHAT_THIS_IS = "V";
	public static final String REGISTRATION_STATUS_PENDING_RETRYING = "RETRYING";


	/**
	 * Used both as a reservation MCI status meaning no tile, and as the marker string that
	 * getStatusMessageFromReservation returns for that case.
	 */
	public static final String CODE_1070_RESPONSE_ERROR_INVALID_RESERVATION_ID = "1070";

	/**
	 * Error codes from the check-in service. Of these, only the DB error and the internal
	 * application error are consulted here; either one makes updateReservationMciStatus skip the
	 * update.
	 */
	public static final String MCI_RESPONSE_ERROR_LOG_IN_FAILURE = "1030";
	public static final String MCI_RESPONSE_ERROR_DB_ERROR = "1040";
	public static final String MCI_RESPONSE_ERROR_NOTIFICATION_ID_ISSUE = "1015";
	public static final String MCI_RESPONSE_ERROR_DEVICE_ALREADY_REGISTERED = "1005";
	public static final String MCI_RESPONSE_ERROR_DUPLICATE_DEVICE_NAME = "1010";
	public static final String MCI_RESPONSE_ERROR_SPG_MEMBER_NULL = "1020";
	public static final String MCI_RESPONSE_ERROR_SPG_TOKEN_INVALID = "1025";
	public static final String MCI_RESPONSE_ERROR_INTERNAL_APPLICATION_ERROR = "1035";
	public static final String MCI_RESPONSE_ERROR_CANT_REACH_ASSABLOY = "1045";
	public static final String MCI_RESPONSE_ERROR_INVALID_RESPONSE_FROM_ASSABLOY = "1050";
	public static final String MCI_RESPONSE_ERROR_MCI_SERVICE_CALL_INVALID_DEVICE_ID = "1055";
	public static final String MCI_RESPONSE_ERROR_MCI_SERVICE_CALL_DEVICE_ID_NOT_FOUND = "1060";
	public static final String MCI_RESPONSE_ERROR_INVALID_SPG_NUMBER = "1065";
	public static final String MCI_RESPONSE_ERROR_STILL_REGISTERING = "1075";

	/**
	 * Named state strings for the check-in flow.
	 */
	public static final String MCI_STATE_CHECKING_STATUS = "MciCheckingStatus";
	public static final String MCI_STATE_NOT_SUPPORTED = "MciNotSupported";

	/**
	 * The eight reservation codes accepted by isStatusValid. HashSet.contains is case-sensitive,
	 * so "c" is not found even though "C" is.
	 */
	public static final HashSet<String> VALID_CODES = new HashSet<>(8);
	static {
		VALID_CODES.add(CODE_N_ELIGIBLE_FOR_INVITATION);
		VALID_CODES.add(CODE_G_INVITATION_SENT);
		VALID_CODES.add(CODE_R_ALREADY_OPTED_IN);
		VALID_CODES.add(CODE_P_WAITING_FOR_CHECKIN);
		VALID_CODES.add(CODE_C_CHECKED_IN_PASS_BY);
		VALID_CODES.add(CODE_O_CHECKED_OUT);
		VALID_CODES.add(CODE_V_NOT_CHECKED_IN_VERIFY_PAYMENT);
		VALID_CODES.add(CODE_S_CHECKED_IN_STOP_BY);
	}

	/**
	 * Built lazily by getDeviceNameMap and shared by every caller. It maps raw device name keys to
	 * their display names.
	 */
	private static Map<String, String> sDeviceNameMap;

	/**
	 * Same as the two-argument form, but keeps any paragraph tags.
	 */
	public static String makeHtmlFriendlyTextViewText(String inputString) {
		return makeHtmlFriendlyTextViewText(inputString, false);
	}

	/**
	 * Rewrites list markup into a form a TextView's HTML rendering can show. Each "<li>" becomes
	 * five non-breaking spaces, a bullet and two more spaces; each "</li>" becomes a line break;
	 * the list container tags are dropped. For example, "<ul><li>A</li></ul>" becomes the indented
	 * bullet, then "A<br/>". Matching is case-sensitive, so "<LI>" is left as is. Null or empty
	 * input gives "".
	 */
	public static String makeHtmlFriendlyTextViewText(String inputString, boolean tossOutParagraphTags) {
		if (TextUtils.isEmpty(inputString)) {
			return "";
		}

		inputString = inputString.replaceAll("<li>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&#8226;&nbsp;&nbsp;");
		inputString = inputString.replaceAll("<ul>", "");
		inputString = inputString.replaceAll("<ol>", "");
		inputString = inputString.replaceAll("</li>", "<br/>");
		inputString = inputString.replaceAll("</ul>", "");
		inputString = inputString.replaceAll("</ol>", "");

		// Paragraph tags are removed only on request; otherwise they stay for the HTML renderer to
		// space.
		if (tossOutParagraphTags) {
			inputString = inputString.replaceAll("<p>", "");
			inputString = inputString.replaceAll("</p>", "");
		}

		return inputString;
	}


	/**
	 * Never instantiated; all members are static.
	 */
	private MciTools() {}

	/**
	 * Exact, case-sensitive membership in VALID_CODES. reservationIsMciEligible accepts the same
	 * letters ignoring case.
	 */
	public static boolean isStatusValid(final String status) {
		return !TextUtils.isEmpty(status) && VALID_CODES.contains(status);
	}

	//Cached result of isDeviceMciCapable
	private static DeviceEligibilityEnum sLastKnownDeviceMciCapability = null;
	/**
	 * Counts four outcomes as usable: YES, YES_BUT_NO_GCM, YES_BUT_APID_NULL and GPS_PROBLEM. NO,
	 * PROBABLY and THIS_DEVICE_IS_REGISTERED_TO_SOMEONE_ELSE are not. forceCheck is passed through
	 * and bypasses the cached answer.
	 */
	public static boolean canWeMci(final Context context, final boolean forceCheck) {
		DeviceEligibilityEnum isEligible = isDeviceMciCapable(context, forceCheck);
		return isEligible == DeviceEligibilityEnum.YES ||
			   isEligible == DeviceEligibilityEnum.YES_BUT_NO_GCM ||
			   isEligible == DeviceEligibilityEnum.YES_BUT_APID_NULL ||
			   isEligible == MciTools.DeviceEligibilityEnum.GPS_PROBLEM;
	}

	/**
	 * Possible results of isDeviceMciCapable; canWeMci groups them into usable and not usable.
	 */
	public enum DeviceEligibilityEnum {
		/**
		 * Need APID and GCM
		 */
		YES,
		/**
		 * We don't meet the requirements of API 18+ and BT4.0 support, or the endpoint said no
		 */
		NO,
		/**
		 * API 18+, BT4.0 support, but missing/null APID
		 */
		YES_BUT_APID_NULL,
		/**
		 * Cannot contact endpoint, this is our best estimate of capability
		 */
		PROBABLY,
		/**
		 * Google Play Services is installed but not available
		 */
		GPS_PROBLEM,
		/**
		 * This device was registered under another SPG number.  They need to unregister before we'll let them use keyless on this device.
		 */
		THIS_DEVICE_IS_REGISTERED_TO_SOMEONE_ELSE,
		/**
		 * We have API 18+ and BT4.0 support, but no GCM.
		 */
		YES_BUT_NO_GCM,
		;
	}
	///Determine specifically whether MCI is supported on this device.
	public static DeviceEligibilityEnum isDeviceMciCapable(final Context context, boolean forceCheck) {
		// Only some outcomes are written to the cache: registered to someone else, GPS_PROBLEM,
		// and the debug-branch answers. Every other result is recomputed on each call even when
		// forceCheck is false.
		if (!forceCheck && sLastKnownDeviceMciCapability != null) {
			return sLastKnownDeviceMciCapability;
		}

		// These early answers are returned without caching, so a later call retries once a context
		// is supplied or Urban Airship has taken off.
		if (context == null) {
			return DeviceEligibilityEnum.NO;
		} else if(!UAirship.isFlying() || PushManager.shared() ==null) {
			//Urban Airship not ready yet
			return DeviceEligibilityEnum.YES_BUT_NO_GCM;
		} else {
			// A missing package manager is treated as no hardware support, with no caching.
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				return DeviceEligibilityEnum.NO;
			}

			// Bluetooth LE and API level 18 are both required. Missing either gives NO before any
			// preference, push or Play Services check runs.
			boolean isBtLeSupported = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
			final boolean isApiLevel18Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

			log.debug("Bluetooth LE Supported: " + isBtLeSupported);

			if (!isBtLeSupported || !isApiLevel18Plus) {
				return DeviceEligibilityEnum.NO;
			}
			else {
				// The preference file holds both the debug switch for the endpoint and the stored
				// endpoint answer read below.
				SharedPreferences sharedPrefs = context.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);

				// Checked before Play Services, so a device registered to another user gets that
				// answer even when Play Services is also unavailable.
				if (isDeviceRegisteredToSomeoneElse(context)) {
					sLastKnownDeviceMciCapability = DeviceEligibilityEnum.THIS_DEVICE_IS_REGISTERED_TO_SOMEONE_ELSE;
					return sLastKnownDeviceMciCapability;
				}

				// Set when Play Services is unavailable and its package is not installed. A later
				// eligible answer is then downgraded from YES to YES_BUT_NO_GCM.
				boolean wantToForceUserToUnregister = false;
				// Returns the raw Play Services status code; in debuggable builds it may also show
				// a toast.
				int gmsAvailable = isDeviceGcmPushNotificationsCapable(context);

				if (gmsAvailable != ConnectionResult.SUCCESS) {
					boolean installed = false;
					// Scans every installed package for the Play Services package name, to tell an
					// installed-but-unusable Play Services apart from none at all.
					List<PackageInfo> pkgAppsList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);//get a list of installed apps.
					for (PackageInfo appInfo : pkgAppsList) {
						if (PLAY_STORE_PACKAGE_NAME.equals(appInfo.packageName)) {
							installed = true;
							break;
						}
					}

					//Installed but unavailable: report a Google Play Services problem
					if (installed) {
						// Play Services is present but did not report SUCCESS. This answer is
						// cached and comes before any channel id or endpoint check.
						sLastKnownDeviceMciCapability = DeviceEligibilityEnum.GPS_PROBLEM;
						return sLastKnownDeviceMciCapability;
					}

					wantToForceUserToUnregister = true;
				}

					// To accommodate testing when the device compatibility endpoint is turned off
					if (DebugTools.isDebuggable(context)
							&& !sharedPrefs.getBoolean("useDeviceCompatibilityEndpoint", true)) {
						// Reached only in a debuggable build when the
						// useDeviceCompatibilityEndpoint preference is false (it defaults to
						// true). The answer then comes from the push channel id and the Play
						// Services flag, ignoring the stored endpoint answer.
						String apid = null;
						try {
							apid = UAirship.shared().getPushManager().getChannelId();
						} catch (NullPointerException e) {
							com.urbanairship.Logger.error(
									"isDeviceMciCapable called before takeOff - of course you know why THAT was a mistake");
							return DeviceEligibilityEnum.NO;
						}
						// A null channel id wins over the Play Services flag. With both a null id
						// and no Play Services, the result is YES_BUT_APID_NULL.
						if (apid == null) {
							sLastKnownDeviceMciCapability = DeviceEligibilityEnum.YES_BUT_APID_NULL;
							return sLastKnownDeviceMciCapability;
						}else if(wantToForceUserToUnregister) {
							sLastKnownDeviceMciCapability = DeviceEligibilityEnum.YES_BUT_NO_GCM;
							return sLastKnownDeviceMciCapability;
						}else {
							sLastKnownDeviceMciCapability = DeviceEligibilityEnum.YES;
							return sLastKnownDeviceMciCapability;
						}
					}else {
						//Answers based on the stored endpoint result are not cached
						DeviceEligibilityEnum capability;
						// The endpoint's stored answer; an empty string means it was never stored.
						String deviceEligibility = sharedPrefs.getString("isdevicecompatible", "");
						// With no stored answer but a user token present, the device is treated as
						// not eligible. Example: "" plus a token gives NO; "" without a token
						// falls through to PROBABLY.
						if (TextUtils.isEmpty(deviceEligibility)
								&& !TextUtils.isEmpty(UserTools.getUserToken(context))) {
							deviceEligibility = DEVICE_IS_NOT_MCI_ELIGIBLE;
						}
						// Compared ignoring case, so a stored "y" also counts as eligible. The
						// channel id then picks between the same three answers as the debug
						// branch.
						if (deviceEligibility.equalsIgnoreCase(DEVICE_IS_MCI_ELIGIBLE)) {
							String apid = UAirship.shared().getPushManager().getChannelId();
							if (apid == null) {
								capability = DeviceEligibilityEnum.YES_BUT_APID_NULL;
							}else if(wantToForceUserToUnregister) {
								capability = DeviceEligibilityEnum.YES_BUT_NO_GCM;
							}else {
								capability = DeviceEligibilityEnum.YES;
							}
						} else if (deviceEligibility.equalsIgnoreCase(DEVICE_IS_NOT_MCI_ELIGIBLE)) {
							capability = DeviceEligibilityEnum.NO;
						} else {
							// Any other stored value, including empty with no user token, ends
							// here.
							log.warn("Cannot contact endpoint device eligibility: Probably");
							capability = DeviceEligibilityEnum.PROBABLY;
						}
						return capability;
					}
				}
			}
	}

	/**
	 * Return true if a different user than the current one previously registered this same device.
	 */
	public static boolean isDeviceRegisteredToSomeoneElse(final Context c) {
		// The stored user id and device id come from the last successful registration.
		SharedPreferences sharedPrefs = c.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		String lastRegisteredSpgNumber = sharedPrefs.getString("lastregisteredusertoken", "");
		String lastRegisteredSDeviceId = sharedPrefs.getString("lastregisteredmcideviceid", "");
		// The current user id. If it is null, equalsIgnoreCase below returns false, so the stored
		// user counts as different.
		String spgNumber = UserTools.getUserId(c);

		boolean lastUsedSpgNumberExists = !TextUtils.isEmpty(lastRegisteredSpgNumber);
		boolean lastRegisteredUserAndDeviceIsDifferentThanCurrentUser = !lastRegisteredSpgNumber.equalsIgnoreCase(spgNumber);
		boolean thereWasAPreviousDeviceId = !TextUtils.isEmpty(lastRegisteredSDeviceId);
		// Compares the stored device id with the one the MciManager singleton reports now.
		boolean  thePreviousDeviceIdIsTheSameAsTheCurrentOne  = lastRegisteredSDeviceId.equalsIgnoreCase(MciManager.getInstance().getDevice().getDeviceId());

		// All four must hold. Example: stored user "A", current user "B", and the stored device id
		// equal to the current one gives true. If the stored device id differs, or either stored
		// value is empty, the result is false.
		return lastUsedSpgNumberExists // there was a user and device(device is tied to user for this check)
				&& lastRegisteredUserAndDeviceIsDifferentThanCurrentUser  //different user
				&& thereWasAPreviousDeviceId //A previous Device Id exist
				&& thePreviousDeviceIdIsTheSameAsTheCurrentOne //A Same Device Id exist
				;
	}

	/**
	 * Whether the MCI manager reports this device as registered.
	 */
	public static boolean isDeviceMciRegistered() {
		// Compared ignoring case, so a manager state of "y" also counts as registered. A null
		// state gives false.
		return DEVICE_IS_MCI_ELIGIBLE.equalsIgnoreCase(MciManager.getInstance().getState());
	}

	/**
	 * Package name searched for in isDeviceMciCapable's installed-package scan.
	 */
	public static final String PLAY_STORE_PACKAGE_NAME = "com.google.android.gms";
	public static final String PLAY_STORE_GPSERVICES_URL = "http://play.google.com/store/apps/details?id=com.google.android.gms";

	public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

	/**
	 * Query parameter names and fixed values for the program content request built by
	 * getProgramInformationUrl.
	 */
	private static final String brandCode = "brandCode";
	private static final String brandCodeValue = "SPG";
	private static final String programCode = "programCode";
	private static final String programCodeValue = "SPGKEYLESS";
	private static final String locale = "locale";
	private static final String apiParam = "apiKey";
	private static final String path = "/reference/brandfeeds/content";
	/**
	 * 86,400,000 ms; program content responses may be served from cache for this long.
	 */
	private static final long CACHE_LIFETIME_ONE_DAY = TimeUnit.DAYS.toMillis(1);

	/**
	 * Check to see if device can support Google Play GCM Opt In for push notifications
	 */
	public static int isDeviceGcmPushNotificationsCapable(Context context) {

		String toastMessage = "";
		// Every status other than SUCCESS gets a message, but the status code is returned
		// unchanged, so callers decide what to do with it.
		final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		switch (status) {
			case ConnectionResult.SUCCESS:
				break;
			case ConnectionResult.SERVICE_MISSING:
				toastMessage = "Google Play Services missing";
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				log.error("Google Play Services update required");
				toastMessage = "Google PlayServices update required";
				break;
			case ConnectionResult.SERVICE_DISABLED:
				toastMessage = "Google PlayServices Disabled";
				break;
			case ConnectionResult.SERVICE_INVALID:
				toastMessage = "Google PlayServices invalid";
				break;
			case 5: //ConnectionResult.INVALID_ACCOUNT
				toastMessage = "Google PlayServices invalid account";
				break;
			default:
				toastMessage = "Google PlayServices other error: " + GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		}

		// Toasts appear only in debuggable builds, and only for a non-SUCCESS status, since
		// SUCCESS leaves the message empty.
		if (DebugTools.isDebuggable(context)
				&& !TextUtils.isEmpty(toastMessage)) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
		}

		return status;
	}






	/**
	 * Issues the request asynchronously through HttpClientService; the listener receives the
	 * result with the one-day cache lifetime applied.
	 */
	public static void getProgramInformation(Context context, HttpClientService.HttpClientListener listener) {
		String url = getProgramInformationUrl(context);
		BRHttpRequest request = new BRHttpRequest(url);
		request.setCacheLifetime(CACHE_LIFETIME_ONE_DAY);
		HttpClientService.performHttpRequest(context, listener, request);
	}

	/**
	 * The URL is the locale-specific base plus the content path, with four query parameters:
	 * program code, brand code, usable locale and API key. The locale is read twice, once for the
	 * parameter and once for the base.
	 */
	private static String getProgramInformationUrl(Context context) {
		Map<String, String> getParameters = new HashMap<String, String>();
		getParameters.put(programCode, programCodeValue);
		getParameters.put(brandCode, brandCodeValue);
		getParameters.put(locale, LocalizationTools.getUsableLocale().toString());
		getParameters.put(apiParam, UrlTools.getApiKey(context));
		String url = NetworkTools.buildURL(UrlTools.getProgramInformationUrlBase(context, LocalizationTools.getUsableLocale()) + path, getParameters);
		return url;
	}



	/**
	 * Returns 0 when the manager has no list; otherwise the array length.
	 */
	public static int getNumberDevicesRegistered() {
		return (MciManager.getInstance().getRegisteredDeviceList() != null) ? MciManager.getInstance().getRegisteredDeviceList().length : 0;
	}


	/**
	 * Receives the parsed content list and the main program, or two nulls when the request or
	 * parsing fails.
	 */
	public interface MciToolsCallbacks {
		void onReceiveProgramInformationList(ArrayList<MciProgramInformation> programs, MciProgramInformation mainProgram);
	}


	/**
	 * Makes exactly one callback per HTTP result. A failed request and a JSON error both report
	 * (null, null), so callers must handle null lists.
	 */
	public static void fetchProgramInformationList(final Context context, final MciToolsCallbacks callbacks) {
		MciTools.getProgramInformation(context, new HttpClientService.HttpClientListener() {
			@Override
			public void onHttpClientResult(int id, boolean success, BRHttpResponse response) {
				if (success) {
					try {
						// Expected shape: brandFeedsContentResponse.programContent holding
						// program, associations.association and contents.content. Any missing
						// required key throws JSONException and leads to the null callback.
						JSONObject json = new JSONObject(response.getResponseData()).getJSONObject("brandFeedsContentResponse");
						int responseTime = json.optInt("responseTime");
						JSONObject programContent = json.getJSONObject("programContent");
						JSONObject programJSONObject = programContent.getJSONObject("program");
						JSONArray associationsJSONArray = programContent.getJSONObject("associations").getJSONArray("association");

						ArrayList<MciProgramInformation> list = new ArrayList<>();
						boolean hasUnregisterButton = false;
						JSONArray contents = programContent.getJSONObject("contents").getJSONArray("content");
						// Builds one MciProgramInformation per content entry, keeping the feed's
						// order.
						for (int count = 0; count < contents.length(); count++) {
							JSONObject generic = contents.getJSONObject(count);
							MciProgramInformation info = MciProgramInformation.fromJson(generic);
							list.add(info);
							//check whether the feed delivered the unregister entry
							if ("SPGKeyless-Unregister".equalsIgnoreCase(info.contentId)) {
								hasUnregisterButton = true;
							}
						}

						//Make sure there is always an unregister button
						if (!hasUnregisterButton) {
							// Appended at the end only when no content id matched the unregister
							// id, ignoring case, so the entry never appears twice.
							list.add(MciProgramInformation.createUnregisterInfo(context));
						}

						// The main program is parsed after the list, so a failure here also
						// discards the list and reports nulls.
						MciProgramInformation program = MciProgramInformation.fromJson(programJSONObject);
						callbacks.onReceiveProgramInformationList(list, program);
						log.info("Query complete. Time: " + responseTime);
					} catch (JSONException e) {
						log.error("Error: " + e.toString());
						callbacks.onReceiveProgramInformationList(null, null);
					}
				} else {
					callbacks.onReceiveProgramInformationList(null, null);
				}
			}

			@Override
			public void onHttpClientProgress(int requestId, BRHttpProgress progress) {
				//  Intentionally left blank
			}
		});
	}

	/**
	 * Enable or disable Bluetooth
	 */
	public static boolean setBluetooth(final boolean enable, final boolean disable) {
		// When both flags are true, only enable is attempted. With no adapter the result is false.
		// After enable() or disable() the result follows that call's outcome, not a fresh reading
		// of the adapter state.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Starts false, so a device with no adapter reports Bluetooth as off.
		boolean isEnabled = false;
		if (bluetoothAdapter == null) {
			// No Bluetooth adapter on this device
		} else {
			isEnabled = bluetoothAdapter.isEnabled();
			if (enable && !isEnabled) {
				// enable() returns whether the request was accepted, not whether the radio is
				// already on.
				isEnabled = bluetoothAdapter.enable();
			} else if (disable && isEnabled) {
				// Example: with disable set and Bluetooth on, a true result from disable() makes
				// the method return false, meaning off.
				isEnabled = !bluetoothAdapter.disable();
			}
		}
		return isEnabled;
	}

	/**
	 * Same as the full form with no push type.
	 */
	public static void updateReservationMciStatus(String confId, String mciStatus, Context c, UserReservation reso, String endpointJson) throws ExceptionUtils.NullArgumentException {
		updateReservationMciStatus(confId, mciStatus, c, null, reso, endpointJson);
	}

	/**
	 * Updates the given reservation with the given MCI status, stores it and broadcasts the change; when no reservation is passed in, looks it up by its confirmation number first.
	 *
	 * @param pushOrApiResponse can be a push notification message or the actual response string pulled from the /reslist or /reserve endpoint
	 */
	public static void updateReservationMciStatus(String confId, String mciStatus, Context c, String pushType, UserReservation reso, String pushOrApiResponse) throws ExceptionUtils.NullArgumentException {
		// Must pass before anything else runs; the empty check on confId below still guards the
		// query.
		ExceptionUtils.verifyArgument(confId, String.class);

		// When the status is "1040" or "1035", this method does nothing.
		if (!MciTools.MCI_RESPONSE_ERROR_DB_ERROR.equalsIgnoreCase(mciStatus) &&
				!MciTools.MCI_RESPONSE_ERROR_INTERNAL_APPLICATION_ERROR.equalsIgnoreCase(mciStatus) &&
				!TextUtils.isEmpty(confId)) {

			//Query out the reservation, unless it is given
			String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + " = ?";
			String[] selectionArguments = {confId};
			// The database is queried by confirmation number only when no reservation is passed
			// in; with one passed in, the cursor stays null.
			Cursor cursor = reso != null ? null : c.getContentResolver().query(
					DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri,
					null,
					selection,
					selectionArguments,
					null);
			// Proceeds either with the given reservation or with the first matching row. An empty
			// query result skips the update entirely.
			if (reso != null || cursor != null && cursor.getCount() > 0) {
				if (cursor != null) {
					cursor.moveToFirst();
					reso = new UserReservation(cursor);
					cursor.close();
				}

				// The status is applied first, then fields from the response JSON; the same string
				// feeds both calls.
				reso.updateReservationMciStatus(mciStatus, c, pushType, pushOrApiResponse);
				reso.updateReservationFromMciJson(pushOrApiResponse);

				//Store data into the SPG Object
				ArrayList<UserReservation> resos = new ArrayList<>();
				resos.add(reso);
				// The single reservation is saved under the current user id before broadcasting,
				// so the database already holds the update when the broadcast goes out.
				UserTools.storeReservationsToDB(c, resos, UserTools.getUserId(c));

				//Dispatch the model changed event to the world
				LocalBroadcastManager.getInstance(c).sendBroadcast(MciLocalBroadcasts.onUserReservationUpdated(reso));
			} else if (cursor != null) {
				// Closes the cursor when the query found no rows; the other path closes it right
				// after reading.
				cursor.close();
			}
		}
	}

	/**
	 * Check to ensure a valid reservation status
	 */
	public static boolean reservationIsMciEligible(final String mciStatus) {
		// Empty or null gives false without logging; anything else that does not match is logged.
		boolean eligible = false;
		if (!TextUtils.isEmpty(mciStatus)) {
			// The same eight codes as VALID_CODES, but compared ignoring case, so "c" is eligible
			// here even though isStatusValid rejects it.
			if (mciStatus.equalsIgnoreCase(CODE_N_ELIGIBLE_FOR_INVITATION) ||
					mciStatus.equalsIgnoreCase(CODE_R_ALREADY_OPTED_IN) ||
					mciStatus.equalsIgnoreCase(CODE_P_WAITING_FOR_CHECKIN) ||
					mciStatus.equalsIgnoreCase(CODE_C_CHECKED_IN_PASS_BY) ||
					mciStatus.equalsIgnoreCase(CODE_G_INVITATION_SENT) ||
					mciStatus.equalsIgnoreCase(CODE_V_NOT_CHECKED_IN_VERIFY_PAYMENT) ||
					mciStatus.equalsIgnoreCase(CODE_S_CHECKED_IN_STOP_BY) ||
					mciStatus.equalsIgnoreCase(CODE_O_CHECKED_OUT)
					) {
				eligible = true;
			} else {
				log.error("Not a valid MCI status: " + mciStatus);
			}
		}
		return eligible;
	}

	/**
	 * The drawer tile tag for a reservation's MCI status: a valid status gives the generic tile
	 * ("generic"), which opens that stay's page; anything else the unknown tile ("unknown"), which
	 * opens registration. These are drawer.TileTools' TILE_TAG_MCI_GENERIC and TILE_TAG_MCI_UNKNOWN.
	 */
	public static String getMciActionBasedOnReservation(final String mciStatus) {
		// isStatusValid is case-sensitive, so a lowercase status such as "c" gives "unknown".
		return isStatusValid(mciStatus) ? "generic" : "unknown";
	}

	public static boolean shouldShowMciTileForStay(Context context, UserReservation reso) {
		// Forces a fresh capability check on each call. The tile is hidden when the status message
		// is the bare 1070 marker, which happens for a null reservation, an empty status or a 1070
		// status.
		return canWeMci(context, true) && !getStatusMessageFromReservation(context, reso).equalsIgnoreCase(CODE_1070_RESPONSE_ERROR_INVALID_RESERVATION_ID);
	}

	public static String getStatusMessageFromReservation(final Context context, final UserReservation reso) {
		// A null reservation is handled by getMciUiState and returns early as
		// NOTHING_TO_SEE_HERE_1070, so reso is read below only when it is non-null.
		MciUiState state = getMciUiState(reso);
		String status = "";

		switch (state) {
			// Returns the code itself rather than display text, so shouldShowMciTileForStay can
			// detect the no-tile case.
			case NOTHING_TO_SEE_HERE_1070:
				status = CODE_1070_RESPONSE_ERROR_INVALID_RESERVATION_ID;
				break;
			case VERIFYID_STOPBY:
				status = context.getString(R.string.mci_tile_active_id_required);
				break;
			case VERIFYIDRP_STOPBY:
				status = context.getString(R.string.mci_tile_active_id_required_and_rp_verification);
				break;
			case VERIFYRP_STOPBY:
				status = context.getString(R.string.mci_tile_active_rp_verification);
				break;
			case UPGRADE:
				status = context.getString(R.string.mci_tile_upgraded);
				break;
			case VERIFYCC_STOPBY_CODE_V:
				status = context.getString(R.string.mci_tile_not_checked_in_cc_declined);
				break;
			case ROOMRELEASE_CODE_C_KEY_IN_ANOTHER_CASTLE:
			case ROOMRELEASE_CODE_C:
				status = context.getString(R.string.mci_tile_active);
				break;
			case ROOMRELEASE_CODE_C_BUT_NO_KEYS:
				status = context.getString(R.string.mci_tile_c_roomrelease_but_no_keys);
				break;
			case CODE_O_CHECKED_OUT:
				//Code O is for: Checked out
				status = context.getString(R.string.mci_tile_take_survey);
				break;
			case OPTIN_COMPLETE_CODE_P_OR_R_I_GUESS:
			case CODE_R_ALREADY_OPTED_IN:
				status = context.getString(R.string.mci_tile_requested);
				break;
			case OPTIN_CODE_G_INVITATION_SENT:
				status = context.getString(R.string.mci_tile_invitation_received);
				break;
			case CODE_N_ELIGIBLE_FOR_INVITATION:
				status = context.getString(R.string.mci_tile_invitation_pending);
				break;
			// This state is only produced for a non-null reservation, so reading its status here
			// is safe.
			case UNKNOWN_PLZ_HALP:
				log.error("Something went wrong " + reso.getMciStatus());
				//falls through to the register message
			default:
				// DEVICE_NOT_REGISTERED has no case of its own and lands here too, giving the
				// register message.
				status = context.getString(R.string.mci_tile_register);
				break;
		}
		return status;
	}

	/**
	 * UI states produced by getMciUiState. The checked-in room release variants come from
	 * MciManager's key state check.
	 */
	public enum MciUiState {
		/**
		 * No MCI status for the reservation - no tile should be displayed
		 */
		NOTHING_TO_SEE_HERE_1070,
		VERIFYID_STOPBY,
		VERIFYCC_STOPBY_CODE_V,
		VERIFYRP_STOPBY,
		VERIFYIDRP_STOPBY,
		/**
		 * User has requested, waiting for them to check in
		 */
		OPTIN_COMPLETE_CODE_P_OR_R_I_GUESS,
		UPGRADE,
		ROOMRELEASE_CODE_C,
		ROOMRELEASE_CODE_C_BUT_NO_KEYS,
		ROOMRELEASE_CODE_C_KEY_IN_ANOTHER_CASTLE,
		/**
		 * User is checked out
		 */
		CODE_O_CHECKED_OUT,
		CODE_R_ALREADY_OPTED_IN,
		OPTIN_CODE_G_INVITATION_SENT,
		/**
		 * Invitation pending
		 */
		CODE_N_ELIGIBLE_FOR_INVITATION,
		/**
		 * App message to be applied to all states if device is not registered with MCI
		 */
		DEVICE_NOT_REGISTERED,

		UNKNOWN_PLZ_HALP;


	}

	/**
	 * Given a UserReservation, return the corresponding MciUiState
	 * @param reservation
	 * @return
	 */
	public static MciUiState getMciUiState(final UserReservation reservation) {
		// The order of checks decides ties. The no-tile case comes first, then device
		// registration, then status N, then an UPGRADE push, then the remaining status letters.
		MciUiState state;

		//Validates if reservation object is not null and reservation has MCI eligibility
		if (reservation == null ||
				TextUtils.isEmpty(reservation.getMciStatus()) ||
				CODE_1070_RESPONSE_ERROR_INVALID_RESERVATION_ID.equalsIgnoreCase(reservation.getMciStatus())) {
			// A status of "1070" in any letter case is treated as no tile.
			state = MciUiState.NOTHING_TO_SEE_HERE_1070;
		} else {
			// When the device is unregistered, the reservation's own status is never examined.
			boolean deviceMciRegistered = isDeviceMciRegistered();
			//if the device is not registered, just tell user to register
			if (!deviceMciRegistered) {
				state = MciUiState.DEVICE_NOT_REGISTERED;
			} else {
				String pushType = reservation.getLastPushNotificationType();

				// N is checked before the push type. Example: status N with last push UPGRADE
				// gives CODE_N_ELIGIBLE_FOR_INVITATION, while status G with push UPGRADE gives
				// UPGRADE.
				if (CODE_N_ELIGIBLE_FOR_INVITATION.equalsIgnoreCase(reservation.getMciStatus())) {
					state = MciUiState.CODE_N_ELIGIBLE_FOR_INVITATION;
				}else if (PUSH_UPGRADE.equalsIgnoreCase(pushType)) {
					state = MciUiState.UPGRADE;
				}else if (CODE_G_INVITATION_SENT.equalsIgnoreCase(reservation.getMciStatus())) {
					state = MciUiState.OPTIN_CODE_G_INVITATION_SENT;
				}else if (CODE_P_WAITING_FOR_CHECKIN.equalsIgnoreCase(reservation.getMciStatus())) {
					state = MciUiState.OPTIN_COMPLETE_CODE_P_OR_R_I_GUESS;
				} else if (CODE_R_ALREADY_OPTED_IN.equalsIgnoreCase(reservation.getMciStatus())) {
					state = MciUiState.CODE_R_ALREADY_OPTED_IN;
				} else if (CODE_C_CHECKED_IN_PASS_BY.equalsIgnoreCase(reservation.getMciStatus())) {
					/**
					 * Checked in: determined based on the status of the checked in keys
					 */
					state = MciManager.getInstance().getMciUiStateBasedOnKeyState(reservation);

				/**
				 * Checked in Stop By
				 * Verify Rate Plan and/or Verify ID
				 */
				} else if (CODE_S_CHECKED_IN_STOP_BY.equalsIgnoreCase(reservation.getMciStatus())) {
					// For status S, both verification flags are read, and a flag counts only when
					// it equals "Y", ignoring case.
					if (VERIFY_MISC_YES.equalsIgnoreCase(reservation.getVerifyId())) {
						if (VERIFY_MISC_YES.equalsIgnoreCase(reservation.getVerifyRatePlan())) {
							 /**
							  * Verify ID and Verify RP
							  */
							state = MciUiState.VERIFYIDRP_STOPBY;
						} else {
							/**
							 * Verify ID only
							 */
							state = MciUiState.VERIFYID_STOPBY;
						}
					} else if (VERIFY_MISC_YES.equalsIgnoreCase(reservation.getVerifyRatePlan())) {
						// Rate plan verification only. Example: verifyId "N" with verifyRatePlan
						// "y" gives VERIFYRP_STOPBY.
						state = MciUiState.VERIFYRP_STOPBY;
					} else {
						// Neither verification requested
						state = MciUiState.UNKNOWN_PLZ_HALP;
					}
				} else if (CODE_V_NOT_CHECKED_IN_VERIFY_PAYMENT.equalsIgnoreCase(reservation.getMciStatus())) {
					state = MciUiState.VERIFYCC_STOPBY_CODE_V;
				} else if (CODE_O_CHECKED_OUT.equalsIgnoreCase(reservation.getMciStatus())) {
					state = MciUiState.CODE_O_CHECKED_OUT;
				} else {
					log.error("Unknown mci status: " + reservation.getMciStatus());
					state = MciUiState.UNKNOWN_PLZ_HALP;
				}

				log.debug("state is " + state.toString());
			}
		}

		return state;
	}

	public static String localizeDeviceName(Context c, String deviceName) {
		Map<String, String> map = getDeviceNameMap(c);
		// Falls back to the raw name when the key is not in the map.
		return map.containsKey(deviceName) ? map.get(deviceName) : deviceName;
	}

	/**
	 * Returns the key whose localized name matches, or the name itself if none does
	 */
	public static String delocalizeDeviceName(Context c, String deviceName) {
		// Reverse lookup by a linear scan of the values. TextUtils.equals allows a null name. If
		// two keys share a display name, HashMap iteration order decides which key is returned.
		Map<String, String> map = getDeviceNameMap(c);
		Iterator<String> nameIter = map.keySet().iterator();
		while (nameIter.hasNext()) {
			String key = nameIter.next();
			if (TextUtils.equals(deviceName, map.get(key))) {
				return key;
			}
		}
		return deviceName;
	}

	public static String[] getDeviceNames(Context c) {
		ArrayList<String> names = new ArrayList<>();
		// Reads the raw resource directly rather than using the cached map; the result holds only
		// the display values.
		String deviceNamesJSON = StringTools.getRawResourceString(c, R.raw.mci_devices);
		try {
			JSONObject deviceNames = new JSONObject(deviceNamesJSON);
			Iterator<String> nameIter = deviceNames.keys();
			while (nameIter.hasNext()) {
				// The order follows the JSON object's key iteration, not any sorting.
				names.add(deviceNames.getString(nameIter.next()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If parsing fails, the array holds only the names read before the error, possibly none.
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Returns the shared instance, so changes a caller makes to it are visible to all callers.
	 */
	public static synchronized Map<String, String> getDeviceNameMap(Context c) {
		if (sDeviceNameMap == null) {
			// The method is synchronized, so concurrent first callers share one map instance.
			sDeviceNameMap = new HashMap<>();
		}
		//Lazily fill the map from the raw device names resource
		if (sDeviceNameMap.isEmpty()) {
			// An empty map, for example after a parse error, is refilled on the next call instead
			// of staying empty.
			synchronized (MciTools.class) {
				if (sDeviceNameMap.isEmpty()) {
					// Each top-level key maps to its string value. A non-string value throws
					// JSONException and stops filling part-way.
					String deviceNamesJSON = StringTools.getRawResourceString(c, R.raw.mci_devices);
					try {
						JSONObject deviceNames = new JSONObject(deviceNamesJSON);
						Iterator<String> nameIter = deviceNames.keys();
						while (nameIter.hasNext()) {
							String key = nameIter.next();
							sDeviceNameMap.put(key, deviceNames.getString(key));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sDeviceNameMap;
	}

	/**
	 * The message is always logged, at debug and again at warn. The toast appears only in a
	 * debuggable build with the keylessSpam preference set true, which defaults to false.
	 */
	public static void showDebugToast(String s, Logger logger, Context c) {
		logger.debug(s);
		SharedPreferences sharedPrefs = c.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		if (DebugTools.isDebuggable(c) && sharedPrefs.getBoolean("keylessSpam", false)) {
			Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
		}
		logger.warn(s);
	}
}
