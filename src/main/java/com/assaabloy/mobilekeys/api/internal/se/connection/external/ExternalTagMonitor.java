package com.assaabloy.mobilekeys.api.internal.se.connection.external;

/** Watches a connected tag and tells the connection when the card is taken away. */
interface ExternalTagMonitor {

    void monitorTag(ExternalTag tag);
}
