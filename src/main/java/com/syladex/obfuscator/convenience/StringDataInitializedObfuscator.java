package com.syladex.obfuscator.convenience;

import com.syladex.obfuscator.model.ObfuscatedBundle;

import java.io.UnsupportedEncodingException;

/**
 * Entry point for turning an {@link ObfuscatedBundle} back into its value. This build holds no
 * decoding scheme for the hidden values: every bundle is refused, so callers take their
 * "no value" path.
 */
public final class StringDataInitializedObfuscator {

    private StringDataInitializedObfuscator() {
    }

    /**
     * @throws UnsupportedEncodingException always: the bundle's encoding is not supported here.
     */
    public static String performDeobfuscation(ObfuscatedBundle bundle) throws UnsupportedEncodingException {
        throw new UnsupportedEncodingException("No decoding scheme for hidden values in this build");
    }
}
