/*
 * Runs a one-round migration exchange with the endpoint server. It first sends a GET to the
 * endpoint's challenge URL. If that returns a body, the command's APDUs are run on the secure
 * element applet and a JSON acknowledgement is sent by PUT to the migrate URL. When the last
 * response succeeds, the device helper's migration flag is cleared and the callback gets a success
 * result. A failed status or a SeosTsmCommunicationException becomes an error result instead.
 */
package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.async.ApiResult;
import com.assaabloy.mobilekeys.api.internal.async.ApiTask;
import com.assaabloy.mobilekeys.api.internal.async.SingleResultImpl;
import com.assaabloy.mobilekeys.api.internal.http.HttpClient;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientResponse;
import com.assaabloy.mobilekeys.api.internal.http.SeosTsmCommunicationException;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.MigrationAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.MigrationCommand;
import com.google.gson.Gson;

public class MigrateTask implements ApiTask {

  private final HttpClient httpClient;
  private final MobileKeysCallback callback;
  private final InformationHolders informationHolders;
  private final ApplicationProperty[] applicationProperties;

  public MigrateTask(HttpClient httpClient,
                     MobileKeysCallback callback,
                     InformationHolders informationHolders,
                     ApplicationProperty... applicationProperties) {
    this.httpClient = httpClient;
    this.callback = callback;
    this.informationHolders = informationHolders;
    this.applicationProperties = applicationProperties;
  }

  private String createPutRequestUrl() {
    return getBaseUrl() + "/migrate";
  }

  private String getBaseUrl() {
    // The parts are concatenated with no separator added, so the download URL supplies any
    // trailing separator; with endpoint id 42 the base ends in "v1/endpoint/42" and the challenge
    // URL in "v1/endpoint/42/challenge".
    return informationHolders.getEndpointInfo().getDirectDownloadURL() + "v1/endpoint/" +
        informationHolders.getEndpointInfo().getEndpointId();
  }

  protected String createGetRequestUrl() {
    return getBaseUrl() + "/challenge";
  }

  @Override
  public ApiResult execute() {
    try {
      HttpClientResponse httpClientResponse = httpClient.sendRequest(createGetRequestUrl(),
          null, HttpClient.HttpMethod.GET);
      // A successful GET with an empty body skips both the applet step and the PUT, and the
      // success branch below then runs on that GET response alone.
      if (httpClientResponse.isSuccessful() && httpClientResponse.hasBody()) {
        String migrationAcknowledgement = handleServerData(new Gson().fromJson(httpClientResponse.body(), MigrationCommand.class));
        httpClientResponse = httpClient.sendRequest(createPutRequestUrl(),
            migrationAcknowledgement, HttpClient.HttpMethod.PUT);
      }

      ApiResult result;
      // At this point httpClientResponse holds the PUT response if one was sent, and otherwise the
      // GET response.
      if (httpClientResponse.isSuccessful()) {
        // The flag is cleared only on success; a failed status leaves the migration still marked
        // as needed.
        informationHolders.getDeviceHelper().setMigrationNeeded(false);
        result = new SingleResultImpl(callback);
      } else {
        result = new SingleResultImpl(callback, new ApiException(
            MobileKeysErrorCode.INTERNAL_ERROR, "Request failed with status code " +
            httpClientResponse.statusCode() + ", body: " + httpClientResponse.body()));
      }

      return result;
    } catch (SeosTsmCommunicationException communicationException) {
      return new SingleResultImpl(callback, new ApiException(
          MobileKeysErrorCode.SERVER_COMMUNICATION_FAILED, communicationException));
    }
  }

  /**
   * Turns the server's APDU strings into a sequence and runs it on the applet. Returns JSON
   * holding the acknowledge code as a string plus the full endpoint property map, built from the
   * same holders and this task's application properties.
   */
  protected String handleServerData(MigrationCommand migrationCommand) {
    ApduSequence migrationSequence = ApduSequence.fromStringList(migrationCommand.getApdus());
    ApduSequenceResult migrationResult =
        informationHolders.getApplet().processApduSequence(migrationSequence);

    MigrationAcknowledgement migrationAcknowledgement = new MigrationAcknowledgement()
        .withAcknowledgement(migrationResult.acknowledgeCode().toString())
        .withProperties(EndpointPropertyUtil.propertiesForEndpoint(informationHolders,
            applicationProperties));

    return new Gson().toJson(migrationAcknowledgement);
  }

}
