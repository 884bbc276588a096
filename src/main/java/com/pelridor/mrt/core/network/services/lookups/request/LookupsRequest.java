/*
 * Builds and runs a lookups call: a Builder collects include names into a params object, build
 * creates the request, and makeNetworkRequest turns those params into a Retrofit call. The call is
 * either queued with this object as its callback or executed synchronously on the calling thread.
 * Both paths end in onResponse or onFailure, which pass the result to the base gateway request.
 * The include constants are the same strings LookupsResponse uses as JSON keys, so each name
 * requested matches the field that receives it.
 */
package com.pelridor.mrt.core.network.services.lookups.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.contents.response.LookupTypeResponse;
import com.pelridor.mrt.core.network.services.lookups.LookupsService;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

/**
 * Service request to get lookup information
 *
 */
public class LookupsRequest extends BaseGatewayRequest implements Callback<LookupsResponse> {

  /**
   * A new lookup kind needs a constant here plus a field, a parcel read, a parcel write and a null
   * check in LookupsResponse. Without them, Gson drops the returned section as an unknown key.
   */
  public static final String INCLUDE_ADDRESS_TYPES = "lookups.address-types";
  public static final String INCLUDE_COUNTRY_TYPES = "lookups.country-types";
  public static final String INCLUDE_COUNTRY_DIALING_CODE_TYPES = "lookups.country-dialing-code-types";
  public static final String INCLUDE_CREDITCARD_TYPES = "lookups.creditcard-types";
  public static final String INCLUDE_PURPOSE_TYPES = "lookups.purpose-types";
  public static final String INCLUDE_COUNTRY_REGION_TYPES = "lookups.countryregion-types";
  public static final String INCLUDE_LANGUAGE_TYPES = "lookups.language-types";
  public static final String INCLUDE_REWARDS_LEVEL_TYPE_TYPES = "lookups.rewards-level-type-types";
  public static final String INCLUDE_COMMUNICATION_OPTIONS_TYPE_TYPES = "lookups.communication-option-type-types";
  public static final String INCLUDE_PARTNER_TYPES = "lookups.partner-types";
  public static final String INCLUDE_REWARDS_CURRENCY_TYPES = "lookups.rewards-currency-types";
  public static final String INCLUDE_PILLOW_TYPES = "lookups.pillow-types";
  public static final String INCLUDE_BED_TYPES = "lookups.room-attribute-bedtype-types";
  public static final String INCLUDE_ROOM_AMENITY = "lookups.room-amenity-types";
  public static final String INCLUDE_ROOM_PREFERENCE_PRIORITY = "lookups.room-preference-priority-types";
  public static final String INCLUDE_ROOM_ATTRIBUTE_SMOKING = "lookups.room-attribute-smoking-types";
  public static final String INCLUDE_ROOM_ATTRIBUTE_LOCATION = "lookups.room-attribute-location-types";
  public static final String INCLUDE_GENDER_TYPE = "lookups.gender-types";
  public static final String INCLUDE_ACCESSIBILITY = "lookups.room-attribute-accessibility-types";

  private static final String TAG = LookupsRequest.class.getSimpleName();

  protected LookupsRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean clearCache, long cacheExpiration,
                           long updateCacheExpiration, LookupsRequestParams lookupsRequestParams) {
    super(senderTag, priority, isAsync, clearCache, cacheExpiration, updateCacheExpiration, lookupsRequestParams);
  }

  @Override
  public Class getNetworkResponseClass() {
    return LookupsResponse.class;
  }

  @Override
  public void makeNetworkRequest(Retrofit retrofit, Context context) {
    super.makeNetworkRequest(retrofit, context);
    // The cast holds because the constructor only accepts LookupsRequestParams.
    final LookupsRequestParams lookupsRequestParams = (LookupsRequestParams) getNetworkParams();
    Call<LookupsResponse> lookupCall = retrofit.create(LookupsService.class).getLookups(lookupsRequestParams.include);

    Boolean isAsync = this.getIsAsync();
    // A null isAsync counts as synchronous.
    if (isAsync != null && isAsync) {
      // enqueue returns at once, and Retrofit later calls onResponse or onFailure on this object.
      lookupCall.enqueue(this);
    } else {
      try {
        // execute blocks the calling thread until the response or an I/O error arrives.
        Response<LookupsResponse> response = lookupCall.execute();
        onResponse(lookupCall, response);
      } catch (IOException e) {
        Log2.error(TAG, "makeNetworkRequest: error getting Lookup info- ", e);
        // I/O failures take the same onFailure route as the queued path. Only IOException is
        // caught here; any other exception from execute goes up to the caller.
        onFailure(lookupCall, e);
      }
    }
  }

  @Override
  public void onResponse(Call<LookupsResponse> call, Response<LookupsResponse> response) {
    // Retrofit also delivers HTTP error statuses here, not to onFailure, so the base onResponse
    // has to tell success from error.
    super.onResponse(response);
  }

  @Override
  public void onFailure(Call<LookupsResponse> call, Throwable t) {
    // The throwable is not passed on; the base class receives a newly constructed
    // LookupTypeResponse instead.
    super.onFailure(new LookupTypeResponse());
  }

  /**
   * Holds the joined include string that makeNetworkRequest reads. Because the class is nested,
   * the outer class and Builder can reach its private field directly.
   */
  private static class LookupsRequestParams extends NetworkParams {
    private String include;
  }

  public static class Builder extends RequestBuilder<Builder> {

    private LookupsRequestParams lookupsRequestParams;

    public Builder(NetworkResponseListener networkResponseListener) {
      super(networkResponseListener);
      lookupsRequestParams = new LookupsRequestParams();
    }

    public Builder setIncludeParams(CommaSeparatedList includeParams) {
      // Stores the string produced by joinValues. A null list clears include, and the request then
      // carries no include query parameter.
      this.lookupsRequestParams.include = (includeParams == null) ? null : includeParams.joinValues();
      return this;
    }

    @Override
    protected Builder getThis() {
      return this;
    }

    @Override
    public LookupsRequest build() {
      // Every request built from this builder shares the same params object, so a later
      // setIncludeParams call also changes the include value of requests already built.
      return new LookupsRequest(senderTag, priority, isAsync, cacheResponse,
              cacheExpiration, updateCacheExpiration, lookupsRequestParams);
    }


  }


}
