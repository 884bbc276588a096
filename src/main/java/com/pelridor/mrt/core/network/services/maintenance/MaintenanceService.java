/*
 * Retrofit service with one GET call whose full URL is supplied per call and whose reply is
 * decoded into a KillSwitchResponse.
 */
package com.pelridor.mrt.core.network.services.maintenance;

import com.pelridor.mrt.core.network.services.maintenance.response.KillSwitchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface MaintenanceService {

    @GET
    Call<KillSwitchResponse> checkKillSwitch(@Url String url);

}
