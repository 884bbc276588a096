/*
 * Immutable record of an NFC (HCE) session event, built only through the three factory methods.
 * Each factory method fixes which field carries meaning: closed events carry the platform's
 * reason, info events carry the info type, and every other case leaves reason 0 and info type
 * null.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.seos.access.apdu.StatusWord;

/** An NFC (HCE) session with a reader opened, closed (with the platform's reason) or reported a status. */
public class HceConnectionEvent {

    public enum HceConnectionEventType {
        CONNECTION_OPENED,
        CONNECTION_CLOSED,
        CONNECTION_INFO
    }

    /** What a non-9000 answer to a reader means. */
    public enum HceConnectionInfoType {
        ACCESS_DENIED,
        KEY_NOT_FOUND,
        UNKNOWN_ERROR;

        /**
         * Maps three refusal status words to ACCESS_DENIED and file-not-found to KEY_NOT_FOUND.
         * Any other word gives UNKNOWN_ERROR, null included, because it is compared by identity
         * and never dereferenced.
         */
        public static HceConnectionInfoType fromStatusWord(StatusWord statusWord) {
            if (statusWord == StatusWord.SECURITY_STATUS_NOT_SATISFIED
                    || statusWord == StatusWord.CONDITIONS_NOT_SATISFIED
                    || statusWord == StatusWord.COMMAND_NOT_ALLOWED) {
                return ACCESS_DENIED;
            }
            if (statusWord == StatusWord.FILE_NOT_FOUND) {
                return KEY_NOT_FOUND;
            }
            return UNKNOWN_ERROR;
        }
    }

    private final HceConnectionEventType eventType;
    /**
     * Set only by connectionClosed; every other event has 0 here.
     */
    private final int reason;
    /**
     * Null unless the event was built by connectionInfo.
     */
    private final HceConnectionInfoType infoType;

    private HceConnectionEvent(HceConnectionEventType eventType, int reason, HceConnectionInfoType infoType) {
        this.eventType = eventType;
        this.reason = reason;
        this.infoType = infoType;
    }

    public static HceConnectionEvent connectionOpened() {
        return new HceConnectionEvent(HceConnectionEventType.CONNECTION_OPENED, 0, null);
    }

    public static HceConnectionEvent connectionClosed(int reason) {
        return new HceConnectionEvent(HceConnectionEventType.CONNECTION_CLOSED, reason, null);
    }

    public static HceConnectionEvent connectionInfo(HceConnectionInfoType infoType) {
        return new HceConnectionEvent(HceConnectionEventType.CONNECTION_INFO, 0, infoType);
    }

    public HceConnectionEventType getEventType() {
        return eventType;
    }

    /** The deactivation reason of a closed session. */
    public int getReason() {
        return reason;
    }

    /** The status reported by an info event. */
    public HceConnectionInfoType getInfoType() {
        return infoType;
    }
}
