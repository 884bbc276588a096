/*
 * Fetches room-preference add-ons for one hotel and hands listeners a SPGRoomPreferenceResponse
 * built from them. The nested Builder collects the hotel code and query values into one
 * SPGRoomPrefRequestParams, and build() passes that object to the request. makeNetworkRequest
 * either fails at once with a 403 when isValhallaKillSwitchOff() is false, or runs the Retrofit
 * call with this object as its callback, asynchronously or on the calling thread. A successful
 * body is converted to AddOns through ProductsMerger. A transport failure is turned into a success
 * carrying ProductsMerger.getAddOns(null), tagged with the room type code.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.products.ProductsMerger;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.preferences.response.SPGRoomPreferenceResponse;
import com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response.SPGRPResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own Retrofit Callback, so the async and sync paths end in the same onResponse and
 * onFailure methods.
 */
public class SPGRoomPreferenceRequest extends AuthenticatedRequest implements Callback<SPGRPResponse>
{
    public final static String TAG = SPGRoomPreferenceRequest.class.getSimpleName();

    protected SPGRoomPreferenceRequest(final String senderTag, final NetworkRequest.Priority priority, final Boolean isAsync, final Boolean cacheResponse,
                                       final long cacheExpiration, final long updateCacheExpiration, final NetworkParams networkParams)
    {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(final Retrofit client, final Context context)
    {
        super.makeNetworkRequest(client, context);
        // When the check returns false no call is made: a response with a null add-on list and
        // status 403 goes to the parent's onFailure(response) overload, not to the Retrofit
        // onFailure below.
        if(!isValhallaKillSwitchOff())
        {
            SPGRoomPreferenceResponse response = new SPGRoomPreferenceResponse(null);
            response.setHttpStatusCode(403);
            super.onFailure(response);
        }
        else
        {
            final SPGService spgService = client.create(SPGService.class);

            // The cast holds only for params made by this class's Builder; any other NetworkParams
            // subtype throws ClassCastException here.
            final SPGRoomPrefRequestParams params = (SPGRoomPrefRequestParams) getNetworkParams();
            // hotelCode travels as its own argument, while every entry in mParamsMap goes together
            // as the map argument.
            Call<SPGRPResponse> spgRoomPreferenceCall = spgService.getSPGRoomPreferences(params.hotelCode, params.mParamsMap);
            final Boolean isAsync = getIsAsync();
            // A null isAsync counts as false, so the call then runs synchronously.
            if ((isAsync != null) && isAsync)
            {
                // Retrofit later calls onResponse or onFailure on this object.
                spgRoomPreferenceCall.enqueue(this);
            }
            else
            {
                //Synchronous Call
                try
                {
                    // execute() blocks the calling thread until the server answers or the I/O
                    // fails.
                    Response<SPGRPResponse> response = spgRoomPreferenceCall.execute();
                    onResponse(spgRoomPreferenceCall, response);
                }
                catch (final IOException e)
                {
                    Log2.error(TAG, "makeNetworkRequest: error getting SPG Room Preferences - ", e);
                    // Sends the IOException through the same onFailure used by the async path, so
                    // both modes end in the same fallback response; other exceptions are not
                    // caught here.
                    onFailure(spgRoomPreferenceCall, e);
                }
            }
        }
    }

    @Override
    public void onResponse(final Call<SPGRPResponse> call, final Response<SPGRPResponse> response)
    {
        if ((response != null) && response.isSuccessful())
        {
            // Only a 2xx response reaches this merge step; the raw body is converted to AddOns
            // before listeners see it.
            List<AddOns> addOnsList = ProductsMerger.getAddOns(response.body());
            // Response.success(T) builds a new 200 response, so headers from the server response
            // are not carried to the parent.
            super.onResponse(Response.success(new SPGRoomPreferenceResponse(addOnsList)));
        }
        else
        {
            // Null or non-2xx responses go to the parent unchanged, without conversion.
            super.onResponse(response);
        }
    }

    @Override
    public void onFailure(final Call<SPGRPResponse> call, final Throwable t)
    {
        // A transport failure is reported to listeners as a success, not a failure, so they get
        // the same response type either way.
        final SPGRoomPrefRequestParams params = (SPGRoomPrefRequestParams) getNetworkParams();
        List<AddOns> addOnsList = ProductsMerger.getAddOns(null);
        SPGRoomPreferenceResponse r = new SPGRoomPreferenceResponse(addOnsList);
        // Only this fallback path sets the request tag; it is null when setRoomTypeCode was never
        // called, because the map then has no such key.
        r.setRequestTag((String)params.mParamsMap.get(SPGRoomPrefRequestParams.KEY_ROOM_TYPE_CODE));
        super.onResponse(Response.success(r));
    }

    @Override
    protected boolean addLocaleParameter()
    {
        return true;
    }

    @Override
    public Class getNetworkResponseClass()
    {
        // Names the wrapper type listeners receive, not the raw SPGRPResponse that Retrofit
        // parses.
        return SPGRoomPreferenceResponse.class;
    }

    /**
     * Holds request inputs: hotelCode is kept apart from the map because it is passed to the
     * service as a separate argument.
     */
    public static class SPGRoomPrefRequestParams extends NetworkParams
    {
        public String hotelCode;
        private static final String KEY_ARRIVAL_DATE = "arrivalDate";
        private static final String KEY_DEPARTURE_DATE = "departDate";
        private static final String KEY_NUM_ROOM = "numRooms";
        private static final String KEY_RATE_PLAN = "ratePlan";
        private static final String KEY_ROOM_TYPE_CODE = "roomTypeCode";
        /**
         * The keys are private, so entries are filled only through the Builder setters; a setter
         * given null stores a null value under its key.
         */
        public Map<String, Object> mParamsMap = new HashMap<String, Object>();
    }

    public static class Builder extends RequestBuilder<Builder>
    {
        /**
         * One params object per builder: build() passes this same instance, so requests built from
         * one builder share a single map and later setter calls change it for all of them.
         */
        private final SPGRoomPrefRequestParams mParams = new SPGRoomPrefRequestParams();

        public Builder(NetworkResponseListener networkResponseListener)
        {
            super(networkResponseListener);
        }

        @Override
        protected Builder getThis()
        {
            // returns this builder for the fluent api
            return this;
        }

        public Builder setHotelCode(String hotelCode)
        {
            mParams.hotelCode = hotelCode;
            return this;
        }

        /**
         * Both dates must be non-null; if either is null neither key is set and no error is
         * raised.
         */
        public Builder setDates(Calendar arrival, Calendar departure)
        {
            if(arrival != null && departure != null)
            {
                // "yyyyMMdd" pads month and day to two digits, so the third day of the second
                // month gives the last four characters "0203"; SimpleDateFormat uses the default
                // time zone, not the Calendar's own.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                String arrivalDate = dateFormat.format(arrival.getTime());
                String departureDate = dateFormat.format(departure.getTime());
                mParams.mParamsMap.put(SPGRoomPrefRequestParams.KEY_ARRIVAL_DATE, arrivalDate);
                mParams.mParamsMap.put(SPGRoomPrefRequestParams.KEY_DEPARTURE_DATE, departureDate);
            }
            return this;
        }

        public Builder setNumRooms(String numRooms)
        {
            mParams.mParamsMap.put(SPGRoomPrefRequestParams.KEY_NUM_ROOM, numRooms);
            return this;
        }

        public Builder setRatePlan(String ratePlan)
        {
            mParams.mParamsMap.put(SPGRoomPrefRequestParams.KEY_RATE_PLAN, ratePlan);
            return this;
        }

        /**
         * The same value is read back in onFailure as the fallback's request tag.
         */
        public Builder setRoomTypeCode(String roomTypeCode)
        {
            mParams.mParamsMap.put(SPGRoomPrefRequestParams.KEY_ROOM_TYPE_CODE, roomTypeCode);
            return this;
        }

        @Override
        public SPGRoomPreferenceRequest build()
        {
            // senderTag, priority and the other settings come from fields of RequestBuilder.
            return new SPGRoomPreferenceRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mParams);
        }
    }
}
