package com.assaabloy.mobilekeys.api.ble;

/** Hears how connections to readers open, close and fail. */
public interface ReaderConnectionListener {

    void onReaderConnectionOpened(Reader reader, OpeningType openingType);

    /** A closed connection with the reader's payload; by default only its status is passed on. */
    default void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
        onReaderConnectionClosed(reader, openingResult.getOpeningStatus());
    }

    /** A closed connection's status, for listeners that need no payload. */
    default void onReaderConnectionClosed(Reader reader, OpeningStatus openingStatus) {
    }

    void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus);
}
