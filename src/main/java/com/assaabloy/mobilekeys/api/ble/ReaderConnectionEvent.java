/*
 * Immutable value describing one reader connection change. Each event type has its own static
 * factory, which builds the event through the private constructor. Each type fills only the fields
 * that apply to it and leaves the rest null, so consumers read the event type first and then use
 * the matching getters.
 */
package com.assaabloy.mobilekeys.api.ble;

class ReaderConnectionEvent {

    enum ReaderConnectionEventType {
        CONNECTION_OPENED,
        CONNECTION_CLOSED,
        CONNECTION_FAILED
    }

    private final ReaderConnectionEventType eventType;
    private final Reader reader;
    private final OpeningType openingType;
    private final OpeningResult openingResult;
    private final OpeningStatus openingStatus;

    /**
     * Opened events carry the reader and the opening type; the status and the result stay null.
     */
    static ReaderConnectionEvent connectionOpened(final Reader reader, final OpeningType openingType) {
        return new ReaderConnectionEvent(ReaderConnectionEventType.CONNECTION_OPENED, reader, openingType, null, null);
    }

    /**
     * Closed events carry only the reader and the opening result.
     */
    static ReaderConnectionEvent connectionClosed(final Reader reader, final OpeningResult openingResult) {
        return new ReaderConnectionEvent(ReaderConnectionEventType.CONNECTION_CLOSED, reader, null, null, openingResult);
    }

    /**
     * Failed events carry the reader, the opening type and the status, but no result.
     */
    static ReaderConnectionEvent connectionFailed(final Reader reader, final OpeningType openingType, final OpeningStatus openingStatus) {
        return new ReaderConnectionEvent(ReaderConnectionEventType.CONNECTION_FAILED, reader, openingType, openingStatus, null);
    }

    /**
     * In this parameter list the status comes before the result, so the nulls that the factories
     * pass by position depend on that order.
     */
    private ReaderConnectionEvent(final ReaderConnectionEventType eventType, final Reader reader,
                          final OpeningType openingType, final OpeningStatus openingStatus,
                          final OpeningResult openingResult) {
        this.eventType = eventType;
        this.reader = reader;
        this.openingResult = openingResult;
        this.openingType = openingType;
        this.openingStatus = openingStatus;
    }

    ReaderConnectionEventType getEventType() { return eventType; }

    Reader getReader() { return reader; }

    OpeningResult getOpeningResult() { return openingResult; }

    OpeningType getOpeningType() { return openingType; }

    OpeningStatus getOpeningStatus() { return openingStatus; }
}
