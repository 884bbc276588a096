package com.assaabloy.mobilekeys.api.internal.tsm;

/**
 * @see LoopingCommunicationTask
 */
class LoopingCommunicationTask$ClientResponse {

  /**
   * The PUT body and its target URL, read directly by LoopingCommunicationTask.
   */
  final String responseData;
  final String responseUrl;

  public LoopingCommunicationTask$ClientResponse(String responseData, String responseUrl) {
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
