/*
 * Splits an APDU response into protocol V1 fragments of at most 19 body bytes each, labelled so
 * the receiver can tell single, first, middle and last pieces. In a multi-fragment response, each
 * fragment's counter is the number of fragments still to follow it.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

final class ProtocolV1FragmentFactory {

    private ProtocolV1FragmentFactory() {

    }


    /**
     * For 45 bytes the bodies are 19, 19 and 7, giving INITIAL counter 2, INTERMEDIATE counter 1
     * and FINAL counter 0. The counter must fit five bits, so at most 32 fragments (608 bytes) can
     * be built; 609 bytes gives an INITIAL counter of 32, and the fragment constructor throws. An
     * empty array yields no bodies, so the loop runs zero times and an empty list is returned.
     */
    public static List<ProtocolV1Fragment> createFragmentsForApdu(byte[] apduResponse) {
        final List<ProtocolV1Fragment> fragments = new ArrayList<ProtocolV1Fragment>();
        final List<byte[]> fragmentBodies = splitIntoFragments(apduResponse);
        final int fragmentCount = fragmentBodies.size();
        // With a single body, the whole response of at most 19 bytes goes out as one STAND_ALONE
        // fragment with counter 0.
        if (fragmentCount == 1) {
            //Length of APDU response fits in a single fragment
            fragments.add(new ProtocolV1Fragment(ProtocolV1Fragment.Type.STAND_ALONE, 0, apduResponse));
        } else {
            for (int i = 0; i < fragmentCount; i++) {
                if (i == 0) {
                    //First fragment of APDU response
                    fragments.add(new ProtocolV1Fragment(ProtocolV1Fragment.Type.INITIAL, fragmentCount - 1, fragmentBodies.get(i)));
                } else if (i == fragmentCount - 1) {
                    //Last fragment of APDU response
                    fragments.add(new ProtocolV1Fragment(ProtocolV1Fragment.Type.FINAL, 0, fragmentBodies.get(i)));
                } else {
                    //Intermediate fragment of APDU response
                    fragments.add(new ProtocolV1Fragment(ProtocolV1Fragment.Type.INTERMEDIATE, fragmentCount - 1 - i, fragmentBodies.get(i)));
                }
            }
        }
        return fragments;
    }

    /**
     * Reads the input in 19-byte chunks, with the last chunk taking whatever remains; 20 bytes
     * give chunks of 19 and 1.
     */
    private static List<byte[]> splitIntoFragments(byte[] bytes) {
        final List<byte[]> fragments = new ArrayList<>();
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        while(inputStream.available() > 0) {
            final byte[] buffer = new byte[Math.min(ProtocolV1Fragment.FRAGENT_BODY_MAX_SIZE, inputStream.available())];
            if (inputStream.read(buffer, 0, buffer.length) != buffer.length) {
                throw new IllegalStateException("Failed to read bytes from input stream while splitting APDU");
            }
            fragments.add(buffer);
        }
        return fragments;
    }


}
