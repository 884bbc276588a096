/*
 * Declares the injection entry points of the network layer: one inject overload per class whose
 * instances are made with new, each taking the instance and returning its type. Requests,
 * authenticators, a receiver, services and one response model use it to receive their dependencies
 * after construction.
 */
package com.pelridor.mrt.core.network;

import com.pelridor.mrt.core.connectivity.ConnectivityChangeReceiver;
import com.pelridor.mrt.core.gimbal.GimbalEventCallBackService;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CoreServiceRequest;
import com.pelridor.mrt.core.network.request.MpgLdServiceRequest;
import com.pelridor.mrt.core.network.request.SalesforceRequest;
import com.pelridor.mrt.core.network.request.SimpleXmlRequest;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest;
import com.pelridor.mrt.core.network.services.gimbal.request.GimbalEventRequest;
import com.pelridor.mrt.core.network.services.payment_methods.get.request.GetPaymentMethodsByIdRequest;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.request.ProductsDescriptionsRequest;
import com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest;
import com.pelridor.mrt.core.network.services.salesforce.request.TripsChatServiceRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookModifyRequest;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;

/**
 * The network layer's part of the main component.
 */
public final class NetworkInjector {

    /**
     * Private constructor: the class only hosts the nested interface.
     */
    private NetworkInjector() {
    }

    /** Fills the injected fields of the network classes that are made outside the graph. */
    public interface Injector {

        /**
         * The request processor is filled through the same interface as the requests it handles.
         */
        NetworkRequestProcessor inject(NetworkRequestProcessor processor);

        RefreshAuthenticator inject(RefreshAuthenticator authenticator);

        TokenRefreshAuthenticator inject(TokenRefreshAuthenticator authenticator);

        /**
         * Overloads are chosen by the argument's static type at the call site, so an object passed
         * as a BaseGatewayRequest is matched to this overload even when its class has an overload
         * of its own.
         */
        BaseGatewayRequest inject(BaseGatewayRequest request);

        CoreServiceRequest inject(CoreServiceRequest request);

        AuthenticatedRequest inject(AuthenticatedRequest request);

        SalesforceRequest inject(SalesforceRequest request);

        SimpleXmlRequest inject(SimpleXmlRequest request);

        MpgLdServiceRequest inject(MpgLdServiceRequest request);

        /**
         * From here the overloads name specific service requests; a new request class needing
         * fields of its own needs its own overload here.
         */
        AdobeTargetRequest inject(AdobeTargetRequest request);

        GetPaymentMethodsByIdRequest inject(GetPaymentMethodsByIdRequest request);

        PostTripsBookModifyRequest inject(PostTripsBookModifyRequest request);

        GetTripBookDetailsRequest inject(GetTripBookDetailsRequest request);

        TripsChatServiceRequest inject(TripsChatServiceRequest request);

        GimbalEventRequest inject(GimbalEventRequest request);

        PropertyPhotoTourRequest inject(PropertyPhotoTourRequest request);

        ProductsDescriptionsRequest inject(ProductsDescriptionsRequest request);

        GetProductsByIdRequest inject(GetProductsByIdRequest request);

        SPGPropertyConfigRequest inject(SPGPropertyConfigRequest request);

        ConnectivityChangeReceiver inject(ConnectivityChangeReceiver receiver);

        DeviceRegistrationService inject(DeviceRegistrationService service);

        GimbalEventCallBackService inject(GimbalEventCallBackService service);

        /**
         * The one model type in the list; it is filled like the requests, after it exists.
         */
        TripsBasicInformation inject(TripsBasicInformation basicInformation);
    }
}
