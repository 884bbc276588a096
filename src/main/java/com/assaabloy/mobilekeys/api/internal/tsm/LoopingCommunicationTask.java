package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.async.ApiResult;
import com.assaabloy.mobilekeys.api.internal.async.ApiTask;
import com.assaabloy.mobilekeys.api.internal.async.SingleResultImpl;
import com.assaabloy.mobilekeys.api.internal.http.HttpClient;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientResponse;
import com.assaabloy.mobilekeys.api.internal.http.SeosTsmCommunicationException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * A server-driven exchange. It sends one GET, then answers each successful reply that has a body
 * with a PUT built by the subclass, until a reply fails or is empty.
 */
public abstract class LoopingCommunicationTask implements ApiTask {

  private final HttpClient httpClient;
  private final MobileKeysCallback callback;

  protected LoopingCommunicationTask(HttpClient httpClient, MobileKeysCallback callback) {
    this.httpClient = httpClient;
    this.callback = callback;
  }

  /**
   * Creates the url for the GET request that will be executed
   */
  protected abstract String createGetRequestUrl();

  /**
   * Parses the data that was returned from the server and constructs a response as a
   * ClientResponse
   *
   * @param serverData the raw data as returned from the server to parse
   * @return the response
   * @throws HandlerException if something in the parsing of the server data
   * fails
   */
  protected abstract ClientResponse handleServerData(String serverData)
          throws
          HandlerException;

  /**
   * Sends the initial request (the url of the request is determined by subclasses in
   * {@link LoopingCommunicationTask#createGetRequestUrl()})
   *
   * @return the HTTP response from the server
   */
  private HttpClientResponse sendInitialRequest() {
    // The initial GET has no body.
    return httpClient.sendRequest(createGetRequestUrl(), null, HttpClient.HttpMethod.GET);
  }

  @Override
  public ApiResult execute() {
    try {
      HttpClientResponse httpClientResponse = sendInitialRequest();
      ClientResponse clientResponse;
      // The loop stops at the first failed status or empty body. A successful empty reply ends the
      // task as a success.
      while (httpClientResponse.isSuccessful() && httpClientResponse.hasBody()) {
        clientResponse = handleServerData(httpClientResponse.body());
        httpClientResponse = httpClient.sendRequest(clientResponse.responseUrl,
                clientResponse.responseData, HttpClient.HttpMethod.PUT);
      }

      // A failed status becomes INTERNAL_ERROR, with the status code and body in the message.
      return httpClientResponse.isSuccessful() ?
              new SingleResultImpl(callback) :
              new SingleResultImpl(callback, new ApiException(
                      MobileKeysErrorCode.INTERNAL_ERROR, "Request failed with status code " +
                      httpClientResponse.statusCode() + ", body: " + httpClientResponse.body()));
    } catch (SeosTsmCommunicationException communicationException) {
      // Transport failures map to SERVER_COMMUNICATION_FAILED. Handler failures keep the code
      // chosen by the subclass, and other runtime exceptions propagate.
      return new SingleResultImpl(callback, new ApiException(
              MobileKeysErrorCode.SERVER_COMMUNICATION_FAILED, communicationException));
    } catch (HandlerException e) {
      return new SingleResultImpl(callback,
              new ApiException(e.getErrorCode(), e));
    }
  }

  protected void sendProgressNotification(ProgressType progressEvent) {
    // Progress is reported only when the callback implements MobileKeysProgressCallback; otherwise
    // it is dropped.
    if (callback instanceof MobileKeysProgressCallback) {
      ((MobileKeysProgressCallback) callback).handleMobileKeysTransactionProgress(
              new ProgressEvent(progressEvent));
    }
  }

  /**
   * @see LoopingCommunicationTask
   */
  static class ClientResponse {

    /**
     * The PUT body and its target URL, read directly by LoopingCommunicationTask.
     */
    final String responseData;
    final String responseUrl;

    public ClientResponse(String responseData, String responseUrl) {
      this.responseData = responseData;
      this.responseUrl = responseUrl;
    }

    public String getResponseData() {
      return responseData;
    }

    public String getResponseUrl() {
      return responseUrl;
    }

  }

  /**
   * @see LoopingCommunicationTask
   */
  static class HandlerException extends Exception {

    /**
     * This code becomes the error code of the ApiException reported to the callback.
     */
    private final MobileKeysErrorCode errorCode;

    public HandlerException(String message, MobileKeysErrorCode code) {
      super(message);
      errorCode = code;
    }

    public MobileKeysErrorCode getErrorCode() {
      return errorCode;
    }
  }
}
