package com.pelridor.mrt.core.network.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import com.pelridor.mrt.core.network.NetworkRequestProcessor;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Cache of network responses. A response is stored under its request's key (the request class
 * and its parameters but its includes), as JSON in the "NetworkResponseCache" preferences, so it
 * outlives the process; each read gives a new copy. The include sections of one resource are kept
 * together, each with the time of the answer that brought it. A cached response is served while it,
 * and each include section that the request asks for, is younger than the age asked for.
 */
public class CacheManager {

    private static final String TAG = CacheManager.class.getSimpleName();
    private static final String PREFS_NAME = "NetworkResponseCache";
    private static final String CLASS_SUFFIX = ".class";
    /** The parameter that holds a request's comma-separated includes. */
    private static final String INCLUDE = "include";

    private static final Gson KEY_GSON = new Gson();

    private static CacheManager sInstance;

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();
    /** Keys of the requests that were already sent again once after a refusal (401). */
    private final Set<String> mRetried = new HashSet<>();

    protected CacheManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheManager(context);
        }
        return sInstance;
    }

    /** The key of a request: its class and its parameters but its includes, not its per-instance tag. */
    public static String cacheKey(NetworkRequest request) {
        Object params = request.getNetworkParams();
        if (params == null) {
            return request.getClass().getName() + ":";
        }
        JsonObject json = KEY_GSON.toJsonTree(params).getAsJsonObject();
        json.remove(INCLUDE);
        return request.getClass().getName() + ":" + KEY_GSON.toJson(json);
    }

    /** The include sections that a request asks for. */
    private static String[] includesOf(NetworkRequest request) {
        Object params = request.getNetworkParams();
        JsonElement include = params == null ? null : KEY_GSON.toJsonTree(params).getAsJsonObject().get(INCLUDE);
        return include == null || include.getAsString().isEmpty() ? new String[0] : include.getAsString().split(",");
    }

    public String getKey(NetworkRequest request) {
        return cacheKey(request);
    }

    public synchronized void put(NetworkRequest request, NetworkResponse response) {
        if (request == null || response == null) {
            return;
        }
        String key = getKey(request);
        mRetried.remove(key);
        if (response.getTimeOfResponse() == null) {
            response.setTimeOfResponse();
        }
        String[] includes = includesOf(request);
        for (String include : includes) {
            response.setIncludeTimeOfResponse(include, response.getTimeOfResponse());
        }
        NetworkResponse stored = includes.length == 0 ? null : read(key);
        NetworkResponse merged = response;
        if (stored != null && stored.getClass() == response.getClass()) {
            // The sections this answer asked for replace the stored ones; the others stay, with their times.
            JsonObject json = mGson.toJsonTree(stored).getAsJsonObject();
            for (String include : includes) {
                json.remove(include);
            }
            for (Map.Entry<String, JsonElement> member : mGson.toJsonTree(response).getAsJsonObject().entrySet()) {
                json.add(member.getKey(), member.getValue());
            }
            merged = mGson.fromJson(json, response.getClass());
            for (Map.Entry<String, Long> time : stored.getIncludesTimeOfResponseMap().entrySet()) {
                if (!response.hasInclude(time.getKey())) {
                    merged.setIncludeTimeOfResponse(time.getKey(), time.getValue());
                }
            }
        }
        mPreferences.edit()
                .putString(key, mGson.toJson(merged))
                .putString(key + CLASS_SUFFIX, response.getClass().getName())
                .apply();
    }

    /** The cached response of this request, whatever its age (callers check the age). */
    public NetworkResponse getCachedResponse(NetworkRequest request) {
        return getCachedResponse(request, -1L);
    }

    /**
     * The cached response of this request if it is younger than maxAge milliseconds (-1: any
     * age), else null.
     */
    public synchronized NetworkResponse getCachedResponse(NetworkRequest request, long maxAge) {
        if (request == null) {
            return null;
        }
        String key = getKey(request);
        NetworkResponse response = read(key);
        if (response == null) {
            return null;
        }
        response.setFromCache(true, includesOf(request));
        if (response.hasResponseExpired(maxAge)) {
            return null;
        }
        return response;
    }

    /** The cached response of this request if it is of the given class, whatever its age. */
    public <T extends NetworkResponse> T getCachedResponse(NetworkRequest request, Class<T> responseClass) {
        return getCachedResponse(request, responseClass, -1L);
    }

    public <T extends NetworkResponse> T getCachedResponse(NetworkRequest request, Class<T> responseClass, long maxAge) {
        NetworkResponse response = getCachedResponse(request, maxAge);
        return responseClass.isInstance(response) ? responseClass.cast(response) : null;
    }

    /** The newest cached response of the given class, whatever request it answered, or null. */
    public synchronized <T extends NetworkResponse> T findCachedResponse(Class<T> responseClass) {
        T newest = null;
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.endsWith(CLASS_SUFFIX) && responseClass.getName().equals(entry.getValue())) {
                NetworkResponse response = read(key.substring(0, key.length() - CLASS_SUFFIX.length()));
                if (responseClass.isInstance(response) && (newest == null || isNewer(response, newest))) {
                    newest = responseClass.cast(response);
                }
            }
        }
        return newest;
    }

    private static boolean isNewer(NetworkResponse a, NetworkResponse b) {
        long timeA = a.getTimeOfResponse() == null ? 0 : a.getTimeOfResponse();
        long timeB = b.getTimeOfResponse() == null ? 0 : b.getTimeOfResponse();
        return timeA > timeB;
    }

    /** True while this request has not been sent again after a refusal since its last success. */
    public synchronized boolean canRetry(NetworkRequest request) {
        return !mRetried.contains(getKey(request));
    }

    public synchronized void markRetried(NetworkRequest request) {
        mRetried.add(getKey(request));
    }

    /**
     * The response of this request: the cached one while it is within the request's cache
     * expiration, else the one a call made now, on this thread, brings (null if none came).
     */
    public <T extends NetworkResponse> T execute(NetworkRequest request, Class<T> responseClass) {
        T cached = getCachedResponse(request, responseClass, request.getCacheExpiration());
        if (cached != null) {
            return cached;
        }
        final NetworkResponse[] result = new NetworkResponse[1];
        request.setNetworkResponseCallback(new NetworkRequest.NetworkResponseCallback() {
            @Override
            public void onNetworkResponse(NetworkResponse response) {
                result[0] = response;
            }
        });
        NetworkRequestProcessor.getInstance().execute(request);
        return responseClass.isInstance(result[0]) ? responseClass.cast(result[0]) : null;
    }

    public synchronized void remove(NetworkRequest request) {
        String key = getKey(request);
        mPreferences.edit().remove(key).remove(key + CLASS_SUFFIX).apply();
    }

    /** Drops every cached response at once; IOException when the store could not be written. */
    public synchronized void clear() throws IOException {
        if (!mPreferences.edit().clear().commit()) {
            throw new IOException("The response cache could not be cleared");
        }
    }

    private NetworkResponse read(String key) {
        String json = mPreferences.getString(key, null);
        String className = mPreferences.getString(key + CLASS_SUFFIX, null);
        if (json == null || className == null) {
            return null;
        }
        try {
            return (NetworkResponse) mGson.fromJson(json, Class.forName(className));
        } catch (Exception ex) {
            Log2.error(TAG, "read: cannot restore cached response " + className, ex);
            return null;
        }
    }
}
