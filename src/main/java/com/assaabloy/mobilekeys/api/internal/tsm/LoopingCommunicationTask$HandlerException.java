package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;

/**
 * @see LoopingCommunicationTask
 */
class LoopingCommunicationTask$HandlerException extends Exception {

  /**
   * This code becomes the error code of the ApiException reported to the callback.
   */
  private final MobileKeysErrorCode errorCode;

  public LoopingCommunicationTask$HandlerException(String message, MobileKeysErrorCode code) {
    super(message);
    errorCode = code;
  }

  public MobileKeysErrorCode getErrorCode() {
    return errorCode;
  }
}
