/*
 * Parses a product-data reply into either one product or a list of reviews, depending on the
 * request type given at construction. getHeader picks the response key that matches that type, and
 * parseDetails dispatches to the matching parser. The field the type does not use keeps its
 * initial value.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.draneria.shared.model.SPGBazaarProduct;
import com.draneria.spg.model.BazaarReview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for BazaarVoice response
 */
public class BazaarResponse extends SimpleNetworkAgent.SimpleNetworkResult {
    private static final String RESPONSE_BAZAARVOICE_PRODUCTS = "bazaarvoiceProductsResponse";
    private static final String RESPONSE_BAZAARVOICE_REVIEWS = "bazaarvoiceReviewsResponse";
    private static final String RESPONSE_RESULTS = "results";

    private BazaarAgent.RequestType mRequestType;
    private SPGBazaarProduct mProduct;
    private List<BazaarReview> mReviewsList;
    /**
     * Held weakly; if the context has been collected by the time reviews are parsed, an empty
     * review list is produced.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Creates a new BazaarResponse with the request type
     */
    public BazaarResponse(Context context, BazaarAgent.RequestType requestType) {
        mContextRef = new WeakReference<Context>(context);
        mRequestType = requestType;
        mProduct = null;
        // With these defaults, getProduct returns null and getReviews returns an empty list when
        // the other request type was used or parsing never ran.
        mReviewsList = new ArrayList<BazaarReview>();
    }

    @Override
    protected boolean parseDetails(JSONObject json) throws JSONException {
        // Both known types report success even on bad data, because the product and review parsers
        // catch JSON errors themselves. A malformed results field therefore still returns true,
        // with a null product or a partial list.
        boolean parsed = true;
        switch (mRequestType) {
            case PRODUCTS:
                mProduct = parseProduct(json);
                break;
            case REVIEWS:
                mReviewsList = parseReviews(json);
                break;
            default:
                parsed = false;
        }
        return parsed;
    }

    /**
     * Parses out the product
     *
     * @param json Original JSON
     * @return Product, or null if the parsing failed
     */
    private SPGBazaarProduct parseProduct(JSONObject json) {
        SPGBazaarProduct product = null;
        try {
            // A missing or non-object results field throws here, and the method returns null
            // instead of propagating the exception.
            JSONObject results = json.getJSONObject(RESPONSE_RESULTS);
            product = new SPGBazaarProduct(results);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return product;
    }

    /**
     * Parses out the reviews
     *
     * @param json Original JSON
     * @return List of reviews parsed out
     */
    private List<BazaarReview> parseReviews(JSONObject json) {
        List<BazaarReview> list = new ArrayList<BazaarReview>();
        Context context = mContextRef.get();
        if (context == null) {
            return list;
        }
        try {
            // An element that fails to parse stops the loop but keeps what was already read. With
            // three results and a bad second one, the list holds only the first review.
            JSONArray array = json.getJSONArray(RESPONSE_RESULTS);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                list.add(new BazaarReview(object, context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected String getHeader() {
        String header;
        switch (mRequestType) {
            case PRODUCTS:
                header = RESPONSE_BAZAARVOICE_PRODUCTS;
                break;
            case REVIEWS:
                header = RESPONSE_BAZAARVOICE_REVIEWS;
                break;
            default:
                header = "";
        }
        return header;
    }

    public SPGBazaarProduct getProduct() {
        return mProduct;
    }

    public List<BazaarReview> getReviews() {
        return mReviewsList;
    }
}
