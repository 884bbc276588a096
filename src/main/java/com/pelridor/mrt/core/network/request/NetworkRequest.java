/*
 * Base for every request. It stores the caller's settings, leaves the base URL, interceptors,
 * authenticator, converter and response type to subclasses, and turns Retrofit results into
 * NetworkResponse objects. makeNetworkRequest records the adapter, application context and start
 * time. onResponse and onFailure then route through handleSuccess or handleFailure, which set the
 * HTTP status, cache successful responses, send local broadcasts for authentication or server
 * errors, and finish in handleResponse. handleResponse passes the result to the callback if one
 * was set before the response arrived; otherwise it hands the result to the cache cleaner under
 * the sender tag.
 */
package com.pelridor.mrt.core.network.request;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.HttpStatusUtils;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.response.GetConsumerOTPValidateResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerContactInfoResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerNameResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerRisksResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostPersonalInformationResponse;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;
import com.pelridor.mrt.core.network.services.v1.contents.request.ConfigV1Request;

import okhttp3.Authenticator;
import okhttp3.Headers;
import okhttp3.Interceptor;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.List;

/** Base class for all network requests. */
public abstract class NetworkRequest<T extends NetworkResponse> {
  private static final String TAG = NetworkRequest.class.getSimpleName();

  /** Interface to be implemented by objects to receive notice of network requests. */
  public interface NetworkResponseCallback {

    /** Callback for when network response is available. */
    void onNetworkResponse(NetworkResponse response);
  }

  /** Priority of requests **/
  public enum Priority {
    /**
     * Lower numbers mean more urgent. PrioritizedRequest compares these values, so VERY_HIGH (1)
     * is taken before NORMAL (3).
     */
    VERY_HIGH(1),
    HIGH(2),
    NORMAL(3),
    LOW(4),
    VERY_LOW(5);

    private int value;

    Priority(int level) {
      this.value = level;
    }

    public int getValue() {
      return value;
    }
  }

  // Retrofit adapter used to make the request.
  private Retrofit mRestAdapter;
  private Context mAppContext;

  private NetworkResponseCallback mNetworkResponseCallback;

  private final String mSenderTag;
  private final String mRequestTag;
  private final Priority mPriority;
  private final Boolean mIsAsync;
  private final Boolean mCacheResponse;
  private final long mCacheExpiration;
  private final long mUpdateCacheExpiration;

  private NetworkParams mNetworkParams;
  private Long mTimeOfRequest;

  protected NetworkRequest(
      String senderTag,
      Priority priority,
      Boolean isAsync,
      Boolean cacheResponse,
      long cacheExpiration,
      long updateCacheExpiration,
      NetworkParams networkParams) {
    mSenderTag = senderTag;
    // The tag depends only on the concrete class, through NetworkUtils.createTag.
    mRequestTag = NetworkUtils.createTag(getClass());
    // Null arguments become NORMAL priority, not async and no caching, so these three getters
    // never return null.
    mPriority = (priority == null) ? Priority.NORMAL : priority; // If null, default to normal
    mIsAsync = (isAsync == null) ? false : isAsync; // If null, default to false
    mCacheResponse = (cacheResponse == null) ? false : cacheResponse;
    mCacheExpiration = cacheExpiration;
    mUpdateCacheExpiration = updateCacheExpiration;
    mNetworkParams = networkParams;
  }

  public void setNetworkResponseCallback(NetworkResponseCallback callback) {
    mNetworkResponseCallback = callback;
  }

  public void makeNetworkRequest(Retrofit restAdapter, Context appContext) {
    mRestAdapter = restAdapter;
    // Keeps the long-lived application context rather than the context passed in, such as an
    // Activity. A null appContext throws here.
    mAppContext = appContext.getApplicationContext();
    setTimeOfRequest();
  }

  public void onResponse(Response<T> response) {
    if (response == null) {
      // With no Retrofit response at all, the failure path later marks the status as -1.
      handleFailure(this, null, null);
    } else if (response.isSuccessful()) {
      NetworkResponse networkResponse;

      try {
        // A successful call with an empty body still yields a response object, created from
        // getNetworkResponseClass through its no-argument constructor.
        networkResponse =
            (response.body() != null) ? response.body() : this.getNetworkResponseClass().newInstance();
      } catch (InstantiationException | IllegalAccessException ex) {
        Log2.error(TAG, ex.getMessage(), ex);
        networkResponse = null;
      }

      handleSuccess(this, networkResponse, response);
    } else {
      NetworkResponse networkResponse;

      try {
        // The error body is parsed into the same response class with BaseModel.fromJson.
        // ResponseBody.string() consumes the body, so it cannot be read again afterwards. Any
        // parse or I/O exception leaves the result null.
        networkResponse =
            (response.errorBody() != null)
                ? BaseModel.fromJson(response.errorBody().string(), this.getNetworkResponseClass())
                : null;
      } catch (Exception ex) {
        Log2.error(TAG, "Exception creating NetworkResponse from error body.", ex);
        networkResponse = null;
      }

      handleFailure(this, response, networkResponse);
    }
  }

  /**
   * Used for failures that have no HTTP response. The given error object keeps its content, but
   * its status becomes -1.
   */
  public void onFailure(NetworkResponse error) {
    handleFailure(this, null, error);
  }

  public void setTimeOfRequest() {
    // Wall-clock milliseconds. handleResponse also calls this when no time has been recorded yet.
    mTimeOfRequest = System.currentTimeMillis();
  }

  protected NetworkResponseCallback getNetworkResponseCallback() {
    return this.mNetworkResponseCallback;
  }

  protected Retrofit getRestAdapter() {
    return mRestAdapter;
  }

  protected Context getAppContext() {
    return mAppContext;
  }

  protected Long getTimeOfRequest() {
    return mTimeOfRequest;
  }

  public abstract String getServicesBaseUrl();

  public abstract List<Interceptor> getRequestInterceptors();

  public abstract Authenticator getAuthenticator();

  public abstract Converter.Factory getResponseConverterFactory();

  /**
   * handleFailure instantiates this class by reflection, so it needs a public no-argument
   * constructor. Without one, failures are reported as a plain NetworkResponse.
   */
  public abstract Class<T> getNetworkResponseClass();

  public Priority getPriority() {
    return mPriority;
  }

  public NetworkParams getNetworkParams() {
    return mNetworkParams;
  }

  public String getSenderTag() {
    return mSenderTag;
  }

  public Boolean getIsAsync() {
    return mIsAsync;
  }

  public Boolean getCacheResponse() {
    return mCacheResponse;
  }

  public long getCacheExpiration() {
    return mCacheExpiration;
  }

  public long getUpdateCacheExpiration() {
    return mUpdateCacheExpiration;
  }

  public String getRequestTag() {
    return mRequestTag;
  }

  private static final int INITIAL_LOCAL_VERSION = 1;

  /** New requests start at local version 1. **/
  public int getLocalVersion() {
    return INITIAL_LOCAL_VERSION;
  }

  private void handleSuccess(NetworkRequest request, NetworkResponse response, Response<T> networkResponse) {
    // Copies the HTTP status and ETag header from the Retrofit response. If there is no Retrofit
    // response, the status is set to 200 instead.
    if (networkResponse != null) {
      // We successfully got a response.
      response.setHttpStatusCode(networkResponse.code());
      Headers headers = networkResponse.headers();

      if (headers != null) {
        response.setETag(headers.get("ETag"));
      }
    } else {
      response.setHttpStatusCode(200);
    }

    // These fields are not used for cached responses.
    if (!response.isFromCache()) {
      response.setTimeOfResponse();

      if (request.getCacheResponse()) {
        // Only requests built with cacheResponse true are stored, and CacheManager receives both
        // the request and the response.
        CacheManager cm = CacheManager.getInstance(MainApplication.getInstance());

        // Store in cache.
        cm.put(request, response);
      }
    }

    handleResponse(response);
  }

  private void handleFailure(NetworkRequest request, Response<T> networkResponse, NetworkResponse error) {
    // This logs the error body object, not its text, and the text may already have been consumed
    // in onResponse.
    Log2.info(TAG, "handleFailure: error = " + (networkResponse == null ? "No response" : networkResponse.errorBody()));

    // error arrives null when the error body was missing or could not be parsed.
    if (error == null) {
      // No response could be parsed; create an empty one of the expected type.
      try {
        error = getNetworkResponseClass().getConstructor().newInstance();
      } catch (Exception ex) {
        Log2.error(TAG, "Exception creating NetworkResponse using reflection.", ex);
        // The reflection fallback is a bare NetworkResponse, so error is non-null from here on.
        error = new NetworkResponse();
      }
    }

    if (networkResponse != null) {
      int statusCode = networkResponse.code();

      // A code that HttpStatusUtils counts as success should not reach the failure path. It is
      // marked -2, which keeps it apart from real HTTP codes and from -1 for "no response".
      if (HttpStatusUtils.isSuccess(statusCode)) {
        // Invalid state, report it for now.
        error.setHttpStatusCode(-2);
      } else {
        error.setHttpStatusCode(statusCode);
        String redirectUrl = null;

        // Extract the request url to indicate which call failed.
        if (networkResponse.raw() != null
            && networkResponse.raw().request() != null
            && networkResponse.raw().request().url() != null
            && networkResponse.raw().request().url().uri() != null) {
          // The URL of the failed call is copied only into the response types listed below, each
          // of which has setUrl.
          redirectUrl = networkResponse.raw().request().url().uri().toString();

          if (error instanceof LoginResponse) {
            ((LoginResponse) error).setUrl(redirectUrl);
          } else if (error instanceof GetConsumerOTPValidateResponse) {
            ((GetConsumerOTPValidateResponse) error).setUrl(redirectUrl);
          } else if (error instanceof PostConsumerRisksResponse) {
            ((PostConsumerRisksResponse) error).setUrl(redirectUrl);
          } else if (error instanceof PostPersonalInformationResponse) {
            ((PostPersonalInformationResponse) error).setUrl(redirectUrl);
          } else if (error instanceof PostConsumerContactInfoResponse) {
            ((PostConsumerContactInfoResponse) error).setUrl(redirectUrl);
          } else if (error instanceof PostConsumerNameResponse) {
            ((PostConsumerNameResponse) error).setUrl(redirectUrl);
          }

          if (request instanceof SalesforceRequest) {
          }
        }

        // A 401 from a BaseGatewayRequest first logs any failure messages in the body to
        // analytics. It then broadcasts that authentication is required, and other 4xx codes only
        // keep their status.
        if (statusCode == 401 && (request instanceof BaseGatewayRequest)) {
          if ((networkResponse.body() != null && (networkResponse.body().getFailureMessages() != null)) && !networkResponse
              .body().getFailureMessages().isEmpty()) {
            List<Message> failureMessages = networkResponse.body().getFailureMessages();

            if (failureMessages != null) {
              AnalyticsHelper.trackSignInError(statusCode, AnalyticsHelper.valueOrNotAvailable(""), failureMessages);
            }
          }

          // Ask clients to authenticate again.
          LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(
              new Intent("com.pelridor.mrt.AUTHENTICATION_REQUIRED")
          );
          Log2.info(TAG, "handleFailure: NetworkRequest generated Invalid grant reason is: " + networkResponse.message());
        } else if (statusCode >= 500 && !(request instanceof ConfigV1Request)) {
          // Server errors: broadcast a request to check the kill switch, using the cache.
          Intent killIntent = new Intent("com.pelridor.mrt.CHECK_KILL_SWITCH");
          killIntent.putExtra("extra_network_sender_tag", request.getSenderTag());
          killIntent.putExtra("extra_use_cache", true);

          LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(killIntent);
        }
      }
    } else {
      // network failure
      error.setHttpStatusCode(-1);
    }

    // Every failure is logged to analytics with its class and sender tag before it is delivered.
    AnalyticsTracker.logResponseError(error, error.getClass(), request.getSenderTag());

    handleResponse(error);
  }

  public void handleResponse(NetworkResponse response) {
    // This covers responses handled before makeNetworkRequest recorded a start time.
    if (getTimeOfRequest() == null) {
      // If timeOfRequest isn't set yet, do it now.
      setTimeOfRequest();
    }

    // Without a callback, a non-empty sender tag sends the response, both tags and the start time
    // to ResponseCacheCleaner.clean. A null or empty sender tag means nothing is done with the
    // response.
    if (mNetworkResponseCallback == null) {
      // No callback was set, so clean up the response cache for this call if there is a sender tag.
      if (getSenderTag() != null && !getSenderTag().isEmpty()) {
        ResponseCacheCleaner.clean(
            getSenderTag(),
            getRequestTag(),
            getTimeOfRequest(),
            response,
            MainApplication.getInstance().getContentResolver(),
            false
        );
      }
    } else {
      // If requester left an observer, then notify it.
      mNetworkResponseCallback.onNetworkResponse(response);
    }
  }
}
