/*
 * Fetches a property's media list either directly through the PropertiesService Retrofit call or,
 * when the request is marked Valhalla, by first asking the SPG property config service for the
 * matching Marsha code and then issuing a second PropertyMediaRequest with it. Both chained
 * requests report back to this instance through onNetworkResponse, which routes by response type.
 * If the config lookup or the chained media call fails, getImageFromDatabase builds a one-image
 * response from PropertyInfoManager, and if no image is stored the request fails with an empty
 * PropertyMediaResponse. Results reach the listener through the BaseGatewayRequest onResponse and
 * onFailure methods.
 */
package com.pelridor.mrt.core.network.services.properties.media.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.PropertiesService;
import com.pelridor.mrt.core.network.services.properties.media.response.Media;
import com.pelridor.mrt.core.network.services.properties.media.response.PropertyMediaResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Description:  Request for a property's media; Valhalla properties are resolved to their
 * Marsha code first and fall back to the offline property database.
 */

public class PropertyMediaRequest extends BaseGatewayRequest
        implements NetworkRequest.NetworkResponseCallback, Callback<PropertyMediaResponse> {

    private static final String TAG = PropertyMediaRequest.class.getSimpleName();

    /**
     * Category names given to addCategories are joined into the categories query;
     * CATEGORY_HOTEL_VIEW is also the category put on the offline fallback image.
     */
    public static final String CATEGORY_DINING = "Dining";
    public static final String CATEGORY_SERVICES = "Services";
    public static final String CATEGORY_HOTEL_VIEW = "Hotel View";
    public static final String CATEGORY_GUEST_ROOMS = "Guest Rooms";
    public static final String CATEGORY_WEDDINGS = "Weddings";
    public static final String CATEGORY_VILLAS = "Villas";
    public static final String CATEGORY_SUITES_ = "Suites";
    public static final String CATEGORY_FEATURES = "Features";
    public static final String CATEGORY_EVENTS_AND_MEETINGS = "Events and Meetings";
    public static final String CATEGORY_RECREATION_AND_FITNESS = "Recreation and Fitness";
    public static final String CATEGORY_NEARBY_ATTRACTIONS = "Nearby Attractions";

    /**
     * Filled by the injection in the constructor; getImageFromDatabase reads it on every fallback.
     */
    @Inject
    PropertyInfoManager mPropertyInfoManager;

    /**
     * Set only when a config response succeeds; the failure branch for the chained media response
     * reads its Marsha and Valhalla codes for the database lookup.
     */
    private Property mPropertyConfig;

    private PropertyMediaRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, PropertyMediaRequestNetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);

        // Runs dependency injection on each new instance so mPropertyInfoManager is available to
        // the fallback path.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PropertyMediaResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // In the Valhalla case the marshaCode param holds the Valhalla code; it is sent as the
        // config lookup key and later used to pick the property out of the config response.
        PropertyMediaRequestNetworkParams networkParams = (PropertyMediaRequestNetworkParams) getNetworkParams();
        
        if (networkParams.isValhalla) {
            //Get the Marsha code from the Valhalla config API
            SPGPropertyConfigRequest spgPropertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                    .setValhallaCodes(Collections.singletonList(networkParams.marshaCode))
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1L)
                    .build();

            // This instance becomes the callback, so the config result comes back through
            // onNetworkResponse; NetworkUtils.start is then called with the application context.
            spgPropertyConfigRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(spgPropertyConfigRequest);

            Context appContext = getAppContext();
            NetworkUtils.start(appContext);
        } else {
            // Direct path, taken for non-Valhalla requests and for the chained request built after
            // a config lookup, since isValhalla defaults to false.
            PropertiesService propertiesService = retrofit.create(PropertiesService.class);

            //prepare categories string
            StringBuilder categoriesStringBuilder = new StringBuilder();
            for (String category : networkParams.categoriesList) {
                categoriesStringBuilder.append(category + ",");
            }
            // Strips the trailing comma: for categories Dining and Suites the builder holds
            // "Dining,Suites," and becomes "Dining,Suites", while an empty list leaves an empty
            // string and skips the delete.
            if (categoriesStringBuilder.length() > 0) {
                categoriesStringBuilder.deleteCharAt(categoriesStringBuilder.length() - 1);
            }

            Call<PropertyMediaResponse> call = propertiesService.getPropertyMedia(networkParams.marshaCode, categoriesStringBuilder.toString(), networkParams.limit);

            Boolean isAsync = getIsAsync();
            // A null isAsync is treated as synchronous; the blocking execute path calls onResponse
            // and onFailure itself so both modes end in the same handlers.
            if (isAsync != null && isAsync) {
                call.enqueue(this);
            } else {
                try {
                    Response<PropertyMediaResponse> response = call.execute();
                    onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting Property Media - ", e);
                    // An IO failure still reports through onFailure, which sends an empty
                    // PropertyMediaResponse rather than the exception.
                    onFailure(call, e);
                }
            }
        }
    }

    @Override
    public void onResponse(Call<PropertyMediaResponse> call, Response<PropertyMediaResponse> response) {
        // Both async and sync calls end here; the Retrofit response is passed to the base class as
        // is, whatever its status code.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PropertyMediaResponse> call, Throwable t) {
        // The call and throwable are ignored, so callers may pass null for both, as the fallback
        // paths do; listeners receive an empty PropertyMediaResponse.
        super.onFailure(new PropertyMediaResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // Receives results of the chained requests this instance registered itself on: the config
        // lookup first, then the media request built from its Marsha code.
        if (response instanceof SPGPropertyConfigResponse) {
            PropertyMediaRequestNetworkParams networkParams = (PropertyMediaRequestNetworkParams) getNetworkParams();
            if (response.isHttpStatusCodeSuccess()) {
                mPropertyConfig = ((SPGPropertyConfigResponse) response).getValhallaProperty(networkParams.marshaCode);
                // A property with no Marsha code cannot be queried online, so only the Valhalla
                // code is tried in the database.
                if (mPropertyConfig != null && !StringUtils.isEmpty(mPropertyConfig.getMarshaCode())) {
                    //forward with marsha code
                    callMarriottForPropertyMedia(mPropertyConfig.getMarshaCode());
                } else {
                    getImageFromDatabase(null, networkParams.marshaCode);
                }
            } else {
                getImageFromDatabase(null, networkParams.marshaCode);
            }
        } else if (response instanceof PropertyMediaResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                // Wraps the chained request's parsed response so the original listener sees it as
                // a successful Retrofit response.
                super.onResponse(Response.success(response));
            } else {
                //fallback to offline property database
                getImageFromDatabase(mPropertyConfig.getMarshaCode(), mPropertyConfig.getValhallaCode());
            }
        } else {
            // Any other response type ends the request as a failure.
            onFailure(null, null);
        }
    }

    /**
     * Builds a second, non-Valhalla request with the resolved Marsha code, copying this request's
     * limit, categories and cache settings but forcing async, and registers this instance as its
     * callback so its result arrives in onNetworkResponse.
     */
    private void callMarriottForPropertyMedia(String marshaCode) {
        PropertyMediaRequestNetworkParams networkParams = (PropertyMediaRequestNetworkParams) getNetworkParams();

        Builder builder = new Builder(null)
                .setPropertyId(marshaCode)
                .setLimit(networkParams.limit)
                .setIsAsync(true)
                .setCacheResponse(getCacheResponse())
                .setCacheExpiration(getCacheExpiration())
                .setUpdateCacheExpiration(getUpdateCacheExpiration());

        //prepare and add categories into request builder
        for (String category : networkParams.categoriesList) {
            builder.addCategories(category);
        }

        PropertyMediaRequest propertyMediaRequest = builder.build();
        propertyMediaRequest.setNetworkResponseCallback(this);
        NetworkUtils.isRequestValid(propertyMediaRequest);

        Context appContext = getAppContext();
        NetworkUtils.start(appContext);
    }

    /**
     * Looks up a stored image first by marshaCode and, if none is found, by valhallaCode; null or
     * empty codes are skipped.
     */
    private void getImageFromDatabase(String marshaCode, String valhallaCode) {
        Image image = null;

        if (StringUtils.isNotEmpty(marshaCode)) {
            image = mPropertyInfoManager.getImage(marshaCode);
        }

        if (image == null && StringUtils.isNotEmpty(valhallaCode)) {
            image = mPropertyInfoManager.getImage(valhallaCode);
        }

        // Wraps the stored image as a single media item of type image in the Hotel View category,
        // with a standard image type and empty title and caption, converting height and width to
        // strings.
        if (image != null) {
            //prepare PropertyMediaResponse
            PropertyMediaResponse propertyMediaResponse = new PropertyMediaResponse();

            com.pelridor.mrt.core.network.services.properties.media.response.Image responseImage = new com.pelridor.mrt.core.network.services.properties.media.response.Image();
            responseImage.setType(new Type(null, "standard", null, null, null));
            responseImage.setUrl(image.getUrl());
            responseImage.setHeight(String.valueOf(image.getHeight()));
            responseImage.setWidth(String.valueOf(image.getWidth()));

            Media media = new Media();
            media.setImages(Collections.singletonList(responseImage));
            media.setType(new Type(null, "image", null, null, null));
            media.setCategory(new Type(null, PropertyMediaRequest.CATEGORY_HOTEL_VIEW, null, null, null));
            media.setTitle("");
            media.setCaption("");

            propertyMediaResponse.setMediaList(Collections.singletonList(media));
            super.onResponse(Response.success(propertyMediaResponse));
        } else {
            onFailure(null, null);
        }
    }

    /**
     * Shared by the builder and the built request; marshaCode holds a Valhalla code while
     * isValhalla is true.
     */
    private static class PropertyMediaRequestNetworkParams extends NetworkParams {
        private String marshaCode;
        private String limit;
        private ArrayList<String> categoriesList;
        private boolean isValhalla; // used to chain the api calls
    }

    public static class Builder extends RequestBuilder<Builder> {
        /**
         * build passes this same params object to each request it creates, so changes made through
         * the builder after build are seen by requests already built.
         */
        private final PropertyMediaRequestNetworkParams propertyMediaRequestNetworkParams = new PropertyMediaRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            // The list is created here so addCategories and the category loops never meet a null
            // list; with no calls it stays empty.
            propertyMediaRequestNetworkParams.categoriesList = new ArrayList<>();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PropertyMediaRequest build() {
            return new PropertyMediaRequest(
                    senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    propertyMediaRequestNetworkParams
            );
        }
        public Builder setPropertyId(String propertyId) {
            propertyMediaRequestNetworkParams.marshaCode = propertyId;
            return this;
        }

        public Builder addCategories(String category) {
            propertyMediaRequestNetworkParams.categoriesList.add(category);
            return this;
        }

        public Builder setLimit(String limit) {
            propertyMediaRequestNetworkParams.limit = limit;
            return this;
        }

        /**
         * When true, makeNetworkRequest resolves the property id as a Valhalla code through the
         * config service before fetching media.
         */
        public Builder setIsValhalla(boolean isValhalla) {
            propertyMediaRequestNetworkParams.isValhalla = isValhalla;
            return this;
        }
    }
}
