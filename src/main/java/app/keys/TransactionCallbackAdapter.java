/*
 * Holds the outcome of a transaction and reports it to a MobileKeysCallback when notifyCompletion
 * is called. A null exception, as the one-argument constructor leaves it, means success.
 */
package app.keys;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class TransactionCallbackAdapter implements TransactionResult {

  private ApiException exception;
  private MobileKeysCallback callback;

  public TransactionCallbackAdapter(MobileKeysCallback callback, ApiException exception) {
    this.exception = exception;
    this.callback = callback;
  }

  public TransactionCallbackAdapter(MobileKeysCallback callback) {
    this.callback = callback;
  }

  @Override
  public void notifyCompletion() {

    // A failure is rewrapped as a MobileKeysException that keeps the error code, cause and status
    // of the stored ApiException.
    if (exception != null) {
      callback.handleMobileKeysTransactionFailed(
          new MobileKeysException(exception.getErrorCode(), exception.getCause(),
              exception.getErrorStatus()));
    } else {
      callback.handleMobileKeysTransactionCompleted();
    }
  }

  @Override
  public boolean isSuccessful() {
    return exception == null;
  }
}
