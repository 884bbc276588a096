package keys;

import com.assaabloy.mobilekeys.api.secureelement.SecureElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reports NFC key sessions, with the kind of secure element that answered, to the log. */
public class EventReporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventReporter.class);

    private final SecureElement secureElement;

    public EventReporter(SecureElement secureElement) {
        this.secureElement = secureElement;
    }

    public void reportOpened() {
        LOGGER.info("NFC session opened on secure element: {}",
                secureElement == null ? "unknown" : secureElement.getSecureElementType());
    }
}
