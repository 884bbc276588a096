/*
 * Configures requests against the partner API. The base URL comes from ServiceEndpoints, each call
 * passes through the injected SpgSignatureInterceptor, and response bodies are parsed with Gson.
 * Subclasses can build a "Bearer" authorization value from the stored access token, turn on a
 * locale query parameter by overriding addLocaleParameter, and read a kill-switch feature flag.
 * Dependencies are injected at the end of the constructor, so any method called after construction
 * can use them.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.config.ServiceEndpoints;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import javax.inject.Inject;
import okhttp3.Authenticator;
import okhttp3.Interceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for API requests that can carry an access token.
 */
public abstract class AuthenticatedRequest extends NetworkRequest {
  @Inject SpgSignatureInterceptor mRequestInterceptor;
  @Inject GsonConverterFactory mGsonConverterFactory;
  @Inject AuthTokenStore mAuthManager;
  @Inject TargetFeatureFlags mFeatureFlagManager;

  protected AuthenticatedRequest(
      String senderTag,
      Priority priority,
      Boolean isAsync,
      Boolean cacheResponse,
      long cacheExpiration,
      long updateCacheExpiration,
      NetworkParams networkParams) {
    super(senderTag,
        priority,
        isAsync,
        cacheResponse,
        cacheExpiration,
        updateCacheExpiration,
        networkParams
    );
    // Injection runs after the base constructor has finished, so the four injected fields are
    // still null while NetworkRequest's constructor executes.
    MainApplication.getInstance().getMainComponent().inject(this);
  }

  @Override
  public String getServicesBaseUrl() {
    // The endpoint key is passed together with a hard-coded fallback URL.
    return ServiceEndpoints.get(ServiceEndpoints.PARTNER_API, "https://api.partner-hotels.example");
  }

  @Override
  public List<Interceptor> getRequestInterceptors() {
    List<Interceptor> interceptors = new ArrayList<>();

    interceptors.add(mRequestInterceptor);

    return interceptors;
  }

  @Override
  public Authenticator getAuthenticator() {
    return null;
  }

  @Override
  public Converter.Factory getResponseConverterFactory() {
    return mGsonConverterFactory;
  }

  @Override
  public void makeNetworkRequest(Retrofit restAdapter, Context appContext) {
    super.makeNetworkRequest(restAdapter, appContext);

    // This runs after the base has recorded the adapter, application context and request time. The
    // interceptor's locale flag follows addLocaleParameter, which stays false unless a subclass
    // overrides it.
    mRequestInterceptor.setLocaleEnabled(addLocaleParameter());
  }

  /**
   * Returns "Bearer " followed by the stored token (for example, token abc gives "Bearer abc"). It
   * returns null when no store was injected or when the token is null or empty. The token is read
   * twice: once for the check and once for the value.
   */
  protected String getMIAccessToken() {
    String accessToken = null;

    if ((mAuthManager != null) && StringUtils.isNotEmpty(mAuthManager.getAccessToken())) {
      StringBuilder builder = new StringBuilder();

      accessToken = mAuthManager.getAccessToken();
      builder.append("Bearer");
      builder.append(" ");
      builder.append(accessToken);
      accessToken = builder.toString();
    }

    return accessToken;
  }

  /**
   * Returns true if the "locale" query parameter shall be added to the request.
   * 
   * @return whether the locale parameter is added
   */
  protected boolean addLocaleParameter() {
    return false;
  }

  /**
   * True when the flag named below is not enabled, and false when it is.
   */
  protected boolean isValhallaKillSwitchOff() {
    return !mFeatureFlagManager.isFlagEnabled(
        "MRT_Android_Valhalla_KillSwitch_Prod"
    );
  }
}
