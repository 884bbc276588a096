package com.draneria.shared.agents;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.tools.UrlTools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches bazaarvoice data from the server
 */
public class BazaarAgent extends SimpleNetworkAgent<BazaarResponse, Void> {

    public enum RequestType {
        PRODUCTS, REVIEWS
    }

    private static final String URL_BAZAARVOICE = "/thirdparty/bazaarvoice";
    private static final String URL_PRODUCTS = "/products";
    private static final String URL_REVIEWS = "/reviews";
    private static final String REQUEST_PROP_ID = "propId";
    private static final String REQUEST_API_KEY = "apiKey";
    private static final String REQUEST_VERSION     = "v";
    private static final String PARAM_VERSION = "1";


    private Request mRequest;
    private RequestType mRequestType;
    private WeakReference<Context> mContextRef;

    /**
     * Creates a new BazaarAgent
     *
     * @param context     Calling context
     * @param requestType Type of Bazaarvoice request
     * @param searchKey   property id to request Bazaarvoice data for
     */
    public BazaarAgent(Context context, RequestType requestType, String searchKey) {
        // Held weakly so a queued agent does not keep the context alive.
        mContextRef = new WeakReference<Context>(context);
        mRequestType = requestType;
        mRequest = createRequest(searchKey);
    }

    @Override
    public String getUniqueIdentifier() {
        // Two agents of the same type for the same property and locale share an identifier.
        return mRequest.toString();
    }

    @Override
    public void run() {
        // Perform the GET
        BazaarResponse response = doOperation();
        getAgentListener().onCompletion(getUniqueIdentifier(), response);
    }

    /**
     * Build a request from the parameters supplied.
     *
     * @param searchKey The property id to request data for
     * @return The built request for the GET, or null if the context is gone
     */
    private Request createRequest(String searchKey) {
        // Returns null, leaving no request set, if the context has already been collected.
        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }

        String url = getRequestUrl();

        Map<String, String> parms = new HashMap<String, String>();
        parms.put(REQUEST_PROP_ID, searchKey);
        parms.put(REQUEST_API_KEY, UrlTools.getApiKey(context));
        parms.put(REQUEST_VERSION, PARAM_VERSION);
        UrlTools.addLocale(parms);

        Request request = new Request.Builder()
                .url(NetworkTools.buildURL(url, parms))
                .get()
                .build();

        // Stored on the agent and also returned for mRequest, so both refer to the same request.
        setRequest(request);
        return request;
    }


    /**
     * Get the url for the request depending on which type of request it is.
     *
     * @return Request's Url
     */
    private String getRequestUrl() {
        // Only reached after createRequest has checked the context is non-null.
        String url = UrlTools.getUrlBase(mContextRef.get()) + URL_BAZAARVOICE;
        // Has no default case; an unlisted type would get the bare bazaarvoice URL.
        switch (mRequestType) {
            case PRODUCTS:
                url += URL_PRODUCTS;
                break;
            case REVIEWS:
                url += URL_REVIEWS;
                break;
        }
        return url;
    }


    @Override
    protected BazaarResponse resultFactory() {
        // The context may be null here; BazaarResponse then parses no reviews.
        return new BazaarResponse(mContextRef.get(), mRequestType);
    }
}
