/*
 * Builds a JSON POST of a booked stay and a phone number once, in the constructor, with the API
 * key, user token and locale as URL query parameters, and sends it when the agent runs. run
 * executes the call synchronously on a new OkHttpClient and passes the listener only whether the
 * HTTP status was successful. The identifier is built from the class name and full URL only, so
 * the JSON body does not change it.
 */
package com.draneria.shared.request;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.syladex.groundcontrol.agent.AbstractAgent;
import com.torlator.tools.NetworkTools;
import com.draneria.shared.tools.UrlTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the reservation service to text the confirmation of a stay just booked (hotel, stay
 * dates in millis, number of rooms, rate and room codes) to a mobile number. Completes with
 * true when the service accepted the request, false otherwise.
 */
public class BookingRequest extends AbstractAgent<Boolean, Void> {

	private static final Logger log = LoggerFactory.getLogger(BookingRequest.class);
	private static final String SMS_CONFIRMATION_URL = "/reservation/smsConfirmation";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private final Request mRequest;

	public BookingRequest(Context context, String propertyId, long checkInMillis, long checkOutMillis,
			int numberOfRooms, String rateCode, String roomCode, String phoneNumber) {
		Map<String, String> params = new HashMap<String, String>();
		UrlTools.addApiKey(context, params);
		UrlTools.adduserToken(context, params);
		UrlTools.addLocale(params);

		JSONObject body = new JSONObject();
		try {
			body.put("propertyId", propertyId);
			body.put("checkInDate", checkInMillis);
			body.put("checkOutDate", checkOutMillis);
			body.put("numberOfRooms", numberOfRooms);
			body.put("ratePlanCode", rateCode);
			body.put("roomTypeCode", roomCode);
			body.put("phoneNumber", phoneNumber);
		} catch (JSONException e) {
			// Each put has a constant key, and a failure is only logged, so the request is still
			// built and sent with whatever fields were put before it.
			log.error("Cannot build the SMS confirmation request", e);
		}
		mRequest = new Request.Builder()
				.url(NetworkTools.buildURL(UrlTools.getUrlBase(context) + SMS_CONFIRMATION_URL, params))
				.header("Accept", "application/json")
				.post(RequestBody.create(JSON, body.toString()))
				.build();
	}

	@Override
	public void run() {
		boolean accepted = false;
		try {
			Response response = new OkHttpClient().newCall(mRequest).execute();
			accepted = response.isSuccessful();
			// Closing the body frees the connection. accepted is set first, so an IOException from
			// close still reports the status already read.
			response.body().close();
		} catch (IOException e) {
			log.error("SMS confirmation request failed", e);
		}
		// Reached on success and on IOException alike, so the listener hears once per run, with
		// false when the call threw before a response came.
		getAgentListener().onCompletion(getUniqueIdentifier(), accepted);
	}

	@Override
	public String getUniqueIdentifier() {
		return BookingRequest.class.getName() + mRequest.urlString();
	}

	@Override
	public void cancel() {
	}

	@Override
	public void onProgressUpdateRequested() {
	}
}
