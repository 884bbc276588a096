package com.assaabloy.seos.access.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Buffers all input given since construction or the last doFinal and computes the CMAC in doFinal; init must run first
 * to set the cipher and both subkeys.
 */
class CipherBasedCmac {

    public static final String AES_CAMC_ALGORITHM_NAME = "AES/CBC/NOPADDING";
    public static final String DESEDE_CAMC_ALGORITHM_NAME = "DESede/CBC/NOPADDING";

    private static final byte SUB_KEY_CONSTANT_128 = (byte) 0x87;
    private static final byte SUB_KEY_CONSTANT_64 = 0x1B;

    private int blockSize;
    private Cipher macCipher;
    private byte[] subKeyOne;
    private byte[] subKeyTwo;
    private final ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();

    /**
     * Doubles the value as one big-endian bit string, XORing the last byte with 0x87 for 128-bit
     * blocks or 0x1B for 64-bit ones when the top bit falls off. Example: 80 00 .. 00 becomes 00
     * .. 00 87.
     */
    private byte[] calculateSubKey(byte[] subKey) {
        byte[] result = new byte[subKey.length];

        // Check if most significant bit in the original key is set
        boolean msbSet = (subKey[0] & 128) != 0;

        for (int i = 0; i < subKey.length; i++) {
            // Shift each byte left by one bit and carry in the most
            // significant bit of the next byte.
            result[i] = (byte) (subKey[i] << 1);
            if (i + 1 < subKey.length && (subKey[i + 1] & 128) != 0) {
                result[i] = (byte) (result[i] | 1);
            }
        }
        if (msbSet) {
            // If MSB was set in the original for the key, do an xor with
            // constant
            // value that is different for 64 vs 128 bit block cipher.
            result[result.length - 1] ^= (blockSize * 8 == 64 ? SUB_KEY_CONSTANT_64
                    : SUB_KEY_CONSTANT_128);
        }
        return result;
    }

    public final byte[] calculateCMac(byte[] data) {
        update(data);
        return doFinal();
    }

    public final byte[] doFinal() {
        int counter = 0;
        byte[] usedData = dataBuffer.toByteArray();
        dataBuffer.reset();
        // Strict less-than always holds back the last block, even a full one, so it can be masked
        // with a subkey; empty input sends no block here.
        while (counter + blockSize < usedData.length) {
            macCipher.update(usedData, counter, blockSize);
            counter += blockSize;
        }
        byte[] finalBlock = new byte[blockSize];
        // Shadows the field and holds the last chunk's length: 1 to blockSize, or 0 for empty
        // input. Example: 20 bytes with 16-byte blocks leaves 4.
        int blockSize = usedData.length - counter;
        System.arraycopy(usedData, counter, finalBlock, 0, blockSize);
        if (blockSize < this.blockSize) {
            finalBlock[blockSize] = (byte) -128;
        }
        // A full last block uses subKeyOne; a partial or empty one gets the 0x80 marker and
        // subKeyTwo.
        byte[] keyToUse = blockSize < this.blockSize ? subKeyTwo : subKeyOne;
        for (int i = 0; i < this.blockSize; ++i) {
            finalBlock[i] = (byte) (finalBlock[i] ^ keyToUse[i]);
        }
        try {
            macCipher.doFinal(finalBlock, 0, this.blockSize, finalBlock, 0);
            return Arrays.copyOf(finalBlock, this.blockSize);
        } catch (Exception e) {
            throw new SeosException("CMAC calculation failed", e);
        }
    }

    public final void init(Cipher keyEncryptCipher, Cipher macCipher) {
        // Matching is exact and case-sensitive, so only the two constant strings pass.
        if (!(macCipher.getAlgorithm().equals(AES_CAMC_ALGORITHM_NAME))
                && !(macCipher.getAlgorithm().equals(DESEDE_CAMC_ALGORITHM_NAME))) {
            throw new IllegalArgumentException("Unsupported algorithm, please use one "
                    + "of the algorithm constants specified by this class");
        } else if (!macCipher.getAlgorithm().equals(keyEncryptCipher.getAlgorithm())) {
            throw new IllegalArgumentException("Both ciphers must use same algorithm");
        }
        this.macCipher = macCipher;
        this.blockSize = macCipher.getBlockSize();
        byte[] emptyBuffer = new byte[this.blockSize];
        // The encrypted zero block is the base for both subkeys; keyEncryptCipher must already be
        // initialised for encryption.
        final byte[] lCipherData = keyEncryptCipher.update(emptyBuffer);
        subKeyOne = calculateSubKey(lCipherData);
        subKeyTwo = calculateSubKey(subKeyOne);
    }

    public final void update(byte[] data) {
        dataBuffer.write(data, 0, data.length);
    }
}
