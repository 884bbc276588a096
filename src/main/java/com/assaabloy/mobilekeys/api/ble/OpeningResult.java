package com.assaabloy.mobilekeys.api.ble;

/**
 * What came of a reader contact: the status and the payload the reader sent back, or, while
 * scanning, the action a trigger asks for.
 */
public class OpeningResult {

    /** What a trigger asks for when it sees a reader. */
    public enum OpeningAction {
        NONE,
        OPEN
    }

    private static final OpeningResult NO_OPENING = new OpeningResult(OpeningAction.NONE, null, null, null);

    private final Reader reader;
    private final OpeningAction action;
    private final OpeningType openingType;
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;

    public OpeningResult(OpeningStatus openingStatus) {
        this(OpeningAction.NONE, null, openingStatus, null);
    }

    public OpeningResult(OpeningStatus openingStatus, byte[] statusPayload) {
        this(OpeningAction.NONE, null, openingStatus, statusPayload);
    }

    /** A trigger's request to open this reader in this way. */
    public OpeningResult(OpeningAction action, OpeningType openingType, Reader reader) {
        this(reader, action, openingType, null, null);
    }

    private OpeningResult(OpeningAction action, OpeningType openingType, OpeningStatus openingStatus,
                          byte[] statusPayload) {
        this(null, action, openingType, openingStatus, statusPayload);
    }

    private OpeningResult(Reader reader, OpeningAction action, OpeningType openingType,
                          OpeningStatus openingStatus, byte[] statusPayload) {
        this.reader = reader;
        this.action = action;
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        this.statusPayload = statusPayload;
    }

    public static OpeningResult noOpening() {
        return NO_OPENING;
    }

    /** The reader a trigger asks to open, or null. */
    public Reader reader() {
        return reader;
    }

    public OpeningAction action() {
        return action;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    /** The reader's status bytes, or null when it sent none. */
    public byte[] getStatusPayload() {
        return statusPayload == null ? null : statusPayload.clone();
    }
}
