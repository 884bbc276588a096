package com.pelridor.mrt.core.network.services.devices;

import com.pelridor.mrt.core.network.services.devices.response.MPGRegistrationResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The Device MPG service exposes the vendor registration details of a device.
 */

public interface DevicesMPGService {
  /**
   * Request for Devices MPG Service
   * @param id Device id
   * @param vendorList Vendors query value
   * @return MPGRegistrationResponse
   */
  @GET(value = "v1/devices_MPG/{id}/registrationDetails_MPG")
  Call<MPGRegistrationResponse> getVerificationToken(@Path(value = "id") String id,
                                                     @Query(value = "vendors") String vendorList);
}
