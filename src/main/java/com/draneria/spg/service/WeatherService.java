/*
 * Fetches a weather forecast for a coordinate pair and returns it through a ResultReceiver
 * supplied in the intent. onHandleIntent turns decimal degrees into micro-degrees, then asks
 * checkQuery for a cached forecast less than fifteen minutes old. On a miss it downloads XML with
 * fetchFromURL and parses it with readForecastFromXML into a WeatherForecast. It caches the result
 * in a static list and reports through doCallback. The cache list and the receiver reference are
 * the state these steps share.
 */
package com.draneria.spg.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.draneria.spg.model.WeatherForecast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WeatherService extends IntentService
{
	public static final String TAG = WeatherService.class.getSimpleName();
	
	/**
	 * Equal to HTTP 200, so an HTTP status code can be compared with it directly.
	 */
	public static final int RETURN_CODE_SUCCESS = 200;
	
	public static final String EXTRA_LAT = "lat";
	public static final String EXTRA_LONG = "long";
	public static final String EXTRA_RESULT_RECEIVER = "receiver";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_ERROR_MESSAGE = "error_message";
	
	public static final String API_SERVER = "http://www.google.com";
	
	/**
	 * With one attempt the download loop runs exactly once.
	 */
	private static final int MAX_ATTEMPTS = 1;
	/**
	 * In milliseconds, applied both to connecting and to waiting on socket reads.
	 */
	private static final int TIMEOUT = 60000;
	
	/**
	 * Held weakly so the service doesn't keep the caller's receiver alive; doCallback drops the
	 * result if it has been collected.
	 */
	protected WeakReference<ResultReceiver> weakReceiver;
	
	/**
	 * Static, so entries outlive one intent and last while the process does; checkQuery creates
	 * the list on first use.
	 */
	private static ArrayList<CachedQuery> recentQueries;
	
	public WeatherService()
	{
		super("WeatherService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		ResultReceiver receiver = (ResultReceiver)extras.get(EXTRA_RESULT_RECEIVER);
		weakReceiver = new WeakReference<ResultReceiver>(receiver);
		
		String latString = extras.getString(EXTRA_LAT);
		String longString = extras.getString(EXTRA_LONG);
		
		// Only values with a decimal point are converted, so input that is already in
		// micro-degrees keeps the same form for both cache keys and the URL.
		if(latString.contains("."))
			latString = getMicroDegrees(latString);
		if(longString.contains("."))
			longString = getMicroDegrees(longString);
		
		// Never null: either a fresh cached entry or a new entry holding these coordinates and no
		// forecast.
		CachedQuery query = checkQuery(latString, longString);
		
		if (query.forecast != null)
			doCallback(query.forecast, RETURN_CODE_SUCCESS, null);
		else
		{
			// The coordinates follow three empty comma-separated fields, both as whole
			// micro-degree numbers.
			String urlString = API_SERVER + "/ig/api?weather=,,," + latString + "," + longString;
			
			ForecastResult result = fetchFromURL(urlString);
			
			// A 200 response whose body failed to parse doesn't end up here, as its error code is
			// reset to 0.
			if(result.errorCode == RETURN_CODE_SUCCESS)
			{
				query.forecast = readForecastFromXML(result.content);
				query.time = System.currentTimeMillis();
				// Only newly fetched entries are added; a cache hit is not stored again, so its
				// time stays the original fetch time.
				recentQueries.add(query);
				
				doCallback(query.forecast, result.errorCode, null);
			}
			else
				doCallback(null, result.errorCode, result.errorMessage);
		}
	}
	
	/**
	 * Returns an empty forecast when there is no document, and null when the root has no
	 * current_conditions element.
	 */
	private WeatherForecast readForecastFromXML(Document content)
	{
		WeatherForecast forecast = new WeatherForecast();
		Element root;
		
		if (content != null)
		{
			root = content.getDocumentElement();
			
			if (root != null)
			{
				NodeList currentList = root.getElementsByTagName("current_conditions");
				NodeList forecastList = root.getElementsByTagName("forecast_conditions");
				
				// Only the first current_conditions element is read.
				Node current = currentList.item(0);
				
				if (current == null)
					forecast = null;
				else
				{
					NodeList currentAttr = current.getChildNodes();
					Node attribute;
					
					for(int i = 0; i < currentAttr.getLength(); i++)
					{
						attribute = currentAttr.item(i);
						String name = attribute.getNodeName();
						
						if(name.equalsIgnoreCase("humidity"))
							forecast.currentHumidity = getData(attribute);
						else if(name.equalsIgnoreCase("wind_condition"))
							forecast.currentWind = getData(attribute);
						else if(name.equalsIgnoreCase("condition"))
							forecast.currentCondition = getData(attribute);
						else if(name.equalsIgnoreCase("temp_f"))
							forecast.currentTemp = parseIntSafely(getData(attribute));
						else if(name.equalsIgnoreCase("icon"))
							forecast.currentIcon = API_SERVER + getData(attribute);
					}
					
					Node forecastAttr;
					NodeList fcAttr;
					
					for (int i = 0; i < forecastList.getLength(); i++)
					{
						forecastAttr = forecastList.item(i);
						fcAttr = forecastAttr.getChildNodes();
						// Condition is an inner class, so each instance is created from the
						// forecast that owns it.
						forecast.conditions[i] =  forecast.new Condition();
						
						readForecast(forecast.conditions[i], fcAttr);
					}
				}
			}
		}
		
		return forecast;
	}
	
	private void readForecast(WeatherForecast.Condition condition, NodeList fcAttr)
	{
		for (int i = 0; i < fcAttr.getLength(); i++)
		{
			Node attribute = fcAttr.item(i);
			String name = attribute.getNodeName();
			
			if (name.equalsIgnoreCase("condition"))
				condition.condition = getData(attribute);
			else if (name.equalsIgnoreCase("low"))
				condition.low = parseIntSafely(getData(attribute));
			else if (name.equalsIgnoreCase("high"))
				condition.high = parseIntSafely(getData(attribute));
			else if (name.equalsIgnoreCase("day_of_week"))
				condition.dayOfWeek = getData(attribute);
			else if (name.equalsIgnoreCase("icon"))
				condition.icon = API_SERVER + getData(attribute);
		}
	}
	
	/**
	 * Maps text that isn't a number to -1, so "72" gives 72 while "" or null gives -1.
	 */
	private int parseIntSafely(String data)
	{
		int i = -1;
		
		try
		{
			i = Integer.parseInt(data);
		}
		catch(NumberFormatException ex)
		{
			// Just ignore, leave the value at -1
		}
		
		return i;
	}
	
	private String getData(Node attribute)
	{
		// Every value is kept in a "data" attribute of the element rather than in its text.
		Node item = attribute.getAttributes().getNamedItem("data");
		
		return item.getNodeValue();
	}
	
	/**
	 * errorCode keeps its default of 0 when no HTTP response arrives, which callers treat as a
	 * failure.
	 */
	private ForecastResult fetchFromURL(String urlString)
	{
		ForecastResult result = new ForecastResult();
		
		if(TextUtils.isEmpty(urlString))
			Log.i(TAG, "Null URL parameter");
		else
		{
			Log.d(TAG, "Downloading: " + urlString);
			
			HttpGet request = new HttpGet(URI.create(urlString));
			
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
			
			HttpResponse response;
			BufferedInputStream in = null;
			
			DefaultHttpClient httpClient = null;
			
			for(int i = 0; i < MAX_ATTEMPTS; i++)
			{
				in = null;
				// Each attempt gets a new client, and the previous client's connections are shut
				// down first.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
				httpClient = new DefaultHttpClient(httpParams);
				
				try
				{
					response = httpClient.execute(request);
					// Saved before the check so that a non-200 status is passed on to the caller
					// together with its reason phrase.
					result.errorCode = response.getStatusLine().getStatusCode();
					
					if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						result.errorMessage = response.getStatusLine().getReasonPhrase();
					else
					{
						HttpEntity entity = response.getEntity();
						
						in = new BufferedInputStream(entity.getContent(), 8192);
					}
				}
				catch(ClientProtocolException ex)
				{
					in = null;
					Log.d(TAG, "download error", ex);
				}
				catch(IllegalStateException ex)
				{
					in = null;
					Log.d(TAG, "download error", ex);
				}
				catch(SocketTimeoutException ex)
				{
					in = null;
					// Only a timeout sets a message; the other exceptions leave errorMessage null.
					result.errorMessage = "Download timed out";
					Log.d(TAG, "Download timed out", ex);
				}
				catch(IOException ex)
				{
					in = null;
					Log.d(TAG, "download error", ex);
				}
			}
			
			if (in != null)
			{
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder;
				Document doc;
				
				// Reject DOCTYPE declarations so external entities can't be resolved; ignored if unsupported
				try
				{
					docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch(ParserConfigurationException ex)
				{
					// Fallback when the parser lacks that feature: entity references are then not
					// expanded.
					docBuilderFactory.setExpandEntityReferences(false);
				}
				
				try
				{
					docBuilder = docBuilderFactory.newDocumentBuilder();
					doc = docBuilder.parse(in);
					result.content = doc;
				}
				catch(ParserConfigurationException ex)
				{
					ex.printStackTrace();
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
				catch(SAXException ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					try
					{
						in.close();
					}
					catch(IOException ex)
					{
						// Nothing more to do with the stream
					}
				}
				
				if (result.content == null)
				{
					result.errorCode = 0;
					result.errorMessage = "Forecast could not be read";
				}
			}
			
			// Shutdown waits until parsing is done, because the input stream reads from this
			// client's connection.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	private void doCallback(WeatherForecast forecast, int errorCode, String errorMessage)
	{
		if(weakReceiver != null)
		{
			ResultReceiver receiver = weakReceiver.get();
			
			if(receiver != null)
			{
				Bundle data = new Bundle();
				data.putParcelable(EXTRA_DATA, forecast);
				data.putInt(EXTRA_ERROR, errorCode);
				data.putString(EXTRA_ERROR_MESSAGE, errorMessage);
				
				// The result code equals errorCode, so a receiver sees 200 on success and 0 for
				// network or parse failures.
				receiver.send(errorCode, data);
			}
		}
	}
	
	private CachedQuery checkQuery(String latString, String longString)
	{
		CachedQuery result = null;
		
		if(recentQueries == null)
			recentQueries = new ArrayList<CachedQuery>();
		else
		{
			// Cached forecasts are kept for 15 minutes
			long acceptableTime = System.currentTimeMillis() - 900000L;
			CachedQuery query;
			
			int size = recentQueries.size();
			
			if (size > 0)
			{
				// Walking from the end lets stale entries be removed without shifting indexes not
				// yet visited. Later matches overwrite earlier ones, so the lowest-index fresh
				// match is returned.
				for(int i = size-1; i >= 0; i--)
				{
					query = recentQueries.get(i);
					
					if(query.time > acceptableTime)
					{
						if (latString.equalsIgnoreCase(query.latitude) && longString.equalsIgnoreCase(query.longitude))
							result = query;
					}
					else
						recentQueries.remove(i);
				}
			}
		}
		
		if(result == null)
		{
			result = new CachedQuery();
			result.latitude = latString;
			result.longitude = longString;
		}
		
		return result;
	}
	
	private String getMicroDegrees(String degrees)
	{
		// Example: "12.5" becomes 12.5 × 1,000,000 = 12500000; the cast drops any fraction.
		return String.valueOf((long)(Float.valueOf(degrees) * 1E6));
	}
	
	/**
	 * A zero errorCode with null content means the request failed before any usable response.
	 */
	private class ForecastResult
	{
		public int errorCode;
		public String errorMessage;
		public Document content;
	}
	
	/**
	 * Cache keys are the micro-degree strings; time is set only when a fetched forecast is stored.
	 */
	private static class CachedQuery
	{
		public String latitude;
		public String longitude;
		public WeatherForecast forecast;
		public long time;
	}
}
