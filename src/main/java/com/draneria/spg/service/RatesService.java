/*
 * Fetches hotel rate or rate-calendar JSON over HTTP on the IntentService worker thread, parses it
 * into SPGRate or SPGDayCalendar lists, and posts the result back through a ResultReceiver taken
 * from the intent extras. onHandleIntent reads the RatesParameters, calls retrieveFromWeb for the
 * raw text, unwraps the response envelope and checks its status. It then hands the body to
 * readRatesFromJSON or readCalendarFromJSON according to the search type. Outcomes are reported
 * through doCallback or doCalendarCallback, which pack a list, a status code and an optional
 * message into a Bundle read by the receiver that the current intent stored in weakReceiver.
 */
package com.draneria.spg.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.torlator.tools.FileTools;
import com.draneria.spg.R;
import com.draneria.spg.SPGException;
import com.draneria.spg.model.RatesParameters;
import com.draneria.spg.model.SPGDayCalendar;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.model.SPGRatePlan;
import com.draneria.spg.tools.UrlTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService handles intents one at a time on a single worker thread, so weakReceiver is
 * written and then read within the same request before the next intent replaces it.
 */
public class RatesService extends IntentService {

	private static final String TAG = RatesService.class.getSimpleName();

	/**
	 * Bundle key for the status int: 200 on success, the status code from the JSON status object,
	 * or STATUS_NONE.
	 */
	public static final String EXTRA_ERROR = "search_error";

	public static final String EXTRA_ERROR_MESSAGE = "search_error_message";
	
	/**
	 * Used for both the rate list and the calendar list, so the receiver must know which search
	 * type it asked for to read the right element type.
	 */
	public static final String EXTRA_RATE_DATA = "rate_data";
	
	public static final String EXTRA_RESULT_RECEIVER = "result_receiver";
	
	public static final String EXTRA_QUERY_PARAMETERS = "query_parameters";
	
	public static final int STATUS_FROM_CACHE = 0;
	
	/**
	 * Sent when no response text was read or the text could not be parsed.
	 */
	public static final int STATUS_NONE = -1;
	
	/**
	 * Appended directly after the query built by RatesParameters.buildUrl, so the leading '&'
	 * assumes that query already holds at least one parameter.
	 */
	public static final String apiParam = "&apiKey=";
	
	private static final boolean DEBUG_READ_FROM_ASSET = false;
	
	/**
	 * Held weakly so a pending request does not keep the receiver alive; if it has been collected,
	 * both callbacks drop the result without sending anything.
	 */
	protected WeakReference<ResultReceiver> weakReceiver;

    private static final String RATE_JSON_RATE_RESPONSE = "ratesResponse";
    private static final String RATE_JSON_CALENDAR_RESPONSE = "rateCalendarResponse";
    private static final String RATE_RESPONSE_TIME = "responseTime";
    private static final String RATE_STATUS = "status";
    private static final String RATE_STATUS_CODE = "statusCode";

    /**
     * RATE_ERROR is the key of the enclosing object ("errors") and RATE_ERRORS the key of the
     * array inside it ("error").
     */
    private static final String RATE_ERROR = "errors";
    private static final String RATE_ERRORS = "error";
    private static final String RATE_ERROR_CODE = "code";
    private static final String RATE_ERROR_MESSAGE = "message";

    private static final String RATE_BASIC_INFO = "basicPropertyInfo";
    private static final String RATE_HOTEL_CODE = "hotelCode";
	private static final String RATE_TCP_EXCEPTION = "tcpException";
	private static final String RATE_TCP_EXCLUSION = "tcpExclusion";

    private static final String RATE_ROOM_STAY = "roomStays";
    private static final String RATE_ROOM_STAY_ARRAY = "roomStay";
    private static final String RATE_ROOM_TYPE = "roomTypes";
    private static final String RATE_ROOM_TYPE_ARRAY = "roomType";
    private static final String ROOM_ID = "roomID";
    private static final String ROOM_TYPE_CODE = "roomTypeCode";
    private static final String RATE_PLAN = "ratePlans";
    private static final String RATE_PLAN_ARRAY = "ratePlan";

    private static final String GUEST_COUNTS = "guestCounts";
    private static final String GUEST_COUNT_ARRAY = "guestCount";
    private static final String GUEST_COUNT = "count";

	private static final String RATE_ROOM_RATE = "roomRates";
	private static final String RATE_ROOM_RATE_ARRAY = "roomRate";

	private static final String DEPOSIT_PAYMENTS = "depositPayments";
	private static final String DEPOSIT_PAYMENT_ARRAY = "guaranteePayment";
	private static final String AMOUNT_PERCENT = "amountPercent";
	private static final String AMOUNT = "amount";
	private static final String PERCENT = "percent";
	private static final String DEPOSIT_DESC = "depositPolicyDesc";
	/**
	 * Same key string as ROOM_TYPE_CODE, but read from a deposit entry to tie that deposit to one
	 * room type.
	 */
	private static final String DEPOSIT_ROOM_TYPE = "roomTypeCode";

	private static final String CANCEL_PENALTIES = "cancelPenalties";
	private static final String CANCEL_DESC = "cancelPolicyDesc";
	
	public RatesService() {
		super("RatesService");
	}

	@Override
	/**
	 * Run in the working thread to fetch data from the web
	 */
	protected void onHandleIntent(Intent intent) {
		long t1 = System.currentTimeMillis();
		// get the search criteria
		Bundle bundle = intent.getExtras();
		// The intent must carry EXTRA_QUERY_PARAMETERS; a missing bundle or parcelable throws here
		// before any callback, so the receiver gets no answer.
		RatesParameters parms = bundle.getParcelable(EXTRA_QUERY_PARAMETERS);
		
		// Get the type of search (rate or rate calendar)
		int searchType = parms.getSearchType();
		String arrivalTerm = parms.getArrivalDate();
		String departureTerm = parms.getDepartureDate();
		String nameTerm = parms.getNameTerm();
    	
		// pluck out the Extra passed which will let us post the data back to the right activity
		ResultReceiver receiver = (ResultReceiver) bundle.get(EXTRA_RESULT_RECEIVER);
					
		// hang onto this so we can do a data callback
		this.weakReceiver = new WeakReference<ResultReceiver>(receiver);	
		
		// Blocking network call, run on the worker thread; returns null when the request failed or
		// the body could not be read.
		String rates = this.retrieveFromWeb(parms, searchType);
			
		if(rates == null)
		{
			// Reports STATUS_NONE with the generic server_error text and a null list.
			this.doCallback(null, STATUS_NONE, getString(R.string.server_error));
		}
		else
		{
			long t2 = System.currentTimeMillis();
			try 
			{
				JSONObject fullJson = new JSONObject(rates);
    			
				int status = 0;

				// A body wrapped in ratesResponse or rateCalendarResponse is unwrapped one level;
				// a body with neither key is used as it stands, and the status and room data are
				// then read from the same object.
				if(fullJson.has(RATE_JSON_RATE_RESPONSE))
					fullJson = fullJson.getJSONObject(RATE_JSON_RATE_RESPONSE);
    			if(fullJson.has(RATE_JSON_CALENDAR_RESPONSE))
    				fullJson = fullJson.getJSONObject(RATE_JSON_CALENDAR_RESPONSE);
    			if(fullJson.has(RATE_RESPONSE_TIME))
    			{
    				double time = fullJson.getDouble(RATE_RESPONSE_TIME);
    				Log.d(TAG, "Response time: " + time);
    			}

				// A body with no status object is treated as a success, as if it carried status
				// 200.
				if(fullJson.has(RATE_STATUS))
				{
					JSONObject statusItem = fullJson.getJSONObject(RATE_STATUS);
					status = statusItem.getInt(RATE_STATUS_CODE);
				}
				else
				{
					status = 200; // everything OK
				}

				if(status != 200)
				{
					// A 503 gets a local message without reading the errors object; any other
					// non-200 status requires errors.error[0] with code and message.
					if (status == 503) {
						// Web Server service unavailable error
						String errorMessage =  this.getString(R.string.error_503);
						this.doCallback(null, status, errorMessage);						
					}
					else
					{
						// handle other errors from properly formatted JSON
	    				JSONObject errorItem = fullJson.getJSONObject(RATE_ERROR);
	    				JSONArray errorsItems = errorItem.getJSONArray(RATE_ERRORS);
	    				// Only the first entry of the error array is reported; a missing errors
	    				// object throws, and that exception is reported below as a server error.
	    				JSONObject theError = (JSONObject) errorsItems.get(0);
	    				String errorMessage = translateErrorMessageFromErrorCode(theError);
						this.doCallback(null, status, errorMessage);
					}
				}
				else // the status was 200 (no problems)
				{
    				// Process the answer
    				if(searchType == 0)
    				{
						// Search type 0 is the rate search; the numAdults argument is passed but
						// the guest count on each rate comes from the JSON instead. A type other
						// than 0 or 1 with status 200 falls through both branches and sends no
						// callback.
						ArrayList<SPGRate> queryResult = readRatesFromJSON(fullJson, arrivalTerm, departureTerm, 
								nameTerm, parms.getNumAdults(), parms);		
						this.doCallback(queryResult, status, null);

    				}
					else if(searchType == 1) // RATE_CALENDAR search
					{
						ArrayList<SPGDayCalendar> queryResult = readCalendarFromJSON(fullJson);		
						this.doCalendarCallback(queryResult, status, null);
					}
				}
			} 
			catch (JSONException | SPGException e) 
			{
				// A parse failure ends the request here and is reported to the receiver as a server error.
				e.printStackTrace();
				this.doCallback(null, STATUS_NONE, getString(R.string.server_error));
			}
				
			// t2 is taken after the download, so the parse time excludes the network; t1 was taken
			// at the start, so the total covers both. These timings are only logged when some text
			// was read.
			long t3 = System.currentTimeMillis();
			// Milliseconds to seconds, e.g. a difference of 1500 gives 1.5.
			float t = (t3 - t2) / 1000f;
			Log.d(TAG, "Parsed " + rates.length() + " characters in " + t + " seconds.");
			
			long t4 = System.currentTimeMillis();
			float total = (t4 - t1) / 1000f;
			Log.d(TAG, "Request took " + total + " seconds total.");
		}
	}

	/**
	 * Returns the server's message unless the code matches the error_code_ota378 resource,
	 * compared ignoring case, in which case the local availability_calendar_max_room_error text
	 * replaces it. Both code and message must be present, or a JSONException reaches the caller's
	 * catch and becomes a server error.
	 */
	private String translateErrorMessageFromErrorCode(JSONObject theError) throws JSONException {
		String errorCode = theError.getString(RATE_ERROR_CODE);
		String errorMessage = theError.getString(RATE_ERROR_MESSAGE);
		if( getString(R.string.error_code_ota378).equalsIgnoreCase(errorCode)){
			errorMessage =  this.getString(R.string.availability_calendar_max_room_error);
		}
		return errorMessage;
	}
	
	/**
	 * Walks roomStays.roomStay[].roomRates.roomRate[] and builds one SPGDayCalendar per day entry,
	 * concatenating days from all room stays in their order. Missing keys at any level just yield
	 * fewer entries, possibly an empty list. Unlike the rate parser, an exception from any entry
	 * aborts the whole parse.
	 */
	private ArrayList<SPGDayCalendar> readCalendarFromJSON(JSONObject fullJson) 
								throws JSONException, SPGException {
		ArrayList<SPGDayCalendar> calendar = new ArrayList<SPGDayCalendar>();
		
		if(fullJson.has(RATE_ROOM_STAY))
		{
			JSONObject roomStay = fullJson.getJSONObject(RATE_ROOM_STAY);
			if(roomStay.has(RATE_ROOM_STAY_ARRAY))
			{
				JSONArray roomStays = roomStay.getJSONArray(RATE_ROOM_STAY_ARRAY);
				for(int i = 0; i < roomStays.length(); i++)
				{
					JSONObject theRoomStay = roomStays.getJSONObject(i);
					if(theRoomStay.has(RATE_ROOM_RATE))
					{
						JSONObject roomRates = theRoomStay.getJSONObject(RATE_ROOM_RATE);
						if(roomRates.has(RATE_ROOM_RATE_ARRAY))
						{
							JSONArray roomRatesArray = roomRates.getJSONArray(RATE_ROOM_RATE_ARRAY);
							for(int j = 0; j < roomRatesArray.length(); j++)
							{
								JSONObject day = roomRatesArray.getJSONObject(j);
								SPGDayCalendar item = new SPGDayCalendar(day);
								calendar.add(item);
							}						
						}
					}				
				}
			}
		}

		return calendar;
	}
	
	/**
	 * Property data from basicPropertyInfo applies to every rate. For each room stay it gathers
	 * room IDs, rate plans, guest count, deposit and cancel policies, then creates one SPGRate per
	 * roomRate entry stamped with them. A JSONException inside one stay is logged and the rest of
	 * that stay is skipped, but rates already added from it stay in the result.
	 */
	private ArrayList<SPGRate> readRatesFromJSON(JSONObject rateInfo, String arrivalDate, String departureDate, 
							String hotelName, int numadults, RatesParameters parms) throws JSONException {
		ArrayList<SPGRate> rates = new ArrayList<SPGRate>();
		
    	ArrayList<SPGRatePlan> ratePlans = null;
    	HashMap<String,String> rooms = null;
    	// Rate IDs run from 0 across all room stays, e.g. stays with 3 and 2 rates give IDs 0 to
    	// 4.
    	long nextID = 0;
    	String hotelCode = null;
    	// These locals live outside the room-stay loop, so a stay that lacks a section keeps the
    	// value set by an earlier stay.
    	int guestCount = 0;
    	String cancelPolicy = null;
    	HashMap<String, DepositPolicy> depositPolicies = null;
    	DepositPolicy defaultDepositPolicy = null;
		boolean tcpException = false;
		boolean tcpExclusion = false;

    	if(rateInfo.has(RATE_ROOM_STAY))
    	{
    		JSONObject roomStay = rateInfo.getJSONObject(RATE_ROOM_STAY);
    		
    		if(roomStay.has(RATE_BASIC_INFO))
    		{
    			JSONObject propertyInfo = roomStay.getJSONObject(RATE_BASIC_INFO);
    			if(propertyInfo.has(RATE_HOTEL_CODE))
    				hotelCode = propertyInfo.getString(RATE_HOTEL_CODE);
				if(propertyInfo.has(RATE_TCP_EXCEPTION))
					tcpException = propertyInfo.getBoolean(RATE_TCP_EXCEPTION);
				if(propertyInfo.has(RATE_TCP_EXCLUSION))
					tcpExclusion = propertyInfo.getBoolean(RATE_TCP_EXCLUSION);
    		}
    		
    		if(roomStay.has(RATE_ROOM_STAY_ARRAY))
    		{
	    		JSONArray rawRoomStays = roomStay.getJSONArray(RATE_ROOM_STAY_ARRAY);
	    		
	    		for(int i = 0; i < rawRoomStays.length(); i++)
	    		{
	    			try
	    			{
		    			JSONObject rawRoomStay = rawRoomStays.getJSONObject(i);

		    			if(rawRoomStay.has(RATE_ROOM_TYPE))
		    			{
		    				// A new map per stay that has roomTypes, replacing the previous stay's
		    				// map.
		    				rooms = new HashMap<String,String>();
		    				JSONObject roomTypes = rawRoomStay.getJSONObject(RATE_ROOM_TYPE);
		    				
		    				if(roomTypes.has(RATE_ROOM_TYPE_ARRAY))
		    				{
		    					JSONArray rawRooms = roomTypes.getJSONArray(RATE_ROOM_TYPE_ARRAY);
		    				
		    					for(int j = 0; j < rawRooms.length(); j++)
		    					{
		    						JSONObject rawRoomType = rawRooms.getJSONObject(j);
		    						
		    						if(rawRoomType.has(ROOM_ID))
		    						{
		    							String roomID = rawRoomType.getString(ROOM_ID);
		    							
		    							if(rawRoomType.has(ROOM_TYPE_CODE))
		    							{
		    								String roomCode = rawRoomType.getString(ROOM_TYPE_CODE);									    							
		    								// Entries missing either ID or type code are skipped;
		    								// a repeated type code keeps the last room ID seen.
		    								rooms.put(roomCode, roomID);
		    								Log.d(TAG, "Found room ID " + roomID + " with type code " + roomCode);
		    							}
		    						}
		    					}
		    				}
		    			}
		    			
		    			if(rawRoomStay.has(RATE_PLAN))
		    			{
		    				ratePlans = new ArrayList<SPGRatePlan>();
		    				JSONObject ratePlansList = rawRoomStay.getJSONObject(RATE_PLAN);
		    				
		    				if(ratePlansList.has(RATE_PLAN_ARRAY))
		    				{
		    					JSONArray rawPlans = ratePlansList.getJSONArray(RATE_PLAN_ARRAY);
			    				
		    					for(int j = 0; j < rawPlans.length(); j++)
		    					{
		    						JSONObject rawPlan = rawPlans.getJSONObject(j);
		    						SPGRatePlan ratePlan = new SPGRatePlan(rawPlan);
		    						ratePlans.add(ratePlan);
		    					}
		    				}
		    			}
		    			
		    			if(rawRoomStay.has(GUEST_COUNTS))
		    			{
		    				JSONObject guestcounts = rawRoomStay.getJSONObject(GUEST_COUNTS);
		    				
		    				if(guestcounts.has(GUEST_COUNT_ARRAY))
		    				{
		    					JSONArray guestcountArray = guestcounts.getJSONArray(GUEST_COUNT_ARRAY);
		    					
		    					// Only the last entry's count is kept, e.g. counts [2, 1] leave
		    					// guestCount at 1.
		    					for(Integer j = 0; j < guestcountArray.length(); j++)
		    					{
		    						JSONObject gcResult = guestcountArray.getJSONObject(j);
		    						if(gcResult.has(GUEST_COUNT))
		    							guestCount = gcResult.getInt(GUEST_COUNT);
		    					}
		    				}
		    			}
		    			
		    			if(rawRoomStay.has(DEPOSIT_PAYMENTS))
		    			{
		    				JSONObject deposit_payments = rawRoomStay.getJSONObject(DEPOSIT_PAYMENTS);
		    				depositPolicies = new HashMap<String, DepositPolicy>();
							// Reset with the map so a default from an earlier stay does not apply
							// once this stay supplies its own deposit list.
							defaultDepositPolicy = null;
		    				
		    				if(deposit_payments.has(DEPOSIT_PAYMENT_ARRAY))
		    				{
		    					JSONArray depositPolicyArray = deposit_payments.getJSONArray(DEPOSIT_PAYMENT_ARRAY);
		    					
		    					for(Integer j = 0; j < depositPolicyArray.length(); j++)
		    					{
		    						JSONObject rawDeposit = depositPolicyArray.getJSONObject(j);
		    						DepositPolicy depositPolicy = new DepositPolicy();
		    						
		    						if(rawDeposit.has(AMOUNT_PERCENT))
		    						{
		    							JSONObject amount_percent = rawDeposit.getJSONObject(AMOUNT_PERCENT);
		    							if(amount_percent.has(AMOUNT))
		    								depositPolicy.amount = amount_percent.getInt(AMOUNT);
		    							if(amount_percent.has(PERCENT))
		    								depositPolicy.percent = amount_percent.getDouble(PERCENT);
		    							if(amount_percent.has(DEPOSIT_DESC))
		    								depositPolicy.desc = amount_percent.getString(DEPOSIT_DESC);
		    						}
    								// An entry with a room type code goes into the map; one
    								// without becomes the default, and among several such entries
    								// the last wins.
    								if(rawDeposit.has(DEPOSIT_ROOM_TYPE))
    								{
    									String roomCode = rawDeposit.getString(DEPOSIT_ROOM_TYPE);
    									depositPolicies.put(roomCode, depositPolicy);
    								}
		    						else
		    							defaultDepositPolicy = depositPolicy;
		    						// otherwise, it's the default deposit policy
		    					}
		    				}
		    			}
		    			
		    			if(rawRoomStay.has(CANCEL_PENALTIES))
		    			{
		    				JSONObject cancelPenalties = rawRoomStay.getJSONObject(CANCEL_PENALTIES);
		    				if(cancelPenalties.has(CANCEL_DESC))
		    					cancelPolicy = cancelPenalties.getString(CANCEL_DESC);
		    					
		    			}
		    			
		    			if(rawRoomStay.has(RATE_ROOM_RATE))
		    			{
		    				JSONObject roomRates = rawRoomStay.getJSONObject(RATE_ROOM_RATE);
		    				if(roomRates.has(RATE_ROOM_RATE_ARRAY))
		    				{
		    					JSONArray roomRateArray = roomRates.getJSONArray(RATE_ROOM_RATE_ARRAY);
		    					for(int j = 0; j < roomRateArray.length(); j++)
		    					{
		    						SPGRate theRate = new SPGRate(roomRateArray.getJSONObject(j));
			    					// getRatePreference must return a non-null preference or this
			    					// throws and the rest of the stay is skipped.
			    					theRate.setSETNumber(parms.getRatePreference().getPrefCode());
		    						if(rooms != null)
		    						{
		    							// A rate whose room type code is not in the map gets a
		    							// null room ID.
		    							String roomID = rooms.get(theRate.getRoomTypeCode());
		    							theRate.setRoomId(roomID);
		    						}
		    						Log.d(TAG, "This room had a roomTypeCode of " + theRate.getRoomTypeCode() 
		    								+ " so I assigned it to room ID " + theRate.getRoomId());
		    							
		    						theRate.setHotelCode(hotelCode);
		    	    				theRate.setNumberOfAdults(guestCount);
									theRate.setTcpException(tcpException);
									theRate.setTcpExclusion(tcpExclusion);
		    						theRate.setCancelPolicy(cancelPolicy);
		    						theRate.setArrivalDate(arrivalDate);
		    						theRate.setDepartureDate(departureDate);
		    						theRate.setHotelName(hotelName);
		    						
		    						String ratePlanCode = theRate.getRatePlanCode();
		    						
		    						if(ratePlans != null)
		    						{
		    							// Matching ignores case and does not stop at the first
		    							// hit, so with duplicate plan codes the last matching plan
		    							// is attached.
		    							for(int k = 0; k < ratePlans.size(); k++)
		    							{
		    								SPGRatePlan plan = ratePlans.get(k);
		    								if(plan.getCode().equalsIgnoreCase(ratePlanCode))
		    									theRate.setRatePlan(plan);
		    							}
		    						}
		    						    						
		    						// The room-specific deposit wins over the default, e.g.
		    						// entries {roomTypeCode K, amount 50} and {amount 20} give K
		    						// rates 50 and all other rates 20.
		    						DepositPolicy depositPolicy = null;

		    						if(depositPolicies != null)
		    							depositPolicy = depositPolicies.get(theRate.getRoomTypeCode());
									
		    						if(depositPolicy == null)
		    							depositPolicy = defaultDepositPolicy;
		    						if(depositPolicy != null)
		    						{
		    							theRate.setDepositAmount(depositPolicy.amount);
		    							theRate.setDepositPercent(depositPolicy.percent);
		    							theRate.setDepositPolicy(depositPolicy.desc);
		    						}					           

									theRate.setID(nextID);
		    						nextID++;
		    						
	    							rates.add(theRate);		    								
		    					}
		    				}
		    			}
	    			}
	    			catch (JSONException e)
	    			{
	    				Log.e(TAG, "JSON error reading room stay");
	    			}
	    		}
    		}
    	}
		return rates;
	}
	
	private String retrieveFromAsset(int searchType) {
		String response = null;
		
		Context context = this.getApplicationContext();
		switch(searchType)
		{
		case 0:
			response = FileTools.retrieveFromAsset(context, "rates");
			break;
		case 1:
			response = FileTools.retrieveFromAsset(context, "ratecalendar");
			break;
		}
		return response;
	}
	
	/**
	 * Builds the URL from the base address, the parameters' query and the API key. Any exception
	 * while building the URI or executing the request is printed and leaves the stream null, so
	 * null is returned. The HTTP status line is not checked; whatever body arrives is returned,
	 * and the JSON status decides success.
	 */
	private String retrieveFromWeb(RatesParameters parms, int searchType) {
		Log.v(TAG, "retrieving from web");
		
		String requestURL = UrlTools.getUrlBase(getApplicationContext())
								+ parms.buildUrl(this.getResources());
		String finalURL = requestURL
								+ RatesService.apiParam + UrlTools.getApiKey(getApplicationContext());

		// the API key is left out of the log
		Log.d(TAG, "getting url --> " + requestURL);

		InputStream inputStream = null;
		HttpClient httpclient = UrlTools.getHttpClient(getApplicationContext());
				
		try 
		{		    	
			URI parsedURL = new URI(finalURL);
			HttpGet request = new HttpGet(parsedURL);								
			// The request uses whatever client UrlTools supplies for this context.
			HttpResponse response = httpclient.execute(request);
				
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			
			// check for gzip content
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Only a gzip Content-Encoding is unwrapped; any other encoding is read as raw text.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				InputStream newInputStream = new GZIPInputStream(inputStream);						
				inputStream = newInputStream;
			}						
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Convert the data response to a string
		String response = null;
		
		if(inputStream != null)
		{
			// Decodes with the platform default charset, since no charset is passed to the reader.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					// readLine strips line endings, so each line is rejoined with a single newline
					// and the text ends with one.
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				// After a read failure no response is returned.
				e.printStackTrace();
				return null;
			} finally {
				// close open connections
				try {
					// Closing the reader also closes the wrapped gzip and entity streams; it runs
					// even when a read fails and returns null.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			response = sb.toString();				
		}
		return response;
	}
	
	/**
	 * On errors the list is null; on success the message is null and the status is 200.
	 */
	protected void doCallback(ArrayList<SPGRate> searchResults, int status, String errorMessage) {
		if(this.weakReceiver != null)
		{
			ResultReceiver receiver = this.weakReceiver.get();
			
			if(receiver != null)
			{
				Bundle data = new Bundle();
				data.putParcelableArrayList(EXTRA_RATE_DATA, searchResults);
				data.putInt(EXTRA_ERROR, status);
				data.putString(EXTRA_ERROR_MESSAGE, errorMessage);
				
				// The result code is always 1; success or failure is carried in EXTRA_ERROR, with
				// STATUS_NONE when no response text was read or it could not be parsed.
				receiver.send(1, data);
			}
		}		
	}
	
	/**
	 * Uses the same Bundle keys as doCallback but with SPGDayCalendar elements, and also sends
	 * result code 1.
	 */
	protected void doCalendarCallback(ArrayList<SPGDayCalendar> calendarData, int status, String errorMessage) {
		if(this.weakReceiver != null)
		{
			ResultReceiver receiver = this.weakReceiver.get();
			
			if(receiver != null)
			{
				Bundle data = new Bundle();
				data.putParcelableArrayList(EXTRA_RATE_DATA, calendarData);
				data.putInt(EXTRA_ERROR, status);
				data.putString(EXTRA_ERROR_MESSAGE, errorMessage);
				
				receiver.send(1, data);
			}
		}		
	}

	/**
	 * Holds one deposit entry's amount, percent and description until it is copied onto matching
	 * rates.
	 */
	private class DepositPolicy
	{
		public int amount;
		public double percent;
		public String desc;
	}
}
