package com.assaabloy.seos.access.crypto;

/** The hash functions of Seos key derivation, with their Seos algorithm ids. */
public enum HashAlgorithm {
    SHA1(0x06, "SHA-1"),
    SHA256(0x07, "SHA-256");

    private final int algorithmId;
    private final String jceName;

    HashAlgorithm(int algorithmId, String jceName) {
        this.algorithmId = algorithmId;
        this.jceName = jceName;
    }

    public int algorithmId() {
        return algorithmId;
    }

    public String jceName() {
        return jceName;
    }

    /** @throws IllegalArgumentException for an id Seos does not use */
    public static HashAlgorithm fromAlgorithmId(int algorithmId) {
        for (HashAlgorithm algorithm : values()) {
            if (algorithm.algorithmId == algorithmId) {
                return algorithm;
            }
        }
        throw new IllegalArgumentException("Unknown hash algorithm id: " + algorithmId);
    }
}
