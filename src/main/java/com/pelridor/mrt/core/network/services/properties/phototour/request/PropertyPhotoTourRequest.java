/*
 * Fetches a property's photo tour, and falls back to one image stored on the device when the fetch
 * does not succeed. When isValhalla is set or the code is all digits, it first asks the
 * property-config service to map the code to a marsha code. It then starts a second photo-tour
 * request for that code, with this request as its callback. Otherwise it calls the photo-tour
 * service directly through Retrofit. Every path, including the offline fallback, ends in the base
 * class's onResponse or onFailure, and mPropertyConfig carries the mapped property from the config
 * step to the photo-tour step.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.CategoryTypes;
import com.pelridor.mrt.core.network.services.properties.PropertiesService;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Images;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Metadata;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PhotoTour;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.Collections;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class PropertyPhotoTourRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<PropertyPhotoTourResponse> {

    private static final String TAG = PropertyPhotoTourRequest.class.getSimpleName();

    /**
     * Set only when a config response succeeds; the follow-up request starts only when this is
     * non-null and has a non-empty marsha code.
     */
    private Property mPropertyConfig;

    @Inject
    PropertyInfoManager mPropertyInfoManager;

    /**
     * Values set by the Builder: the property code, the limit (passed as a string straight to the
     * service), and isValhalla, which defaults to false.
     */
    private static class PropertyPhotoTourRequestNetworkParams extends NetworkParams {
        private String marshaCode;
        private String limit;
        private boolean isValhalla;
    }

    private PropertyPhotoTourRequest(String senderTag, NetworkRequest.Priority priority,
                                        Boolean isAsync, Boolean cacheResponse,
                                        long cacheExpiration, long updateCacheExpiration, PropertyPhotoTourRequestNetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
        // Injection happens here, so mPropertyInfoManager is set before makeNetworkRequest or any
        // callback runs.
        MainApplication.getInstance().getMainComponent().inject(this);
    }


    @Override
    public Class getNetworkResponseClass(){
        return PropertyPhotoTourResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        PropertyPhotoTourRequestNetworkParams networkParams = (PropertyPhotoTourRequestNetworkParams) getNetworkParams();
        // StringUtils.isNumeric is false for a null or empty code, so such a code takes the direct
        // call unless isValhalla is set; a code such as "12345" goes through the config lookup
        // even when isValhalla is false.
        if (networkParams.isValhalla || StringUtils.isNumeric(networkParams.marshaCode)){
            // The code is sent as the only Valhalla code, with a null listener; the answer comes
            // back to onNetworkResponse because this request is set as the config request's
            // callback.
            SPGPropertyConfigRequest req = new SPGPropertyConfigRequest.Builder(null)
                    .setValhallaCodes(Collections.singletonList(networkParams.marshaCode))
                    .setIsAsync(true).setCacheResponse(true).setCacheExpiration(-1L).build();
            req.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(req);
            NetworkUtils.start(getAppContext());
        } else {

            PropertiesService service = retrofit.create(PropertiesService.class);
            Call<PropertyPhotoTourResponse> call = service.getPropertyPhotoTour(networkParams.marshaCode, networkParams.limit);

            // If we're running asynchronously, enqueue() on the call.
            Boolean isRequestAsync = getIsAsync();
            if (isRequestAsync != null && isRequestAsync) {
                call.enqueue(this);
            } else {
                // If we're running synchronously, just use execute() and pass the response, immediately.
                try {
                    Response<PropertyPhotoTourResponse> response = call.execute();
                    this.onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting Property Photo tour - ", e);
                    this.onFailure(call, e);
                }
            }
        }
    }


    @Override
    public void onResponse(Call<PropertyPhotoTourResponse> call, Response<PropertyPhotoTourResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PropertyPhotoTourResponse> call, Throwable t) {
        super.onFailure(new PropertyPhotoTourResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // A config response decides between the follow-up request and the offline image. A
        // photo-tour response from the follow-up is either reported as a success or replaced by
        // the offline image. Any other response type becomes a failure.
        if (response instanceof SPGPropertyConfigResponse){
            PropertyPhotoTourRequestNetworkParams networkParams = (PropertyPhotoTourRequestNetworkParams) getNetworkParams();
            if (response.isHttpStatusCodeSuccess()){
                mPropertyConfig = ((SPGPropertyConfigResponse)response).getValhallaProperty(networkParams.marshaCode);
                if (mPropertyConfig != null && !StringUtils.isEmpty(mPropertyConfig.getMarshaCode())) {
                    callMarriottForPropertyPhotoTour(mPropertyConfig.getMarshaCode());
                } else {
                    // Only the original code is known here, so it is used as the Valhalla code and
                    // the marsha lookup is skipped.
                    getImageFromDatabase(null, networkParams.marshaCode);
                }
            } else {
                getImageFromDatabase(null, networkParams.marshaCode);
            }
        } else if (response instanceof PropertyPhotoTourResponse){
            if (response.isHttpStatusCodeSuccess()) {
                // The parsed response is wrapped in a successful Retrofit Response, so the base
                // class gets the same shape as it does from a direct call.
                super.onResponse(Response.success(response));
            } else {
                // mPropertyConfig is non-null here, because the request that yields this response
                // starts only after it is set; both of its codes are tried against the local
                // store.
                getImageFromDatabase(mPropertyConfig.getMarshaCode(), mPropertyConfig.getValhallaCode());
            }
        } else {
            onFailure(null, null);
        }
    }

    /**
     * Builds a second request of this class for the mapped marsha code, with the same limit and
     * cache settings but always async. isValhalla stays false, so that request calls the
     * photo-tour service directly unless the marsha code is all digits.
     */
    private void callMarriottForPropertyPhotoTour(String marshaCode) {
        PropertyPhotoTourRequestNetworkParams networkParams = (PropertyPhotoTourRequestNetworkParams) getNetworkParams();
        PropertyPhotoTourRequest req = new Builder(null).setPropertyId(marshaCode).setLimit(networkParams.limit)
                .setIsAsync(true).setCacheResponse(getCacheResponse())
                .setCacheExpiration(getCacheExpiration()).setUpdateCacheExpiration(getUpdateCacheExpiration()).build();
        req.setNetworkResponseCallback(this);
        NetworkUtils.isRequestValid(req);
        NetworkUtils.start(getAppContext());
    }

    /**
     * Tries the marsha code first, and the Valhalla code only when nothing was found; for example,
     * a null marshaCode with valhallaCode "12345" skips the first lookup. A found image becomes a
     * one-item tour: one PhotoTour in the hotel-view category, holding one Images with one
     * Metadata of aspect ratio classic plus the stored height, width and URL. If no image is
     * found, or no manager was injected, the request fails with an empty response.
     */
    private void getImageFromDatabase(String marshaCode, String valhallaCode) {
        Image image = null;

        if (mPropertyInfoManager != null) {
            if (StringUtils.isNotEmpty(marshaCode)) {
                image = mPropertyInfoManager.getImage(marshaCode);
            }
            if (image == null && StringUtils.isNotEmpty(valhallaCode)) {
                image = mPropertyInfoManager.getImage(valhallaCode);
            }
        }
        if (image != null) {
           PropertyPhotoTourResponse photoTourResponse = new PropertyPhotoTourResponse();
            CategoryTypes propPhotoCategory = new CategoryTypes();
            propPhotoCategory.setCode("classic");

            Metadata md = new Metadata();
            md.setAspectRatio(propPhotoCategory);
            md.setHeight(String.valueOf(image.getHeight()));
            md.setWidth(String.valueOf(image.getWidth()));
            md.setImageFile(image.getUrl());

            Images images = new Images();
            images.setMetadata(Collections.singletonList(md));

            CategoryTypes photoCategory = new CategoryTypes();
            photoCategory.setCode("hotel-view");


            PhotoTour photoTour = new PhotoTour();
            photoTour.setPhotoCategory(photoCategory);
            photoTour.setImages(Collections.singletonList(images));
            photoTourResponse.setPhotoTourList(Collections.singletonList(photoTour));

            super.onResponse(Response.success(photoTourResponse));
        } else {
            onFailure(null, null);
        }

    }


    public static class Builder extends RequestBuilder<Builder> {
        /**
         * Each builder has one params object and hands it to every request it builds, so setters
         * called after build also change the requests already built.
         */
        private final PropertyPhotoTourRequestNetworkParams propertyPhotoTourRequestNetworkParamss = new PropertyPhotoTourRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        @Override
        protected Builder getThis(){
            return this;
        }

        @Override
        public PropertyPhotoTourRequest build(){
            return new PropertyPhotoTourRequest(senderTag, priority, isAsync,
                    cacheResponse, cacheExpiration, updateCacheExpiration, propertyPhotoTourRequestNetworkParamss);
        }

        public Builder setPropertyId(String propertyId) {
            propertyPhotoTourRequestNetworkParamss.marshaCode = propertyId;
            return this;
        }

        public Builder setLimit(String limit){
            propertyPhotoTourRequestNetworkParamss.limit = limit;
            return this;
        }

        public Builder setIsValhalla(boolean isValhalla) {
            propertyPhotoTourRequestNetworkParamss.isValhalla = isValhalla;
            return this;
        }
    }

}
