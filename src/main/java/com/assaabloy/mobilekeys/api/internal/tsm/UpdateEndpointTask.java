/*
 * Processes one server command per call for an endpoint that is already set up, as the command
 * step of LoopingCommunicationTask. handleServerData parses the command JSON, runs its APDUs on
 * the applet and turns the result into an acknowledgement. It returns that acknowledgement with
 * its PUT URL for the base class to send. GET and PUT URLs come from one builder under the
 * endpoint's direct download URL. Uninstall commands also pass the acknowledgement to the applet
 * and can end handling with an exception when the uninstall completes asynchronously. Each
 * returned acknowledgement updates the last sync time and may send a key statistics event.
 */
package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.device.DeviceHelper;
import com.assaabloy.mobilekeys.api.internal.http.HttpClient;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.statistics.EventManager;
import com.assaabloy.mobilekeys.api.internal.statistics.KeyIssueEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.KeyRevokeEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.KeyUpdateEvent;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection.UninstallResult;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;
import com.google.gson.Gson;

public class UpdateEndpointTask extends LoopingCommunicationTask {

  private final EndpointInfo endpointInfo;
  private final SecureElementApplet applet;
  private final DeviceHelper deviceHelper;
  private final EventManager eventManager;

  public UpdateEndpointTask(HttpClient httpClient,
                            EndpointInfo endpointInfo,
                            SecureElementApplet applet,
                            MobileKeysCallback callback,
                            DeviceHelper deviceHelper,
                            EventManager eventManager) {
    super(httpClient, callback);
    this.endpointInfo = endpointInfo;
    this.applet = applet;
    this.deviceHelper = deviceHelper;
    this.eventManager = eventManager;
  }

  @Override
  protected String createGetRequestUrl() {
    // A null command id gives the command collection URL without an id segment.
    return generateUpdateUrl(null);
  }

  @Override
  protected LoopingCommunicationTask.ClientResponse handleServerData(String serverData)
      throws LoopingCommunicationTask.HandlerException {
    final SeosCommand seosCommand = new Gson().fromJson(serverData, SeosCommand.class);
    // Progress is sent before the APDUs run; an unknown type throws here, before the applet is
    // touched.
    sendProgressNotification(getProgressType(seosCommand));

    ApduSequence apduSequence = ApduSequence.fromStringList(seosCommand.getSnmpApdus());
    ApduSequenceResult result = applet.processApduSequence(apduSequence);

    // A null acknowledge code means there is nothing to report back; the error code is mapped from
    // the failing status word.
    if (result.acknowledgeCode() == null) {
      throw new LoopingCommunicationTask.HandlerException(
          "Ack was empty due to: " + result.failureWord(),
          MobileKeysErrorCode.fromStatusWord(result.failureWord()));
    }

    // A sequence that failed but still has an acknowledge code is reported with status FAILED
    // rather than thrown.
    SeosAcknowledgement seosAcknowledgement = new SeosAcknowledgement()
        .withAcknowledgement(result.acknowledgeCode().toString())
        .withCommandStatus(result.hasFailed() ? CommandStatus.FAILED : CommandStatus.OK)
        .withResponseApdus(result.apduResultsAsHex());

    String putRequestUrl = createPutRequestUrl(seosCommand.getCommandId());
    if (seosCommand.getSeosCommandType() == SeosCommandType.UNINSTALL) {
      // The applet receives the PUT URL and acknowledgement JSON, so an asynchronous uninstall has
      // what it needs to report back itself.
      UninstallResult uninstallResult =
          applet.uninstall(new AsynchronousUninstallParameters(
              putRequestUrl, new Gson().toJson(seosAcknowledgement)));
      if (uninstallResult == UninstallResult.ASYNCHRONOUS) {
        // With a null error code; the acknowledgement built above is not returned in this case.
        throw new LoopingCommunicationTask.HandlerException("Asynchronous uninstall", null);
      }

      if (uninstallResult != UninstallResult.OK) {
        //return unsuccessful acknowledgement on errors
        seosAcknowledgement.setCommandStatus(CommandStatus.FAILED);
      }
    }

    // Recorded even when the acknowledgement is FAILED, since the APDUs did run.
    deviceHelper.setLastSyncTime(endpointInfo.getEndpointId(), System.currentTimeMillis());
    sendEvent(seosCommand.getSeosCommandType());
    return new LoopingCommunicationTask.ClientResponse(new Gson().toJson(seosAcknowledgement), putRequestUrl);
  }

  private void sendEvent(SeosCommandType commandType) {
    switch (commandType) {
      case ISSUE:
        eventManager.sendEvent(new KeyIssueEvent());
        break;
      case REVOKE:
        eventManager.sendEvent(new KeyRevokeEvent());
        break;
      case UPDATE:
        eventManager.sendEvent(new KeyUpdateEvent());
        break;
      // UNINSTALL and any other type send no key event.
      default:
        break;
    }
  }

  private ProgressType getProgressType(SeosCommand seosCommand) {
    switch (seosCommand.getSeosCommandType()) {
      case UNINSTALL:
        return ProgressType.ENDPOINT_TEARDOWN;
      case ISSUE:
        return ProgressType.MOBILE_KEY_ISSUE;
      case UPDATE:
        return ProgressType.MOBILE_KEY_UPDATE;
      case REVOKE:
        return ProgressType.MOBILE_KEY_REVOKE;
      default:
        throw new IllegalArgumentException("Unhandled command type");
    }
  }

  private String createPutRequestUrl(String commandId) {
    return generateUpdateUrl(commandId);
  }

  private String generateUpdateUrl(String commandId) {
    // For example, endpoint id 7 and command id 9 give the direct download URL +
    // "v1/endpoint/7/command/9?accessToken=" + token.
    StringBuilder stringBuilder = new StringBuilder(endpointInfo.getDirectDownloadURL())
        .append("v1/endpoint/")
        .append(endpointInfo.getEndpointId())
        .append("/command");
    if ((commandId != null)) {
      stringBuilder.append('/').append(commandId);
    }
    stringBuilder.append("?accessToken=").append(deviceHelper.getEndpointAccessToken());
    return stringBuilder.toString();
  }
}
