package app.keys;

import com.assaabloy.mobilekeys.api.secureelement.SecureElement;

/** Tells which secure element holds the keys. */
public interface SecureElementSource {

    SecureElement getSecureElement();
}
