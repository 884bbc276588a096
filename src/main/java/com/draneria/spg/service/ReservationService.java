/*
 * Books one or more hotel rooms by turning the user, payment, room and rate parcelables into a
 * nested JSON request and POSTing it to the reservation endpoint. onHandleIntent keeps the
 * caller's ResultReceiver weakly and romanizes the guest data. It builds one guest, one room stay
 * and two mapping entries per room, sends the body, then reads createBookingOutput for errors or a
 * crsNumber. A confirmation number with a signed-in user also starts LoginService to record the
 * stay. Every reported outcome goes through doCallback, which sends result code 1 with the
 * confirmation, error code and message.
 */
package com.draneria.spg.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.draneria.spg.R;
import com.draneria.spg.fragment.PaymentEntryFragment;
import com.draneria.spg.fragment.RoomInfoFragment;
import com.draneria.spg.fragment.UserInfoFragment;
import com.draneria.spg.model.RomanizableInfo;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationService extends IntentService
{
	private static final String TAG = ReservationService.class.getSimpleName();

	// Result receiver extra
	public static final String EXTRA_RESULT_RECEIVER = "result_receiver";

	// Receiver extras
	public static final String EXTRA_CONFIRMATION = "confirmation";
	/**
	 * Keys of the result bundle: the error code is always present, while confirmation or message
	 * is null depending on the outcome.
	 */
	public static final String EXTRA_ERROR = "search_error";
	public static final String EXTRA_ERROR_MESSAGE = "search_error_message";

	/**
	 * Error code reported when sending or parsing fails, with no server status available.
	 */
	public static final int STATUS_NONE = -1;
	public static final int STATUS_FROM_CACHE = 0;

	// Intent extras
	public static final String EXTRA_USER_INFO = "user";
	/**
	 * Keys for the Parcelable extras read in onHandleIntent.
	 */
	public static final String EXTRA_PAYMENT_INFO = "payment";
	public static final String EXTRA_ROOM_INFO = "room";
	public static final String EXTRA_RATE_INFO = "rate";

	// API parameters
	public static final String apiParam = "&apiKey=";
	/**
	 * Path appended to the URL base; query parameters follow it when the full URL is built.
	 */
	public static final String reservationUrl = "/reservation";
	/**
	 * Overwritten from the user's arrival time on each request; the check-out time stays at
	 * midnight and both are appended after the dates.
	 */
	private String checkInTime = "00:00:00.000";
	private String checkOutTime = "00:00:00.000";

	// Result receiver
	protected WeakReference<ResultReceiver> weakReceiver;

	public ReservationService()
	{
		super("ReservationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		Bundle extras = intent.getExtras();

		// A missing receiver leaves weakReceiver null, and doCallback then drops every result.
		ResultReceiver receiver = (ResultReceiver) extras.get(EXTRA_RESULT_RECEIVER);
		if(receiver != null)
		{
			// Held weakly, so if the receiver is garbage-collected before the reply arrives the
			// result is dropped.
			weakReceiver = new WeakReference<ResultReceiver>(receiver);
		}
		else
		{
			weakReceiver = null;
		}

		UserInfoFragment.CustomerInfo user = extras.getParcelable(EXTRA_USER_INFO);
		PaymentEntryFragment.PaymentInfo paymentInfo = extras.getParcelable(EXTRA_PAYMENT_INFO);
		RoomInfoFragment.RoomInfo room = extras.getParcelable(EXTRA_ROOM_INFO);
		SPGRate rate = extras.getParcelable(EXTRA_RATE_INFO);

		// Both objects are romanized where present; a RomanizeOnMainThreadException is only logged
		// and the request continues.
		try {
			if (user != null){
				user.romanize();
			}
			if (room != null) {
				room.romanize();
			}
		}
		catch (RomanizableInfo.RomanizeOnMainThreadException e){
			Log.e(TAG, "We're trying to romanize on the main thread for some reason.");
		}

        // Formats the arrival time in 24-hour form with Locale.US digits, e.g. 3:30 PM becomes
        // "15:30:00.000".
        checkInTime = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(user.arrivalTime);

		try
		{
			////////////
			//
			// Create JSON
			//
			JSONObject paymentCard = new JSONObject();
			// A stored card sends only the flag; otherwise the full card details, holder name and
			// card reference "0" are sent.
			if(paymentInfo.isUsingStoredCC()) {
				paymentCard.put("usePaymentCardOnProfile", true);
			}
			else {
				// Put this as a two character string, prepend a zero if it's less than 10
				paymentCard.put("expireMonth", String.format("%02d", paymentInfo.getExpirationMonth()));
				paymentCard.put("expireYear", Integer.toString(paymentInfo.getExpirationYear()));
				paymentCard.put("cardHolderName", user.nameFirst+" "+user.nameLast);
				// "0" matches the paymentCardRPH written into every room's payment mapping, tying
				// all rooms to this single card.
				paymentCard.put("paymentCardRPH", "0");
				paymentCard.put("cardCode", paymentInfo.getCardCode());
				paymentCard.put("cardNumber", paymentInfo.getNumber());
			}
			
			// This one payment object is reused for every guest added in the loop.
			JSONArray paymentCardFields = new JSONArray();
			paymentCardFields.put(paymentCard);
			
			JSONObject resGuestPaymentObject = new JSONObject();
			resGuestPaymentObject.put("paymentCard",  paymentCardFields);
			
			JSONObject phoneNumber = new JSONObject();
			phoneNumber.put("contactMethodCode", "PHONE");
			phoneNumber.put("contactMethodValue", user.telephone);
			phoneNumber.put("contactMethodType", "H");
			
			JSONObject email = new JSONObject();
			email.put("contactMethodCode", "EMAIL");
			if(user.email1.matches(".+@.+\\..+")) {
				email.put("contactMethodValue", user.email1);
			}
			else {
				email.put("contactMethodValue", "");
			}
			email.put("contactMethodType", "H");
			
			JSONArray guestContactFields = new JSONArray();
			guestContactFields.put(phoneNumber);
			guestContactFields.put(email);
			
			JSONObject guestContactObject = new JSONObject();
			guestContactObject.put("guestContact", guestContactFields);

			
			// Four parallel arrays, each filled with one entry per room and linked by the room
			// index used as RPH.
			JSONArray resGuestArray = new JSONArray();
			
			JSONArray roomStayArray = new JSONArray();
			
			JSONArray resGuestRoomStayMappingArray = new JSONArray();

			JSONArray resGuestPaymentCardRoomStayMappingArray = new JSONArray();
			
			// With no room info a single room is booked; otherwise one entry per room in the room
			// list.
			int numberOfRooms = room == null ? 1 : room.size();

			for(int i = 0; i < numberOfRooms; i++) {
				JSONObject resGuest = new JSONObject();
				// Each date is the rate's date string, then "T", the time, then "Z", the same
				// values used on the reservation itself.
				resGuest.put("arrivalDate", rate.getArrivalDate()+"T"+checkInTime+"Z");
				resGuest.put("departureDate", rate.getDepartureDate()+"T"+checkOutTime+"Z");
				resGuest.put("resGuestPayments", resGuestPaymentObject);
				resGuest.put("guestContacts", guestContactObject);
				resGuest.put("resGuestRPH", String.valueOf(i));
				
				JSONObject resGuestNameObject = new JSONObject();
				// Guest 0 is the booking user with full name parts and membership number; rooms
				// beyond the first take name and membership from the room info at that index. room
				// is non-null here because more than one room needs it.
				if(i > 0) {
					resGuestNameObject.put("givenName", room.getFirstName(i));
					resGuestNameObject.put("surName", room.getLastName(i));
					resGuest.put("spgMembershipID", room.getSPGNumber(i));
				}
				else {
					resGuestNameObject.put("givenName", user.nameFirst);
					resGuestNameObject.put("surName", user.nameLast);
					resGuestNameObject.put("namePrefix", user.title);
					// Android's JSONObject.put removes the key for a null value, so nameSuffix,
					// and a null middle name, are left out rather than sent as null.
					resGuestNameObject.put("nameSuffix", null);
					resGuestNameObject.put("middleName", user.nameMiddle);
					resGuest.put("spgMembershipID", user.spgNumber);
				}
				
				// Every guest, not just the first, carries the booking user's address.
				JSONObject resGuestAddressObject = new JSONObject();
				resGuestAddressObject.put("addressLine1", user.address1);
				resGuestAddressObject.put("addressLine2", user.address2);
				resGuestAddressObject.put("stateProv", user.state);
				resGuestAddressObject.put("postalCode", user.zip);
				resGuestAddressObject.put("countryName", user.country);
				resGuestAddressObject.put("cityName", user.city);
				resGuestAddressObject.put("addressType", "H");
				
				JSONObject guestProfileObject = new JSONObject();
				guestProfileObject.put("language", "ENG");
				guestProfileObject.put("resGuestName", resGuestNameObject);
				guestProfileObject.put("resGuestAddress", resGuestAddressObject);
				
				JSONArray guestProfileArray = new JSONArray();
				guestProfileArray.put(guestProfileObject);
				
				JSONObject guestProfilesObject = new JSONObject();
				guestProfilesObject.put("guestProfile", guestProfileArray);

				resGuest.put("guestProfiles", guestProfilesObject);

				
				resGuestArray.put(resGuest);
				
				// Each room stay reuses the rate's single availability token.
				JSONObject roomStay = new JSONObject();
				roomStay.put("roomStayRPH", String.valueOf(i));
				roomStay.put("availabilityToken", rate.getToken());
				roomStayArray.put(roomStay);
				
				JSONObject resGuestPaymentCardMappingObject = new JSONObject();
				resGuestPaymentCardMappingObject.put("roomStayRPH", String.valueOf(i));
				// Every room's payment mapping points at guest "0" and card "0", so the booking
				// user's card covers all rooms.
				resGuestPaymentCardMappingObject.put("resGuestRPH", "0");
				resGuestPaymentCardMappingObject.put("paymentCardRPH", "0");
				
				resGuestPaymentCardRoomStayMappingArray.put(resGuestPaymentCardMappingObject);

				// Links guest i to room stay i, e.g. with three rooms: 0→0, 1→1, 2→2.
				JSONObject resGuestRoomStayMappingObject = new JSONObject();
				resGuestRoomStayMappingObject.put("roomStayRPH", String.valueOf(i));
				resGuestRoomStayMappingObject.put("resGuestRPH", String.valueOf(i));
				resGuestRoomStayMappingArray.put(resGuestRoomStayMappingObject);
			}
			
			// Each array is wrapped in an object under a singular key, the nesting the request
			// body uses throughout.
			JSONObject resGuestObject = new JSONObject();
			resGuestObject.put("resGuest", resGuestArray);
			
			JSONObject roomStayObject = new JSONObject();
			roomStayObject.put("roomStay", roomStayArray);
			
			JSONObject resGuestRoomStayMappingObject = new JSONObject();
			resGuestRoomStayMappingObject.put("resGuestRoomStayMapping", resGuestRoomStayMappingArray);
			
			JSONObject resGuestPaymentCardRoomStayMappingObject = new JSONObject();
			resGuestPaymentCardRoomStayMappingObject.put("resGuestPaymentCardRoomStayMapping", resGuestPaymentCardRoomStayMappingArray);
			
			JSONObject reservationObject = new JSONObject();
			reservationObject.put("setAccountID", rate.getSETNumber());
			reservationObject.put("resGuestRoomStayMappings", resGuestRoomStayMappingObject);
			reservationObject.put("roomStays", roomStayObject);
			reservationObject.put("resGuests", resGuestObject);
			reservationObject.put("resGuestPaymentRoomStayMappings", resGuestPaymentCardRoomStayMappingObject);
			reservationObject.put("hotelCode", rate.getHotelCode());
			// JSONObject.NULL keeps these keys with an explicit null, unlike put with a Java null
			// above.
			reservationObject.put("iataAccountID", JSONObject.NULL);
			reservationObject.put("choiceMembershipID", JSONObject.NULL);
			reservationObject.put("specialRequest", user.specialRequest);
			reservationObject.put("arrivalDate", rate.getArrivalDate()+"T"+checkInTime+"Z");
			reservationObject.put("departureDate", rate.getDepartureDate()+"T"+checkOutTime+"Z");
			reservationObject.put("spgMembershipID", user.spgNumber);
			
			JSONObject createBookingInputObject = new JSONObject();
			createBookingInputObject.put("reservation", reservationObject);
			
			JSONObject createBookingObject = new JSONObject();
			createBookingObject.put("createBookingInput", createBookingInputObject);
			
			// Final body shape: {"createBooking":{"createBookingInput":{"reservation":{...}}}}.
			JSONObject reservationObj = new JSONObject();
			reservationObj.put("createBooking", createBookingObject);

			////////////
			//
			// Use the POST method to send JSON to the server
			//
			String urlBase = UrlTools.getUrlBase(getApplicationContext());
			// Builds base + "/reservation?v=0&apiKey=" + key + "&locale=" + locale +
			// "&siteCode=APP_ANDROID".
			String fullUrl = urlBase+reservationUrl+"?v=0"+apiParam+UrlTools.getApiKey(getApplicationContext())+"&locale="+LocalizationTools.getUsableLocale().toString()+"&siteCode=APP_ANDROID";
			Log.d(TAG, "Sending reservation to: "+fullUrl);
			HttpPost post = new HttpPost(fullUrl);
			// The body is encoded as UTF-8 and sent with JSON Accept and Content-type headers.
			StringEntity se = new StringEntity(reservationObj.toString(), "UTF-8");
			post.setEntity(se);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");

			// The client comes from UrlTools; createHttpClient below is not involved in this
			// request.
			HttpClient httpClient = UrlTools.getHttpClient(getApplicationContext());

			HttpResponse response = httpClient.execute(post);
			// The HTTP status is not examined; the outcome is decided only from the body's JSON.
			InputStream in = response.getEntity().getContent();
			
			// Get response as String
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
	        // Lines are joined with "\n"; a read failure is only logged, and whatever was read is
	        // still parsed.
	        StringBuilder total = new StringBuilder();
	        String line;
	        try {
				while ((line = r.readLine()) != null) 
				{
				    total.append(line + "\n");
				}
				r.close();
			} 
	        catch (IOException e) 
	        {
				e.printStackTrace();
			}
			// An empty or non-JSON body throws JSONException. It is caught below and reported as
			// a server error.
			JSONObject jResponse = new JSONObject(total.toString());
			
			// With no createBookingOutput or responseTime, or with neither errors nor crsNumber,
			// only the log below runs and no callback is sent.
			if(jResponse.has("createBookingOutput"))
			{
				JSONObject outputResponse = jResponse.getJSONObject("createBookingOutput");
				if(outputResponse.has("responseTime"))
				{
					int responseTime = outputResponse.getInt("responseTime");
					Log.d(TAG, "Response time :"+responseTime);
					
					// Stays -1 unless status.statusCode is present; the code arrives as a string
					// and is parsed, e.g. "500" becomes 500.
					int errorCode = -1;
					if(outputResponse.has("status"))
					{
						JSONObject status = outputResponse.getJSONObject("status");
						
						if(status.has("statusCode"))
						{
							errorCode = Integer.parseInt(status.getString("statusCode"));
						}
					}
					// The first error carrying a message is reported and ends handling; if none
					// has one, a generic message with the code, e.g. server_error plus " 500", is
					// sent.
					if(outputResponse.has("errors"))
					{
						JSONObject errors = outputResponse.getJSONObject("errors");
						
						if(errors.has("error"))
						{
							JSONArray array = errors.getJSONArray("error");
							
							for(int i = 0; i < array.length(); i++)
							{
								JSONObject errorObj = array.getJSONObject(i);
								
								if(errorObj.has("message"))
								{
									String message = errorObj.getString("message");
									
									Log.d(TAG, "Login error: "+message);
									doCallback(null, errorCode, message);
									return;
								}
							}
							
							String message = this.getString(R.string.server_error)+" "+errorCode;
							
							doCallback(null, errorCode, message);
							return;
						}
					}

					if(outputResponse.has("crsNumber")) {
						// The confirmation is read as a long and sent as its decimal string, e.g.
						// 123456789 becomes "123456789".
						String confirmationCode = Long.toString(outputResponse.getLong("crsNumber"));
						Context context = getApplicationContext();
						String pid = UserTools.getUserId(getApplicationContext());
						// Only a signed-in user triggers LoginService with action 2 and the stay
						// details, dates converted to epoch milliseconds; the confirmation
						// callback follows either way.
						if (!TextUtils.isEmpty(pid)) {
							Intent serviceIntent = new Intent(context, LoginService.class);
							serviceIntent.putExtra("action", 2);
							serviceIntent.putExtra("stay_code", rate.getHotelCode());
							long startMillis = DateTools.parseReservationCheckDate(rate.getArrivalDate()).getTime();
							long endMillis = DateTools.parseReservationCheckDate(rate.getDepartureDate()).getTime();
							serviceIntent.putExtra("stay_start", startMillis);
							serviceIntent.putExtra("stay_end", endMillis);
							serviceIntent.putExtra("room_count", numberOfRooms);
							serviceIntent.putExtra("room_type", rate.getRoomType());
							serviceIntent.putExtra("adult_count", rate.getNumberOfAdults());
							serviceIntent.putExtra("crs", confirmationCode);
							context.startService(serviceIntent);
						}

						// The error code travels with the confirmation and is -1 when the reply
						// had no status.
						doCallback(confirmationCode, errorCode, null);
					}
				}
			}
			
			Log.d(TAG, "Got response: "+total.toString());
		} 
		catch (JSONException | IOException e) 
		{
			// Any JSON or network failure reports STATUS_NONE with the generic server error and no
			// confirmation.
			e.printStackTrace();
			doCallback(null, STATUS_NONE, this.getString(R.string.server_error));
		}
	}
	
	/**
	 * Builds an HTTP/1.1 client with ISO-8859-1 as default content charset, Expect-Continue on,
	 * plain HTTP on 80, TLS on 443, and a thread-safe connection manager so one client can be
	 * shared across threads.
	 */
	public HttpClient createHttpClient() 
	{
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		DefaultHttpClient client = new DefaultHttpClient(conMgr, params);

		return client;
	}

	/**
	 * Sends result code 1 for success and failure alike; receivers tell them apart by a non-null
	 * confirmation or message. Does nothing when no receiver was supplied or it has been
	 * collected.
	 */
	protected void doCallback(String confirmation, int errorCode, String message)
	{
		if(weakReceiver != null)
		{
			ResultReceiver receiver = weakReceiver.get();
			if(receiver != null)
			{
				Bundle bundle = new Bundle();
				bundle.putString(EXTRA_CONFIRMATION, confirmation);
				bundle.putInt(EXTRA_ERROR, errorCode);
				bundle.putString(EXTRA_ERROR_MESSAGE, message);
				receiver.send(1, bundle);
			}
		}
	}
}
