/*
 * Lists the two block ciphers together with the algorithm id that a selection answer reports in
 * tag CD. Each constant also carries its JCE name, block size and key length. fromAlgorithmId maps
 * an id from the card back to a constant.
 */
package com.assaabloy.seos.access.crypto;

/** The block ciphers of Seos secure messaging, with their Seos algorithm ids. */
public enum EncryptionAlgorithm {
    /**
     * Two-key triple DES has an 8-byte block and a 16-byte key; AES-128 has a 16-byte block and a
     * 16-byte key.
     */
    TWO_KEY_3DES(0x02, "DESede", 8, 16),
    AES_128(0x09, "AES", 16, 16);

    private final int algorithmId;
    private final String jceName;
    private final int blockSize;
    private final int keyLength;

    EncryptionAlgorithm(int algorithmId, String jceName, int blockSize, int keyLength) {
        this.algorithmId = algorithmId;
        this.jceName = jceName;
        this.blockSize = blockSize;
        this.keyLength = keyLength;
    }

    public int algorithmId() {
        return algorithmId;
    }

    public String jceName() {
        return jceName;
    }

    public int blockSize() {
        return blockSize;
    }

    public int keyLength() {
        return keyLength;
    }

    /** @throws IllegalArgumentException for an id Seos does not use */
    public static EncryptionAlgorithm fromAlgorithmId(int algorithmId) {
        // A linear scan over both constants; any other id throws instead of returning null.
        for (EncryptionAlgorithm algorithm : values()) {
            if (algorithm.algorithmId == algorithmId) {
                return algorithm;
            }
        }
        throw new IllegalArgumentException("Unknown encryption algorithm id: " + algorithmId);
    }
}
