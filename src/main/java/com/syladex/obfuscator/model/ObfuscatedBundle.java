package com.syladex.obfuscator.model;

/**
 * The two stored pieces of a hidden value, as kept in the app's resources.
 */
public class ObfuscatedBundle {
    private final String mFirstPiece;
    private final String mSecondPiece;

    public ObfuscatedBundle(String firstPiece, String secondPiece) {
        mFirstPiece = firstPiece;
        mSecondPiece = secondPiece;
    }

    public String getFirstPiece() {
        return mFirstPiece;
    }

    public String getSecondPiece() {
        return mSecondPiece;
    }
}
