package com.pelridor.mrt.core.network.services.contents;

import com.pelridor.mrt.core.network.services.contents.response.LookupTypeResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Network request for "lookup-types" service call
 */
public interface ContentsService {

    /**
     * Requests the content model types
     *
     * @return call returning the lookup type response
     */
    @GET(value = "/v2/lookups/content-model-types")
    Call<LookupTypeResponse> getContentModelTypes();
}
