package com.assaabloy.mobilekeys.api.ble;

import java.util.LinkedList;
import java.util.List;

/** Holds the fragments of the response APDU being written to the reader, in order. */
class ProtocolV1TransmitBuffer {

    private final LinkedList<ProtocolV1Fragment> pending = new LinkedList<ProtocolV1Fragment>();

    /** Splits the next response APDU into fragments; any fragments left from before are dropped. */
    void prepareNextApdu(byte[] apdu) {
        pending.clear();
        List<ProtocolV1Fragment> fragments = ProtocolV1FragmentFactory.createFragmentsForApdu(apdu);
        pending.addAll(fragments);
    }

    /** @throws java.util.NoSuchElementException when all fragments are sent */
    ProtocolV1Fragment nextFragment() {
        return pending.removeFirst();
    }

    boolean allFragmentsSent() {
        return pending.isEmpty();
    }
}
