/*
 * Retrofit endpoint fetching mobileconfig.json, relative to the base URL, into a string-keyed map.
 */
package com.pelridor.mrt.core.network.services.config;

import retrofit2.Call;
import retrofit2.http.GET;

import java.util.HashMap;

public interface ConfigAPIService {

    @GET("mobileconfig.json")
    Call<HashMap<String, Object>> getConfig();

}
