package com.assaabloy.seos.access.internal.crypto;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;

/**
 * Class for handling CMac calculations
 */
class SeosCMac extends CMac {

    private BlockCipherPadding paddingAlgorithm = new ISO7816d4Padding();
    private boolean autoPad;
    private int blockSize;

    SeosCMac(BlockCipher cipher, boolean autoPad) {
        super(cipher);
        this.autoPad = autoPad;
        this.blockSize = cipher.getBlockSize();
    }

    /**
     * 1) Call update with the data to be calculated <br>
     * 2) Call it again with paddings added if they are configured with autoPad <br>
     *
     */
    public void updateWithPadding(byte[] data) {
        this.update(data, 0, data.length);
        if (this.autoPad) {
            // Pads up to the next block boundary, or adds a whole block when already aligned: with
            // 16-byte blocks, 20 bytes get 12 pad bytes and 32 bytes get 16. Only this call's data
            // length is counted.
            int len = data.length % this.blockSize != 0 ? this.blockSize
                    - (data.length % this.blockSize) : this.blockSize;
            byte[] finalData = new byte[len];
            // ISO 7816-4 padding writes 0x80 followed by zeros.
            this.paddingAlgorithm.addPadding(finalData, 0);
            this.update(finalData, 0, finalData.length);
        }
    }
}
