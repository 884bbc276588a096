package com.telmerex.mobile.sdk.core.plugin.model;

import com.telmerex.mobile.sdk.core.data.CardFile;

/**
 * A file the plugin holds, and whether it is enabled there.
 */
public class PluginFile {
    private final CardFile cardFile;
    private final boolean enabled;

    public PluginFile(CardFile cardFile, boolean enabled) {
        this.cardFile = cardFile;
        this.enabled = enabled;
    }

    public CardFile getCardFile() {
        return cardFile;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
