/*
 * Represents a failed APDU exchange as a MobileKeysException that carries the card's StatusWord,
 * kept locally for getStatusWord.
 */
package app.keys;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.seos.access.apdu.StatusWord;

public class ApduException extends MobileKeysException {
  private final StatusWord statusWord;

  public ApduException(String message, StatusWord statusWord) {
    // Without the cast, null would select the more specific MobileKeysException overload and fail
    // on cause.getErrorCode().
    this(message, (Throwable) null, statusWord);
  }

  public ApduException(String message, Throwable cause, StatusWord statusWord) {
    super(message, MobileKeysErrorCode.INTERNAL_ERROR, cause, statusWord);
      this.statusWord = statusWord;
  }
  public ApduException(String message, MobileKeysException cause, StatusWord statusWord) {
    // Reuses the wrapped exception's error code instead of INTERNAL_ERROR, so cause must be
    // non-null.
    super(message, cause.getErrorCode(), cause, statusWord);
    this.statusWord = statusWord;
  }

    public StatusWord getStatusWord() {
        return statusWord;
    }
}
