/*
 * Loads one property's details along one of two paths and hands a single PropertyResponse to the
 * base request. On the direct path it calls PropertiesService.getPropertyById, either
 * synchronously or asynchronously. A code takes the Valhalla path when the kill switch is off and
 * the code is flagged as Valhalla or is all digits. That path starts an SPG property-config
 * request and an SPG property request, and once the config arrives it may start a nested direct
 * PropertyRequest for the includes listed in INCLUDES_EPIC. onNetworkResponse keeps each response
 * that arrives in its own field, and once every required one is present PropertyMerger combines
 * them into the result.
 */
package com.pelridor.mrt.core.network.services.properties.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.PropertiesService;
import com.pelridor.mrt.core.network.services.properties.PropertyMerger;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.spg.property.request.SPGPropertyRequest;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.logging.Log2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the Retrofit callback for the direct path and as the NetworkResponseCallback for every
 * sub-request it starts, so all sub-responses come back through onNetworkResponse on this same
 * instance.
 */
public class PropertyRequest extends BaseGatewayRequest
        implements NetworkRequest.NetworkResponseCallback, Callback<PropertyResponse> {

    private static final String TAG = PropertyRequest.class.getSimpleName();

    public static final String INCLUDE_BASIC_INFORMATION = "properties.basic-information";
    public static final String INCLUDE_PRIMARY_IMAGES = "properties.primary-images";
    public static final String INCLUDE_CONTACT_INFORMATION = "properties.contact-information";
    public static final String INCLUDE_POLICIES = "properties.policies";
    public static final String INCLUDE_TRANSPORTATION = "properties.transportation";
    public static final String INCLUDE_NOTICES = "properties.notices";
    public static final String INCLUDE_ATTRIBUTES = "properties.attributes";
    public static final String INCLUDE_PARKING = "properties.parking";
    public static final String INCLUDE_SPA = "properties.spa";
    public static final String INCLUDE_FITNESS = "properties.fitness";
    public static final String INCLUDE_SWIMMING = "properties.swimming";
    public static final String INCLUDE_PHOTO_TOUR = "properties.phototour";
    public static final String INCLUDE_ROOM_TYPES = "properties.room-types";
    public static final String INCLUDE_ACCEPTED_PAYMENTS = "properties.accepted-payment-methods";

    /**
     * The only includes that can be forwarded to the nested request on the Valhalla path.
     * INCLUDE_ROOM_TYPES is not in this list, so it is never forwarded there.
     */
    private static final String[] INCLUDES_EPIC = {
            INCLUDE_BASIC_INFORMATION,
            INCLUDE_PRIMARY_IMAGES,
            INCLUDE_CONTACT_INFORMATION,
            INCLUDE_POLICIES,
            INCLUDE_TRANSPORTATION,
            INCLUDE_NOTICES,
            INCLUDE_ATTRIBUTES,
            INCLUDE_PARKING,
            INCLUDE_SPA,
            INCLUDE_FITNESS,
            INCLUDE_SWIMMING,
            INCLUDE_PHOTO_TOUR,
            INCLUDE_ACCEPTED_PAYMENTS
    };

    /**
     * Filled by the inject call in the constructor and passed on to PropertyMerger.
     */
    @Inject
    PropertyInfoManager mPropertyInfoManager;

    /**
     * This and the next two fields start null and are filled by onNetworkResponse as each response
     * type arrives, in whatever order.
     */
    private PropertyResponse mPropertyResponse;
    private SPGPropertyResponse mSPGPropertyResponse;
    private SPGPropertyConfigResponse mSPGPropertyConfigResponse;
    /**
     * Becomes true only when the nested request is started, which makes hasAllSPGResponses also
     * wait for mPropertyResponse.
     */
    private boolean mRequiresPropertyResponse;


    /**
     * Private, so instances come only from Builder, which always supplies a
     * PropertiesByIdRequestNetworkParams; the casts below rely on that.
     */
    private PropertyRequest(String senderTag, NetworkRequest.Priority priority,
                            Boolean isAsync, Boolean cacheResponse,
                            long cacheExpiration, long updateCacheExpiration,
                            PropertiesByIdRequestNetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
        // Injection runs inside every construction, so mPropertyInfoManager is set before any
        // request can start.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PropertyResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        final PropertiesByIdRequestNetworkParams requestNetworkParams = (PropertiesByIdRequestNetworkParams) getNetworkParams();

        // check for valhalla property
        final boolean isValhalla = isValhallaKillSwitchOff() && (requestNetworkParams.isValhalla || StringUtils.isNumeric(requestNetworkParams.marshaCode));

        // Example: with the kill switch off, a code of "12345" takes this branch even without
        // setIsValhalla(true). When isValhallaKillSwitchOff returns false, every code goes to the
        // direct call instead.
        if (isValhalla) {

            // 1. get the property config for the valhalla code
            final SPGPropertyConfigRequest spgPropertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                    .setValhallaCodes(Collections.singletonList(requestNetworkParams.marshaCode))
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1L)
                    .build();
            // The config request does not use this request's cache settings; it sets its own cache
            // flag and expiration.
            spgPropertyConfigRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(spgPropertyConfigRequest);
            NetworkUtils.start(getAppContext());

            // 2. get the property from SPG
            final SPGPropertyRequest spgPropertyRequest = new SPGPropertyRequest.Builder(null)
                    .setHotelCode(requestNetworkParams.marshaCode)
                    .setFilterParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("hotelcode")
                            .add("summary")
                            .add("contactinfo")
                            .add("paymentmethods")
                            .add("overviews")
                            .add("policies")
                            .add("messages")
                            .add("roomclasses")
                            .add("attributes")
                            .build()
                    )
                    .setIsAsync(true)
                    .setCacheResponse(getCacheResponse())
                    .setCacheExpiration(getCacheExpiration())
                    .setUpdateCacheExpiration(getUpdateCacheExpiration()).build();
            // Both SPG sub-requests report to this object. Neither one completes this request
            // alone, because the merge waits until hasAllSPGResponses is true.
            spgPropertyRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(spgPropertyRequest);
            NetworkUtils.start(getAppContext());

        } else { // epic

            // Direct path: the stored code and include string go to the service as they are.
            Call<PropertyResponse> call = retrofit.create(PropertiesService.class).getPropertyById(requestNetworkParams.marshaCode, requestNetworkParams.include);

            Boolean isAsync = getIsAsync();

            // A null async flag is treated as synchronous.
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    // execute blocks the calling thread. Only IOException is caught; it is logged
                    // and routed to onFailure, so other exceptions propagate to the caller.
                    Response<PropertyResponse> response = call.execute();
                    onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting Property - ", e);
                    onFailure(call, e);
                }
            }

        }

    }

    @Override
    public void onResponse(Call<PropertyResponse> call, Response<PropertyResponse> response) {
        // Passes the Retrofit response to the base request without looking at its status here.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PropertyResponse> call, Throwable t) {
        // The throwable is not passed on; the base receives an empty PropertyResponse as the
        // failure value.
        super.onFailure(new PropertyResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // Dispatches on the runtime type, so one callback can serve the config, SPG property and
        // nested property requests.
        if (response instanceof SPGPropertyConfigResponse) {
            mSPGPropertyConfigResponse = (SPGPropertyConfigResponse) response;

            // if we require a property response, determine its params and initiate the request
            final PropertiesByIdRequestNetworkParams requestNetworkParams = (PropertiesByIdRequestNetworkParams) getNetworkParams();

            // add includes for request of Property
            List<String> includes = new ArrayList<>();
            // Example: an include string of "properties.spa,properties.room-types" yields
            // [properties.spa], because the match is a case-insensitive substring test against
            // INCLUDES_EPIC only. A null include string matches nothing.
            for (String epicInclude : INCLUDES_EPIC) {
                if (StringUtils.containsIgnoreCase(requestNetworkParams.include, epicInclude)) {
                    includes.add(epicInclude);
                }
            }

            // When no include matches, or the config has no entry for the code, the flag stays
            // false and the merge runs without a PropertyResponse.
            if (!includes.isEmpty()) {
                Property property = mSPGPropertyConfigResponse.getValhallaProperty(requestNetworkParams.marshaCode);
                if (property != null) {
                    // Set before the nested request starts, so an SPG property response that
                    // arrives in the meantime cannot trigger the merge early.
                    mRequiresPropertyResponse = true;

                    // The nested request uses the code from the config entry rather than the
                    // requested one, is forced onto the direct path, and copies this request's
                    // cache settings.
                    final PropertyRequest assignedPropertyRequest = new PropertyRequest.Builder(null)
                            .setPropertyId(property.getMarshaCode())
                            .setIsValhalla(false)
                            .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().addAll(includes).build())
                            .setIsAsync(true)
                            .setCacheResponse(getCacheResponse())
                            .setCacheExpiration(getCacheExpiration())
                            .setUpdateCacheExpiration(getUpdateCacheExpiration()).build();
                    assignedPropertyRequest.setNetworkResponseCallback(this);
                    NetworkUtils.isRequestValid(assignedPropertyRequest);
                    NetworkUtils.start(getAppContext());
                }
            }
        } else if (response instanceof SPGPropertyResponse) {
            mSPGPropertyResponse = (SPGPropertyResponse) response;
        } else if (response instanceof PropertyResponse) {
            mPropertyResponse = (PropertyResponse) response;
        }


        // Checked after every response, so the merge runs on whichever response completes the set.
        if (hasAllSPGResponses()) {
            processSPGResponses();
        }
    }

    /**
     * True once the config response and the SPG property response are present. The direct
     * PropertyResponse is needed as well only when a nested request was started.
     */
    private boolean hasAllSPGResponses() {
        return mSPGPropertyConfigResponse != null && mSPGPropertyResponse != null
                && (!mRequiresPropertyResponse || mPropertyResponse != null);
    }

    private void processSPGResponses() {
        PropertiesByIdRequestNetworkParams requestNetworkParams = (PropertiesByIdRequestNetworkParams) getNetworkParams();

        // Wraps the merged result in a successful Retrofit response. It passes the originally
        // requested code and includes, not the code used by the nested request.
        super.onResponse(Response.success(PropertyMerger.getMergedPropertyResponse(mSPGPropertyResponse,
                mSPGPropertyConfigResponse,
                mPropertyResponse,
                mPropertyInfoManager,
                requestNetworkParams.marshaCode,
                requestNetworkParams.include)));
    }

    /**
     * Collects the code, includes and Valhalla flag into a fresh params object; build wraps that
     * object rather than copying it.
     */
    public static class Builder extends RequestBuilder<Builder> {

        private final PropertiesByIdRequestNetworkParams propertiesRequestNetworkParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            propertiesRequestNetworkParams = new PropertiesByIdRequestNetworkParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PropertyRequest build() {
            return new PropertyRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    propertiesRequestNetworkParams);
        }

        public Builder setPropertyId(String propertyId) {
            // Lowercases the code and keeps null as null; for example, "XYZ12" is stored as
            // "xyz12".
            this.propertiesRequestNetworkParams.marshaCode = StringUtils.lowerCase(propertyId);
            return this;
        }

        public Builder setIncludeParams(CommaSeparatedList includeParams) {
            // Stores the joined include list, or null when no list is given.
            this.propertiesRequestNetworkParams.include = includeParams == null ? null : includeParams.joinValues();
            return this;
        }

        public Builder setIsValhalla(boolean isValhalla) {
            this.propertiesRequestNetworkParams.isValhalla = isValhalla;
            return this;
        }

    }

    /**
     * Holds the per-request values that makeNetworkRequest and onNetworkResponse read back through
     * getNetworkParams.
     */
    private static class PropertiesByIdRequestNetworkParams extends NetworkParams {
        private String include;
        private String marshaCode;
        private boolean isValhalla;
    }
}
