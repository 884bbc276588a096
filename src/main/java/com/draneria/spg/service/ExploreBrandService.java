package com.draneria.spg.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.torlator.service.FeedDownloadService;
import com.torlator.tools.FileTools;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.UrlTools;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches brand album or overview JSON for one brand and reports it through a ResultReceiver.
 * Responses are cached in shared preferences or in a cache file.
 */
public class ExploreBrandService extends IntentService {

	public static final String TAG = ExploreBrandService.class.getSimpleName();
	
	private static final String exploreURL = "/reference/brand/";
	private static final String exploreAlbumURL = "/album?albumId=Explore";
	private static final String exploreOverviewURL = "/content?type=OVERVIEW";
	
    public static final int STATUS_NONE = -1;
    public static final int STATUS_SUCCESS = 200;
    /**
     * The status is sent to the receiver under EXTRA_ERROR. It is STATUS_SUCCESS only when a model
     * object was built, and STATUS_NONE otherwise.
     */
    public static final int STATUS_FROM_CACHE = 0;
	
    public static final String EXTRA_QUERY_TYPE = "query_type";
    public static final String EXTRA_QUERY_BRAND = "query_brand";

    public static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    public static final String EXTRA_RESULT_DATA = "resultData";
    public static final String EXTRA_RESULT_TYPE = "resultType";
    public static final String EXTRA_ERROR = "errorCode";
    public static final String EXTRA_ERROR_MESSAGE = "errorMessage";

    public static final int TYPE_ALBUM = 0;
    public static final int TYPE_OVERVIEW = 1;
    
	private static final String JSON_BRAND_ALBUM_RESPONSE = "brandAlbumResponse";
    private static final String JSON_BRAND_CONTENT_RESPONSE = "brandContentResponse";
    private static final String JSON_BRAND_ALBUM = "brandAlbum";
    private static final String JSON_BRAND_CONTENT = "brandContent";
    private static final String JSON_RESPONSE_TIME = "responseTime";

	/**
	 * This is replaced on every intent, so a callback always goes to the receiver of the request
	 * being handled.
	 */
	protected WeakReference<ResultReceiver> weakReceiver;

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, so a feed is served from cache for one day.
     */
    private static final long DEFAULT_CACHE_LIFETIME = 86400000;
    private static final String CACHE_FILE = "FeedCache";
    private static final String CACHE_FIELD_TIMESTAMP = "FDS_Timestamp";
    private static final String CACHE_FIELD_FILE = "FDS_File";
    /**
     * Content longer than this many characters is written to a cache file instead of the
     * preferences file.
     */
    private static final int MAX_SHARED_PREF_SIZE = 6000;

	private static final boolean DEBUG_READ_FROM_ASSET = false; // set to true if you need to read the response from the asset directory
		
	public ExploreBrandService() {
		super(ExploreBrandService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Stays STATUS_NONE unless a model object is parsed.
		int status = STATUS_NONE;
		int responseTime = -1;
		String error = null;
		
		long timeBeforeCall = System.currentTimeMillis();

        Bundle extras = intent.getExtras();
        ResultReceiver resultReceiver = (ResultReceiver) extras.get(EXTRA_RESULT_RECEIVER);
        weakReceiver = new WeakReference<ResultReceiver>(resultReceiver);
        String brandQuery = extras.getString(EXTRA_QUERY_BRAND);
        int queryType = extras.getInt(EXTRA_QUERY_TYPE);
        
        String jsonResponseString;
        if (!DEBUG_READ_FROM_ASSET) {
        	jsonResponseString = retrieveFromWeb(brandQuery, queryType);
        }
        else {
        	jsonResponseString = retrieveFromAsset(queryType);
        }
        
        SPGBrandAlbum brandAlbum = null;
        SPGBrandOverview brandOverview = null;
        
        // A null or empty result, from a network failure or an unreadable response, is reported
        // with the server error string.
        if (!TextUtils.isEmpty(jsonResponseString)) {
        	JSONObject response;
        	try {
        		response = new JSONObject(jsonResponseString);

                // Each successful branch sends its callback and returns. A missing response key, a
                // missing payload key or an unknown query type reaches the "No response" callback
                // below.
                switch(queryType) {
        		
	        		case TYPE_OVERVIEW:
	        			if(response.has(JSON_BRAND_CONTENT_RESPONSE)) {
	            			JSONObject brandOverviewResponse = response.getJSONObject(JSON_BRAND_CONTENT_RESPONSE);
	                        if(brandOverviewResponse.has(JSON_RESPONSE_TIME)) {                	
	                        	responseTime = brandOverviewResponse.getInt(JSON_RESPONSE_TIME);                
	                        }
	                        	
	        				if (brandOverviewResponse.has(JSON_BRAND_CONTENT)) { 
	        					brandOverview = new SPGBrandOverview(brandOverviewResponse.getJSONObject(JSON_BRAND_CONTENT));
	        					status = STATUS_SUCCESS;
	        					
		                        doCallback(brandOverview, queryType, status, error);
		                        long totalTime = (System.currentTimeMillis() - timeBeforeCall);
		                        Log.d(TAG, "Request completed in " + totalTime/1000.0 + " seconds (response time: " + responseTime + "ms)");
		                        return;
	        				}
	            		}
	        			break;
					
	        		case TYPE_ALBUM:
	        			if(response.has(JSON_BRAND_ALBUM_RESPONSE)) {
	            			JSONObject brandAlbumResponse = response.getJSONObject(JSON_BRAND_ALBUM_RESPONSE);
	                        if(brandAlbumResponse.has(JSON_RESPONSE_TIME)) {                	
	                        	responseTime = brandAlbumResponse.getInt(JSON_RESPONSE_TIME);                
	                        }
	                        	
	        				if (brandAlbumResponse.has(JSON_BRAND_ALBUM)) { 
	        					brandAlbum = new SPGBrandAlbum(brandAlbumResponse.getJSONObject(JSON_BRAND_ALBUM));
	        					status = STATUS_SUCCESS;
	        					
		                        doCallback(brandAlbum, queryType, status, error);
		                        long totalTime = (System.currentTimeMillis() - timeBeforeCall);
		                        Log.d(TAG, "Request completed in " + totalTime/1000.0 + " seconds (response time: " + responseTime + "ms)");
		                        return;
	        				}
	            		}
	        			break;	          
					
	        		default:
        		}
        		
    			doCallback(null, queryType, status, "No response");
        	}
        	catch (JSONException je) {
	        	// The status is still STATUS_NONE here, because it is only set after a payload
	        	// parsed.
	        	doCallback(null, queryType, status, "Error parsing JSON");
        		return;
        	}
        }
        else
        {
        	doCallback(null, queryType, status, getString(R.string.server_error));
        }
	}

    //FOR DEBUGGING PURPOSES
    private String retrieveFromAsset(int type) {
        String response = null;
        String assetFileName = null;

        switch (type) {
            case TYPE_ALBUM:
                assetFileName = "album";
                break;

            case TYPE_OVERVIEW:
                assetFileName = "overview";
                break;

            default:
                break;
        }

        if (!TextUtils.isEmpty(assetFileName)) {
            response = FileTools.retrieveFromAsset(getApplicationContext(), assetFileName);
        }

        return response;
    }
	
	private String retrieveFromWeb(String brandId, int type) {
        Log.v(TAG, "retrieving from web");
        String url = "";

        String brand = HotelTools.getBrandNameForApi(brandId);

        switch (type) {
            case TYPE_ALBUM:
                url = UrlTools.getUrlBase(getApplicationContext()) + exploreURL + brandId + exploreAlbumURL + brand + "&apiKey=" + UrlTools.getApiKey(getApplicationContext()) + "&locale=" + LocalizationTools.getUsableLocale();
                break;

            case TYPE_OVERVIEW:
                url = UrlTools.getUrlBase(getApplicationContext()) + exploreURL + brandId + exploreOverviewURL + "&apiKey=" + UrlTools.getApiKey(getApplicationContext()) + "&locale=" + LocalizationTools.getUsableLocale();
                break;
        }

        Log.d(TAG, "getting url --> " + url);

        // The key is derived from the whole URL, including locale and API key. A locale change
        // therefore uses a separate cache entry.
        String cache_key = FeedDownloadService.getKeyFromData(url.getBytes());

        // If the feed was recently fetched, we don't need to hit the network
        if (isCacheOk(getApplicationContext(), cache_key, DEFAULT_CACHE_LIFETIME)) {
            String jsonString = getCachedFeed(getApplicationContext(), cache_key);

            // An empty cached value is treated as a miss and falls through to the network.
            if (!TextUtils.isEmpty(jsonString)) {
                return jsonString;
            }
        }

        InputStream responseStream = null;
        boolean statusOk = false;
        HttpClient client = UrlTools.getHttpClient(getApplicationContext());

        try {
            URI uri = new URI(url);
            HttpGet get = new HttpGet(uri);
            HttpResponse response = client.execute(get);
            statusOk = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            responseStream = response.getEntity().getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure building the URI or executing the request leaves the stream null. The caller
        // then reports a server error.
        if (responseStream == null) return null;

        BufferedReader buffReader = new BufferedReader(new InputStreamReader(responseStream));
        String ln;
        StringBuilder sb = new StringBuilder();

        try {
            while ((ln = buffReader.readLine()) != null) {
                sb.append(ln + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                buffReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Store in the local cache
        if (statusOk) {
            storeFeed(cache_key, sb.toString());
        }

        return sb.toString();
    }
	
	/**
	 * Result code is always 1, with data possibly null. If the receiver is gone, the result is
	 * dropped without notice.
	 */
	protected void doCallback(Parcelable data, int resultType, int status, String error) {
        if(this.weakReceiver != null) {
            ResultReceiver receiver = this.weakReceiver.get();
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_RESULT_DATA, data);
                bundle.putInt(EXTRA_RESULT_TYPE, resultType);
                bundle.putInt(EXTRA_ERROR, status);
                bundle.putString(EXTRA_ERROR_MESSAGE, error);

                receiver.send(1, bundle);
            }
        }
    }
	
	/*
     * Here's the logic of our Feed cache service.
     * 
     * Each feed is associated with up to 3 cache keys inside a shared preferences file (FeedCache)
     * 
     * Let's say the Key we generate for the feed url is "$12345"
     * 
     * $12345 holds the feed content when it is small enough.
     * We use this key to know *if* we already have a local cached version.
     * 
     * $12345FDS_Timestamp is the timestamp of the last time we fetched the feed
     * We use this key to know *when* the cache was updated (if we want to do timeouts)
     * 
     * $12345FDS_File - If the Feed is large, we store the local file name here.
     * And we store the actual feed in a internal cache file instead of the shared preferences.
     * If the feed is small enough, it's stored in $12345, and this key is not present.
     */
    
    // Stores a feed in the cache
    public boolean storeFeed(String cacheKey, String content) {
        SharedPreferences settings = getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        Editor shareEditor = settings.edit();
        
        // The file is written before the editor is committed. If the write fails, it returns false
        // without committing, so any previous entry stays as it was.
        if(content.length() > MAX_SHARED_PREF_SIZE) {
            // We save this into a local file
            String localPath = getLocalFilePath(getApplicationContext(), cacheKey);
            File localFile = new File(localPath);
            
            OutputStream os = null;
            try {
                os = new BufferedOutputStream( new FileOutputStream( localFile ) , 8192);
                os.write(content.getBytes());
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // And we create the shared preference
            shareEditor.putString(cacheKey + CACHE_FIELD_FILE, localPath);
            
            // And we make sure we are not using this cache key when we only keep the content in an internal file
            shareEditor.remove(cacheKey);
            
        } else {
            // The file is small enough
            shareEditor.putString(cacheKey, content);
            
            // And we make sure we don't have a file attached here, to remove any use of a potentially old file
            shareEditor.remove(cacheKey + CACHE_FIELD_FILE);
        }
        
        // We save the current time
        shareEditor.putLong(cacheKey + CACHE_FIELD_TIMESTAMP, System.currentTimeMillis());
        
        // commit() writes synchronously, so the entry is readable as soon as this returns.
        shareEditor.commit();
        return true;
    }
    
    // Gets the cached local file path for the feed
    private static String getLocalFilePath(Context context, String cacheKey) {
        // For example, key "$12345" maps to "<cacheDir>/$12345.feed". The system may purge this
        // directory, which is why isCacheOk checks that the file exists.
        return context.getCacheDir().getAbsolutePath() + "/" + cacheKey + ".feed";  
    }
    
    // Removes a feed from the cache
    public static void deleteFeed(Context context, String cacheKey) {
        SharedPreferences settings = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        Editor shareEditor  = settings.edit();
        
        deleteFeed(settings, shareEditor, cacheKey);
        
        shareEditor.commit();
    }

    // Removes a feed from the cache (using an existing a shared preferences + editor)
    private static void deleteFeed(SharedPreferences settings, Editor shareEditor, String cacheKey) {
        // Remove the timestamp
        shareEditor.remove(cacheKey + CACHE_FIELD_TIMESTAMP);
        
        // Remove the file if there is one
        if(settings.contains(cacheKey + CACHE_FIELD_FILE)) {
            File file = new File(settings.getString(cacheKey + CACHE_FIELD_FILE, null));
            if(file.exists())
                file.delete();
            shareEditor.remove(cacheKey + CACHE_FIELD_FILE);
        }
        
        // Remove the actual key containing the feed data
        shareEditor.remove(cacheKey);
    }
    
    // Remove all expired caches
    public static void deleteExpiredCache(Context context, long maxCacheLifetime) {
        SharedPreferences settings = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        Editor shareEditor = settings.edit();
        
        // We delete all the feeds that are too old
        Map<String, ?> allEntries = settings.getAll();
        long currentTimestamp = System.currentTimeMillis(); 
        // Keys are read from the getAll() snapshot and removals go through the editor, so the map
        // being iterated is never modified.
        for (String key : allEntries.keySet()) {
            // We check if the current key is a Timestamp
            if(key.contains(CACHE_FIELD_TIMESTAMP)) {
                long keyLastFetch = settings.getLong(key, 0);
                // Strips the suffix, for example "$12345FDS_Timestamp" becomes "$12345".
                String cacheKey = key.substring(0, key.length() - CACHE_FIELD_TIMESTAMP.length());
                
                if(currentTimestamp - keyLastFetch > maxCacheLifetime) {
                    deleteFeed(settings, shareEditor, cacheKey); 
                }
            }
        }
        
        shareEditor.commit();
    }
    
    // Delete all cache
    public static void deleteAllCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        Editor shareEditor = settings.edit();
        
        // We delete all the cached files
        Map<String, ?> allEntries = settings.getAll();
        // Files are deleted first because their paths are stored only in these preferences, which
        // are cleared next.
        for (String key : allEntries.keySet()) {
            // We check if the current key is a file path
            if(key.contains(CACHE_FIELD_FILE)) {
                File file = new File(settings.getString(key, null));
                if(file.exists())
                    file.delete();
            }
        }
        
        shareEditor.clear();
        shareEditor.commit();
    }
    
    // Returns the cached feed as a string if present (or null)    
    public static String getCachedFeed(Context context, String cacheKey) {
        SharedPreferences settings = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        
        // The file key is checked first, so a file entry wins over inline content under the same
        // key.
        if(settings.contains(cacheKey + CACHE_FIELD_FILE)) {
            String localPath = settings.getString(cacheKey + CACHE_FIELD_FILE, null);
            
            try {
                FileReader fr = new FileReader(localPath);
                StringBuilder sb = new StringBuilder();
                BufferedReader br;
                
                try {
                    br = new BufferedReader(fr, 8192);
                    String line;
    
                    while ((line = br.readLine()) != null)
                        sb.append(line);

                    return sb.toString();
                } catch (IOException e) {
                    // Any read failure removes the whole entry and commits, so the next request
                    // goes back to the network.
                    deleteFeed(context, cacheKey); // If we error, better to delete the cache here
                    Log.e(TAG, "IOException when reading cached file", e);
                    return null;
                } finally {
                    fr.close();
                }
            } catch (FileNotFoundException e) {
                deleteFeed(context, cacheKey); // If we error, better to delete the cache here
                Log.e(TAG, "FileNotFoundException when reading cached file", e);
                return null;
            } catch (IOException e) {
                deleteFeed(context, cacheKey); // If we error, better to delete the cache here
                Log.e(TAG, "IOException when closing cached file", e);
                return null;
            }
        } else {
            // If the cached feed is stored in the shared prefs, we return it
            return settings.getString(cacheKey, null);
        }
    }
    
    // Check if a feed is in the cache and is not too old
    // returns false if the cache is not ok
    public static boolean isCacheOk(Context context, String cacheKey, long cacheTimeout) {
        SharedPreferences settings = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        
        // Check if the cached feed has not timed out
        long feedTimestamp = settings.getLong(cacheKey + CACHE_FIELD_TIMESTAMP, 0);
        long currentTime = System.currentTimeMillis();
        // With a one-day timeout, a feed fetched 23 hours ago is fresh and one fetched 25 hours
        // ago is not. If the clock moves backwards, the difference is negative and the entry
        // counts as fresh.
        if(currentTime - feedTimestamp < cacheTimeout) {
            // The cache is still good, check if there is a valid file or data
            if(settings.contains(cacheKey + CACHE_FIELD_FILE)) {
                // There should be a valid file
                File file = new File(settings.getString(cacheKey + CACHE_FIELD_FILE, null));
                return file.exists();
            } else
                // It will then be stored directly in the shared preference if it exists already
                return settings.contains(cacheKey);        
        }
        
        return false;
    }
}
