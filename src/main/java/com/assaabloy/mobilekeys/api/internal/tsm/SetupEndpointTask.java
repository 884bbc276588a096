/*
 * Runs device setup with the setup server for one invitation code and reports the outcome to the
 * callback. execute either posts a fresh setup request or resends the request left in the shared
 * outgoing queue. It then loops: each successful response with a body is parsed as a setup
 * command, run against the secure element applet (a CDM session, personalization APDUs or a poll
 * delay) and acknowledged with a PUT, and that PUT's response drives the next round. Command
 * acknowledgements and resumed requests go through sendPersistentRequest, which keeps the request
 * queued while in flight so a later task can resume it. Every way the task can end sends a
 * setup-finished event to the reporter.
 */
package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.async.ApiResult;
import com.assaabloy.mobilekeys.api.internal.async.ApiTask;
import com.assaabloy.mobilekeys.api.internal.async.SingleResultImpl;
import com.assaabloy.mobilekeys.api.internal.http.HttpClient;
import com.assaabloy.mobilekeys.api.internal.http.HttpClient.HttpMethod;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientResponse;
import com.assaabloy.mobilekeys.api.internal.http.SeosTsmCommunicationException;
import com.assaabloy.mobilekeys.api.internal.http.SetupCommandQueueItem;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.statistics.EventManager;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.internal.util.Environment;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupAcknowledge;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupEndpointTask implements ApiTask {

  private static final Logger LOGGER = LoggerFactory.getLogger(SetupEndpointTask.class);

  /**
   * Shared with the caller so a pending request outlives this task; after sendPersistentRequest
   * returns normally the queue is empty.
   */
  private final Queue<SetupCommandQueueItem> outgoingQueue;
  private final HttpClient httpClient;
  private final MobileKeysCallback callback;
  private final String invitationCode;
  private final InformationHolders informationHolders;
  private final ApplicationProperty[] applicationProperties;
  private final SetupEventReporter reporter;

  public SetupEndpointTask(Queue<SetupCommandQueueItem> outgoingQueue,
                           HttpClient httpClient,
                           String invitationCode,
                           MobileKeysCallback callback,
                           InformationHolders informationHolders,
                           EventManager eventManager,
                           ApplicationProperty... applicationProperties) {
    this.outgoingQueue = outgoingQueue;
    this.httpClient = httpClient;
    this.callback = callback;
    this.invitationCode = invitationCode;
    this.informationHolders = informationHolders;
    this.applicationProperties = applicationProperties;
    this.reporter = new SetupEventReporter(eventManager);
  }

  @Override
  public ApiResult execute() {
    try {
      HttpClientResponse currentResponse = startSetup();

      // A successful response with a body carries the next command; a successful empty body means
      // the server has nothing more to send.
      while (currentResponse.isSuccessful() && currentResponse.hasBody()) {
        currentResponse = handleSetupCommand(currentResponse);
      }

      // For example, a 500 leaves the loop with isSuccessful false and becomes
      // DEVICE_SETUP_FAILED, with the status and body in the message.
      if (currentResponse.isSuccessful()) {
        EndpointInfo endpointInfo = readEndpointInfo(informationHolders.getApplet());
        // readEndpointInfo returns null when the session cannot be read; the finished event is
        // then sent without endpoint details.
        if (endpointInfo != null) {
          reporter.setEndpoint(endpointInfo.getEndpointId(), Environment.fromUsername(endpointInfo.getUsername()).name());
        }
        reporter.sendSetupFinishedEvent(invitationCode);
        return new SingleResultImpl(callback);
      } else {
        ApiException apiException = new ApiException(MobileKeysErrorCode.DEVICE_SETUP_FAILED,
            "Request failed with status code " + currentResponse.statusCode() +
                ", body: " + currentResponse.body());
        reporter.sendSetupFinishedFailedEvent(apiException.getErrorCode(), invitationCode);
        return new SingleResultImpl(callback, apiException);
      }
    } catch (SeosTsmCommunicationException e) {
      ApiException apiException = new ApiException(MobileKeysErrorCode.SERVER_COMMUNICATION_FAILED, e);
      reporter.sendSetupFinishedFailedEvent(apiException.getErrorCode(), invitationCode);
      return new SingleResultImpl(callback, apiException);
    } catch (SetupFlowException e) {
      ApiException apiException = new ApiException(e.errorCode, e);
      reporter.sendSetupFinishedFailedEvent(apiException.getErrorCode(), invitationCode);
      return new SingleResultImpl(callback, apiException);
    }
  }

  private HttpClientResponse startSetup() throws SetupFlowException {
    HttpClientResponse currentResponse;
    // An empty queue means there is no interrupted request; otherwise the queued request is resent
    // instead of starting a new setup.
    if (outgoingQueue.isEmpty()) {
      currentResponse = initializeSetup();
    } else {
      currentResponse = resumeSetup();
    }
    return currentResponse;
  }

  private HttpClientResponse initializeSetup() throws SetupFlowException {
    // The token is generated only when absent; createSetupCommandUrl appends it to every
    // acknowledgement URL.
    if (informationHolders.getDeviceHelper().getEndpointAccessToken() == null) {
      informationHolders.getDeviceHelper().generateEndpointAccessToken();
    }

    Map<EndpointApiProperty, String> body = EndpointPropertyUtil.propertiesForEndpoint(informationHolders,
                                                                                       applicationProperties);
    // This initial POST is not queued, so an interruption here leaves nothing to resume and the
    // next run posts again.
    HttpClientResponse currentResponse =
        httpClient.sendRequest(createSetupUrl(invitationCode), new Gson().toJson(body),
                               HttpMethod.POST);
    reporter.sendSetupInitEvent(currentResponse.statusCode());

    // Only 404 is handled here; other failure statuses are returned, end the loop in execute and
    // become DEVICE_SETUP_FAILED.
    if (currentResponse.statusCode() == 404) {
      SetupFlowException e = new SetupFlowException("Invitation code invalid",
                                                    MobileKeysErrorCode.INVALID_INVITATION_CODE);
      reporter.sendSetupInitFailedEvent(currentResponse.statusCode(), e.errorCode);
      throw e;
    }
    return currentResponse;
  }

  private HttpClientResponse resumeSetup() {
    // startSetup calls this only when the queue is non-empty, so poll returns an item;
    // sendPersistentRequest queues it again until it is sent.
    SetupCommandQueueItem item = outgoingQueue.poll();
    return sendPersistentRequest(item.getCommandUrl(), item.getResponseJson(), item.getHttpMethod());
  }

  private HttpClientResponse handleSetupCommand(HttpClientResponse response) throws SetupFlowException {
    SetupCommand command;
    try {
      // A body that fails to parse yields no command id, so nothing is acknowledged and setup
      // fails at once.
      command = new SetupCommandParser().parse(response.body());
    } catch (RuntimeException e) {
      throw new SetupFlowException("Setup command could not be parsed", MobileKeysErrorCode.DEVICE_SETUP_FAILED);
    }

    try {
      // An ApiException, IllegalArgumentException, failed cast or missing type leads to a FAILED
      // acknowledgement.
      try {
        processDataCommand(command);
      } catch (IllegalArgumentException | ClassCastException | NullPointerException e) {
        throw new ApiException(MobileKeysErrorCode.DEVICE_SETUP_FAILED, e);
      }

      // The response to the OK acknowledgement holds the next command, or an empty body when setup
      // is done.
      HttpClientResponse receivedResponse = sendPersistentRequest(
          createSetupCommandUrl(invitationCode, command.getCommandId()),
          new Gson().toJson(new SetupAcknowledge().withCommandStatus(CommandStatus.OK)), HttpMethod.PUT);
      reporter.sendSetupProgressEvent(command, receivedResponse.statusCode());
      return receivedResponse;
    } catch (ApiException e) {
      // The server is told the command failed before setup stops; the status of this PUT is only
      // reported, not checked.
      HttpClientResponse responseAfterFail = sendPersistentRequest(
          createSetupCommandUrl(invitationCode, command.getCommandId()),
          new Gson().toJson(new SetupAcknowledge().withCommandStatus(CommandStatus.FAILED)), HttpMethod.PUT);
      reporter.sendSetupProgressFailedEvent(command, e.getErrorCode(), responseAfterFail.statusCode());
      throw new SetupFlowException(e.getMessage(), e.getErrorCode());
    }
  }

  // Queues the request so an interrupted setup can be resumed, and clears it once sent
  private HttpClientResponse sendPersistentRequest(String url,
                                                   String json,
                                                   HttpMethod httpMethod) {
    // Adding before the send and clearing after means a send that throws leaves this entry for
    // resumeSetup.
    outgoingQueue.add(new SetupCommandQueueItem(url, json, httpMethod));
    HttpClientResponse response = httpClient.sendRequest(url, json, httpMethod);
    outgoingQueue.clear();
    return response;
  }

  private void processDataCommand(SetupCommand command) {
    switch (command.getCommandType()) {
      case CDM:
        CdmFlowHandler cdmFlowHandler = getCdmFlowHandler();
        // A command whose type does not match its class fails the cast, and handleSetupCommand
        // turns that into a FAILED acknowledgement.
        cdmFlowHandler.runCdmSession(((RunCdmSession) command).getTransactionId());
        break;
      case PERSONALIZE:
        PersonalizationFlowHandler personalizationFlowHandler
            = new PersonalizationFlowHandler(informationHolders.getApplet());
        personalizationFlowHandler.runPersonalization(((Personalize) command).getSnmpApdus());
        break;
      case POLL:
        sleep(command);
        break;
      default:
        // Any other type ends up as a FAILED acknowledgement through the IllegalArgumentException
        // catch in handleSetupCommand.
        throw new IllegalArgumentException("Unhandled command type: " + command.getCommandType());
    }
  }

  /**
   * Package-private and builds a new handler per call, using the base URL derived from the
   * invitation code.
   */
  CdmFlowHandler getCdmFlowHandler() {
    return new CdmFlowHandler(getBaseUrl(), informationHolders.getApplet());
  }

  private void sleep(SetupCommand command) {
    try {
      // An interrupt just ends the wait early; the command is still acknowledged as OK.
      Thread.sleep(((PollForMoreData) command).getPollIntervalMillis());
    } catch (InterruptedException e) {
      //Do nothing
    }
  }

  /**
   * For example, invitation code ABC and command id 42 give base +
   * "v1/invitation/ABC/setup/command/42?accessToken=" + token; a null id drops the "/42" part.
   */
  private String createSetupCommandUrl(String invitationCode,
                                       String commandId) {
    StringBuilder stringBuilder = new StringBuilder(getBaseUrl());
    stringBuilder.append("v1/invitation/");
    stringBuilder.append(invitationCode);
    stringBuilder.append("/setup/command");

    if (commandId != null) {
      stringBuilder.append('/').append(commandId);
    }

    stringBuilder.append("?accessToken=").append(informationHolders.getDeviceHelper().getEndpointAccessToken());

    return stringBuilder.toString();
  }

  private String createSetupUrl(String invitationCode) {
    return getBaseUrl() + "v1/invitation/" + invitationCode + "/setup";
  }

  /**
   * The environment comes from the invitation code, so every URL built for the same code shares
   * one base.
   */
  private String getBaseUrl() {
    return Environment.fromEnvironmentCode(InvitationCode.environmentFromCode(invitationCode)).url();
  }

  /**
   * Returns null when opening the session or reading the info throws MobileKeysException; the
   * session is closed whenever it was opened.
   */
  private EndpointInfo readEndpointInfo(SecureElementApplet applet) {
    EndpointInfo endpointInfo = null;
    SeosSession selected = null;
    try {
      selected = applet.openSeosSession(null);
      endpointInfo = selected.getEndpointInfo();
    } catch (MobileKeysException e) {
      LOGGER.warn("Failed to read endpoint info", e);
    } finally {
      if (selected != null) {
        selected.close();
      }
    }
    return endpointInfo;
  }

  /**
   * Checked exception carrying the error code that execute copies into the ApiException given to
   * the callback.
   */
  static class SetupFlowException extends Exception {
    final MobileKeysErrorCode errorCode;

    public SetupFlowException(String s, MobileKeysErrorCode errorCode) {
      super(s);
      this.errorCode = errorCode;
    }
  }
}
